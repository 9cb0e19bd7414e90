// Stand-in for the image selector library: the loader the picker uses to show a picture.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader extends java.io.Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
