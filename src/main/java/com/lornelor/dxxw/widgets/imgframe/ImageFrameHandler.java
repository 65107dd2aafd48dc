/*
 * Animates an ImageView through an array of drawable ids on the main thread. A builder fixes the
 * ids, frame rate, looping, optional cache and decode size. start posts a runnable that shows one
 * frame and reposts itself every frame interval. It stops when a non-looping sequence ends or when
 * pause removes it. The index survives pause, so play resumes at the next frame.
 */
package com.lornelor.dxxw.widgets.imgframe;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Plays a sequence of drawable frames into an ImageView at a fixed frame rate, decoding each frame
 * when it is shown (optionally keeping decoded frames in an LRU cache) rather than holding every
 * bitmap as an AnimationDrawable does. Made with ResourceHandlerBuilder.
 */
public class ImageFrameHandler {
    private final Resources resources;
    private final int[] resIds;
    /**
     * Milliseconds per frame. The default 25 fps gives 1000 / 25 = 40 ms, and integer division
     * rounds down, so 30 fps gives 33 ms.
     */
    private final long frameTime;
    private final boolean loop;
    private final int width;
    private final int height;
    private final LruCache<Integer, Bitmap> cache;
    /**
     * Bound to the main looper, so frames are set on the UI thread whichever thread calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView imageView;
    /**
     * The next frame to show. It is kept across pause and reset to 0 after the last frame.
     */
    private int index;
    /**
     * The runnable checks this first, so a frame already queued does nothing once it is false.
     */
    private boolean running;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            showFrame(resIds[index]);
            index++;
            // After the last frame the index returns to 0. Without looping the run ends there, so
            // a later start plays from the first frame again.
            if (index >= resIds.length) {
                index = 0;
                if (!loop) {
                    running = false;
                    return;
                }
            }
            handler.postDelayed(this, frameTime);
        }
    };

    private ImageFrameHandler(ResourceHandlerBuilder builder) {
        resources = builder.resources;
        resIds = builder.resIds;
        frameTime = 1000 / builder.fps;
        loop = builder.loop;
        width = builder.width;
        height = builder.height;
        // The cache is bounded by a sixteenth of the VM's heap limit in bytes. sizeOf counts each
        // bitmap's byte size against that bound, and the least recently used frames are evicted
        // when it is full.
        cache = builder.lruCache ? new LruCache<Integer, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return value.getByteCount();
            }
        } : null;
    }

    /**
     * Plays the frames into imageView, going on from the frame where the last pause stopped.
     */
    public void start(ImageView imageView) {
        this.imageView = imageView;
        // A second start while running only changes the target view, which the next frame then
        // uses.
        if (!running && resIds.length > 0) {
            running = true;
            handler.post(nextFrame);
        }
    }

    public void pause() {
        running = false;
        // Removing the queued runnable stops frames at once rather than at the next tick.
        handler.removeCallbacks(nextFrame);
    }

    private void showFrame(int resId) {
        // A frame whose drawable was not found has id 0 and is skipped.
        if (resId == 0) {
            return;
        }
        // Frames are keyed by resource id, so a repeated id is decoded only once while it stays
        // cached.
        Bitmap bitmap = cache != null ? cache.get(resId) : null;
        if (bitmap == null) {
            bitmap = decode(resId);
            if (cache != null && bitmap != null) {
                cache.put(resId, bitmap);
            }
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Decodes at the largest power-of-two reduction that stays at least width x height.
     */
    private Bitmap decode(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the source size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        int sampleSize = 1;
        // Example: a 1080x1920 frame with width 270 and height 480 passes at 2 (540x960) and at 4
        // (270x480), then stops at 8 (135x240), so it decodes at a quarter size. If width or
        // height is not above 0, the full size is decoded.
        while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width
                && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    public static class ResourceHandlerBuilder {
        private final Resources resources;
        private final int[] resIds;
        /**
         * This frame rate applies when setFps is never called.
         */
        private int fps = 25;
        private boolean loop;
        private boolean lruCache;
        private int width;
        private int height;

        public ResourceHandlerBuilder(Resources resources, int[] resIds) {
            this.resources = resources;
            this.resIds = resIds;
        }

        public ResourceHandlerBuilder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public ResourceHandlerBuilder setLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        public ResourceHandlerBuilder openLruCache(boolean lruCache) {
            this.lruCache = lruCache;
            return this;
        }

        public ResourceHandlerBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public ResourceHandlerBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public ImageFrameHandler build() {
            return new ImageFrameHandler(this);
        }
    }
}
