/*
 * Only sets activity_changeinformation as its content view and adds no behavior of its own.
 */
package com.lornelor.dxxw.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lornelor.dxxw.R;

/**
 * 修改信息界面
 */
public class ChangeinformationActivity extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeinformation);

    }
}
