/*
 * Runs a radio player screen whose playback state lives in the MyApp application object: the play
 * button, the seek bar and the elapsed and total time labels read from and write to MyApp. A
 * one-second Timer pushes progress into the seek bar and sends a message to a main-thread Handler
 * that refreshes the time labels. A replay popup shows a strip of recent days; choosing one
 * fetches that date's programme list over OkHttp, and tapping a programme hands its stream URL to
 * MyApp and restarts the timer. A comment popup pages comments from a server and posts text or
 * image comments, with emoji buttons inserting bracketed tags at the cursor. The same Handler also
 * serves the Mydiglog dialog by scheduling an AlarmManager broadcast, and a sticky EventBus
 * subscription keeps the play icon in step with posted play events.
 */
package com.lornelor.dxxw.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.BiaoqingbaoViewpagerAdapter;
import com.lornelor.dxxw.adapter.Cnr_ProgramListviewAdapter;
import com.lornelor.dxxw.adapter.ErJiListviewAdapter;
import com.lornelor.dxxw.model.Cnr_programBean;
import com.lornelor.dxxw.model.EventBusPlayBean;
import com.lornelor.dxxw.model.NewExpandableBean;
import com.lornelor.dxxw.model.RecentyBusiness;
import com.lornelor.dxxw.model.WeekBean;
import com.lornelor.dxxw.personview.AvatarImageView;
import com.lornelor.dxxw.personview.Mydiglog;
import com.lornelor.dxxw.personview.PlayerSeekBar;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Acts as its own listener for the seek bar and for every view wired with
 * setOnClickListener(this); onClick dispatches on the view id, so a view given this listener needs
 * a matching case there or its taps do nothing.
 */
public class CNR_PlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    ImageView back, jia_gengduo, login, click;

    ImageView phoneimg, image_fenxiang, image_huiting, image_hudong, image_player;
    AvatarImageView image_logo;
    TextView textshichang,text_phone,text_fenxiang,text_hudong,text_huiting;
    TextView zongtextView;
    PlayerSeekBar progressbar;
    /**
     * Progress timer built by inittimer; at most one is kept, and it is cancelled in onDestroy.
     */
    Timer time1;
    /**
     * Last toast shown by inittoast, kept so the next message can cancel it.
     */
    Toast toast;
    String islogin;
    EditText edittext, editText;
    private Bitmap head;
    String phbase64;
    /**
     * Millisecond timestamp of the day whose programme list okhttp requests; set to now when the
     * replay popup first opens and to the chosen day in onVodFilter.
     */
    long time;
    /**
     * Passed to Cnr_ProgramListviewAdapter and checked in okhttp: 0 when the chosen day is less
     * than 24 hours old, which enables scrolling to the current row, and 1 otherwise.
     */
    int todaytime=0;

    /**
     * Comment rows shared with ErJiListviewAdapter; cleared and refilled for page 1, appended for
     * later pages.
     */
    List<NewExpandableBean.ResultBean.ListBean> commentbeen_listbeen;
    ListView listview;
    ErJiListviewAdapter newworklistviewadapter;
    Cnr_ProgramListviewAdapter programAdapter;
    /**
     * Set to 0 while a comment page request is in flight and to 1 when it fails or succeeds; an
     * unsuccessful server reply leaves it at 0.
     */
    int yibu = 0;
    /**
     * Next comment page to load; reset to 1 after a successful post and advanced by one after each
     * successful load, while pages holds the page count the server reported with page 1.
     */
    int page = 1;
    int pages = 1;
    LayerDrawable layerDrawable2, layerDrawable1;
    View parent, popView, popview_2;
    /**
     * Both popups are built lazily on first show; the Boolean tags on popView and popview_2 record
     * whether each window already exists.
     */
    PopupWindow popWindow, popwindow_2;
    RelativeLayout pup_back, relative_biaoqingbao;
    LinearLayout relativeLayout_03, relativeLayout_04, relativeLayout_05, linearLayout, share;
    //底部
    ViewPager viewPager;
    BiaoqingbaoViewpagerAdapter biaoqingbaoViewpagerAdapter;
    List<View> biaoqingbaolist;
    Button button, biaoqingbaobutton;


    TextView pinglun_quanxian, title, title_text, title_zhuchiren;

    //回听节目的list
    List<Cnr_programBean.DataBean.ProgramBean> list1;

    ListView tolisten_listview;
    /**
     * Integer parsed from characters 11 and 12 of the formatted current time, compared with each
     * programme's start and end in okhttp.
     */
    int hstime;
    HorizontalScrollView sv;
    /**
     * Created in onCreate on the main thread, so messages sent from the Timer thread or from the
     * dialog run their UI work there.
     */
    Handler handler;
    Mydiglog mydiglog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cnr__player);
        //沉浸式
        StatusBarUtils.setWindowStatusBarColor(this);
        SharePreferenceU.initPrefers(this);
        // Read once here; the send and upload paths use this snapshot, while the login button
        // rereads preferences on every tap.
        islogin = SharePreferenceU.read("islogin", "no");
        ((MyApp) getApplication()).startMusicService();
        initview();
        // Registration follows initview because updateDz is a sticky subscriber: a previously
        // posted EventBusPlayBean can be delivered during register, and it writes to image_player.
        EventBus.getDefault().register(this);
        // intidata needs popView, title and tolisten_listview, which initview creates.
        intidata();
        intihandler();
        // The Timer task sends messages through handler, so intihandler has to run before
        // inittimer; with a total duration of 0 no progress timer is started here.
        if(((MyApp) getApplication()).getZongshichang()!=0){
            inittimer();
        }
    }

    /**
     * // 首先请求第一页
     */
    private void intilistview() {

        // Marks the request as in flight until one of the callbacks below completes it.
        yibu = 0;
        // Uses fixed query values; the page field is not part of the query and is used only in
        // onResponse to choose between replacing and appending.
        String url = "http://talk.radio.example/hngbApp/api/comment/showCommentByTree.do?" + "id=" + 1 + "&toId=" + "-1" + "&" + "page=" + "1";
        OkHttpUtils
                .post()
                .url(url)
                .build()
                .connTimeOut(10000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        yibu = 1;
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        Log.e("哈哈哈哈onResponse: ", s);
                        NewExpandableBean topline_comment_bean = GSON.toObject(s, NewExpandableBean.class);
                        if (topline_comment_bean.isSuccess()) {
                            // With page 1 the list is replaced, a new adapter is built and the
                            // server's page count is kept; for example pages=3 lets pages 2 and 3
                            // append, and a reply handled with page 4 is parsed but adds nothing.
                            if (page == 1) {
                                commentbeen_listbeen.clear();
                                commentbeen_listbeen.addAll(topline_comment_bean.getResult().getList());
                                newworklistviewadapter = new ErJiListviewAdapter(commentbeen_listbeen);
                                listview.setAdapter(newworklistviewadapter);
                                pages = topline_comment_bean.getResult().getPages();
                            } else {
                                if (pages >= page) {
                                    commentbeen_listbeen.addAll(topline_comment_bean.getResult().getList());
                                    newworklistviewadapter.notifyDataSetChanged();
                                }
                            }
                            // Advances even when the check above skipped the append, so page keeps
                            // counting past pages.
                            page = page + 1;
                            yibu = 1;
                        } else {
                            Log.e("哈哈哈哈onResponse: ", "666");
                        }

                    }
                });
    }

    private void intidata() {
        // Comment rows live in the popup view inflated in initview, not in the activity layout.
        listview = (ListView) popView.findViewById(R.id.pinglun_listview);
        commentbeen_listbeen = new ArrayList<>();
        title.setText("" + ((MyApp) getApplication()).getThe_name());
        //回听节目的list
        list1 = new ArrayList<>();

        tolisten_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the first stream of the clicked programme is checked; an empty URL shows a
                // toast and leaves playback unchanged.
                if ("".equals(list1.get(i).getStream().get(0).getUrl())) {
                    inittoast("暂无播放信息");
                } else {
                    // The adapter marks the chosen row, and notifyDataSetInvalidated makes the
                    // list rebuild its rows so the mark appears.
                    programAdapter.setSelectedPosition(i);
                    programAdapter.notifyDataSetInvalidated();
                    ((MyApp) getApplication()).setLive_title(list1.get(i).getProgramName());//节目名字
                    ((MyApp) getApplication()).setPlay_live(3);//更改type
                    ((MyApp) getApplication()).setCompere("暂无信息");//主持人
                    ((MyApp) getApplication()).setLiveurl(list1.get(i).getStream().get(0).getUrl());//设置链接
                    ((MyApp) getApplication()).setUrl(list1.get(i).getStream().get(0).getUrl());//设置链接
                    ((MyApp) getApplication()).setVideo_streams("");
                    ((MyApp) getApplication()).startMusicService();
                    // Restarts the progress timer for the new stream, replacing any running Timer.
                    inittimer();
                }
            }
        });

        // Loads the image whose URL MyApp holds into the round logo view.
        Glide.with(this).load(MyApp.myApp.getImageurl()).into(image_logo);
    }

    private void initview() {
        back = (ImageView) findViewById(R.id.backimg);
        back.setOnClickListener(this);
        login = (ImageView) findViewById(R.id.login);
        login.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setOnClickListener(this);
        click = (ImageView) findViewById(R.id.click);
        click.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setOnClickListener(this);
        title_zhuchiren = (TextView) findViewById(R.id.title_zhuchiren);
        title_zhuchiren.setOnClickListener(this);
        image_logo = (AvatarImageView) findViewById(R.id.image_logo);
        phoneimg = (ImageView) findViewById(R.id.phoneimg);
        image_fenxiang = (ImageView) findViewById(R.id.image_fenxiang);
        image_fenxiang.setOnClickListener(this);
        image_huiting = (ImageView) findViewById(R.id.image_huiting);
        image_hudong = (ImageView) findViewById(R.id.image_hudong);
        text_phone=(TextView) findViewById(R.id.text_phone);
        text_fenxiang=(TextView) findViewById(R.id.text_fenxiang);
        text_hudong=(TextView) findViewById(R.id.text_hudong);
        text_huiting=(TextView) findViewById(R.id.text_huiting);
        image_player = (ImageView) findViewById(R.id.image_player);
        image_player.setOnClickListener(this);
        intipause();
        relativeLayout_03 = (LinearLayout) findViewById(R.id.relativeLayout_03);
        relativeLayout_03.setOnClickListener(this);
        share = (LinearLayout) findViewById(R.id.share);
        share.setOnClickListener(this);
        relativeLayout_04 = (LinearLayout) findViewById(R.id.relativeLayout_04);
        relativeLayout_04.setOnClickListener(this);
        relativeLayout_05 = (LinearLayout) findViewById(R.id.relativeLayout_05);
        relativeLayout_05.setOnClickListener(this);
        // The first child of the content frame is the root of activity_cnr__player, used as the
        // anchor for both popups.
        parent = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        popView = View.inflate(this, R.layout.pinglun_pop_layout, null);
        popview_2 = View.inflate(this,R.layout.pinglun_pop2_layout,null);
        tolisten_listview = (ListView)popview_2.findViewById(R.id.tolisten_listview);
        // The show methods cast these tags to boolean, so they must be set here before either
        // popup is opened.
        popView.setTag(false);
        popview_2.setTag(false);
        pup_back = (RelativeLayout) popView.findViewById(R.id.pup_back);
        pup_back.setOnClickListener(this);
        //底部表情包
        relative_biaoqingbao = (RelativeLayout) popView.findViewById(R.id.relative_biaoqingbao);
        findViewById(R.id.backimg).setOnClickListener(this);
        // Horizontal strip holding the day items that inithoriz fills.
        sv = (HorizontalScrollView) popview_2.findViewById(R.id.weeks);
        textshichang= (TextView) findViewById(R.id.music_duration_played);
        zongtextView= (TextView) findViewById(R.id.music_duration);
        progressbar = (PlayerSeekBar) findViewById(R.id.seekbar);
        progressbar.setOnSeekBarChangeListener(this);
    }

    private void showPopwindow() {
        // The first call builds a focusable full-width popup that resizes when the keyboard opens;
        // later calls reuse that window and only show it again.
        if ((boolean) popView.getTag() == false) {
            popWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            popWindow.setContentView(popView);
            popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popWindow.setAnimationStyle(R.style.WindowTranslate);
            popWindow.setFocusable(true);
            popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            popView.setTag(true);
        } else {
            popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }


    }

    /**
     * Player states 0 and 1 map to the two icons; any other value leaves whatever icon the layout
     * set.
     */
    private void intipause() {
        if (((MyApp) getApplication()).getPlayerState() == 0) {
            image_player.setImageResource(R.drawable.zbpause);
        } else if (((MyApp) getApplication()).getPlayerState() == 1) {
            image_player.setImageResource(R.drawable.dpplayer);
        }
    }

    /**
     * 弹出窗口2
     */
    private void showpopwindow_2() {
        // On first use the day strip is built, time is set to now and that date's programme list
        // is requested; later opens only show the window again, keeping the last chosen day and
        // list.
        if ((boolean) popview_2.getTag() == false) {
            inithoriz();
            time = System.currentTimeMillis();
            okhttp();
            int xposition = getResources().getDisplayMetrics().widthPixels;
            int yposition = getResources().getDisplayMetrics().heightPixels;
            // Full screen width and two thirds of the height, e.g. a 1080×1920 pixel display gives
            // a 1080×1280 popup.
            popwindow_2 = new PopupWindow(popview_2, xposition, yposition * 2 / 3, true);
            popwindow_2.setContentView(popview_2);
            popwindow_2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popwindow_2.setAnimationStyle(R.style.WindowTranslate);
            popwindow_2.setFocusable(true);
            // Undoes the dimming below whenever the popup is dismissed.
            popwindow_2.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
            // Lowers the alpha of the whole activity window to half while the popup is open.
            setBackgroundAlpha(0.5f);
            popwindow_2.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            popview_2.setTag(true);
            // After half a second the strip has had time to be laid out, and scrolling to a very
            // large x clamps to its far right end, where inithoriz placed the first entry of the
            // day list.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sv.scrollTo(1000000, 0);
                }
            }, 500);
        } else {
            setBackgroundAlpha(0.5f);
            popwindow_2.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Resets the configuration to defaults on every call before returning resources, so settings
     * such as a changed font scale do not apply on this screen; this includes the display-metric
     * reads in showpopwindow_2.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }


    /**
     * While the thumb is dragged, MyApp's own timer is stopped; nothing happens when the total
     * duration is 0.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if(((MyApp) getApplication()).getZongshichang()!=0) {
            ((MyApp) getApplication()).stoptimer();
        }
    }

    /**
     * Does nothing; the new position is applied in onStopTrackingTouch when the drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Stores the released position in MyApp, then seeks and restarts MyApp's timer in that order,
     * so the new position is set before seeking; e.g. releasing at 1800 on a max of 3600 stores
     * 1800.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(((MyApp) getApplication()).getZongshichang()!=0) {
            int progress = seekBar.getProgress();
            progressbar.setProgress(progress);
            ((MyApp) getApplication()).setShichang(progress);
            ((MyApp) getApplication()).seekbar();
            ((MyApp) getApplication()).starttime();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backimg:
                finish();
                break;
            case R.id.image_player:
                // The icon is switched to the opposite of the current state before
                // switchPlayerState flips it in MyApp; a later EventBusPlayBean delivered to
                // updateDz sets it again from the event.
                if (((MyApp) getApplication()).getPlayerState() == 0) {
                    image_player.setImageResource(R.drawable.dpplayer);
                } else if (((MyApp) getApplication()).getPlayerState() == 1) {
                    image_player.setImageResource(R.drawable.zbpause);
                }

                ((MyApp) getApplication()).switchPlayerState();
                break;

            case R.id.relativeLayout_03:
                // The hotline, share and interaction tabs only change their highlight and show a
                // not-yet-available toast.
                rela_1_2(0);
                inittoast("暂未开放热线功能");
                break;
            case R.id.share:
                rela_1_2(1);
                inittoast("暂未开放分享功能");
                break;
            case R.id.relativeLayout_04:
                rela_3_4(0);
                inittoast("暂未开放互动功能");
                break;
            case R.id.relativeLayout_05:
                // Highlights the replay tab and opens the replay popup.
                rela_3_4(1);
                showpopwindow_2();
                break;
            case R.id.pup_back:
                // pup_back sits inside popView, so it can only be tapped once showPopwindow has
                // created popWindow.
                popWindow.dismiss();
                break;

            // Each emoji button inserts its bracketed tag at the cursor of the comment input, e.g.
            // image_16 inserts [666].
            case R.id.img:
                addChar(editText, "[顶]");
                break;
            case R.id.image_02:
                addChar(editText, "[撒花]");
                break;
            case R.id.image_03:
                addChar(editText, "[爱你]");
                break;
            case R.id.image_04:
                addChar(editText, "[天使]");
                break;
            case R.id.image_05:
                addChar(editText, "[踩]");
                break;
            case R.id.image_06:
                addChar(editText, "[呸]");
                break;
            case R.id.image_07:
                addChar(editText, "[唉]");
                break;
            case R.id.image_08:
                addChar(editText, "[呜呜呜]");
                break;
            case R.id.image_09:
                addChar(editText, "[一分也是爱]");
                break;
            case R.id.image_10:
                addChar(editText, "[谢谢金主]");
                break;
            case R.id.image_11:
                addChar(editText, "[红包砸我]");
                break;
            case R.id.image_12:
                addChar(editText, "[吃土]");
                break;
            case R.id.image_13:
                addChar(editText, "[ps]");
                break;
            case R.id.image_14:
                addChar(editText, "[程序员]");
                break;
            case R.id.image_15:
                addChar(editText, "[记仇]");
                break;
            case R.id.image_16:
                addChar(editText, "[666]");
                break;
            case R.id.image_17:
                addChar(editText, "[对不起]");
                break;
            case R.id.image_18:
                addChar(editText, "[吨吨吨]");
                break;
            case R.id.image_19:
                addChar(editText, "[你来]");
                break;
            case R.id.image_20:
                addChar(editText, "[身体被掏空]");
                break;
            case R.id.image_21:
                addChar(editText, "[摔]");
                break;
            case R.id.image_22:
                addChar(editText, "[迁就我]");
                break;
            case R.id.image_23:
                addChar(editText, "[该吃药了]");
                break;
            case R.id.image_24:
                addChar(editText, "[重组你语言]");
                break;

            case R.id.moreimg:
                // Toggles the panel below the input; when opening, the keyboard is hidden first if
                // shown and the emoji pager is hidden, whereas the expressionimg button shows the
                // pager.
                if (relative_biaoqingbao.getVisibility() == View.GONE) {
                    if (isSoftShowing()) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        relative_biaoqingbao.setVisibility(View.VISIBLE);
                    } else {
                        relative_biaoqingbao.setVisibility(View.VISIBLE);
                    }
                    viewPager.setVisibility(View.GONE);

                } else {
                    relative_biaoqingbao.setVisibility(View.GONE);
                }
                break;
            case R.id.login:
                // Reads preferences fresh, unlike the islogin field.
                if (SharePreferenceU.read("islogin", "no").equals("yes")) {
                    inittoast("已经登录");
                } else {
                    AppHelper.jumpLogin(CNR_PlayerActivity.this);
                }
                break;
            case R.id.click:
                // Opens Mydiglog, which replies through handler.
                inticlick();
                break;
        }
    }

    private void inithoriz() {
        linearLayout = (LinearLayout) popview_2.findViewById(R.id.weeks_wrap);
        // Cleared first so rebuilding the strip does not duplicate items.
        linearLayout.removeAllViews();
        // Thirty entries; the loop reads indices 29 down to 0, so the list's first entry becomes
        // the rightmost item.
        List<WeekBean> weeks = RecentyBusiness.getInstance().recently(30);
        for (int i = 29; i > -1; i--) {
            WeekBean item = weeks.get(i);
            View convertView = View.inflate(this, R.layout.week_item, null);
            ((TextView) convertView.findViewById(R.id.week_name)).setText(item.getName());
            // The JSON form of the day is stored as the view tag, which onVodFilter parses back
            // into a WeekBean.
            convertView.setTag(GSON.toJson(item));
            linearLayout.addView(convertView);
        }
    }

    private void inticlick() {
        // The dialog receives the handler that processes the 10086 and 10088 messages in
        // intihandler.
        mydiglog = new Mydiglog(this, handler);
        mydiglog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mydiglog.show();
        Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = mydiglog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Width is set after show() to 70% of the display, e.g. a 1080 pixel wide display gives
        // 756.
        p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕0.7
        mydiglog.getWindow().setAttributes(p);  //设置生效
    }

    private void intihandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 10086 only closes the dialog.
                if (msg.arg1 == 10086) {
                    mydiglog.dismiss();
                } else if (msg.arg1 == 10088) {
                    mydiglog.dismiss();
                    final Intent intent = new Intent("pw.msdx.ACTION_SEND");
                    PendingIntent sender = PendingIntent.getBroadcast(CNR_PlayerActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // 先取消旧的定时，再按分钟数重新设置暂停时间
                    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                    am.cancel(sender);
                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + msg.arg2 * 60 * 1000, sender);
                    inittoast(msg.arg2 + "分钟之后将暂停");
                } else if (msg.arg1 == 10010) {
                    textshichang.setText(EncryptData.shichang(((MyApp) getApplication()).getShichang()));
                    zongtextView.setText(EncryptData.shichang(((MyApp) getApplication()).getZongshichang()));
                }
            }
        };
    }

    private void inittoast(String s) {
        // Cancelling the previous toast before making a new one means a burst of messages shows
        // only the latest instead of queueing them.
        if (toast == null) {
            toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Wires the comment input area inside the given view: two pages of twelve emoji buttons go
     * into the ViewPager and route taps to onClick, a text watcher swaps the more button for the
     * send button, and tapping or focusing the input closes the emoji panel.
     */
    private void inticomment(View view) {
        button = (Button) view.findViewById(R.id.sendtext);
        editText = (EditText) view.findViewById(R.id.edittext);
        jia_gengduo = (ImageView) view.findViewById(R.id.moreimg);
        jia_gengduo.setOnClickListener(this);
        biaoqingbaobutton = (Button) view.findViewById(R.id.expressionimg);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        biaoqingbaolist = new ArrayList<View>();
        View pagview_1 = View.inflate(this, R.layout.biaoqingbao_layout, null);
        View pagview_2 = View.inflate(this, R.layout.biaoqingbao_2_layout, null);
        biaoqingbaolist.add(pagview_1);
        biaoqingbaolist.add(pagview_2);
        biaoqingbaoViewpagerAdapter = new BiaoqingbaoViewpagerAdapter(biaoqingbaolist);
        viewPager.setAdapter(biaoqingbaoViewpagerAdapter);


        pagview_1.findViewById(R.id.img).setOnClickListener(this);
        pagview_1.findViewById(R.id.image_02).setOnClickListener(this);
        pagview_1.findViewById(R.id.image_03).setOnClickListener(this);
        pagview_1.findViewById(R.id.image_04).setOnClickListener(this);
        pagview_1.findViewById(R.id.image_05).setOnClickListener(this);
        pagview_1.findViewById(R.id.image_06).setOnClickListener(this);
        pagview_1.findViewById(R.id.image_07).setOnClickListener(this);
        pagview_1.findViewById(R.id.image_08).setOnClickListener(this);
        pagview_1.findViewById(R.id.image_09).setOnClickListener(this);
        pagview_1.findViewById(R.id.image_10).setOnClickListener(this);
        pagview_1.findViewById(R.id.image_11).setOnClickListener(this);
        pagview_1.findViewById(R.id.image_12).setOnClickListener(this);

        pagview_2.findViewById(R.id.image_13).setOnClickListener(this);
        pagview_2.findViewById(R.id.image_14).setOnClickListener(this);
        pagview_2.findViewById(R.id.image_15).setOnClickListener(this);
        pagview_2.findViewById(R.id.image_16).setOnClickListener(this);
        pagview_2.findViewById(R.id.image_17).setOnClickListener(this);
        pagview_2.findViewById(R.id.image_18).setOnClickListener(this);
        pagview_2.findViewById(R.id.image_19).setOnClickListener(this);
        pagview_2.findViewById(R.id.image_20).setOnClickListener(this);
        pagview_2.findViewById(R.id.image_21).setOnClickListener(this);
        pagview_2.findViewById(R.id.image_22).setOnClickListener(this);
        pagview_2.findViewById(R.id.image_23).setOnClickListener(this);
        pagview_2.findViewById(R.id.image_24).setOnClickListener(this);

        biaoqingbaobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the expression button closes an open panel; otherwise it hides the
                // keyboard if shown and opens the panel with the emoji pager visible.
                if (relative_biaoqingbao.getVisibility() == View.VISIBLE) {
                    relative_biaoqingbao.setVisibility(View.GONE);
                } else {
                    //如果软键盘是弹出的话
                    if (isSoftShowing()) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        relative_biaoqingbao.setVisibility(View.VISIBLE);
                    } else {
                        relative_biaoqingbao.setVisibility(View.VISIBLE);
                    }
                    viewPager.setVisibility(View.VISIBLE);
                }
            }
        });

        editText.setHorizontallyScrolling(true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the send button in place of the more button; clearing the
                // text, as the post callbacks do, swaps them back.
                if (s.length() > 0) {
                    jia_gengduo.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                } else {
                    jia_gengduo.setVisibility(View.VISIBLE);
                    button.setVisibility(View.GONE);
                }
            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relative_biaoqingbao.getVisibility() == View.VISIBLE) {
                    relative_biaoqingbao.setVisibility(View.GONE);
                }
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (relative_biaoqingbao.getVisibility() == View.VISIBLE) {
                    relative_biaoqingbao.setVisibility(View.GONE);
                }
            }
        });

        pinglun_quanxian = (TextView) view.findViewById(R.id.pinglun_quanxian);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the islogin snapshot from onCreate; empty text is refused with a toast
                // before any request is made.
                if (islogin.equals("no")) {
                    AppHelper.jumpLogin(CNR_PlayerActivity.this);
                } else {
                    if (editText.getText().toString().equals("")) {
                        Toast.makeText(CNR_PlayerActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            testCommentPost();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    private void testCommentPost_photo() {
        // Same endpoint and fields as testCommentPost, except content carries the image string set
        // in onActivityResult and fileType is PIC.
        String current = Constant.hudong + EncryptData.auth(Constant.pinglun);
        // Missing preferences fall back to "0" for the user id and "***" for the creator name.
        String id = SharePreferenceU.read("id", "0");
        String weibousername = SharePreferenceU.read("weibousername", "***");
        String targetId = ((MyApp) getApplication()).getTarget_id()+"";
        OkHttpUtils.post().url(current)
                .addParams("id", "0")
                .addParams("content", phbase64)
                .addParams("fileType", "PIC")
                .addParams("fromUid", id)
                .addParams("creater", weibousername)
                .addParams("channelId", targetId)
                .addParams("toId", -1 + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        inittoast("提交失败");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        inittoast("提交成功，审核中");
                        // After a successful post the list restarts at page 1, so the reload
                        // replaces the rows instead of appending.
                        page = 1;
                        intilistview();
                        editText.setText("");
                    }
                });

    }

    /**
     * Posts the input text as a top-level comment, toId -1, on the channel given by MyApp's target
     * id; the reply body is not inspected, so any reply reaching onResponse is reported as
     * submitted and under review.
     */
    void testCommentPost() throws Exception {
        String current = Constant.hudong + EncryptData.auth(Constant.pinglun);
        String id = SharePreferenceU.read("id", "0");
        String weibousername = SharePreferenceU.read("weibousername", "***");
        String targetId =((MyApp) getApplication()).getTarget_id()+"";
        OkHttpUtils.post().url(current)
                .addParams("id", 0 + "")
                .addParams("content", editText.getText().toString())
                .addParams("fromUid", id)
                .addParams("creater", weibousername)
                .addParams("channelId",  targetId)
                .addParams("toId", -1 + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        inittoast("提交失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("onResponse:123 ", response);
                        inittoast("提交成功，审核中");
                        page = 1;
                        intilistview();
                        editText.setText("");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("进入了吗1234", "进入了" + requestCode);
        getContentResolver();
        // Request 1 reads the picked image from the returned Uri, 2 reads head.jpg from external
        // storage, and 3 takes the bitmap in the "data" extra; each path converts the bitmap with
        // EncryptData.bitmaptoString and uploads it through intokhttp_01.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Log.e("进入了吗123", "进入了");
                    Uri originalUri = data.getData();
                    if (originalUri != null) {
                        try {
                            head = EncryptData.getBitmapFormUri(this, originalUri);
                            phbase64 = EncryptData.bitmaptoString(head);
                            inittoast("正在上传中");
                            intokhttp_01();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("结果", e.toString());
                        }
                    }
                }
                break;

            case 2:
                if (resultCode == RESULT_OK) {
                    // Uses a fixed file path; the returned Intent is not read in this case.
                    File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
                    Uri originalUri = Uri.fromFile(temp);
                    if (originalUri != null) {
                        try {
                            head = EncryptData.getBitmapFormUri(this, originalUri);
                            phbase64 = EncryptData.bitmaptoString(head);
                            inittoast("正在上传中");
                            intokhttp_01();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case 3:
                // Unlike cases 1 and 2, resultCode is not checked here; a null Intent or a missing
                // bitmap skips the upload.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    head = bundle.getParcelable("data");
                    if (head != null) {
                        phbase64 = EncryptData.bitmaptoString(head);
                        intokhttp_01();
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void intokhttp_01() {
        // Login state and an empty image string are checked before the photo post is sent.
        if (islogin.equals("no")) {
            AppHelper.jumpLogin(CNR_PlayerActivity.this);
        } else {
            if (phbase64.equals("")) {
                inittoast("不能为空");
            } else {
                try {
                    testCommentPost_photo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 判断软键盘是否弹出
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // Any gap between the decor view's height and the bottom of the visible frame counts as
        // the keyboard being shown, e.g. a height of 1920 with a visible bottom of 1200 gives 720
        // and returns true.
        return screenHeight - rect.bottom != 0;

    }

    /**
     * 在光标处插入字符串
     */
    private void addChar(EditText edit, String s) {
        // Inserts at the selection start, so with a range selected the tag goes before the range
        // rather than replacing it.
        int index = edit.getSelectionStart();
        Editable edittable = edit.getText();
        edittable.insert(index, s);
    }

    public void setBackgroundAlpha(float bgAlpha) {
        // Alpha applies to the whole activity window; 0.5 dims it while the replay popup is open
        // and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    public void onVodFilter(View view) {
        // Views without a tag are ignored; day items carry the JSON written in inithoriz.
        if (view.getTag() == null)
            return;
        WeekBean weekBean = GSON.toObject(view.getTag().toString(), WeekBean.class);
        // The WeekBean time is in seconds and is converted to milliseconds for stampToDate and for
        // the age check below.
        time = weekBean.getTime();
        time = time * 1000;
        LinearLayout linearLayout = (LinearLayout) view.getParent();
        // Resets all thirty day labels to grey, then colours the tapped one blue; the count
        // matches the thirty items inithoriz adds.
        for (int i = 0; i < 30; i++)
            ((TextView) linearLayout.getChildAt(i).findViewById(R.id.week_name)).setTextColor(Color.parseColor("#343434"));
        ((TextView) view.findViewById(R.id.week_name)).setTextColor(Color.parseColor("#1BA2FE"));
        // A day less than 86,400,000 ms (24 hours) old gives 0, e.g. a stamp 3 hours ago; a stamp
        // 30 hours ago gives 1.
        if(System.currentTimeMillis()-time<86400000){
            todaytime=0;
        }else {
            todaytime =1;
        }
        okhttp();
    }


    /**
     * 获取所有子view
     */
    public List<View> getAllChildViews(View view, Class<?> cls) {
        // Depth-first walk that collects descendants whose class equals cls exactly, so subclasses
        // are not matched; the starting view is not included, and a view that is not a ViewGroup
        // yields an empty list.
        List<View> allchildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                Class<?> aClass = viewchild.getClass();
                if (aClass.equals(cls)) {
                    allchildren.add(viewchild);
                }
                allchildren.addAll(getAllChildViews(viewchild, cls));
            }
        }

        return allchildren;
    }


    /**
     * 主持人回听列表
     */
    private void okhttp() {
        // The date is the first ten characters of the formatted time, and channel_id is MyApp's
        // target id minus 1000, e.g. a target id of 1005 sends 5.
        Log.e("网络地址", Constant.main_cnr + Constant.cnr_pragram +"?date=" + EncryptData.stampToDate(time).substring(0, 10)+"&channel_id=" + (((MyApp) getApplication()).getTarget_id() - 1000));
        OkHttpUtils.post().url(Constant.main_cnr + Constant.cnr_pragram + "?date=" + EncryptData.stampToDate(time).substring(0, 10)+ "&channel_id=" + (((MyApp) getApplication()).getTarget_id() - 1000)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                inittoast("未获取到回听信息");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.e("列表",response);
                    List<Cnr_programBean.DataBean.ProgramBean> beanlist2 = new ArrayList<>();
                    Cnr_programBean zhuchiren_bean = GSON.toObject(response, Cnr_programBean.class);
                    beanlist2 = zhuchiren_bean.getData().getProgram();
                    // An empty programme list keeps the old rows and shows a toast; any parse or
                    // format exception also keeps the old rows and shows the same toast.
                    if (beanlist2.size() != 0) {
                        list1.clear();
                        list1.addAll(beanlist2);
                        // list1 is shared with the new adapter, which also receives todaytime.
                        programAdapter = new Cnr_ProgramListviewAdapter(list1,todaytime);
                        tolisten_listview.setAdapter(programAdapter);
                        if(todaytime ==0) {
                            // Only for todaytime 0: characters 11 and 12 of the formatted current
                            // time are compared with the first two characters of each programme's
                            // start and end, inclusive at both ends.
                            hstime = Integer.parseInt(EncryptData.stampToDate(System.currentTimeMillis()).substring(11, 13));
                            for (int j = 0; j < beanlist2.size(); j++) {
                                int hstart = Integer.parseInt(list1.get(j).getStart().substring(0, 2));
                                int hend = Integer.parseInt(list1.get(j).getEnd().substring(0, 2));
                                // Every matching row calls setSelection, so the last match wins;
                                // with the value 14, rows 12–14 and 14–16 both match and the list
                                // ends on 14–16.
                                if (hstart <= hstime && hstime <= hend) {
                                    tolisten_listview.requestFocus();
                                    tolisten_listview.setSelection(j);
                                    Log.e("时间是什么n", "hstime" + hstime + "hstart" + hstart + "hend" + hend);
                                }
                            }
                        }
                    }else {
                        Toast.makeText(CNR_PlayerActivity.this, "未获取到回听信息", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("列表", e.toString());
                    inittoast("未获取到回听信息");
                }

            }
        });

    }

    /**
     * Highlights the hotline item for 0 and the share item for any other value, greying the other
     * one.
     */
    private void rela_1_2(int i) {
        if (i == 0) {
                phoneimg.setImageResource(R.drawable.new_phone);
                text_phone.setTextColor(Color.parseColor("#0081dc"));
                image_fenxiang.setImageResource(R.drawable.grayshare);
                text_fenxiang.setTextColor(Color.parseColor("#333333"));
        } else {
            phoneimg.setImageResource(R.drawable.grayphone);
            text_phone.setTextColor(Color.parseColor("#333333"));
            image_fenxiang.setImageResource(R.drawable.new_share);
            text_fenxiang.setTextColor(Color.parseColor("#0081dc"));
        }

    }

    /**
     * Highlights the interaction item for 0 and the replay item for any other value, greying the
     * other one.
     */
    private void rela_3_4(int i) {
        if(i==0){
            image_hudong.setImageResource(R.drawable.yellow_comment);
            text_hudong.setTextColor(Color.parseColor("#0081dc"));
            image_huiting.setImageResource(R.drawable.new_listen);
            text_huiting.setTextColor(Color.parseColor("#333333"));
        } else {
            image_hudong.setImageResource(R.drawable.new_interaction);
            text_hudong.setTextColor(Color.parseColor("#333333"));
            image_huiting.setImageResource(R.drawable.yellow_program);
            text_huiting.setTextColor(Color.parseColor("#0081dc"));
        }
    }

    private void inittimer() {
        // Cancelling first keeps a single Timer running when playback is restarted from the replay
        // list.
        if (time1 != null) {
            time1.cancel();
        }
        time1 = new Timer();
        progressbar.setMax(((MyApp) getApplication()).getZongshichang());
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Max and progress are reread on every tick so a new stream's duration is picked
                // up; the label text is updated through handler, not here on the Timer thread.
                progressbar.setMax(((MyApp) getApplication()).getZongshichang());
                progressbar.setProgress(((MyApp) getApplication()).getShichang());
                Message message = new Message();
                message.arg1 = 10010;
                handler.sendMessage(message);
            }
        };
        // First tick runs at once, then every 1000 ms.
        time1.schedule(task, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it no longer reads MyApp or sends to handler after the activity is
        // gone; unregistering ends calls to updateDz.
        if (time1 != null) {
            time1.cancel();
        }
        EventBus.getDefault().unregister(CNR_PlayerActivity.this);
    }

    /**
     * 收到播放状态更新的通知
     */
    @Subscribe(sticky = true)
    public void updateDz(EventBusPlayBean s) {
        // Play value 1 shows the dpplayer icon and 0 the zbpause icon, the same mapping intipause
        // uses for player state; other values leave the icon unchanged.
        if (s.getPlay() == 1) {
            image_player.setImageResource(R.drawable.dpplayer);
        } else if (s.getPlay() == 0) {
            image_player.setImageResource(R.drawable.zbpause);
        }
    }
}
