/*
 * Decodes images from file paths, content Uris and app assets into Bitmaps subsampled toward a
 * target size. The decoding runs on a pool of five threads, and results are handed back on the UI
 * thread of the stored activity. One shared instance comes from getInstance and holds an LRU
 * memory cache keyed by path, sized in kilobytes to a quarter of the heap limit.
 * setImageviewBitmap and setImageFromAssets use the cache to show repeat requests at once, while
 * the two callback loaders neither read nor fill it. Every decode first measures the image with
 * inJustDecodeBounds, then picks a sample size with computeScale, then decodes the pixels.
 */
package com.lornelor.dxxw.m_share.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NativeImageLoader {

    private static NativeImageLoader mInstance = null;
    private LruCache<String, Bitmap> mMemoryCache;
    private Activity activity;
    private ExecutorService mImageThreadPool = Executors.newFixedThreadPool(5);

    private NativeImageLoader(Activity activity) {
        this.activity = activity;
        // Heap limit in kilobytes, of which the cache gets a quarter. For example, 262144 KB (256
        // MB) gives a 65536 KB cache.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 4;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Entries are weighed in kilobytes to match the cache size. A 1080x1920 ARGB_8888
                // bitmap has 4320 row bytes, so it weighs 4320*1920/1024 = 8100 KB.
                return value.getRowBytes() * value.getHeight() / 1024;
            }

        };
    }

    public static NativeImageLoader getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new NativeImageLoader(activity);
        }
        // The activity is replaced on every call, so background work started earlier posts its
        // result to the most recently passed activity.
        mInstance.activity = activity;
        return mInstance;
    }

    public void setImageviewBitmap(final String path, final ImageView imageView, final Point mPoint,
                                   final NativeImageLoader.NativeImageCallBack callBack) {
        // The key is the path alone, not the requested size, so a bitmap cached at one size is
        // reused for any later size. Asset names and file paths share this same key space.
        Bitmap bitmap = getBitmapFromMemCache(path);
        if (bitmap == null) {
            mImageThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // A null point means no size limit, which computeScale turns into sample size
                    // 1.
                    final Bitmap mBitmap = decodeThumbBitmapForFile(path, mPoint == null ? 0 : mPoint.x, mPoint == null ? 0 : mPoint.y);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mBitmap is null when the file cannot be decoded, in which case the
                            // view's image is cleared.
                            imageView.setImageBitmap(mBitmap);
                        }
                    });
                    // The bitmap is cached on the pool thread only after the UI post. A second
                    // request for the same path before this line runs decodes the image again.
                    addBitmapToMemoryCache(path, mBitmap);
                }
            });
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 通过传入回调函数来返回 bitmap
     *
     * @param path
     * @param point
     * @param callBack
     */
    public void loadFileBitmapCallback(final String path, final Point point,
                                       final NativeImageLoader.NativeImageCallBack callBack) {

        // Decodes afresh on every call, so each caller gets its own Bitmap.
        mImageThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap mBitmap = decodeThumbBitmapForFile(path, point == null ? 0 : point.x, point == null ? 0 : point.y);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread; the bitmap is null when decoding fails.
                        callBack.onImageLoader(mBitmap, path);
                    }
                });
            }
        });

    }

    /**
     * 通过传入回调函数来返回 bitmap
     *
     * @param path
     * @param point
     * @param callBack
     */
    public void loadAssetsBitmapCallback(final String path, final Point point,
                                         final NativeImageLoader.NativeImageCallBack callBack) {

        mImageThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap mBitmap = decodeThumbBitmapForAssets(path, point == null ? 0 : point.x, point == null ? 0 : point.y);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onImageLoader(mBitmap, path);
                    }
                });
            }
        });

    }

    public void setImageFromAssets(final String path, final ImageView imgView) {
        Bitmap bitmap = getBitmapFromMemCache(path);
        if (bitmap == null) {
            mImageThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    final Bitmap mBitmap = decodeThumbBitmapForAssets(path, 0, 0);
                    // Unlike setImageviewBitmap, this caches before posting to the UI thread, and
                    // it decodes at full size because both limits are 0.
                    addBitmapToMemoryCache(path, mBitmap);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imgView.setImageBitmap(mBitmap);
                        }
                    });
                }
            });
        } else {
            imgView.setImageBitmap(bitmap);
        }
    }

    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Keeps the first bitmap stored under a key and skips null, since LruCache.put rejects
        // null values.
        if (getBitmapFromMemCache(key) == null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    private Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public interface NativeImageCallBack {
        void onImageLoader(Bitmap bitmap, String path);
    }


    public void compressBitmap(String path, int Bitmwidth) {
        File imageFile = new File(path);

    }


    public Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight) {
        // 首先测量图片转为bitmap的图片,不加载到内存
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In this first pass only outWidth and outHeight are filled; no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // 计算缩放比
        options.inSampleSize = computeScale(options, viewWidth, viewHeight);
        // 加载到内存
        options.inJustDecodeBounds = false;
        // The second pass decodes with the chosen inSampleSize and returns null if the file is
        // missing or is not an image.
        return BitmapFactory.decodeFile(path, options);
    }

    public Bitmap decodeThumbBitmapFromUri(Uri uri, int viewWidth, int viewHeight) {
        // 首先测量图片转为bitmap的图片,不加载到内存
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            // The bounds pass consumes this stream, so the Uri is opened again for the pixel pass.
            InputStream is = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, options);
            if (is != null) {
                is.close();
            }
            // 计算缩放比
            options.inSampleSize = computeScale(options, viewWidth, viewHeight);
            // 加载到内存
            options.inJustDecodeBounds = false;
            is = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            if (is != null) {
                is.close();
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null is returned when either open or close throws an IOException.
        return null;
    }


    /**
     * 根据Bitmap实际大小 和 给定的缩放宽高计算实际的缩放比例
     *
     * @param options
     * @param viewWidth
     * @param viewHeight
     * @return
     */
    public static int computeScale(BitmapFactory.Options options, int viewWidth, int viewHeight) {
        // A zero width or height means no limit and gives sample size 1.
        if(viewWidth == 0 || viewHeight == 0) return 1;
        int inSampleSize = 1;
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;

        // The image is only ever shrunk. The larger of the two rounded ratios is used so both
        // sides fit: 1000x500 for a 300x300 view gives round(3.33)=3 and round(1.67)=2, so the
        // result is 3.
        if (bitmapWidth > viewWidth || bitmapHeight > viewHeight) {
            int widthScale = Math.round((float) bitmapWidth / (float) viewWidth);
            int heightScale = Math.round((float) bitmapHeight / (float) viewHeight);

            inSampleSize = widthScale < heightScale ? heightScale : widthScale;
        }

        if (inSampleSize == 0) {
            inSampleSize = 1;
        }
        LogUtils.i("jfdlksajflkdaj", bitmapWidth + "--------" + bitmapHeight + "----inSampleSize==" + inSampleSize);
        return inSampleSize;
    }

    public long getBitmapsize(Bitmap bitmap) {
        // 获取bitmap占用的字节数
        if (Build.VERSION.SDK_INT >= 12) {
            // getByteCount is available from API 12; older releases compute row bytes times height
            // instead.
            return bitmap.getByteCount();
        }
        // Pre HC-MR1
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    private Bitmap decodeThumbBitmapForAssets(String fileName, int viewWidth, int viewHeight) {
        // 首先测量图片转为bitmap的图片,不加载到内存
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Declared outside the try so the same stream can be rewound for the pixel pass instead of
        // being opened again.
        InputStream is = null;
        try {
            is = activity.getAssets().open(fileName);
            BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 计算缩放比
        options.inSampleSize = computeScale(options, viewWidth, viewHeight);
        // 加载到内存
        options.inJustDecodeBounds = false;
        // If the asset could not be opened, is stays null and the method returns null.
        if (is != null) {
            try {
                // Rewinds to the start for the pixel pass. If this or the decode throws an
                // IOException, it is printed, the stream is still closed, and null is returned.
                is.reset();
                return BitmapFactory.decodeStream(is, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


}
