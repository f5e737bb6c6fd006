/*
 * Holds animation strips as rows of bitmaps, one row per state, with each state's total duration
 * and the size of its first frame. splitFrames cuts a sprite sheet into a strip. addFrames appends
 * that strip as the next state. getFrameDelay and drawFrame then read it back by state and frame
 * index, and states are numbered in the order addFrames was called.
 */
package com.alsalio.cutebird;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 动画类，管理多帧动画
 */
public final class Animation2 {

    // 每个动画状态的帧数据，二维数组，第一维是状态，第二维是帧
    Bitmap[][] frames;
    // 已添加的动画状态数
    int frameCount;
    // 每个状态的帧宽度
    int[] frameWidths;
    // 每个状态的帧高度
    int[] frameHeights;
    // 每个状态的动画总时长
    int[] frameDelays;

    /**
     * 构造函数，初始化帧相关数组
     *
     * @param frame 初始的动画状态数量
     */
    public Animation2(final int frame) {
        // These arrays only set capacity: frameCount stays 0 until addFrames fills slots, and a
        // state index past the added states reads a null row.
        this.frameDelays = new int[frame];
        this.frameWidths = new int[frame];
        this.frameHeights = new int[frame];
        this.frames = new Bitmap[frame][];
    }

    /**
     * 裁剪位图
     */
    public static final Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    /**
     * 绘制图片
     */
    public static final void drawImage(Canvas canvas, Bitmap bitmap, int x, int y) {
        canvas.drawBitmap(bitmap, x, y, null);
    }

    /**
     * 将一张大图切分为多帧
     *
     * @param bitmap 原图
     * @param cols   列数
     * @param rows   行数
     * @param width  每帧宽度
     * @param height 每帧高度
     * @return 帧数组
     */
    public static final Bitmap[] splitFrames(final Bitmap bitmap, final int cols, final int rows, final int width, final int height) {
        // Frames come out row by row, left to right: with cols 3 and rows 2, k 4 is row 1 column
        // 1, cropped at x = width, y = height.
        final Bitmap[] frames = new Bitmap[cols * rows];
        int k = 0;
        for (int i = 0; i < rows; ++i) {
            for (int j = 0; j < cols; ++j) {
                frames[k++] = cropBitmap(bitmap, j * width, i * height, width, height);
            }
        }
        return frames;
    }

    /**
     * 获取指定状态的单帧延迟
     */
    public final int getFrameDelay(final int state) {
        // The total duration is spread evenly over the frames with integer division: 600 over 4
        // frames gives 150, and 500 over 3 gives 166. A state with zero frames would divide by
        // zero.
        return this.frameDelays[state] / this.frames[state].length;
    }

    /**
     * 绘制指定状态和帧的图片
     */
    public final void drawFrame(Canvas canvas, final int state, final int frame, final int x, final int y) {
        // Only a null slot is skipped; state or frame indices out of range still throw.
        if (this.frames[state][frame] == null) {
            return;
        }
        canvas.drawBitmap(this.frames[state][frame], x, y, null);
    }

    /**
     * 添加一组帧到动画
     */
    public final void addFrames(final Bitmap[] frames, final int delay) {
        // The old count is the slot for this state, so the first call fills slot 0 and states are
        // numbered 0, 1, 2 in call order.
        final int frameCount = this.frameCount++;
        if (frameCount >= this.frames.length) {
            this.frameDelays = ArrayUtils.growArray(this.frameDelays);
            this.frameWidths = ArrayUtils.growArray(this.frameWidths);
            this.frameHeights = ArrayUtils.growArray(this.frameHeights);
            final Bitmap[][] frm2 = new Bitmap[this.frames.length + 1][];
            System.arraycopy(this.frames, 0, frm2, 0, this.frames.length);
            this.frames = frm2;
        }
        this.frameDelays[frameCount] = delay;
        // Width and height come from the first frame, so an empty array throws and every frame of
        // a state is treated as that size.
        this.frameWidths[frameCount] = frames[0].getWidth();
        this.frameHeights[frameCount] = frames[0].getHeight();
        this.frames[frameCount] = frames;
    }
}
