/*
 * Plays one video stream at the top of a portrait page, with a two-page tab pager below it, and
 * offers a login-only timed trial and an in-app payment through an overlay. onCreate binds the
 * views and builds the pager. It then creates an IjkMediaPlayer on the SurfaceView and prepares
 * the stream URL held by the application object; playback starts once preparation completes. Three
 * Timers run on background threads and hand their work to main-thread Handlers: one refreshes the
 * seek bar and time labels every second, one hides the control bar after four seconds, and one
 * counts down the trial. The fields isPlay, flag and mIsFullScreen are state shared by the click
 * handlers, the lifecycle callbacks and the handlers, which all read and flip them.
 */
package com.lornelor.dxxw.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alipay.sdk.app.PayTask;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.DPViewpagerAdapter;
import com.lornelor.dxxw.fragment.InteractionFragment;
import com.lornelor.dxxw.fragment.LiveFragment_01;
import com.lornelor.dxxw.fragment.ZhiboHuifangFragment;
import com.lornelor.dxxw.personview.PlayerSeekBar;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.pysh.AuthResult;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.PayResult;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.pysh.UIUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Implements the seek bar listener itself, so drag events from the custom seek bar arrive in
 * onStopTrackingTouch below.
 */
public class HenanLiveActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    AudioManager am;
    int result;
    private SurfaceHolder holder;
    AudioManager.OnAudioFocusChangeListener afChangeListener;
    private IjkMediaPlayer ijkMediaPlayer;
    ImageView mAnimView;
    ImageView mRightPlayBtn;
    RelativeLayout mBottomLayout;
    ImageView mBottomPlayBtn;
    ImageView mBottomFullscreen;
    SurfaceView videoView;
    private AnimationDrawable mAnimViewBackground;
    /**
     * Highlight color that highlightTab and highlightBottomTab give the selected label; every
     * other label in the same list gets #333333.
     */
    String zuticolor = "#CC0000";
    /**
     * Stream URL copied from the application object in onCreate; playVideo hands this field to the
     * player.
     */
    private String path = "";
    LinearLayout linearLayout_01;
    LinearLayout linearLayout_02;
    LinearLayout linearLayout_03;
    LinearLayout linearLayout_04;
    private TextView text_01;
    private TextView text_02;
    private TextView text_03;
    private TextView text_04;
    private TextView fufei_text_02;
    private TextView fufei_text_03;
    FrameLayout.LayoutParams layoutParams;
    /**
     * Pager pages in order: index 0 is InteractionFragment and index 1 is ZhiboHuifangFragment;
     * the bottom tab indices 0 and 1 match these pages.
     */
    List<Fragment> list = new ArrayList<>();
    ViewPager viewPager;
    ImageView imageview_03;
    ImageView imageview_04;
    ImageView imageView_05;
    ImageView imageView_06;
    /**
     * Labels recolored by highlightTab, in the order text_01 then text_02; intiviewdata fills the
     * list.
     */
    List<TextView> list1 = new ArrayList<>();
    /**
     * Labels recolored by highlightBottomTab, in the order text_03 then text_04, so index 0 and
     * index 1 follow the pager page.
     */
    List<TextView> list2 = new ArrayList<>();
    /**
     * True while the player is meant to be playing. ControlVideo, onPause, onStart and the trial
     * countdown read it to choose between start and pause, and they set the bottom button icon to
     * match.
     */
    private boolean isPlay = false;
    private int flag = 0;  //0控制条隐藏 1控制条显示
    ProgressBar progressBar;
    TextView bofang_error;
    ImageView error_image;
    ImageView mlove;
    FrameLayout live_layout;
    ImageView main_back;
    /**
     * Message codes for mHandler: payment results arrive as SDK_PAY_FLAG and authorization results
     * as SDK_AUTH_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    ImageView imageview_back;           //返回键
    PlayerSeekBar seekbar;              //进度条
    /**
     * Main-thread handler that redraws the time labels; the task on timer1 posts to it because the
     * timer thread may not touch views.
     */
    Handler handler;
    TextView shichang;                   //已播放时长
    TextView zongshichang;               //总时长
    RelativeLayout fufei_relative;
    RelativeLayout title_linearlayout;
    /**
     * Auto-hide timer for the control bar; it is replaced on each show, so only the latest
     * four-second countdown stays live.
     */
    Timer timer;
    Timer timer1;                     //进度定时器
    /**
     * Trial countdown timer started by the trial button; it is cancelled when tiyanshichang
     * reaches zero, or in onDestroy.
     */
    Timer tiyantime;


    /**
     * Order matters here. The time handler exists before any timer can post to it, and intview
     * binds the views before intiviewdata fills the tab lists. initVideo needs videoView from
     * intview. The pager starts on page 0, so the bottom icons and highlightBottomTab(0) are set
     * to match once the lists exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtils.setWindowStatusBarColor(this);
        setContentView(R.layout.activity_portrait_player);
        SharePreferenceU.initPrefers(this);
        path = ((MyApp) getApplication()).getVideo_streams();
        inihandler();
        intview();
        intiviewdata();
        initVideo();
        startAnim();
        imageView_05.setImageResource(R.drawable.yellow_comment);
        imageView_06.setImageResource(R.drawable.new_listen);
        highlightBottomTab(0);
    }

    //初始化handler消息  用于更新播放时长
    private void inihandler() {
        // Created on the main thread in onCreate, so handleMessage runs there. Each message reads
        // the player's current position and duration in milliseconds and formats both with
        // EncryptData.shichang.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                shichang.setText(EncryptData.shichang((int) ijkMediaPlayer.getCurrentPosition()));
                zongshichang.setText(EncryptData.shichang((int) ijkMediaPlayer.getDuration()));
            }
        };
    }

    //初始化播放器
    private void initVideo() {
        // Each call makes a new IjkMediaPlayer and requests audio focus again. It runs from
        // onCreate, from the trial button, and after a successful payment when no trial had
        // started.
        holder = videoView.getHolder();
        ijkMediaPlayer = new IjkMediaPlayer();
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
            }
        };
        // Request audio focus for playback
        result = am.requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        getLiveUrl();
    }

    //初始化页面
    private void intiviewdata() {
        LiveFragment_01 liveFragment_01 = new LiveFragment_01();
        Bundle bundle = new Bundle();
        bundle.putString("data", getIntent().getStringExtra("context"));
        liveFragment_01.setArguments(bundle);
        // Only these two fragments go into the pager, so its pages are 0 and 1; the adapter
        // receives this same list object.
        list.add(new InteractionFragment());
        list.add(new ZhiboHuifangFragment());
        viewPager.setAdapter(new DPViewpagerAdapter(getSupportFragmentManager(), list));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reuses the settling branch below, so a finished swipe updates the icons and
                // label colors just as a tap on the bottom tabs does.
                onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any page other than 0 is treated as page 1 here, which holds while the pager has
                // two pages.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    //根据vp当前页切换底部图标和文字颜色
                    if (viewPager.getCurrentItem() == 0) {
                        imageView_05.setImageResource(R.drawable.yellow_comment);
                        imageView_06.setImageResource(R.drawable.new_listen);
                    } else {
                        imageView_05.setImageResource(R.drawable.new_interaction);
                        imageView_06.setImageResource(R.drawable.yellow_program);
                    }
                    highlightBottomTab(viewPager.getCurrentItem());
                }
            }
        });
        // highlightTab and highlightBottomTab read these lists, so they must be filled before
        // onCreate calls highlightBottomTab(0).
        list1.add(text_01);
        list1.add(text_02);
        list2.add(text_03);
        list2.add(text_04);
    }

    /*
    * 竖屏播放
     */
    private void shuping() {
        // Resizes the video surface to 130dp by 200dp through the layoutParams object taken from
        // videoView in intview; UIUtils.dp2px converts the dp values to pixels.
        layoutParams.width = UIUtils.dp2px(130);
        layoutParams.height = UIUtils.dp2px(200);
        videoView.setLayoutParams(layoutParams);
    }

    //改变控件颜色 横向
    private void highlightTab(int position) {
        // Colors the label at position with zuticolor and all the others gray; a position outside
        // 0..1 leaves every label gray.
        for (int i = 0; i < list1.size(); i++) {
            if (i == position) {
                list1.get(i).setTextColor(Color.parseColor(zuticolor));
                //这种方式只能改变颜色，并不能再改变其他的属性
            } else {
                list1.get(i).setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    /*改变底部控件颜色 纵向*/
    private void highlightBottomTab(int position) {
        // Same scheme applied to list2; it is called from the pager listener, the bottom tab
        // clicks and onCreate.
        for (int i = 0; i < list2.size(); i++) {
            if (i == position) {
                list2.get(i).setTextColor(Color.parseColor(zuticolor));

                Log.e("走到了哪", "ii=i");
                //这种方式只能改变颜色，并不能再改变其他的属性
            } else {
                list2.get(i).setTextColor(Color.parseColor("#333333"));

                Log.e("走到了哪", "ii!=i");
            }
        }
    }

    //初始化控件
    private void intview() {
        // Finds every view and wires its click handler. The listeners only run after onCreate
        // returns, so fields assigned further down, such as viewPager and imageview_back, are set
        // by the time they fire.
        mAnimView = (ImageView) findViewById(R.id.bili_anim);   //loading
        mRightPlayBtn = (ImageView) findViewById(R.id.right_play);
        mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        mBottomPlayBtn = (ImageView) findViewById(R.id.bottom_play);
        mBottomFullscreen = (ImageView) findViewById(R.id.bottom_fullscreen);
        live_layout = (FrameLayout) findViewById(R.id.live_layout);   //播放控制条所在的布局
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        bofang_error = (TextView) findViewById(R.id.bofang_error);
        error_image = (ImageView) findViewById(R.id.error_image);
        mlove = (ImageView) findViewById(R.id.bottom_love);
        main_back = (ImageView) findViewById(R.id.main_play);
        //返回按钮  退出
        main_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        seekbar = (PlayerSeekBar) findViewById(R.id.seekbar);     //自定制的拖动条
        seekbar.setOnSeekBarChangeListener(this);
        videoView = (SurfaceView) findViewById(R.id.videoview);
        linearLayout_01 = (LinearLayout) findViewById(R.id.phonelinear);
        linearLayout_02 = (LinearLayout) findViewById(R.id.linearLayout_share);
        linearLayout_03 = (LinearLayout) findViewById(R.id.linearLayout_comment);
        linearLayout_04 = (LinearLayout) findViewById(R.id.linearLayout_care_01);

        imageview_03 = (ImageView) findViewById(R.id.the_phone);
        imageview_04 = (ImageView) findViewById(R.id.the_share);

        imageView_05 = (ImageView) findViewById(R.id.the_comment_01);
        imageView_06 = (ImageView) findViewById(R.id.the_card);
        title_linearlayout = (RelativeLayout) findViewById(R.id.title_linearlayout);
        fufei_text_02 = (TextView) findViewById(R.id.fufei_text_02);
        fufei_text_03 = (TextView) findViewById(R.id.fufei_text_03);
        fufei_relative = (RelativeLayout) findViewById(R.id.fufei_relative);
        // Trial button: it needs the stored islogin value to equal yes, and otherwise opens the
        // login screen.
        fufei_text_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharePreferenceU.read("islogin", "no").equals("yes")) {
                    fufei_relative.setVisibility(View.GONE);
                    // Hides the pay overlay and builds a fresh player, then starts a one-second
                    // tick with delay 0 that sets is_see and posts 10086. mHandler counts
                    // tiyanshichang down from 200, so the 200th tick, about 199 seconds after the
                    // click, pauses playback.
                    initVideo();
                    tiyantime = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            is_see = true;
                            mHandler.sendEmptyMessage(10086);
                        }
                    };
                    tiyantime.schedule(timerTask, 0, 1000);
                } else {
                    AppHelper.jumpLogin(HenanLiveActivity.this);
                }
            }
        });
        //点击付费按钮
        fufei_text_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Payment also needs login; payV2 fetches the order string and runs the payment
                // off the main thread.
                if (SharePreferenceU.read("islogin", "no").equals("yes")) {
                    payV2();
                } else {
                    AppHelper.jumpLogin(HenanLiveActivity.this);
                }
            }
        });
        //点击底部图标
        linearLayout_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hotline tab: switches the two icons, highlights label index 0, and shows the
                // call dialog only when the application holds a non-empty phone number; otherwise
                // it shows a toast.
                imageview_03.setImageResource(R.drawable.new_phone);
                imageview_04.setImageResource(R.drawable.grayshare);
                highlightTab(0);
                if (((MyApp) getApplication()).getTel() != null && !"".equals(((MyApp) getApplication()).getTel())) {
                    intidlog();
                } else {
                    Toast.makeText(HenanLiveActivity.this, "栏目未开通热线", Toast.LENGTH_SHORT).show();
                }

            }
        });
        linearLayout_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share tab: switches the icons the other way, highlights label index 1 and opens
                // the share sheet.
                imageview_03.setImageResource(R.drawable.grayphone);
                imageview_04.setImageResource(R.drawable.new_share);
                highlightTab(1);
                showShare();
            }
        });
        linearLayout_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bottom tabs move the pager directly and recolor the labels. When the page
                // actually changes, setCurrentItem also fires the page listener, which repeats the
                // same update.
                imageView_05.setImageResource(R.drawable.yellow_comment);
                imageView_06.setImageResource(R.drawable.new_listen);
                viewPager.setCurrentItem(0);
                highlightBottomTab(0);
            }
        });
        linearLayout_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageView_05.setImageResource(R.drawable.new_interaction);
                imageView_06.setImageResource(R.drawable.yellow_program);
                viewPager.setCurrentItem(1);
                highlightBottomTab(1);
            }
        });
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The surface sits in a FrameLayout, so its params cast to FrameLayout.LayoutParams;
        // shuping edits this same object.
        layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        text_01 = (TextView) findViewById(R.id.text_share);    //分享
        text_02 = (TextView) findViewById(R.id.text_01);        //热线
        text_03 = (TextView) findViewById(R.id.text_comment);
        text_04 = (TextView) findViewById(R.id.text_02);        //栏目 互动
        shichang = (TextView) findViewById(R.id.music_duration_played);  //已播放时长
        zongshichang = (TextView) findViewById(R.id.music_duration);    //总时长
        imageview_back = (ImageView) findViewById(R.id.backimg);
        // The back arrow starts hidden and appears only in full screen, either from
        // setupFullScreen or when the bar is shown while mIsFullScreen is true.
        imageview_back.setVisibility(View.GONE);   //back返回键
        imageview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFullScreen) {
                    setupUnFullScreen();
                } else {
                    finish();
                }
            }
        });
        //点击整个播放控制条布局
        live_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the player area toggles the bar. From 0 a tap shows it and arms the
                // four-second auto-hide; from 1 a tap hides it at once.
                if (flag == 0) {
                    flag = 1;
                    startBottomShowAnim();    //flag==0 点击控制条布局
                } else {
                    flag = 0;
                    startBottomHideAnim();  //flag==1 再次点击控制条布局
                }

            }
        });
        mRightPlayBtn.setOnClickListener(new View.OnClickListener() {  //右侧播放暂停按钮
            @Override
            public void onClick(View v) {
                ControlVideo();
            }
        });
        mBottomPlayBtn.setOnClickListener(new View.OnClickListener() {   //播放暂停按钮
            @Override
            public void onClick(View v) {
                ControlVideo();
            }
        });
        // One button both enters and leaves full screen, chosen by mIsFullScreen.
        mBottomFullscreen.setOnClickListener(new View.OnClickListener() {   //放大按钮
            @Override
            public void onClick(View v) {
                if (!mIsFullScreen) {
                    setupFullScreen();
                } else {
                    setupUnFullScreen();
                }
            }
        });
    }

    /**
     * Set true by the first trial tick; after a successful payment it decides between resuming the
     * existing player and building a new one.
     */
    Boolean is_see = false;

    /**
     * Shows the pay overlay unless it is already visible; the trial countdown calls it when time
     * runs out.
     */
    private void fufei_visible() {
        if (fufei_relative.getVisibility() == View.GONE) {
            fufei_relative.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles playback by isPlay and swaps the bottom icon; both play buttons share this method,
     * so they act on one state.
     */
    private void ControlVideo() {
        if (isPlay) {
            ijkMediaPlayer.pause();
            isPlay = false;
            mBottomPlayBtn.setImageResource(R.drawable.ic_portrait_play);   //点击暂停键后图片转化
        } else {
            ijkMediaPlayer.start();
            isPlay = true;
            mBottomPlayBtn.setImageResource(R.drawable.ic_portrait_stop);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the progress timer before the player is released, because its task reads the
        // player every second; the player is released next, then audio focus, then the trial
        // timer.
        if (timer1 != null) {
            timer1.cancel();
        }
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.release();
        }
        if (am != null) {
            am.abandonAudioFocus(afChangeListener);  //释放音频焦点
        }
        if (tiyantime != null) {
            tiyantime.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when playing and clears isPlay, so onStart knows to resume when the activity
        // comes back.
        if (isPlay) {
            ijkMediaPlayer.pause();
            isPlay = false;
            mBottomPlayBtn.setImageResource(R.drawable.ic_portrait_play); //暂停图标显示
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //如果有视频，且视频处于暂停，则播放
        if (!isPlay && ijkMediaPlayer != null) {
            ijkMediaPlayer.start();
            isPlay = true;
            mBottomPlayBtn.setImageResource(R.drawable.ic_portrait_stop);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("onStop: ", "怎么进入stop");
    }

    /**
     * Static helper that paints the given activity's status bar black on API 21 and above. The
     * system bar flag is added before setStatusBarColor so the color takes effect, and any
     * exception is only printed.
     */
    public static void windowcolor(Activity context) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = context.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#000000"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the loading image, marks the player as playing and shows the stop icon before
     * preparation finishes, then hands the stream to playVideo.
     */
    private void getLiveUrl() {
        stopAnim();
        isPlay = true;
        videoView.setVisibility(View.VISIBLE);
        mBottomPlayBtn.setImageResource(R.drawable.ic_portrait_stop);   //正在播放状态
        playVideo(path);
    }

    private void stopAnim() {
        mAnimView.setVisibility(View.GONE);
    }

    /**
     * 新建播放器并播放
     */
    private void playVideo(final String video) {
        // Opens the stream at the path field, binds the surface and prepares asynchronously. The
        // prepared listener starts playback and the progress timer, and the error listener shows
        // the error views.
        try {
            ijkMediaPlayer.setDataSource(this, Uri.parse(path));
            ijkMediaPlayer.setDisplay(holder);
            // The surface may not exist yet when setDisplay is first called, so surfaceChanged
            // binds it again once it has a size.
            holder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    Log.e("视频比例", "宽" + width + "高" + height);
                    ijkMediaPlayer.setDisplay(holder);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });
            // prepareAsync returns at once, and the stream is readied in the background until
            // onPrepared fires.
            ijkMediaPlayer.prepareAsync();    //改为异步操作  可以不卡线程
            // timer1 is created here so that timerfuyong, run from onPrepared, has a timer to
            // schedule on.
            timer1 = new Timer();
/*
          准备之后的处理逻辑
*/
            ijkMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    ijkMediaPlayer.start();
                    if (bofang_error.getVisibility() == View.VISIBLE) {
                        bofang_error.setVisibility(View.GONE);
                        error_image.setVisibility(View.GONE);
                    }
                    progressBar.setVisibility(View.GONE);
                    Log.e("怎么回事啊", ijkMediaPlayer.getDuration() + "哈哈" + path);
                    // A stream that reports a duration of 0 gets no progress timer, so the seek
                    // bar and the time labels stay unchanged.
                    if (ijkMediaPlayer.getDuration() != 0) {
                        timerfuyong();  //更新进度
                    }
                }
            });
            ijkMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    // Shows the error text and image and hides the spinner; onPrepared hides the
                    // error views again if a later preparation succeeds.
                    bofang_error.setVisibility(View.VISIBLE);
                    error_image.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        ijkMediaPlayer.setKeepInBackground(false);
    }

    //计算时间坐标
    private void timerfuyong() {
        // Runs every second, starting now. It posts message 1 to handler, then sets the seek bar
        // range to the duration and its progress to the position, both in milliseconds; a
        // 90-second stream at 30 s gives max 90000 and progress 30000.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                // sendEmptyMessageAtTime takes an absolute uptime, and 1000 ms of uptime has long
                // passed, so the message is queued for immediate delivery.
                handler.sendEmptyMessageAtTime(1, 1000);
                seekbar.setMax((int) ijkMediaPlayer.getDuration());
                seekbar.setProgress((int) ijkMediaPlayer.getCurrentPosition());

            }
        };
        timer1.schedule(timerTask, 0, 1000);
    }

    private void startAnim() {
    }

    /**
     * Runs the auto-hide on the main thread: hides the bar and resets flag, so the next tap shows
     * the bar again.
     */
    Handler hideBarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startBottomHideAnim();
            flag = 0;
        }
    };

    /**
     * Shows the bar and the play button, plus the back arrow in full screen, then replaces any
     * pending hide timer with a fresh one-shot 4000 ms timer. The task posts a hide only while
     * flag is still 1: tap to show at 0 s, tap to hide at 2 s, and at 4 s flag is 0, so nothing
     * happens.
     */
    private void startBottomShowAnim() {
        mBottomLayout.setVisibility(View.VISIBLE);
        mRightPlayBtn.setVisibility(View.VISIBLE);
        if (mIsFullScreen) {
            imageview_back.setVisibility(View.VISIBLE);
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (flag == 1) {
                    hideBarHandler.sendEmptyMessage(1);
                }
            }
        };
        timer.schedule(timerTask, 4000);
    }

    /**
     * Hides the back arrow too, whatever the screen mode; the next show restores it while
     * mIsFullScreen is true.
     */
    private void startBottomHideAnim() {
        mBottomLayout.setVisibility(View.GONE);
        mRightPlayBtn.setVisibility(View.GONE);
        imageview_back.setVisibility(View.GONE);
    }

    Boolean mIsFullScreen = false;    //是否全屏标识

    /**
     * Requests sensor landscape, sets FLAG_FULLSCREEN to drop the status bar and
     * FLAG_LAYOUT_NO_LIMITS to let the window extend past the screen decorations, then sizes the
     * player container to the whole screen.
     */
    private void setupFullScreen() {
        //设置全屏
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        //设置播放器宽高
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The metrics are still the portrait ones, so width and height are swapped for landscape.
        live_layout.getLayoutParams().width = dm.heightPixels;
        live_layout.getLayoutParams().height = dm.widthPixels;   //获取宽和高
        if (imageview_back.getVisibility() == View.GONE) {
            imageview_back.setVisibility(View.VISIBLE);
        }
        // Hides the title row so the player fills the screen; setupUnFullScreen brings it back.
        title_linearlayout.setVisibility(View.GONE);
        mIsFullScreen = true;
    }

    private void setupUnFullScreen() {
        //设置非全屏
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Forces portrait, even if the device was held in landscape before full screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //清除全屏标识，否则顶部状态栏不会出现
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        //设置播放器宽高
        int width = getResources().getDisplayMetrics().heightPixels;
        int height = UIUtils.dp2px(200);
        live_layout.getLayoutParams().width = width;
        live_layout.getLayoutParams().height = height;
        if (imageview_back.getVisibility() == View.VISIBLE) {
            imageview_back.setVisibility(View.GONE);
        }
        title_linearlayout.setVisibility(View.VISIBLE);
        mIsFullScreen = false;
    }

    /**
     * Paints the given activity's status bar a fixed blue on API 21 and above; onCreate colors the
     * bar through StatusBarUtils.
     */
    public void setWindowStatusBarColor(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
                window.setStatusBarColor(Color.parseColor("#0081dc"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //用户点击返回键时调用,若当前为全屏状态,则退出全屏,否则直接关闭
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled, so the repeats of a held key do nothing; returning true
        // consumes the press, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mIsFullScreen) {
                setupUnFullScreen();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置系统字体为默认大小，不受系统设置影响
     */
    @Override
    public Resources getResources() {
        // Applies a default Configuration on every lookup, which sets fontScale to 1 and so keeps
        // text sizes independent of the user's font setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Seeks the player to the released thumb position; the seek bar counts in milliseconds because
     * timerfuyong sets its max to the duration.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //跳转到拖动停止的位置
        Log.e("我停到了哪", "" + seekBar.getProgress());
        seekbar.setProgress(seekBar.getProgress());
        ijkMediaPlayer.seekTo(seekBar.getProgress());
    }

    //拨打热线
    private void intidlog() {
        // Shows the hotline number from the application object in a dialog. Confirming starts
        // ACTION_CALL with a tel: URI, which places the call directly instead of opening the
        // dialer; cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(((MyApp) getApplication()).getTel());
        builder.setTitle("拨打热线");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent call = new Intent("android.intent.action.CALL", Uri.parse("tel:" + ((MyApp) getApplication()).getTel()));
                startActivity(call);
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }


    private void showShare() {
        // Builds a one-tap share sheet from the application's room name, description and image,
        // with the link formed from Constant.live_room plus the target id; SSO is turned off
        // during authorization.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ空间等使用
        oks.setTitle("【直播间】" + ((MyApp) getApplication()).getThe_name());
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(Constant.live_room + ((MyApp) getApplication()).getTarget_id());
        // text是分享文本，所有平台都需要这个字段
        oks.setText(((MyApp) getApplication()).getDescription());
        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和QQ支持此字段
        oks.setImageUrl(((MyApp) getApplication()).getImageurl());
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(Constant.live_room + ((MyApp) getApplication()).getTarget_id());
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment(((MyApp) getApplication()).getDescription());
        // site是分享此内容的网站名称，仅在QQ空间使用

        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(Constant.live_room + ((MyApp) getApplication()).getTarget_id());
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // For Weibo the link is folded into the text, the separate url is cleared and the
                // same image is kept.
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    paramsToShare.setText("分享视频" + Constant.live_room + ((MyApp) getApplication()).getTarget_id());
                    paramsToShare.setUrl(null);
                    paramsToShare.setImageUrl(((MyApp) getApplication()).getImageurl());
                }
            }
        });
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 支付宝支付业务
     */
    public void payV2() {
        // Posts to the signing endpoint and uses the response body as-is as the order string;
        // errors are only logged and an empty body is ignored.
        OkHttpUtils.post().url(Constant.zfb_sign).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("错误信息2", e.toString());
            }

            @Override
            public void onResponse(final String orderInfo, int id) {
                if (orderInfo != null && !"".equals(orderInfo)) {
                    Log.e("什么结果", orderInfo);
                    final Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // PayTask.payV2 blocks until the payment screen finishes, so it runs
                            // on its own thread; its result map goes back to mHandler as
                            // SDK_PAY_FLAG to be handled on the main thread.
                            PayTask alipay = new PayTask(HenanLiveActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Log.i("msp", result.toString());

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }
        });
    }

    /**
     * Created with the activity on the main thread, so payment results, authorization results and
     * trial ticks all run there, in the order they arrive.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // If a trial already started a player, it resumes that player; otherwise
                        // it builds and starts a fresh one.
                        if (is_see) {
                            ijkMediaPlayer.start();
                        } else {
                            initVideo();
                        }
                        if (fufei_relative.getVisibility() == View.VISIBLE) {
                            fufei_relative.setVisibility(View.GONE);
                        }
                        Toast.makeText(HenanLiveActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(HenanLiveActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // 获取alipay_open_id，调支付时作为参数extern_token 的value 传入，则支付账户为该授权账户
                        Toast.makeText(HenanLiveActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(HenanLiveActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                // 试看倒计时，每秒一次
                case 10086:
                    // Each trial tick takes one from tiyanshichang. At 0 the timer stops, playback
                    // pauses if running, the trial button disappears, is_see=yes is saved to
                    // preferences and the pay overlay appears.
                    tiyanshichang--;
                    Log.e(" 得到什么", tiyanshichang + "");
                    if (tiyanshichang <= 0) {
                        tiyantime.cancel();
                        if (ijkMediaPlayer != null && isPlay) {
                            ijkMediaPlayer.pause();
                            isPlay = false;
                            mBottomPlayBtn.setImageResource(R.drawable.ic_portrait_play);
                        }
                        fufei_text_02.setVisibility(View.GONE);
                        SharePreferenceU.write("is_see", "yes");
                        fufei_visible();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    int dianjiancisu = 0;
    int dengyucisu = 0;
    /**
     * Trial length in ticks of the one-second trial timer, counted down by mHandler on message
     * 10086.
     */
    int tiyanshichang = 200;
}
