/*
 * Static helpers that start Glide loads into an ImageView and pick the shaping by the caller's
 * choice: a circle crop, 4 dp rounded corners, or none. Each call builds its transformation
 * objects anew from the given context. The private blur class plugs into the same
 * BitmapTransformation pipeline as GlideRoundTransform, so Glide caches each shaped result under
 * the string its getId returns.
 */
package com.zenvevik.www.zenvevik.utils.glideutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 加载图片的常用方式
 */
public class GlideImgManager {

    /**
     * The private constructor leaves only the static methods to be used.
     */
    private GlideImgManager() {
    }

    /**
     * @param url         图片地址或本地路径
     * @param placeholder 加载中显示的图片(0为不显示)
     * @param error       加载失败显示的图片(0为不显示)
     * @param type        0 圆形，1 圆角，其他原样
     */
    public static void load(Context context, String url, int placeholder, int error, ImageView imageView, int type) {
        // Any type other than 0 or 1, for example 2 or -1, falls through to the last branch and
        // shows the picture unshaped.
        if (type == 0) {
            Glide.with(context).load(url).placeholder(placeholder).error(error)
                    .transform(new GlideCircleTransform(context)).into(imageView);
        } else if (type == 1) {
            Glide.with(context).load(url).placeholder(placeholder).error(error)
                    .transform(new GlideRoundTransform(context)).into(imageView);
        } else {
            Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
        }
    }

    /**
     * 圆形显示一张资源图片
     *
     * @param resId 要显示的图片资源
     */
    public static void loadCircle(Context context, int resId, int placeholder, int error, ImageView imageView) {
        Glide.with(context).load(resId).placeholder(placeholder).error(error)
                .transform(new GlideCircleTransform(context)).into(imageView);
    }

    /**
     * 模糊后再切圆角
     */
    public static void loadRoundAndBlurry(Context context, String url, ImageView imageView) {
        // Glide runs the two transformations in the order given, so the corners are cut from the
        // already blurred bitmap.
        Glide.with(context).load(url)
                .transform(new BlurTransform(context), new GlideRoundTransform(context)).into(imageView);
    }

    /**
     * Blurs by scaling the picture down to an eighth and back up with filtering.
     */
    private static class BlurTransform extends BitmapTransformation {

        /**
         * The downscale factor: a 400x300 picture is shrunk to 50x37 and then stretched back with
         * filtering, which smears its detail.
         */
        private static final int SCALE = 8;

        BlurTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // Math.max keeps each side at least 1 px, so a 5x3 source becomes 1x1 rather than 0x0,
            // a size that createScaledBitmap refuses. The result keeps the source's size and
            // ignores outWidth and outHeight.
            Bitmap small = Bitmap.createScaledBitmap(toTransform, Math.max(1, width / SCALE),
                    Math.max(1, height / SCALE), true);
            Bitmap blurred = Bitmap.createScaledBitmap(small, width, height, true);
            // createScaledBitmap can hand back its own input when the size does not change, so
            // small is recycled only when it is a separate bitmap, neither the source Glide holds
            // nor the one returned.
            if (small != toTransform && small != blurred) {
                small.recycle();
            }
            return blurred;
        }

        @Override
        public String getId() {
            // SCALE is part of the cache key, so results made with another factor are not served
            // from the cache.
            return BlurTransform.class.getName() + SCALE;
        }
    }
}
