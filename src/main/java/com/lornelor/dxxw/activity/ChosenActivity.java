/*
 * Sets page_chosen as the content view on top of BaseActivity, and its onResume only hands on to
 * the superclass.
 */
package com.lornelor.dxxw.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.pysh.BaseActivity;

/**
 * 精选页面
 */
public class ChosenActivity extends BaseActivity {

    SharedPreferences pref;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_chosen);

    }

    TextView signedView;

    @Override
    protected void onResume() {
        super.onResume();
    }


}
