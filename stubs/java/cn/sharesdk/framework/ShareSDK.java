// Stand-in for ShareSDK: hands out platforms that have no service behind them.
package cn.sharesdk.framework;

import android.util.Log;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    public static void logDemoEvent(int event, Platform platform) {
        Log.i("ShareSDK", "event " + event + " on " + (platform == null ? null : platform.getName()));
    }
}
