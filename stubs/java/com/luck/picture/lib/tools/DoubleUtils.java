// Stand-in for PictureSelector (com.luck): tells a second tap that follows the last one too soon.
package com.luck.picture.lib.tools;

import android.os.SystemClock;

public final class DoubleUtils {
    private static final long MIN_GAP = 800;
    private static long lastClick = -MIN_GAP;

    private DoubleUtils() {
    }

    /** True when called again within 800 ms of the previous call. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < MIN_GAP;
        lastClick = now;
        return fast;
    }
}
