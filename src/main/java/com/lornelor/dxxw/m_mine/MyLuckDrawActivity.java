/*
 * Shows the activity_my_luck_draw layout and nothing more; no views are wired and no data is
 * loaded.
 */
package com.lornelor.dxxw.m_mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lornelor.dxxw.R;

public class MyLuckDrawActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_luck_draw);
    }
}
