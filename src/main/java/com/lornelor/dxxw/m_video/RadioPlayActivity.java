/*
 * Runs the playback screen for one radio channel: it shows the channel named by the "EXTRA" intent
 * parcel, drives playback through the shared MyApp music service, and loads the program guide, the
 * comments and the like/favourite state with OkHttp requests. The guide sits in a bottom popup,
 * with a strip of 30 date cells; picking a date stores its start second in selectTime and fetches
 * that day's programs into list1, which the ProgramListviewAdapter shares. Comments load page by
 * page, each time the scroll view reaches its bottom, and the page, pages and yibu fields keep the
 * loads in order. The like and favourite icons keep their on/off state as Boolean view tags. A
 * sleep timer chosen in Mydiglog reaches this class through the handler and is set as an
 * AlarmManager broadcast.
 */
package com.lornelor.dxxw.m_video;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.ProgramListviewAdapter;
import com.lornelor.dxxw.adapter.XinWenAdapter;
import com.lornelor.dxxw.m_news.FloatingPlayerControlActivity;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.EventBusPlayBean;
import com.lornelor.dxxw.model.FMVodProgramBean;
import com.lornelor.dxxw.model.HenanBean;
import com.lornelor.dxxw.model.NewExpandableBean;
import com.lornelor.dxxw.model.ProgramBean;
import com.lornelor.dxxw.model.RecentyBusiness;
import com.lornelor.dxxw.model.WeekBean;
import com.lornelor.dxxw.personview.Mydiglog;
import com.lornelor.dxxw.personview.ShareSDKUtils;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.MyListView;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Screen for one live or catch-up radio channel; it extends FloatingPlayerControlActivity and
 * handles every clickable view in onClick.
 */
public class RadioPlayActivity extends FloatingPlayerControlActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The setup order matters: popView must be inflated and list1 created before initDateColum
        // and getProgram run, since both use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radioplay);
        // The subscriber is registered here and removed in onDestroy, which keeps the two calls
        // paired over the activity's lifetime.
        EventBus.getDefault().register(this);
        setTranslucentStatus(true);
        // The parcel supplies the name and image that initView shows; no null check is made, so
        // the intent must carry it.
        extra = this.getIntent().getParcelableExtra("EXTRA");
        findViewById(R.id.rela_back).setOnClickListener(this);
        the_name = (TextView) findViewById(R.id.the_name);
        logo = (ImageView) findViewById(R.id.logo);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        player_pause = (ImageView) findViewById(R.id.player_pause);
        findViewById(R.id.rela_03).setOnClickListener(this);
        findViewById(R.id.rela_02).setOnClickListener(this);
        findViewById(R.id.rela_04).setOnClickListener(this);
        findViewById(R.id.fenxiangImg).setOnClickListener(this);
        jia_dianzan = (ImageView) findViewById(R.id.dianzanImg);//点赞图标
        jia_shoucang = (ImageView) findViewById(R.id.shoucangImg);//收藏图标
        jia_dianzan.setOnClickListener(this);
        jia_shoucang.setOnClickListener(this);
        web_listview = (MyListView) findViewById(R.id.web_listview);

        // The first child of the content view is the anchor for the program popup in
        // showPopwindow.
        parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        popView = View.inflate(this, R.layout.tolistenfragment_layout, null);
        // The Boolean tag records whether popWindow has been built yet; showPopwindow reads it and
        // sets it to true once.
        popView.setTag(false);
        listView = (ListView) popView.findViewById(R.id.tolisten_listview);
        findViewById(R.id.rela_01).setOnClickListener(this);
        findViewById(R.id.rela_05).setOnClickListener(this);
        edit_text = (EditText) findViewById(R.id.edit_text);
        list1 = new ArrayList<>();

        // Takes the year, month and day of the current moment and drops the time part, giving
        // midnight of today in local time.
        GregorianCalendar gc = new GregorianCalendar();
        Calendar today = new GregorianCalendar(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH), gc.get(Calendar.DAY_OF_MONTH));
        // Both fields start as today's midnight in epoch seconds; onVodFilter later changes only
        // selectTime, so selectTime == todaytime is the test for "today is selected".
        selectTime = (int) (today.getTime().getTime() / 1000);
        todaytime = (int) (today.getTime().getTime() / 1000);
        Log.e("翻译",selectTime+"");
        edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    // 4 is the value of EditorInfo.IME_ACTION_SEND, so only the keyboard's send
                    // action posts the comment; all other actions fall through. False is returned
                    // in every case, so the IME carries on with its default handling.
                    if (actionId == 4) {
                        if (AppHelper.isLogined()) {
                            testCommentPost();
                        } else {
                            AppHelper.jumpLogin(RadioPlayActivity.this);
                        }
                    }
                } catch (Exception c) {

                }
                return false;
            }
        });
        // Attached to the scroll view, so the listener's v is the scrollView and a move at its
        // bottom starts the next comment page load.
        scrollView.setOnTouchListener(new TouchListenerImpl());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes list1, the same list the adapter shows, so a row and its
                // program always match.
                FMVodProgramBean.Programs program = list1.get(position);
                // A catch-up program with recorded URLs plays its first URL. The highlighted row
                // is changed, the title is posted as a ProgramBean event, and the music service is
                // restarted on the new URL.
                if (program.getPlayUrl() != null && program.getPlayUrl().size() != 0) {
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetInvalidated();
                    toast("播放中");
                    MyApp.getMyApp().setUrl(program.getPlayUrl().get(0));
                    MyApp.getMyApp().setDescription(program.getTitle());
                    EventBus.getDefault().post(new ProgramBean(program.getTitle()));
                    MyApp.getMyApp().startMusicService();
                } else {
                    // With no recording, playback is allowed only for the program on air now.
                    // Today must be selected, and now must fall strictly between begin and end.
                    // For example, with begin 1000, end 4600 and curTime 2000, it plays; with
                    // curTime 4600 it does not.
                    curTime = (int) (System.currentTimeMillis() / 1000);
                    if (selectTime == todaytime && program.getBeginTime() < curTime && program.getEndTime() > curTime) {
                        adapter.setSelectedPosition(position);
                        adapter.notifyDataSetInvalidated();
                        toast("播放中");
                        EventBus.getDefault().post(new ProgramBean(program.getTitle()));
                        // A live program plays MyApp's live URL instead of a program URL, and its
                        // title is not written with setDescription.
                        MyApp.getMyApp().setUrl(MyApp.getMyApp().getLiveurl());
                        MyApp.getMyApp().startMusicService();
                    } else {
                        toast("暂无播放信息");
                    }
                }
            }
        });
        // The date strip is built before the first program request, but the guide opens on today
        // because selectTime already holds today's midnight.
        initDateColum();
        getProgram();
        getComments();
        getDumpInfo();
        initView();
        // Stores the URL the app was set to play before this screen restarts the music service.
        originPath = MyApp.myApp.getUrl();
        MyApp.getMyApp().startMusicService();
    }

    /**
     * Receives the sleep-timer choice from Mydiglog, which gets this handler in onClick; arg1
     * picks the action and arg2 carries the minutes.
     */
    private Handler handler = new Handler() {//时间设置
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 10086 only closes the dialog, and no alarm changes.
            if (msg.arg1 == 10086) {
                mydiglog.dismiss();
            } else if (msg.arg1 == 10088) {
                mydiglog.dismiss();
                Intent i = new Intent("pw.msdx.ACTION_SEND");
                PendingIntent pi = PendingIntent.getBroadcast(RadioPlayActivity.this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager aMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // Cancelling first clears any alarm set earlier for a matching intent, so only the
                // latest choice fires.
                aMgr.cancel(pi);
                // Minutes become milliseconds: arg2 = 30 gives 30 * 1000 * 60 = 1,800,000 ms after
                // now. RTC_WAKEUP lets the alarm fire while the device sleeps.
                aMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + msg.arg2 * 1000 * 60, pi);
                toast(msg.arg2 + "分钟之后将暂停");
            } else {
                int diss = msg.arg1;
            }

        }
    };

    private void intihandler() {

    }

    /**
     * Fills the header from extra and syncs the play/pause icon to the player state.
     */
    private void initView() {
        the_name.setText(extra.getName());
        // The logo is cropped to a circle; the default avatar shows while it loads, on a null
        // model and on a load error.
        RequestOptions options = new RequestOptions().circleCrop()
                .placeholder(R.drawable.avatar_default)
                .fallback(R.drawable.avatar_default)
                .error(R.drawable.avatar_default);
        Glide.with(this).load(Constant.Main_Photo_Url + extra.getImage()).apply(options).into(logo);
        // State 0 shows ic_bofang and state 1 shows ic_zanting; any other value leaves the icon
        // from the layout.
        if (MyApp.getMyApp().getPlayerState() == 0) {
            player_pause.setImageResource(R.drawable.ic_bofang);
        } else if (MyApp.getMyApp().getPlayerState() == 1) {
            player_pause.setImageResource(R.drawable.ic_zanting);
        }
        // The comment list is created here, and getComments fills it on its first successful page.
        commentbeen_listbeen = new ArrayList<>();
    }


    @Override
    public void onClick(View v) {
        // rela_02 and rela_04 only show a "not yet available" toast.
        switch (v.getId()) {
            case R.id.rela_back:
                finish();
                break;
            case R.id.rela_05:
                // Mydiglog is built once, with the handler, and is reused on later taps.
                if (mydiglog == null) {
                    mydiglog = new Mydiglog(RadioPlayActivity.this, handler);
                }
                mydiglog.show();
                break;

            case R.id.rela_01:
                showPopwindow();
                break;
            case R.id.rela_02:
                toast("功能暂未开放");
                break;
            case R.id.rela_04:
                toast("功能暂未开放");
                break;
            case R.id.rela_03:

                // The icon is set to the opposite of the current state before the switch, so it
                // shows the state after the toggle; state 0 changes to ic_zanting.
                if (MyApp.getMyApp().getPlayerState() == 0) {
                    player_pause.setImageResource(R.drawable.ic_zanting);
                } else if (MyApp.getMyApp().getPlayerState() == 1) {
                    player_pause.setImageResource(R.drawable.ic_bofang);
                }
                MyApp.getMyApp().switchPlayerState();
                break;
            case R.id.fenxiangImg:
                showShare();
                break;

            case R.id.dianzanImg:
                gotodz();
                break;
            case R.id.shoucangImg:
                gotosc();
                break;

            default:
                break;
        }
    }

    /**
     * The subscription is sticky, so the last EventBusPlayBean posted before registration is also
     * delivered when this activity registers.
     */
    @Subscribe(sticky = true)
    public void updateDz(EventBusPlayBean playBean) {
        // Play value 1 shows ic_zanting and 0 shows ic_bofang, the same icon mapping as the player
        // states in initView.
        if (playBean.getPlay() == 1) {
            player_pause.setImageResource(R.drawable.ic_zanting);
        } else if (playBean.getPlay() == 0) {
            player_pause.setImageResource(R.drawable.ic_bofang);
        }
    }

    private void intipause() {
        if (MyApp.getMyApp().getPlayerState() == 0) {
            player_pause.setImageResource(R.drawable.ic_bofang);
        } else if (MyApp.getMyApp().getPlayerState() == 1) {
            player_pause.setImageResource(R.drawable.ic_zanting);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private ImageView logo;
    private TextView the_name;
    /**
     * page is the next comment page to request, starting at 1; pages is the total count reported
     * by the server on page 1.
     */
    private int page = 1, pages = 1;
    private List<NewExpandableBean.ResultBean.ListBean> commentbeen_listbeen;
    private XinWenAdapter xinwenadpter;
    private MyListView web_listview;
    /**
     * True while a comment request is in flight; the scroll listener checks it so that pages are
     * not requested twice at once.
     */
    private boolean yibu = false;
    private ShareSDKUtils shareSDKUtils;
    private ScrollView scrollView;
    private EditText edit_text;
    private ImageView player_pause, jia_dianzan, jia_shoucang;
    private PopupWindow popWindow;
    /**
     * Rebuilt on each program response, with the current list1, selectTime and todaytime.
     */
    private ProgramListviewAdapter adapter;
    /**
     * Shared with the adapter and filled in place, so the adapter and the item click handler see
     * the same list.
     */
    private List<FMVodProgramBean.Programs> list1;
    HenanBean extra;
    private Mydiglog mydiglog;

    /**
     * Loads the next comment page for MyApp's target id, with toId=-1 and a 5-second connect
     * timeout.
     */
    private void getComments() {
        // Set before the request and cleared in both callbacks, so a failed or unparsable response
        // still allows the next load.
        yibu = true;
        String s = Constant.hudong + Constant.cesqqhdnr + "id=" + MyApp.getMyApp().getTarget_id() + "&toId=-1&page=" + page;
        OkHttpUtils.post().url(s).build().connTimeOut(5000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                yibu = false;
                toast("网络不给力，请检查网络。");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogUtils.e("结果", response);
                    NewExpandableBean newExpandableBean = GSON.toObject(response, NewExpandableBean.class);
                    // On page 1 the list is replaced, a new adapter is set and pages is stored. On
                    // later pages items are added only while page ≤ pages.
                    if (newExpandableBean.isSuccess()) {
                        if (page == 1) {
                            commentbeen_listbeen.clear();
                            commentbeen_listbeen.addAll(newExpandableBean.getResult().getList());
                            xinwenadpter = new XinWenAdapter(commentbeen_listbeen);
                            web_listview.setAdapter(xinwenadpter);
                            pages = newExpandableBean.getResult().getPages();
                        } else {
                            if (pages >= page) {
                                commentbeen_listbeen.addAll(newExpandableBean.getResult().getList());
                                xinwenadpter.notifyDataSetChanged();
                            }
                        }
                        // page grows after every successful response, even when nothing was
                        // appended. For example, with pages = 3, the loads of pages 2 and 3 are
                        // added, after which page is 4 and later responses add nothing.
                        page++;
                    }
                } catch (Exception e) {
                    LogUtils.e("结果1", e.toString());
                }
                yibu = false;
            }
        });
    }

    private void showPopwindow() {
        // The tag is false until the first call, which builds the PopupWindow; later calls show
        // the same window again.
        boolean isshow = (boolean) popView.getTag();
        if (!isshow) {
            // Full width, content height and focusable, so touches outside it go to the popup and
            // dismiss it.
            popWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);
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
     * Requests the program list for the target channel and the day starting at selectTime, in
     * epoch seconds.
     */
    private void getProgram() {
        LogUtils.e("列表1", Constant.feige_main_url + Constant.PinLv_jiemu + Constant.ZuHu_ID + "/" + MyApp.getMyApp().getTarget_id() + "/" + selectTime);
        OkHttpUtils.get().url(Constant.feige_main_url + Constant.PinLv_jiemu
                + Constant.ZuHu_ID + "/" + MyApp.getMyApp().getTarget_id() + "/" + selectTime).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                toast("网络不给力，请检查网络。");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogUtils.e("列表", response);
                    FMVodProgramBean fmVodProgramBean = GSON.toObject(response, FMVodProgramBean.class);
                    List<FMVodProgramBean.Programs> programsList = fmVodProgramBean.getPrograms();
                    // An empty list leaves list1 and the adapter as they were and only shows a
                    // toast; a parse failure shows the same toast.
                    if (programsList.size() != 0) {
                        list1.clear();
                        list1.addAll(programsList);
                        // The adapter receives both day starts so that it can compare the selected
                        // day with today.
                        adapter = new ProgramListviewAdapter(list1, selectTime, todaytime);
                        listView.setAdapter(adapter);
                        curTime = (int) (System.currentTimeMillis() / 1000);
                        // Only when today is selected, each program on air now moves the selection
                        // to its row; if more than one matches, the last one is selected.
                        if (selectTime == todaytime) {
                            for (int i = 0; i < programsList.size(); i++) {
                                if (programsList.get(i).getBeginTime() < curTime && programsList.get(i).getEndTime() > curTime) {
                                    listView.requestFocus();
                                    listView.setSelection(i);
                                }
                            }
                        }
                    } else {
                        toast("未获取到回听信息");
                    }
                } catch (Exception c) {
                    toast("未获取到回听信息");
                }
            }
        });
    }


    /**
     * The number of date cells built in the strip and looped over in onVodFilter.
     */
    private int page_all = 30;

    /**
     * Builds one cell per recent day, taken from RecentyBusiness, into the popup's weeks_wrap row.
     */
    private void initDateColum() {

        linearLayout = (LinearLayout) popView.findViewById(R.id.weeks_wrap);
        // Clearing first keeps the strip at page_all cells if the method runs again.
        linearLayout.removeAllViews();
        List<WeekBean> list = RecentyBusiness.getInstance().recently(page_all);
        // The loop reads page_all entries, so recently must return at least 30 items.
        for (int i = 0; i < page_all; i++) {
            WeekBean modelsBean = list.get(i);
            View week_item = View.inflate(this, R.layout.week_item, null);
            TextView week_name = (TextView) week_item.findViewById(R.id.week_name);
            // Cell 0 is labelled "today" and drawn as selected; every other cell shows characters
            // 8 and 9 of its date string on the unselected background.
            if (i == 0) {
                week_name.setText("今天");
                week_name.setTextColor(Color.parseColor("#CC0000"));
                week_name.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                week_name.setText(modelsBean.getDate().substring(8, 10));
                week_name.setBackgroundColor(Color.parseColor("#f3f3f5"));
            }
            // The whole WeekBean is kept as JSON in the tag, and onVodFilter reads it back to get
            // the day's start time.
            week_item.setTag(GSON.toJson(modelsBean));
            linearLayout.addView(week_item);
        }
    }

    private ListView listView;
    private LinearLayout linearLayout;
    /**
     * Start of the day shown in the guide, in epoch seconds; it is sent in getProgram's URL.
     */
    private int selectTime;
    /**
     * Midnight of today in epoch seconds, set once in onCreate.
     */
    private int todaytime;
    private View parent;
    private View popView;
    /**
     * "Now" in epoch seconds, refreshed before each live check.
     */
    private int curTime = (int) (System.currentTimeMillis() / 1000);


    /**
     * Handles a tap on a date cell: it loads that day's programs, then marks only this cell as
     * selected.
     */
    public void onVodFilter(View v) {  //点击日期进行筛选
        if (v.getTag() != null) {
            // A view without a tag is ignored, so only the cells built by initDateColum react.
            WeekBean item = GSON.toObject(v.getTag().toString(), WeekBean.class);
            // selectTime is changed before getProgram so that the request and the new adapter use
            // the picked day.
            selectTime = item.getTime();
            getProgram();
            LinearLayout parent = (LinearLayout) v.getParent();
            // Every cell is reset to grey on the light background, and then the tapped cell is
            // turned red on white.
            for (int i = 0; i < page_all; i++) {
                View child = parent.getChildAt(i);
                TextView week_name = (TextView) child.findViewById(R.id.week_name);
                week_name.setTextColor(Color.parseColor("#a2a2a2"));
                week_name.setBackgroundColor(Color.parseColor("#f3f3f5"));
            }
            TextView text = (TextView) v.findViewById(R.id.week_name);
            text.setTextColor(Color.parseColor("#CC0000"));
            text.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

    }

    /**
     * The share helper is created once; each call rebuilds the share map from MyApp's current
     * target, name, description and image.
     */
    private void showShare() {
        if (shareSDKUtils == null) {
            shareSDKUtils = new ShareSDKUtils(this);
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("share_url", Constant.hndtfx + MyApp.getMyApp().getTarget_id());
        hashMap.put("share_title", MyApp.getMyApp().getThe_name());
        hashMap.put("share_context", MyApp.getMyApp().getDescription());
        hashMap.put("share_imageurl", MyApp.getMyApp().getImageurl());
        shareSDKUtils.setHashMap(hashMap);
        shareSDKUtils.showPop();
    }

    /**
     * Posts the typed comment as a new top-level comment (id 0, toId -1) on the current channel,
     * with the user's id and saved nickname.
     */
    void testCommentPost() {
        // The endpoint path goes through EncryptData.auth before it is added to the base URL.
        String s = Constant.hudong + EncryptData.auth(Constant.pinglun);
        OkHttpUtils.post().url(s).addParams("id", "0").addParams("content", edit_text.getText().toString())
                .addParams("fromUid", SharePreferenceU.getUserId()).addParams("creater", SharePreferenceU.read("USER_NICKNAME", ""))
                .addParams("channelId", "" + MyApp.getMyApp().getTarget_id()).addParams("toId", "-1").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(RadioPlayActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // Any response body counts as submitted: the toast says "submitted, under review"
                // and the field is cleared, and the body is never read.
                Toast.makeText(RadioPlayActivity.this, "提交成功，审核中", Toast.LENGTH_SHORT).show();
                edit_text.setText("");
            }
        });
    }


    /**
     * Asks whether the user has liked ("dz") and favourited ("sc") this channel, and sets each
     * icon and its Boolean tag to match.
     */
    private void getDumpInfo() {
        String url = Constant.main_cms + Constant.chaxundianzan + "objectId=" + MyApp.getMyApp().getTarget_id() + "&objectType=PLDT" + "&userId=" + SharePreferenceU.read("id", "");
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("错误", e.toString());
            }

            @Override

            public void onResponse(String response, int id) {
                try {
                    LogUtils.e("获取结果", response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Icons and tags change only when code is 0; otherwise, or on a parse error,
                    // the tags stay null, and gochunchu and goshoucang then read them as false.
                    if (code == 0) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                        boolean isshouc = jsonObject1.getBoolean("sc");
                        if (!isshouc) {
                            jia_shoucang.setTag(false);
                            jia_shoucang.setImageResource(R.drawable.collect_unselected);
                        } else {
                            jia_shoucang.setTag(true);
                            jia_shoucang.setImageResource(R.drawable.collect_selected);
                        }

                        boolean isdianz = jsonObject1.getBoolean("dz");
                        if (isdianz) {
                            jia_dianzan.setImageResource(R.drawable.praise_selected_45);
                            jia_dianzan.setTag(true);
                        } else {
                            jia_dianzan.setImageResource(R.drawable.praise_unselected_45);
                            jia_dianzan.setTag(false);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("获取结果1", e.toString());
                }

            }
        });
    }

    /**
     * The same DZ request is sent whether the icon shows liked or not, and the local state flips
     * only when the server answers code 0.
     */
    private void gotodz() {
        // Login is checked through the "islogin" preference equal to "yes", not through AppHelper
        // as in comment posting.
        if (SharePreferenceU.read("islogin", "").equals("yes")) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("businessId", "YSNYAPP_PLDT");
            params.put("objectType", "PLDT");
            params.put("operationType", "DZ");
            params.put("userId", SharePreferenceU.read("id", ""));
            params.put("objectId", MyApp.getMyApp().getTarget_id() + "");
            params.put("objectInfo", MyApp.getMyApp().getThe_name());
            OkHttpUtils.post().url(Constant.main_cms + Constant.cmssc).params(params).build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtils.e("错误", e.toString());
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        LogUtils.e("返回", response);
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 0) {
                            gochunchu();
                        } else {
                            toast("点赞失败");
                        }
                    } catch (Exception e) {
                        toast("点赞失败");
                    }
                }
            });
        } else {
            Toast.makeText(this, "请先进行登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips the like icon and its tag after the server accepts the DZ request.
     */
    private void gochunchu() {
        // the tag is unset while the initial state request has not succeeded
        boolean isdian = Boolean.TRUE.equals(jia_dianzan.getTag());
        if (isdian) {
            toast("取消点赞");
            jia_dianzan.setImageResource(R.drawable.ic_false_dianzan);
            jia_dianzan.setTag(false);
        } else {
            toast("点赞成功");
            jia_dianzan.setImageResource(R.drawable.praise_selected_45);
            jia_dianzan.setTag(true);
        }

    }

    /**
     * Sends an SC request with the same business and object fields as gotodz; on code 0,
     * goshoucang flips the local favourite state.
     */
    private void gotosc() {
        if (SharePreferenceU.read("islogin", "").equals("yes")) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("businessId", "YSNYAPP_PLDT");
            params.put("objectType", "PLDT");
            params.put("operationType", "SC");
            params.put("userId", SharePreferenceU.read("id", "***"));
            params.put("objectId", MyApp.getMyApp().getTarget_id() + "");
            params.put("objectInfo", MyApp.getMyApp().getThe_name());
            OkHttpUtils.post().url(Constant.main_cms + Constant.cmssc).params(params).build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    toast("收藏失败，请检查网络");
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        LogUtils.e("返回", response);
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 0) {
                            goshoucang();
                        } else {
                            toast("收藏失败");
                        }
                    } catch (Exception e) {
                        toast("收藏失败");
                    }
                }
            });
        } else {
            Toast.makeText(this, "请先进行登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips the favourite icon and its tag after the server accepts the SC request.
     */
    private void goshoucang() {
        // the tag is unset while the initial state request has not succeeded
        boolean isdian = Boolean.TRUE.equals(jia_shoucang.getTag());
        if (isdian) {
            toast("取消收藏");
            jia_shoucang.setImageResource(R.drawable.collect_unselected);
            jia_shoucang.setTag(false);
        } else {
            toast("收藏成功");
            jia_shoucang.setImageResource(R.drawable.collect_selected);
            jia_shoucang.setTag(true);
        }

    }

    /**
     * Watches drag moves on the comment scroll view to start paged loading at the bottom.
     */
    private class TouchListenerImpl implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {


                case MotionEvent.ACTION_MOVE:
                    // v is the scroll view: getScrollY is the offset from the top, and the height
                    // of its first child is the full content height.
                    int y = v.getScrollY();
                    int sHeight = v.getHeight();
                    int totalHeight = scrollView.getChildAt(0).getMeasuredHeight();
                    if (y == 0) {
                        Log.e("onTouch:", "滑动到了顶端 view.getScrollY()=" + y);
                    }
                    // load the next comment page when scrolled to the bottom
                    if (y + sHeight == totalHeight) {
                        // For example, with content 2400 px tall and a view 1000 px tall, a
                        // scrollY of 1400 meets the bottom; yibu then stops a second request while
                        // one is pending.
                        if (!yibu) {
                            getComments();
                        }


                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the scroll view still handle the touch and scroll as usual.
            return false;
        }
    }


}
