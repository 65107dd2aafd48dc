/*
 * Shows the purchases screen by inflating its layout. It contains no logic of its own.
 */
package com.lornelor.dxxw.m_mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lornelor.dxxw.R;

public class MybuysActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybuys);
    }
}
