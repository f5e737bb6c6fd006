/*
 * Runs the game on its own thread. The thread shows a loading screen, resets the engine's static
 * state, loads the bird animation, the map and the backgrounds, and then draws frames at a fixed
 * rate. Frames are drawn only while GameView.playing is true. Touch and back-key events become
 * handleKey codes: -5 confirms, -7 pauses and 53 advances an overlay. These codes move screenState
 * between screens and toggle playing. Overlay screens are painted once by drawScreen onto a
 * surface canvas scaled from the 480x320 design size. The lifecycle hooks either paint the overlay
 * themselves or hand the redraw to the loop.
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
 * One view drives the whole game. Most state is static so the engine and the dialog code can reach
 * it, and building a new view resets it. The screenState values map to screens in drawStateScreen
 * (202 loading, 207 stats, 203 gameover, 208 clearstats, 201 pause menu, 211 congrats, 209
 * instructions); 0 means play.
 */
final class GameView2 extends SurfaceView
  implements View.OnKeyListener, View.OnTouchListener, Runnable
{
  /**
   * Holds the same GameMIDlet as gameMidlet; the constructor assigns both from the context.
   */
  static GameMIDlet midlet;
  static boolean wasDrawn;
  static GameView engine;
  static boolean transitioning;
  static int menuIndex;
  /**
   * Shared with the engine and holds the most recently locked surface canvas; resumeGame treats a
   * non-null value as proof that a canvas has been locked before.
   */
  static Canvas canvas;
  Bitmap pauseMenuBitmap;
  Bitmap pauseBitmap;
  static int designHeight;
  static int designWidth;
  static int screenState;
  boolean adPending;
  /**
   * True while a full-screen overlay such as loading or stats is shown, so onTouch sends any tap
   * to handleKey(53).
   */
  static boolean overlay;
  String label;
  static GameMIDlet gameMidlet;
  SurfaceHolder holder;
  Thread gameThread;
  boolean running = false;
  /**
   * While set, the -7 pause key is ignored; restartLevel clears it.
   */
  boolean backBlocked;
  boolean startFlag;
  boolean musicPaused;
  /**
   * Chooses the pause-menu action in handleKey (0 resume, 1 reset to stats, 2 game over); onTouch
   * sets it before sending -5.
   */
  int menuChoice;
  Context context;

  /**
   * Statics are reset before the thread starts because run reads engine and screenState
   * immediately. If the context is not a GameMIDlet, the cast throws, the catch swallows it and
   * the thread never starts.
   */
  public GameView2(Context paramContext, boolean paramBoolean)
  {
    super(paramContext);
    setOnTouchListener(this);
    setOnKeyListener(this);

    // Focus in touch mode lets onKey receive the back key.
    setFocusableInTouchMode(true);

    requestFocus();
    this.holder = getHolder();
    this.context = paramContext;    try {
      transitioning = false;
      designWidth = 480;
      designHeight = 320;
      screenState = -1;
      this.label = "";
      this.adPending = false;
      this.backBlocked = false;
      this.musicPaused = false;
      wasDrawn = false;
      overlay = false;

      this.pauseMenuBitmap = ImageLoader.loadBitmap("pauseMenu.png", paramContext);
      this.pauseBitmap = ImageLoader.loadBitmap("pause.png", paramContext);
      this.startFlag = paramBoolean;
      this.running = true;
      gameMidlet = (GameMIDlet)paramContext;
      midlet = gameMidlet;
      engine = new GameView(midlet);
      this.menuChoice = 0;
      this.gameThread = new Thread(this);
      this.gameThread.start();
    }catch (Exception ex) {
    }
  }

  /**
   * Ignores input while transitioning or on the loading screen. Overlay states are handled first,
   * and states that do not return fall through to the confirm and pause codes below.
   */
  private void handleKey(int paramInt) {
    if ((transitioning) || (screenState == 202)) {
      return;
    }
    if (screenState == 209) {
      screenState = 207;
      overlay = true;
      menuIndex = 0;
      drawScreen(); return;
    }if (screenState == 207)
    {
      // While the ad dialog is up the stats screen ignores input, so play cannot resume underneath
      // it.
      if (gameMidlet.adDialog.isShowing()) return;
      if (menuIndex == 0) {
        screenState = 0;
        overlay = false;
        GameView.playing = true; return;
      }
    } else {
      // On the clearstats screen, menuIndex 0 blocks input and shows loading for 2 seconds, then
      // shows stats and either refreshes the ad view or opens the ad dialog.
      if (screenState == 208) {
        switch (menuIndex) {
        case 0:
          transitioning = true;

          screenState = 202;
          overlay = true;
          drawScreen();
          try {
            Thread.sleep(2000L);
          }
          catch (Exception localException)
          {
          }

          screenState = 207;
          overlay = true;
          menuIndex = 0;
          drawScreen();
          transitioning = false;

          if (gameMidlet.adView.isHideWhenEmpty()) { gameMidlet.adView.refreshAd(); return; }
          gameMidlet.adDialog.show();
          return;
        case 211:
          screenState = 211;
          overlay = true;
          drawScreen();
          return;
        }
        return;
      }
      if ((screenState == 203) || (screenState == 211)) {
        // Raises unlockedLevels to the level just played without lowering it; for example, 2
        // unlocked and mapNumber 3 gives 3.
        if (gameMidlet.unlockedLevels < GameView.mapNumber) {
          gameMidlet.unlockedLevels = GameView.mapNumber;
        }
        transitioning = true;
        gameMidlet.resetToMenu();
        this.adPending = false;
      }
    }

    try
    {
      // -5, -6 and -10 act as confirm: during play they open the pause menu, and on the pause menu
      // they run menuChoice.
      if ((paramInt == -5) || (paramInt == -6) || (paramInt == -10)) {
        if (GameView.playing) {
          GameView.playing = false;
          screenState = 201;
          overlay = false;
          drawScreen();
        }
        else if (screenState == 201) {
          switch (this.menuChoice)
          {
          case 1:
            // transitioning blocks further input while resetGame runs behind the loading screen.
            transitioning = true;
            screenState = 202;
            overlay = true;
            drawScreen();
            GameView.resetGame();
            screenState = 207;
            overlay = true;
            menuIndex = 0;
            drawScreen();
            transitioning = false; break;
          case 0:
            // The game loop only draws frames while GameView.playing is true, so this resumes
            // play.
            GameView.playing = true;
            screenState = 0;
            overlay = false;
            break;
          case 2:
            // The ad request goes through the midlet's message handler rather than being made
            // directly.
            GameView.levelComplete = true;
            screenState = 203;
            overlay = true;
            drawScreen();

            Message localMessage = Message.obtain();
            localMessage.obj = "showAd";
            gameMidlet.messageHandler.sendMessage(localMessage);
          }
        }
      }
      else if ((!this.backBlocked) && (paramInt == -7) && 
        (GameView.playing)) {
        GameView.playing = false;
        screenState = 201;
        overlay = false;
        drawScreen();
      }
    }
    catch (Exception localException)
    {
    }
  }

  public static void quitWithError()
  {
    System.out.println("ErrorQuit");
  }

  /**
   * Unlisted states such as 0 paint nothing.
   */
  private void drawStateScreen()
  {
    switch (screenState) {
    case 202:
      ScreenPainter.drawScreen("loading", this.context); break;
    case 207:
      ScreenPainter.drawScreen("stats", this.context); break;
    case 203:
      ScreenPainter.drawScreen("gameover", this.context); break;
    case 208:
      ScreenPainter.drawScreen("clearstats", this.context); break;
    case 201:
      ScreenPainter.drawScreen("pause menu", this.context); break;
    case 211:
      ScreenPainter.drawScreen("congrats", this.context); break;
    case 209:
      ScreenPainter.drawScreen("instructions", this.context); break;
    case 204:
      ScreenPainter.drawScreen("continue", this.context);
    case 205:
    case 206:
    case 210:
    default:
    }
  }

  private void drawScreen()
  {
    Matrix localMatrix = new Matrix();
    // Scales design coordinates to the device; a 960x640 screen gives a factor of 2.0 on both
    // axes.
    localMatrix.preScale(gameMidlet.screenWidth / 480.0F, gameMidlet.screenHeight / 320.0F);
    // Blocks the caller in 300 ms steps until the surface exists, so a lock is never attempted on
    // an invalid surface.
    while (!this.holder.getSurface().isValid())
      try {
        Thread.sleep(300L);
      }
      catch (Exception localException)
      {
      }
    canvas = this.holder.lockCanvas();
    canvas.setMatrix(localMatrix);
    drawStateScreen();
    this.holder.unlockCanvasAndPost(canvas);
  }

  /**
   * Shows loading while the level resets and sets state 0, but waits 1 second before setting
   * playing, so the loop starts drawing only after the pause.
   */
  private void restartLevel() {
    this.backBlocked = false;
    screenState = 202;
    overlay = true;
    drawScreen();
    GameView.resetGame();
    screenState = 0;
    overlay = false;
    try {
      Thread.sleep(1000L);
    }
    catch (Exception localException)
    {
    }
    GameView.playing = true;
  }

  /**
   * If no canvas has been locked yet, the overlay is painted here instead of being handed to the
   * loop.
   */
  public final void resumeGame() {
    // States 1234 and 5678 make the game loop redraw the pause menu or game-over screen
    if (screenState == 201)
    {
      if (canvas != null) { screenState = 1234;
        GameView.playing = true;
      } else {
        drawScreen();
      }
    } else if (screenState == 203)
    {
      // Clearing sharing means the next pauseGame on the gameover screen returns to the menu
      // again.
      if (gameMidlet.sharing) {
        gameMidlet.sharing = false;
      }
      if (canvas != null) { screenState = 5678;
        GameView.playing = true;
      } else {
        drawScreen();
      }
    }
  }

  public final void pauseGame() {
    // Leaving the gameover screen returns to the menu, unless the sharing flag is set (it is set
    // before the share call in onTouch).
    if ((screenState == 203) && (!gameMidlet.sharing)) {
      gameMidlet.resetToMenu();
    }
    else if (screenState == 0) {
      GameView.playing = false;
      screenState = 201;
      overlay = false;
      drawScreen();
    }
  }

  /**
   * Precondition: canvas must already be locked. It posts the current overlay and then locks a
   * fresh, scaled canvas, so canvas is still locked afterwards.
   */
  public final void relayoutCanvas() {
    Matrix localMatrix = new Matrix();
    localMatrix.preScale(gameMidlet.screenWidth / 480.0F, gameMidlet.screenHeight / 320.0F);
    drawStateScreen();
    this.holder.unlockCanvasAndPost(canvas);
    canvas = this.holder.lockCanvas();
    canvas.setMatrix(localMatrix);
  }

  public final void refreshState() {
    drawStateScreen();
  }

  public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool = false;
    switch (paramKeyEvent.getAction()) {
    case 0:
      // Action 0 is key down and code 4 is the back key. Back pauses during play and otherwise
      // plays the select sound and returns to the menu. Only back presses return true, so other
      // keys pass on.
      if (paramKeyEvent.getKeyCode() == 4) {
        if (screenState == 0) {
          handleKey(-7);
        } else {
          if (GameMIDlet.musicEnabled != 0) {
            gameMidlet.soundPool.play(gameMidlet.selectSoundId, 1.0F, 1.0F, 0, 0, 
              1.0F);
          }
          gameMidlet.resetToMenu();
        }
        bool = true;
      }
    }

    return bool;
  }

  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
    int i = (int)paramMotionEvent.getX();
    int j = (int)paramMotionEvent.getY();
    switch (paramMotionEvent.getAction())
    {
    case 0:
      // Converts touch pixels to design coordinates by dividing by the screen-to-profile ratio;
      // with a ratio of 2, x 500 gives k 250.
      int k = (int)(i / (gameMidlet.screenWidth / GameMIDlet.screenWidthForProfile()));
      int m = (int)(j / (gameMidlet.screenHeight / GameMIDlet.screenHeightForProfile()));

      if (!transitioning) {
        if (screenState == 208) {
          // Taps outside the top-left 130x60 box advance the screen; taps inside it pass a message
          // with the level number to l.a.
          if ((k > 130) || (m > 60)) {
            handleKey(53);
            if (GameMIDlet.musicEnabled != 0) { gameMidlet.soundPool.play(gameMidlet.selectSoundId, 1.0F, 1.0F, 0, 0, 1.0F); } 
          }
          else
          {
            com.heyzap.sdk.l.a(gameMidlet, 
              "Hey, I just cleared Level " + 
              GameView.mapNumber + ". :)");
            if (GameMIDlet.musicEnabled != 0) { gameMidlet.soundPool.play(gameMidlet.selectSoundId, 1.0F, 1.0F, 0, 0, 1.0F); }
          }

        }
        else if (screenState == 203)
        {
          // Gameover regions in design units: the bottom-left corner returns to the menu, the
          // bottom-right corner restarts, the middle band opens the hiscore dialog and the
          // top-right corner sets sharing before passing the score text on.
          if ((k <= 50) && (m >= 270)) {
            if (GameMIDlet.musicEnabled != 0) {
              gameMidlet.soundPool.play(gameMidlet.selectSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
            }
            gameMidlet.resetToMenu();
          }
          else if ((k >= 430) && (m >= 270)) {
            restartLevel();
          }
          else if ((k >= 160) && (k <= 350) && (m >= 180) && (m <= 240)) {
            gameMidlet.showHiscoreDialog();
          }
          else if ((k >= 354) && (m <= 60)) {
            gameMidlet.sharing = true;
            com.heyzap.sdk.l.a(gameMidlet, "scored " + GameView.score + " in CuteBird.");
          }

        }
        else if (overlay) {
          // Code 53 matches none of the confirm or pause codes, so only the overlay branches at
          // the top of handleKey act on it.
          handleKey(53);
          if (GameMIDlet.musicEnabled != 0) { gameMidlet.soundPool.play(gameMidlet.selectSoundId, 1.0F, 1.0F, 0, 0, 1.0F); } 
        }
        else if (screenState == 201) {
          // Pause-menu rows are chosen by y alone. Ranges share their edges and the first test
          // wins, so m 130 resumes and m 180 restarts.
          if ((m >= 70) && (m <= 130)) {
            this.menuChoice = 0;
            handleKey(-5);
            if (GameMIDlet.musicEnabled != 0) {
              gameMidlet.soundPool.play(gameMidlet.selectSoundId, 1.0F, 1.0F, 0, 0, 
                1.0F);
            }
            gameMidlet.startMusic();
          }
          else if ((m >= 130) && (m <= 180)) {
            if (GameMIDlet.musicEnabled != 0) { gameMidlet.soundPool.play(gameMidlet.selectSoundId, 1.0F, 1.0F, 0, 0, 1.0F); }
            restartLevel();
          } else if ((m >= 180) && (m <= 240)) {
            this.menuChoice = 2;
            handleKey(-5);
            if (GameMIDlet.musicEnabled != 0) { gameMidlet.soundPool.play(gameMidlet.selectSoundId, 1.0F, 1.0F, 0, 0, 1.0F); } 
          }
        }
        else { if ((k > 60) || (m > 60))
          {
            try { if ((GameView.playing) && (GameView.player.state != 3) && (GameView.player.state != 4)) {
                  if (GameView.player.state != 2) {
                    GameView.player.setState(0, false, 
                      1);
                  }
                  // A flap sets the vertical offset to -10. Gravity then adds 1 per frame, so the
                  // bird rises for 10 frames and reaches the maximum fall speed of 6 after 16
                  // frames.
                  GameView.player.setOffset(0, -10);
                } } catch (Exception localException1) {  }
          }
          else if (screenState == 0) {
            handleKey(-7);
          }
        }
        break;
      }
    }
    try
    {
      // Each touch event costs 50 ms on the UI thread, which limits how fast taps register; every
      // event is consumed.
      Thread.sleep(50L);
    }
    catch (Exception localException2)
    {
    }
    return true;
  }

  public final void run() {
    try {
      screenState = 202;
      overlay = true;
      drawScreen();
      try {
        Thread.sleep(1000L);
      }
      catch (Exception localException1)
      {
      }
      // The engine is initialized after the loading screen has been shown for 1 second.
      engine.initialize(this, this.startFlag, this.context);

      GameView localGameView1 = engine;
      try
      {
        GameView.shieldActive = false;
        GameView.playing = true;
        GameView.gravityOn = true;
        GameView.levelComplete = false;
        GameView.gameOverFlag = false;
        GameView.loaded = false;
        GameView.started = false;
        GameView.companionActive = false;
        GameView.scrollX1 = 0;
        GameView.scrollX2 = 0;

        GameView.speedScale = 1;
        GameView.mapNumber = gameMidlet.currentLevel;
        GameView.maxFallSpeed = 6;
        GameView.stage = 1;
        GameView.lives = 3;
        GameView.levelLimit = 0;
        GameView.backgroundSet = 1;
        GameView.cameraOffset = new Position((byte) 0);
        GameView.score = 0;
        // The level-end node starts zeroed and is later anchored to the player's spawn.
        Context localContext = localGameView1.context;LevelEndSequence.endSequenceTask = new Node();
        LevelEndSequence.endSequenceTask.bottom = (LevelEndSequence.endSequenceTask.left = LevelEndSequence.endSequenceTask.right = LevelEndSequence.endSequenceTask.top = 0);
        LevelEndSequence.endSequenceTask.value = 0;
        LevelEndSequence.pendingFrames = 0;

        try
        {
          Animation2 localAnimation = new Animation2(5);

          // Five frame sequences are added in this order: flapping, idle, a third bird sequence,
          // dead and riding the missile.
          Bitmap[] localObject = Animation2.splitFrames(ImageLoader.loadBitmap("bird.png", localContext), 1, 2, 75, 48);
          localAnimation.addFrames(localObject, 200);

          localObject = Animation2.splitFrames(ImageLoader.loadBitmap("bird.png", localContext), 1, 1, 75, 48);
          localAnimation.addFrames(localObject, 0);

          localObject = Animation2.splitFrames(ImageLoader.loadBitmap("bird.png", localContext), 2, 1, 75, 48);
          localAnimation.addFrames(localObject, 100);

          localObject = Animation2.splitFrames(ImageLoader.loadBitmap("bird_dead.png", localContext), 1, 1, 76, 47);
          localAnimation.addFrames(localObject, 0);

          localObject = Animation2.splitFrames(ImageLoader.loadBitmap("bird_on_missile.png", localContext), 1, 1, 140, 41);
          localAnimation.addFrames(localObject, 0);

          // The player may move 200 units above and below the world before its bounds stop it.
          Bounds localBounds = new Bounds(0, -200, GameView.world.width, GameView.world.height + 200);
          GameView.player = new AnimatedSprite(localAnimation, 1, localBounds, 0, 99);
          GameView.player.setPosition(100, 150);
          GameView.player.setOffset(0, 0);
          GameView.world.addSprite(GameView.player);

          LevelEndSequence.endSequenceTask.left = GameView.player.bounds.left;
          // The end sequence starts at the player's left edge, 16 units above its bottom.
          LevelEndSequence.endSequenceTask.top = (GameView.player.bounds.bottom - 16);
        }
        catch (Exception localException6)
        {
          System.out.println("errror:" + localException6);
        }
        GameView.shieldImage = ImageLoader.loadBitmap("shield.png", localGameView1.context);

        GameView.mapLoader = new MapLayoutMedium(GameView.world, localGameView1.context);

        try
		{
          InputStream localInputStream = localGameView1.context.getAssets().open("map.dat");
          // Reads one character and subtracts '0' to get a digit; a '5' gives timer 5.
          GameView.timer = (new InputStreamReader(localInputStream).read() - 48);
          localInputStream.close();
        }
		catch (Exception localException3)
		{
          System.out.println("cannot read map.dat" + localException3);
          GameView.world.flush();
        }

        // If the map fails to load, the world is flushed instead of keeping a partial layout.
        if (!GameView.mapLoader.loadMap2("map" + GameView.mapNumber + ".dat"))
        {
          GameView.world.flush();
        }
        GameView.backgroundSet = GameView.mapNumber;
        // The background set wraps once past 4, so map 6 uses set 2 and map 9 uses set 5.
        if (GameView.backgroundSet > 4)
        {
          GameView.backgroundSet = (GameView.mapNumber - 4);
        }
        GameView.bgLayer1 = ImageLoader.loadBitmap("bg" + GameView.backgroundSet + "_u.png", localGameView1.context);
        GameView.bgLayer2 = ImageLoader.loadBitmap("bg" + GameView.backgroundSet + "_d.png", localGameView1.context);
        // Only maps 1 to 4 set layer speeds and background offsets; other maps keep the values
        // those fields already hold.
        switch (GameView.mapNumber) {
        case 1:
          GameView.speedScale = 1;
          GameView.layer1Speed = 3;
          GameView.layer2Speed = 8;
          GameView.backgroundY1 = 0;
          GameView.backgroundY2 = 298;

          break;
        case 2:
          GameView.speedScale = 1;
          GameView.layer1Speed = 3;
          GameView.layer2Speed = 8;
          GameView.backgroundY1 = 0;
          GameView.backgroundY2 = 290;

          break;
        case 3:
          GameView.speedScale = 1;
          GameView.layer1Speed = 0;
          GameView.layer2Speed = 3;
          GameView.backgroundY1 = 0;
          GameView.backgroundY2 = 70;

          break;
        case 4:
          GameView.speedScale = 1;
          GameView.layer1Speed = 0;
          GameView.layer2Speed = 5;

          GameView.backgroundY1 = 0;
          GameView.backgroundY2 = 203;
        }

        GameView.deadSoundId = localGameView1.midlet.loadDeadSound();
        localGameView1.midlet.musicPosition = 0;

        localGameView1.midlet.startMusic();
      }
      catch (Exception localException5) {
System.out.println("main class" + localException5);
	}
    }
    catch (Exception localException2)
    {
      System.out.println("error:gamestart:" + localException2);
    }
    try {
      // Runs whether or not loading succeeded, so play always starts.
      screenState = 0;
      overlay = false;
      // Setting playing true starts frame drawing as soon as the loop runs, even when loading
      // above threw.
      GameView.playing = true;
    }
    catch (Exception localException4)
    {
      System.out.println("MyCanvas: Error 22309:" + localException4);
    }
    try
    {
      Matrix localMatrix = new Matrix();
      localMatrix.preScale(gameMidlet.screenWidth / 480.0F, gameMidlet.screenHeight / 320.0F);
      // Frame budget in ms; a counter of 25 gives 40 ms per frame.
      int i = 1000 / GameView.world.counter;

      while (this.running) {
        long l1 = System.currentTimeMillis();

        if (GameView.playing) {
          canvas = this.holder.lockCanvas();

          canvas.setMatrix(localMatrix);
          GameView localGameView2 = engine;
          // 1234 and 5678 are consumed once. The overlay is redrawn, and clearing playing stops
          // further frames until play resumes.
          Canvas localCanvas = canvas;if (screenState == 1234) {
            screenState = 201;
            GameView.playing = false;
            GameView.engine.drawStateScreen();
          }
          else if (screenState == 5678) {
            screenState = 203;
            GameView.playing = false;
            GameView.engine.drawStateScreen();
          }
          else {
            localGameView2.canvas = localCanvas;
            if (GameView.gravityOn)
            {
              // While gravity is on, the fall speed grows 1 per frame up to maxFallSpeed (6).
              if (GameView.player.offset.y < GameView.maxFallSpeed) {
                GameView.player.offset.y += 1;
              }

            }

            // Each layer's scroll offset grows by its own speed every frame, which gives the
            // parallax effect.
            GameView.scrollX1 += GameView.layer1Speed;
            GameView.scrollX2 += GameView.layer2Speed;

            GameView.mapLoader.scroll(GameView.speedScale);

            // Score is frame-based: with speedScale 1 and 40 ms frames it grows by 25 per second.
            GameView.score += GameView.speedScale;

            localGameView2.drawFrame();
            GameView.mapLoader.drawTiles(GameView.world.width, GameView.world.height);
            if (GameView.shieldActive)
              Animation2.drawImage(localGameView2.canvas, GameView.shieldImage, GameView.player.bounds.left - 4, GameView.player.bounds.top - 3 - 12);
            Animation2.drawImage(localGameView2.canvas, GameView.engine.pauseBitmap, 0, 0);
            GameView.world.updateSprites();
            // Rising 40 units above the top, falling within 20 units of the bottom or running out
            // of lives each starts the level-end sequence.
            if (GameView.player.bounds.top <= -40) {
              LevelEndSequence.runLevelEndSequence();
            }
            else if (GameView.player.bounds.top >= GameView.world.height - 20) {
              LevelEndSequence.runLevelEndSequence();
            }
            if (GameView.lives <= 0) {
              LevelEndSequence.runLevelEndSequence();
            }
          }
          // Posting inside the playing branch pairs every lock with one post in the same frame.
          this.holder.unlockCanvasAndPost(canvas);
        }
        // Sleeps for the rest of the frame budget, with a minimum of 1 ms; a 15 ms frame out of 40
        // sleeps 25 ms.
        long l2 = i - (System.currentTimeMillis() - l1);
        if (l2 <= 0L) l2 = 1L;
        try {
          Thread.sleep(l2);
        }
        catch (Exception localException6)
        {
        }
      }
    }
    catch (Exception localException7)
    {
      System.out.println("error:gameloop:" + localException7);
    }
  }
}
