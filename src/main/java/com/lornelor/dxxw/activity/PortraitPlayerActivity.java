/*
 * Plays one programme item, passed as JSON in the "context" intent extra, with IjkMediaPlayer
 * drawing to a SurfaceView, above a two-page ViewPager of fragments and tab labels. A paid item
 * (expense "1") sits behind the fufei_relative paywall overlay. The overlay is cleared by a server
 * purchase check, by a timed free trial that counts down through mHandler, or by an Alipay order
 * whose result is posted to mHandler and then recorded on the server. isPlay and the bottom play
 * icon are updated together on every start and pause path. EventBus delivers login changes and
 * replacement items, and a new item tears down the player and timers before going back through the
 * same paywall check. Full screen rotates to landscape and resizes the video frame.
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
import com.lornelor.dxxw.fragment.LiveFragment_01;
import com.lornelor.dxxw.fragment.LiveFragment_02;
import com.lornelor.dxxw.m_mine.MineActivity;
import com.lornelor.dxxw.model.EventLogin;
import com.lornelor.dxxw.model.EventbusLivebean;
import com.lornelor.dxxw.model.LiveBean;
import com.lornelor.dxxw.personview.PlayerSeekBar;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.pysh.AuthResult;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.PayResult;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.pysh.UIUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The activity is its own seek bar listener, so releasing the thumb seeks the player to the chosen
 * millisecond position.
 */
public class PortraitPlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    SurfaceView videoView;
    ImageView mAnimView;
    ImageView mRightPlayBtn;
    RelativeLayout mBottomLayout;
    ImageView mBottomPlayBtn;
    ImageView mBottomFullscreen;
    FrameLayout live_layout;
    AudioManager.OnAudioFocusChangeListener afChangeListener;
    ProgressBar progressBar;
    TextView bofang_error;
    PlayerSeekBar seekbar;
    AudioManager am;
    ImageView mlove;
    ImageView main_back;
    ImageView main_login;

    /**
     * Holds the result of the audio focus request made in initVideo; it is only stored here.
     */
    int result;
    ImageView imageview_back;
    FrameLayout.LayoutParams layoutParams;
    RelativeLayout title_linearlayout;
    LinearLayout linearLayout_01;
    LinearLayout linearLayout_02;
    LinearLayout linearLayout_03;
    LinearLayout linearLayout_04;

    private TextView fufei_text_02;
    private TextView fufei_text_03;
    ImageView imageview_03;
    ImageView imageview_04;
    ImageView imageView_05;
    ImageView imageView_06;
    /**
     * Colour for the selected tab label; every other label in the same list is set to #333333.
     */
    String zuticolor="#0081dc";
    private SurfaceHolder holder;
    RelativeLayout fufei_relative;
    private TextView text_01;
    private TextView text_02;
    private TextView text_03;
    private TextView text_04;
    TextView shichang;
    TextView zongshichang;
    /**
     * Created in inihandler. Each message it receives rewrites the elapsed and total time labels
     * from the player, on the main thread.
     */
    Handler handler;

    private AnimationDrawable mAnimViewBackground;

    //播放地址
    private String path = "";
    ViewPager viewPager;
    List<Fragment> list=new ArrayList<>();
    List<TextView> list1=new ArrayList<>();
    List<TextView> list2=new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them;
     * onCreate and updateSc each replace it.
     */
    public static LiveBean.DataBean ld;
    /**
     * Drives the once-a-second progress refresh. It is created in playVideo and cancelled before
     * each player rebuild and in onDestroy.
     */
    Timer timer1;
    //音视频播放器
    private IjkMediaPlayer ijkMediaPlayer;

    //播放状态标志位, 点击右下角全屏幕按钮的标志位
    private boolean isPlay = false;
    /**
     * 0 while the control bar is hidden, 1 while it is shown; live_layout taps toggle it and
     * hideBarHandler resets it to 0.
     */
    private int flag = 0;
    Boolean mIsFullScreen = false;

    /**
     * One-shot auto-hide timer for the control bar, replaced each time the bar is shown.
     */
    Timer timer;
    //定义Handler对象
    Handler hideBarHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startBottomHideAnim();
            flag = 0;
        }
    };

    int dianjiancisu=0;
    int dengyucisu=0;
    /**
     * Message codes mHandler uses to tell a payment result from an authorisation result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;


    /**
     * Set true by the trial timer once the trial runs. After a successful payment it decides
     * whether to build a new player (false) or resume the trial's existing one (true).
     */
    Boolean is_see= false;
    /**
     * Trial seconds left, decremented once per 10086 message. Messages arrive once a second, so
     * 200 gives about 200 seconds of viewing.
     */
    int tiyanshichang=200;
    Timer tiyantime;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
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
                        // Records the purchase on the server before playback resumes. When no
                        // trial has run, no player exists yet, so initVideo builds one; otherwise
                        // the player paused at the end of the trial is restarted.
                        add_pay();
                        if (!is_see){
                            initVideo();
                        }else {
                            ijkMediaPlayer.start();
                        }
                        // Hiding the overlay matters because ControlVideo and onStart refuse to
                        // act while it is visible.
                        if (fufei_relative.getVisibility()==View.VISIBLE) {
                            fufei_relative.setVisibility(View.GONE);
                        }
                        Toast.makeText(PortraitPlayerActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        Toast.makeText(PortraitPlayerActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(PortraitPlayerActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(PortraitPlayerActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                // Trial tick, posted each second by the timer set up in the trial button listener.
                // When the count reaches 0, the timer stops, playback pauses, the trial button is
                // hidden, and "is_see" is stored as "yes" so intview hides the trial button on
                // later visits. The paywall then returns.
                case 10086:
                    tiyanshichang--;
                    Log.e(" 得到什么",tiyanshichang+"");
                    if (tiyanshichang<=0){
                        tiyantime.cancel();
                        if (ijkMediaPlayer!=null && isPlay){
                            ijkMediaPlayer.pause();
                            isPlay = false;
                            mBottomPlayBtn.setImageResource(R.drawable.ic_portrait_play);
                        }
                        fufei_text_02.setVisibility(View.GONE);
                        SharePreferenceU.write("is_see","yes");
                        fufei_visible();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Returns the static item shared by all instances.
     */
    public LiveBean.DataBean getLd() {
        return ld;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ld must be parsed before intview, because intview reads its expense field to decide on
        // the paywall.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        );
        Log.e("onCreate: ",getIntent().getStringExtra("context"));
        ld = GSON.toObject(getIntent().getStringExtra("context"),LiveBean.DataBean.class);
        StatusBarUtils.setWindowStatusBarColor(PortraitPlayerActivity.this);
        setContentView(R.layout.activity_portrait_player);
        SharePreferenceU.initPrefers(this);
        // Registering delivers any held sticky EventLogin or EventbusLivebean to the subscriber
        // methods straight away.
        EventBus.getDefault().register(this);
        // Live state "1" plays the live stream; "2" with a non-empty VOD URL plays the recording.
        // In any other case path keeps its earlier value, which starts as "".
        if (ld.getLive_state().equals("1")){
            path = ld.getLiveStream();
        }else if (ld.getLive_state().equals("2") && !ld.getVod_url().equals("")) {
            path = ld.getVod_url();
        }
        // handler must exist before any progress timer can post to it.
        inihandler();
        intview();
         //初始化viewpager和数据
        intiviewdata();
        // Free items (no expense, or "0") start at once; paid items wait for check_is_pay, the
        // trial or a payment.
        if (ld.getExpense()==null||"0".equals(ld.getExpense())){
            initVideo();
        }
        startAnim();
        imageView_05.setImageResource(R.drawable.new_interaction);
        imageView_06.setImageResource(R.drawable.yellow_program);
        // Opens on page 1 with its icons set. highlightBottomTab(1) colours text_04, the second
        // entry in list2.
        highlightBottomTab(1);
        viewPager.setCurrentItem(1);

    }

    private void inihandler() {
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // getCurrentPosition and getDuration are in milliseconds, and EncryptData.shichang
                // formats them for display.
                shichang.setText(EncryptData.shichang((int) ijkMediaPlayer.getCurrentPosition()));
                zongshichang.setText(EncryptData.shichang((int) ijkMediaPlayer.getDuration()));

            }
        };
    }

    private void startAnim(){
    }

    /**
     * Releases any previous player and stops its progress timer before building a new one, so the
     * old player is not left running. It requests music-stream audio focus with a listener that
     * ignores focus changes, then hands over to getLiveUrl to start playback.
     */
    private void initVideo() {
        holder = videoView.getHolder();
        if (timer1 != null) {
            timer1.cancel();
        }
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.release();
        }
        ijkMediaPlayer = new IjkMediaPlayer();
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
            }
        };
        result = am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        getLiveUrl();
    }

    /**
     * Page 0 is LiveFragment_02. Page 1 is LiveFragment_01, which gets the raw item JSON under
     * "data". intview has already run, so text_01 to text_04 are set when they are added to the
     * lists.
     */
    private void intiviewdata() {
        LiveFragment_01 f2=new LiveFragment_01();
        Bundle bundle2=new Bundle();
        bundle2.putString("data",getIntent().getStringExtra("context"));
        f2.setArguments(bundle2);
        list.add(new LiveFragment_02());
        list.add(f2);
        viewPager.setAdapter(new DPViewpagerAdapter(getSupportFragmentManager(),list));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Forwarding SETTLING makes a swipe and a programmatic page change run the same
                // icon and label refresh.
                onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state==ViewPager.SCROLL_STATE_SETTLING) {
                    if (viewPager.getCurrentItem()==0){
                        imageView_05.setImageResource(R.drawable.yellow_comment);
                        imageView_06.setImageResource(R.drawable.new_listen);
                    }else{
                        imageView_05.setImageResource(R.drawable.new_interaction);
                        imageView_06.setImageResource(R.drawable.yellow_program);
                    }
                    highlightBottomTab(viewPager.getCurrentItem());
                }
            }
        });
        // The list order fixes the index mapping used by the highlight methods: index 0 is text_01
        // or text_03, and index 1 is text_02 or text_04.
        list1.add(text_01);
        list1.add(text_02);
        list2.add(text_03);
        list2.add(text_04);
    }


    private void shuping() {
        layoutParams.width= UIUtils.dp2px(130);
        layoutParams.height=UIUtils.dp2px(200);
        videoView.setLayoutParams(layoutParams);
    }

    /**
     * Colours the label at index e with zuticolor and the others grey; an e outside 0..1 greys
     * them all.
     */
    private void highlightTab(int e) {
        for (int i = 0; i < list1.size(); i++) {
            if (i==e){
                list1.get(i).setTextColor(Color.parseColor(zuticolor));
            }else {
                list1.get(i).setTextColor(Color.parseColor("#333333"));
            }

        }

    }
    private void highlightBottomTab(int e) {
        for (int i = 0; i < list2.size(); i++) {
            if (i==e){
                list2.get(i).setTextColor(Color.parseColor(zuticolor));
                Log.e("走到了哪","ii=i");
            }else {
                list2.get(i).setTextColor(Color.parseColor("#333333"));
                Log.e("走到了哪","ii!=i");
            }
        }
    }

    /**
     * Looks up views and attaches listeners. The listeners only read fields such as viewPager when
     * clicked, so those fields may be assigned later in this method.
     */
    private void intview() {

        mAnimView = (ImageView) findViewById(R.id.bili_anim);//小熊
        mRightPlayBtn = (ImageView) findViewById(R.id.right_play);//播放——暂停
        mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);//底部栏
        mBottomPlayBtn = (ImageView) findViewById(R.id.bottom_play);
        mBottomFullscreen = (ImageView) findViewById(R.id.bottom_fullscreen);
        live_layout = (FrameLayout) findViewById(R.id.live_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        bofang_error = (TextView) findViewById(R.id.bofang_error);
        mlove = (ImageView) findViewById(R.id.bottom_love);
        main_back = (ImageView) findViewById(R.id.main_play);
        main_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        main_login = (ImageView) findViewById(R.id.main_login);

        main_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharePreferenceU.read("islogin","no").equals("yes")) {
                    Intent intent2 = new Intent(PortraitPlayerActivity.this, MineActivity.class);
                    startActivity(intent2);
                }else {
                    AppHelper.jumpLogin(PortraitPlayerActivity.this);
                }
            }
        });
        seekbar = (PlayerSeekBar)findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(this);
        //视频窗口
        videoView = (SurfaceView) findViewById(R.id.videoview);

        linearLayout_01 = (LinearLayout) findViewById(R.id.phonelinear);
        linearLayout_02 = (LinearLayout) findViewById(R.id.linearLayout_share);
        linearLayout_03 = (LinearLayout) findViewById(R.id.linearLayout_comment);
        linearLayout_04 = (LinearLayout) findViewById(R.id.linearLayout_care_01);
        imageview_03 = (ImageView) findViewById(R.id.the_phone);
        imageview_04 = (ImageView) findViewById(R.id.the_share);
        imageView_05 = (ImageView) findViewById(R.id.the_comment_01);
        imageView_06 = (ImageView) findViewById(R.id.the_card);

        title_linearlayout= (RelativeLayout) findViewById(R.id.title_linearlayout);
        fufei_text_02= (TextView) findViewById(R.id.fufei_text_02);
        fufei_text_03= (TextView) findViewById(R.id.fufei_text_03);
        fufei_relative= (RelativeLayout) findViewById(R.id.fufei_relative);

        // After the trial has been used once, the trial button stays hidden.
        if ("yes".equals(SharePreferenceU.read("is_see","no"))) {
            fufei_text_02.setVisibility(View.GONE);
        }
        // For a paid item, any login value other than "no" counts as logged in here and triggers
        // the server purchase check; otherwise the paywall is shown.
        if ("1".equals(ld.getExpense())) {
            if (!SharePreferenceU.read("islogin", "no").equals("no")) {
                check_is_pay();
            }else {
                fufei_visible();
            }
        }

        fufei_text_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the trial: hides the paywall, builds the player and ticks every 1000 ms
                // with no initial delay. With 200 seconds, ticks land at 0, 1, …, 199 s, and the
                // count reaches 0 on the 200th tick, at 199 s.
                if (SharePreferenceU.read("islogin", "no").equals("yes")) {
                    fufei_relative.setVisibility(View.GONE);
                    initVideo();
                    tiyantime=new Timer();
                    TimerTask tiyantimetask=new TimerTask() {
                        @Override
                        public void run() {
                            is_see= true;
                            mHandler.sendEmptyMessage(10086);
                        }
                    };
                    tiyantime.schedule(tiyantimetask,0,1000);
                }else {
                    AppHelper.jumpLogin(PortraitPlayerActivity.this);
                }
            }
        });

        fufei_text_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharePreferenceU.read("islogin", "no").equals("yes")) {
                    payV2();
                }else {
                    AppHelper.jumpLogin(PortraitPlayerActivity.this);
                }
            }
        });

        // The hotline tab only changes highlights and shows a "not yet open" toast.
        linearLayout_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageview_03.setImageResource(R.drawable.new_phone);
                imageview_04.setImageResource(R.drawable.grayshare);
                highlightTab(0);
                Toast.makeText(PortraitPlayerActivity.this,"热线暂未开放，敬请期待",Toast.LENGTH_SHORT).show();
            }
        });
        linearLayout_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageview_03.setImageResource(R.drawable.grayphone);
                imageview_04.setImageResource(R.drawable.new_share);
                highlightTab(1);
                // Sharing needs a non-empty item URL; otherwise a "cannot be shared" toast is
                // shown.
                if (ld.getUrl() == null || "".equals(ld.getUrl())) {
                    Toast.makeText(PortraitPlayerActivity.this,"此视频暂不可分享",Toast.LENGTH_SHORT).show();
                }else {
                    showShare();
                }
            }
        });
        linearLayout_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView_05.setImageResource(R.drawable.yellow_comment);
                imageView_06.setImageResource(R.drawable.new_listen);
                // Switching the page also fires the page listener, which sets the same icons and
                // highlight.
                viewPager.setCurrentItem(0);
                highlightBottomTab(0);
            }
        });
        linearLayout_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView_05.setImageResource(R.drawable.new_interaction);
                imageView_06.setImageResource(R.drawable.yellow_program);
                viewPager.setCurrentItem(1);
                highlightBottomTab(1);
            }
        });
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The cast requires videoView's parent to be a FrameLayout; any other parent would throw
        // ClassCastException.
        layoutParams= (FrameLayout.LayoutParams) videoView.getLayoutParams();
        text_01 = (TextView) findViewById(R.id.text_share);
        text_02 = (TextView) findViewById(R.id.text_01);
        text_03 = (TextView) findViewById(R.id.text_comment);
        text_04 = (TextView) findViewById(R.id.text_02);
        shichang= (TextView) findViewById(R.id.music_duration_played);
        zongshichang= (TextView) findViewById(R.id.music_duration);

        imageview_back = (ImageView) findViewById(R.id.backimg);
        imageview_back.setVisibility(View.GONE);
        imageview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFullScreen) {
                    setupUnFullScreen();
                }else {
                    finish();
                }


            }
        });

        //视频界面点击事件
        live_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between showing and hiding the control bar.
                if (flag == 0) {
                    flag = 1;
                    startBottomShowAnim();
                } else {
                    flag = 0;
                    startBottomHideAnim();
                }
            }
        });

        //屏幕中间停止按钮
        mRightPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlVideo();
            }
        });

        //底部栏播放按钮事件
        mBottomPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlVideo();
            }
        });

        //底部栏全屏按钮事件
        mBottomFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between full screen and normal layout according to mIsFullScreen.
                if (!mIsFullScreen) {//全屏
                    setupFullScreen();
                } else {
                    setupUnFullScreen();
                }
            }
        });
    }
    /**
     * Posts the item id and the stored user id ("000" when none is stored). Status 0 means not
     * bought, so the paywall shows. Any other status hides the paywall and builds the player. A
     * network error or an unparsable body falls back to the paywall.
     */
    private void check_is_pay() {
        OkHttpUtils.post()
                .url(Constant.zfb_main_url+Constant.zfb_is_pay)
                .addParams("videoId", ld.getArticleid())
                .addParams("userId", SharePreferenceU.read("id","000"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        fufei_visible();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.e("这是什么啊",response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 0) {//未支付
                                fufei_visible();
                            }else {//已购买
                                if (fufei_relative.getVisibility()==View.VISIBLE) {
                                    fufei_relative.setVisibility(View.GONE);
                                }
                                initVideo();
                            }
                        }catch (Exception e) {
                            fufei_visible();
                        }
                    }
                });
    }
    /**
     * Only a GONE overlay is made visible; INVISIBLE is left unchanged.
     */
    private void fufei_visible() {
        if (fufei_relative.getVisibility() == View.GONE) {
            fufei_relative.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Tells the server the purchase succeeded. Only status 1 counts as updated; an error or an
     * unparsable reply shows the failure toast.
     */
    private void add_pay() {
        OkHttpUtils.post()
                .url(Constant.zfb_main_url+Constant.zfb_up_pay)
                .addParams("videoId", ld.getArticleid())
                .addParams("userId", SharePreferenceU.read("id","000"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(PortraitPlayerActivity.this,"支付状态更新失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.e("这是什么啊1",response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {//更新成功
                                Toast.makeText(PortraitPlayerActivity.this,"支付状态更新成功",Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(PortraitPlayerActivity.this,"支付状态更新失败",Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e) {
                            Toast.makeText(PortraitPlayerActivity.this,"支付状态更新失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Toggles between pause and play, keeping isPlay and the bottom icon in step with the player.
     */
    private void ControlVideo() {
        // No player yet, or the paywall is up (unpaid, trial over): nothing to play.
        if (ijkMediaPlayer == null || fufei_relative.getVisibility() == View.VISIBLE) {
            return;
        }
        if (isPlay) {
            ijkMediaPlayer.pause();
            isPlay = false;
            mBottomPlayBtn.setImageResource(R.drawable.ic_portrait_play);
        }else {
            ijkMediaPlayer.start();
            isPlay = true;
            mBottomPlayBtn.setImageResource(R.drawable.ic_portrait_stop);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels everything that could post to this activity or hold the player: the progress
        // timer, pending handler messages, the player itself, audio focus and the trial timer.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (timer1 != null) {
            timer1.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.release();
        }
        if (am != null) {
            am.abandonAudioFocus(afChangeListener);
        }
        if (tiyantime!=null){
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
        // Pauses only when playing, so a stopped or paywalled screen is left as it is.
        if (isPlay) {
            ijkMediaPlayer.pause();
            isPlay = false;
            mBottomPlayBtn.setImageResource(R.drawable.ic_portrait_play);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start initVideo has already set isPlay, so this only resumes after a pause,
        // and never behind the paywall.
        if (!isPlay && ijkMediaPlayer != null && fufei_relative.getVisibility() != View.VISIBLE) {
            ijkMediaPlayer.start();
            isPlay = true;
            mBottomPlayBtn.setImageResource(R.drawable.ic_portrait_stop);
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("onStop: ","怎么进入stop");
    }

    /**
     * On API 21 and above, turns the status bar black; failures are only printed.
     */
    public static void windowcolor(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#000000"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sticky login event: once the user logs in, a paid item is checked again so a purchase made
     * earlier unlocks it.
     */
    @Subscribe(sticky = true)
    public void update(EventLogin event) {
        if ("yes".equals(event.getIsLogind())){

            if ("1".equals(ld.getExpense())) {
                check_is_pay();
            }
        }
    }

    /**
     * Replaces the current item with the one carried by the event and restarts playback for it.
     */
    @Subscribe(sticky = true)
    public void updateSc(EventbusLivebean ebl) {
        Log.e("发了啥",ebl.eventbuslive);
        ld = GSON.toObject(ebl.eventbuslive,LiveBean.DataBean.class);

        if (ld.getLive_state().equals("1")){
            path = ld.getLiveStream();
        }else if (ld.getLive_state().equals("2") && !ld.getVod_url().equals("")) {
            path = ld.getVod_url();
        }
        if (timer1 != null) {
            timer1.cancel();
        }
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.release();
        }
        // Stops the trial countdown so its ticks cannot pause the new item's player.
        if (tiyantime != null) {
            tiyantime.cancel();
        }
        // A paid room goes through the purchase check, as when the screen opens.
        if ("1".equals(ld.getExpense())) {
            isPlay = false;
            if (!SharePreferenceU.read("islogin", "no").equals("no")) {
                check_is_pay();
            } else {
                fufei_visible();
            }
            return;
        }
        // Free item: builds the player directly instead of through initVideo, so audio focus is
        // not requested again.
        fufei_relative.setVisibility(View.GONE);
        isPlay = true;
        progressBar.setVisibility(View.VISIBLE);
        mBottomPlayBtn.setImageResource(R.drawable.ic_portrait_stop);
        holder = videoView.getHolder();
        ijkMediaPlayer = new IjkMediaPlayer();
        playVideo(path);

    }
    /**
     * Marks the player as playing before preparation finishes; onPrepared starts it once it is
     * ready.
     */
    private void getLiveUrl() {
        //停止小熊动画
        stopAnim();

        //播放视频
        isPlay = true;
        videoView.setVisibility(View.VISIBLE);
        mBottomPlayBtn.setImageResource(R.drawable.ic_portrait_stop);
        playVideo(path);
    }

    /**
     * Hides the placeholder animation view.
     */
    private void stopAnim(){
        mAnimView.setVisibility(View.GONE);
    }

    /**
     * Reads the path field, sets the surface and starts asynchronous preparation. The surface
     * callback re-attaches the display whenever the surface changes size. timer1 is created here
     * so a later progress task has a timer to run on.
     */
    private void playVideo(String pa) {

        try {
            ijkMediaPlayer.setDataSource(this, Uri.parse(path));
            ijkMediaPlayer.setDisplay(holder);
            holder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {

                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    Log.e("视频比例","宽"+width+"高"+height);
                    ijkMediaPlayer.setDisplay(holder);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });

            ijkMediaPlayer.prepareAsync();
            timer1=new Timer();

            // When ready, playback starts and the spinner and error text are hidden. With a zero
            // duration the progress timer is never started, so the seek bar and time labels stay
            // still.
            ijkMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    ijkMediaPlayer.start();
                    if (bofang_error.getVisibility()==View.VISIBLE) {
                        bofang_error.setVisibility(View.GONE);
                    }
                    progressBar.setVisibility(View.GONE);
                    Log.e("怎么回事啊",ijkMediaPlayer.getDuration()+"哈哈"+path);
                    if (ijkMediaPlayer.getDuration()!=0) {
                        timerfuyong();
                    }
                }
            });

            // Shows the error text and drops the spinner when the player reports an error.
            ijkMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    bofang_error.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            });


        } catch (IOException e) {
            e.printStackTrace();
            // A failed setDataSource leaves the screen in the stopped state, with the play icon
            // and isPlay false.
            bofang_error.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            isPlay = false;
            mBottomPlayBtn.setImageResource(R.drawable.ic_portrait_play);
        }
        ijkMediaPlayer.setKeepInBackground(false);

    }

    /**
     * Every second from now, posts to handler to refresh the time labels and sets the seek bar
     * maximum and progress, in milliseconds, from the player.
     */
    private void timerfuyong() {
        TimerTask timertask2=new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessageAtTime(1,1000);
                seekbar.setMax((int) ijkMediaPlayer.getDuration());
                seekbar.setProgress((int) ijkMediaPlayer.getCurrentPosition());
            }

        };
        timer1.schedule(timertask2,0,1000);
    }

    /**
     * 开启底部栏显示动画
     */
    private void startBottomShowAnim() {
        mBottomLayout.setVisibility(View.VISIBLE);
        mRightPlayBtn.setVisibility(View.VISIBLE);
        if (mIsFullScreen)  imageview_back.setVisibility(View.VISIBLE);
        if (timer!=null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (flag == 1){
                    hideBarHandler.sendEmptyMessage(1);
                }
            }
        };
        timer.schedule(task,4000);
    }



    /**
     * 开启底部栏隐藏动画
     */
    private void startBottomHideAnim() {
        // Hides the control bar, the centre play button and the back arrow together.
        mBottomLayout.setVisibility(View.GONE);
        mRightPlayBtn.setVisibility(View.GONE);
        imageview_back.setVisibility(View.GONE);
    }
    /**
     * 初始化进入全屏
     */
    private void setupFullScreen() {
        //设置全屏
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Rotates to landscape, sets the full-screen window flag, then sizes the video frame to
        // fill the screen and hides the title bar.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attr);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        //设置窗口大小
        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The metrics are still the portrait ones, so width and height are swapped for landscape.
        live_layout.getLayoutParams().width = outMetrics.heightPixels;
        live_layout.getLayoutParams().height = outMetrics.widthPixels;
        if (imageview_back.getVisibility() == View.GONE) {
            imageview_back.setVisibility(View.VISIBLE);
        }
        //修改底部按钮显示
        title_linearlayout.setVisibility(View.GONE);
        mIsFullScreen = true;
    }
    /**
     * 取消全屏
     */
    private void setupUnFullScreen() {
        //退出全屏
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Returns to portrait and clears the full-screen flags. The display is still landscape at
        // this point, so heightPixels is the portrait width. For example, a 1920×1080 landscape
        // reading gives a frame 1080 px wide and 200 dp high.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        float width = getResources().getDisplayMetrics().heightPixels;
        float hight= UIUtils.dp2px(200);
        //设置窗口大小
        live_layout.getLayoutParams().width = (int) width;
        live_layout.getLayoutParams().height = (int) hight;
        if (imageview_back.getVisibility() == View.VISIBLE) {
            imageview_back.setVisibility(View.GONE);
        }
        //修改底部按钮显示
        title_linearlayout.setVisibility(View.VISIBLE);
        mIsFullScreen = false;
    }

    /**
     * Same as windowcolor but sets the status bar blue, #0081dc.
     */
    public void setWindowStatusBarColor(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#0081dc"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves full screen first and only finishes the activity from the normal layout;
        // repeated key events are ignored.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (mIsFullScreen) {
                setupUnFullScreen();
            }else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Resources getResources() {
        // Resets the configuration to defaults on every call, so the user's font scale is set back
        // to 1 and text sizes do not follow that setting.
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The seek bar maximum is the duration in milliseconds, so progress can be passed straight to
     * seekTo.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.e("我停到了哪",seekBar.getProgress()+"");
        seekbar.setProgress(seekBar.getProgress());
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.seekTo(seekBar.getProgress());
        }
    }

    private void intidlog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PortraitPlayerActivity.this);
        final String tel = ((MyApp)getApplication()).getTel();
        builder.setMessage(tel);
        builder.setTitle("拨打热线");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ((MyApp)getApplication()).getTel()));
                startActivity(intent);
            }
        });

        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void showShare() {
        // Builds the share sheet from the current item's title, URL, remark and logo.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        //标题
        oks.setTitle(ld.getLive_title());
        //标题的网络链接
        oks.setTitleUrl(ld.getUrl());
        //分享文本
        oks.setText(ld.getLive_remark());
        //分享网络图片
        oks.setImageUrl(ld.getLogo());
        //分享链接
        oks.setUrl(ld.getUrl());
        //评论
        oks.setComment(ld.getLive_remark());
        //网站名称
        oks.setSite(getString(R.string.app_name));
        //站点网址
        oks.setSiteUrl(ld.getUrl());

        // 为新浪微博单独设置分享内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Sina Weibo gets the URL inside the text and no separate URL field.
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    paramsToShare.setText("分享视频" + ld.getUrl());
                    paramsToShare.setUrl(null);
                    paramsToShare.setImageUrl(ld.getLogo());
                }

            }
        });
        oks.show(this);
    }

    /**
     * 支付宝支付
     */
    public void payV2() {
        OkHttpUtils.post()
                .url(Constant.zfb_sign)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("错误信息2",e.toString());
                    }

                    @Override
                    public void onResponse(final String orderInfo, int id) {
                        if (orderInfo==null||"".equals(orderInfo)){
                            return;
                        }
                        Log.e("什么结果",orderInfo);
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(PortraitPlayerActivity.this);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Log.i("msp", result.toString());

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                });
    }
}
