/*
 * Decodes images from files or app assets on a fixed pool of five worker threads, optionally
 * downsampling them to a requested size, and hands the result back on the UI thread of the stored
 * Activity. One shared instance, from getInstance, owns an LruCache keyed by path with a budget of
 * a quarter of the VM's maximum heap, counted in KB. The two ImageView setters check that cache
 * first and fill it after decoding. The two callback loaders always decode and never read or write
 * the cache.
 */
package com.lornelor.dxxw.m_wz;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.lornelor.dxxw.m_share.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 加载本地图片的工具类
 */

public class NativeImageLoader {
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * Loads run on five threads at most, and further tasks wait in the pool's queue.
     */
    private ExecutorService mImageThreadPool = Executors.newFixedThreadPool(5);
    private static NativeImageLoader mInstance;
    private Activity activity;

    private NativeImageLoader(Activity activity) {
        this.activity = activity;
        // 获取应用程序最大可用内存
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // The cache budget is in KB. With a 256 MB heap, maxMemory/1024 is 262144, so the cache
        // holds up to 65536 KB.
        int cacheSize = maxMemory / 4;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Measures entries in KB to match the budget. A 1000x800 ARGB_8888 bitmap has 4000
                // row bytes, which gives 4000*800/1024 = 3125.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    /**
     * Creates the instance on first use and overwrites its activity on every call, so results post
     * to the Activity passed most recently.
     */
    public static NativeImageLoader getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new NativeImageLoader(activity);
        }
        mInstance.activity = activity;
        return mInstance;
    }


    /**
     * 先从内存缓存中获取Bitmap,如果没有就从文件中解码
     */
    public void setImageviewBitmap(final String path, final ImageView imageView,
                                   final Point mPoint, final NativeImageCallBack callBack) {
        // A cache hit sets the bitmap at once on the caller's thread. A miss decodes on the pool
        // and then sets the view on the UI thread.
        Bitmap bitmap = getBitmapFromMemCache(path);
        if (bitmap == null) {

            mImageThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    int width = 0;
                    int height = 0;
                    // A null size leaves 0 x 0, which computeScale treats as no target, so the
                    // image decodes at full size.
                    if (mPoint != null) {
                        width = mPoint.x;
                        height = mPoint.y;
                    }
                    final Bitmap mBitmap = decodeThumbBitmapForFile(path, width, height);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(mBitmap);
                        }
                    });
                    // A failed decode leaves mBitmap null. The view then receives null, nothing is
                    // cached, and a later call for the same path tries again.
                    addBitmapToMemoryCache(path, mBitmap);
                }
            });
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Always decodes from disk and gives the bitmap and path to callBack on the UI thread, passing
     * a null bitmap when decoding fails.
     */
    public void loadFileBitmapCallback(final String path, final Point point,final NativeImageCallBack callBack){
        mImageThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                int width=0,height=0;
                if (point!=null){
                    width=point.x;
                    height=point.y;
                }
                final Bitmap mBitmap=decodeThumbBitmapForFile(path,width,height);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onImageLoader(mBitmap,path);
                    }
                });

            }
        });
    }

    /**
     * This is the assets counterpart of loadFileBitmapCallback: it skips the cache and delivers
     * through callBack on the UI thread.
     */
    public void loadAssetsBitmapCallback(final String path, final Point point,final NativeImageCallBack callBack){
        mImageThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                int width=0,height=0;
                if (point!=null){
                    width=point.x;
                    height=point.y;
                }
                final Bitmap mBitmap=decodeThumbBitmapForAssets(path,width,height);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onImageLoader(mBitmap,path);
                    }
                });

            }
        });
    }


    /***
     * 从assets获取图片，显示在imageview中
     */

    public void setImageFromAssets(final String path, final ImageView imgView) {
        final Bitmap bitmap = getBitmapFromMemCache(path);
        if (bitmap == null) {
            mImageThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    // Assets are always decoded at full size here, and the result is cached before
                    // it is posted to the view.
                    final Bitmap mBitmap = decodeThumbBitmapForAssets(path, 0, 0);
                    addBitmapToMemoryCache(path, mBitmap);
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            imgView.setImageBitmap(mBitmap);
                        }
                    });
                }

            });
        }else{
            imgView.setImageBitmap(bitmap);
        }
    }

    /**
     * 往内存缓存中添加Bitmap
     *
     * @param key
     * @param bitmap
     */
    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // The first bitmap stored for a path is kept, and later ones for that key are dropped.
        // Null is filtered out because LruCache.put rejects null values.
        if (getBitmapFromMemCache(key) == null) {
            if (bitmap != null)
                mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * 根据key来获取内存中的图片
     *
     * @param key
     * @return
     */
    private Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public void compressBitmap(String path, int dstWidth){
        File file=new File(path);


    }


    /**
     * 根据计算的inSampleSize，得到压缩后图片
     *
     * @param pathName
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public Bitmap decodeThumbBitmapForFile(String pathName, int reqWidth,
                                           int reqHeight) {
        // 首先设置inJustDecodeBounds=true来获取图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without allocating pixels. The second
        // pass then decodes for real using the computed inSampleSize.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // 计算inSampleSize
        options.inSampleSize = computeScale(options, reqWidth, reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        // Returns null when the file is missing or cannot be decoded.
        bitmap = BitmapFactory.decodeFile(pathName, options);

        return bitmap;

    }
    /**
     * 获取Bitmap内存大小
     * @param bitmap
     * @return
     */

    public long getBitmapsize(Bitmap bitmap) {

        // Uses getByteCount from API 12 on, and rowBytes times height below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){

            return bitmap.getByteCount();

        }
        // 在低版本中用 getRowBytes  * getHeight() 来替代

        return bitmap.getRowBytes() * bitmap.getHeight();

    }

    /**
     * 根据计算的inSampleSize，得到压缩后图片
     *
     * @param pathName
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private Bitmap decodeThumbBitmapForAssets(String pathName, int reqWidth,
                                              int reqHeight) {
        // 首先设置inJustDecodeBounds=true来获取图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream is = null;
        try {
            AssetManager assetManager = activity.getAssets();
            is = assetManager.open(pathName);
            // If the asset cannot be opened, is stays null, the bounds stay unset, and the method
            // falls through to return null.
            BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 计算inSampleSize
        options.inSampleSize = computeScale(options, reqWidth, reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        if (is != null) {
            try {
                // Rewinds the same asset stream so it can be decoded a second time with the sample
                // size. The stream is closed on both success and failure.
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

    /**
     * Returns the larger rounded source-to-target ratio. For example, 4000x3000 into 1000x1000
     * gives ratios 4 and 3, so the result is 4, while 1500x900 gives round(1.5)=2 and
     * round(0.9)=1, so the result is 2. BitmapFactory rounds the sample size down to a power of
     * two, so 3 acts as 2.
     */
    public static int computeScale(BitmapFactory.Options options,
                                   int targetWidth, int targetHeight) {
        //如果没有设置目标尺寸，返回原图
        if (targetWidth == 0 || targetHeight == 0)
            return 1;

        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;

        int inSampleSize;
        if (bitmapWidth <= targetWidth && bitmapHeight <= targetHeight) {
            // 图片不大于目标尺寸时不压缩
            inSampleSize = 1;
        } else {
            // 计算出实际宽高和目标宽高的比率
            int widthRatio = Math.round((float) bitmapWidth / (float) targetWidth);
            int heightRatio = Math.round((float) bitmapHeight
                    / (float) targetHeight);
            // 选择宽和高中较大的比率作为inSampleSize的值
            inSampleSize = (widthRatio < heightRatio) ? heightRatio
                    : widthRatio;
        }
        // Keeps the returned sample size at 1 or more.
        if (inSampleSize == 0)
            inSampleSize = 1;

        LogUtils.i("jfdlksajflkdaj",bitmapWidth+"--------"+bitmapHeight+"----inSampleSize=="+options.inSampleSize);
        return inSampleSize;
    }

    // 对外界开放的回调接口
    public interface NativeImageCallBack {
        // 注意 此方法是用来设置目标对象的图片资源
        void onImageLoader(Bitmap bitmap, String path);
    }
}
