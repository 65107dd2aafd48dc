/*
 * Activity that only shows the activity_floating layout and holds no state or logic.
 */
package com.lornelor.dxxw.m_video;

import android.app.Activity;
import android.os.Bundle;

import com.lornelor.dxxw.R;

/**
 * 悬浮窗
 */

public class FloatingActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating);


    }

}
