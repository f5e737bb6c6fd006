/*
 * Draws named overlay screens such as pause, loading, game over, stats and summary onto the static
 * GameView2.canvas, selecting one by comparing the text argument against fixed strings. Text rows
 * are bitmap arrays from FontRenderer.renderText, placed one after another using an x offset that
 * grows by each bitmap's width plus one pixel. Backgrounds come from image files loaded through
 * ImageLoader with the given context, or from a black fill. Failures inside a branch are caught
 * and printed, leaving any partial drawing in place. Game state such as the score and names is
 * read from static fields of GameView, GameView2 and GameMIDlet.
 */
package com.alsalio.cutebird;

import android.content.Context;
import android.graphics.Bitmap;

public final class ScreenPainter {

    /**
     * text.equals runs outside the try blocks, so a null text throws to the caller. An unmatched
     * string falls through every branch and leaves the canvas untouched.
     */
    public static void drawScreen(String text, Context myContext) {
        if (text.equals("pause menu")) {
            try {
                // The pause bitmap comes from GameView.engine and is drawn at x=98 over the live
                // frame. The music position is saved before stopMusic runs, so the stored value
                // comes from playback that is still going.
                GameView2.canvas.drawBitmap(GameView.engine.pauseMenuBitmap, 98, 10, null);
                GameView2.gameMidlet.musicPosition = GameView2.gameMidlet.getMusicPosition();
                GameView2.gameMidlet.stopMusic();
            } catch (Exception e) {
                // The exception is swallowed after printing, so the caller carries on as if
                // drawing succeeded.
                System.out.println("error:screen:" + (int) 86 + "jj" + e);
            }
        } else if (text.equals("loading")) {
            try {
                // The bitmap is loaded from file each time this branch runs.
                Bitmap titleBar = ImageLoader.loadBitmap("loading.png",myContext);
                GameView2.canvas.drawBitmap(titleBar, 0, 0, null);
            } catch (Exception e) {
                System.out.println("error:screen:" + (int) 32 + "jj" + e);
            }
        } else if (text.equals("gameover")) {
            try {
                 Bitmap titleBar = ImageLoader.loadBitmap("gameover.png",myContext);
                int xCo = 0;
                GameView2.canvas.drawBitmap(titleBar, 0, 0, null);
                // The check-in button is placed at x=354 on the top edge.
                GameView2.canvas.drawBitmap(GameView2.gameMidlet.checkinButton, 354, 0, null);
                Bitmap[] currentWord = FontRenderer.renderText("Your Name  : " + GameMIDlet.playerName);
                // The loop is bounded by FontRenderer.textLength, not the array length, so that
                // field must match the text just rendered. Each bitmap is drawn at xCo+5, and xCo
                // then increases by its width plus 1. For example, widths 7 and 5 place bitmaps at
                // x=5, 13 and 19.
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView2.canvas.drawBitmap(currentWord[i], xCo + 5, 10, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }
                xCo = 0;
                currentWord = FontRenderer.renderText("Your Score : " + GameView.score);
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    // Index 11 alone is drawn 3 pixels further left. xCo is advanced from the
                    // unshifted position, so later bitmaps keep their normal places.
                    if (i == 11) {
                        GameView2.canvas.drawBitmap(currentWord[i], xCo + 5 - 3, 25, null);
                    } else {
                        GameView2.canvas.drawBitmap(currentWord[i], xCo + 5, 25, null);
                    }
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }
                xCo = 0;
                // The three rows start at y=10, 25 and 40, and each resets xCo so they align at
                // x=5.
                currentWord = FontRenderer.renderText("Highest     : " + GameMIDlet.topName + "," + GameView2.gameMidlet.topScore);
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView2.canvas.drawBitmap(currentWord[i], xCo + 5, 40, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }


            } catch (Exception e) {
                System.out.println("error:screen:" + (int) 56 + "dj" + e);
            }
        } else if (text.equals("congrats")) {
            try {
                int xCo = 0;
                // Filling the whole canvas black hides the previous frame before the text is
                // drawn.
                GameView2.canvas.drawRGB(0, 0, 0);
                Bitmap[] currentWord = FontRenderer.renderText("CONGRATULATIONS!");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView2.canvas.drawBitmap(currentWord[i], xCo + 160, 50, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }
                xCo = 0;
                currentWord = FontRenderer.renderText("It is yours now.");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView2.canvas.drawBitmap(currentWord[i], xCo + 165, 230, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }
                xCo = 0;
                currentWord = FontRenderer.renderText("touch to continue");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView2.canvas.drawBitmap(currentWord[i], xCo + 150, 296, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }

            } catch (Exception e) {
                System.out.println("error:screen:" + (int) 87 + "jj" + e);
            }
        } else if (text.equals("continue")) {
            try {
                int xCo = 0;
                GameView2.canvas.drawRGB(0, 0, 0);

                Bitmap[] currentWord = FontRenderer.renderText("touch to continue");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    // The prompt here uses y=280, while the other overlays place it at y=296.
                    GameView2.canvas.drawBitmap(currentWord[i], xCo + 150, 280, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }

            } catch (Exception e) {
                System.out.println("error:screen:" + (int) 87 + "jj" + e);
            }
        } else if (text.equals("stats")) {
            try {
                int xCo = 0;
                GameView2.canvas.drawRGB(0, 0, 0);
                // The stats screen draws only labels. The embedded spaces position the trailing
                // "*" and ":" along each row.
                Bitmap[] currentWord = FontRenderer.renderText("Map no.");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView2.canvas.drawBitmap(currentWord[i], xCo + 200, 110, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }

                xCo = 0;
                currentWord = FontRenderer.renderText("Life                  *");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView2.canvas.drawBitmap(currentWord[i], xCo + 40, 160, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }

                xCo = 0;
                currentWord = FontRenderer.renderText("Time limit           :");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView2.canvas.drawBitmap(currentWord[i], xCo + 40, 190, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }

                xCo = 0;
                currentWord = FontRenderer.renderText("touch to continue");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView2.canvas.drawBitmap(currentWord[i], xCo + 150, 296, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }
            } catch (Exception e) {
                System.out.println("error:screen:" + (int) 89 + "jj" + e);
            }
        } else if (text.equals("clearstats")) {
            try {
                // Nothing clears the canvas first, so this summary overlays the existing contents.
                int xCo = 0;

                Bitmap[] currentWord = FontRenderer.renderText("Summary");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView2.canvas.drawBitmap(currentWord[i], xCo + 218, 100, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }

                xCo = 0;
                currentWord = FontRenderer.renderText("Gold Coins:");
                // Every bitmap except the last is drawn in the flowing row. The last is then
                // placed at x=255, so row endings line up in one column. Index 10 is textLength-1
                // only when each character of the 11-character label yields one bitmap. If the
                // array is shorter, the out-of-bounds exception ends this branch in its catch.
                for (int i = 0; i < FontRenderer.textLength - 1; i++) {
                    GameView2.canvas.drawBitmap(currentWord[i], xCo + 40, 150, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }
                GameView2.canvas.drawBitmap(currentWord[10], 255, 150, null);

                xCo = 0;
                currentWord = FontRenderer.renderText("Time Bonus:");
                for (int i = 0; i < FontRenderer.textLength - 1; i++) {
                    GameView2.canvas.drawBitmap(currentWord[i], xCo + 40, 180, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }
                GameView2.canvas.drawBitmap(currentWord[10], 255, 180, null);

                xCo = 0;
                currentWord = FontRenderer.renderText("Total gold:");
                for (int i = 0; i < FontRenderer.textLength - 1; i++) {
                    GameView2.canvas.drawBitmap(currentWord[i], xCo + 40, 210, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }
                GameView2.canvas.drawBitmap(currentWord[10], 255, 210, null);

                xCo = 0;
                currentWord = FontRenderer.renderText("Score:");
                for (int i = 0; i < FontRenderer.textLength - 1; i++) {
                    GameView2.canvas.drawBitmap(currentWord[i], xCo + 40, 240, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }
                // "Score:" has 6 characters, so index 5 is the element drawn at x=255.
                GameView2.canvas.drawBitmap(currentWord[5], 255, 240, null);

                xCo = 0;
                currentWord = FontRenderer.renderText("touch to continue");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView2.canvas.drawBitmap(currentWord[i], xCo + 150, 296, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }
                // The check-in button is drawn last at (0, 5), so nothing in this branch covers
                // it.
                GameView2.canvas.drawBitmap(GameView2.gameMidlet.checkinButton, 0, 5, null);
            } catch (Exception e) {
                System.out.println("error:screen:" + (int) 89 + "jj" + e);
            }
        } else if (text.equals("instructions")) {
            try {
                int xCo = 0;
                // The instructions image is drawn from the origin, and the continue prompt follows
                // at y=296.
                Bitmap titleBar = ImageLoader.loadBitmap("shortIns.png",myContext);
                GameView2.canvas.drawBitmap(titleBar, 0, 0, null);
                Bitmap[] currentWord = FontRenderer.renderText("touch to continue");
                for (int i = 0; i < FontRenderer.textLength; i++) {
                    GameView2.canvas.drawBitmap(currentWord[i], xCo + 150, 296, null);
                    xCo = xCo + currentWord[i].getWidth() + 1;
                }

            } catch (Exception e) {
                System.out.println("error:screen:" + (int) 49 + "jj" + e);
            }
        }
    }
}
