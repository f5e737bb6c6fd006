/*
 * Holds an ordered Vector of ActorSprite objects for a 320x240 area and moves them once per
 * updateSprites call. Each sprite steps its animation, takes a proposed corner from bounds plus
 * offset, is wrapped, bounced, clamped or dropped according to its index, gets bounds sized from
 * its current image and is checked against the rest. A hit confirmed by gameView.checkCollision
 * returns the sprite to its bounds from before the call. The trailing type 129 sprite depends on
 * the static SmallScreenGame.companionActive and SmallScreenGame.bird.
 */
package com.alsalio.cutebird;

import java.util.Vector;

final class GameSmall {

	GameView3 owner;
	int width;
	int height;
	Vector sprites;
	SmallScreenGame gameView;
	boolean enabled;
	/**
	 * Overwritten per sprite with its bounds before moving, so a collision can put them back.
	 */
	Bounds scratchRect = new Bounds();
	int selected = -1;
	int counter;

	
	GameSmall(GameView3 view, boolean enabled) {

		try {			
			this.enabled = enabled;
			owner = view;

			width = 320;                 
			height = 240;
			gameView = new SmallScreenGame();
			sprites = new Vector();
		} catch (Exception e) {			
		}
		
	}

	
	final void flush() {

		// Passes straight to the owner; the sprite list is not cleared.
		owner.quitWithError();
	}
	
	final void draw(android.graphics.Canvas frameBuffer) {
		
		// Index 0 is painted last, so the first sprite added is drawn over the others.
		for(int x = sprites.size()-1; x >= 0 ; --x) {
			
			ActorSprite s = (ActorSprite)sprites.elementAt(x);
			s.draw(frameBuffer, s.bounds.left, s.bounds.top);
		}		
	}
	
	final void add(ActorSprite s) {
		
		// A null is ignored; adding one sprite twice makes it move twice per call.
		if (s != null) sprites.addElement(s);
	}
	
	final void updateSprites() {
		
		int result;
		boolean bounced;
		boolean collisionCheck;
		Bounds other;
		
		Position helpOffset;
		ActorSprite s;
		ActorSprite s2;

		// The bound is re-read every step since removals shorten the Vector, and each removal
		// pairs with --x so the next sprite is still visited.
		for(int x = 0 ; x < sprites.size() ; ++x) {
	
			s = (ActorSprite)sprites.elementAt(x);	
			
			// Type 129 trails the bird at (-15,-7) while companionActive is set, and is removed when it
			// is cleared.
			if (s.type == 129) {
				
				if (!SmallScreenGame.companionActive) {
												
					sprites.removeElementAt(x);
					--x;
					continue;					
				} else {
					
					s.bounds.left = SmallScreenGame.bird.bounds.left-15;
					s.bounds.top = SmallScreenGame.bird.bounds.top-7;
				}
			}												
				
			scratchRect.left = s.bounds.left;
			scratchRect.top = s.bounds.top;
			scratchRect.right = s.bounds.right;
			scratchRect.bottom = s.bounds.bottom;

			if(s.animations != null) {
				
				if (s.animations.frames[s.state].length > 1) {
									
					// Even after a long stall only one frame is advanced: a 50 ms delay with 180
					// ms elapsed moves frame by one.
					if (s.animations.frameDelays[s.state] >0 && System.currentTimeMillis() - s.lastTime > s.animations.getFrameDelay(s.state)) {
						
						s.frame++;
						s.lastTime = System.currentTimeMillis();							
						if (s.frame >= s.animations.frames[s.state].length) {
						
							s.frame = 0;
							// Counts completed loops; revertState runs once this reaches
							// pendingState, so a pendingState of 3 waits for three wraps.
							++s.frameTicks;					
						}						
					}
				}
											
				if (s.pendingState != -1 && s.frameTicks >= s.pendingState) {
						
					SmallScreenGame.revertState(s);
				}					
				
				// Taken after revertState, so this pass uses whatever state and frame it leaves.
				s.image = s.animations.frames[s.state][s.frame];
			}						
			// startOffset is the new top-left corner and endOffset the size.
			s.startOffset.x = s.bounds.left + s.offset.x;
			s.startOffset.y = s.bounds.top + s.offset.y;
			s.endOffset.x = (s.bounds.right - s.bounds.left);
			s.endOffset.y = (s.bounds.bottom - s.bounds.top);
			s.scratchOffset.x = s.collisionBox.right - s.collisionBox.left;
			s.scratchOffset.y = s.collisionBox.bottom - s.collisionBox.top;			
			// Stays 1001 unless the index 3 branch sets 1002, which skips the bounds update and
			// removes the sprite; index 5 skips all edge rules.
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
						
					// Vertical wrap only; horizontal position is free.
					if(s.startOffset.y + s.endOffset.y < s.collisionBox.top) {
							
						s.startOffset.y = s.collisionBox.bottom;
							
					} else if(s.startOffset.y > s.collisionBox.bottom) {
														
						s.startOffset.y = s.collisionBox.top - s.endOffset.y;
					}							
						
				} else if (s.index == 2) {
						
					//Check for boundaries and bounce
					//the Sprite 
					bounced = false;
					// helpOffset aliases s.offset, so the negations already flip the velocity and
					// the copy in the bounced block restores the same values.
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
				// Width and height come from the current image, so a frame change resizes the
				// sprite; s.image must be set even without animations.
				s.bounds.right = s.startOffset.x + s.image.getWidth();
				s.bounds.bottom = s.startOffset.y + s.image.getHeight();

				s.updateDrawBounds();			
			}
			
			//handle collisions last...
			//check if the sprite wasn't marked for removal..
			if(result != 1002) {
				
				collisionCheck = false;
				
				// Only the first other sprite passing the coarse test reaches checkCollision; the
				// loop breaks whatever it returns.
				for(int y = 0 ; y != sprites.size() ; ++y) {
					
					s2 = (ActorSprite)sprites.elementAt(y);
					if(s == s2) continue;
					
					other = s2.drawBounds;
					
					// Margins of 10 across and 7 down mean overlaps must reach at least 20 and 14;
					// types 128 and 130 use 2 across and none down.
					if (!(s.type == 128 || s.type == 130)) {
						//small compensation factor..
						if (s.drawBounds.left + 10 <= other.right - 10
								&& other.left + 10 <= s.drawBounds.right - 10
								&& s.drawBounds.top + 7 <= other.bottom - 7
								&& other.top + 7 <= s.drawBounds.bottom - 7) {
							
							//some drawBounds overlap, check further.
							collisionCheck = GameSmall.this.gameView.checkCollision(s2, s);
							break;
						}						
						
					} else {
						
						if (s.drawBounds.left + 2 <= other.right - 2
								&& other.left + 2 <= s.drawBounds.right - 2
								&& s.drawBounds.top <= other.bottom
								&& other.top <= s.drawBounds.bottom) {
							
							//some drawBounds overlap, check further.
							collisionCheck = GameSmall.this.gameView.checkCollision(s2, s);
							break;
						}
						
					}					
				}

				if(collisionCheck) {
					
					// Restores bounds alone; offset, frame and state changes from this call
					// remain.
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
	
	public final void remove(ActorSprite s) {
		
		// Removes the first matching entry, or nothing if s is absent.
		sprites.removeElement(s);
	}
}
