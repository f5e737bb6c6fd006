/*
 * Holds the game-wide state in static fields that the engine, the map loader and the collision
 * code share, and performs the per-game steps on that state. initialize must run first because it
 * builds world, and player, mapLoader and the background bitmaps must also be assigned before
 * resetGame or drawFrame is called, since both read them without null checks. resetGame restores
 * lives, score, flags and scroll offsets, strips the world down to the player's type, and reloads
 * the map. Each frame, drawFrame paints two wrapping background layers, the hearts and the score,
 * then the world. checkCollision routes a sprite pair by type to a CollisionChecker handler.
 */
package com.alsalio.cutebird;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

final class GameView   implements Runnable
{
 Context context;
 static int mapNumber;
 Canvas canvas;
 static GameView2 engine;
 static AnimatedSprite player;
 GameMIDlet midlet;
 /**
  * Built by initialize and then read by resetGame, drawFrame and releaseLevel.
  */
 static GameMedium world ;
 static Bitmap bgLayer1;
 static Bitmap bgLayer2;
 static int backgroundY2;
 static int backgroundY1;
 static Bitmap shieldImage;
 static MapLayoutMedium mapLoader;
 /**
  * Horizontal scroll of the first background layer; drawFrame sets it back to 0 once it reaches
  * bgLayer1's width.
  */
 static int scrollX1;
 static int scrollX2;
 static int stage;
 static boolean shieldActive;
 /**
  * resetGame sets this to 3, and drawFrame draws one heart per life.
  */
 static int lives;
 static int levelLimit;
 static int speedScale;
 static int score;
 static boolean gravityOn;
 static int timer;
 static int deadSoundId;
 static int maxFallSpeed;
 static int backgroundSet;
 static boolean playing;
 static boolean companionActive;
 static boolean levelComplete;
 static boolean started;
 static boolean gameOverFlag;
 static boolean loaded;
 static int layer2Speed;
 static int layer1Speed;


 /**
  * Rebuilt from score on every drawFrame call.
  */
 Bitmap[] scoreDigits;
 static Position  cameraOffset;
 GameView()
 {

 }
 GameView(GameMIDlet paramGameMIDlet)
 {
  this.midlet = paramGameMIDlet;
 }
 //reverts the sprite to its previous animation state
 public static void revertState(AnimatedSprite paramSprite)
 {
  int k;
  if (paramSprite.type == 99)
  {
   // For type 99, states 2 and 0 do not swap: they move the static player, not paramSprite, to
   // state 1. Because force is false, nothing changes if player is already in state 1.
   if (paramSprite.state == 2)
   {
    player.setState(1, false, -1);
   }


   else if (paramSprite.state == 0)
   {
    player.setState(1, false, -1);
   }

   else if ((paramSprite.state == 10) || (paramSprite.state == 11))
   {

    paramSprite.setState(1, false, -1);

   }



   else
   {
    // Swaps state and previousState, so a second call undoes the first. For example, state 5 with
    // previous 3 becomes state 3 with previous 5. Unlike setState, stateStartTime is left
    // unchanged, and previousPendingState keeps its value after being copied back.
    k = paramSprite.state;

    paramSprite.state = paramSprite.previousState;
    paramSprite.previousState = k;
    paramSprite.frame = 0;
    paramSprite.frameTicks = 0;
    paramSprite.pendingState = paramSprite.previousPendingState;
   }
  }
  else
  {
   k = paramSprite.state;
   paramSprite.state = paramSprite.previousState;
   paramSprite.previousState = k;
   paramSprite.frame = 0;
   paramSprite.frameTicks = 0;
   paramSprite.pendingState = paramSprite.previousPendingState;
  }
 }

 /**
  * Each branch accepts the pair in either order. Handlers that take two sprites always get the
  * type-99 sprite first, and single-argument handlers get the other sprite. Pairs that match no
  * branch return false.
  */
 static boolean checkCollision(AnimatedSprite paramSprite1, AnimatedSprite paramSprite2)
 {
  boolean bool = false;
  if (((paramSprite1.type == 99) && (paramSprite2.type == 121)) || ((paramSprite1.type == 121) && (paramSprite2.type == 99))) {
   if (paramSprite1.type == 99)
   {
    bool = CollisionChecker.handleCollision(paramSprite1, paramSprite2);
   }
   else
   {
    bool = CollisionChecker.handleCollision(paramSprite2, paramSprite1);

   }
  }

  else if (((paramSprite1.type == 99) && (paramSprite2.type == 122)) || ((paramSprite1.type == 122) && (paramSprite2.type == 99))) {
   if (paramSprite1.type == 99)
   {
    bool = CollisionChecker.handleCollision(paramSprite1, paramSprite2);
   }
   else
   {
    bool = CollisionChecker.handleCollision(paramSprite2, paramSprite1);
   }
  }

  else if (((paramSprite1.type == 99) && (paramSprite2.type == 123)) || ((paramSprite1.type == 123) && (paramSprite2.type == 99))) {
   if (paramSprite1.type == 99)
   {
    bool = CollisionChecker.handleCollision(paramSprite1, paramSprite2);
   }
   else
   {
    bool = CollisionChecker.handleCollision(paramSprite2, paramSprite1);
   }
  }

  else if (((paramSprite1.type == 99) && (paramSprite2.type == 124)) || ((paramSprite1.type == 124) && (paramSprite2.type == 99))) {
   if (paramSprite1.type == 99)
   {
    bool = CollisionChecker.handleCollision(paramSprite1, paramSprite2);
   }
   else
   {
    bool = CollisionChecker.handleCollision(paramSprite2, paramSprite1);
   }
  }

  else if (((paramSprite1.type == 99) && (paramSprite2.type == 125)) || ((paramSprite1.type == 125) && (paramSprite2.type == 99))) {
   if (paramSprite1.type == 99)
   {
    bool = CollisionChecker.handleCollision(paramSprite1, paramSprite2);
   }
   else
   {
    bool = CollisionChecker.handleCollision(paramSprite2, paramSprite1);


   }
  }
  else if (((paramSprite1.type == 99) && (paramSprite2.type == 126)) || ((paramSprite1.type == 126) && (paramSprite2.type == 99))) {
   if (paramSprite1.type == 99)
   {
    bool = CollisionChecker.activateShield(paramSprite2);
   }
   else
   {
    bool = CollisionChecker.activateShield(paramSprite1);

   }
  }
  else if (((paramSprite1.type == 99) && (paramSprite2.type == 127)) || ((paramSprite1.type == 127) && (paramSprite2.type == 99))) {
   if (paramSprite1.type == 99)
   {
    bool = CollisionChecker.activateBoost(paramSprite1, paramSprite2);
   }
   else
   {
    bool = CollisionChecker.activateBoost(paramSprite2, paramSprite1);
   }
  }

  else if (((paramSprite1.type == 99) && (paramSprite2.type == 128)) || ((paramSprite1.type == 128) && (paramSprite2.type == 99))) {
   if (paramSprite1.type == 99)
   {
    bool = CollisionChecker.activateCompanion(paramSprite2);
   }
   else
   {
    bool = CollisionChecker.activateCompanion(paramSprite1);
   }
  }



  else if (((paramSprite1.type == 99) && (paramSprite2.type == 130)) || ((paramSprite1.type == 130) && (paramSprite2.type == 99))) {
   if (paramSprite1.type == 99)
   {
    bool = CollisionChecker.addLife(paramSprite2);
   }
   else
   {
    bool = CollisionChecker.addLife(paramSprite1);
   }
  }

  else if (((paramSprite1.type == 99) && (paramSprite2.type == 110)) || ((paramSprite1.type == 110) && (paramSprite2.type == 99))) {
   if (paramSprite1.type == 99)
   {
    bool = CollisionChecker.handleCollision(paramSprite1, paramSprite2);
   }
   else
   {
    bool = CollisionChecker.handleCollision(paramSprite2, paramSprite1);
   }
  }

  else if ((((paramSprite1.type == 99) && (paramSprite2.type == 131)) || ((paramSprite1.type == 131) && (paramSprite2.type == 99))) &&
          (paramSprite1.type != 99))
  {
   bool = false;
  }

  return bool;
 }

 /**
  * Drops the world's sprite vector and its gameView link. Any exception, such as world being null,
  * is printed instead of being thrown.
  */
 public  static  void releaseLevel()
 {
  try
  {
   GameMedium localObstacleMap=world;

   for (int i=0;i<localObstacleMap.sprites.size();i++)
   {
    localObstacleMap.sprites.elementAt(i);
   }

   localObstacleMap.sprites=null;
   world.gameView=null;

   return;
  }
  catch (Exception e)
  {

   System.out.println(e);

  }
 }


 public static void resetGame()
 {


  // The state is set before setPosition. setPosition sizes bounds from image, which setState does
  // not change.
  player.setState(1, false, -1);
  lives = 3;

  player.setPosition(100, 150);
  score = 0;




  GameMedium localObstacleMap = world;
  AnimatedSprite localSprite = player;
  // Removes every sprite whose type differs from the player's. The i-- keeps the index on the
  // element that shifted into the freed slot. For example, with [P, X, Y], removing X at i=1 moves
  // Y to index 1, and i-- followed by i++ checks index 1 again.
  for (int i = 0; i < localObstacleMap.sprites.size(); i++)
  {
   AnimatedSprite  localSprite2  = (AnimatedSprite)localObstacleMap.sprites.elementAt(i);
   if (localSprite2.type != localSprite.type)
   {
    localObstacleMap.sprites.removeElementAt(i);
    i--;
   }

  }

  shieldActive = false;
  levelComplete = false;
  gameOverFlag = false;
  loaded = false;

  companionActive = false;
  scrollX1 = 0;
  scrollX2 = 0;
  stage = 1;

  player.setOffset( 0, 0);
  // The map scroll and length are cleared before loadMap2, so the new map is laid out from zero.
  mapLoader.scrollX = 0;

  mapLoader.scrollY = 0;

  mapLoader.levelLength = 0;

  mapLoader.startY = 0;

  // When loadMap2 returns false, world.flush() is called.
  if (!mapLoader.loadMap2("map" + mapNumber+ ".dat"))      {
   world.flush();
  }

  // Zeroing the stored position makes startMusic play from the beginning.
  GameView2.gameMidlet.musicPosition = 0;
  GameView2.gameMidlet.startMusic();

 }

 final void drawFrame() {

  // Clears to black first so that gaps not covered by the layers do not show the previous frame.
  canvas.drawRGB(0, 0, 0);
  int j = bgLayer1.getWidth();
  int k = world.width;
  // The first layer wraps. Once scrollX1 reaches its width, scrollX1 returns to 0. A second copy is
  // drawn when the visible remainder is narrower than the world. For example, a width of 800,
  // scrollX1 300 and a world width of 600 give 500 < 600, so copies are drawn at -300 and 500.
  if (scrollX1 >= j)
  {
   scrollX1 = 0;
   Animation2.drawImage(canvas, bgLayer1, scrollX1, backgroundY1);
  }

  else if (j - scrollX1 < k)
  {
   Animation2.drawImage(canvas, bgLayer1, -scrollX1, backgroundY1);
   Animation2.drawImage(canvas, bgLayer1, j - scrollX1, backgroundY1);
  }

  else
  {
   Animation2.drawImage(canvas, bgLayer1, -scrollX1, backgroundY1);
  }

  // The second layer uses the same width j and the same wrap rule, driven by scrollX2.
  if (scrollX2 >= j)
  {
   scrollX2 = 0;
   Animation2.drawImage(canvas, bgLayer2, scrollX2, backgroundY2);
  }

  else if (j - scrollX2 < k)
  {
   Animation2.drawImage(canvas, bgLayer2, -scrollX2, backgroundY2);
   Animation2.drawImage(canvas, bgLayer2, j - scrollX2, backgroundY2);
  }

  else
  {
   Animation2.drawImage(canvas, bgLayer2, -scrollX2, backgroundY2);
  }
  int m = 0;
  // Draws hearts right to left at x = 445 - 35n, y 5. Three lives give x 445, 410 and 375; zero or
  // fewer lives draw none.
  for (int n = 0; n <= lives - 1; n++)
  {
   Animation2.drawImage(canvas, MapLayoutMedium.heartFrames[0], 445 - n * 35, 5);
  }

  scoreDigits = FontRenderer.renderText(String.valueOf(score));

  int i1 = 0;
  // Each glyph starts one pixel after the previous glyph's width, from x 400 at y 300. With glyphs
  // 10 px wide, the digits land at 400, 411 and 422.
  for (m = 0; m < FontRenderer.textLength; m++)
  {
   Animation2.drawImage(canvas,scoreDigits[m], i1 + 400, 300);

   i1 = i1 + scoreDigits[m].getWidth() + 1;
  }
  // The world is drawn last, so its sprites cover the backgrounds and the HUD.
  world.draw(canvas);

 }

 /**
  * Returns true only if the GameMedium constructor completes. An exception is swallowed and gives
  * false, but engine and context are already assigned by then.
  */
 final boolean initialize(GameView2 paramGameView2, boolean paramBoolean, Context context)
 {
  boolean bool = false;
  try
  {
   this.context =context;

   engine = paramGameView2;

   world = new GameMedium(paramGameView2,paramBoolean);

   world.counter = 24;

   bool = true;
  }

  catch (Exception localException){

  }

  return bool;
 }
 @Override
 public final void run() {
 }
}
