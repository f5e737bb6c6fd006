package com.alsalio.cutebird;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.miteRix.ads.MiteRixAdView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's stand-ins for the device: a screen for the game's SurfaceViews and media that the
 * host knows, shared by the tests and the Play command.
 */
public class Host {
	/** The media stand-in: every sound and the music are a minute of media. */
	static void knowMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** Starts the game on a screen of width x height pixels, with the media it knows. */
	public static ActivityController<GameMIDlet> launch(int width, int height) {
		RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-" + (width < height ? "port" : "land") + "-mdpi");
		knowMedia();
		// INTERNET is a normal permission: a device grants what the manifest asks at install.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		ActivityController<GameMIDlet> controller = Robolectric.buildActivity(GameMIDlet.class).setup();
		run(100);
		return controller;
	}

	/** Ends the game's own threads, so none outlives its test. */
	public static void stop(GameMIDlet game) {
		if (game.gameView2 != null) {
			game.gameView2.running = false;
		}
		if (game.gameView3 != null) {
			game.gameView3.running = false;
		}
		if (game.gameView4 != null) {
			game.gameView4.running = false;
		}
		if (game.menuView != null) {
			game.menuView.animThread = null;
		}
	}

	/** The game's ad view and ad dialog, for the ad code's tests. */
	public static MiteRixAdView adView(GameMIDlet game) {
		return game.adView;
	}

	public static Dialog adDialog(GameMIDlet game) {
		return game.adDialog;
	}

	/** The dialog in front, or null when none shows. */
	public static Dialog frontDialog() {
		for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
			Dialog dialog = ShadowDialog.getShownDialogs().get(i);
			if (dialog.isShowing()) {
				return dialog;
			}
		}
		return null;
	}

	/** A touch, down then up, at screen pixels on the given window. */
	public static void tap(View window, float x, float y) {
		int[] at = new int[2];
		window.getLocationOnScreen(at);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(now, now, action, x - at[0], y - at[1], 0);
			window.dispatchTouchEvent(event);
			event.recycle();
		}
		run(50);
	}

	/** Runs the app's messages until the condition holds; false when it did not within millis. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			run(20);
		}
		return true;
	}

	/** Runs the app's messages on the main looper while real time passes. */
	public static void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			// The host's clock follows real time, so delayed messages and animations run too.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * The screen stand-in: each SurfaceView draws into a display-sized bitmap through a surface
	 * that is always valid; unlockCanvasAndPost keeps a copy of the frame.
	 */
	@Implements(SurfaceView.class)
	public static class Screen extends ShadowSurfaceView {
		static volatile Bitmap lastFrame;
		static volatile int frames;

		@RealObject SurfaceView view;
		private Bitmap buffer;
		private final Surface surface = new Surface() {
			@Override
			public boolean isValid() {
				return true;
			}
		};
		private final SurfaceHolder holder = new SurfaceHolder() {
			public void addCallback(Callback callback) {}
			public void removeCallback(Callback callback) {}
			public boolean isCreating() { return false; }
			public void setType(int type) {}
			public void setFixedSize(int width, int height) {}
			public void setSizeFromLayout() {}
			public void setFormat(int format) {}
			public void setKeepScreenOn(boolean screenOn) {}
			public Canvas lockCanvas() { return new Canvas(buffer()); }
			public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
			public void unlockCanvasAndPost(Canvas canvas) {
				lastFrame = buffer.copy(Bitmap.Config.ARGB_8888, false);
				frames++;
			}
			public Rect getSurfaceFrame() { return new Rect(0, 0, buffer().getWidth(), buffer().getHeight()); }
			public Surface getSurface() { return surface; }
		};

		private synchronized Bitmap buffer() {
			if (buffer == null) {
				DisplayMetrics metrics = view.getResources().getDisplayMetrics();
				buffer = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
			}
			return buffer;
		}

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}
}
