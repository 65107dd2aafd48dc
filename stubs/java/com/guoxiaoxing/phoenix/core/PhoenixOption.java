// Stand-in for the Phoenix picker: the pick options; start() opens the system content picker for images or videos.
package com.guoxiaoxing.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.guoxiaoxing.phoenix.core.listener.ImageLoader;
import com.guoxiaoxing.phoenix.core.model.MimeType;

public class PhoenixOption {
    public static final int THEME_DEFAULT = 0;

    private static PhoenixOption started;

    private int fileType = MimeType.ofImage();
    private int maxPickNumber = 1;
    private long videoFilterTime;
    private long mediaFilterSize;
    private Context appContext;
    private ImageLoader imageLoader;

    /** The options of the last start(), which Phoenix.result() reads; null before any start. */
    public static PhoenixOption started() {
        return started;
    }

    public Context getAppContext() {
        return appContext;
    }

    public int getMaxPickNumber() {
        return maxPickNumber;
    }

    /** Longest video kept, in seconds; 0 keeps all. */
    public long getVideoFilterTime() {
        return videoFilterTime;
    }

    /** Largest file kept, in KB; 0 keeps all. */
    public long getMediaFilterSize() {
        return mediaFilterSize;
    }

    public PhoenixOption imageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public PhoenixOption theme(int theme) {
        return this;
    }

    public PhoenixOption enableCamera(boolean enable) {
        return this;
    }

    public PhoenixOption fileType(int fileType) {
        this.fileType = fileType;
        return this;
    }

    public PhoenixOption enableGif(boolean enable) {
        return this;
    }

    public PhoenixOption maxPickNumber(int maxPickNumber) {
        this.maxPickNumber = maxPickNumber;
        return this;
    }

    public PhoenixOption minPickNumber(int minPickNumber) {
        return this;
    }

    public PhoenixOption spanCount(int spanCount) {
        return this;
    }

    public PhoenixOption enablePreview(boolean enable) {
        return this;
    }

    public PhoenixOption enableAnimation(boolean enable) {
        return this;
    }

    public PhoenixOption enableCompress(boolean enable) {
        return this;
    }

    public PhoenixOption thumbnailHeight(int height) {
        return this;
    }

    public PhoenixOption thumbnailWidth(int width) {
        return this;
    }

    public PhoenixOption enableClickSound(boolean enable) {
        return this;
    }

    public PhoenixOption videoFilterTime(int seconds) {
        this.videoFilterTime = seconds;
        return this;
    }

    public PhoenixOption mediaFilterSize(int kb) {
        this.mediaFilterSize = kb;
        return this;
    }

    /**
     * The type argument is ignored and the system content picker opens instead of Phoenix's own
     * picker screen; the theme, camera, gif, minPickNumber, spanCount, preview, animation,
     * compress, thumbnail size and click sound setters store nothing, so those options have no
     * effect in this stub.
     */
    public void start(Activity activity, int type, int requestCode) {
        activity.startActivityForResult(pickIntent(activity), requestCode);
    }

    public void start(Fragment fragment, int type, int requestCode) {
        fragment.startActivityForResult(pickIntent(fragment.getActivity()), requestCode);
    }

    private Intent pickIntent(Context context) {
        appContext = context.getApplicationContext();
        started = this;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(fileType == MimeType.ofVideo() ? "video/*" : "image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxPickNumber > 1);
        return intent;
    }
}
