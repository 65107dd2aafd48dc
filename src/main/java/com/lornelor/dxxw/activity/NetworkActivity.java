/*
 * Shows the currently playing audio item held in the MyApp application object and lets the user
 * control it: play/pause, seek, switching back to the live stream, calling the hotline, sharing
 * and setting a sleep timer. Views are bound in onCreate and intiview, and only then is the
 * activity registered with EventBus, because sticky events are delivered at registration and their
 * handlers touch those views. A java.util.Timer reads elapsed and total time from MyApp every
 * second, sets the seek bar and posts message 10010 to a main-thread Handler, which writes the two
 * time labels. The Handler also receives results from the sleep-timer dialog, and a two-page
 * ViewPager (interaction and program list) is kept in step with two tab icons.
 */
package com.lornelor.dxxw.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.MainViewPagerAdapter;
import com.lornelor.dxxw.adapter.NewworkListviewAdapter;
import com.lornelor.dxxw.adapter.ProgramListviewAdapter;
import com.lornelor.dxxw.fragment.InteractionFragment;
import com.lornelor.dxxw.fragment.ToListenFragment;
import com.lornelor.dxxw.model.CommentBeen;
import com.lornelor.dxxw.model.EventBusNotificationBean;
import com.lornelor.dxxw.model.EventBusPhotoView;
import com.lornelor.dxxw.model.EventBusPlayBean;
import com.lornelor.dxxw.model.EventBusTimeBean;
import com.lornelor.dxxw.model.EventLogin;
import com.lornelor.dxxw.model.FMVodProgramBean;
import com.lornelor.dxxw.model.NetworkIntenBean;
import com.lornelor.dxxw.model.ProgramBean;
import com.lornelor.dxxw.model.WeekBean;
import com.lornelor.dxxw.personview.AvatarImageView;
import com.lornelor.dxxw.personview.Mydiglog;
import com.lornelor.dxxw.personview.PlayerSeekBar;
import com.lornelor.dxxw.personview.WeelView;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkActivity extends AppCompatActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {
    LinearLayout linearLayout_01;
    LinearLayout linearLayout_02;
    LinearLayout linearLayout_03;
    LinearLayout linearLayout_04;
    private AlertDialog alert;
    private AlertDialog.Builder builder;
    RelativeLayout relativeLayout;
    ImageView imageview_03,imageview_04;
    ImageView imageveiw_01;
    Toast toast;
    TextView zongtextView;
    ImageView imageView_back,imageView_person;
    ViewPager viewpager;
    AvatarImageView imageview_logo;
    TextView textView_title,textView_content,textcompere;
    ImageView imageView_phone,imageView_card;
    ImageView imageview_02;
    ImageView imageView_06;
    ImageView imageView_05;
    ImageView click_imageView;
    EditText editText;
    ProgramListviewAdapter programListviewAdapter;
    int page=1;
    int pages=1;
    String type="live";
    List<FMVodProgramBean.Programs> list1;
    NewworkListviewAdapter newworklistviewadapter;
    List<CommentBeen.Listbean> commentbeen_listbeen;
    TextView textViewcontent;
    TextView textViewphone;
    TextView textshichang;
    Mydiglog mydiglog;
    PlayerSeekBar progressbar;

    Handler handler;
    private LayoutInflater mLayoutInflater;
    /**
     * Index into colorlist of the current header background, so updateDz(ProgramBean) can pick a
     * different one next time; starts at 0.
     */
    int color=0;
    ToListenFragment toListenFragment;
    ImageView photo;
    /**
     * Seven colour strings; random picks in updateDz use only indices 0 to 4, while index 6
     * (white) is used for the status bar when the photo overlay is shown.
     */
    List<String> colorlist;
    Random random;
    String islogin;
    ImageView imageView_pause;
    AudioManager am;
    WeelView weelView;
    /**
     * 1 while the activity is resumed, 2 after onPause; upphoto shows the full-screen photo only
     * when it is 1.
     */
    int zhuangtai=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network);
        am=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // getResources() here goes through the override at the end of the class, so the colour is
        // read with a default configuration.
        setWindowStatusBarColor(NetworkActivity.this, getResources().getColor(R.color.title_bar));
        linearLayout_01= (LinearLayout) findViewById(R.id.phonelinear);
        linearLayout_02= (LinearLayout) findViewById(R.id.linearLayout_share);
        linearLayout_03= (LinearLayout) findViewById(R.id.linearLayout_comment);
        linearLayout_04= (LinearLayout) findViewById(R.id.linearLayout_care_01);
        relativeLayout= (RelativeLayout) findViewById(R.id.relativeLayout_radio);
        textshichang= (TextView) findViewById(R.id.music_duration_played);
        zongtextView= (TextView) findViewById(R.id.music_duration);
        progressbar= (PlayerSeekBar) findViewById(R.id.seekbar);
        photo= (ImageView) findViewById(R.id.max_photo);
        photo.setOnClickListener(this);

        progressbar.setOnSeekBarChangeListener(this);
        imageview_03= (ImageView) findViewById(R.id.imageview_tv);
        imageview_04= (ImageView) findViewById(R.id.imageview_fm);
        imageView_05= (ImageView) findViewById(R.id.the_phone);
        imageView_06= (ImageView) findViewById(R.id.the_share);
        imageview_03.setOnClickListener(this);
        imageview_04.setOnClickListener(this);

        linearLayout_01.setOnClickListener(this);
        linearLayout_02.setOnClickListener(this);
        linearLayout_03.setOnClickListener(this);
        linearLayout_04.setOnClickListener(this);
        colorlist=new ArrayList<>();
        colorlist.add("#9fbc30");
        colorlist.add("#49b5b9");
        colorlist.add("#f1ca54");
        colorlist.add("#a185d3");
        colorlist.add("#f47e88");
        colorlist.add("#9fa58f");
        colorlist.add("#FFFFFF");

        // Posted before this activity registers, so only other subscribers receive this
        // notification event.
        EventBus.getDefault().post(new EventBusNotificationBean(1));
        random=new Random();
        intihandler();
        mLayoutInflater = LayoutInflater.from(this);
        SharePreferenceU.initPrefers(this);
        islogin = SharePreferenceU.read("islogin","no");
        imageView_pause= (ImageView) findViewById(R.id.posue_player);
        imageView_pause.setOnClickListener(this);
        ((MyApp)getApplication()).startMusicService();
        intiview();
        // Registration comes after the views, colorlist and random exist, since the sticky
        // handlers below run at once for any stored event.
        EventBus.getDefault().register(this);
        // A total duration of 0 is treated as nothing to track, so no progress timer is started;
        // updateDz(ProgramBean) starts one later when a program event arrives.
        if(((MyApp)getApplication()).getZongshichang() !=0)
        {
            inittimer();
        }


    }

    @Subscribe(sticky = true)
    public void updateDz(EventBusPlayBean index) {
        // Value 1 shows new_pause and 0 shows newpause; any other value leaves the icon unchanged.
        if (index.getPlay()==1)
        {
            imageView_pause.setImageResource(R.drawable.new_pause);
        }
        else if (index.getPlay()==0)
        {
            imageView_pause.setImageResource(R.drawable.newpause);
        }

    }

    /**
     * Fills the share sheet with the title, description and image from MyApp, using
     * Constant.hndtfx plus the target id as every link field.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(((MyApp)getApplication()).getThe_name());
        // titleUrl跳转链接
        oks.setTitleUrl(Constant.hndtfx+((MyApp)getApplication()).getTarget_id());
        // text是分享文本
        oks.setText(((MyApp)getApplication()).getDescription());
        //分享网络图片
        oks.setImageUrl(((MyApp)getApplication()).getImageurl());
        // 分享链接
        oks.setUrl(Constant.hndtfx+((MyApp)getApplication()).getTarget_id());
        // comment是我对这条分享的评论
        oks.setComment(((MyApp)getApplication()).getDescription());
        // 分享的网站名称
        oks.setSite(getString(R.string.app_name));
        // 分享的网站地址
        oks.setSiteUrl(Constant.hndtfx+((MyApp)getApplication()).getTarget_id());
// 启用分享ShareContentCustomizeCallback的的回调
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 新浪微博：链接写入文本
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    // For Sina Weibo the link is moved into the text and the URL field cleared, so
                    // the post carries the link as plain text with the image.
                    paramsToShare.setText("分享文章"+ Constant.hndtfx+((MyApp)getApplication()).getTarget_id());
                    paramsToShare.setUrl(null);
                    paramsToShare.setImageUrl(((MyApp)getApplication()).getImageurl());
                }
            }
        });

// 启动分享GUI
        oks.show(this);
    }
    private void intihandler()
    {
        // Created on the main thread in onCreate, so messages from the Timer thread and from
        // Mydiglog are handled where views may be changed; arg1 selects the action.
        handler=new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.arg1==10086)
                {
                    // Code 10086 only closes the sleep-timer dialog.
                    mydiglog.dismiss();
                }
                else if (msg.arg1==10088)
                {
                    mydiglog.dismiss();
                    Intent intent = new Intent("pw.msdx.ACTION_SEND");
                    // Same action, request code 0 and FLAG_UPDATE_CURRENT give the same
                    // PendingIntent each time, so cancelling it first drops any earlier sleep
                    // alarm before the new one is set.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(NetworkActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    alarmManager.cancel(pendingIntent);
                    // arg2 is minutes; for example 30 gives 30 * 60000 = 1,800,000 ms after now,
                    // firing the broadcast even if the device sleeps.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + msg.arg2*60000, pendingIntent);
                    inittoast(msg.arg2+"分钟之后将暂停");
                }
                else if (msg.arg1==10010)
                {
                    // Code 10010 comes from the inittimer task once per second and formats both
                    // positions through EncryptData.shichang.
                    textshichang.setText(EncryptData.shichang(((MyApp)getApplication()).getShichang()));
                    zongtextView.setText(EncryptData.shichang(((MyApp)getApplication()).getZongshichang()));
                }

            }
        };
    }
    private void inittoast(String s)
    {
        // A previous toast is cancelled before the new one is shown, so rapid messages replace
        // each other instead of queueing.
        if (toast ==null)
        {
            toast =Toast.makeText(this,s,Toast.LENGTH_SHORT);
        }
        else
        {
            toast.cancel();
            toast = Toast.makeText(this,s,Toast.LENGTH_SHORT);
        }
        toast.show();
    }
    private void intiview()
    {
        imageView_back= (ImageView) findViewById(R.id.backimg);
        imageView_back.setOnClickListener(this);
        imageView_person= (ImageView) findViewById(R.id.the_comment);
        imageView_person.setOnClickListener(this);
        imageview_logo= (AvatarImageView) findViewById(R.id.imageview_player);
        // Player state 0 shows newpause and 1 shows new_pause; intipause repeats the same mapping.
        if (((MyApp)getApplication()).getPlayerState() == 0)
        {
            imageView_pause.setImageResource(R.drawable.newpause);

        }
        else if (((MyApp)getApplication()).getPlayerState() == 1)
        {
            imageView_pause.setImageResource(R.drawable.new_pause);

        }
        textView_title= (TextView) findViewById(R.id.textview_title);
        imageView_phone= (ImageView) findViewById(R.id.the_phone);
        textcompere= (TextView) findViewById(R.id.content);
        imageView_phone.setOnClickListener(this);
        imageView_card= (ImageView) findViewById(R.id.the_card);
        imageView_card.setOnClickListener(this);
        textView_content= (TextView) findViewById(R.id.content_01);
        click_imageView= (ImageView) findViewById(R.id.click);
        click_imageView.setOnClickListener(this);
        imageveiw_01= (ImageView) findViewById(R.id.the_comment_01);
        imageview_02= (ImageView) findViewById(R.id.the_card);
        Glide.with(this).load(MyApp.myApp.getImageurl()).into(imageview_logo);
        textView_title.setText(((MyApp)getApplication()).getThe_name());
        // An empty description shows a placeholder instead of an empty "now playing" label.
        if ("".equals(((MyApp)getApplication()).getDescription()))
        {
            textcompere.setText("正在收听：暂无信息");
        }
        else
        {
            textcompere.setText("正在收听："+((MyApp)getApplication()).getDescription());
        }
        textView_content.setText("主持人："+((MyApp)getApplication()).getCompere());

        editText= (EditText) findViewById(R.id.edittext);

        viewpager= (ViewPager) findViewById(R.id.network_viewpager);
        imageveiw_01.setImageResource(R.drawable.yellow_comment);


        // Page 0 is InteractionFragment and page 1 is ToListenFragment; the tab icon logic in the
        // listener and in onClick depends on this order.
        List<Fragment> listFragment = new ArrayList();
        toListenFragment = new ToListenFragment();
        listFragment.add(new InteractionFragment());
        listFragment.add(toListenFragment);
        viewpager.setAdapter(new MainViewPagerAdapter(
                getSupportFragmentManager(), listFragment));
        viewpager.setCurrentItem(0);
        // Repeats the icon choice made above so the pause button matches MyApp's state after the
        // pager is set up.
        intipause();

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // onPageSelected also fires on setCurrentItem calls, so forwarding it keeps the
                // tab icons right when the page changes from code, such as the NetworkIntenBean
                // handler.
                onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("onPageScroll", "进入几次" + state);
                // The icons switch as soon as the pager settles toward its target page.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {

                    if (viewpager.getCurrentItem() == 1) {
                        Log.e("onPageScroll ", "节目表");
                        imageview_02.setImageResource(R.drawable.yellow_program);
                        imageveiw_01.setImageResource(R.drawable.new_interaction);
                    } else if (viewpager.getCurrentItem() == 0) {
                        imageview_02.setImageResource(R.drawable.new_listen);
                        imageveiw_01.setImageResource(R.drawable.yellow_comment);
                        Log.e("onPageScroll ", "暂无评论");
                    }
                }
            }
        });
    }
    Timer time1;
    /**
     * Cancelling the old Timer first keeps a single polling task even when a program change or a
     * finished seek calls this again.
     */
    private void inittimer()
    {
        if(time1 !=null)
        {
            time1.cancel();
        }
        time1=new Timer();
        progressbar.setMax(((MyApp)getApplication()).getZongshichang());
        // Runs on the Timer thread; the seek bar is set here directly, while the text labels are
        // left to the Handler via message 10010.
        TimerTask task=new TimerTask() {
            @Override
            public void run() {
                progressbar.setMax(((MyApp)getApplication()).getZongshichang());
                progressbar.setProgress(((MyApp)getApplication()).getShichang());
                Message message=new Message();
                message.arg1=10010;
                handler.sendMessage(message);
            }
        };
        // First run is immediate, then every 1000 ms until time1 is cancelled in onDestroy or
        // onStartTrackingTouch.
        time1.schedule(task,0,1000);
    }
    @Subscribe(sticky = true)
    public void updateDz(ProgramBean program) {
        textcompere.setText("正在收听："+((MyApp)getApplication()).getDescription());
        Log.e("怎么回事", "我是再干吗");
        // Draws from indices 0 to 4 and redraws while the result equals the previous colour; for
        // example, with color 0 a draw of 0 is retried until 1 to 4 comes up.
        int smu=random.nextInt(5);
        while (smu==color)
        {
            smu=random.nextInt(5);
        }
        relativeLayout.setBackgroundColor(Color.parseColor(colorlist.get(smu)));
        setWindowStatusBarColor(NetworkActivity.this, colorlist.get(smu));
        color=smu;
        // Restarts polling so the seek bar and labels follow the new program's duration.
        inittimer();
        Log.e("updateDz: ",MyApp.getMyApp().getLiveurl());

    }
    @Subscribe(sticky = true)
    public void updateSc(EventLogin login) {
        // Keeps the login flag from the event; the comment button still reads the stored
        // preference itself.
        islogin=login.getIsLogind();
    }
    private void intipause()
    {
        if (((MyApp)getApplication()).getPlayerState() == 0)
        {
            imageView_pause.setImageResource(R.drawable.newpause);

        }
        else if (((MyApp)getApplication()).getPlayerState() == 1)
        {
            imageView_pause.setImageResource(R.drawable.new_pause);

        }
    }

    @Subscribe(sticky = true)
    public void update(NetworkIntenBean networkIntenBean) {
        // Being sticky, a stored event is delivered at registration as well, so the screen can
        // open straight on the program list page.
        viewpager.setCurrentItem(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.backimg:
                finish();
                break;

            case R.id.linearLayout_care_01:
                imageview_02.setImageResource(R.drawable.yellow_program);
                imageveiw_01.setImageResource(R.drawable.new_interaction);
                viewpager.setCurrentItem(1);
                break;
            case R.id.linearLayout_comment:
                imageview_02.setImageResource(R.drawable.new_listen);
                imageveiw_01.setImageResource(R.drawable.yellow_comment);
                viewpager.setCurrentItem(0);
                break;
            // Phone and share icons act as a pair: selecting one turns the other gray.
            case R.id.phonelinear:
                imageView_05.setImageResource(R.drawable.new_phone);
                imageView_06.setImageResource(R.drawable.grayshare);
                // A null or empty hotline number shows a toast; otherwise a confirmation dialog
                // appears before any call.
                if (((MyApp)getApplication()).getTel() == null || ((MyApp)getApplication()).getTel().equals(""))
                {
                    Toast.makeText(this,"热线暂未开通",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    intidlog();
                }
                break;
            case R.id.linearLayout_share:
                imageView_05.setImageResource(R.drawable.grayphone);
                imageView_06.setImageResource(R.drawable.new_share);
                showShare();

                break;
            case R.id.click:
                inticlick();
                break;
            case R.id.imageview_tv:
                // An empty video stream value means no live video, so a toast is shown instead of
                // opening HenanLiveActivity.
                if (((MyApp)getApplication()).getVideo_streams().equals(""))
                {
                    Toast.makeText(this,"暂无直播",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Intent intent=new Intent(this, HenanLiveActivity.class);
                    startActivity(intent);
                }


                break;
            case R.id.imageview_fm:
                // Points MyApp back at its live URL and restarts the music service, leaving the
                // label with the live title.
                textcompere.setText("正在收听："+((MyApp)getApplication()).getLive_title());
                ((MyApp)getApplication()).setUrl(((MyApp)getApplication()).getLiveurl());

                ((MyApp)getApplication()).startMusicService();


                break;
            case R.id.posue_player:
                // The icon is set for the state the player is about to enter: from state 0 it
                // shows new_pause, which is what state 1 displays elsewhere, and then
                // switchPlayerState toggles it.
                if (((MyApp)getApplication()).getPlayerState() == 0)
                {
                    imageView_pause.setImageResource(R.drawable.new_pause);

                }
                else if (((MyApp)getApplication()).getPlayerState() == 1)
                {
                    imageView_pause.setImageResource(R.drawable.newpause);
                }
                ((MyApp)getApplication()).switchPlayerState();
                break;
            case R.id.the_comment:
                // Reads the stored flag at click time; this local hides the field of the same
                // name.
                String islogin = SharePreferenceU.read("islogin", "no");
                if (islogin.equals("yes"))
                {
                    inittoast("已经登录");
                }
                else
                {
                    AppHelper.jumpLogin(this);
                }
                break;
            case R.id.max_photo:
                // Closing the full-screen photo restores a blue status bar and hides the overlay
                // opened by upphoto.
                setWindowStatusBarColor(NetworkActivity.this, "#1BA2FE");
                photo.setVisibility(View.GONE);
                break;
            default:
                break;

        }

    }

    // 定时
    private void inticlick()
    {
        // The dialog gets this activity's Handler and reports back through it with codes 10086 and
        // 10088.
        mydiglog=new Mydiglog(this,handler);
        mydiglog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mydiglog.show();

        Display d1 = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        // The width is changed after show() so it applies to the window that now exists; on a 1080
        // px wide screen it becomes 756 px.
        WindowManager.LayoutParams params = mydiglog.getWindow().getAttributes(); // 获取对话框当前的参数值
        params.width = (int) (d1.getWidth() * 0.7); // 宽度设置为屏幕的0.7
        mydiglog.getWindow().setAttributes(params);


    }

    private void intidlog()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(((MyApp)getApplication()).getTel());
        builder.setTitle("拨打热线");
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:"+((MyApp)getApplication()).getTel()));
                // The CALL_PHONE permission is only checked here; if it is missing the user sees a
                // toast and no call starts.
                if (ActivityCompat.checkSelfPermission(NetworkActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(NetworkActivity.this,"请授权拨打电话权限",Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(intent);
            }
        });
        builder.setNeutralButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and cancelling the Timer stop event handlers and the polling task from
        // reaching this finished activity's views.
        EventBus.getDefault().unregister(this);
        if(time1 !=null)
        {
            time1.cancel();
        }
    }

    private static final String[] PLANETS = new String[]{"15分钟", "30分钟","45分钟","60分钟","90分钟"};
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // With no known duration there is nothing to seek, so touches leave the app timer running.
        // Otherwise it and this screen's timer are stopped so the bar is not overwritten while dragging.
        if(((MyApp)getApplication()).getZongshichang() !=0)
        {
            ((MyApp)getApplication()).stoptimer();
            if(time1 !=null)
            {
                time1.cancel();
            }
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only acts when a total duration exists, matching onStartTrackingTouch, which stopped the
        // timers in that case.
        if(((MyApp)getApplication()).getZongshichang() !=0)
        {
            // The dragged position is stored in MyApp before seekbar() is called; then the app
            // timer and this screen's timer are started again.
            int smu=seekBar.getProgress();//获取进度
            progressbar.setProgress(smu);
            ((MyApp)getApplication()).setShichang(smu);
            ((MyApp)getApplication()).seekbar();
            ((MyApp)getApplication()).starttime();
            inittimer();
        }


    }

    int time;
    /**
     * Click handler that takes the view directly; views without a tag are ignored.
     */
    public void onVodFilter(View v) {
        if (v.getTag() != null) {
            // The tag holds JSON for a WeekBean; its time is sent to other subscribers as an
            // EventBusTimeBean.
            WeekBean tag = GSON.toObject(v.getTag().toString(), WeekBean.class);
            time=tag.getTime();
            EventBus.getDefault().post(new EventBusTimeBean(time));
            LinearLayout parent = (LinearLayout) v.getParent();
            // Resets the first 30 children of the parent row to gray on light gray, then
            // highlights the tapped one red on white.
            for (int i = 0; i < 30; i++) {
                View childAt = parent.getChildAt(i);
                TextView viewById = (TextView) childAt.findViewById(R.id.week_name);
                viewById.setTextColor(Color.parseColor("#a2a2a2"));
                viewById.setBackgroundColor(Color.parseColor("#f3f3f5"));
            }
            TextView viewById = (TextView) v.findViewById(R.id.week_name);
            viewById.setTextColor(Color.parseColor("#CC0000"));
            viewById.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }
    /**
     * Depth-first walk returning every descendant whose class is exactly clazz; subclasses do not
     * match because getClass() is compared with equals.
     */
    public List<View> getAllChildViews(View view, Class<?> clazz) {
        List<View> allChildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                // Each match is added before its own descendants, so the list follows layout order
                // from top to bottom.
                if (viewchild.getClass().equals(clazz)) {
                    allChildren.add(viewchild);
                }
                //再次 调用本身（递归）
                allChildren.addAll(getAllChildViews(viewchild, clazz));
            }
        }
        // A view that is not a ViewGroup yields an empty list.
        return allChildren;
    }
    /**
     * 设置状态栏颜色
     * @param activity 需要设置的activity
     * @param color 状态栏颜色值
    */
    public static void setWindowStatusBarColor(Activity activity, String color) {
        // Any failure, such as a colour string that Color.parseColor rejects, is printed and
        // ignored, leaving the status bar as it was.
        try {
            // Window.setStatusBarColor exists from API 21; on older versions this method does
            // nothing.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//表示该Window需要绘制系统Bar的背景

                window.setStatusBarColor(Color.parseColor(color));//设置系统状态栏颜色

            }

        }  catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Same as the String overload but takes a colour int that is already resolved, as passed from
     * onCreate.
     */
    public static void setWindowStatusBarColor(Activity activity, int color) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//表示该Window需要绘制系统Bar的背景

                window.setStatusBarColor(color);//设置系统状态栏颜色

            }

        }  catch (Exception e) {
            e.printStackTrace();
        }


    }
    @Subscribe(sticky = true)
    public void upphoto(EventBusPhotoView neirong) {
        // Photo events arriving while the activity is paused are ignored, so the overlay never
        // opens in the background.
        if (zhuangtai==1)
        {
            // The status bar turns white to match the overlay; tapping the photo hides it again in
            // onClick.
            setWindowStatusBarColor(NetworkActivity.this, colorlist.get(6));
            photo.setVisibility(View.VISIBLE);
            Glide.with(this).load(neirong.getUrl()).into(photo);
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        zhuangtai=2;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        zhuangtai=1;
        MobclickAgent.onResume(this);
    }

    /**
     * Every call resets the configuration to defaults before returning, so resources such as text
     * sizes use a font scale of 1.0 whatever the system setting is.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
