package com.lornelor.dxxw.m_disclosure;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Base of the tip-off screens: shows getLayoutId(), then runs initView() and initViewAfter().
 */
public abstract class BaseDisclosuerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initViewAfter();
    }

    /**
     * Layout resource of the screen.
     */
    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initViewAfter();

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
