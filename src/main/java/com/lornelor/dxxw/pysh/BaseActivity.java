package com.lornelor.dxxw.pysh;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the older screens (about page, programme and live pages).
 */
public class BaseActivity extends AppCompatActivity {
}
