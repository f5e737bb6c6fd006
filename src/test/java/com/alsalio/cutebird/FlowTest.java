/*
 * Walks the menus and game flow as a player would, through Host taps at screen pixels, once for
 * each of the three screen sizes in GameplayTest.SIZE. Each test loops over profiles 1 to 3,
 * launching a fresh game each pass and stopping its threads before the next. Spot tables are
 * indexed by profile minus one. Score and lives live in a different class for each profile, so the
 * helpers below pick the class from GameMIDlet.deviceProfile. tearDown stops the ad server, if one
 * was started, and the last launched game.
 */
package com.alsalio.cutebird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.AdServer;

/**
 * Menus and game flow as a player walks them, on the views of each profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Screen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowTest {
	// per profile: main menu Sound and About, the about back button, the level 2 shield, the
	// level-select back corner, the pause button, the pause menu's Resume, Restart and Give up,
	// and the game-over Menu, Restart, name box and Share
	static final int[][] SOUND = {{160, 135}, {240, 180}, {400, 270}};
	/**
	 * Spots are screen pixels on the SIZE screen of each profile. For example, Sound on profile 2
	 * is at 240, 180 of a 480x320 screen.
	 */
	static final int[][] ABOUT = {{160, 175}, {240, 230}, {400, 345}};
	static final int[][] ABOUT_BACK = {{20, 220}, {20, 300}, {40, 450}};
	static final int[][] LEVEL_TWO = {{270, 80}, {340, 130}, {540, 160}};
	static final int[][] LEVELS_BACK = {{20, 220}, {20, 300}, {40, 450}};
	static final int[][] PAUSE = {{20, 20}, {20, 20}, {40, 30}};
	static final int[][] RESUME = {{160, 70}, {240, 100}, {400, 145}};
	static final int[][] RESTART = {{160, 107}, {240, 155}, {400, 230}};
	static final int[][] GIVE_UP = {{160, 147}, {240, 210}, {400, 310}};
	static final int[][] OVER_MENU = {{20, 220}, {20, 300}, {40, 450}};
	static final int[][] OVER_RESTART = {{305, 220}, {455, 300}, {760, 450}};
	static final int[][] OVER_NAME = {{170, 160}, {255, 210}, {440, 300}};
	static final int[][] OVER_SHARE = {{280, 20}, {420, 20}, {700, 40}};

	/**
	 * Borrows GameplayTest's startLevel, window and content. Each test sets level.game so those
	 * helpers and tearDown see the game just launched.
	 */
	final GameplayTest level = new GameplayTest();
	/**
	 * Stays null unless a test starts the ad server, which is why tearDown checks it.
	 */
	AdServer ads;

	@After
	public void tearDown() {
		if (ads != null) {
			ads.stop();
		}
		Host.stop(level.game);
	}

	/**
	 * profile counts from 1, like GameMIDlet.deviceProfile.
	 */
	void tap(int[][] spot, int profile) {
		Host.tap(level.window(), spot[profile - 1][0], spot[profile - 1][1]);
	}

	void back() {
		// After the key goes to the content view, the brief run lets posted work such as a dialog
		// or view switch happen before the caller asserts.
		level.content().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.run(50);
	}

	static int score() {
		int profile = GameMIDlet.deviceProfile;
		// Profile 1 reads SmallScreenGame, 2 reads GameView, and any other value reads
		// LargeScreenGame.
		return profile == 1 ? SmallScreenGame.score : profile == 2 ? GameView.score : LargeScreenGame.score;
	}

	static int lives() {
		int profile = GameMIDlet.deviceProfile;
		return profile == 1 ? SmallScreenGame.lives : profile == 2 ? GameView.lives : LargeScreenGame.lives;
	}

	static void setScoreAndLives(int score, int lives) {
		int profile = GameMIDlet.deviceProfile;
		if (profile == 1) {
			SmallScreenGame.score = score;
			SmallScreenGame.lives = lives;
		} else if (profile == 2) {
			GameView.score = score;
			GameView.lives = lives;
		} else {
			LargeScreenGame.score = score;
			LargeScreenGame.lives = lives;
		}
	}

	@Test
	public void mainMenuSoundAboutAndQuitOnEachProfile() {
		for (int profile = 1; profile <= 3; profile++) {
			GameMIDlet game = level.game = Host.launch(GameplayTest.SIZE[profile - 1][0], GameplayTest.SIZE[profile - 1][1]).get();
			MenuView2 menu = (MenuView2) level.content();
			// Sound starts on, so the first tap turns it off (0) and the second back on (100).
			tap(SOUND, profile);
			assertEquals(0, GameMIDlet.musicEnabled);
			tap(SOUND, profile);
			assertEquals(100, GameMIDlet.musicEnabled);
			tap(ABOUT, profile);
			assertTrue(menu.showAbout);
			tap(ABOUT_BACK, profile);
			assertFalse(menu.showAbout);
			// Back on the main menu opens the quit dialog; its negative button leaves the game
			// running.
			back();
			AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Are you sure to quit?", shadowOf(quit).getMessage().toString());
			quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			Host.run(50);
			assertFalse(game.isFinishing());
			// These spots are the Exit button, for example 240, 280 on profile 2, inside Exit's
			// band of 260 to 300. Its dialog's positive button finishes the activity.
			tap(new int[][] {{160, 215}, {240, 280}, {400, 420}}, profile);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Host.run(50);
			assertTrue(game.isFinishing());
			// Stopping here ends this pass's menu thread before the next profile launches.
			Host.stop(game);
		}
	}

	@Test
	public void levelSelectLockedUnlockedAndBackOnEachProfile() {
		for (int profile = 1; profile <= 3; profile++) {
			GameMIDlet game = level.game = Host.launch(GameplayTest.SIZE[profile - 1][0], GameplayTest.SIZE[profile - 1][1]).get();
			tap(GameplayTest.PLAY, profile);
			// Only level 1 is unlocked, so the tap leaves the level select up and currentLevel at
			// 1.
			tap(LEVEL_TWO, profile);
			assertTrue("a locked level stays on the level select", level.content() instanceof MenuView);
			assertEquals(1, game.currentLevel);
			tap(LEVELS_BACK, profile);
			assertTrue(level.content() instanceof MenuView2);
			tap(GameplayTest.PLAY, profile);
			back();
			assertTrue(level.content() instanceof MenuView2);

			// Setting the field directly unlocks level 2, so the same tap now starts play there.
			game.unlockedLevels = 2;
			tap(GameplayTest.PLAY, profile);
			tap(LEVEL_TWO, profile);
			assertTrue(Host.waitFor(() -> GameplayTest.state() == 0, 5000));
			int map = profile == 1 ? SmallScreenGame.levelNumber : profile == 2 ? GameView.mapNumber : LargeScreenGame.levelNumber;
			assertEquals("the game starts at level 2", 2, map);
			Host.stop(game);
		}
	}

	@Test
	public void pauseResumeRestartAndGiveUpOnEachProfile() throws Exception {
		// Serves the ad that giving up shows later in each pass.
		ads = new AdServer().start(8091);
		for (int profile = 1; profile <= 3; profile++) {
			ActivityController<GameMIDlet> controller = Host.launch(GameplayTest.SIZE[profile - 1][0], GameplayTest.SIZE[profile - 1][1]);
			GameMIDlet game = level.game = controller.get();
			tap(GameplayTest.PLAY, profile);
			tap(GameplayTest.LEVEL_ONE, profile);
			tap(PAUSE, profile);
			// The game is still loading, so the pause tap leaves the state at 202.
			assertEquals("a touch while Loading shows is ignored", 202, GameplayTest.state());
			assertTrue(Host.waitFor(() -> GameplayTest.state() == 0, 5000));
			tap(PAUSE, profile);
			assertEquals(201, GameplayTest.state());
			assertEquals("the music stops", ShadowMediaPlayer.State.END, shadowOf(game.musicPlayer).getState());
			tap(RESUME, profile);
			assertEquals(0, GameplayTest.state());
			assertTrue("the music plays on", game.musicPlayer.isPlaying());
			// Back during play opens the same pause menu as the pause button.
			back();
			assertEquals(201, GameplayTest.state());
			setScoreAndLives(500, 1);
			tap(RESTART, profile);
			assertEquals(0, GameplayTest.state());
			assertEquals(3, lives());
			// Restart resets lives to 3 and drops the score of 500. The score is checked as under
			// 100, not 0, because play has already run again.
			assertTrue(score() < 100);

			game.unlockedLevels = 3;
			// Pausing the activity both opens the pause menu and saves unlockedLevels to
			// preferences.
			controller.pause();
			assertEquals("onPause opens the pause menu", 201, GameplayTest.state());
			assertEquals(3, game.getPreferences(0).getInt("unlockedLevels", 0));
			// The frame count is read before resume, so the wait needs a frame drawn after it.
			int frames = Host.Screen.frames;
			controller.resume();
			assertTrue("onResume draws the pause menu again", Host.waitFor(() -> Host.Screen.frames > frames && GameplayTest.state() == 201, 3000));

			tap(GIVE_UP, profile);
			assertEquals(203, GameplayTest.state());
			Host.run(100);
			// The ad dialog appears after the state turns to 203, so the run lets it show first.
			assertTrue("giving up shows the ad", Host.adDialog(game).isShowing());
			Host.adDialog(game).dismiss();
			Host.stop(game);
		}
	}

	@Test
	public void gameOverButtonsNameDialogAndUnlockingOnEachProfile() {
		for (int profile = 1; profile <= 3; profile++) {
			GameMIDlet game = level.startLevel(profile);
			GameMIDlet.playerName = "Old";
			// 2100, 2200 and 2300 on the three passes, so each pass scores above the one before.
			int top = 2000 + profile * 100;
			// Zero lives ends the level on the next frames, giving state 203.
			setScoreAndLives(top, 0);
			assertTrue(Host.waitFor(() -> GameplayTest.state() == 203, 8000));
			Host.run(100);
			assertTrue("a new top score is saved", game.getPreferences(0).getInt("topScore", 0) >= top);
			assertEquals("the next level is unlocked", 2, game.getPreferences(0).getInt("unlockedLevels", 0));
			AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue("a new top score asks for a name", name.isShowing());
			((EditText) shadowOf(name).getView()).setText("Zed|Q");
			// The bar in the entered name comes back as a space, in the player name, the top name
			// and the saved topName alike.
			name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Host.run(50);
			assertEquals("Zed Q", GameMIDlet.playerName);
			assertEquals("Zed Q", GameMIDlet.topName);
			assertEquals("Zed Q", game.getPreferences(0).getString("topName", ""));

			tap(OVER_NAME, profile);
			name = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(name).getView()).setText("   ");
			// Only spaces count as blank, so the earlier name stays.
			name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Host.run(50);
			assertEquals("a blank name keeps the previous one", "Zed Q", GameMIDlet.playerName);

			tap(OVER_SHARE, profile);
			assertEquals("scored " + score() + " in CuteBird.", com.heyzap.sdk.l.lastMessage);
			game.sharing = false;
			tap(OVER_RESTART, profile);
			assertEquals(0, GameplayTest.state());
			tap(PAUSE, profile);
			tap(GIVE_UP, profile);
			// Give up then Menu returns to the main menu, and the profile's game view field is set
			// to null.
			tap(OVER_MENU, profile);
			assertTrue(level.content() instanceof MenuView2);
			assertNull("the game view is released", profile == 1 ? game.gameView3 : profile == 2 ? game.gameView2 : game.gameView4);
			tap(GameplayTest.PLAY, profile);
			tap(LEVEL_TWO, profile);
			assertFalse("level 2 is unlocked", level.content() instanceof MenuView);
			assertTrue(Host.waitFor(() -> GameplayTest.state() == 0, 5000));
			// Sets unlockedLevels above the next level so finishing level 2 cannot lower it.
			game.unlockedLevels = 4;
			setScoreAndLives(2000, 0);
			assertTrue(Host.waitFor(() -> GameplayTest.state() == 203, 8000));
			assertEquals("2000 on level 2 keeps level 4 unlocked", 4, game.unlockedLevels);
			Host.stop(game);
		}
	}
}
