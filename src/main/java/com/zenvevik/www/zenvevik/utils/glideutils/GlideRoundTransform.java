/*
 * Glide transformation that redraws a bitmap onto a same-sized ARGB_8888 bitmap through a clamped
 * shader, cut to a rectangle whose corner radius is 4 dp turned into pixels at construction. The
 * id from getId carries that pixel radius, so the cache keeps apart results made on screens of
 * different density.
 */
package com.zenvevik.www.zenvevik.utils.glideutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角图片(圆角半径4dp)
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final int RADIUS_DP = 4;
    private final float mRadius;

    public GlideRoundTransform(Context context) {
        super(context);
        // dp to px: on a screen of density 2.0 the radius is 4 × 2.0 = 8 px.
        mRadius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        // A pooled bitmap of the same size is reused when one is free; the pool returns null
        // otherwise, hence the fallback that allocates one.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints the source's pixels at their own coordinates, so drawing the full-size
        // rounded rect shows the whole picture cut to the rounded outline.
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + mRadius;
    }
}
