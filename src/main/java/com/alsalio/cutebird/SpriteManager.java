/*
 * Keeps the large-screen game's live sprites in a Vector and advances them once per updateSprites
 * call. For each sprite in order, it snapshots the bounds, steps the animation, moves the sprite
 * by its velocity under the boundary rule picked by its index, and tests it against the other
 * sprites. When LargeScreenGame.checkCollision reports a blocking hit, the snapshot is restored.
 * Sprites can leave the list during the pass, so the loop reads the size anew each time.
 * drawSprites paints the list back to front.
 */
package com.alsalio.cutebird;

import android.graphics.Canvas;

import java.util.Vector;

final class SpriteManager {
    GameView4 owner;
    LargeScreenGame world;
    /**
     * A scratch copy of the current sprite's bounds before it moves. It is reused for every sprite
     * so the position can be restored after a blocking collision.
     */
    Bounds bounds = new Bounds();
    int counter;
    Vector sprites;
    int currentIndex = -1;
    int width, height;
    boolean enabled;

    SpriteManager(GameView4 view, boolean enable) {
        try {
            enabled = enable;
            owner = view;
            width = 800;
            height = 480;
            world = new LargeScreenGame();
            sprites = new Vector();
        }
        catch (Exception ignored) {
        }
    }

    final void flush() {
        owner.errorQuit();
    }

    final void drawSprites(final Canvas graphics) {
        // The loop walks from the end, so the sprite at index 0 is painted last and appears over
        // all others.
        for (int i = sprites.size() - 1; i >= 0; i--) {
            final MovingSprite obj = (MovingSprite) sprites.elementAt(i);
            obj.draw(graphics, obj.bounds.left, obj.bounds.top);
        }

    }

    final void add(MovingSprite obj) {
        // Null sprites are dropped, so the update and draw loops can cast and use every element
        // without a null check.
        if (obj == null) {
            return;
        }
        sprites.addElement(obj);
    }

    final void updateSprites() {
        for (int i = 0; i < sprites.size(); i++) {
            final MovingSprite currentSprite = (MovingSprite) sprites.elementAt(i);
            // type 129 follows the bird while companionActive is set, otherwise it is removed
            if (currentSprite.type == 129) {
                if (!LargeScreenGame.companionActive) {
                    sprites.removeElementAt(i);
                    // Stepping i back after a removal makes the element that shifted into slot i
                    // get processed instead of skipped.
                    i--;
                    continue;
                } else {
                    // The companion is pinned 45 pixels left of and 25 above the bird's top-left
                    // corner each pass, before the move below adds its velocity.
                    currentSprite.bounds.left = LargeScreenGame.bird.bounds.left - 45;
                    currentSprite.bounds.top = LargeScreenGame.bird.bounds.top - 25;
                }
            }
            // The snapshot is taken after any companion repositioning, so a revert returns the
            // companion to its pinned spot.
            bounds.left = currentSprite.bounds.left;
            bounds.right = currentSprite.bounds.right;
            bounds.top = currentSprite.bounds.top;
            bounds.bottom = currentSprite.bounds.bottom;

            // --- 动画播放逻辑 ---
            final Animation2 animation = currentSprite.animations;
            if (animation != null) {
                final int state = currentSprite.state;
                // 只有该状态有多帧时才处理动画
                if (animation.frames[state].length > 1) {
                    // 帧延迟大于0且帧延迟时间已到，切到下一帧
                    if (animation.frameDelays[state] > 0
                            && System.currentTimeMillis() - currentSprite.lastTime > currentSprite.animations.getFrameDelay(currentSprite.state)) {
                        // Example: a state with total delay 400 ms and 4 frames advances once more
                        // than 100 ms have passed. After the fourth advance the frame wraps to 0,
                        // and frameTicks counts one completed loop.
                        currentSprite.frame++;
                        currentSprite.lastTime = System.currentTimeMillis();
                        // 如果当前帧超出最后一帧，循环到第0帧并增加帧计数
                        if (currentSprite.frame >= animation.frames[state].length) {
                            currentSprite.frame = 0;
                            currentSprite.frameTicks++;
                        }
                    }
                }
                // 如果有待切换的状态，且帧计数已到，转向处理
                if (currentSprite.pendingState != -1 && currentSprite.frameTicks >= currentSprite.pendingState) {
                    // pendingState is compared with completed loops: with 2, revertState runs once
                    // frameTicks reaches 2, after two full cycles; -1 means nothing is pending.
                    LargeScreenGame.revertState(currentSprite);
                }
                // 设置当前帧图片
                currentSprite.image = currentSprite.animations.frames[currentSprite.state][currentSprite.frame];
            }
            // --- 边界与移动逻辑 ---
            currentSprite.startOffset.x = currentSprite.bounds.left + currentSprite.offset.x;
            currentSprite.startOffset.y = currentSprite.bounds.top + currentSprite.offset.y;
            currentSprite.endOffset.x = currentSprite.bounds.right - currentSprite.bounds.left;
            currentSprite.endOffset.y = currentSprite.bounds.bottom - currentSprite.bounds.top;
            currentSprite.scratchOffset.x = currentSprite.collisionBox.right - currentSprite.collisionBox.left;
            currentSprite.scratchOffset.y = currentSprite.collisionBox.bottom - currentSprite.collisionBox.top;
            // zFlag 1002 marks the sprite for removal and 1001 keeps it. Index 5 skips every rule
            // and moves freely.
            int zFlag = 1001;
            if (currentSprite.index != 5) {
                if (currentSprite.index == 1) {
                    // Index 1 wraps on both axes once the sprite is wholly outside the box. With a
                    // box from 0 to 800 and a width of 50, x = -60 ends at -10 < 0, so the sprite
                    // reappears at 800. Past 800, it is placed at -50 so its right edge sits at 0.
                    if (currentSprite.startOffset.x + currentSprite.endOffset.x < currentSprite.collisionBox.left) {
                        currentSprite.startOffset.x = currentSprite.collisionBox.right;
                    } else if (currentSprite.startOffset.x > currentSprite.collisionBox.right) {
                        currentSprite.startOffset.x = currentSprite.collisionBox.left - currentSprite.endOffset.x;
                    }
                    if (currentSprite.startOffset.y + currentSprite.endOffset.y < currentSprite.collisionBox.top) {
                        currentSprite.startOffset.y = currentSprite.collisionBox.bottom;
                    } else if (currentSprite.startOffset.y > currentSprite.collisionBox.bottom) {
                        currentSprite.startOffset.y = currentSprite.collisionBox.top - currentSprite.endOffset.y;
                    }
                } else if (currentSprite.index == 4) {
                    // Index 4 applies the same wrap to the vertical axis only.
                    if (currentSprite.startOffset.y + currentSprite.endOffset.y < currentSprite.collisionBox.top) {
                        currentSprite.startOffset.y = currentSprite.collisionBox.bottom;
                    } else if (currentSprite.startOffset.y > currentSprite.collisionBox.bottom) {
                        currentSprite.startOffset.y = currentSprite.collisionBox.top - currentSprite.endOffset.y;
                    }
                } else if (currentSprite.index == 2) {
                    // velocity is the sprite's offset object itself, so negating it reverses the
                    // stored velocity on any axis that hit an edge, after the position is clamped
                    // inside.
                    final Position velocity = currentSprite.offset;
                    boolean bounced = false;
                    if (currentSprite.startOffset.x < currentSprite.collisionBox.left) {
                        currentSprite.startOffset.x = currentSprite.collisionBox.left;
                        velocity.x = -velocity.x;
                        bounced = true;
                    } else if (currentSprite.startOffset.x + currentSprite.endOffset.x > currentSprite.collisionBox.right) {
                        currentSprite.startOffset.x = currentSprite.collisionBox.right - currentSprite.endOffset.x;
                        velocity.x = -velocity.x;
                        bounced = true;
                    }
                    if (currentSprite.startOffset.y < currentSprite.collisionBox.top) {
                        currentSprite.startOffset.y = currentSprite.collisionBox.top;
                        velocity.y = -velocity.y;
                        bounced = true;
                    } else if (currentSprite.startOffset.y + currentSprite.endOffset.y > currentSprite.collisionBox.bottom) {
                        currentSprite.startOffset.y = currentSprite.collisionBox.bottom - currentSprite.endOffset.y;
                        velocity.y = -velocity.y;
                        bounced = true;
                    }
                    if (bounced) {
                        currentSprite.offset.x = velocity.x;
                        currentSprite.offset.y = velocity.y;
                    }
                } else if (currentSprite.index == 3) {
                    // Index 3 sprites are removed once they are wholly outside the box on any
                    // side.
                    if (currentSprite.startOffset.x + currentSprite.endOffset.x < currentSprite.collisionBox.left ||
                            currentSprite.startOffset.x > currentSprite.collisionBox.right ||
                            currentSprite.startOffset.y + currentSprite.endOffset.y < currentSprite.collisionBox.top ||
                            currentSprite.startOffset.y > currentSprite.collisionBox.bottom) {
                        zFlag = 1002;
                    }
                } else {
                    // Any other index is clamped inside the box, and setOffset(0, 0) is called
                    // whenever either axis needed clamping.
                    if (currentSprite.startOffset.x < currentSprite.collisionBox.left || currentSprite.startOffset.x > currentSprite.collisionBox.right - currentSprite.endOffset.x) {
                        currentSprite.startOffset.x = Math.max(currentSprite.collisionBox.left, Math.min(currentSprite.startOffset.x, currentSprite.collisionBox.right - currentSprite.endOffset.x));
                        currentSprite.setOffset(0, 0);
                    }
                    if (currentSprite.startOffset.y < currentSprite.collisionBox.top || currentSprite.startOffset.y > currentSprite.collisionBox.bottom - currentSprite.endOffset.y) {
                        currentSprite.startOffset.y = Math.max(currentSprite.collisionBox.top, Math.min(currentSprite.startOffset.y, currentSprite.collisionBox.bottom - currentSprite.endOffset.y));
                        currentSprite.setOffset(0, 0);
                    }
                }
            }
            if (zFlag != 1002) {
                currentSprite.bounds.left = currentSprite.startOffset.x;
                currentSprite.bounds.top = currentSprite.startOffset.y;
                // The new size comes from the current image, so the frame chosen above sets width
                // and height, and the sprite must have an image by this point.
                currentSprite.bounds.right = currentSprite.startOffset.x + currentSprite.image.getWidth();
                currentSprite.bounds.bottom = currentSprite.startOffset.y + currentSprite.image.getHeight();
                currentSprite.updateDrawBounds();
            } else {
                // The same step back as for the companion removal keeps the next sprite from being
                // skipped.
                sprites.removeElementAt(i);
                i--;
                continue;
            }

            // --- 碰撞检测逻辑 ---
            boolean canMove = true;
            // Each other sprite's drawBounds is used as it stands: sprites earlier in the list
            // have already moved this pass, and later ones still hold last pass's position.
            for (int j = 0; j != sprites.size(); j++) {
                final MovingSprite otherSprite = (MovingSprite) sprites.elementAt(j);
                if (currentSprite == otherSprite) {
                    continue;
                }
                final Bounds b2 = otherSprite.drawBounds;
                boolean intersects = false;
                // Both boxes are shrunk by an inset before the overlap test, 3 pixels horizontally
                // for types 128 and 130, and 30 horizontally and 15 vertically otherwise. Two
                // 100-wide sprites therefore register only when their left edges are at most 94
                // apart with inset 3, or 40 apart with inset 30.
                if (currentSprite.type == 128 || currentSprite.type == 130) {
                    if (currentSprite.drawBounds.left + 3 <= b2.right - 3 && b2.left + 3 <= currentSprite.drawBounds.right - 3) {
                        if (currentSprite.drawBounds.top <= b2.bottom && b2.top <= currentSprite.drawBounds.bottom) {
                            intersects = true;
                        }
                    }
                } else if (currentSprite.drawBounds.left + 30 <= b2.right - 30 && b2.left + 30 <= currentSprite.drawBounds.right - 30) {
                    if (currentSprite.drawBounds.top + 15 <= b2.bottom - 15 && b2.top + 15 <= currentSprite.drawBounds.bottom - 15) {
                        intersects = true;
                    }
                }
                // 只处理第一个重叠的精灵
                if (intersects) {
                    // A true result from checkCollision blocks the move.
                    canMove = !LargeScreenGame.checkCollision(otherSprite, currentSprite);
                    break;
                }
            }
            // 碰撞时恢复到移动前的位置
            if (!canMove) {
                // The snapshot from before the move is put back and drawBounds recomputed from it;
                // this code leaves offset untouched.
                currentSprite.bounds.left = bounds.left;
                currentSprite.bounds.top = bounds.top;
                currentSprite.bounds.right = bounds.right;
                currentSprite.bounds.bottom = bounds.bottom;
                currentSprite.updateDrawBounds();

            }
        }
    }

    public final void remove(final MovingSprite obj) {
        // Only the first matching element is removed, and a sprite not in the list is ignored.
        sprites.removeElement(obj);
    }
}
