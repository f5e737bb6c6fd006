/*
 * Creates the game's moving sprites and applies the effects of contacts, all through static state
 * on GameView: its world's sprite list, lives, speedScale and the shieldActive and companionActive
 * flags. spawnByType turns a numeric type code into an AnimatedSprite drifting left and adds it to
 * the world, unless a pending bonus consumes the spawn. handleCollision spends shieldActive before
 * companionActive and only then a life, ending the level when lives run out. activateBoost scales
 * every speed by 4 and leaves the undoing to AltResetTask on a timer. Each handler returns false.
 */
package com.alsalio.cutebird;

import java.util.Timer;
import java.util.TimerTask;

public final class CollisionChecker {

	/**
	 * The pendingBonus check comes before the type is examined, so even a type matching no branch
	 * consumes a pending bonus. Otherwise an unmatched type adds nothing.
	 */
	public static void spawnByType(int type, int x, int y) {
		Animation2 anim;
		AnimatedSprite tmp;

		// A pending bonus swallows this spawn.
		if (GameView.mapLoader.pendingBonus > 0) {
			GameView.mapLoader.pendingBonus--;
			return;
		}

		// Types 121 to 124 differ only in the frame set used.
		if (type == 121) {
			anim = new Animation2(1);
			anim.addFrames(MapLayoutMedium.bird1Frames,
					200);
			Bounds rect = new Bounds(0, 0, 660, 380);
			tmp = new AnimatedSprite(anim, 0, rect, 3, 121);
			tmp.setPosition(x, y);
			// Speed grows with speedScale: offset x is -14 per point, so speedScale 3 gives -42.
			// Type 125 uses 10 per point and the missile 18.
			tmp.setOffset(-1 * GameView.speedScale * 14, 0);
			GameView.world.addSprite(tmp);
		} else if (type == 122) {
			anim = new Animation2(1);
			anim.addFrames(MapLayoutMedium.bird2Frames,
					200);
			Bounds rect = new Bounds(0, 0, 660, 380);
			tmp = new AnimatedSprite(anim, 0, rect, 3, 122);
			tmp.setPosition(x, y);
			tmp.setOffset(-1 * GameView.speedScale * 14, 0);
			GameView.world.addSprite(tmp);

		} else if (type == 123) {
			anim = new Animation2(1);
			anim.addFrames(MapLayoutMedium.bird3Frames,
					200);
			Bounds rect = new Bounds(0, 0, 660, 380);
			tmp = new AnimatedSprite(anim, 0, rect, 3, 123);
			tmp.setPosition(x, y);
			tmp.setOffset(-1 * GameView.speedScale * 14, 0);
			GameView.world.addSprite(tmp);

		} else if (type == 124) {
			anim = new Animation2(1);
			anim.addFrames(MapLayoutMedium.bird4Frames,
					200);
			Bounds rect = new Bounds(0, 0, 660, 380);
			tmp = new AnimatedSprite(anim, 0, rect, 3, 124);
			tmp.setPosition(x, y);
			tmp.setOffset(-1 * GameView.speedScale * 14, 0);
			GameView.world.addSprite(tmp);

		} else if (type == 125) {
			anim = new Animation2(1);
			anim.addFrames(MapLayoutMedium.bird5Frames,
					200);
			Bounds rect = new Bounds(0, 0, 660, 380);
			tmp = new AnimatedSprite(anim, 0, rect, 3, 125);
			tmp.setPosition(x, y);
			tmp.setOffset(-1 * GameView.speedScale * 10, 0);
			GameView.world.addSprite(tmp);

		} else if (type == 130) {
			anim = new Animation2(1);
			anim.addFrames(MapLayoutMedium.heartFrames,
					0);
			Bounds rect = new Bounds(0, 0, 660, 380);
			tmp = new AnimatedSprite(anim, 0, rect, 3, 130);
			tmp.setPosition(x, y);
			tmp.setOffset(-10, 0);
			GameView.world.addSprite(tmp);

		} else if (type == 126) {
			anim = new Animation2(1);
			anim.addFrames(MapLayoutMedium.smallBirdFrames,
					180);
			Bounds rect = new Bounds(0, -100, 660, 380);
			tmp = new AnimatedSprite(anim, 0, rect, 3, 128);
			tmp.setPosition(x, y);
			tmp.setOffset(-10, 0);
			GameView.world.addSprite(tmp);

		}

		else if (type == 127) {
			anim = new Animation2(1);
			anim.addFrames(MapLayoutMedium.rocketIcons,
					0);
			Bounds rect = new Bounds(0, 0, 660, 380);
			tmp = new AnimatedSprite(anim, 0, rect, 3, 127);
			tmp.setPosition(x, y);
			tmp.setOffset(-10, 0);
			GameView.world.addSprite(tmp);

		} else if (type == 110) {
			anim = new Animation2(1);
			anim.addFrames(MapLayoutMedium.missileFrames,
					0);
			Bounds rect = new Bounds(0, 0, 660, 380);
			tmp = new AnimatedSprite(anim, 0, rect, 3, 110);
			tmp.setPosition(x, y);
			tmp.setOffset(-1 * GameView.speedScale * 18, 0);
			GameView.world.addSprite(tmp);

		} else if (type == 128) {
			anim = new Animation2(1);
			anim
					.addFrames(
							MapLayoutMedium.shieldIcons,
							0);
			Bounds rect = new Bounds(0, 0, 660, 380);
			tmp = new AnimatedSprite(anim, 0, rect, 3, 126);
			tmp.setPosition(x, y);
			tmp.setOffset(-10, 0);
			GameView.world.addSprite(tmp);

		} else if (type == 131) {
			anim = new Animation2(1);
			anim.addFrames(MapLayoutMedium.clearIcons,
					0);
			Bounds rect = new Bounds(0, 0, 660, 380);
			tmp = new AnimatedSprite(anim, 0, rect, 3, 131);
			tmp.setPosition(x, y);
			tmp.setOffset(-10, 0);
			GameView.world.addSprite(tmp);

		}
	}

	/**
	 * Arms the shield that the next handleCollision spends, and removes the pickup from the world.
	 */
	public static boolean activateShield(final AnimatedSprite entry) {
		GameView.shieldActive = true;
		GameView.world.removeSprite(entry);
		return false;
	}

	/**
	 * Ignored while the bird is in state 4 or 2, or when the entry already has speed 51. A set
	 * shieldActive or companionActive flag absorbs one hit and marks the entry with speed 51 so it
	 * can't hit again. Otherwise a life is lost, and at zero or fewer lives the level ends.
	 */
	public static boolean handleCollision(final AnimatedSprite bird,
			final AnimatedSprite entry) {
		if (bird.state != 4 && bird.state != 2 && entry.speed != 51) {
			if (GameView.shieldActive) {
				GameView.shieldActive = false;
				entry.speed = 51;
			} else {
				if (GameView.companionActive) {
					GameView.companionActive = false;
					entry.speed = 51;
				} else {
					// State 2 makes later calls skip the outer test, so a contact that lasts
					// several frames costs no further lives while the bird stays in state 2.
					bird.setState(2, false, 10);
					GameView.lives--;
					if (GameView.lives <= 0) {
						// Runs on the calling thread and returns only after its sleeps and
						// redraws, which take over a second in all.
						LevelEndSequence.runLevelEndSequence();
					}
				}
			}
		}
		return false;
	}

	/**
	 * Sets companionActive so the next hit is absorbed.
	 */
	public static boolean activateCompanion(final AnimatedSprite bird) {
		GameView.companionActive = true;
		bird.type = 129;
		return false;
	}

	/**
	 * Multiplies speedScale and the layer speeds by 4, so speedScale 2 becomes 8. AltResetTask runs
	 * 4000 ms later on a separate Timer thread, which ends with it.
	 */
	public static boolean activateBoost(final AnimatedSprite bird,
			final AnimatedSprite entry) {
		// State 4 makes handleCollision ignore all contacts while the bird stays in that state.
		bird.setState(4, false, -1);
		GameView.world.removeSprite(entry);
		GameView.speedScale *= 4;
		GameView.layer1Speed *= 4;
		GameView.layer2Speed *= 4;

		// Sprites already in the world are sped up in place, except type 99. For example, a bird
		// spawned at speedScale 2 has x offset -28, which becomes -112.
		for (int i = 0; i < GameView.world.sprites.size(); i++) {
			AnimatedSprite tmp = (AnimatedSprite) GameView.world.sprites.elementAt(i);
			if (tmp.type != 99)
				tmp.setOffset(tmp.offset.x * 4, tmp.offset.y);

		}
		bird.setOffset(0, 0);
		GameView.gravityOn = false;

		// Nothing guards repeat calls: a second boost within 4000 ms multiplies again, taking
		// speedScale 2 to 32, and schedules a second task on its own Timer.
		Timer timer = new Timer();
		TimerTask task = new AltResetTask(timer);
		timer.schedule(task, 4000);
		return false;
	}

	/**
	 * Lives have no upper bound here.
	 */
	public static boolean addLife(final AnimatedSprite entry) {
		GameView.lives++;
		GameView.world.removeSprite(entry);
		return false;
	}
}
