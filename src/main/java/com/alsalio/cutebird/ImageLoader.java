/*
 * Loads a bitmap from the assets subfolder picked by the static screenSize, which the constructor
 * sets and every later loadBitmap call reads. Callers get null whenever the file can't be opened
 * or decoded.
 */
package com.alsalio.cutebird;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 图片加载器，负责从安卓assets目录下加载不同分辨率的图片。
 */
public final class ImageLoader {
    // 1: qvga, 2: hvga, 3: wvga 资源目录
    static int screenSize;

    ImageLoader(int size) {
        screenSize = size;
    }

    public static Bitmap loadBitmap(String name, Context context) {
        Bitmap bitmap = null;
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = null;
            // A screenSize other than 1, 2 or 3 opens no stream. The close call on that null
            // stream then throws, and the exception is caught and logged like any other failure.
            if (screenSize == 2) {
                inputStream = assetManager.open("hvga/" + name);
            } else if (screenSize == 1) {
                inputStream = assetManager.open("qvga/" + name);
            } else if (screenSize == 3) {
                inputStream = assetManager.open("wvga/" + name);
            }
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            System.out.println("error:ImageLoader:" + name + ":" + e);
        }
        return bitmap;
    }
}
