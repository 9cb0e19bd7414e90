/*
 * Renders text as a QR code bitmap through ZXing and can stamp an avatar in the middle. createCode
 * encodes the text with UTF-8, a one-module quiet zone and the given error-correction level, then
 * copies the bit matrix into black and white ARGB pixels. The plain code uses level M. The avatar
 * variant uses H and draws the avatar over the center square before giving the bitmap to the view.
 */
package com.zenvevik.www.zenvevik.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class QRCodeUtils {

    private static final int QR_SIZE = 500;
    // The avatar covers a fifth of the side; level H still reads with the middle hidden.
    private static final int AVATAR_RATIO = 5;

    private QRCodeUtils() {
    }

    /**
     * @param content 二维码内容
     * @return 黑白二维码图片，生成失败返回null
     */
    public static Bitmap create2DCode(String content) {
        return createCode(content, ErrorCorrectionLevel.M);
    }

    /**
     * 生成中间带头像的二维码并显示在imageView上
     *
     * @param avatar 头像，为null时只显示二维码
     */
    public static void createQrCodeWithAvatarToView(String content, ImageView imageView, Bitmap avatar) {
        Bitmap code = createCode(content, ErrorCorrectionLevel.H);
        if (code == null) {
            return;
        }
        if (avatar != null) {
            // 500 / 5 = 100, so the avatar fills a 100x100 square from 200 to 300 on both axes.
            int side = QR_SIZE / AVATAR_RATIO;
            int left = (QR_SIZE - side) / 2;
            Canvas canvas = new Canvas(code);
            // A null source rect draws the whole avatar, stretched to the square whatever its
            // proportions.
            canvas.drawBitmap(avatar, null, new Rect(left, left, left + side, left + side), null);
        }
        imageView.setImageBitmap(code);
    }

    private static Bitmap createCode(String content, ErrorCorrectionLevel level) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // The writer scales modules to fit and pads with white, so the matrix is 500x500
            // unless the code needs more modules than that, in which case it is larger.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
