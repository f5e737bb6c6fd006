package com.alsalio.cutebird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A level played on each profile (GameView3, GameView2 and GameView4 are separate code), started
 * from the main menu and the level-select touch as a player starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Screen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameplayTest {
	static final int[][] SIZE = {{320, 240}, {480, 320}, {800, 480}};
	// per profile: the Play button, the level 1 shield and a spot in the open sky
	static final int[][] PLAY = {{160, 55}, {240, 80}, {400, 120}};
	static final int[][] LEVEL_ONE = {{70, 80}, {140, 130}, {240, 160}};
	static final int[][] SKY = {{200, 150}, {300, 200}, {500, 300}};

	GameMIDlet game;

	@After
	public void tearDown() {
		Host.stop(game);
	}

	static int state() {
		int profile = GameMIDlet.deviceProfile;
		return profile == 1 ? GameView3.state : profile == 2 ? GameView2.screenState : GameView4.screenState;
	}

	static int birdTop() {
		int profile = GameMIDlet.deviceProfile;
		return profile == 1 ? SmallScreenGame.bird.bounds.top : profile == 2 ? GameView.player.bounds.top : LargeScreenGame.bird.bounds.top;
	}

	/** Launches the profile and starts level 1 through the menus; returns once play is drawn. */
	GameMIDlet startLevel(int profile) {
		game = Host.launch(SIZE[profile - 1][0], SIZE[profile - 1][1]).get();
		Host.tap(window(), PLAY[profile - 1][0], PLAY[profile - 1][1]);
		assertTrue(content() instanceof MenuView);
		Host.tap(window(), LEVEL_ONE[profile - 1][0], LEVEL_ONE[profile - 1][1]);
		assertEquals(1, game.currentLevel);
		int frames = Host.Screen.frames;
		assertTrue("play starts", Host.waitFor(() -> state() == 0 && Host.Screen.frames > frames + 5, 8000));
		return game;
	}

	View window() {
		return game.getWindow().getDecorView();
	}

	View content() {
		return ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void aLevelPlaysToTheGameOverScreenOnEachProfile() {
		for (int profile = 1; profile <= 3; profile++) {
			startLevel(profile);
			int before = birdTop();
			Host.tap(window(), SKY[profile - 1][0], SKY[profile - 1][1]);
			Host.run(150);
			assertTrue("a tap lifts the bird", birdTop() < before);
			assertTrue("falling out ends the level on profile " + profile, Host.waitFor(() -> state() == 203, 15000));
			Host.stop(game);
		}
	}

	@Test
	public void aFrameThatFailsIsReportedOnEachProfile() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			for (int profile = 1; profile <= 3; profile++) {
				startLevel(profile);
				System.setOut(new PrintStream(printed, true));
				// the level's map is gone, so the next frame throws
				if (profile == 1) {
					SmallScreenGame.assets = null;
				} else if (profile == 2) {
					GameView.mapLoader = null;
				} else {
					LargeScreenGame.assets = null;
				}
				assertTrue(Host.waitFor(() -> printed.toString().contains("error:gameloop:java.lang.NullPointerException"), 3000));
				System.setOut(out);
				printed.reset();
				Host.stop(game);
			}
		} finally {
			System.setOut(out);
		}
	}
}
