/*
 * Keeps an ordered Vector of AnimatedSprite objects for a 480x320 area. On each updateSprites pass
 * a sprite advances its animation, proposes a new top-left from its offset, applies the movement
 * rule picked by its index, commits bounds sized from its current image and is tested against the
 * other sprites. If gameView.checkCollision reports a hit, the sprite goes back to its bounds from
 * before the pass. The type 129 sprite reads the static GameView.companionActive and
 * GameView.player.
 */
package com.alsalio.cutebird;

import java.util.Vector;

/**
 * AnimatedSprite list for the 480x320 layout. Each update moves, bounds and collides every sprite once.
 */
final class GameMedium {

	GameView2 owner;	
	int width;
	int height;	
	Vector sprites;
	GameView gameView;
	boolean enabled;	
	/**
	 * Shared by every sprite in a pass; it holds the pre-move bounds that a collision restores.
	 */
	Bounds scratchRect = new Bounds();	
	int selected = -1;
	int counter;

	
	GameMedium(GameView2 view, boolean enabled) {

		try {			
			this.enabled = enabled;
			owner = view;

			width = 480;                 
			height = 320;
			gameView = new GameView();
			sprites = new Vector();
		} catch (Exception e) {			
		}
		
	}

	
	final void flush() {

		// Leaves sprites untouched and only hands off to the owner.
		owner.quitWithError();
	}
	
	final void draw(android.graphics.Canvas frameBuffer) {
		
		// Walking backwards paints index 0 last, so the earliest added sprite ends up on top.
		for(int x = sprites.size()-1; x >= 0 ; --x) {
			
			AnimatedSprite s = (AnimatedSprite)sprites.elementAt(x);
			s.draw(frameBuffer, s.bounds.left, s.bounds.top);
		}		
	}
	
	final void addSprite(AnimatedSprite s) {
		
		// Nulls are dropped; a sprite added twice is updated twice per pass.
		if (s != null) sprites.addElement(s);
	}
	
	final void updateSprites() {
		
		int result;
		boolean bounced;
		boolean collisionCheck;
		Bounds other;
		
		Position helpOffset;
		AnimatedSprite s;
		AnimatedSprite s2;

		// size() is re-read each time because removals shrink the Vector; each removal is followed
		// by --x so the sprite sliding into slot x is not skipped.
		for(int x = 0 ; x < sprites.size() ; ++x) {
	
			s = (AnimatedSprite)sprites.elementAt(x);	
			
			// Type 129 follows the player at (-30,-10) while GameView.companionActive holds, and is
			// removed once it is false.
			if (s.type == 129) {
				
				if (!GameView.companionActive) {
												
					sprites.removeElementAt(x);
					--x;
					continue;					
				} else {
					
					s.bounds.left = GameView.player.bounds.left-30;
					s.bounds.top = GameView.player.bounds.top-10;
				}
			}												
				
			scratchRect.left = s.bounds.left;
			scratchRect.top = s.bounds.top;
			scratchRect.right = s.bounds.right;
			scratchRect.bottom = s.bounds.bottom;

			if(s.animations != null) {
				
				// A frame advances at most one step per pass: with a 100 ms delay and 250 ms since
				// lastTime, frame rises by one, not two.
				if (s.animations.frames[s.state].length > 1) {
									
					if (s.animations.frameDelays[s.state] >0 && System.currentTimeMillis() - s.lastTime > s.animations.getFrameDelay(s.state)) {
						
						s.frame++;
						s.lastTime = System.currentTimeMillis();							
						if (s.frame >= s.animations.frames[s.state].length) {
						
							s.frame = 0;
							// frameTicks counts full loops of the current state; a pendingState of
							// 2, for example, makes revertState run once the animation has wrapped
							// twice.
							++s.frameTicks;					
						}						
					}
				}
											
				if (s.pendingState != -1 && s.frameTicks >= s.pendingState) {
						
					GameView.revertState(s);
				}					
				
				// Read after the revertState call, so this pass uses whatever state and frame it
				// leaves.
				s.image = s.animations.frames[s.state][s.frame];
			}						
			// startOffset is the proposed top-left corner and endOffset the current size.
			s.startOffset.x = s.bounds.left + s.offset.x;
			s.startOffset.y = s.bounds.top + s.offset.y;
			s.endOffset.x = (s.bounds.right - s.bounds.left);
			s.endOffset.y = (s.bounds.bottom - s.bounds.top);
			s.scratchOffset.x = s.collisionBox.right - s.collisionBox.left;
			s.scratchOffset.y = s.collisionBox.bottom - s.collisionBox.top;			
			// 1001 keeps the sprite; only the index 3 branch sets 1002, which skips the bounds
			// update and removes it. Index 5 bypasses every boundary rule.
			result = 1001; 
			
			if (s.index != 5) {
							
				if(s.index == 1) {
								
					//Check for boundaries and allow for wrap-around.
					if(s.startOffset.x + s.endOffset.x < s.collisionBox.left) {
						
						s.startOffset.x = s.collisionBox.right;
						
					} else if(s.startOffset.x > s.collisionBox.right) {
						
						s.startOffset.x = s.collisionBox.left - s.endOffset.x;
					}
					if(s.startOffset.y + s.endOffset.y < s.collisionBox.top) {
							
						s.startOffset.y = s.collisionBox.bottom;
							
					} else if(s.startOffset.y > s.collisionBox.bottom) {
														
						s.startOffset.y = s.collisionBox.top - s.endOffset.y;
					}
					
				} else if (s.index == 4) {
						
					// Wraps vertically only; x is not limited.
					if(s.startOffset.y + s.endOffset.y < s.collisionBox.top) {
							
						s.startOffset.y = s.collisionBox.bottom;
							
					} else if(s.startOffset.y > s.collisionBox.bottom) {
														
						s.startOffset.y = s.collisionBox.top - s.endOffset.y;
					}							
						
				} else if (s.index == 2) {
						
					//Check for boundaries and bounce
					//the AnimatedSprite 
					bounced = false;
					// helpOffset is the same object as s.offset, so the negations below already
					// reverse the velocity and the later copy writes back values it holds.
					helpOffset = s.offset;

					if(s.startOffset.x < s.collisionBox.left) {
						
						bounced = true;
						s.startOffset.x = s.collisionBox.left;
						helpOffset.x = -helpOffset.x;
								
					} else if(s.startOffset.x + s.endOffset.x > s.collisionBox.right) {							
							
						bounced = true;
						s.startOffset.x = s.collisionBox.right - s.endOffset.x;
						helpOffset.x = -helpOffset.x;
					}

					if(s.startOffset.y < s.collisionBox.top) {
							
						bounced = true;
						s.startOffset.y = s.collisionBox.top;
						helpOffset.y = -helpOffset.y;
							
					} else if(s.startOffset.y + s.endOffset.y > s.collisionBox.bottom) {
					
						bounced = true;
						s.startOffset.y = s.collisionBox.bottom - s.endOffset.y;
						helpOffset.y = -helpOffset.y;
					}
						
					if(bounced) {
						
						s.offset.x = helpOffset.x;
						s.offset.y = helpOffset.y;
					}
					
				} else if(s.index == 3) {
						
					if(s.startOffset.x + s.endOffset.x < s.collisionBox.left 
							|| s.startOffset.x > s.collisionBox.right
							|| s.startOffset.y + s.endOffset.y < s.collisionBox.top
							|| s.startOffset.y > s.collisionBox.bottom)
							
							result = 1002;					
						
				} else {
				
					//Check for boundaries and stay within the "playfield".					
					if(s.startOffset.x < s.collisionBox.left || s.startOffset.x > (s.collisionBox.right - s.endOffset.x)) {
							
						s.startOffset.x = Math.max(s.collisionBox.left, Math.min(s.startOffset.x, s.collisionBox.right - s.endOffset.x));
						s.setOffset(0, 0);
					}
					
					if(s.startOffset.y < s.collisionBox.top || s.startOffset.y > (s.collisionBox.bottom - s.endOffset.y)) {
							
						s.startOffset.y = Math.max(s.collisionBox.top, Math.min(s.startOffset.y, s.collisionBox.bottom - s.endOffset.y));
						s.setOffset(0, 0);
					}
				}
			}
			
			if (result != 1002) {
				
				//update the bounds for drawing etc
				s.bounds.left = s.startOffset.x;
				s.bounds.top = s.startOffset.y;
				// Size follows the current frame's image, not the old width, so s.image must be
				// set even when animations is null.
				s.bounds.right = s.startOffset.x + s.image.getWidth();
				s.bounds.bottom = s.startOffset.y + s.image.getHeight();

				s.updateDrawBounds();			
			}
			
			//handle collisions last...
			//check if the sprite wasn't marked for removal..
			if(result != 1002) {
				
				collisionCheck = false;
				
				// The scan stops at the first shrunken overlap whatever checkCollision answers, so
				// later sprites are not tested this pass.
				for(int y = 0 ; y != sprites.size() ; ++y) {
					
					s2 = (AnimatedSprite)sprites.elementAt(y);
					if(s == s2) continue;
					
					other = s2.drawBounds;
					
					// Boxes are shrunk by 20 per side across and 10 down, so sprites must overlap
					// by at least 40 and 20; types 128 and 130 use 2 across and none down.
					if (!(s.type == 128 || s.type == 130)) {
						//small compensation factor..
						if (s.drawBounds.left + 20 <= other.right - 20
								&& other.left + 20 <= s.drawBounds.right - 20
								&& s.drawBounds.top + 10 <= other.bottom - 10
								&& other.top + 10 <= s.drawBounds.bottom - 10) {
							
							//some drawBounds overlap, check further.
							collisionCheck = GameMedium.this.gameView.checkCollision(s2, s);
							break;
						}						
						
					} else {
						
						if (s.drawBounds.left + 2 <= other.right - 2
								&& other.left + 2 <= s.drawBounds.right - 2
								&& s.drawBounds.top <= other.bottom
								&& other.top <= s.drawBounds.bottom) {
							
							//some drawBounds overlap, check further.
							collisionCheck = GameMedium.this.gameView.checkCollision(s2, s);
							break;
						}
						
					}					
				}

				if(collisionCheck) {
					
					// Only bounds roll back; offset, frame and state keep this pass's changes.
					s.bounds.left = scratchRect.left;
					s.bounds.top = scratchRect.top;
					s.bounds.right = scratchRect.right;
					s.bounds.bottom = scratchRect.bottom;
					s.updateDrawBounds();

				}
			} else {
				
				//remove sprites that left their area
				sprites.removeElementAt(x);
				--x;
			}			
		}
	}
	
	public final void removeSprite(AnimatedSprite s) {
		
		// Removes the first matching entry; does nothing when s is absent.
		sprites.removeElement(s);
	}
}
