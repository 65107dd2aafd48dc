/*
 * Player screen for a network station. It posts EventBusNotificationBean(1), starts the music
 * service and shows the station's logo, name and description from MyApp. Its button toggles the
 * app-wide player state, and sticky EventBusPlayBean and EventLogin events keep the icon and the
 * login flag current. The comment button opens a Mydiglog that is given this activity's handler.
 * Messages back through that handler close the dialog and can schedule a delayed broadcast with
 * AlarmManager. Umeng analytics sessions follow onResume and onPause.
 */
package com.lornelor.dxxw.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.NewworkListviewAdapter;
import com.lornelor.dxxw.model.CommentBeen;
import com.lornelor.dxxw.model.EventBusNotificationBean;
import com.lornelor.dxxw.model.EventBusPlayBean;
import com.lornelor.dxxw.model.EventLogin;
import com.lornelor.dxxw.personview.AvatarImageView;
import com.lornelor.dxxw.personview.Mydiglog;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;

public class NetWorkPlaceActivity extends AppCompatActivity implements View.OnClickListener {


    AvatarImageView imageview_logo;
    ImageView imageView_back, imageView_person, imageView_pause;

    TextView textView_title, textView_content,
            maintltle;

    List<CommentBeen.Listbean> commentbeen_listbeen;
    NewworkListviewAdapter newworklistviewadapter;


    int page = 1, pages = 1;
    String type = "live";
    String islogin;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_work_place);
        title();
        intihandler();
        EventBus.getDefault().register(this);
        // Posted as soon as the screen is created, so subscribers elsewhere receive value 1 at
        // that point.
        EventBus.getDefault().post(new EventBusNotificationBean(1));
        SharePreferenceU.initPrefers(this);
        islogin = SharePreferenceU.read("islogin", "no");
        ((MyApp) getApplication()).startMusicService();
        intiview();
    }

    private void title() {
        try {
            // setStatusBarColor exists from API 21. On older versions the status bar keeps its
            // default colour, and any exception is only printed.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#CC0000"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The sticky EventLogin replaces the value read from preferences in onCreate.
     */
    @Subscribe(sticky = true)
    public void updateSc(EventLogin eventLogin) {
        islogin = eventLogin.getIsLogind();
    }

    private void intiview() {
        imageView_back = (ImageView) findViewById(R.id.backimg);
        imageView_back.setOnClickListener(this);
        imageView_person = (ImageView) findViewById(R.id.the_comment);
        imageView_person.setOnClickListener(this);
        imageview_logo = (AvatarImageView) findViewById(R.id.imageview_player);
        imageView_pause = (ImageView) findViewById(R.id.posue_player);
        imageView_pause.setOnClickListener(this);
        textView_content = (TextView) findViewById(R.id.content_01);
        maintltle = (TextView) findViewById(R.id.textview_title);

        Log.e("intiview:呵呵呵", ((MyApp) getApplication()).getUrl());
        Glide.with(this).load(MyApp.myApp.getImageurl()).into(imageview_logo);


        textView_content.setText("" + ((MyApp) getApplication()).getDescription());
        maintltle.setText(((MyApp) getApplication()).getThe_name());

        // State 0 shows newpause and state 1 shows new_pause; updateDz uses the same mapping.
        if (((MyApp) getApplication()).getPlayerState() == 0) {
            imageView_pause.setImageResource(R.drawable.newpause);
        } else if (((MyApp) getApplication()).getPlayerState() == 1) {
            imageView_pause.setImageResource(R.drawable.new_pause);
        }
    }

    private void intihandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // arg1 selects the action. 10086 only closes the dialog, and 10088 also schedules
                // the broadcast with arg2 as a number of minutes.
                if (msg.arg1 == 10086) {
                    mydiglog.dismiss();
                } else if (msg.arg1 == 10088) {
                    mydiglog.dismiss();
                    // The same action, request code 0 and FLAG_UPDATE_CURRENT rebuild an equal
                    // PendingIntent. am.cancel therefore removes any alarm set earlier, so only
                    // one stays pending.
                    Intent intent = new Intent("pw.msdx.ACTION_SEND");
                    PendingIntent sender = PendingIntent.getBroadcast(NetWorkPlaceActivity.this,
                            0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                    am.cancel(sender);
                    long firstime = System.currentTimeMillis();
                    // The delay is arg2 minutes converted to milliseconds. For example, arg2 = 30
                    // fires 1,800,000 ms from now, and RTC_WAKEUP wakes the device for it.
                    am.set(AlarmManager.RTC_WAKEUP, firstime + msg.arg2 * 60 * 1000, sender);
                    Toast.makeText(NetWorkPlaceActivity.this, msg.arg2 + "分钟之后将暂停", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.backimg:
                finish();
                break;
            case R.id.the_comment:
                inticlick();
                break;
            case R.id.posue_player:
                // Shows the icon for the state that follows the toggle, then flips it. For
                // example, state 0 shows new_pause, the icon for state 1.
                if (((MyApp) getApplication()).getPlayerState() == 0) {
                    imageView_pause.setImageResource(R.drawable.new_pause);
                } else if (((MyApp) getApplication()).getPlayerState() == 1) {
                    imageView_pause.setImageResource(R.drawable.newpause);
                }
                Log.e("onClick: ", "进入了R.id.imageview_02");
                ((MyApp) getApplication()).switchPlayerState();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    Mydiglog mydiglog;

    private void inticlick() {
        // Each click builds a new dialog and stores it in mydiglog, which the handler dismisses.
        // The title feature must be requested before show().
        mydiglog = new Mydiglog(this, handler);
        mydiglog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mydiglog.show();

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = mydiglog.getWindow().getAttributes();  //获取对话框当前的参数值
        // The width is 70% of the screen, truncated to an int; a 1080 px display gives 756 px. The
        // attributes are applied after show().
        p.width = (int) (d.getWidth() * 0.7);    //宽度为屏幕宽度的0.7
        mydiglog.getWindow().setAttributes(p);     //设置生效
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so the analytics library records when this screen is in the
        // foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 解决系统设置12处字体大小后整体文字倍改变失真得问题
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();

        // Resets fontScale to 1 on every getResources call, so text ignores the system font-size
        // setting.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());

        return res;
    }

    /**
     * play 1 maps to new_pause and 0 to newpause, matching intiview; other values leave the icon
     * unchanged.
     */
    @Subscribe(sticky = true)
    public void updateDz(EventBusPlayBean eventBusPlayBean) {
        if (eventBusPlayBean.getPlay() == 1) {
            imageView_pause.setImageResource(R.drawable.new_pause);
        } else if (eventBusPlayBean.getPlay() == 0) {
            imageView_pause.setImageResource(R.drawable.newpause);
        }

    }
}
