/*
 * Draws one full screen onto the shared GameView4 canvas, chosen by a fixed name string; a name
 * that matches no branch draws nothing. Text goes through FontRenderer.renderText, which returns
 * glyph bitmaps whose count is FontRenderer.textLength. Each line lays those glyphs left to right
 * with a one-pixel gap from a fixed start point. Every branch catches its own exceptions and
 * prints a tagged message, so a failed load or draw leaves the screen partly painted rather than
 * stopping the caller. The pause menu branch also records the music position and stops the music.
 */
package com.alsalio.cutebird;

import android.content.Context;
import android.graphics.Bitmap;

public final class ScreenRenderer {
  /**
   * paramString must not be null, because equals is called on it outside any try block.
   */
  public static void  drawScreen(String paramString,Context context)
  {

    if (paramString.equals("pause menu"))
    {
      try
      {

        // The music position is read before stopMusic, while it is still current, and stored in
        // musicPosition.
        GameView4.canvas.drawBitmap(LargeScreenGame.engine.pauseMenuBitmap, 186,10 , null);
        GameView4.game.musicPosition = GameView4.game.getMusicPosition();
        GameView4.game.stopMusic();
      }
      catch (Exception localException10)
      {
        System.out.println("error:screen:86jj" + localException10);
      }

    }

    else if (paramString.equals("loading"))
    {

      try
      {
        // The bitmap is loaded from the named file on every call; nothing here caches it.
        Bitmap localImage3=ImageLoader.loadBitmap("loading.png", context);
        GameView4.canvas.drawBitmap(localImage3,0,0 ,null);
      }
      catch (Exception localException11)
      {
        System.out.println("error:screen:32jj" + localException11);
      }



    }
    else if (paramString.equals("gameover"))
    {
      try
      {

        Bitmap localImage4=ImageLoader.loadBitmap("gameover.png", context);

        GameView4.canvas.drawBitmap(localImage4,0,0 ,null);
        // The check-in button is drawn at the top edge, x 617, over the game-over image.
        GameView4.canvas.drawBitmap(GameView4.game.checkinButton,617,0   ,null);
        Bitmap[] fontImages= FontRenderer.renderText("Your Name  : " + GameMIDlet.playerName);
        int j4=0;
        // Lays the name line out at y 10 from x 5, advancing by each glyph's width plus one pixel.
        for (int k4 = 0; k4 < FontRenderer.textLength; k4++)
        {

          GameView4.canvas.drawBitmap(fontImages[k4], j4+5, 10, null);
          j4=j4+fontImages[k4].getWidth()+1;
        }

        fontImages=FontRenderer.renderText("Your Score : " + LargeScreenGame.score );
        int j2=0;
        for ( int j3 = 0; j3 < FontRenderer.textLength; j3++) {
          // The glyph at index 11 is drawn three pixels further left, but the advance is
          // unchanged. With one glyph per character, index 11 is the colon in "Your Score : ".
          if (j3 == 11)
          {

            GameView4.canvas.drawBitmap(fontImages[j3], j2+5-3, 25, null);
            j2=j2+fontImages[j3].getWidth()+1;

          }
          else
          {

            GameView4.canvas.drawBitmap(fontImages[j3], j2+5, 25, null);
            j2=j2+fontImages[j3].getWidth()+1;

          }
        }

        // The top name and top score are joined with a comma on one line at y 40.
        fontImages= FontRenderer.renderText("Highest     : " + GameMIDlet.topName + ","+ GameView4.game.topScore);
        int j5=0;
        for (int k5 = 0; k5 < FontRenderer.textLength; k5++) {

          GameView4.canvas.drawBitmap(fontImages[k5], j5+5, 40, null);
          j5=j5+fontImages[k5].getWidth()+1;
        }


      }
      catch (Exception localException12)
      {
        System.out.println("error:screen:87jj" + localException12);
      }




    }
    else if (paramString.equals("congrats"))
    {

      try
      {
        // Clears to black, then draws three fixed text lines at y 50, 230 and 296.
        GameView4.canvas.drawRGB(0,0 ,0);
        Bitmap[] fontImages= FontRenderer.renderText("CONGRATULATIONS!");
        int j1=0;
        for ( int k1 = 0; k1 < FontRenderer.textLength; k1++) {

          GameView4.canvas.drawBitmap(fontImages[k1], j1+160,50,null);
          j1=j1+fontImages[k1].getWidth()+1;
        }
        fontImages= FontRenderer.renderText("It is yours now.");

        int j2=0;
        for ( int j3 = 0; j3 < FontRenderer.textLength; j3++) {


          GameView4.canvas.drawBitmap(fontImages[j3], j2+165,230,null);
          j2=j2+fontImages[j3].getWidth()+1;
        }
        fontImages= FontRenderer.renderText("touch to continue");

        int j4=0;
        for (int k4 = 0; k4 < FontRenderer.textLength; k4++) {

          GameView4.canvas.drawBitmap(fontImages[k4], j4+150,296,null);
          j4=j4+fontImages[k4].getWidth()+1;
        }
      }
      catch (Exception localException13)
      {
        System.out.println("error:screen:87jj" + localException13);
      }



    }
    else if (paramString.equals("continue"))
    {

      try
      {
        //draw background
        GameView4.canvas.drawRGB(0,0 ,0);
        Bitmap[] fontImages= FontRenderer.renderText("touch to continue");

        int j4=0;
        for (int k4 = 0; k4 < FontRenderer.textLength; k4++) {

          GameView4.canvas.drawBitmap(fontImages[k4], j4+150,280,null);
          j4=j4+fontImages[k4].getWidth()+1;
        }


      }
      catch (Exception localException14)
      {
        System.out.println("error:screen:87jj" + localException14);
      }






    }

    else if (paramString.equals("stats"))
    {

      try
      {
        //draw background

        GameView4.canvas.drawRGB(0,0 ,0);
        // Only labels are drawn in this branch, at y 110, 160 and 190, followed by the prompt at y
        // 296.
        Bitmap[] fontImages= FontRenderer.renderText("Map no.");
        int j1=0;
        for ( int k1 = 0; k1 < FontRenderer.textLength; k1++) {

          GameView4.canvas.drawBitmap(fontImages[k1], j1+200,110,null);
          j1=j1+fontImages[k1].getWidth()+1;
        }
        fontImages= FontRenderer.renderText("Life                  *");

        int j2=0;
        for ( int j3 = 0; j3 < FontRenderer.textLength; j3++) {


          GameView4.canvas.drawBitmap(fontImages[j3], j2+40,160,null);
          j2=j2+fontImages[j3].getWidth()+1;
        }
        fontImages= FontRenderer.renderText("Time limit           :");

        int j3=0;
        for ( int j4 = 0; j4 < FontRenderer.textLength; j4++) {


          GameView4.canvas.drawBitmap(fontImages[j4], j3+40,190,null);
          j3=j3+fontImages[j4].getWidth()+1;
        }

        fontImages= FontRenderer.renderText("touch to continue");

        int j4=0;
        for (int k4 = 0; k4 < FontRenderer.textLength; k4++) {

          GameView4.canvas.drawBitmap(fontImages[k4], j4+150,296,null);
          j4=j4+fontImages[k4].getWidth()+1;
        }
      }
      catch (Exception localException15)
      {
        System.out.println("error:screen:89jj" + localException15);
      }




    }

    else if (paramString.equals("clearstats"))
    {

      try
      {

        Bitmap fontImages[] = FontRenderer.renderText("Summary");
        int j1=0;
        for ( int k1 = 0; k1 < FontRenderer.textLength; k1++) {

          GameView4.canvas.drawBitmap(fontImages[k1], j1+218,100,null);
          j1=j1+fontImages[k1].getWidth()+1;
        }

        fontImages= FontRenderer.renderText("Gold Coins:");

        int j2=0;
        // Each label loop stops one glyph short, and that last glyph is drawn on its own at x 255.
        // For the 11-character labels this pins index 10, the colon, to a fixed column, and for
        // "Score:" it is index 5. The colons therefore line up whatever the label widths.
        for ( int j3 = 0; j3 < FontRenderer.textLength-1; j3++) {


          GameView4.canvas.drawBitmap(fontImages[j3], j2+40,150,null);
          j2=j2+fontImages[j3].getWidth()+1;
        }
        GameView4.canvas.drawBitmap(fontImages[10], 255,150,null);
        fontImages= FontRenderer.renderText("Time Bonus:");

        int j3=0;
        for ( int j4 = 0; j4 < FontRenderer.textLength-1; j4++) {


          GameView4.canvas.drawBitmap(fontImages[j4], j3+40,180,null);
          j3=j3+fontImages[j4].getWidth()+1;
        }
        GameView4.canvas.drawBitmap(fontImages[10], 255,180,null);

        fontImages= FontRenderer.renderText("Total gold:");

        int j4=0;
        for (int k4 = 0; k4 < FontRenderer.textLength-1; k4++) {

          GameView4.canvas.drawBitmap(fontImages[k4], j4+40,210,null);

          j4=j4+fontImages[k4].getWidth()+1;
        }
        GameView4.canvas.drawBitmap(fontImages[10], 255,210,null);

        fontImages= FontRenderer.renderText("Score:");

        int j5=0;
        for ( int k5 = 0; k5 < FontRenderer.textLength-1; k5++) {


          GameView4.canvas.drawBitmap(fontImages[k5], j5+40,240,null);
          j5=j5+fontImages[k5].getWidth()+1;
        }
        GameView4.canvas.drawBitmap(fontImages[5], 255,240,null);



        fontImages= FontRenderer.renderText("touch to continue");

        int j6=0;
        for (int k6 = 0; k6 < FontRenderer.textLength; k6++) {

          GameView4.canvas.drawBitmap(fontImages[k6], j6+150,296,null);
          j6=j6+fontImages[k6].getWidth()+1;
        }

        // On this screen the check-in button sits at the top-left corner, at (0, 5).
        GameView4.canvas.drawBitmap(GameView4.game.checkinButton, 0,5 ,null);



      }
      catch (Exception localException16)
      {
        System.out.println("error:screen:89jj" + localException16);
      }



    }


    else if (paramString.equals("instructions"))
    {

      // Loads the instruction image as the full-screen background and adds the prompt at y 296.
      try
      {
        //draw background
        Bitmap localImage7=ImageLoader.loadBitmap("shortIns.png", context);
        GameView4.canvas.drawBitmap(localImage7,0,0 ,null);

        Bitmap[] fontImages= FontRenderer.renderText("touch to continue");

        int k5=0;
        for (int l5 = 0; l5 < FontRenderer.textLength; l5++) {

          GameView4.canvas.drawBitmap(fontImages[l5], k5+150,296,null);
          k5=k5+fontImages[l5].getWidth()+1;
        }


      }
      catch (Exception localException5)
      {
        System.out.println("error:screen:49jj" + localException5);
      }




    }




  }
}
