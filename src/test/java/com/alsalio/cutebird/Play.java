/*
 * Replays a text script against a launched GameMIDlet and asserts nothing. play skips blank and #
 * lines and hands each command to run. run aims it at the front dialog if one shows, or else at
 * the activity window. After every command the looper advances 100 ms and a started intent, if
 * any, is printed. shot draws the game frame with the dialog on top into a PNG under target/play.
 */
package com.alsalio.cutebird;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs GameMIDlet on the screen -Dsize=WxH and plays the script -Dscript=FILE, one
 * command a line (tap X Y, key back, wait MS, dialog positive|negative, type TEXT, pause, resume,
 * shot NAME). It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Screen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	/**
	 * Kept as a field so run can pause and resume the activity, not only reach the GameMIDlet.
	 */
	private ActivityController<GameMIDlet> controller;

	@Test
	public void play() throws Exception {
		String[] size = System.getProperty("size", "480x320").split("x");
		controller = Host.launch(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
			// At most three words are split off, so a third argument keeps its spaces.
			String[] words = line.trim().split(" +", 3);
			if (words[0].isEmpty() || words[0].startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			run(words, line.trim());
			// 100 ms of simulated time per command lets posted work settle before the next
			// command.
			Host.run(100);
			// Takes one started intent per command, so a link a tap opens is logged beside that
			// tap.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null) {
				System.out.println("  started: " + started.getAction() + " " + started.getDataString());
			}
		}
	}

	private void run(String[] words, String line) throws Exception {
		GameMIDlet game = controller.get();
		// dialog and type need a dialog; every other command falls back to the activity's decor
		// view.
		Dialog dialog = Host.frontDialog();
		if (dialog == null && (words[0].equals("dialog") || words[0].equals("type"))) {
			System.out.println("  no dialog shows");
			return;
		}
		View front = dialog != null ? dialog.getWindow().getDecorView() : game.getWindow().getDecorView();
		switch (words[0]) {
		case "tap":
			Host.tap(front, Float.parseFloat(words[1]), Float.parseFloat(words[2]));
			break;
		case "key":
			// A back press is a down then an up event, sent to the dialog when one shows.
			for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
				KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
				if (dialog != null) {
					dialog.dispatchKeyEvent(event);
				} else {
					game.dispatchKeyEvent(event);
				}
			}
			break;
		case "wait":
			Host.run(Long.parseLong(words[1]));
			break;
		case "dialog":
			((AlertDialog) dialog).getButton(words[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			break;
		case "type":
			// Drops the five characters "type " from the trimmed line, so "type Ann B" sets "Ann
			// B".
			find(front, EditText.class).setText(line.substring(5));
			break;
		case "pause":
			controller.pause();
			break;
		case "resume":
			controller.resume();
			break;
		case "shot":
			shot(game, dialog, words[1]);
			break;
		default:
			System.out.println("unknown command: " + line);
		}
	}

	/**
	 * Depth-first, in child order: returns the view itself or the first matching descendant, or
	 * null.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * A hidden view is skipped with its whole subtree, so only visible text is printed.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  dialog: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void shot(GameMIDlet game, Dialog dialog, String name) throws Exception {
		View content = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap screen = Bitmap.createBitmap(game.screenWidth, game.screenHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		// A SurfaceView's content is not drawn by View.draw, so the last frame Host.Screen
		// captured is copied instead. If none was captured, the shot stays transparent.
		if (content instanceof SurfaceView) {
			if (Host.Screen.lastFrame != null) {
				canvas.drawBitmap(Host.Screen.lastFrame, 0, 0, null);
			}
		} else {
			content.draw(canvas);
		}
		if (dialog != null) {
			View decor = dialog.getWindow().getDecorView();
			int[] at = new int[2];
			// The dialog window has its own screen position, so the canvas is shifted there before
			// its decor is drawn over the game.
			decor.getLocationOnScreen(at);
			canvas.translate(at[0], at[1]);
			decor.draw(canvas);
			printTexts(decor);
		}
		File file = new File("target/play/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  wrote " + file);
	}
}
