// Stand-in for ShareSDK: a social platform; no platform service is here, so sign-in always ends in onError.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int SHARE_MUSIC = 5;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Always false here; in ShareSDK this answers whether a valid authorization is stored.
     */
    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
    }

    /**
     * Always answers onError, posted to the main looper; in ShareSDK this signs in and reports the
     * user's info through onComplete.
     */
    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(Platform.this, ACTION_USER_INFOR,
                            new UnsupportedOperationException(name + " sign-in is not available"));
                }
            }
        });
    }

    /** What one share carries; the stand-in shares nothing, so the values are dropped. */
    public static class ShareParams {
        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setUrl(String url) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setMusicUrl(String musicUrl) {
        }

        public void setShareType(int shareType) {
        }
    }
}
