/*
 * Activity base that, after BaseActivity's own setup, colours the window status bar through
 * StatusBarUtils.
 */
package com.lornelor.dxxw;

import android.os.Bundle;

import com.lornelor.dxxw.personview.StatusBarUtils;

public class ThemeStatusBarActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this);
    }
}
