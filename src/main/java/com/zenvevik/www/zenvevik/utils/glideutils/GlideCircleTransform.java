/*
 * Crops a bitmap to its centered square and draws it as an anti-aliased circle, with an optional
 * ring border. The border width is turned from dp into pixels once, in the constructor. getId
 * includes the width and color, so Glide's cache keeps results with different borders apart.
 */
package com.zenvevik.www.zenvevik.utils.glideutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆形图片，可带边框
 */
public class GlideCircleTransform extends BitmapTransformation {

    private final float mBorderWidth;
    private final int mBorderColor;

    public GlideCircleTransform(Context context) {
        this(context, 0, 0);
    }

    /**
     * @param borderWidth 边框宽度(dp)
     * @param borderColor 边框颜色
     */
    public GlideCircleTransform(Context context, int borderWidth, int borderColor) {
        super(context);
        // 2dp at density 3.0 gives 6px. The one-argument constructor passes 0, so there is no
        // border.
        mBorderWidth = borderWidth * context.getResources().getDisplayMetrics().density;
        mBorderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        // The middle square of the source, drawn as a circle.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        // A 300x200 source gives size 200, x 50 and y 0, which cuts the middle 200x200.
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // Reuses a pooled bitmap of the same size and config when Glide has one, and allocates a
        // new one otherwise.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader puts the square at the canvas origin, so a circle of radius size/2 at the
        // center shows the picture edge to edge.
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (mBorderWidth > 0) {
            Paint borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(mBorderColor);
            borderPaint.setStrokeWidth(mBorderWidth);
            // A stroke is centered on its path, so a radius of r minus half the width keeps the
            // whole ring inside the bitmap.
            canvas.drawCircle(r, r, r - mBorderWidth / 2f, borderPaint);
        }
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + mBorderWidth + "," + mBorderColor;
    }
}
