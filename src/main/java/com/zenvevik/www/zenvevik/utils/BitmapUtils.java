/*
 * Shrinks pictures in two steps. compressImageFromFile reads only the dimensions, picks a
 * power-of-two sample size from them and the side limits, and then decodes for real in 16-bit
 * color. saveBitmapFile writes a bitmap out as JPEG at quality 80. The bitmap from the first step
 * can go straight to the second, which returns null when it gets null.
 */
package com.zenvevik.www.zenvevik.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class BitmapUtils {

    // Longest and shortest side the decoded picture may keep, about a phone screen.
    private static final int MAX_LONG_SIDE = 1280;
    private static final int MAX_SHORT_SIDE = 720;
    private static final int JPEG_QUALITY = 80;

    private BitmapUtils() {
    }

    /**
     * 按比例压缩(尺寸压缩)
     *
     * @param path 原图路径
     * @return 缩小后的图片，文件不是图片或读不到时返回null
     */
    public static Bitmap compressImageFromFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or non-image file leaves the bounds non-positive, so there is nothing to
        // decode.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        // Power of two, the step the decoder samples by: 4000x3000 gives 4 (1000x750).
        int inSampleSize = 1;
        // Doubling continues only while one more halving would still leave the long side at least
        // 1280 or the short side at least 720. For 1920x1080, 960 and 540 are both under the
        // limits, so the sample size stays 1.
        while (longSide / (inSampleSize * 2) >= MAX_LONG_SIDE || shortSide / (inSampleSize * 2) >= MAX_SHORT_SIDE) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        // RGB_565 takes two bytes per pixel instead of four and drops transparency, which halves
        // memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 质量压缩，把图片以JPEG写入文件(已有的文件被覆盖)
     *
     * @return 写好的文件，图片为空或写入失败返回null
     */
    public static File saveBitmapFile(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // compress returns false when encoding fails. The stream is still closed in finally.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos)) {
                return null;
            }
            fos.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // fos stays null when opening the file throws, so only a stream that was opened gets
            // closed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
