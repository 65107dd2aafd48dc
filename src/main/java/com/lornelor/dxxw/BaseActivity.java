package com.lornelor.dxxw;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: keeps MyApp.isBackGround, true while none of them is started.
 */
public class BaseActivity extends AppCompatActivity {

    private static int startedCount;

    @Override
    protected void onStart() {
        super.onStart();
        startedCount++;
        MyApp.myApp.isBackGround = false;
    }

    @Override
    protected void onStop() {
        startedCount--;
        MyApp.myApp.isBackGround = startedCount <= 0;
        super.onStop();
    }
}
