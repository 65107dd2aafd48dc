/*
 * Shared Glide request presets: each one caches both the original download and the resized result
 * on disk, and asks Glide to decode the image at a fixed pixel size. Every preset except the last
 * shows a matching default drawable while loading and on error.
 */
package com.lornelor.dxxw.m_share;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lornelor.dxxw.R;

public class GlideConfigs {
    public static RequestOptions pic4x3 = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.cover_default_4x3)
            .error(R.drawable.cover_default_4x3)
            .override(400,300);

    /**
     * 225 is 400 × 9 / 16, so the decoded size keeps a 16:9 shape at the same width as the 4:3
     * preset.
     */
    public static RequestOptions pic16x9 = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.cover_default_16x9)
            .error(R.drawable.cover_default_16x9)
            .override(400,225);

    public static RequestOptions pichead = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.avatar_default)
            .error(R.drawable.avatar_default)
            .override(192,192);
    /**
     * 405 is 720 × 9 / 16, which keeps the 16:9 ratio at 720 pixels wide.
     */
    public static RequestOptions picscreenwidth = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.cover_default_screenwidth16x9)
            .error(R.drawable.cover_default_screenwidth16x9)
            .override(720,405);

    /**
     * Sets no placeholder or error drawable, only a large 1280 × 1280 decode size.
     */
    public static RequestOptions picsviewbig = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(1280,1280);
}
