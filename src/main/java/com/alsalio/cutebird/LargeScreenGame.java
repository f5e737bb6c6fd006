/*
 * Holds the large-screen game's shared state in static fields, plus the routines that act on it:
 * collision routing, state rollback, level restart, per-frame drawing and setup. initialize must
 * run first to create world; draw then paints backgrounds, hearts, score and sprites.
 * checkCollision dispatches bird contacts to LargeScreenEvents. Those handlers change the same
 * statics that draw and resetGame read, such as lives, the speeds and the shield and companion
 * flags.
 */
package com.alsalio.cutebird;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

final class LargeScreenGame implements Runnable {
   static int frameCounter;
   
   GameMIDlet midlet;
   Canvas canvas;
   Context context;
   
   static Bitmap bgLayer1;
   static Bitmap bgLayer2;
   static Bitmap shieldImage;
   
   static Position gameState;
   static boolean playing;
   static GameView4 engine;
   static SpriteManager world;
   static MapLayoutLarge assets;
   static int scrollX1;
   static int scrollX2;
   static int backgroundY1;
   static int backgroundY2;
   /**
    * speedScale scales spawn speeds, and handlePop multiplies it and both layer speeds by 4.
    */
   static int speedScale;
   static int layer1Speed;
   static int layer2Speed;
   static int score;
   static int levelNumber;
   static boolean hitFlag;
   static boolean gravityOn;
   static boolean soundOn;
   static boolean gameOverFlag;
   static boolean levelCompleteFlag;
   /**
    * Each flag absorbs one life-costing hit in handleCollision, and resetGame clears both.
    */
   static boolean companionActive;
   static boolean shieldActive;
   /**
    * resetGame sets lives to 3, each hit lowers it and extra-life pickups raise it; draw shows one
    * heart per life.
    */
   static int lives;
   static int stage;
   static int deadSoundId;
   static int coinCount;
   static int maxFallSpeed;
   static int backgroundSet;
   static MovingSprite bird;
   Bitmap[] digitBitmaps;

   LargeScreenGame() {
   }

   LargeScreenGame(GameMIDlet midlet) {
      this.midlet = midlet;
   }

   /**
    * For a type 99 sprite, states 2 and 0 put bird into state 1, and states 10 and 11 put the
    * sprite itself into state 1. Any other state, and any sprite not of type 99, swaps state with
    * previousState. For example, state 5 with previousState 3 becomes state 3 with previousState
    * 5, frame and frameTicks become 0, and pendingState is taken from previousPendingState. Two
    * swaps in a row restore state and previousState.
    */
   public static void revertState(MovingSprite sprite) {
      if(sprite.type == 99) {
         if(sprite.state == 2) {
            bird.setState(1, false, -1);
         } else if(sprite.state == 0) {
            bird.setState(1, false, -1);
         } else if(sprite.state == 10 || sprite.state == 11) {
            sprite.setState(1, false, -1);
         } else {
            // swap the current and previous state and restart the animation
            int current = sprite.state;
            sprite.state = sprite.previousState;
            sprite.previousState = current;
            sprite.frame = 0;
            sprite.frameTicks = 0;
            sprite.pendingState = sprite.previousPendingState;
         }
      } else {
         int current = sprite.state;
         sprite.state = sprite.previousState;
         sprite.previousState = current;
         sprite.frame = 0;
         sprite.frameTicks = 0;
         sprite.pendingState = sprite.previousPendingState;
      }

   }

   // type 99 is the bird; the handler is chosen by the type of the other sprite
   static boolean checkCollision(MovingSprite sprite1, MovingSprite sprite2) {
      // The result stays false when no pair matches: two non-bird sprites, two birds, type 131, or
      // the type 129 that handleCompanion assigns. Every handler called here also returns false.
      boolean result = false;
      // Each test accepts the bird on either side. Types 121-125 and 110 go to handleCollision
      // with the bird passed first. Type 126 goes to handleShield, 127 to handlePop, 128 to
      // handleCompanion and 130 to handleExtraLife.
      if((sprite1.type != 99 || sprite2.type != 121) && (sprite1.type != 121 || sprite2.type != 99)) {
         // Each test is the negation of "one sprite is 99 and the other is X". Reaching its else
         // branch means the pair matched X, and that branch then checks which argument is the
         // bird.
         if((sprite1.type != 99 || sprite2.type != 122) && (sprite1.type != 122 || sprite2.type != 99)) {
            if((sprite1.type != 99 || sprite2.type != 123) && (sprite1.type != 123 || sprite2.type != 99)) {
               if((sprite1.type != 99 || sprite2.type != 124) && (sprite1.type != 124 || sprite2.type != 99)) {
                  if((sprite1.type != 99 || sprite2.type != 125) && (sprite1.type != 125 || sprite2.type != 99)) {
                     if((sprite1.type != 99 || sprite2.type != 126) && (sprite1.type != 126 || sprite2.type != 99)) {
                        if((sprite1.type != 99 || sprite2.type != 127) && (sprite1.type != 127 || sprite2.type != 99)) {
                           if((sprite1.type != 99 || sprite2.type != 128) && (sprite1.type != 128 || sprite2.type != 99)) {
                              if((sprite1.type != 99 || sprite2.type != 130) && (sprite1.type != 130 || sprite2.type != 99)) {
                                 if((sprite1.type != 99 || sprite2.type != 110) && (sprite1.type != 110 || sprite2.type != 99)) {
                                    if(sprite1.type == 99 && sprite2.type == 131 || sprite1.type == 131 && sprite2.type == 99) {
                                       // collisions with type 131 have no effect
                                    }
                                 } else if(sprite1.type == 99) {
                                    result = LargeScreenEvents.handleCollision(sprite1, sprite2);
                                 } else {
                                    result = LargeScreenEvents.handleCollision(sprite2, sprite1);
                                 }
                              } else if(sprite1.type == 99) {
                                 result = LargeScreenEvents.handleExtraLife(sprite2);
                              } else {
                                 result = LargeScreenEvents.handleExtraLife(sprite1);
                              }
                           } else if(sprite1.type == 99) {
                              result = LargeScreenEvents.handleCompanion(sprite2);
                           } else {
                              result = LargeScreenEvents.handleCompanion(sprite1);
                           }
                        } else if(sprite1.type == 99) {
                           result = LargeScreenEvents.handlePop(sprite1, sprite2);
                        } else {
                           result = LargeScreenEvents.handlePop(sprite2, sprite1);
                        }
                     } else if(sprite1.type == 99) {
                        result = LargeScreenEvents.handleShield(sprite2);
                     } else {
                        result = LargeScreenEvents.handleShield(sprite1);
                     }
                  } else if(sprite1.type == 99) {
                     result = LargeScreenEvents.handleCollision(sprite1, sprite2);
                  } else {
                     result = LargeScreenEvents.handleCollision(sprite2, sprite1);
                  }
               } else if(sprite1.type == 99) {
                  result = LargeScreenEvents.handleCollision(sprite1, sprite2);
               } else {
                  result = LargeScreenEvents.handleCollision(sprite2, sprite1);
               }
            } else if(sprite1.type == 99) {
               result = LargeScreenEvents.handleCollision(sprite1, sprite2);
            } else {
               result = LargeScreenEvents.handleCollision(sprite2, sprite1);
            }
         } else if(sprite1.type == 99) {
            result = LargeScreenEvents.handleCollision(sprite1, sprite2);
         } else {
            result = LargeScreenEvents.handleCollision(sprite2, sprite1);
         }
      } else if(sprite1.type == 99) {
         result = LargeScreenEvents.handleCollision(sprite1, sprite2);
      } else {
         result = LargeScreenEvents.handleCollision(sprite2, sprite1);
      }

      return result;
   }

   /**
    * Afterwards world.sprites and world.world are null. resetGame and handlePop then throw when
    * they loop over sprites, until initialize builds a new SpriteManager. A second call hits the
    * null inside the try, prints the exception and returns.
    */
   static void clearWorld() {
      try {
         SpriteManager current = world;
         for(int index = 0; index < current.sprites.size(); ++index) {
            current.sprites.elementAt(index);
         }

         current.sprites = null;
         world.world = null;
      } catch (Exception exception) {
         System.out.println(exception);
      }

   }

   /**
    * Restarts the level with three lives, score 0 and the bird at (100, 150), keeping only
    * bird-type sprites. speedScale, layer1Speed and layer2Speed are left unchanged.
    */
   public static void resetGame() {
      bird.setState(1, false, -1);
      lives = 3;
      bird.setPosition(100, 150);

      score = 0;
      SpriteManager current = world;
      MovingSprite player = bird;

      // keep only sprites of the bird's type
      for(int index = 0; index < current.sprites.size(); ++index) {
         MovingSprite sprite = (MovingSprite)current.sprites.elementAt(index);
         if(sprite.type != player.type) {
            current.sprites.removeElementAt(index--);
         }
      }

      shieldActive = false;
      hitFlag = false;
      gameOverFlag = false;
      levelCompleteFlag = false;
      companionActive = false;
      scrollX1 = 0;
      scrollX2 = 0;
      stage = 1;
      bird.setOffset(0, 0);
      assets.scrollX = 0;
      assets.scrollY = 0;
      assets.levelLength = 0;
      assets.startY = 0;
      // The file name follows levelNumber, so level 2 loads map2.dat. The scroll and length fields
      // are zeroed just before, so the load starts from zero. If loadMap4 returns false,
      // world.flush() runs.
      if(!assets.loadMap4("map" + levelNumber + ".dat")) {
         world.flush();
      }

      // musicPosition is zeroed before startMusic runs on the same object.
      GameView4.game.musicPosition = 0;
      GameView4.game.startMusic();
   }

   /**
    * Paints in a fixed order: black fill, back layer, front layer, hearts, score, then sprites, so
    * sprites are drawn over the HUD. Neither constructor nor initialize sets canvas, so it must be
    * assigned before draw runs.
    */
   final void draw() {
      this.canvas.drawRGB(0, 0, 0);
      int width = bgLayer1.getWidth();
      int viewWidth = world.width;
      // tile the scrolling background layers
      if(scrollX1 >= width) {
         scrollX1 = 0;
         Animation2.drawImage(this.canvas, bgLayer1, scrollX1, backgroundY1);
      } else if(width - scrollX1 < viewWidth) {
         Animation2.drawImage(this.canvas, bgLayer1, -scrollX1, backgroundY1);
         Animation2.drawImage(this.canvas, bgLayer1, width - scrollX1, backgroundY1);
      } else {
         Animation2.drawImage(this.canvas, bgLayer1, -scrollX1, backgroundY1);
      }

      if(scrollX2 >= width) {
         scrollX2 = 0;
         Animation2.drawImage(this.canvas, bgLayer2, scrollX2, backgroundY2);
      } else if(width - scrollX2 < viewWidth) {
         Animation2.drawImage(this.canvas, bgLayer2, -scrollX2, backgroundY2);
         Animation2.drawImage(this.canvas, bgLayer2, width - scrollX2, backgroundY2);
      } else {
         Animation2.drawImage(this.canvas, bgLayer2, -scrollX2, backgroundY2);
      }

      // Hearts go right to left, 45 pixels apart: lives 3 draws them at x 755, 710 and 665. Zero
      // or negative lives draw none.
      for(int heart = 0; heart <= lives - 1; ++heart) {
         Animation2.drawImage(this.canvas, MapLayoutLarge.heartFrames[0], 755 - heart * 45, 5);
      }

      digitBitmaps = FontRenderer.renderText(String.valueOf(score));

      int offsetX = 0;
      // Digits run left to right from x 700, each placed after the previous bitmap's width plus 1.
      // FontRenderer.textLength sets how many entries of digitBitmaps are drawn.
      for (int digit = 0; digit < FontRenderer.textLength; ++digit) {
         Animation2.drawImage(canvas, digitBitmaps[digit], 700 + offsetX, 460);
         offsetX += digitBitmaps[digit].getWidth() + 1;
      }

      world.drawSprites(this.canvas);
   }

   /**
    * Returns true only when the world is built. On an exception it returns false, world keeps its
    * previous value and engine has already been replaced.
    */
   final boolean initialize(GameView4 view, boolean worldFlag, Context context) {
      boolean initialized = false;

      try {
         this.context = context;
         engine = view;
         world = new SpriteManager(view, worldFlag);
         world.counter = 24;
         initialized = true;
      } catch (Exception ignored) {
      }

      return initialized;
   }

   @Override
   public final void run() {
   }
}
