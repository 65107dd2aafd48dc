/*
 * Only sets activity_anchor_main as its content view and adds no behavior of its own.
 */
package com.lornelor.dxxw.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lornelor.dxxw.R;

/**
 * 主播台主页页面
 */
public class AnchorMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_main);

    }
}
