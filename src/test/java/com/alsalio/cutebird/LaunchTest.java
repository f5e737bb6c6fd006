/*
 * Launches GameMIDlet through Host on several screen sizes and checks the chosen device profile
 * and the first content view. It then checks that values saved in one launch are read back on the
 * next. Host.stop between launches lets each launch start fresh and read what the previous one
 * saved.
 */
package com.alsalio.cutebird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Screen.class)
public class LaunchTest {

	@Test
	public void eachScreenPicksItsProfileOrTheNearestAndShowsTheMainMenu() {
		// Rows are width, height, expected profile. 400x300 and 300x220 check the nearest choice,
		// and 480x854 checks the portrait form of 854x480.
		int[][] cases = {{320, 240, 1}, {480, 320, 2}, {800, 480, 3}, {854, 480, 3}, {400, 300, 2}, {300, 220, 1}, {480, 854, 3}};
		for (int[] c : cases) {
			GameMIDlet game = Host.launch(c[0], c[1]).get();
			assertEquals(c[0] + "x" + c[1], c[2], GameMIDlet.deviceProfile);
			assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof MenuView2);
			Host.stop(game);
		}
	}

	@Test
	public void savedValuesComeBackOnTheNextLaunch() {
		GameMIDlet game = Host.launch(480, 320).get();
		game.saveInt("topScore", 2500);
		game.saveString("topName", "Ann");
		game.saveString("inputName", "Bob");
		game.saveInt("unlockedLevels", 3);
		Host.stop(game);
		game = Host.launch(480, 320).get();
		assertEquals(2500, game.topScore);
		assertEquals("Ann", GameMIDlet.topName);
		assertEquals("Bob", GameMIDlet.playerName);
		assertEquals(3, game.unlockedLevels);
		Host.stop(game);
	}
}
