/*
 * Lets the image selector show pictures through Glide. Each one loads from its path, is
 * center-cropped to fill the view, and shows the missing-image icon while loading and on failure.
 */
package com.zenvevik.www.zenvevik.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yancy.imageselector.ImageLoader;
import com.zenvevik.www.zenvevik.R;

/**
 * 图片选择器用 Glide 显示本地图片
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .placeholder(R.drawable.icon_missing_image)
                .error(R.drawable.icon_missing_image)
                .centerCrop()
                .into(imageView);
    }
}
