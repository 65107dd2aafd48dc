/*
 * Displays the activity_walk_web layout, with no behaviour beyond the base activity setup.
 */
package com.lornelor.dxxw.m_walkmusic;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lornelor.dxxw.R;

public class WalkWebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_web);
    }
}
