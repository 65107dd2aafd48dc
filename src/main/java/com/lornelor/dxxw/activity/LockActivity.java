/*
 * Full-screen lock-screen activity that shows the time, the date and the current programme's name
 * and description. It refreshes once a minute: a Timer posts to a main-thread Handler, which
 * redraws the text. Sliding the layout away, or leaving the activity through a user action,
 * finishes it, and the timer is cancelled on the way out.
 */
package com.lornelor.dxxw.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.personview.SildingFinishLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LockActivity extends AppCompatActivity {

    private SildingFinishLayout mView;
    private TextView mTime;
    private TextView mDate;
    private TextView mMusicName;
    private TextView mMusicArtsit;
    private TextView mLrc;
    SimpleDateFormat simpleDateFormat;

    Timer timer;
    Handler mhandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //创建的时候设置flag
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD // 解除自己的锁屏
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON); // 解锁后 点亮屏幕

        //隐藏底部虚拟按键
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // setSystemUiVisibility replaces the previous flags instead of adding to them. This call
        // therefore sets the final state: immersive full screen with the navigation bar hidden.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        setContentView(R.layout.activity_lock);
        mTime = (TextView) findViewById(R.id.lock_time);
        mDate = (TextView) findViewById(R.id.lock_date);
        mMusicName = (TextView) findViewById(R.id.lock_music_name);
        mMusicArtsit = (TextView) findViewById(R.id.lock_music_artsit);
        mLrc = (TextView) findViewById(R.id.lock_music_lrc);
        mView = (SildingFinishLayout) findViewById(R.id.lock_root);
        mView.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                finish();
            }
        });
        // Touches are read from the whole decor view, so a slide that starts anywhere on the
        // screen can finish the activity.
        mView.setTouchView(getWindow().getDecorView());
        /**
         * HH 24小时制
         * hh 12小时制
         * MM 月份
         * mm 分钟
         * dd 日期
         */
        simpleDateFormat = new SimpleDateFormat("HH:mm-MM月dd日 E", Locale.CHINESE);

        // Created on the main thread, so handleMessage runs there. The message's what value (900)
        // is ignored; every message simply redraws the views.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                initview();
            }
        };
        initview();

        // The TimerTask runs on the Timer's own thread and cannot touch views, so it only sends a
        // message to mhandler.
        timer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                mhandler.sendEmptyMessage(900);
            }
        };
        // The first refresh comes 60 s after creation and then every 60 s. The moment of redraw is
        // not aligned to the clock's minute boundary.
        timer.schedule(tt, 60 * 1000, 60 * 1000);

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Cancelled here as well as in onDestroy; calling cancel twice on a Timer has no extra
        // effect.
        if (timer != null) {
            timer.cancel();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Drops any message that is still queued, so initview is not run after the activity is
        // destroyed.
        mhandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initview() {
        String timeStr = simpleDateFormat.format(new Date());

        // The pattern contains exactly one "-", so the split yields two parts. Index 0 is the
        // HH:mm time (e.g. "08:05") and index 1 is the month, day and weekday.
        String[] timeArra = timeStr.split("-");
        mTime.setText(timeArra[0]);
        mDate.setText(timeArra[1]);

        mMusicName.setText("" + ((MyApp) getApplication()).getThe_name());
        mMusicArtsit.setText("" + ((MyApp) getApplication()).getDescription());
    }
}
