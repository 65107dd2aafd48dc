// Stand-in for the Phoenix picker's DateUtils: formats a media duration.
package com.guoxiaoxing.phoenix.picker.util;

import java.util.Locale;

public final class DateUtils {
    public static final DateUtils INSTANCE = new DateUtils();

    private DateUtils() {
    }

    /** Milliseconds as "mm:ss", e.g. 83000 gives "01:23". */
    public String timeParse(long duration) {
        long seconds = Math.max(0, duration) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
