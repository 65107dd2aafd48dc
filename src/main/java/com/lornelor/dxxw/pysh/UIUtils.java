package com.lornelor.dxxw.pysh;

import com.lornelor.dxxw.MyApp;

/**
 * Sizes from the screen density MyApp read at start.
 */
public class UIUtils {

    public static int dp2px(float dp) {
        return (int) (dp * MyApp.myApp.density + 0.5f);
    }
}
