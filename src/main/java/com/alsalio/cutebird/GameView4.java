/*
 * Runs a scrolling bird game on a SurfaceView. The constructor starts a thread whose run method
 * loads the level into LargeScreenGame's static fields and then loops, drawing a frame each period
 * while LargeScreenGame.playing is true. Touches and the back key arrive on the UI thread and
 * become key codes for handleKey, which moves screenState between play and the overlays and draws
 * each overlay once through drawFrame. Both threads share the static canvas, screenState,
 * overlayShown and the playing flag. An overlay stays on screen only because the loop stops
 * drawing once playing is false.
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
 * Game screen that draws on its own thread. screenState picks the overlay drawStateScreen draws: 0
 * is play, 201 pause menu, 202 loading, 203 game over, 207 stats, 208 clear stats, 209
 * instructions, 211 congrats. Key codes: -5, -6 and -10 select, -7 pauses, 53 stands for any tap.
 */
final class GameView4 extends SurfaceView implements
	View.OnKeyListener, View.OnTouchListener, Runnable {

	/**
	 * The game loop in run repeats while this is true.
	 */
	boolean running = false;
	SurfaceHolder holder;
	Context context;

	String message;
	boolean finished;
	boolean menuLocked;
	Bitmap pauseBitmap,pauseMenuBitmap;
	boolean introEnabled;
	int menuIndex;

	static boolean ready;
	static int designWidth;
	static int designHeight;
	/**
	 * Read by the game loop thread as well as the UI thread. Besides the overlay codes, resumeGame
	 * sets 1234 and 5678, and the loop turns them back into 201 and 203.
	 */
	static int screenState;
	/**
	 * Read only by handleKey for screens 207 and 208. Each transition into 207 resets it to 0.
	 */
	static int subState;

	/**
	 * Set while a loading screen is up, so handleKey and onTouch drop input until the work
	 * finishes.
	 */
	static boolean inputLocked;
	static GameMIDlet midlet;
	/**
	 * game and midlet refer to the same activity and are assigned together in the constructor.
	 */
	static GameMIDlet game;
	static LargeScreenGame gameState;
	/**
	 * Holds the canvas locked by whichever of drawFrame, rebuildCanvas or the game loop locked
	 * last. resumeGame tests it for null to decide whether to hand the redraw to the loop or draw
	 * directly.
	 */
	static Canvas canvas;

	Thread gameThread;
	/**
	 * True for overlays that take a tap anywhere. The pause menu keeps it false so onTouch can
	 * hit-test its rows.
	 */
	static boolean overlayShown;

	/**
	 * Registers for touch and key input and takes focus so onKey receives the back key. All setup
	 * sits in one try. If the context is not a GameMIDlet, the cast fails, the exception is
	 * swallowed and the game thread never starts.
	 */
	public GameView4(Context context, boolean introEnabled) {
		super(context);
		this.setOnTouchListener(this);
		this.setOnKeyListener(this);
		this.setFocusableInTouchMode(true);
		this.requestFocus();
		this.holder = this.getHolder();
		this.context=context;
		try{ 
			GameView4.inputLocked = false;
			// 800 by 480 is the design size that every drawing matrix scales from.
			GameView4.designWidth = 800;
			GameView4.designHeight = 480;
			GameView4.screenState = -1;
			this.message = "";
			this.finished = false;       
			this.menuLocked = false;
			this.paused=false;
			GameView4.ready = false;
			GameView4.overlayShown = false;
			pauseMenuBitmap = ImageLoader.loadBitmap("pauseMenu.png", context);
			pauseBitmap = ImageLoader.loadBitmap("pause.png",context);
			this.introEnabled = introEnabled;
			this.running = true;
			GameView4.midlet = GameView4.game = (GameMIDlet) this.context;
			gameState = new LargeScreenGame(midlet);
			this.menuIndex = 0;
			// The thread starts last, after gameState exists, because run calls
			// gameState.initialize almost at once.
			this.gameThread = new Thread(this);
			this.gameThread.start();
		} catch (Exception e) {}
	}
	boolean paused;

	/**
	 * Advances the screen state machine for a code from onKey or onTouch. Screens 209, 207 and 208
	 * are handled first and mostly return. Screens 203 and 211 return to the menu and then still
	 * fall through to the select and pause handling below, as 207 does when subState is not 0.
	 */
	private void handleKey(int keyCode)
	{

		// While a loading step holds the lock, keys are dropped rather than queued.
		if(inputLocked==true) return;
		if (screenState==202)
		{
			return;
		}
		if (screenState == 209) {
			screenState = 207;                    
			overlayShown= true;
			subState = 0;;
			drawFrame();
			return;
		} else if (screenState == 207) {
			// A tap is ignored while the ad dialog is showing, so play does not resume behind it.
			if (game.adDialog.isShowing()) {
				return;
			}
			switch (subState) {
			case 0: 
				// Once playing is set, the game loop's next frame draws over the stats screen.
				screenState = 0;
				overlayShown = false;
				LargeScreenGame.playing = true;           
				return;
			};
		} else if (screenState == 208) {
			switch (subState) {
			case 0: {

				// The loading screen stays up for 2 seconds on the calling thread, which is the UI
				// thread when called from onTouch. Input stays locked meanwhile, so repeated taps
				// are dropped.
				inputLocked=true;
				screenState = 202;
				overlayShown = true;
				drawFrame();

				try {Thread.sleep(2000);} catch (Exception e) {}

				screenState = 207;
				overlayShown = true;
				subState= 0;
				drawFrame();
				inputLocked=false;
				
				// If the ad view hides itself while empty, a new ad is requested; otherwise the ad
				// dialog is shown.
				if(game.adView.isHideWhenEmpty()==true)
					game.adView.refreshAd();
				else
					game.adDialog.show();
				return;
			}
			case 211: {
				screenState = 211;
				overlayShown = true;
				drawFrame();
				return;
			}
			default:
				return;
			}         

		} else if (screenState == 203
				|| screenState==211) {
			// Raises the unlocked level to the one just reached. For example, finishing level 3
			// with unlockedLevels at 2 sets it to 3.
			if(game.unlockedLevels<LargeScreenGame.levelNumber) 
				game.unlockedLevels=LargeScreenGame.levelNumber;
			inputLocked = true;
			game.resetToMenu();
			if(finished==true) {
				finished=false;
			}
		}


		try {
			// The select codes toggle. During play they open the pause menu; on the pause menu
			// they act on menuIndex, which onTouch sets before calling.
			if(keyCode==-5||keyCode==-6||keyCode==-10) {
				if (LargeScreenGame.playing==true) {
					LargeScreenGame.playing= false;
					screenState= 201;
					overlayShown = false;
					drawFrame(); 
				} else if (screenState == 201) {
					switch (menuIndex) {
					case 0: {
						screenState = 0;
						overlayShown = false;
						LargeScreenGame.playing= true;
						break;
					}
					case 1: {
						// Restart shows the loading screen, resets the game and then lands on the
						// stats screen, with input locked throughout.
						inputLocked = true;
						screenState = 202;
						overlayShown = true;
						drawFrame();
						LargeScreenGame.resetGame();
						screenState = 207;
						overlayShown = true;
						subState = 0;
						drawFrame();
						inputLocked = false;
						break;
					}
					case 2: {
						// Quitting marks the bird as hit, shows game over and posts a "showAd"
						// message, so the activity's handler does the ad work on its own thread.
						LargeScreenGame.hitFlag=true;
						screenState= 203;
						overlayShown = true;
						drawFrame();  
						Message msg = Message.obtain();
	        			msg.obj="showAd";
	        			game.messageHandler.sendMessage(msg);
						break;
					}
					};
				}
			} else if (!menuLocked && keyCode==-7 && LargeScreenGame.playing) {
				// -7 is the pause key. It acts only during play and while menuLocked is false.
				LargeScreenGame.playing= false;
				screenState= 201;
				overlayShown = false;
				drawFrame();
			}
		} catch (Exception e) {
		}
	}
	
	public static void errorQuit() {
		System.out.println("ErrorQuit");
	}

	/**
	 * Maps screenState to the overlay name passed to ScreenRenderer. State 0 and any unlisted
	 * state draw nothing, so play leaves the canvas as the loop drew it.
	 */
	private  void drawStateScreen() {
		switch(screenState) {
		case 201:ScreenRenderer.drawScreen("pause menu", context);
		break;
		case 202:ScreenRenderer.drawScreen("loading", context);
		break;
		case 203:ScreenRenderer.drawScreen("gameover", context);
		break;
		case 207:ScreenRenderer.drawScreen("stats", context);
		break;
		case 211:ScreenRenderer.drawScreen("congrats", context);
		break;
		case 208:ScreenRenderer.drawScreen("clearstats", context);
		break;
		case 204:ScreenRenderer.drawScreen("continue", context);
		break;
		case 209:ScreenRenderer.drawScreen("instructions", context);
		break;
		}
	} 
	
	
	/**
	 * Draws one overlay frame outside the game loop, scaled from 800x480 to the screen; a 1280x720
	 * screen gives factors of 1.6 and 1.5. It polls every 300 ms until the surface is valid,
	 * because no canvas can be locked before then. The locked canvas is stored in the static field
	 * before drawing.
	 */
	private void drawFrame() {
        Matrix matrix =new Matrix();
        matrix.preScale(game.screenWidth/800.0F, game.screenHeight/480.0F);
		 while(true){
	            if(holder.getSurface().isValid()){
	                break;
	            }
	            try{
	                Thread.sleep(300);
	            }catch(Exception ex){
	                
	            }
	        }
		 canvas = holder.lockCanvas();
		canvas.setMatrix(matrix);
		drawStateScreen();
		holder.unlockCanvasAndPost(GameView4.canvas); 
	}
	
	/**
	 * playing is set last, so the loop does not draw while the level is being reset.
	 */
	private void restartLevel() {
		// Unlocks the menu and shows the loading screen while the level resets. It then waits one
		// second on the calling thread before play resumes.
		this.menuLocked=false;
		screenState = 202;
		overlayShown = true;
		drawFrame();
		LargeScreenGame.resetGame();

		screenState = 0;
		overlayShown = false;
		try {Thread.sleep(1000);} catch (Exception e) {}
		LargeScreenGame.playing=true;
	}
	
	/**
	 * If a canvas exists, it sets a code that the game loop turns back into 201 or 203 on its next
	 * pass; the loop redraws that overlay once and clears playing again. With no canvas yet, it
	 * draws the overlay itself. Leaving game over also clears game.sharing, so a later pauseGame
	 * on game over returns to the menu.
	 */
	public final void resumeGame() {
		if (screenState== 201) {
			if(canvas!=null) {
				// the game loop redraws the pause menu
				screenState= 1234;
				LargeScreenGame.playing=true;
			} else drawFrame();
		} else if (screenState== 203) {
			if (game.sharing) {
				game.sharing=false;
			}
			if (canvas!=null) {
				// the game loop redraws the game over screen
				screenState= 5678;
				LargeScreenGame.playing=true;
			}  else drawFrame();      
		}
	}
	
	/**
	 * On game over it returns to the menu unless game.sharing is set, which the share tap on game
	 * over sets. During play it opens the pause menu.
	 */
	public final void pauseGame() {
		if (screenState== 203 && !game.sharing) {         
			game.resetToMenu();
		} else if (screenState == 0) {

			LargeScreenGame.playing= false;
			screenState= 201;
			overlayShown = false;
			drawFrame();            
		}
	}
	
	/**
	 * Draws the overlay on the canvas already held and posts it. It then locks a fresh canvas and
	 * scales it, leaving the static canvas locked for the next draw. It therefore needs canvas to
	 * hold a locked canvas when called.
	 */
	public final void rebuildCanvas() {
		Matrix matrix =new Matrix();
        matrix.preScale(game.screenWidth/800.0F, game.screenHeight/480.0F);
		
        drawStateScreen();
		holder.unlockCanvasAndPost(GameView4.canvas); 
		canvas = holder.lockCanvas();
		canvas.setMatrix(matrix);
	}

	/**
	 * Unlike drawFrame, it neither locks nor posts a canvas.
	 */
	public final void refreshScreen() {
		drawStateScreen();
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			if(event.getKeyCode()==KeyEvent.KEYCODE_BACK)
			{
				if(screenState==0)
					handleKey(-7);
				else{
					if(GameMIDlet.musicEnabled != 0)
						game.soundPool.play(game.selectSoundId, 1, 1, 0, 0, 1);
					game.resetToMenu();
				}
				ret=true;    
			}
			break;
		case KeyEvent.ACTION_UP:
			
			break;
		}
		return ret;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:  {
			// Converts screen pixels to the profile size that the hit boxes below use. For
			// example, with a profile width of 800 on a 1280-wide screen, a tap at x=640 becomes
			// 400.
			x = (int)(x/(game.screenWidth/(float)GameMIDlet.screenWidthForProfile()));
			y = (int)(y/(game.screenHeight/(float)GameMIDlet.screenHeightForProfile()));
			if (inputLocked==false) {                
				// Any tap outside the top-left 130 by 60 box counts as a key press with code 53.
				if (screenState == 208) {
					// share the cleared level
					if(x<=130&&y<=60) {
						com.heyzap.sdk.l.a(game, "Hey, I just cleared Level "+LargeScreenGame.levelNumber+". :)");
						if(GameMIDlet.musicEnabled !=0)
							game.soundPool.play(game.selectSoundId, 1, 1, 0, 0, 1);
					}else{
						handleKey(53); 
						if(GameMIDlet.musicEnabled !=0)
							game.soundPool.play(game.selectSoundId, 1, 1, 0, 0, 1);
					}
				} else if (screenState== 203) {
					// Game over hit boxes are bottom-left up to x=80, bottom-right from x=720, the
					// centre box, and the top-right corner from x=617. A tap anywhere else does
					// nothing.
					if(x<=80 &&y>=400) {
						// if home menu clicked
						if(GameMIDlet.musicEnabled !=0)
							game.soundPool.play(game.selectSoundId, 1, 1, 0, 0, 1);
						game.resetToMenu();  //return to home menu
					} else if (x>=720&&y>=400) {
						// if repeat clicked
						restartLevel();
					} else if (x>=240&&x<=640 &&y>=220 && y<=380) {
						// if high score clicked
						game.showHiscoreDialog();
					} else if (x>=617&&y<=90) {
						// share the score
						game.sharing=true;
						com.heyzap.sdk.l.a(game, "scored "+LargeScreenGame.score+" in CuteBird.");
					}
				} else { 
					// Overlays other than game over and clear stats accept a tap anywhere.
					if (overlayShown) {
						handleKey(53);
						if(GameMIDlet.musicEnabled !=0)
							game.soundPool.play(game.selectSoundId, 1, 1, 0, 0, 1);
					} else if (screenState == 201) {
						// Pause Menu
						if(y>=100 && y<=190) {
							// Pause rows split by y: 100–190 resumes, 190–270 restarts and 270–350
							// quits. At a shared edge the earlier row wins, so a tap at y=190
							// resumes.
							menuIndex=0;
							handleKey(-5);
							if(GameMIDlet.musicEnabled !=0)
								game.soundPool.play(game.selectSoundId, 1, 1, 0, 0, 1);
							game.startMusic();
						} else if (y>=190 && y<=270) {
							if(GameMIDlet.musicEnabled !=0)
								game.soundPool.play(game.selectSoundId, 1, 1, 0, 0, 1);
							
							// Restart calls restartLevel directly rather than handleKey with
							// menuIndex 1. The tap therefore goes straight back to play instead of
							// to the stats screen.
							restartLevel();
						} else if (y>=270 && y<=350) {
							menuIndex=2;
							handleKey(-5);
							if(GameMIDlet.musicEnabled !=0)
								game.soundPool.play(game.selectSoundId, 1, 1, 0, 0, 1);
						} 
						
					} else if (x<=90 && y<=70) {
						// pause button
						if (screenState==0) {
							handleKey(-7);
						}
					} else {
						try {
							// A tap in play sets the bird's offset.y to -12, unless its state is 3
							// or 4; state 2 is kept as it is. The loop then adds one per frame up
							// to maxFallSpeed, so offset.y is back at 0 after 12 frames and at the
							// cap of 9 after 21.
							if (LargeScreenGame.playing) {
								if (LargeScreenGame.bird.state!=3&&LargeScreenGame.bird.state!=4) {
									MovingSprite bird = LargeScreenGame.bird;
									if (bird.state!=2) {
										bird.setState(0,false,1);
									}
									bird.setOffset(0,-12);
								}
							}
						} catch (Exception e) {}
					}
				}

			}
			break;
		}
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// Every event, not only presses, holds the UI thread 50 ms before it is consumed.
		try {Thread.sleep(50);} catch (Exception e) {}
		return true;
	}

	@Override
	public final void run() {
		try {
			try {
				{
					// The loading screen is drawn first, so it stays up while the level is built
					// below.
					screenState= 202;
					overlayShown = true;
					drawFrame();

					try {Thread.sleep(1000);} catch (Exception e) {}
					gameState.initialize(this, this.introEnabled, context);
				}
				try {
					
					// Set the flags
					LargeScreenGame.shieldActive = false;
					// LargeScreenGame keeps game state in static fields, which persist from any
					// earlier run, so each one is reset here.
					LargeScreenGame.playing = true;
					LargeScreenGame.gravityOn = true;
					LargeScreenGame.hitFlag = false;
					LargeScreenGame.gameOverFlag = false;
					LargeScreenGame.levelCompleteFlag = false;
					LargeScreenGame.soundOn = false;
					LargeScreenGame.companionActive = false;

					// Set the scroll positions to zero
					LargeScreenGame.scrollX1 = 0;
					LargeScreenGame.scrollX2 = 0;

					// Speed scale
					LargeScreenGame.speedScale = 1;

					// Default scores
					LargeScreenGame.levelNumber = game.currentLevel;
					LargeScreenGame.maxFallSpeed = 9;
					LargeScreenGame.stage = 1;
					LargeScreenGame.lives = 3;
					LargeScreenGame.coinCount = 0;

					LargeScreenGame.backgroundSet = 1;
					LargeScreenGame.gameState = new Position((byte) 0);
					LargeScreenGame.score = 0;

					// Game over sequence etc!
					Context ctx = gameState.context;
					// The game over scene node starts at the origin with zero size and is moved to
					// the bird once the sprite exists.
					GameOverSequence.scene = new Node();
					GameOverSequence.scene.top = 0;
					GameOverSequence.scene.left = 0;
					GameOverSequence.scene.value = GameOverSequence.scene.right = 0;
					GameOverSequence.scene.bottom = 0;
					GameOverSequence.frameCount  = 0;
					try {
						// Load up the bird sprite animation
						Animation2 animation = new Animation2(5);
						animation.addFrames(
								Animation2.splitFrames(
										ImageLoader.loadBitmap("bird.png", ctx),
										1,
										2,
										114,
										71),
										200);
						animation.addFrames(
								Animation2.splitFrames(
										ImageLoader.loadBitmap("bird.png", ctx),
										1,
										1,
										114,
										71),
										0);
						animation.addFrames(
								Animation2.splitFrames(
										ImageLoader.loadBitmap("bird.png", ctx),
										2,
										1,
										114,
										71),
										100);

						animation.addFrames(
								Animation2.splitFrames(
										ImageLoader.loadBitmap("bird_dead.png", ctx),
										1,
										1,
										114,
										70),
										0);



						animation.addFrames(
								Animation2.splitFrames(
										ImageLoader.loadBitmap("bird_on_missile.png",ctx),
										1,
										1,
										210,
										62),
										0);

						// Create the sprite object and tie up the animation with it
						Bounds birdBounds = new Bounds(0, -200, LargeScreenGame.world.width, LargeScreenGame.world.height + 200);
						// The bounds extend 200 past the top and bottom of the world. The loop
						// ends the game sooner, at top <= -60 or within 30 of the bottom.
						LargeScreenGame.bird = new MovingSprite(
								animation,
								1,
								birdBounds,
								0, 99);
						LargeScreenGame.bird.setPosition(100, 150);
						LargeScreenGame.bird.setOffset(0, 0);

						// Add the sprite object to the world
						LargeScreenGame.world.add(LargeScreenGame.bird);
						// Anchor the scene node to the bird
						GameOverSequence.scene.left=LargeScreenGame.bird.bounds.left;
						GameOverSequence.scene.top = LargeScreenGame.bird.bounds.bottom - 16;
					} catch (Exception e) {
						System.out.println("errror:"+e);
					}           
					try {
						
						LargeScreenGame.shieldImage = ImageLoader.loadBitmap("shield1.png",gameState.context);

						// Load the tiles
						LargeScreenGame.assets = new MapLayoutLarge(
								LargeScreenGame.world,
								gameState.context);
						try {
							InputStream temp=gameState.context.getAssets().open("map.dat");
							InputStreamReader isr= new InputStreamReader(temp);
							// Only the first character of map.dat is read. Subtracting 48 turns an
							// ASCII digit into its value, so '3' becomes 3. If the read fails, the
							// world is flushed and loading continues.
							LargeScreenGame.frameCounter= isr.read()-48;
							isr.close();

						} catch (Exception e)
						{
							System.out.println("cannot read map.dat"+e);
							LargeScreenGame.world.flush();
						}
						// A level map that fails to load also flushes the world, but start-up goes
						// on.
						if (!LargeScreenGame.assets.loadMap4("map" + LargeScreenGame.levelNumber + ".dat")) {
							LargeScreenGame.world.flush();
						} 


						// Backgrounds cycle over four sets, so levels 5 to 8 use sets 1 to 4.
						LargeScreenGame.backgroundSet = LargeScreenGame.levelNumber;
						if (LargeScreenGame.backgroundSet > 4)
							LargeScreenGame.backgroundSet -= 4;

						// Load the background images
						LargeScreenGame.bgLayer1 =
								ImageLoader.loadBitmap("bg" + LargeScreenGame.backgroundSet + "_u.png", gameState.context);
						LargeScreenGame.bgLayer2 =
								ImageLoader.loadBitmap("bg" + LargeScreenGame.backgroundSet + "_d.png", gameState.context);

						// Set all the scrolling values
						switch (LargeScreenGame.levelNumber) {
						case 1: {
							LargeScreenGame.speedScale=1;
							LargeScreenGame.layer1Speed=5;
							LargeScreenGame.layer2Speed=12;
							LargeScreenGame.backgroundY1=0;
							LargeScreenGame.backgroundY2=452;
							break;
						}
						case 2: {
							LargeScreenGame.speedScale=1;
							LargeScreenGame.layer1Speed=5;
							LargeScreenGame.layer2Speed=12;
							LargeScreenGame.backgroundY1=0;
							LargeScreenGame.backgroundY2=417;
							break;
						}
						case 3: {
							LargeScreenGame.speedScale=1;
							LargeScreenGame.layer1Speed=0;
							LargeScreenGame.layer2Speed=5;
							LargeScreenGame.backgroundY1=0;
							LargeScreenGame.backgroundY2=139;
							break;
						}
						case 4: {
							LargeScreenGame.speedScale=1;
							LargeScreenGame.layer1Speed=0;
							LargeScreenGame.layer2Speed=8;
							LargeScreenGame.backgroundY1=0;
							LargeScreenGame.backgroundY2=285;
							break;
						}
						};

						LargeScreenGame.deadSoundId =  game.loadDeadSound();

						// Music restarts from the beginning for each level.
						midlet.musicPosition=0;
						midlet.startMusic();
							
					} catch (Exception e) {
						System.out.println("main class"+e);
					}
				} catch (Exception e) {System.out.println("main class"+e);}
			} catch (Exception e) {System.out.println("error:gamestart:"+e);}
			{
				// Play begins even if loading threw, because this block runs after every inner
				// catch.
				screenState= 0;
				overlayShown = false;
				LargeScreenGame.playing= true;        
			}
		} catch (Exception e) {System.out.println("MyCanvasWVGA: Error 22309:"+e);}

		try {
			Matrix matrix=new Matrix();;
			matrix.preScale(game.screenWidth/800.0F, game.screenHeight/480.0F);        
			// game loop
			long sleepTime;
			// The value is the frame period in milliseconds: a counter of 25 gives 40 ms per
			// frame.
			int fps=1000/ LargeScreenGame.world.counter;
			while (this.running) {
				long elapsed = System.currentTimeMillis();
				// playing true means the loop draws and advances the game. Overlays set it false
				// so their single frame stays on screen.
				if (LargeScreenGame.playing) {
					canvas = holder.lockCanvas();
					canvas.setMatrix(matrix);
					// Redraws the overlay chosen by resumeGame once on this locked canvas and
					// clears playing. After it is posted, the loop stops drawing.
					if (screenState== 1234) {
						screenState= 201;
						LargeScreenGame.playing = false;
						LargeScreenGame.engine.drawStateScreen();
					} else if (screenState== 5678) {
						screenState= 203;
						LargeScreenGame.playing= false;
						LargeScreenGame.engine.drawStateScreen();
					} else {
						// Otherwise the loop draws a game frame: gravity, layer and tile
						// scrolling, scoring, drawing, sprite updates, then the game over checks.
						gameState.canvas =canvas ;
						if (LargeScreenGame.gravityOn) {

							// The vertical offset grows by one per frame until it reaches
							// maxFallSpeed, which is 9 at start.
							if ( LargeScreenGame.bird.offset.y < LargeScreenGame.maxFallSpeed) {
								LargeScreenGame.bird.offset.y++;
							}
						}
						// Layer positions grow every frame without limit; level 1 adds 5 and 12.
						LargeScreenGame.scrollX1 += LargeScreenGame.layer1Speed;
						LargeScreenGame.scrollX2 += LargeScreenGame.layer2Speed;
						
						// Tiles scroll by twice speedScale, and the score grows by speedScale, so
						// at scale 1 the score counts frames.
						LargeScreenGame.assets.scroll(
								2 * LargeScreenGame.speedScale);
						LargeScreenGame.score += LargeScreenGame.speedScale;
				
						// and draw everything!
						gameState.draw();

						LargeScreenGame.assets.drawTiles(LargeScreenGame.world.width, LargeScreenGame.world.height);

				
						if (LargeScreenGame.shieldActive) {

							Animation2.drawImage(
									gameState.canvas, 
									LargeScreenGame.shieldImage, 
									LargeScreenGame.bird.bounds.left-4, 
									LargeScreenGame.bird.bounds.top - 22);
						}
						// The pause button is drawn after the tiles and the shield, so it stays on
						// top.
						Animation2.drawImage(gameState.canvas, LargeScreenGame.engine.pauseBitmap, 0, 0);
						// Sprites move after drawing, so each frame shows the positions from the
						// previous update.
						LargeScreenGame.world.updateSprites();
						
						// Game over comes when the bird is 60 or more above the top, within 30 of
						// the world's bottom, or out of lives.
						if(LargeScreenGame.bird.bounds.top <= -60)
							GameOverSequence.showGameOver();
						else if( LargeScreenGame.bird.bounds.top >= LargeScreenGame.world.height - 30)
							GameOverSequence.showGameOver();
						
						if(LargeScreenGame.lives<=0)
						{
							GameOverSequence.showGameOver();
						}
					}
					// A canvas is posted only when one was locked. While playing is false, nothing
					// is locked and the last overlay stays up.
					holder.unlockCanvasAndPost(canvas);
				}
				
				
				// The sleep fills what is left of the period, with a minimum of 1 ms. With 40 ms
				// per frame and 15 ms of work, it sleeps 25.
				sleepTime = (long) (fps - (System.currentTimeMillis() - elapsed));
				if (sleepTime <= 0) sleepTime = 1;   
				
				try {Thread.sleep(sleepTime);} catch (Exception e) {};     
			}

		} catch (Exception e) {
			System.out.println("error:gameloop:" + e);
		}
	}

}
