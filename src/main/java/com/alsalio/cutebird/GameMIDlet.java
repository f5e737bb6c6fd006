/*
 * Hosts the whole game as one Activity. onCreate maps the screen to deviceProfile 1, 2 or 3,
 * restores progress and scores from preferences, prepares sound and an ad dialog, and shows
 * MenuView2. Screens change through methods that null the outgoing view's bitmaps, call System.gc
 * and then set a new content view: menu, level select, one game view chosen by deviceProfile, and
 * back again. Lifecycle callbacks forward pause and resume to whichever game view is non-null.
 * Other classes read its static fields and reach it through GameView2.gameMidlet and
 * GameView3.midletRef.
 */
package com.alsalio.cutebird;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.miteRix.ads.MiteRixAdView;
import com.pocketchange.android.PocketChange;

import java.lang.reflect.Method;

public class GameMIDlet extends Activity {

	/**
	 * Zero turns off the music and the level-end sound. onCreate sets 100, and only a test against
	 * zero is made in this code.
	 */
	static int musicEnabled;
	/**
	 * Holds 1, 2 or 3 once onCreate has run. It picks the profile sizes below and which game view
	 * class showGameView builds.
	 */
	static int deviceProfile;
	public int screenWidth;
	public int screenHeight;
	static int sdkVersion;
	/*
	 * The highest score, the name of the player who holds it and the
	 * name entered by the current player.
	 */
	int topScore;
	static String topName;
	static String playerName;
	int currentLevel;
	/**
	 * Highest level the player may choose. It is persisted under the key unlockedLevels and raised
	 * by the level-end sequences after a score of 2000 or more.
	 */
	int unlockedLevels;

	/**
	 * Shows the ad dialog; when the ad view has nothing to show it asks for a fresh ad instead.
	 */
	public void showAd() {
		if (adView.isHideWhenEmpty()) {
			adView.refreshAd();
		} else {
			adDialog.show();
		}
	}

	/**
	 * Profile 1 gives 320 and profile 2 gives 480. Any other value, including 3 or an unset 0,
	 * falls through to 800.
	 */
	public static int screenWidthForProfile() {
		int width;
		/*
		 * Set the w value to the w of the various screen profiles.
		 */
		width = 800;
		switch (deviceProfile) {
		case 1:
			width = 320;
			break;
		case 2:
			width = 480;
			break;
		}
		return width;
	}

	/**
	 * Same mapping for heights: 240, 320, and 480 for anything else.
	 */
	public static int screenHeightForProfile() {
		int height;
		/*
		 * Set the height to the height of the various screen profiles.
		 */
		height = 480;
		switch (deviceProfile) {
		case 1:
			height = 240;
			break;
		case 2:
			height = 320;
			break;
		}
		return height;
	}
	public Handler messageHandler;
	GameMIDlet activityRef;
	int musicPosition;

	/*
	 * This method is called when the game starts.
	 * Initialise the various screen objects and set the game level
	 * to one.
	 */
	@Override
	public void onCreate(Bundle arg0) {
		sharing = false;
		musicPosition = 0;
		topScore = 100;
		topName = "CuteBird";
		playerName = "Player";

		super.onCreate(arg0);

		com.heyzap.sdk.l.a(this);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		this.screenWidth = display.getWidth(); // deprecated
		this.screenHeight = display.getHeight(); // deprecated
		System.out.println("w:" + screenWidth);
		System.out.println("h:" + screenHeight);
		// getRawWidth and getRawHeight are looked up by reflection. If they are missing or fail,
		// the exception is swallowed and the getWidth and getHeight values stay.
		try {
			final Display display2 = this.getWindowManager().getDefaultDisplay();
			final Method mGetRawH = Display.class.getMethod("getRawHeight");
			final Method mGetRawW = Display.class.getMethod("getRawWidth");

			this.screenWidth = (Integer) mGetRawW.invoke(display2);
			this.screenHeight = (Integer) mGetRawH.invoke(display2);
		} catch (Exception e) {
		}
		System.out.println("w:" + screenWidth);
		System.out.println("h:" + screenHeight);
		// An exact match in either orientation picks the profile directly; any other size goes to
		// the nearest-size search.
		if ((screenWidth == 320 && screenHeight == 240)
				|| (screenWidth == 240 && screenHeight == 320)) {
			deviceProfile = 1;
		} else if ((screenWidth == 480 && screenHeight == 320)
				|| (screenWidth == 320 && screenHeight == 480)) {
			deviceProfile = 2;
		} else if ((screenWidth == 800 && screenHeight == 480)
				|| (screenWidth == 480 && screenHeight == 800)) {
			deviceProfile = 3;
		} else {
			// Pick the profile whose reference size is closest to the screen, in either orientation.
			int w = Math.max(screenWidth, screenHeight);
			int h = Math.min(screenWidth, screenHeight);
			int widthDifference[] = new int[10];
			int heightDifference[] = new int[10];
			widthDifference[2] = Math.abs(480 - w);
			heightDifference[2] = Math.abs(320 - h);
			widthDifference[1] = Math.abs(320 - w);
			heightDifference[1] = Math.abs(240 - h);
			widthDifference[3] = Math.abs(800 - w);
			heightDifference[3] = Math.abs(480 - h);
			// Distance is the sum of the width and height gaps. Strict less-than keeps profile 2
			// over profile 1 on a tie, and keeps that winner over profile 3 on a tie. Example,
			// 1024 by 600: profile 2 scores 544 + 280 = 824, profile 1 scores 704 + 360 = 1064 and
			// loses, and profile 3 scores 224 + 120 = 344 and wins.
			int minDiff = widthDifference[2] + heightDifference[2];
			int minProfile;
			int diff = widthDifference[1] + heightDifference[1];
			if (diff < minDiff) {
				minDiff = diff;
				minProfile = 1;
			} else {
				minProfile = 2;
			}

			diff = widthDifference[3] + heightDifference[3];
			if (diff < minDiff) {
				minProfile = 3;
			}
			System.out.println("DeviceSelected:" + minProfile);

			deviceProfile = minProfile;
		}
		sdkVersion = Build.VERSION.SDK_INT;
		new ImageLoader(deviceProfile);
		fontRenderer = new FontRenderer(this);
		currentLevel = 1;
		unlockedLevels = 1;
		musicEnabled = 100;

		activityRef = this;
		checkinButton = ImageLoader.loadBitmap("heyzap_checkin_button.png",
				this 
				); 

		// Saved values replace the defaults set at the top of onCreate, so those defaults apply
		// only to keys never saved.
		SharedPreferences scores = getPreferences(0);
		unlockedLevels = scores.getInt("unlockedLevels", 1);
		playerName = scores.getString("inputName", "Player");
		topName = scores.getString("topName", "CuteBird");
		topScore = scores.getInt("topScore", 100);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Up to 10 sounds can play at once on the music stream, the same stream the volume keys
		// were set to govern above.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		selectSoundId = soundPool.load(this, R.raw.select, 1);
		adView = new MiteRixAdView(this);
		AdBannerView adOverlay = new AdBannerView(this);

		// The dialog is not cancelable, so the back key does not dismiss the ad.
		adDialog = new Dialog(this);
		adDialog.setCancelable(false);
		adDialog.setTitle("Advertisement");
		adDialog.setContentView(adView);
		adDialog.addContentView(adOverlay, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The level-end sequences post string messages such as setNameBox and showAd to this
		// handler.
		messageHandler = new MessageHandler(this);
		this.menuView = new MenuView2(this);
		setContentView(this.menuView);
	}

	/**
	 * Serves both the Yes and No buttons of confirmQuit.
	 */
	DialogInterface.OnClickListener quitListener = new ExitDialogListener(this) ; 


	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	System.out.println("destroyed");
    }
	@Override
    protected void onPause() {
    	super.onPause();
    	
    	// Only the first non-null game view is handled. Profile 2's and profile 3's views are
    	// paused and profile 1's opens its menu.
    	if (gameView2 != null) {
			gameView2.pauseGame();
		} else if (gameView3 != null) {
			gameView3.openMenu();
		} else if (gameView4 != null) {
			gameView4.pauseGame();
		}

    	// unlockedLevels is written on every pause, while the record score and name are written
    	// when they change.
    	SharedPreferences scores = getPreferences(0);
    	scores.edit().putInt("unlockedLevels", unlockedLevels).commit();
        
        // On finishing, the process is killed after the save above, so no static field carries
        // over into the next launch.
        if (isFinishing()) {
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);        	
        }
    }
	@Override
    protected void onResume() {
    	super.onResume();
    	// Mirrors onPause: the same view is chosen, and profile 1's view resumes from the menu
    	// opened there.
    	if (gameView2 != null) {
			gameView2.resumeGame();
		} else if (gameView3 != null) {
			gameView3.resumeFromMenu();
		} else if (gameView4 != null) {
			gameView4.resumeGame();
		}
    }
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, and opens the reward screen whenever an intent is returned.
		PocketChange.initialize(this,
				"YOUR_POCKETCHANGE_APP_KEY");
		Intent i = PocketChange.getDisplayRewardIntent();
		if (!(i == null)) {
			startActivity(i);
		}
	}

	FontRenderer fontRenderer;

	boolean sharing;
	
	/**
	 * A new MenuView2 is built on each call. If building it fails, the exception is swallowed and
	 * the current screen stays.
	 */
	public final void showMenu() {
		try {
			menuView = new MenuView2(this);
			setContentView(menuView);
		} catch (Exception e) {
		}
	}

	/**
	 * This method is used for storage of integer values in the permanent
	 * storage.
	 * @param key
	 * @param value
	 */
	public final void saveInt(String key, int value) {

		try {
			SharedPreferences scores = getPreferences(0);
			SharedPreferences.Editor editorObj = scores.edit();
			editorObj.putInt(key, value);
			editorObj.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * This method is used for storage of string values in the permanent
	 * storage.
	 * @param key
	 * @param value
	 */
	public final void saveString(String key, String value) {

		try {
			SharedPreferences scores = getPreferences(0);
			SharedPreferences.Editor editorObj = scores.edit();
			editorObj.putString(key, value);
			editorObj.commit();
		} catch (Exception e) {

		}
	}

	HighScoreView scoreView;
	Bitmap checkinButton;
	GameView2 gameView2;
	GameView3 gameView3;
	GameView4 gameView4;
	MenuView2 menuView;
	/**
	 * Drops the score screen's bitmaps before returning to the menu. If scoreView is null the
	 * exception is printed and the menu is still shown.
	 */
	public final void closeScoreScreen() {
		try {
			scoreView.background = null;
			scoreView.backButton = null;
			scoreView.yesButton = null;
			scoreView.noButton = null;
			scoreView.connText = null;
			scoreView.retryText = null;
			System.gc();
		} catch (Exception e) {
			System.out.println(e);
		}

		showMenu();
	}

	/**
	 * Stops the game view for the current profile and drops its engine, level sprites, frame sets
	 * and pause bitmaps so System.gc can reclaim them. An exception partway, such as a null view,
	 * is printed and leaves the later references set, but the menu is still shown.
	 */
	public final void resetToMenu() {

		try {
			if (deviceProfile == 2) {
				gameView2.running = false;
				GameView.playing = false;
				GameView.releaseLevel();
				GameView.bgLayer2 = null;
				GameView.bgLayer1 = null;
				GameView.mapLoader.bird1Frames = null;
				GameView.mapLoader.bird2Frames = null;
				GameView.mapLoader.bird3Frames = null;
				GameView.mapLoader.bird4Frames = null;
				GameView.mapLoader.bird5Frames = null;
				GameView.mapLoader.missileFrames = null;
				GameView.mapLoader.shieldIcons = null;
				GameView.mapLoader.rocketIcons = null;
				GameView.mapLoader.heartFrames = null;
				GameView.player = null;
				GameView2.engine = null;

				gameView2.pauseBitmap = null;
				gameView2.pauseMenuBitmap = null;
				gameView2 = null;

			} else if (deviceProfile == 1) {
				gameView3.running = false;
				GameView3.engine.playing = false;
				GameView3.engine.clearWorld();
				GameView3.engine.bgLayer2 = null;
				GameView3.engine.bgLayer1 = null;
				GameView3.engine.assets.bird1Frames = null;
				GameView3.engine.assets.bird2Frames = null;
				GameView3.engine.assets.bird3Frames = null;
				GameView3.engine.assets.bird4Frames = null;
				GameView3.engine.assets.bird5Frames = null;
				GameView3.engine.assets.missileFrames = null;
				GameView3.engine.assets.shieldIcons = null;
				GameView3.engine.assets.rocketIcons = null;
				GameView3.engine.assets.heartFrames = null;
				GameView3.engine.bird = null;
				GameView3.engine = null;

				gameView3.pauseImage = null;
				gameView3.pauseMenuImage = null;
				gameView3 = null;

			} else if (deviceProfile == 3) {
				gameView4.running = false;
				GameView4.gameState.playing = false;
				GameView4.gameState.clearWorld();
				GameView4.gameState.bgLayer2 = null;
				GameView4.gameState.bgLayer1 = null;
				GameView4.gameState.assets.bird1Frames = null;
				GameView4.gameState.assets.bird2Frames = null;
				GameView4.gameState.assets.bird3Frames = null;
				GameView4.gameState.assets.bird4Frames = null;
				GameView4.gameState.assets.bird5Frames = null;
				GameView4.gameState.assets.missileFrames = null;
				GameView4.gameState.assets.shieldIcons = null;
				GameView4.gameState.assets.rocketIcons = null;
				GameView4.gameState.assets.heartFrames = null;
				GameView4.gameState.bird = null;
				GameView4.gameState = null;
				gameView4.pauseBitmap = null;
				gameView4.pauseMenuBitmap = null;
				gameView4 = null;

			}
			System.gc();
		} catch (Exception e) {
			System.out.println(e);
		}

		showMenu();

	}

	/**
	 * Same teardown of the level select as in showGameView, but it returns to the menu.
	 */
	public final void closeLevelSelect() {
		try {
			levelSelectView.backButton = null;
			levelSelectView.background = null;
			levelSelectView.lockedImage = null;
			levelSelectView.shieldImage = null;
			levelSelectView = null;
			System.gc();
		} catch (Exception e) {
			System.out.println(e);
		}
		 showMenu();

	}

	MenuView levelSelectView;

	/**
	 * Frees the main menu's bitmaps before building the level select, so both sets are not
	 * held at once.
	 */
	public final void showLevelSelect() {
		try {
			menuView.backButtonBitmap = null;
			menuView.aboutBitmap = null;
			menuView.leftFootBitmap = null;
			menuView.menuBitmap = null;
			menuView.noSoundBitmap = null;
			menuView.rightFootBitmap = null;
			menuView.animThread = null;
			menuView = null;
			System.gc();
		} catch (Exception e) {
			System.out.println(e);
		}
		System.gc();
		try {
			this.levelSelectView = new MenuView(this);
			setContentView(this.levelSelectView);

		} catch (Exception e) {
			System.out.println(e);
		}

	}

	/**
	 * Drops the level select, then builds the game view for the current profile. A profile outside
	 * 1..3 leaves the content unchanged.
	 */
	public final void showGameView() {

		try {
			levelSelectView.backButton = null;
			levelSelectView.background = null;
			levelSelectView.lockedImage = null;
			levelSelectView.shieldImage = null;
			levelSelectView = null;
			System.gc();
		} catch (Exception e) {
			System.out.println(e);
		}
		System.gc();

		// Any musicEnabled value other than zero starts the game with music.
		boolean isMusicEnabled = true;
		if (musicEnabled == 0) {
			isMusicEnabled = false;
		}

		if (deviceProfile == 2) {
			gameView2 = new GameView2(this, isMusicEnabled);
			setContentView(this.gameView2);

		} else if (deviceProfile == 1) {
			gameView3 = new GameView3(this, isMusicEnabled);
			setContentView(this.gameView3);

		} else if (deviceProfile == 3) {
			gameView4 = new GameView4(this, isMusicEnabled);
			setContentView(this.gameView4);

		}

	}

	public final void confirmQuit() {
		new AlertDialog.Builder(this)
				.setMessage("Are you sure to quit?")
				.setPositiveButton("Yes", quitListener)
				.setNegativeButton("No", quitListener).show();
	}

	SoundPool soundPool;
	MediaPlayer musicPlayer;
	int deadSoundId;

	/**
	 * Each call loads the sound again and overwrites deadSoundId with the new id.
	 */
	public final int loadDeadSound() {
		deadSoundId = soundPool.load(this, R.raw.dead, 1);
		return deadSoundId;
	}

	public final void showHiscoreDialog() {

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("Hi-score");
		b.setMessage("Enter name:");
		final EditText input = new EditText(this);
		// Names are capped at 8 characters. The dialog can't be cancelled, so it closes only
		// through Ok.
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		b.setView(input);
		b.setCancelable(false);
		b.setPositiveButton("Ok", new NameDialogListener(this, input));

		b.show();

	}

	public final void showScoreScreen() {
		try {
			scoreView = new HighScoreView(this);
			setContentView(scoreView);
		} catch (Exception e) {
			System.out.println(e);
		}

	}

	int selectSoundId;

	/**
	 * Start playing the menu music through the speaker.
	 */
	public final void startMusic() {
		if (musicEnabled != 0) {
			// A new looping player is created on each call and starts at musicPosition, which
			// onCreate sets to 0.
			musicPlayer = MediaPlayer.create(this, R.raw.music);
			if (!musicPlayer.isPlaying()) {
				musicPlayer.setLooping(true);
				musicPlayer.seekTo(musicPosition);
				musicPlayer.start();

			}
		}
	}

	/**
	 * Stop playing the music being currently played through the speaker.
	 */
	public final void stopMusic() {

		// Acts only when music is enabled. A released player can't be restarted, so startMusic
		// builds a new one.
		if (musicEnabled != 0 && musicPlayer != null) {
			musicPlayer.stop();
			musicPlayer.release();

		}
	}

	/**
	 * Returns 0 before any player has been created.
	 */
	public final int getMusicPosition() {
		if (musicPlayer != null) {
			return musicPlayer.getCurrentPosition();
		} else
			return 0;
	}

	MiteRixAdView adView;
	Dialog adDialog;

}
