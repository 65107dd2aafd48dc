// Stand-in for the Phoenix picker: how the picker's thumbnails are loaded.
package com.guoxiaoxing.phoenix.core.listener;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(Context context, ImageView imageView, String imagePath, int type);
}
