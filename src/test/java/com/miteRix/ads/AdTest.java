/*
 * Exercises the ad view and sponsor dialog that GameMIDlet builds, against an AdServer started on
 * port 8091 for each test. launchWithAd waits until the view holds an ad and no refresh is
 * running. showAd posts a "showAd" message to the game's handler, and touch sends a down event to
 * the AdBannerView that prompt finds in the dialog. Refreshes are asynchronous, so every step that
 * starts one waits on view.refreshing before checking the result. Tests flip server.hasAd and
 * server.ads while the game runs, and the next request sees the new answer.
 */
package com.miteRix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alsalio.cutebird.AdBannerView;
import com.alsalio.cutebird.GameMIDlet;
import com.alsalio.cutebird.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.AdServer;

/**
 * The bundled ad code against the ad server stand-in, as GameMIDlet builds and shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdTest {
	// per profile: a spot inside the Skip box and one inside the Go box of AdBannerView
	static final int[][] SKIP = {{90, 135}, {180, 175}, {225, 240}};
	/**
	 * Rows are indexed by profile minus one; SIZE is the screen each profile is launched on.
	 */
	static final int[][] GO = {{205, 135}, {280, 175}, {500, 240}};
	static final int[][] SIZE = {{320, 240}, {480, 320}, {800, 480}};

	AdServer server;
	GameMIDlet game;

	@Before
	public void setUp() throws Exception {
		// A new server per test starts with hasAd true and one ad. Port 8091 matches the paths in
		// the bundled strings.
		server = new AdServer().start(8091);
	}

	@After
	public void tearDown() {
		server.stop();
		if (game != null) {
			Host.stop(game);
		}
	}

	MiteRixAdView launchWithAd(int profile) {
		game = Host.launch(SIZE[profile - 1][0], SIZE[profile - 1][1]).get();
		MiteRixAdView view = Host.adView(game);
		// Waits up to 10000 ms for an ad to arrive and no refresh to be running.
		assertTrue(Host.waitFor(() -> view.adView != null && !view.refreshing, 10000));
		return view;
	}

	void showAd() {
		Message message = Message.obtain();
		message.obj = "showAd";
		game.messageHandler.sendMessage(message);
		// The posted message is handled while the looper runs these 50 ms.
		Host.run(50);
	}

	static void touch(View view, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent; the asserts that follow show the prompt acts on the down event
		// alone.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		Host.run(50);
	}

	static AdBannerView prompt(Dialog dialog) {
		ViewGroup content = dialog.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof AdBannerView) {
				return (AdBannerView) content.getChildAt(i);
			}
		}
		// Reached only when no content child of the dialog is an AdBannerView.
		throw new AssertionError("no sponsor prompt");
	}

	@Test
	public void anAdFromTheServerReachesAContainerAndShowAdShowsTheDialog() {
		MiteRixAdView view = launchWithAd(2);
		assertEquals(AdServer.AD_TEXT, view.adView.getText().toString());
		assertEquals(View.VISIBLE, view.getVisibility());
		showAd();
		assertTrue(Host.adDialog(game).isShowing());
		assertEquals(Host.adDialog(game), Host.frontDialog());
	}

	@Test
	public void skipRefreshesAndGoOpensTheClickThroughOnEachProfile() {
		for (int profile = 1; profile <= 3; profile++) {
			MiteRixAdView view = launchWithAd(profile);
			showAd();
			Dialog dialog = Host.adDialog(game);
			AdContainer first = view.adView;
			// Skip closes the dialog and starts a refresh. showAd later reopens the same Dialog,
			// which is why the Go touch still uses dialog.
			touch(prompt(dialog), SKIP[profile - 1][0], SKIP[profile - 1][1]);
			assertFalse("skip closes the dialog", dialog.isShowing());
			assertTrue("skip asks for a fresh ad", view.refreshing);
			assertTrue(Host.waitFor(() -> !view.refreshing, 10000));
			showAd();
			// 2 s lets the fresh ad replace the first, leaving a single child.
			Host.run(2000);
			assertTrue("the fresh ad flips in", view.adView != first && view.getChildCount() == 1);
			touch(prompt(dialog), GO[profile - 1][0], GO[profile - 1][1]);
			assertFalse("go closes the dialog", dialog.isShowing());
			// Go opens the click URL as an ACTION_VIEW intent.
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(AdServer.CLICK_URL, intent.getDataString());
			assertTrue("go refreshes too", view.refreshing);
			assertTrue(Host.waitFor(() -> !view.refreshing, 10000));
			Host.stop(game);
		}
	}

	@Test
	public void theSponsorPromptTextIsCentredOnAScaledScreen() {
		game = Host.launch(960, 640).get();
		Bitmap frame = Bitmap.createBitmap(960, 640, Bitmap.Config.ARGB_8888);
		prompt(Host.adDialog(game)).draw(new Canvas(frame));
		// Scans the text band y 60 to 134 for white pixels. The midpoint of the leftmost and
		// rightmost one is the text centre, expected at 390 × 960 / 800 = 468, within 20 px.
		int left = 960;
		int right = 0;
		for (int x = 0; x < 960; x++) {
			for (int y = 60; y < 135; y++) {
				if (frame.getPixel(x, y) == Color.WHITE) {
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
			}
		}
		// profile 3 centres the text at x 390, scaled by 960 / 800
		assertEquals(390 * 1.2, (left + right) / 2.0, 20);
	}

	@Test
	public void anAnswerWithNoAdHidesTheViewAndShowAdThenAsksAgain() {
		server.hasAd = false;
		game = Host.launch(480, 320).get();
		MiteRixAdView view = Host.adView(game);
		// hideWhenEmpty together with a finished refresh shows the empty answer was handled.
		assertTrue(Host.waitFor(() -> view.isHideWhenEmpty() && !view.refreshing, 10000));
		assertFalse(view.hasAdView());
		assertEquals(View.GONE, view.getVisibility());
		showAd();
		assertFalse(Host.adDialog(game).isShowing());
		Host.stop(game);

		// A relaunch with hasAd true checks that the failed load leaves nothing blocking the next
		// one.
		server.hasAd = true;
		assertEquals("a good load after a failed one shows its ad", AdServer.AD_TEXT, launchWithAd(2).adView.getText().toString());
	}

	@Test
	public void aShownViewIsHiddenWhenNoAdComesAndTakesACampaignWithMoreSlots() {
		MiteRixAdView view = launchWithAd(2);
		showAd();
		AdContainer first = view.adView;
		// The next campaign answer carries two text slots instead of one.
		server.ads = 2;
		view.refreshAd();
		assertTrue(Host.waitFor(() -> !view.refreshing, 10000));
		Host.run(2000);
		assertTrue("the campaign with two slots flips in", view.adView != first && view.getChildCount() == 1);

		server.hasAd = false;
		view.refreshAd();
		assertTrue(Host.waitFor(() -> !view.refreshing, 10000));
		Host.run(100);
		// isShown is false once the view or any ancestor is hidden.
		assertFalse("the shown view is hidden", view.isShown());
	}

	@Test
	public void requestValuesAreEncodedAndAnAnswerIsOnlyTheBytesSent() throws Exception {
		// A space becomes %20 and & becomes %26, and the pairs join as name=value after "?".
		assertEquals("http://www.ads.example/serve?ni=Ann%20B%26C&po=android",
				MiteRixAdView.appendParams("http://www.ads.example/serve", new String[] {"ni", "Ann B&C", "po", "android"}, false));
		// /serve/nothing matches none of the server's paths, so it replies with no body and the
		// array is empty.
		assertEquals(0, MiteRixAdView.fetchBytes("http://www.ads.example:8091/serve/nothing", "").length);
	}

	@Test
	public void theBundledStringsSetTheServerPathsACachedCopyComesFirstAndAShortTableIsRefused() throws Exception {
		String[] lines = AdSettings.readAssetLines(RuntimeEnvironment.getApplication(), "strings.txt");
		String[] cached = lines.clone();
		cached[24] = "http://www.ads.example:8092/serve/ClientStart";
		AdSettings.saveStrings(RuntimeEnvironment.getApplication(), cached);
		AdSettings.init(RuntimeEnvironment.getApplication());
		assertEquals(cached[24], AdSettings.requestUrl);
		AdSettings.applyStrings(lines);
		assertEquals("http://www.ads.example:8091/serve/ClientStart", AdSettings.requestUrl);
		assertEquals("http://www.ads.example:8091/serve/", AdSettings.baseUrl);
		assertEquals("Campaign", AdSettings.placementId);
		assertEquals("Language", AdSettings.publisherId);
		try {
			// Keeping only 45 lines makes applyStrings read past the end and throw.
			AdSettings.applyStrings(java.util.Arrays.copyOf(lines, 45));
			fail("a table of 45 lines is refused");
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
	}
}
