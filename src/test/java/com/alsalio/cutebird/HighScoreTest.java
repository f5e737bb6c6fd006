/*
 * Opens the hi-score screen on a 480x320 screen and checks what it shows against a HighScoreServer
 * on port 80. openScores sets the top name and score before tapping Hi-scores; the server records
 * the posted name and score, and the screen fills its list and rank from the reply. A second post
 * shows that the list keeps earlier entries. With no server the screen reports a failed
 * connection, and its two buttons either retry or return to the main menu.
 */
package com.alsalio.cutebird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.HighScoreServer;

/**
 * The hi-score screen on 480x320 against the high-score server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HighScoreTest {
	HighScoreServer server;
	GameMIDlet game;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
		Host.stop(game);
	}

	View content() {
		return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	HighScoreView openScores(String topName, int topScore) {
		GameMIDlet.topName = topName;
		game.topScore = topScore;
		// At 240, 130 on this screen sits the Hi-scores button, in its band of 110 to 150.
		Host.tap(game.getWindow().getDecorView(), 240, 130);
		HighScoreView view = (HighScoreView) content();
		// The result of the wait is not checked; each test asserts the view's flags itself.
		Host.waitFor(() -> !view.loading, 10000);
		return view;
	}

	@Test
	public void theListAndRankComeFromTheServerAfterEachPost() throws Exception {
		server = new HighScoreServer().start(80);
		game = Host.launch(480, 320).get();
		HighScoreView view = openScores("Ann", 1500);
		assertTrue(view.scoresLoaded);
		assertEquals("Ann", server.lastName);
		assertEquals(1500, server.lastScore);
		assertEquals("Ann", view.names[0]);
		assertEquals("1500", view.scores[0]);
		// The list has 30 rows, and rows without an entry show a dash.
		assertEquals("-", view.names[29]);
		assertEquals("1", view.playerRank);
		// the back button returns to the main menu
		Host.tap(game.getWindow().getDecorView(), 30, 290);
		assertTrue(content() instanceof MenuView2);

		// Bob's 900 ranks second behind Ann's 1500 from the first post.
		view = openScores("Bob", 900);
		assertEquals("Ann", view.names[0]);
		assertEquals("Bob", view.names[1]);
		assertEquals("900", view.scores[1]);
		assertEquals("2", view.playerRank);
		content().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(content() instanceof MenuView2);
	}

	@Test
	public void withTheServerDownYesRetriesAndNoGoesBack() throws Exception {
		game = Host.launch(480, 320).get();
		HighScoreView view = openScores("Ann", 1500);
		assertTrue(view.connectionFailed);
		server = new HighScoreServer().start(80);
		// After a failure, the same spot retries, now against the running server.
		Host.tap(game.getWindow().getDecorView(), 30, 290);
		Host.waitFor(() -> view.scoresLoaded, 10000);
		assertEquals("Ann", view.names[0]);
		server.stop();
		server = null;

		Host.tap(game.getWindow().getDecorView(), 30, 290);
		HighScoreView failed = openScores("Ann", 1500);
		assertTrue(failed.connectionFailed);
		// With the connection failed again, this spot leaves for the main menu.
		Host.tap(game.getWindow().getDecorView(), 450, 290);
		assertTrue(content() instanceof MenuView2);
	}
}
