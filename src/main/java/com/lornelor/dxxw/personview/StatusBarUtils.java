/*
 * Sets an activity's status bar colour, and from API 23 picks dark or light icons by how bright
 * that colour is. The one-argument form passes the title_bar colour resource to the two-argument
 * form, which does nothing below API 21.
 */
package com.lornelor.dxxw.personview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lornelor.dxxw.R;

/**
 * Colours the status bar.
 */
public class StatusBarUtils {

    /**
     * Uses the title bar colour.
     */
    public static void setWindowStatusBarColor(Activity activity) {
        setWindowStatusBarColor(activity, activity.getResources().getColor(R.color.title_bar));
    }

    /**
     * From API 21; on a light colour the icons turn dark (API 23 and up).
     */
    public static void setWindowStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            // Translucent status has to be cleared and bar background drawing turned on, or the
            // colour set below is not shown.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            if (Build.VERSION.SDK_INT >= 23) {
                View decor = window.getDecorView();
                // The other system UI flags are read and kept, so only the light-status-bar bit
                // changes.
                int flags = decor.getSystemUiVisibility();
                // Luminance runs from 0 to 1; white (1.0) sets the dark-icon flag and black (0.0)
                // clears it.
                if (ColorUtils.calculateLuminance(color) > 0.5) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(flags);
            }
        }
    }

    public static int statusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }
}
