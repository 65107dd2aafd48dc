/*
 * Converts dp to pixels at the display density, rounded to nearest.
 */
package com.lornelor.dxxw.pysh;

import android.content.Context;

public class DensityU {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
