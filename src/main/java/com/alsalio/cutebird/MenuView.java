/*
 * Draws the level-select screen and turns taps on it into navigation. onDraw scales the canvas
 * from the profile's reference size up to the real screen. onTouch divides touch coordinates by
 * the same ratio, so each profile branch's drawn shields line up with the hit boxes in the
 * matching touch branch. Levels 1 to 4 sit in a 2 by 2 grid, and those above midlet.unlockedLevels
 * show a lock. Tapping an open level starts it, tapping a locked one shows an unlock hint, and the
 * back area or back key leaves.
 */
package com.alsalio.cutebird;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * 菜单界面视图，显示关卡选择和锁定状态等。
 */
final class MenuView extends View implements View.OnKeyListener, View.OnTouchListener {
    Bitmap background;
    Bitmap backButton;
    GameMIDlet midlet;
    Bitmap shieldImage;
    Bitmap lockedImage;
    /**
     * A tap on a locked level sets this flag, and the next onDraw that paints the hint clears it,
     * so the hint stays only until the view is redrawn again.
     */
    boolean showLockedMessage;

    MenuView(Context context) {
        super(context);
        this.setOnTouchListener(this);
        this.setOnKeyListener(this);
        // Key events reach a view's OnKeyListener only while it has focus, so these two calls are
        // what let onKey see the back key.
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        this.midlet = (GameMIDlet) context;
        this.background = ImageLoader.loadBitmap("aa.png", context);
        this.backButton = ImageLoader.loadBitmap("back_button.png", context);
        this.shieldImage = ImageLoader.loadBitmap("shield.png", context);
        this.lockedImage = ImageLoader.loadBitmap("locked.png", context);
        this.showLockedMessage = false;
    }

    @Override
    protected final void onDraw(Canvas graphics) {
        Matrix matrix = new Matrix();
        float screenWidth = this.midlet.screenWidth;
        float screenHeight = this.midlet.screenHeight;
        // The ratio is real screen size over the profile's reference size. If the reference width
        // were 480 on an 800-wide screen, every x would be multiplied by about 1.667.
        matrix.preScale(screenWidth / GameMIDlet.screenWidthForProfile(), screenHeight / GameMIDlet.screenHeightForProfile());
        graphics.setMatrix(matrix);
        graphics.drawBitmap(this.background, 0.0F, 0.0F, null);
        // Each profile branch draws the same elements with its own constants. The shield and lock
        // positions must match the hit boxes in onTouch's branch for the same profile.
        if (GameMIDlet.deviceProfile == 2) {
            graphics.drawBitmap(this.backButton, 4.0F, 255.0F, null);
            Bitmap[] bitmapArray = FontRenderer.renderText("Select Level");
            int textX = 0;
            // Text is drawn glyph by glyph from FontRenderer's bitmaps, each one advanced by its
            // width plus one pixel of spacing. textLength is read after renderText, so the loop
            // covers the string just rendered.
            for (int c = 0; c < FontRenderer.textLength; ++c) {
                graphics.drawBitmap(bitmapArray[c], textX + 180, 20.0F, null);
                textX += bitmapArray[c].getWidth() + 1;
            }
            if (this.showLockedMessage) {
                Bitmap[] message = FontRenderer.renderText("Locked, To unlock score 2000 in previous map");
                textX = 0;
                for (int c = 0; c < FontRenderer.textLength; ++c) {
                    graphics.drawBitmap(message[c], textX + 15, 270.0F, null);
                    textX += message[c].getWidth() + 1;
                }
                // Clearing the flag here makes the hint vanish on the next redraw unless another
                // locked tap sets it again.
                this.showLockedMessage = false;
            }
            // Levels count across rows: row 1 holds levels 1 and 2, and row 2 holds 3 and 4. This
            // is the same (row - 1) * 2 + col numbering onTouch uses.
            int level = 1;
            for (int row = 1; row <= 2; ++row) {
                for (int col = 1; col <= 2; ++col) {
                    // Profile 2 shields sit at x 100 and 300, y 90 and 180, the corners of
                    // onTouch's 85-pixel boxes.
                    graphics.drawBitmap(this.shieldImage, col * 200 - 100, row * 90, null);
                    Bitmap[] digits = FontRenderer.renderText(String.valueOf(level));
                    int digitX = 0;
                    for (int c = 0; c < FontRenderer.textLength; ++c) {
                        // A locked level gets the lock image, drawn once per glyph at the same
                        // spot, instead of its digits.
                        if (level > this.midlet.unlockedLevels) {
                            graphics.drawBitmap(this.lockedImage, col * 200 - 72, row * 90 + 20, null);
                        } else {
                            // A number of several glyphs starts further left and higher than a
                            // single glyph, which is set nearer the shield's middle.
                            if (FontRenderer.textLength > 1) {
                                graphics.drawBitmap(digits[c], col * 200 - 90 + digitX, row * 90 + 20, null);
                            } else {
                                graphics.drawBitmap(digits[c], col * 200 - 63 + digitX, row * 90 + 33, null);
                            }
                            digitX += digits[c].getWidth() + 1;
                        }
                    }
                    ++level;
                }
            }
        } else {
            // Profile 1 splits the hint over two lines at y 200 and 220. Its shields form a
            // tighter grid at x 40 and 240, y 50 and 120.
            if (GameMIDlet.deviceProfile == 1) {
                graphics.drawBitmap(this.backButton, 4.0F, 190.0F, null);
                Bitmap[] title = FontRenderer.renderText("Select Level");
                int textX = 0;
                for (int c = 0; c < FontRenderer.textLength; ++c) {
                    graphics.drawBitmap(title[c], textX + 105, 20.0F, null);
                    textX += title[c].getWidth() + 1;
                }
                if (this.showLockedMessage) {
                    Bitmap[] message = FontRenderer.renderText("Locked, To unlock score");
                    textX = 0;
                    for (int c = 0; c < FontRenderer.textLength; ++c) {
                        graphics.drawBitmap(message[c], textX + 60, 200F, null);
                        textX += message[c].getWidth() + 1;
                    }
                    message = FontRenderer.renderText("2000 in previous map");
                    textX = 0;
                    for (int c = 0; c < FontRenderer.textLength; ++c) {
                        graphics.drawBitmap(message[c], textX + 60, 220F, null);
                        textX += message[c].getWidth() + 1;
                    }
                    this.showLockedMessage = false;
                }
                int level = 1;
                for (int row = 1; row <= 2; ++row) {
                    for (int col = 1; col <= 2; ++col) {
                        graphics.drawBitmap(this.shieldImage, col * 200 - 160, row * 70 - 20, null);
                        Bitmap[] digits = FontRenderer.renderText(String.valueOf(level));
                        int digitX = 0;
                        for (int c = 0; c < FontRenderer.textLength; ++c) {
                            if (level > this.midlet.unlockedLevels) {
                                graphics.drawBitmap(this.lockedImage, col * 200 - 150, row * 70 - 15, null);
                            } else {
                                if (FontRenderer.textLength > 1) {
                                    graphics.drawBitmap(digits[c], col * 200 - 145 + digitX, row * 70, null);
                                } else {
                                    graphics.drawBitmap(digits[c], col * 200 - 139 + digitX, row * 70, null);
                                }
                                digitX += digits[c].getWidth() + 1;
                            }
                        }
                        ++level;
                    }
                }
                return;
            }
            // Profile 3 shields sit at x 200 and 500, y 120 and 240.
            if (GameMIDlet.deviceProfile == 3) {
                graphics.drawBitmap(this.backButton, 4.0F, 380.0F, null);
                Bitmap[] bitmapArray = FontRenderer.renderText("Select Level");
                int textX = 0;
                for (int c = 0; c < FontRenderer.textLength; ++c) {
                    graphics.drawBitmap(bitmapArray[c], textX + 340, 20.0F, null);
                    textX += bitmapArray[c].getWidth() + 1;
                }
                if (this.showLockedMessage) {
                    Bitmap[] message = FontRenderer.renderText("Locked, To unlock score 2000 in previous map");
                    textX = 0;
                    for (int c = 0; c < FontRenderer.textLength; ++c) {
                        graphics.drawBitmap(message[c], textX + 200, 450.0F, null);
                        textX += message[c].getWidth() + 1;
                    }
                    this.showLockedMessage = false;
                }
                int level = 1;
                for (int row = 1; row <= 2; ++row) {
                    for (int col = 1; col <= 2; ++col) {
                        graphics.drawBitmap(this.shieldImage, col * 300 - 100, row * 120, null);
                        Bitmap[] digits = FontRenderer.renderText(String.valueOf(level));
                        int digitX = 0;
                        for (int c = 0; c < FontRenderer.textLength; ++c) {
                            if (level > this.midlet.unlockedLevels) {
                                graphics.drawBitmap(this.lockedImage, col * 300 - 73, row * 120 + 23, null);
                            } else {
                                if (FontRenderer.textLength > 1) {
                                    graphics.drawBitmap(digits[c], col * 200 - 90 + digitX, row * 90 + 20, null);
                                } else {
                                    graphics.drawBitmap(digits[c], col * 300 - 64 + digitX, row * 120 + 35, null);
                                }
                                digitX += digits[c].getWidth() + 1;
                            }
                        }
                        ++level;
                    }
                }
            }
        }
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Key code 4 is KEYCODE_BACK, handled as it goes down. Every other key is returned unhandled.
        if (event.getKeyCode() == 4 && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (GameMIDlet.musicEnabled != 0) {
                this.midlet.soundPool.play(this.midlet.selectSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
            }
            // The back key calls closeLevelSelect, while the on-screen back area in onTouch calls
            // showMenu.
            this.midlet.closeLevelSelect();
            handled = true;
        }
        return handled;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        int rawX = (int) ev.getX();
        int rawY = (int) ev.getY();
        float screenWidth = this.midlet.screenWidth;
        // This undoes onDraw's scale by mapping a tap into reference coordinates. With a ratio of
        // 800 / 480, a raw x of 400 becomes 240.
        int x = (int) (rawX / (screenWidth / GameMIDlet.screenWidthForProfile()));
        float screenHeight = this.midlet.screenHeight;
        int y = (int) (rawY / (screenHeight / GameMIDlet.screenHeightForProfile()));
        // Only ACTION_DOWN (0) acts. Moves and releases fall to default and are ignored.
        switch (ev.getAction()) {
            case 0: {
                int col;
                int row;
                if (GameMIDlet.deviceProfile == 1) {
                    // The back area is the bottom-left corner, x up to 60 and y from 190; a tap
                    // anywhere else is tested against the shields. Each 60 by 60 box starts at its
                    // shield's drawn corner, so level 4 covers x 240 to 300, y 120 to 180.
                    if (x > 60 || y < 190) {
                        for (row = 1; row <= 2; ++row) {
                            for (col = 1; col <= 2; ++col) {
                                if (x >= col * 200 - 160 && y >= row * 70 - 20 && x <= col * 200 - 160 + 60 && y <= row * 70 - 20 + 60) {
                                    // (row - 1) * 2 + col turns the grid cell into its level
                                    // number: row 2, column 1 gives 3.
                                    if ((row - 1) * 2 + col > this.midlet.unlockedLevels) {
                                        this.showLockedMessage = true;
                                        this.invalidate();
                                        if (GameMIDlet.musicEnabled != 0) {
                                            this.midlet.soundPool.play(this.midlet.selectSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                                        }
                                    } else {
                                        // currentLevel is set first so the chosen level is in
                                        // place when showGameView is called.
                                        this.midlet.currentLevel = (row - 1) * 2 + col;
                                        if (GameMIDlet.musicEnabled != 0) {
                                            this.midlet.soundPool.play(this.midlet.selectSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                                        }
                                        this.midlet.showGameView();
                                    }
                                }
                            }
                        }
                    } else {
                        if (GameMIDlet.musicEnabled != 0) {
                            this.midlet.soundPool.play(this.midlet.selectSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                        }
                        this.midlet.showMenu();
                    }
                } else {
                    if (GameMIDlet.deviceProfile == 2) {
                        // Profile 2 tests 85 by 85 boxes from each shield's corner, and its back
                        // area is x up to 70, y from 250.
                        if (x > 70 || y < 250) {
                            for (row = 1; row <= 2; ++row) {
                                for (col = 1; col <= 2; ++col) {
                                    if (x >= col * 200 - 100 && y >= row * 90 && x <= col * 200 - 100 + 85 && y <= row * 90 + 85) {
                                        if ((row - 1) * 2 + col > this.midlet.unlockedLevels) {
                                            this.showLockedMessage = true;
                                            this.invalidate();
                                            // continue only moves the scan on to the next cell, so
                                            // the remaining cells are still tested.
                                            if (GameMIDlet.musicEnabled == 0) continue;
                                            this.midlet.soundPool.play(this.midlet.selectSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                                            continue;
                                        }
                                        this.midlet.currentLevel = (row - 1) * 2 + col;
                                        if (GameMIDlet.musicEnabled != 0) {
                                            this.midlet.soundPool.play(this.midlet.selectSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                                        }
                                        this.midlet.showGameView();
                                        continue;
                                    }
                                }
                            }
                        } else {
                            if (GameMIDlet.musicEnabled != 0) {
                                this.midlet.soundPool.play(this.midlet.selectSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                            }
                            this.midlet.showMenu();
                        }
                    } else if (GameMIDlet.deviceProfile == 3) {
                        // Profile 3 also tests 85 by 85 boxes, with its back area at x up to 100,
                        // y from 380.
                        if (x > 100 || y < 380) {
                            for (row = 1; row <= 2; ++row) {
                                for (col = 1; col <= 2; ++col) {
                                    if (x >= col * 300 - 100 && y >= row * 120 && x <= col * 300 - 100 + 85 && y <= row * 120 + 85) {
                                        if ((row - 1) * 2 + col > this.midlet.unlockedLevels) {
                                            this.showLockedMessage = true;
                                            this.invalidate();
                                            if (GameMIDlet.musicEnabled == 0) continue;
                                            this.midlet.soundPool.play(this.midlet.selectSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                                            continue;
                                        }
                                        this.midlet.currentLevel = (row - 1) * 2 + col;
                                        if (GameMIDlet.musicEnabled != 0) {
                                            this.midlet.soundPool.play(this.midlet.selectSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                                        }
                                        this.midlet.showGameView();
                                        continue;
                                    }
                                }
                            }
                        } else {
                            if (GameMIDlet.musicEnabled != 0) {
                                this.midlet.soundPool.play(this.midlet.selectSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                            }
                            this.midlet.showMenu();
                        }
                    }
                }
                // The view is redrawn after every press, whether or not anything was hit.
                this.invalidate();
                break;
            }
            default:
                break;
        }
        // Returning true claims every event of the gesture for this view.
        return true;
    }
}
