/*
 * Checks collision, pickup, boost, map-spawn and level-loop rules by calling the game's static
 * rule methods directly. Each test runs on a real level that pausedLevel has frozen. Every test
 * reads and writes static game state such as lives, speedScale and the world's sprite list. So
 * each test relies on tearDown stopping the game before the next test launches its own. Most steps
 * get the object they act on as the last element of the sprite list, just after spawning it.
 */
package com.alsalio.cutebird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules play rests on, applied to the objects of a real level that is paused, so the game
 * loop stands still while the rules run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Screen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
	/**
	 * Reuses GameplayTest's level start and window access; its game field is what tearDown stops.
	 */
	final GameplayTest level = new GameplayTest();

	@After
	public void tearDown() {
		Host.stop(level.game);
	}

	/** Starts level 1 on the profile and opens the pause menu with the pause button. */
	void pausedLevel(int profile) {
		level.startLevel(profile);
		// Taps the pause button at 20,20 and waits up to 3 s for state 201. The 200 ms that follow
		// let the menu settle.
		Host.tap(level.window(), 20, 20);
		assertTrue(Host.waitFor(() -> GameplayTest.state() == 201, 3000));
		Host.run(200);
	}

	AnimatedSprite spawnMedium(int type) {
		// Relies on the spawn landing at the end of world.sprites. While map.pendingBonus is above
		// zero the spawn is swallowed, and lastElement would return an older sprite.
		CollisionChecker.spawnByType(type, 300, 100);
		return (AnimatedSprite) GameView.world.sprites.lastElement();
	}

	@Test
	public void hitsHeartsShieldAndCompanionOnTheMediumScreen() {
		pausedLevel(2);
		AnimatedSprite bird = GameView.player;
		AnimatedSprite enemy = spawnMedium(121);
		assertEquals(121, enemy.type);
		assertTrue("an enemy flies left", enemy.offset.x < 0 && enemy.offset.y == 0);

		CollisionChecker.handleCollision(bird, enemy);
		assertEquals(2, GameView.lives);
		assertEquals("a hit bird is hurt", 2, bird.state);
		CollisionChecker.handleCollision(bird, spawnMedium(122));
		assertEquals("no second loss while hurt", 2, GameView.lives);
		// Returns the bird to state 1, so later hits are no longer ignored as they are while hurt.
		bird.setState(1, false, -1);

		AnimatedSprite heart = spawnMedium(130);
		CollisionChecker.addLife(heart);
		assertEquals(3, GameView.lives);
		assertFalse(GameView.world.sprites.contains(heart));

		CollisionChecker.activateShield(spawnMedium(128));
		AnimatedSprite second = spawnMedium(123);
		CollisionChecker.handleCollision(bird, second);
		assertEquals("the shield absorbs one hit", 3, GameView.lives);
		// Hitting the same enemy again checks that the absorbed enemy is spent, not that the
		// shield lasts.
		CollisionChecker.handleCollision(bird, second);
		assertEquals("an absorbed enemy hits no more", 3, GameView.lives);

		AnimatedSprite companion = spawnMedium(126);
		// Type 126 spawns as type 128 and becomes 129 once activated.
		assertEquals(128, companion.type);
		CollisionChecker.activateCompanion(companion);
		assertEquals("the companion follows the bird", 129, companion.type);
		CollisionChecker.handleCollision(bird, spawnMedium(124));
		assertEquals("the companion absorbs one hit", 3, GameView.lives);
		assertFalse(GameView.companionActive);

		// With one life left, the next hit is the last; screenState 203 confirms the level ended.
		GameView.lives = 1;
		CollisionChecker.handleCollision(bird, spawnMedium(125));
		assertEquals(0, GameView.lives);
		assertEquals("the last life ends the level", 203, GameView2.screenState);
	}

	@Test
	public void theRocketSpeedsEverythingUpFourTimesForFourSeconds() {
		pausedLevel(2);
		AnimatedSprite enemy = spawnMedium(121);
		int speed = enemy.offset.x;
		// The boost multiplies the offset of an object spawned before it, not only of later ones.
		CollisionChecker.activateBoost(GameView.player, spawnMedium(127));
		assertEquals(4, GameView.speedScale);
		assertEquals(4 * speed, enemy.offset.x);
		assertEquals("the bird rides the rocket", 4, GameView.player.state);
		// Still 4 after 3 s and back to 1 by 4.5 s, which bounds the 4 s duration from both sides.
		Host.run(3000);
		assertEquals(4, GameView.speedScale);
		Host.run(1500);
		assertEquals("speeds return after 4 s", 1, GameView.speedScale);
		assertTrue(GameView.gravityOn);
	}

	@Test
	public void mapCodesSpawnTheirObjectsAndTheLevelLoops() {
		pausedLevel(2);
		MapLayoutMedium map = GameView.mapLoader;
		// Emptying the list makes elementAt(i) line up with the i-th code.
		GameView.world.sprites.removeAllElements();
		String codes = "123456789a";
		int[] types = {121, 122, 123, 124, 125, 110, 130, 128, 127, 126};
		map.scrollX = 0;
		for (int i = 0; i < codes.length(); i++) {
			// Row 3, columns 0 to 9, get codes 1 to 9 and a. Clearing tileDrawn lets each cell
			// spawn when drawTiles runs at scrollX 0.
			map.tiles[3][i] = codes.charAt(i);
			MapLayoutMedium.tileDrawn[3][i] = false;
		}
		map.drawTiles(480, 320);
		for (int i = 0; i < types.length; i++) {
			assertEquals("code " + codes.charAt(i), types[i], ((AnimatedSprite) GameView.world.sprites.elementAt(i)).type);
		}
		// The flags set by the first draw keep the second draw from adding anything.
		map.drawTiles(480, 320);
		assertEquals("each tile spawns once", types.length, GameView.world.sprites.size());

		GameView.world.sprites.removeAllElements();
		// With pendingBonus 2, three spawns land one sprite, and the bonus counts down to 0.
		map.pendingBonus = 2;
		for (int i = 0; i < 3; i++) {
			CollisionChecker.spawnByType(121, 300, 100);
		}
		assertEquals("pending bonus swallows spawns", 1, GameView.world.sprites.size());
		assertEquals(0, map.pendingBonus);

		// One step from levelLength - 601 crosses the loop point. scrollX jumps to 7000,
		// pendingBonus becomes 20 and the tileDrawn flags are cleared.
		map.scrollX = map.levelLength - 601;
		map.scroll(1);
		assertEquals("the level loops back", 7000, map.scrollX);
		assertEquals(20, map.pendingBonus);
		assertFalse(MapLayoutMedium.tileDrawn[3][0]);
	}

	@Test
	public void theSmallAndLargeScreensKeepTheSameRules() {
		pausedLevel(1);
		// The small profile uses ActorSprite and SmallScreenEvents, the large one MovingSprite and
		// LargeScreenEvents. Both get the same kinds of checks as the medium test.
		ActorSprite small = SmallScreenGame.bird;
		SmallScreenEvents.spawnObject(121, 200, 100);
		ActorSprite enemy = (ActorSprite) SmallScreenGame.world.sprites.lastElement();
		assertTrue(enemy.offset.x < 0);
		SmallScreenEvents.handleCollision(small, enemy);
		assertEquals(2, SmallScreenGame.lives);
		small.setState(1, false, -1);
		SmallScreenEvents.handleShield(enemy);
		SmallScreenEvents.spawnObject(122, 200, 100);
		SmallScreenEvents.handleCollision(small, (ActorSprite) SmallScreenGame.world.sprites.lastElement());
		assertEquals("the shield absorbs", 2, SmallScreenGame.lives);
		// The earlier enemy serves as the picked-up object; only the effect on lives is checked.
		SmallScreenEvents.handleExtraLife(enemy);
		assertEquals(3, SmallScreenGame.lives);
		SmallScreenEvents.spawnObject(121, 200, 100);
		ActorSprite flier = (ActorSprite) SmallScreenGame.world.sprites.lastElement();
		int speed = flier.offset.x;
		SmallScreenEvents.handlePop(small, enemy);
		assertEquals(4, SmallScreenGame.speedScale);
		assertEquals("objects fly left four times as fast", 4 * speed, flier.offset.x);
		// Stopped here so pausedLevel(3) can launch its own game; tearDown stops that second game.
		Host.stop(level.game);

		pausedLevel(3);
		MovingSprite large = LargeScreenGame.bird;
		LargeScreenEvents.spawnObject(121, 400, 100);
		MovingSprite other = (MovingSprite) LargeScreenGame.world.sprites.lastElement();
		assertTrue(other.offset.x < 0);
		LargeScreenEvents.handleCompanion(other);
		LargeScreenEvents.spawnObject(122, 400, 100);
		LargeScreenEvents.handleCollision(large, (MovingSprite) LargeScreenGame.world.sprites.lastElement());
		assertEquals("the companion absorbs", 3, LargeScreenGame.lives);
		// With the companion spent, a collision with the earlier object costs a life.
		LargeScreenEvents.handleCollision(large, other);
		assertEquals(2, LargeScreenGame.lives);
		LargeScreenEvents.spawnObject(121, 400, 100);
		MovingSprite bird = (MovingSprite) LargeScreenGame.world.sprites.lastElement();
		int birdSpeed = bird.offset.x;
		LargeScreenEvents.handlePop(large, other);
		assertEquals(4, LargeScreenGame.speedScale);
		assertEquals("objects fly left four times as fast", 4 * birdSpeed, bird.offset.x);
		// 4.5 s of simulated time outlasts the 4 s boost.
		Host.run(4500);
		assertEquals("speeds return after 4 s", 1, LargeScreenGame.speedScale);
	}
}
