/*
 * Creates sprites for map object codes and applies what happens when the bird touches them, all
 * through SmallScreenGame's static fields. spawnObject adds a sprite moving left to the world.
 * SmallScreenGame.checkCollision then routes bird contacts to the handle methods, and each of them
 * returns false. Obstacles cost a life unless the bird is immune or a shield or companion flag
 * absorbs the hit. Pickups grant those flags, an extra life or a four-second speed boost.
 */
package com.alsalio.cutebird;

import java.util.Timer;

public final class SmallScreenEvents {
   /**
    * While assets.pendingBonus is positive, a call only decrements it and spawns nothing, whatever
    * the code. With pendingBonus at 0, an unlisted code spawns nothing either.
    */
   public static void spawnObject(int type, int x, int y) {
      ActorSprite sprite;
      Animation2 animation;
      Bounds bounds;
      if(SmallScreenGame.assets.pendingBonus > 0) {
         --SmallScreenGame.assets.pendingBonus;
      } else if (type == 121) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutSmall.bird1Frames, 200);
         bounds = new Bounds(0, 0, 360, 380);
         sprite = new ActorSprite(animation, 0, bounds, 3, 121);
         sprite.setPosition(x, y);
         // Bird speed follows speedScale. At speedScale 2 the x offset is -16, and after handlePop
         // quadruples speedScale new birds start four times as fast. Type 125 uses 5 instead of 8,
         // and missiles use 10.
         sprite.setOffset(-SmallScreenGame.speedScale * 8, 0);
         SmallScreenGame.world.add(sprite);
      } else if (type == 122) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutSmall.bird2Frames, 200);
         bounds = new Bounds(0, 0, 360, 380);
         sprite = new ActorSprite(animation, 0, bounds, 3, 122);
         sprite.setPosition(x, y);
         sprite.setOffset(-SmallScreenGame.speedScale * 8, 0);
         SmallScreenGame.world.add(sprite);
      } else if (type == 123) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutSmall.bird3Frames, 200);
         bounds = new Bounds(0, 0, 360, 380);
         sprite = new ActorSprite(animation, 0, bounds, 3, 123);
         sprite.setPosition(x, y);
         sprite.setOffset(-SmallScreenGame.speedScale * 8, 0);
         SmallScreenGame.world.add(sprite);
      } else if (type == 124) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutSmall.bird4Frames, 200);
         bounds = new Bounds(0, 0, 360, 380);
         sprite = new ActorSprite(animation, 0, bounds, 3, 124);
         sprite.setPosition(x, y);
         sprite.setOffset(-SmallScreenGame.speedScale * 8, 0);
         SmallScreenGame.world.add(sprite);
      } else if (type == 125) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutSmall.bird5Frames, 200);
         bounds = new Bounds(0, 0, 360, 380);
         sprite = new ActorSprite(animation, 0, bounds, 3, 125);
         sprite.setPosition(x, y);
         sprite.setOffset(-SmallScreenGame.speedScale * 5, 0);
         SmallScreenGame.world.add(sprite);
      } else if (type == 130) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutSmall.heartFrames, 0);
         bounds = new Bounds(0, 0, 360, 380);
         sprite = new ActorSprite(animation, 0, bounds, 3, 130);
         sprite.setPosition(x, y);
         // Pickups move at a fixed -6, and type 131 at -5, regardless of speedScale.
         sprite.setOffset(-6, 0);
         SmallScreenGame.world.add(sprite);
      } else if (type == 126) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutSmall.rocketIcons, 180);
         bounds = new Bounds(0, -100, 360, 380);
         // Map code 126 yields sprite type 128, which checkCollision sends to handleCompanion. Its
         // bounds start at (0, -100) instead of the origin.
         sprite = new ActorSprite(animation, 0, bounds, 3, 128);
         sprite.setPosition(x, y);
         sprite.setOffset(-6, 0);
         SmallScreenGame.world.add(sprite);
      } else if (type == 127) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutSmall.smallBirdFrames, 0);
         bounds = new Bounds(0, 0, 360, 380);
         sprite = new ActorSprite(animation, 0, bounds, 3, 127);
         sprite.setPosition(x, y);
         sprite.setOffset(-6, 0);
         SmallScreenGame.world.add(sprite);
      } else if (type == 110) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutSmall.missileFrames, 0);
         bounds = new Bounds(0, 0, 360, 380);
         sprite = new ActorSprite(animation, 0, bounds, 3, 110);
         sprite.setPosition(x, y);
         sprite.setOffset(-SmallScreenGame.speedScale * 10, 0);
         SmallScreenGame.world.add(sprite);
      } else if (type == 128) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutSmall.shieldIcons, 0);
         bounds = new Bounds(0, 0, 360, 380);
         // Map code 128 yields sprite type 126, which checkCollision sends to handleShield.
         sprite = new ActorSprite(animation, 0, bounds, 3, 126);
         sprite.setPosition(x, y);
         sprite.setOffset(-6, 0);
         SmallScreenGame.world.add(sprite);
      } else if (type == 131) {
         animation = new Animation2(1);
         animation.addFrames(MapLayoutSmall.clearIcons, 0);
         bounds = new Bounds(0, 0, 360, 380);
         sprite = new ActorSprite(animation, 0, bounds, 3, 131);
         sprite.setPosition(x, y);
         sprite.setOffset(-5, 0);
         SmallScreenGame.world.add(sprite);
      }
   }

   /**
    * Removes the item and sets shieldActive, which absorbs the next life-costing hit in
    * handleCollision.
    */
   public static boolean handleShield(ActorSprite item) {
      SmallScreenGame.shieldActive = true;
      SmallScreenGame.world.remove(item);
      return false;
   }

   /**
    * checkCollision passes the bird first and an obstacle of type 121 to 125 or 110. A hit puts
    * the bird in state 2, so it takes no more damage until it leaves that state. One way out is
    * revertState, which returns it to state 1. Absorbed obstacles stay in the world.
    */
   public static boolean handleCollision(ActorSprite player, ActorSprite other) {
      int state = player.state;
      // A bird in state 4 or 2 takes no damage. An obstacle whose speed is 51 has already been
      // absorbed, so each obstacle costs at most one life. shieldActive is used before
      // companionActive, and one hit consumes only one flag.
      if(state != 4 && state != 2 && other.speed != 51) {
         if(SmallScreenGame.shieldActive) {
            SmallScreenGame.shieldActive = false;
            other.speed = 51;
         } else if(SmallScreenGame.companionActive) {
            SmallScreenGame.companionActive = false;
            other.speed = 51;
         } else {
            player.setState(2, false, 10);

            --SmallScreenGame.lives;
            // With lives at 1, a hit brings it to 0 and runs
            // LevelEndSequenceAlt.runLevelEndSequenceAlt.
            if (SmallScreenGame.lives <= 0) {
               LevelEndSequenceAlt.runLevelEndSequenceAlt();
            }
         }
      }

      return false;
   }

   /**
    * Sets companionActive and retypes the item to 129, which no collision branch matches. The item
    * therefore triggers once and stays in the world.
    */
   public static boolean handleCompanion(ActorSprite item) {
      SmallScreenGame.companionActive = true;
      item.type = 129;
      return false;
   }

   /**
    * Triggered by a type 127 pickup. State 4 makes handleCollision ignore hits during the boost.
    * speedScale and both layer speeds are multiplied by 4, so 3 becomes 12. After 4000 ms
    * SmallScreenResetTask divides the three speeds by 4, turns gravity back on and leaves the bird
    * in state 2, which handleCollision also ignores. A second pickup before then multiplies again
    * and schedules a second task.
    */
   public static boolean handlePop(ActorSprite player, ActorSprite item) {
      player.setState(4, false, -1);
      SmallScreenGame.world.remove(item);
      SmallScreenGame.speedScale *= 4;
      SmallScreenGame.layer1Speed *= 4;
      SmallScreenGame.layer2Speed *= 4;

      // The item was removed above, so it is not scaled. Every other non-bird sprite gets its x
      // offset quadrupled. Type 99 is skipped, and the bird's offset is then set to (0, 0).
      for(int index = 0; index < SmallScreenGame.world.sprites.size(); ++index) {
         ActorSprite sprite = (ActorSprite)SmallScreenGame.world.sprites.elementAt(index);
         if(sprite.type != 99) {
            sprite.setOffset(sprite.offset.x * 4, sprite.offset.y);
         }
      }

      player.setOffset(0, 0);
      SmallScreenGame.gravityOn = false;
      // restore normal speed after four seconds
      Timer timer = new Timer();
      // The task gets its own Timer so it can cancel that timer when it runs.
      timer.schedule(new SmallScreenResetTask(timer), 4000L);
      return false;
   }

   /**
    * Lives have no upper limit here, and draw shows one heart per life.
    */
   public static boolean handleExtraLife(ActorSprite item) {
      ++SmallScreenGame.lives;
      SmallScreenGame.world.remove(item);
      return false;
   }
}
