/*
 * Creates sprites for map object codes and applies what happens when the bird touches them, all
 * through LargeScreenGame's static fields. spawnObject adds a sprite moving left to the world.
 * LargeScreenGame.checkCollision then routes bird contacts to the handle methods, and each of them
 * returns false. Obstacles cost a life unless the bird is immune or a shield or companion flag
 * absorbs the hit. Pickups grant those flags, an extra life or a four-second speed boost.
 */
package com.alsalio.cutebird;

import java.util.Timer;

public final class LargeScreenEvents {
   /**
    * While assets.pendingBonus is positive, a call only decrements it and spawns nothing, whatever
    * the code. With pendingBonus at 0, an unlisted code spawns nothing either.
    */
   public static void spawnObject(int type, int x, int y) {
      MovingSprite sprite;
      Animation2 animation;
      Bounds bounds;
      if(LargeScreenGame.assets.pendingBonus > 0) {
         --LargeScreenGame.assets.pendingBonus;
      } else if (type == 121) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutLarge.bird1Frames, 200);
         bounds = new Bounds(0, 0, 900, 540);
         sprite = new MovingSprite(animation, 0, bounds, 3, 121);
         sprite.setPosition(x, y);
         // Bird speed follows speedScale. At speedScale 2 the x offset is -42, and after handlePop
         // quadruples speedScale new birds start four times as fast. Type 125 uses 15 instead of
         // 21, and missiles use 27.
         sprite.setOffset(-LargeScreenGame.speedScale * 21, 0);
         LargeScreenGame.world.add(sprite);
      } else if (type == 122) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutLarge.bird2Frames, 200);
         bounds = new Bounds(0, 0, 900, 540);
         sprite = new MovingSprite(animation, 0, bounds, 3, 122);
         sprite.setPosition(x, y);
         sprite.setOffset(-LargeScreenGame.speedScale * 21, 0);
         LargeScreenGame.world.add(sprite);
      } else if (type == 123) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutLarge.bird3Frames, 200);
         bounds = new Bounds(0, 0, 900, 540);
         sprite = new MovingSprite(animation, 0, bounds, 3, 123);
         sprite.setPosition(x, y);
         sprite.setOffset(-LargeScreenGame.speedScale * 21, 0);
         LargeScreenGame.world.add(sprite);
      } else if (type == 124) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutLarge.bird4Frames, 200);
         bounds = new Bounds(0, 0, 900, 540);
         sprite = new MovingSprite(animation, 0, bounds, 3, 124);
         sprite.setPosition(x, y);
         sprite.setOffset(-LargeScreenGame.speedScale * 21, 0);
         LargeScreenGame.world.add(sprite);
      } else if (type == 125) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutLarge.bird5Frames, 200);
         bounds = new Bounds(0, 0, 900, 540);
         sprite = new MovingSprite(animation, 0, bounds, 3, 125);
         sprite.setPosition(x, y);
         sprite.setOffset(-LargeScreenGame.speedScale * 15, 0);
         LargeScreenGame.world.add(sprite);
      } else if (type == 130) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutLarge.heartFrames, 0);
         bounds = new Bounds(0, 0, 900, 540);
         sprite = new MovingSprite(animation, 0, bounds, 3, 130);
         sprite.setPosition(x, y);
         // Pickups move at a fixed -15 that ignores speedScale.
         sprite.setOffset(-15, 0);
         LargeScreenGame.world.add(sprite);
      } else if (type == 126) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutLarge.rocketIcons, 180);
         bounds = new Bounds(-100, -200, 900, 540);
         // Map code 126 yields sprite type 128, which checkCollision sends to handleCompanion. Its
         // bounds start at (-100, -200) instead of the origin.
         sprite = new MovingSprite(animation, 0, bounds, 3, 128);
         sprite.setPosition(x, y);
         sprite.setOffset(-15, 0);
         LargeScreenGame.world.add(sprite);
      } else if (type == 127) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutLarge.smallBirdFrames, 0);
         bounds = new Bounds(0, 0, 900, 540);
         sprite = new MovingSprite(animation, 0, bounds, 3, 127);
         sprite.setPosition(x, y);
         sprite.setOffset(-15, 0);
         LargeScreenGame.world.add(sprite);
      } else if (type == 110) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutLarge.missileFrames, 0);
         bounds = new Bounds(0, 0, 900, 540);
         sprite = new MovingSprite(animation, 0, bounds, 3, 110);
         sprite.setPosition(x, y);
         sprite.setOffset(-LargeScreenGame.speedScale * 27, 0);
         LargeScreenGame.world.add(sprite);
      } else if (type == 128) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutLarge.shieldIcons, 0);
         bounds = new Bounds(0, 0, 900, 540);
         // Map code 128 yields sprite type 126, which checkCollision sends to handleShield.
         sprite = new MovingSprite(animation, 0, bounds, 3, 126);
         sprite.setPosition(x, y);
         sprite.setOffset(-15, 0);
         LargeScreenGame.world.add(sprite);
      } else if (type == 131) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutLarge.clearIcons, 0);
         bounds = new Bounds(0, 0, 900, 540);
         sprite = new MovingSprite(animation, 0, bounds, 3, 131);
         sprite.setPosition(x, y);
         sprite.setOffset(-15, 0);
         LargeScreenGame.world.add(sprite);
      }
   }

   /**
    * Removes the item and sets shieldActive, which absorbs the next life-costing hit in
    * handleCollision.
    */
   public static boolean handleShield(MovingSprite item) {
      LargeScreenGame.shieldActive = true;
      LargeScreenGame.world.remove(item);
      return false;
   }

   /**
    * checkCollision passes the bird first and an obstacle of type 121 to 125 or 110. A hit puts
    * the bird in state 2, so it takes no more damage until it leaves that state. One way out is
    * revertState, which returns it to state 1. Absorbed obstacles stay in the world.
    */
   public static boolean handleCollision(MovingSprite player, MovingSprite other) {
      int state = player.state;
      // A bird in state 4 or 2 takes no damage. An obstacle whose speed is 51 has already been
      // absorbed, so each obstacle costs at most one life. shieldActive is used before
      // companionActive, and one hit consumes only one flag.
      if(state != 4 && state != 2 && other.speed != 51) {
         if(LargeScreenGame.shieldActive) {
            LargeScreenGame.shieldActive = false;
            other.speed = 51;
         } else if(LargeScreenGame.companionActive) {
            LargeScreenGame.companionActive = false;
            other.speed = 51;
         } else {
            player.setState(2, false, 10);

            --LargeScreenGame.lives;
            // With lives at 1, a hit brings it to 0 and shows the game over sequence.
            if (LargeScreenGame.lives <= 0) {
               GameOverSequence.showGameOver();
            }
         }
      }

      return false;
   }

   /**
    * Sets companionActive and retypes the item to 129, which no collision branch matches. The item
    * therefore triggers once and stays in the world.
    */
   public static boolean handleCompanion(MovingSprite item) {
      LargeScreenGame.companionActive = true;
      item.type = 129;
      return false;
   }

   /**
    * Triggered by a type 127 pickup. State 4 makes handleCollision ignore hits during the boost.
    * speedScale and both layer speeds are multiplied by 4, so 3 becomes 12. A second pickup before
    * the timer fires multiplies them again and schedules a second task.
    */
   public static boolean handlePop(MovingSprite player, MovingSprite item) {
      player.setState(4, false, -1);
      LargeScreenGame.world.remove(item);
      LargeScreenGame.speedScale *= 4;
      LargeScreenGame.layer1Speed *= 4;
      LargeScreenGame.layer2Speed *= 4;

      // The item was removed above, so it is not scaled. Every other non-bird sprite gets its x
      // offset quadrupled. Type 99 is skipped, and the bird's offset is then set to (0, 0).
      for(int index = 0; index < LargeScreenGame.world.sprites.size(); ++index) {
         MovingSprite sprite = (MovingSprite)LargeScreenGame.world.sprites.elementAt(index);
         if(sprite.type != 99) {
            sprite.setOffset(sprite.offset.x * 4, sprite.offset.y);
         }
      }

      player.setOffset(0, 0);
      LargeScreenGame.gravityOn = false;
      // restore normal speed after four seconds
      Timer timer = new Timer();
      // The task gets its own Timer so it can cancel that timer when it runs.
      timer.schedule(new LargeScreenResetTask(timer), 4000L);
      return false;
   }

   /**
    * Lives have no upper limit here, and draw shows one heart per life.
    */
   public static boolean handleExtraLife(MovingSprite item) {
      ++LargeScreenGame.lives;
      LargeScreenGame.world.remove(item);
      return false;
   }
}
