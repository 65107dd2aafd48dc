package com.lornelor.dxxw.pysh;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lornelor.dxxw.personview.Mydiglog;

/**
 * Base of the older player screens: a toast and the sleep timer. inticlick opens the timer
 * dialog; its answer (arg1 10086 cancel, 10088 pause in arg2 minutes) arrives at the handler made
 * by intihandler, which sets the "pw.msdx.ACTION_SEND" alarm.
 */
public class Base1Activity extends BaseActivity {

    protected Handler handler;
    protected Mydiglog mydiglog;

    protected void toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    protected void intihandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.arg1 == 10086) {
                    mydiglog.dismiss();
                } else if (msg.arg1 == 10088) {
                    mydiglog.dismiss();
                    PendingIntent sender = PendingIntent.getBroadcast(Base1Activity.this, 0,
                            new Intent("pw.msdx.ACTION_SEND"), PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                    am.cancel(sender);
                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + msg.arg2 * 60 * 1000L, sender);
                    toast(msg.arg2 + "分钟之后将暂停");
                }
            }
        };
    }

    /** The sleep timer dialog, 70% of the screen wide. */
    protected void inticlick() {
        mydiglog = new Mydiglog(this, handler);
        mydiglog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mydiglog.show();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mydiglog.getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.7);
        mydiglog.getWindow().setAttributes(p);
    }
}
