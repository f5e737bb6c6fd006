/*
 * Paints one of several fixed full-screen overlays onto the shared GameView3.canvas, picking the
 * overlay by exact string match on the text argument. Text rows come from FontRenderer.renderText
 * as an array of bitmaps, which are laid out left to right with a running x offset. Backgrounds
 * are either a bitmap from ImageLoader or a solid black fill. Each overlay runs in its own try
 * block, so an exception prints a message and leaves whatever was already drawn on the canvas. The
 * canvas and game objects are reached through static fields; if one is still null, that branch
 * ends in its catch.
 */
package com.alsalio.cutebird;

import android.content.Context;
import android.graphics.Bitmap;

public final class CompactScreenPainter {

    /**
     * Because equals is called on text before any try block, a null text throws
     * NullPointerException to the caller. A string that matches no branch draws nothing. myContext
     * is used only by the branches that load an image file.
     */
    public static void drawScreen(String text,Context myContext) {
        if (text.equals("pause menu")) {
            try {
                // The pause image is drawn at (65, 10) over the current frame without clearing it.
                // The music position is read before stopMusic is called, so it is captured while
                // playback is still running.
                GameView3.canvas.drawBitmap(SmallScreenGame.engine.pauseMenuImage, 65, 10, null);
                GameView3.midletRef.musicPosition = GameView3.midletRef.getMusicPosition();
                GameView3.midletRef.stopMusic();
            } catch (Exception e) {
                // The exception is printed and swallowed, so the caller gets no signal that
                // drawing failed.
                System.out.println("error:screen:" + (int) 86 + "jj" + e);
            }
        } else if (text.equals("loading")) {
            try {
                // The bitmap is loaded again on every call, because nothing here caches it.
                Bitmap titleBar = ImageLoader.loadBitmap("loading.png",myContext);
                GameView3.canvas.drawBitmap(titleBar, 0, 0, null);

            } catch (Exception e) {
                System.out.println("error:screen:" + (int) 32 + "jj" + e);
            }
        } else if (text.equals("gameover")) {
            try {
                int xCo = 0;
                Bitmap titleBar = ImageLoader.loadBitmap("gameover.png",myContext);
                GameView3.canvas.drawBitmap(titleBar, 0, 0, null);
                // The check-in button is placed at x=227 on the top edge, over the game-over
                // background.
                GameView3.canvas.drawBitmap(GameView3.midletRef.checkinButton, 227, 0, null);
                Bitmap[] currentWord = FontRenderer.renderText("Your Name  : " + GameMIDlet.playerName);
                // The loop bound is FontRenderer.textLength rather than currentWord.length, so it
                // relies on that field describing the text just rendered. Each bitmap goes at
                // xCo+5, and xCo then grows by its width plus 1, leaving a 1-pixel gap. For
                // example, widths 6 and 8 put the first three bitmaps at x=5, 12 and 21.
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView3.canvas.drawBitmap(currentWord[i], xCo + 5, 10, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }

                xCo = 0;
                currentWord = FontRenderer.renderText("Your Score : " + SmallScreenGame.score);
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    // Only the bitmap at index 11 is pulled 3 pixels left. xCo still advances from
                    // the unshifted position, so the bitmaps after it are not moved.
                    if (i == 11) {
                        GameView3.canvas.drawBitmap(currentWord[i], xCo + 5 - 3, 25, null);
                    } else {
                        GameView3.canvas.drawBitmap(currentWord[i], xCo + 5, 25, null);
                    }
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }

                xCo = 0;
                // The name, score and high-score rows sit at y=10, 25 and 40. Each row resets xCo
                // to 0, so all three share a left edge at x=5.
                currentWord = FontRenderer.renderText("Highest     : " + GameMIDlet.topName + "," + GameView3.midletRef.topScore);
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView3.canvas.drawBitmap(currentWord[i], xCo + 5, 40, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }

            } catch (Exception e) {
                System.out.println("error:screen:" + (int) 87 + "jj" + e);
            }
        } else if (text.equals("congrats")) {
            try {
                int xCo = 0;
                // drawRGB fills the entire canvas black so the previous frame does not show behind
                // the text.
                GameView3.canvas.drawRGB(0, 0, 0);
                Bitmap[] currentWord = FontRenderer.renderText("CONGRATULATIONS!");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView3.canvas.drawBitmap(currentWord[i], xCo + 160, 50, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }
                xCo = 0;
                currentWord = FontRenderer.renderText("It is yours now.");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView3.canvas.drawBitmap(currentWord[i], xCo + 165, 230, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }
                xCo = 0;
                currentWord = FontRenderer.renderText("touch to continue");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView3.canvas.drawBitmap(currentWord[i], xCo + 150, 296, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }

            } catch (Exception e) {
                System.out.println("error:screen:" + (int) 87 + "jj" + e);
            }
        } else if (text.equals("continue")) {
            try {
                int xCo = 0;
                GameView3.canvas.drawRGB(0, 0, 0);

                // This is the same prompt the other overlays use, but it sits at y=280 instead of
                // 296.
                Bitmap[] currentWord = FontRenderer.renderText("touch to continue");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView3.canvas.drawBitmap(currentWord[i], xCo + 150, 280, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }

            } catch (Exception e) {
                System.out.println("error:screen:" + (int) 87 + "jj" + e);
            }
        } else if (text.equals("stats")) {
            try {
                int xCo = 0;
                GameView3.canvas.drawRGB(0, 0, 0);
                // Only labels are drawn on this screen. The runs of spaces inside the strings set
                // where the trailing "*" and ":" land.
                Bitmap[] currentWord = FontRenderer.renderText("Map no.");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView3.canvas.drawBitmap(currentWord[i], xCo + 200, 110, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }

                xCo = 0;
                currentWord = FontRenderer.renderText("Life                  *");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView3.canvas.drawBitmap(currentWord[i], xCo + 40, 160, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }


                xCo = 0;
                currentWord = FontRenderer.renderText("Time limit           :");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView3.canvas.drawBitmap(currentWord[i], xCo + 40, 190, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }

                xCo = 0;
                currentWord = FontRenderer.renderText("touch to continue");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView3.canvas.drawBitmap(currentWord[i], xCo + 150, 296, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }
            } catch (Exception e) {
                System.out.println("error:screen:" + (int) 89 + "jj" + e);
            }
        } else if (text.equals("clearstats")) {
            try {
                // No background fill is done here, so the summary is drawn over whatever the
                // canvas already holds.
                int xCo = 0;

                Bitmap[] currentWord = FontRenderer.renderText("Summary");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView3.canvas.drawBitmap(currentWord[i], xCo + 218, 100, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }

                xCo = 0;
                currentWord = FontRenderer.renderText("Gold Coins:");
                // The loop stops one short of textLength, so the last bitmap is kept out of the
                // flowing row. It is then drawn alone at x=255, which aligns the last element of
                // every row in one column. The fixed index 10 equals textLength-1 only if
                // renderText yields one bitmap per character of the 11-character label. A shorter
                // array throws out of bounds and ends the branch in its catch.
                for (int i = 0; i < FontRenderer.textLength - 1; i++) {
                    GameView3.canvas.drawBitmap(currentWord[i], xCo + 40, 150, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }
                GameView3.canvas.drawBitmap(currentWord[10], 255, 150, null);

                xCo = 0;
                currentWord = FontRenderer.renderText("Time Bonus:");
                for (int i = 0; i < FontRenderer.textLength - 1; i++) {
                    GameView3.canvas.drawBitmap(currentWord[i], xCo + 40, 180, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }
                GameView3.canvas.drawBitmap(currentWord[10], 255, 180, null);

                xCo = 0;
                currentWord = FontRenderer.renderText("Total gold:");
                for (int i = 0; i < FontRenderer.textLength - 1; i++) {
                    GameView3.canvas.drawBitmap(currentWord[i], xCo + 40, 210, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }
                GameView3.canvas.drawBitmap(currentWord[10], 255, 210, null);

                xCo = 0;
                currentWord = FontRenderer.renderText("Score:");
                for (int i = 0; i < FontRenderer.textLength - 1; i++) {
                    GameView3.canvas.drawBitmap(currentWord[i], xCo + 40, 240, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }
                // For the 6-character "Score:", the element placed separately is index 5.
                GameView3.canvas.drawBitmap(currentWord[5], 255, 240, null);

                xCo = 0;
                currentWord = FontRenderer.renderText("touch to continue");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView3.canvas.drawBitmap(currentWord[i], xCo + 150, 296, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }
                // The check-in button at (0, 5) is drawn last, so it sits on top of the text.
                GameView3.canvas.drawBitmap(GameView3.midletRef.checkinButton, 0, 5, null);
            } catch (Exception e) {
                System.out.println("error:screen:" + (int) 89 + "jj" + e);
            }
        } else if (text.equals("instructions")) {
            try {
                int xCo = 0;
                // The instructions image covers the canvas from the origin, and the prompt is then
                // drawn over it at y=296.
                Bitmap titleBar = ImageLoader.loadBitmap("shortIns.png",myContext);
                GameView3.canvas.drawBitmap(titleBar, 0, 0, null);
                Bitmap[] currentWord = FontRenderer.renderText("touch to continue");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView3.canvas.drawBitmap(currentWord[i], xCo + 150, 296, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }

            } catch (Exception e) {
                System.out.println("error:screen:" + (int) 49 + "jj" + e);
            }
        }
    }
}
