/*
 * Draws a game laid out at a fixed 320x240 size onto a SurfaceView, scaled to the real screen, and
 * routes key and touch input through one integer state that picks which screen is shown. The
 * constructor starts a thread whose run() shows a loading screen, resets SmallScreenGame's static
 * fields for the chosen level and then loops, drawing and advancing a frame only while
 * SmallScreenGame.playing is true. Input handlers change state, redraw and playing, and menu
 * screens are painted directly by drawFrame(). resumeFromMenu() instead hands its repaint to the
 * game thread through the two RESUME_ values. canvas, state and several flags are static and
 * shared between the UI thread, the game thread and the engine.
 */
package com.alsalio.cutebird;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * SurfaceView that runs its own game thread and keeps the current screen in the static state
 * field. Key codes, touch taps and the game loop all move between screens by writing state, redraw
 * and SmallScreenGame.playing.
 */
final class GameView3 extends SurfaceView implements View.OnKeyListener, View.OnTouchListener, Runnable {

	Context context;

	/**
	 * Shared by drawFrame(), refreshSurface() and the game loop; resumeFromMenu() treats a
	 * non-null value as a sign that a canvas has been locked at least once.
	 */
	static Canvas canvas;
	static boolean ready;
	boolean pending;
	/**
	 * While true, key code -7 does not open the pause menu; restartGame() clears it.
	 */
	boolean keyLocked;
	/**
	 * Chooses the pause menu action run by key codes -10, -6 and -5: 0 resumes, 1 resets to the
	 * stats screen, 2 ends on the game-over screen.
	 */
	int menuChoice;
	String label;
	Bitmap pauseImage;
	boolean running = false;

	Bitmap pauseMenuImage;
	boolean hidden;
	/**
	 * Current screen: one of the constants below, or -1 until the game thread first sets
	 * LOADING_SCREEN.
	 */
	static int state;
	/**
	 * Read only on the stats and clear-stats screens, where it is compared against 0 and
	 * CONGRATS_SCREEN.
	 */
	static int subState;

	static int screenWidth;
	static int screenHeight;
	/**
	 * True on screens where onTouch sends any tap to handleKey(53); false during play and on the
	 * pause menu.
	 */
	static boolean redraw;
	static GameMIDlet midlet;
	static GameMIDlet midletRef;
	SurfaceHolder surfaceHolder;

	boolean resumed;

	/**
	 * Set while a loading sequence runs between screens; handleKey and onTouch drop input while it
	 * is true.
	 */
	static boolean transitioning;

	/**
	 * onKey compares state against the literal 0, so this value also selects the back-key path
	 * there.
	 */
	public static final int PLAY_SCREEN = 0;

	public static final int PAUSE_MENU = 201;
	public static final int LOADING_SCREEN = 202;
	public static final int INSTRUCTION_SCREEN = 209;
	public static final int STATS_SCREEN = 207;
	public static final int GAMEOVER_SCREEN = 203;
	public static final int CONGRATS_SCREEN = 211;

	public static final int CLEARSTATS = 208;
	public static final int CONTINUE = 204;
	/**
	 * Set by resumeFromMenu() and consumed by the game loop, which turns them back into PAUSE_MENU
	 * or GAMEOVER_SCREEN.
	 */
	public static final int RESUME_FROM_PAUSE_MENU = 1234;
	public static final int RESUME_FROM_GAME_OVER = 5678;
	Thread gameThread;
	static SmallScreenGame engine;

	public GameView3(Context context, boolean firstTime) {
		super(context);
		setOnTouchListener(this);
		setOnKeyListener(this);
		setFocusableInTouchMode(true);
		requestFocus();
		surfaceHolder = getHolder();
		this.context = context;
		
		try {
			transitioning = false;

			// The logical size that touch scaling and the drawing matrix divide by.
			screenWidth = 320;
			screenHeight = 240;

			state = -1;
			label = "";
			pending = false;
			keyLocked = false;
			hidden = false;

			ready = false;

			redraw = false;
			pauseMenuImage = ImageLoader.loadBitmap("pauseMenu.png", context);
			pauseImage = ImageLoader.loadBitmap("pause.png", context);
			// Passed on to engine.initialize() when run() starts.
			resumed = firstTime;

			running = true;

			// The context must be a GameMIDlet; otherwise the cast throws, the catch below
			// swallows it, and neither the engine nor the thread is created.
			midletRef = (GameMIDlet) context;
			
			midlet = midletRef;
		
		engine = new SmallScreenGame(midlet);
		this.menuChoice = 0;
		
			gameThread = new Thread(this);
			gameThread.start();
		} catch (Exception e3) {
		}
	} 
	

	
	/**
	 * Screen-specific branches run first. The instruction and clear-stats branches always return.
	 * The stats screen returns on subState 0 and otherwise falls through. After game over or
	 * congrats, control also reaches the key switch below with the same code.
	 */
	private void handleKey(final int eventKeyCode) {
		int keyCode = eventKeyCode;
		if (transitioning || state == LOADING_SCREEN) {
			return;
		}

		if (state == INSTRUCTION_SCREEN) {
			state = STATS_SCREEN;
			redraw = true;
			subState = 0;
			
			drawFrame();
			return;

		} else if (state == STATS_SCREEN) {
			// While the ad dialog is showing, keys on the stats screen are ignored.
			if (midletRef.adDialog.isShowing()) {
				return;
			}
			switch (subState) {
			case 0:
				// PLAY_SCREEN with playing true lets the game loop start drawing play again.
				state = GameView3.PLAY_SCREEN;
				redraw = false;
				
				
				 SmallScreenGame.playing = true;
				return;
			default:
				break;
			}

		}

		else if (state == CLEARSTATS) {
			switch (subState) {
			case 0:
				// transitioning is raised before the 2 s sleep so taps arriving meanwhile are
				// dropped. The sleep blocks the calling thread, which for touch input is the UI
				// thread.
				transitioning = true;
				state = GameView3.LOADING_SCREEN;
				redraw = true;
				
				drawFrame();

				
				
				try {
					Thread.sleep(2000L);
				} catch (Exception se) {

				} 

				state = GameView3.STATS_SCREEN;
				redraw = true;
				subState = 0;
				drawFrame();
				transitioning = false;
				if(midletRef.adView.isHideWhenEmpty()){
					midletRef.adView.refreshAd();
					return;
				}
				midletRef.adDialog.show();
				return;

			// Matches when subState equals the CONGRATS_SCREEN value, not on a separate flag.
			case CONGRATS_SCREEN:
				state = CONGRATS_SCREEN;
				redraw = true;
				
				drawFrame();

				return;
			default:

				return;
			}

		} else if (state == GAMEOVER_SCREEN || state == CONGRATS_SCREEN) {

			// Raises unlockedLevels to the level just played and never lowers it: 3 unlocked after
			// level 5 becomes 5, after level 2 stays 3.
			if (midletRef.unlockedLevels < SmallScreenGame.levelNumber) {
				midletRef.unlockedLevels = SmallScreenGame.levelNumber;
			}

			transitioning = true;
			midletRef.resetToMenu();

			pending = false;
		}

		try {
			switch (keyCode) {
			// All three codes act as select: they pause while playing, or run menuChoice when
			// already on the pause menu.
			case -10:
			case -6:
			case -5:
				if (SmallScreenGame.playing) {
					 SmallScreenGame.playing = false;
					state = PAUSE_MENU;
					redraw = false;
					
					drawFrame();
				} else if (state == PAUSE_MENU) {

					switch (menuChoice) {
					// Resuming needs no drawFrame(); the loop starts drawing again once playing is
					// true.
					case 0:
						 SmallScreenGame.playing = true;
						GameView3.state = PLAY_SCREEN;
						redraw = false;

						break;

					case 1:
						// Both the loading frame and the stats frame are drawn from this thread,
						// since playing is already false here and the loop is only sleeping.
						transitioning = true;
						state = GameView3.LOADING_SCREEN;
						redraw = true;
						
						drawFrame();
						
						SmallScreenGame.resetGame();
						state = GameView3.STATS_SCREEN;
						redraw = true;
						subState = 0;
						
						
						drawFrame();
						transitioning = false;

						break;

					case 2:
						
						
						 SmallScreenGame.hitFlag = true;
						state = GAMEOVER_SCREEN;
						redraw = true;
						
						
						drawFrame();
						// Show ad on handler message
						Message msgObj = Message.obtain();
						msgObj.obj = "showAd";
						midletRef.messageHandler.sendMessage(msgObj);

						break;

					default:
						break;
					}
				}

				break;

			default:
				// -7 pauses only while playing and not locked; onKey's back key and the top-left
				// tap both send it.
				if (!keyLocked && keyCode == -7 && SmallScreenGame.playing) {
					 SmallScreenGame.playing = false;
					state = PAUSE_MENU;
					redraw = false;
					drawFrame();
				}
				break;
			}
		} catch (Exception e2) {
		}
	}

	/**
	 * Only prints a marker; the game keeps running.
	 */
	public static void quitWithError() {
		System.out.println("ErrorQuit");
	}

	/**
	 * Maps the state to a screen name for CompactScreenPainter. PLAY_SCREEN, the RESUME_ values
	 * and -1 fall into default and paint nothing.
	 */
	private void drawStateScreen() {
		switch (state) {
		case PAUSE_MENU:
			CompactScreenPainter.drawScreen("pause menu", context);
			break;

		case LOADING_SCREEN:
			CompactScreenPainter.drawScreen("loading", context);
			break;

		case STATS_SCREEN:
			CompactScreenPainter.drawScreen("stats", context);

			break;

		case GAMEOVER_SCREEN:
			CompactScreenPainter.drawScreen("gameover", context);
			break;

		case CONTINUE:
			CompactScreenPainter.drawScreen("continue", context);
			break;

		case CONGRATS_SCREEN:
			CompactScreenPainter.drawScreen("congrats", context);
			break;

		case CLEARSTATS:
			CompactScreenPainter.drawScreen("clearstats", context);
			break;

		case INSTRUCTION_SCREEN:
			CompactScreenPainter.drawScreen("instructions", context);
			break;

		default:
			break;
		}

	}

	/**
	 * Scales the 320x240 layout to the real screen: a 640x480 screen gives a factor of 2 on both
	 * axes. It polls every 300 ms until the surface is valid, so calling it before the surface
	 * exists blocks the caller.
	 */
	private void drawFrame() {

		Matrix matrix = new Matrix();
		matrix.preScale(midletRef.screenWidth / 320.0F, midletRef.screenHeight / 240.0F);
		while (!surfaceHolder.getSurface().isValid()) {
			try {
				Thread.sleep(300L);
			} catch (Exception e2) {

			}

		}

		canvas = surfaceHolder.lockCanvas();

		canvas.setMatrix(matrix);
		drawStateScreen();

		surfaceHolder.unlockCanvasAndPost(canvas);

	}

	/**
	 * Holds the calling thread for 1 s after the reset. Play restarts only when playing is set
	 * last.
	 */
	private void restartGame() {
		// Clearing keyLocked lets -7 pause again in the new run.
		keyLocked = false;

		state = LOADING_SCREEN;
		redraw = true;
		
		
		drawFrame();
		SmallScreenGame.resetGame();
		// state is PLAY_SCREEN during the 1 s wait while playing is still false, so the loop keeps
		// sleeping and the loading image stays on screen.
		state = PLAY_SCREEN;
		redraw = false;
		
		try {
			Thread.sleep(1000L);
		} catch (Exception e3) {
		}
		
		SmallScreenGame.playing = true;
	}

	/**
	 * Once a canvas exists, sets a RESUME_ state with playing true; the loop then repaints the
	 * screen once and clears playing again, so play itself stays stopped. Without a canvas, it
	 * draws the screen directly.
	 */
	public final void resumeFromMenu() {
		if (state == PAUSE_MENU) {
			if (canvas != null) {
				state = RESUME_FROM_PAUSE_MENU;
				
				SmallScreenGame.playing = true;
			} else {
				drawFrame();
			}
		} else if (state == GAMEOVER_SCREEN) {

			if (midletRef.sharing) {

				// Clearing sharing lets openMenu() leave the game-over screen again.
				midletRef.sharing = false;
			}
			if (canvas != null) {
				state = RESUME_FROM_GAME_OVER;
				
				
				SmallScreenGame.playing = true;
			} else {
				drawFrame();
			}
		}
	}

	/**
	 * During play it pauses and draws the pause menu. On other screens, including game over while
	 * a share is pending, it does nothing.
	 */
	public final void openMenu() {

		// On game over, a menu request returns to the menu only while no share is pending.
		if (state == GAMEOVER_SCREEN && !midletRef.sharing) {
			midletRef.resetToMenu();
		} else if (state == PLAY_SCREEN) {
			 SmallScreenGame.playing = false;
			state = PAUSE_MENU;
			redraw = false;
			
			drawFrame();
		}
	}

	/**
	 * Paints the state, posts the held canvas, then locks a fresh one and scales it. The caller
	 * must already hold a locked canvas and is left holding the new one.
	 */
	public final void refreshSurface() {
		Matrix matrix = new Matrix();
		matrix.preScale(midletRef.screenWidth / 320.0F, midletRef.screenHeight / 240.0F);
		
		
		drawStateScreen();

		surfaceHolder.unlockCanvasAndPost(canvas);
		canvas = surfaceHolder.lockCanvas();
		
		canvas.setMatrix(matrix);
	}

	public final void refreshLabel() {
		drawStateScreen();
	}

	/**
	 * Handles only the back key (code 4, KeyEvent.KEYCODE_BACK) on key down. During play it sends
	 * -7 to pause; elsewhere it plays the select sound when music is on and returns to the menu.
	 * Other keys return false, so the system handles them.
	 */
	@Override
	public final boolean onKey(final View view, final int keyCode,
			final KeyEvent keyEvent) {
		switch (keyEvent.getAction()) {
		case KeyEvent.ACTION_DOWN:
			if (keyEvent.getKeyCode() == 4) {
				if (state == 0) {
					handleKey(-7);
				}

				else {
					if (GameMIDlet.musicEnabled != 0) {
						midletRef.soundPool.play(midletRef.selectSoundId, 1.0F,
								1.0F, 0, 0, 1.0F);
					}
					midletRef.resetToMenu();
				}
				return true;
			}
			break;

		default:
			break;
		}

		return false;
	}

	/**
	 * Touch-down dispatches on state: button areas on the clear-stats, game-over and pause
	 * screens; any tap on redraw screens; and during play a top-left pause box or a flap. Case 0
	 * has no break, so every event, moves and ups included, then sleeps 50 ms before returning
	 * true.
	 */
	@Override
	public final boolean onTouch(final View view, final MotionEvent motionEvent) {
		final int x = (int) motionEvent.getX();
		final int y = (int) motionEvent.getY();
		switch (motionEvent.getAction()) {
		case 0:
			
			// Divides by the ratio of real to profile size: with a 640-pixel-wide screen and a
			// profile width of 320, x = 400 becomes 200.
			int scaledX = (int) ((float) x / ((float) midletRef.screenWidth / (float)
					GameMIDlet.screenWidthForProfile()));
			int scaledY = (int) ((float) y / ((float) midletRef.screenHeight / (float)
					GameMIDlet.screenHeightForProfile()));

			if (transitioning) {
				break;
			}

			if (state == CLEARSTATS) {
				// The top-left 130x60 area shares the cleared level. Anything else sends key 53,
				// which the clear-stats branch of handleKey resolves by subState.
				if (scaledX <= 130 && scaledY <= 60) {
					
					com.heyzap.sdk.l.a(midletRef,
							"Hey, I just cleared Level "+SmallScreenGame.levelNumber+". :)");

					if (GameMIDlet.musicEnabled != 0) {
						midletRef.soundPool
								.play(midletRef.selectSoundId, 1.0F, 1.0F, 0,
										0, 1.0F);
					}
				} else {
					handleKey(53);
					
					if (GameMIDlet.musicEnabled != 0) {
						midletRef.soundPool
								.play(midletRef.selectSoundId, 1.0F, 1.0F, 0,
										0, 1.0F);
					}
				}
			} else if (state == GAMEOVER_SCREEN) {

				// Bottom-left goes to the menu, bottom-right restarts, the centre box shows high
				// scores, and the top-right shares the score.
				if ((scaledX) <= 50 && scaledY >= 200) {
					
					if (GameMIDlet.musicEnabled != 0) {
						midletRef.soundPool
								.play(midletRef.selectSoundId, 1.0F, 1.0F, 0,
										0, 1.0F);
					}
					midletRef.resetToMenu();
				} else if ((scaledX) >= 290 && scaledY >= 200) {
					// Runs restartGame(), including its 1 s sleep, on the UI thread.
					restartGame();
				} else if (scaledX >= 100 && scaledX <= 240 && scaledY >= 130
						&& scaledY <= 190) {

					midletRef.showHiscoreDialog();
				}

				else if ((scaledX) >= 227 && scaledY <= 50) {

					// sharing is set before the share call, so openMenu() stays on the game-over
					// screen until resumeFromMenu() clears it.
					midletRef.sharing = true;
					 com.heyzap.sdk.l.a(midletRef,
					"scored "+SmallScreenGame.score+" in CuteBird.");
				}
			}

			else if (redraw) {
				handleKey(53);
				if (GameMIDlet.musicEnabled != 0) {
					midletRef.soundPool
							.play(midletRef.selectSoundId, 1.0F, 1.0F, 0, 0,
									1.0F);
				}
			} else if (state == PAUSE_MENU) {

				// Rows by logical y: 50 to 90 resume, 90 to 125 restart, 125 to 170 quit to game
				// over. A y of exactly 90 or 125 goes to the earlier row.
				if (scaledY >= 50 && scaledY <= 90) {
					menuChoice = 0;
					handleKey(-5);
					if (GameMIDlet.musicEnabled != 0) {
						midletRef.soundPool.play(midletRef.selectSoundId, 1.0F,
								1.0F, 0, 0, 1.0F);
					}
					midletRef.startMusic();
				} else if (scaledY >= 90 && scaledY <= 125) {
					if (GameMIDlet.musicEnabled != 0) {
						midletRef.soundPool
								.play(midletRef.selectSoundId, 1.0F, 1.0F, 0,
										0, 1.0F);
					}
					restartGame();
				} else if (scaledY >= 125 && scaledY <= 170) {
					
					menuChoice = 2;
					handleKey(-5);
					
					if (GameMIDlet.musicEnabled != 0) {
						midletRef.soundPool
							.play(midletRef.selectSoundId, 1.0F, 1.0F, 0,0, 1.0F);
					}
					
				}
			} else {
				// Top-left corner opens the pause menu
				if (scaledX <= 50 && scaledY <= 50) {
					if (state == GameView3.PLAY_SCREEN) {
						
						handleKey(-7);

					}
				} else {
					// Any other tap lifts the bird unless it is dead or on a missile
					try {
						if (SmallScreenGame.playing
								&& SmallScreenGame.bird.state != 3
								&& SmallScreenGame.bird.state != 4) {
							// Outside state 2, a tap switches the bird to state 0. The offset of
							// -9 is then raised by 1 per frame by the loop, so the rise stops
							// after 9 frames and the fall caps at 4 after 13.
							ActorSprite bird = SmallScreenGame.bird;
							if (bird.state != 2) {
								bird.setState(0, false, 1);
							}
							bird.setOffset(0, -9);
						}
					} catch (Exception touchError) {
					}
				}
			}

		default:
			break;
		}

		try {
			Thread.sleep(50L);
		} catch (Exception e) {

		}

		return true;
	}

	/**
	 * Runs on gameThread: shows the loading screen, waits 1 s, initialises the engine, resets
	 * every SmallScreenGame field for a new level, builds the bird and the map, then loops while
	 * running is true.
	 */
	@Override
	public final void run() {

		try {
			try {
				state = LOADING_SCREEN;
				redraw = true;
				drawFrame();

				try {
					Thread.sleep(1000l);
				} catch (Exception se33) {

				}

				// The set-up below reads engine.context, engine.midlet and SmallScreenGame.world
				// after this call.
				engine.initialize(this, resumed,context);

				
				try {

					SmallScreenGame.shieldActive = false;

					SmallScreenGame.playing = true;
					SmallScreenGame.gravityOn = true;
					SmallScreenGame.hitFlag = false;
					SmallScreenGame.gameOverFlag = false;
					SmallScreenGame.levelCompleteFlag = false;
					SmallScreenGame.soundOn = false;

					SmallScreenGame.companionActive = false;

					SmallScreenGame.scrollX1 = 0;
					SmallScreenGame.scrollX2 = 0;
					SmallScreenGame.speedScale = 1;

					// The level comes from the activity's currentLevel and picks the map file, the
					// backgrounds and the scroll speeds below.
					SmallScreenGame.levelNumber = midletRef.currentLevel;

					SmallScreenGame.maxFallSpeed = 4;
					SmallScreenGame.stage = 1;

					SmallScreenGame.lives = 3;
					SmallScreenGame.coinCount = 0;
					SmallScreenGame.backgroundSet = 1;
					SmallScreenGame.gameState = new Position((byte) 0);
					SmallScreenGame.score = 0;

					Context context2 = engine.context;
					LevelEndSequenceAlt.endSequenceTask = new Node();
					LevelEndSequenceAlt.endSequenceTask.top = 0;
					LevelEndSequenceAlt.endSequenceTask.left = 0;
					LevelEndSequenceAlt.endSequenceTask.bottom = 0;
					LevelEndSequenceAlt.endSequenceTask.right = 0;
					LevelEndSequenceAlt.endSequenceTask.value = 0;
					LevelEndSequenceAlt.pendingFrames = 0;

					try {
						// Adds five animation rows in order: three frame sets from bird.png, then
						// bird_dead.png, then bird_on_missile.png. The missile row is 93 pixels
						// wide instead of 44.
						Animation2 birdAnimation = new Animation2(5);
						birdAnimation.addFrames(Animation2.splitFrames(
								ImageLoader.loadBitmap("bird.png", context2), 1, 2, 44,
								27), 200);
						birdAnimation.addFrames(Animation2.splitFrames(
								ImageLoader.loadBitmap("bird.png", context2), 1, 1, 44,
								27), 0);
						birdAnimation.addFrames(Animation2.splitFrames(
								ImageLoader.loadBitmap("bird.png", context2), 2, 1, 44,
								27), 100);
						birdAnimation.addFrames(Animation2.splitFrames(
								ImageLoader.loadBitmap("bird_dead.png", context2), 1,
								1, 44, 27), 0);
						birdAnimation.addFrames(Animation2.splitFrames(
								ImageLoader.loadBitmap("bird_on_missile.png", context2),
								1, 1, 93, 27), 0);
						// The bounds reach 200 beyond the world's top and bottom edges, so the
						// bird can pass the loop's exit limits of -20 and height - 10.
						Bounds rect = new Bounds(0, -200, SmallScreenGame.world.width,
								SmallScreenGame.world.height + 200);
						SmallScreenGame.bird = new ActorSprite(
								birdAnimation, 1, rect, 0, 99);

						SmallScreenGame.bird.setPosition(50, 100);
						SmallScreenGame.bird.setOffset(0, 0);
						SmallScreenGame.world
								.add(SmallScreenGame.bird);
						LevelEndSequenceAlt.endSequenceTask.left = SmallScreenGame.bird.bounds.left;
						LevelEndSequenceAlt.endSequenceTask.top = SmallScreenGame.bird.bounds.bottom - 16;
					} catch (Exception birdError) {
						System.out.println("errror:" + birdError);
					}

					SmallScreenGame.shieldImage = ImageLoader.loadBitmap(
							"shield.png", engine.context);
					SmallScreenGame.assets = new MapLayoutSmall(
							SmallScreenGame.world, engine.context);
					try {
						InputStream is = engine.context.getAssets().open(
								"map.dat");
						InputStreamReader isr = new InputStreamReader(is);

						// Reads only the first character and subtracts 48, the code of '0', so '7'
						// yields 7. If the file cannot be read, the world is flushed.
						SmallScreenGame.frameCounter = isr.read() - 48;
						isr.close();

					} catch (Exception error11) {

						System.out.println("cannot read map.dat" + error11);
						SmallScreenGame.world.flush();
					}

					boolean result = SmallScreenGame.assets
							.loadMap3("map" + SmallScreenGame.levelNumber
									+ ".dat");
					if (!result) {
						SmallScreenGame.world.flush();
					}
					// Levels above 4 reuse background sets: level 6 uses set 2.
					SmallScreenGame.backgroundSet = SmallScreenGame.levelNumber;
					
						if(SmallScreenGame.levelNumber>4){ 
							SmallScreenGame.backgroundSet=SmallScreenGame.levelNumber-4;
						}
					 
					
					SmallScreenGame.bgLayer1 = ImageLoader.loadBitmap("bg"
							+ SmallScreenGame.backgroundSet + "_u.png",
							engine.context);
					SmallScreenGame.bgLayer2 = ImageLoader.loadBitmap("bg"
							+ SmallScreenGame.backgroundSet + "_d.png",
							engine.context);

					// Only levels 1 to 4 set layer speeds and Y offsets; other levels keep
					// whatever values these fields already hold.
					switch (SmallScreenGame.levelNumber) {

					case 1:
						SmallScreenGame.speedScale = 1;
						SmallScreenGame.layer1Speed = 2;
						SmallScreenGame.layer2Speed = 4;
						SmallScreenGame.backgroundY1 = 0;
						SmallScreenGame.backgroundY2 = 225;
						break;
					case 2:
						SmallScreenGame.speedScale = 1;
						SmallScreenGame.layer1Speed = 2;
						SmallScreenGame.layer2Speed = 4;
						SmallScreenGame.backgroundY1 = 0;
						SmallScreenGame.backgroundY2 = 207;
						break;
					case 3:
						SmallScreenGame.speedScale = 1;
						SmallScreenGame.layer1Speed = 0;
						SmallScreenGame.layer2Speed = 3;
						SmallScreenGame.backgroundY1 = 0;
						SmallScreenGame.backgroundY2 = 58;
						break;
					case 4:
						SmallScreenGame.speedScale = 1;
						SmallScreenGame.layer1Speed = 0;
						SmallScreenGame.layer2Speed = 3;
						SmallScreenGame.backgroundY1 = 0;
						SmallScreenGame.backgroundY2 = 136;
						break;

					}

					SmallScreenGame.deadSoundId = engine.midlet
							.loadDeadSound();

					engine.midlet.musicPosition = 0;
					engine.midlet.startMusic();

				} catch (Exception e11) {
					System.out.println("main class" + e11);
				}
			} catch (Exception e1) {
				System.out.println("error:gamestart:" + e1);
			}

			// Play starts even if set-up threw, because these lines sit outside the inner try
			// blocks.
			state = PLAY_SCREEN;
			redraw = false;
			
		 SmallScreenGame.playing = true;
		} catch (Exception e1) {
			System.out.println("MyCanvasQVGA: Error 22309:" + e1);
		}

		try {
			Matrix matrix = new Matrix();
			matrix.preScale(midletRef.screenWidth / 320.0F, midletRef.screenHeight / 240.0F);
			
			// world.counter is treated as frames per second, so 25 gives a 40 ms budget. A counter
			// of 0 throws here, and the outer catch ends the thread before the loop starts.
			final int frameTime = 1000 / SmallScreenGame.world.counter;
			while (running) {
				final long frameStart = System.currentTimeMillis();

				// While playing is false the loop only sleeps, so a menu drawn by drawFrame stays on
				// screen.
				if (SmallScreenGame.playing) {
					// A new canvas is locked each frame, so engine.canvas is reassigned below
					// before the engine draws.
					canvas = surfaceHolder.lockCanvas();
					canvas.setMatrix(matrix);

					// Resume requests from resumeFromMenu() are completed on the game thread
					if (state == GameView3.RESUME_FROM_PAUSE_MENU) {
						// Restoring the menu state and clearing playing makes the next passes
						// skip drawing, so this frame stays visible.
						state = GameView3.PAUSE_MENU;
						SmallScreenGame.playing = false;
						SmallScreenGame.engine.drawStateScreen();
					} else if (state == GameView3.RESUME_FROM_GAME_OVER) {
						state = GameView3.GAMEOVER_SCREEN;
						SmallScreenGame.playing = false;
						SmallScreenGame.engine.drawStateScreen();
					}
					// play
					else {
						engine.canvas=canvas;
						
						// Raises offset.y by 1 per frame until it reaches maxFallSpeed, which
						// run() sets to 4.
						if (SmallScreenGame.gravityOn
								&& SmallScreenGame.bird.offset.y < SmallScreenGame.maxFallSpeed) {
							SmallScreenGame.bird.offset.y++;
						}
						// The two background layers scroll by their own per-frame speeds; the map
						// scrolls by speedScale.
						SmallScreenGame.scrollX1 += SmallScreenGame.layer1Speed;
						SmallScreenGame.scrollX2 += SmallScreenGame.layer2Speed;
						SmallScreenGame.assets.scroll(SmallScreenGame.speedScale);

						// Score grows by speedScale each frame: at 1 per frame and 40 ms frames,
						// that is 25 points per second.
						SmallScreenGame.score += SmallScreenGame.speedScale;

						// Drawing order is engine, tiles, shield, then the pause icon on top.
						engine.draw();
						SmallScreenGame.assets.drawTiles(
								SmallScreenGame.world.width,
								SmallScreenGame.world.height);

						if (SmallScreenGame.shieldActive) {
							Animation2.drawImage(engine.canvas,
									SmallScreenGame.shieldImage,
									SmallScreenGame.bird.bounds.left - 4,
									SmallScreenGame.bird.bounds.top - 8);
						}
						Animation2.drawImage(engine.canvas,
								SmallScreenGame.engine.pauseImage, 0, 0);

						SmallScreenGame.world.updateSprites();

						// Leaving the screen at the top or bottom, or running out of lives, ends the level
						if (SmallScreenGame.bird.bounds.top <= -20) {
							LevelEndSequenceAlt.runLevelEndSequenceAlt();
						}

						else if (SmallScreenGame.bird.bounds.top >= SmallScreenGame.world.height - 10) {
							LevelEndSequenceAlt.runLevelEndSequenceAlt();
						}
						// This check is not chained to the bounds checks, so one frame can run the
						// end sequence twice when the bird is out of bounds with no lives left.
						if (SmallScreenGame.lives <= 0) {
							LevelEndSequenceAlt.runLevelEndSequenceAlt();
						}
					}
					surfaceHolder.unlockCanvasAndPost(canvas);
				}

				// Sleeps for what remains of the frame budget; a 40 ms budget with 55 ms of work
				// gives -15, clamped to 1 ms.
				long sleepTime = frameTime - (System.currentTimeMillis() - frameStart);
				if (sleepTime <= 0L) {
					sleepTime = 1L;
				}
				try {
					Thread.sleep(sleepTime);
				} catch (Exception se44) {

				}

			}
		}

		catch (Exception loopError) {
			System.out.println("error:gameloop:" + loopError);
		}

	}

}
