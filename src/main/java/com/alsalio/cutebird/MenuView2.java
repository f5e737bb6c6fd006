/*
 * Draws the main menu and its about screen, and turns touches and the back key into menu actions.
 * Drawing is laid out in profile coordinates and scaled up to the real screen, and each touch is
 * scaled back down by the same factors before it is hit-tested. A background thread swaps the
 * bird's feet and asks for a redraw. It runs until onDetachedFromWindow, or anything else, clears
 * or replaces animThread. showAbout is shared by onDraw, onTouch and onKey, so it decides both
 * what is drawn and which boxes a touch is tested against.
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
 * Main menu: Play, Hi-scores, Sound on/off, About and Exit. Like MenuView it is laid out in
 * profile coordinates and scaled to the screen, so the boxes below line up with menu.png.
 */
final class MenuView2 extends View implements View.OnKeyListener, View.OnTouchListener, Runnable {
    // Indexed by deviceProfile - 1. The five buttons share one column and one height.
    static final int[][] BUTTON_COLUMN = {{110, 210}, {170, 310}, {280, 520}};
    /**
     * Tops of Play, Hi-scores, Sound, About and Exit, in the order select() numbers them. For
     * example, on profile 2 the Sound button covers y 160 to 200 inclusive.
     */
    static final int[][] BUTTON_TOP = {{40, 80, 120, 160, 200}, {60, 110, 160, 210, 260}, {90, 165, 240, 315, 390}};
    /**
     * A touch hits a button from its top to its top plus this height, inclusive. So profile 1 has
     * dead gaps between buttons, such as y 71 to 79 between Play and Hi-scores.
     */
    static final int[] BUTTON_HEIGHT = {30, 40, 60};
    static final int[][] FOOT_POSITION = {{30, 150}, {45, 200}, {75, 300}};
    // The back button on the about screen: x at most the first value, y at least the second.
    static final int[][] BACK_BOX = {{60, 190}, {70, 250}, {100, 380}};

    /**
     * Set by casting the constructor's context, so the view can only be built from a GameMIDlet.
     */
    GameMIDlet midlet;
    Bitmap menuBitmap;
    Bitmap aboutBitmap;
    Bitmap backButtonBitmap;
    Bitmap noSoundBitmap;
    Bitmap leftFootBitmap;
    Bitmap rightFootBitmap;
    /**
     * The loop in run() reads this field on the animation thread, while other threads clear it.
     * Volatile makes the loop see the change.
     */
    volatile Thread animThread;
    boolean showAbout;
    boolean leftFoot;

    MenuView2(Context context) {
        super(context);
        this.setOnTouchListener(this);
        this.setOnKeyListener(this);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        this.midlet = (GameMIDlet) context;
        this.menuBitmap = ImageLoader.loadBitmap("menu.png", context);
        this.aboutBitmap = ImageLoader.loadBitmap("about.png", context);
        this.backButtonBitmap = ImageLoader.loadBitmap("back_button.png", context);
        this.noSoundBitmap = ImageLoader.loadBitmap("nosound.png", context);
        this.leftFootBitmap = ImageLoader.loadBitmap("left_foot.png", context);
        this.rightFootBitmap = ImageLoader.loadBitmap("right_foot.png", context);
        // Each new view starts its own animation thread, and the loop in run() stops the thread
        // once animThread no longer names it.
        this.animThread = new Thread(this);
        this.animThread.start();
    }

    /**
     * Swaps the feet every 300 ms until animThread is cleared or replaced.
     */
    @Override
    public final void run() {
        // This identity check ends an old thread after at most one more sleep, whether animThread
        // was nulled or pointed at another thread.
        while (animThread == Thread.currentThread()) {
            leftFoot = !leftFoot;
            // postInvalidate rather than invalidate, because this runs off the UI thread.
            postInvalidate();
            try {
                // An interrupt is swallowed here; only the animThread check ends the loop.
                Thread.sleep(300L);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the field ends the animation loop once the view leaves the window.
        animThread = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected final void onDraw(Canvas graphics) {
        Matrix matrix = new Matrix();
        float screenWidth = this.midlet.screenWidth;
        float screenHeight = this.midlet.screenHeight;
        // Scales profile coordinates to pixels. For example, a screen twice the profile's width
        // gives an x factor of 2.
        matrix.preScale(screenWidth / GameMIDlet.screenWidthForProfile(), screenHeight / GameMIDlet.screenHeightForProfile());
        graphics.setMatrix(matrix);
        // deviceProfile counts from 1 and the tables from 0, so it must be 1 to 3.
        int profile = GameMIDlet.deviceProfile - 1;
        if (showAbout) {
            graphics.drawBitmap(aboutBitmap, 0.0F, 0.0F, null);
            // The back image sits at the lower edge of BACK_BOX, inside the area onTouch accepts
            // for it.
            graphics.drawBitmap(backButtonBitmap, 4.0F, BACK_BOX[profile][1], null);
            return;
        }
        graphics.drawBitmap(menuBitmap, 0.0F, 0.0F, null);
        // The no-sound image covers the Sound button while sound is off.
        if (GameMIDlet.musicEnabled == 0) {
            graphics.drawBitmap(noSoundBitmap, BUTTON_COLUMN[profile][0], BUTTON_TOP[profile][2], null);
        }
        graphics.drawBitmap(leftFoot ? leftFootBitmap : rightFootBitmap, FOOT_POSITION[profile][0], FOOT_POSITION[profile][1], null);
    }

    /**
     * Back leaves the about screen, and on the menu asks whether to quit.
     */
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the back key going down is handled; other keys and the key-up return false, leaving
        // them to the system.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        playSelectSound();
        if (showAbout) {
            showAbout = false;
            invalidate();
        } else {
            // On the main menu, back asks before quitting rather than quitting.
            midlet.confirmQuit();
        }
        return true;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        // Non-down events are consumed but ignored, so each tap acts once.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        int profile = GameMIDlet.deviceProfile - 1;
        // Divides by the factor onDraw multiplies by. If the screen is twice the profile width, a
        // touch at pixel 480 becomes x 240.
        int x = (int) (ev.getX() / (this.midlet.screenWidth / (float) GameMIDlet.screenWidthForProfile()));
        int y = (int) (ev.getY() / (this.midlet.screenHeight / (float) GameMIDlet.screenHeightForProfile()));
        if (showAbout) {
            // The back box is the bottom-left corner: x up to the first value and y from the
            // second down.
            if (x <= BACK_BOX[profile][0] && y >= BACK_BOX[profile][1]) {
                playSelectSound();
                showAbout = false;
                invalidate();
            }
            return true;
        }
        if (x < BUTTON_COLUMN[profile][0] || x > BUTTON_COLUMN[profile][1]) {
            return true;
        }
        // The first button whose range holds y wins. A y in a gap between buttons selects nothing.
        for (int button = 0; button < 5; button++) {
            if (y >= BUTTON_TOP[profile][button] && y <= BUTTON_TOP[profile][button] + BUTTON_HEIGHT[profile]) {
                // The sound plays before the toggle, so switching sound off still clicks.
                playSelectSound();
                select(button);
                break;
            }
        }
        return true;
    }

    private void select(int button) {
        switch (button) {
        case 0:
            midlet.showLevelSelect();
            break;
        case 1:
            midlet.showScoreScreen();
            break;
        case 2:
            // Sound flips between 0 and 100; any non-zero value counts as on and becomes 0.
            GameMIDlet.musicEnabled = GameMIDlet.musicEnabled == 0 ? 100 : 0;
            invalidate();
            break;
        case 3:
            showAbout = true;
            invalidate();
            break;
        default:
            midlet.confirmQuit();
        }
    }

    private void playSelectSound() {
        if (GameMIDlet.musicEnabled != 0) {
            // Full volume on both channels, priority 0, no loop, normal rate.
            this.midlet.soundPool.play(this.midlet.selectSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
        }
    }
}
