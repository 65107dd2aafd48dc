// Stand-in for the Shanyan one-key login SDK: no carrier service here, so every call reports "not available" and the app falls back to its other login.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    /** Any code other than the success codes the app checks (1022 init, 1000 auth page). */
    private static final int NOT_AVAILABLE = 1023;
    private static final String NOT_AVAILABLE_TEXT = "one-key login is not available";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, final InitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(NOT_AVAILABLE, NOT_AVAILABLE_TEXT);
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(NOT_AVAILABLE, NOT_AVAILABLE_TEXT);
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
    }

    /** The auth page never opens, so the login listener is never called. */
    public void openLoginAuth(boolean isFinish, final OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                openListener.getOpenLoginAuthStatus(NOT_AVAILABLE, NOT_AVAILABLE_TEXT);
            }
        });
    }

    public void finishAuthActivity() {
    }
}
