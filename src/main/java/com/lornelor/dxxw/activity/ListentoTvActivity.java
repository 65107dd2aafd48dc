/*
 * Shows the station or programme that is currently playing, using values kept on the application
 * object (MyApp): a logo, a name, a title and a host, each falling back to placeholder text when
 * empty. Opening the screen starts the music service, and the play/pause area flips the app-wide
 * player state. The icon comes from that state when the screen opens, and from sticky
 * EventBusPlayBean events after that. Two pairs of areas switch a blue highlight between their two
 * items and show a toast. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.lornelor.dxxw.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.EventBusPlayBean;
import com.lornelor.dxxw.personview.AvatarImageView;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.pysh.Base1Activity;
import com.lornelor.dxxw.pysh.SharePreferenceU;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class ListentoTvActivity extends Base1Activity implements View.OnClickListener{
    AvatarImageView image_logo;
    ImageView click, back,login;
    TextView title, title_text, anchor;

    ImageView rexian_image, fenxiang_image;
    TextView rexian_text, fenxiang_text;


    ImageView hudong_image, huiting_image;
    TextView hudong_text, huiting_text;

    /**
     * Play/pause icon. Player state 0 shows zbpause and state 1 shows dpplayer, both here and in
     * updateDz.
     */
    ImageView player_pause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listento_tv);
        SharePreferenceU.initPrefers(this);
        // Paired with unregister in onDestroy, so the bus drops its reference to this activity
        // when the screen is destroyed.
        EventBus.getDefault().register(this);
        StatusBarUtils.setWindowStatusBarColor(this);
        initview();
        initdata();
        intihandler();
    }

    private void initdata() {
        // The logo URL is read from the static MyApp.myApp instance, while the other fields go
        // through getApplication().
        Glide.with(this).load(MyApp.myApp.getImageurl()).into(image_logo);
        ((MyApp) getApplication()).startMusicService();
        // Concatenating with "" means a null name appears as the text "null", not as an empty
        // view.
        title.setText("" + ((MyApp) getApplication()).getThe_name());
        // A null title makes "".equals(...) false, so the check falls through to != null and takes
        // the else branch. Both null and "" therefore show the "no information" placeholder.
        if (!"".equals(((MyApp) getApplication()).getThe_title()) && ((MyApp) getApplication()).getThe_title() != null) {
            title_text.setText("正在收听:" + ((MyApp) getApplication()).getThe_title());
        } else {
            title_text.setText("正在收听:暂无信息");
        }
        if (!"".equals(((MyApp) getApplication()).getCompere()) && ((MyApp) getApplication()).getCompere() != null) {
            anchor.setText("主持人：" + ((MyApp) getApplication()).getCompere());
        } else {
            anchor.setText("主持人：暂无信息");
        }
       // Must run after initview, because it writes to player_pause.
       intipause();

    }

    private void initview() {
        image_logo = (AvatarImageView) findViewById(R.id.image_logo);

        click = (ImageView) findViewById(R.id.click);
        click.setOnClickListener(this);

        back = (ImageView) findViewById(R.id.backimg);
        back.setOnClickListener(this);

        login= (ImageView) findViewById(R.id.login);
        login.setOnClickListener(this);

        findViewById(R.id.relativeLayout_1).setOnClickListener(this);
        findViewById(R.id.relativeLayout_2).setOnClickListener(this);

        findViewById(R.id.relativeLayout_3).setOnClickListener(this);
        findViewById(R.id.relativeLayout_4).setOnClickListener(this);
        findViewById(R.id.relativeLayout_5).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title_text = (TextView) findViewById(R.id.title_text);
        anchor = (TextView) findViewById(R.id.anchor);

        rexian_image = (ImageView) findViewById(R.id.rexian_image);
        rexian_text = (TextView) findViewById(R.id.rexian_text);

        fenxiang_image = (ImageView) findViewById(R.id.fenxiang_image);
        fenxiang_text = (TextView) findViewById(R.id.fenxiang_text);

        hudong_image = (ImageView) findViewById(R.id.hudong_image);
        hudong_text = (TextView) findViewById(R.id.hudong_text);

        huiting_image = (ImageView) findViewById(R.id.huiting_image);
        huiting_text = (TextView) findViewById(R.id.huiting_text);
        player_pause = (ImageView) findViewById(R.id.player_pause);

    }

    /**
     * Only states 0 and 1 change the icon; any other value keeps whatever image the layout set.
     */
    private void intipause() {
        if (((MyApp) getApplication()).getPlayerState() == 0) {
            player_pause.setImageResource(R.drawable.zbpause);
        } else if (((MyApp) getApplication()).getPlayerState() == 1) {
            player_pause.setImageResource(R.drawable.dpplayer);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.login:
                // Login status is the string "yes" stored under "islogin". A missing key reads as
                // "no" and opens the login screen.
                if(SharePreferenceU.read("islogin","no").equals("yes")){
                    toast("已经登录");
                }else{
                    AppHelper.jumpLogin(this);
                }


                break;
            // rela_1_2(0) highlights the first item of the pair before the toast says the feature
            // is not yet open.
            case R.id.relativeLayout_1:
                rela_1_2(0);
                toast("热线暂未开放");
                break;
            case R.id.relativeLayout_2:
                rela_1_2(1);
                toast("分享暂未开放");
                break;
            case R.id.relativeLayout_3:
                rela_3_4(0);
                toast("暂无互动信息");
                break;
            case R.id.relativeLayout_4:
                rela_3_4(1);
                toast("暂无回听信息");
                break;
            case R.id.relativeLayout_5:
                // Sets the icon that intipause uses for the opposite state, then flips the stored
                // state. For example, state 0 shows dpplayer, the icon that belongs to state 1.
                if (((MyApp) getApplication()).getPlayerState() == 0) {
                    player_pause.setImageResource(R.drawable.dpplayer);
                } else if (((MyApp) getApplication()).getPlayerState() == 1) {
                    player_pause.setImageResource(R.drawable.zbpause);
                }
                 ((MyApp) getApplication()).switchPlayerState();
                break;
            case R.id.click:
                inticlick();
                break;
            case R.id.backimg:
                finish();
                break;

        }

    }

    /**
     * 热线到分享
     */
    private void rela_1_2(int i) {
        // i == 0 turns the first item blue (#0081dc) and the second dark grey (#333333); any other
        // value does the reverse, so exactly one item is highlighted.
        if (i == 0) {
            rexian_image.setImageResource(R.drawable.new_phone);
            rexian_text.setTextColor(Color.parseColor("#0081dc"));
            fenxiang_image.setImageResource(R.drawable.grayshare);
            fenxiang_text.setTextColor(Color.parseColor("#333333"));
        } else {
            rexian_image.setImageResource(R.drawable.grayphone);
            rexian_text.setTextColor(Color.parseColor("#333333"));
            fenxiang_image.setImageResource(R.drawable.new_share);
            fenxiang_text.setTextColor(Color.parseColor("#0081dc"));
        }
    }

    /**
     * 互动到回听
     */
    private void rela_3_4(int i) {
        // Same highlight swap as rela_1_2, for the other pair, with its own pair of icons.
        if (i == 0) {
            hudong_image.setImageResource(R.drawable.yellow_comment);
            hudong_text.setTextColor(Color.parseColor("#0081dc"));
            huiting_image.setImageResource(R.drawable.new_listen);
            huiting_text.setTextColor(Color.parseColor("#333333"));
        } else {
            hudong_image.setImageResource(R.drawable.new_interaction);
            hudong_text.setTextColor(Color.parseColor("#333333"));
            huiting_image.setImageResource(R.drawable.yellow_program);
            huiting_text.setTextColor(Color.parseColor("#0081dc"));
        }
    }

    /**
     * Sticky, so the most recent EventBusPlayBean posted is also delivered at registration. play 1
     * maps to dpplayer and 0 to zbpause; other values are ignored.
     */
    @Subscribe(sticky = true)
    public void updateDz(EventBusPlayBean eventBusPlayBean) {
        if (eventBusPlayBean.getPlay() == 1) {
            player_pause.setImageResource(R.drawable.dpplayer);
        } else if (eventBusPlayBean.getPlay() == 0) {
            player_pause.setImageResource(R.drawable.zbpause);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
