/*
 * Shows a channel list and a programme schedule for one of the last 30 days, and starts playback
 * when a programme row is tapped. onCreateView builds the view once, reads the "type" argument,
 * builds the day row and then requests the channel list. That response makes the first channel
 * current (cid) and calls getProgram, which fetches the schedule for cid and selectTime into
 * list1. Tapping a channel changes cid and tapping a day changes selectTime; both reload the
 * schedule. For type 1, playback goes through MyApp's music service and BroadBean events; other
 * types post the shared EventLiveBean over EventBus.
 */
package com.lornelor.dxxw.m_video;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.GlobalConfigChangeInterface;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.LiveFragmentListViewAdapter;
import com.lornelor.dxxw.adapter.ProgramListviewAdapter;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.BroadBean;
import com.lornelor.dxxw.model.EventLiveBean;
import com.lornelor.dxxw.model.FMVodProgramBean;
import com.lornelor.dxxw.model.HenanBean;
import com.lornelor.dxxw.model.RecentyBusiness;
import com.lornelor.dxxw.model.WeekBean;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import okhttp3.Call;

/**
 * 节目单列表碎片
 */
public class ProgrammeFragment extends Fragment implements GlobalConfigChangeInterface {
    /**
     * Inflated once and kept for the fragment's life, so onCreateView can hand back the same tree
     * on later calls.
     */
    private View view;
    private LinearLayout weeks_wrap;
    private HorizontalScrollView weeks;
    private ListView tolisten_listview_01, tolisten_listview_02;
    private LiveFragmentListViewAdapter liveFragmentListViewAdapter;
    private ProgramListviewAdapter adapter;
    /**
     * Rows of the current schedule; the same list is cleared and refilled on each load and shared
     * with the programme adapter.
     */
    private List<FMVodProgramBean.Programs> list1;
    /**
     * Channels from the last channel response; indexes match the rows of tolisten_listview_01.
     */
    private List<HenanBean> list;
    private TextView jiemu_back;
    private boolean iscread = true;
    /**
     * Created only in the type 1 channel response; setmyapp writes into it, so it must exist
     * before setmyapp runs.
     */
    private BroadBean broadBean;

    private int cid;//列表点击返回获取到的频道id
    private View focusView;//周按钮当前焦点View
    private int selectTime;//选中的时间
    private int todaytime;//今天的时间方便判断过去 将来
    /**
     * Seconds since the epoch; refreshed just before each "airing now" comparison.
     */
    private int curTime = (int) (System.currentTimeMillis() / 1000);
    private int type;//判断类型
    /**
     * Created in initview only when type is 11, then reused and changed in place before each post.
     */
    private EventLiveBean eventLiveBean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so the kept tree is detached from its old container
        // before it is returned; adding it again while attached would throw.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.programme_fragment_layout, null);
        // Read before initview, which checks type to decide whether to create eventLiveBean;
        // getArguments must not be null.
        type = getArguments().getInt("type", 1);
        initview();//初始化view
        weekaddView(inflater);//初始化周view 并加载
        // Runs last because its callbacks use the list views, list1 and selectTime that the two
        // calls above set up.
        okhttp_list_01();//加载第一个listview的数据
        return view;
    }

    /**
     * Loads the channel list for this type; the URL ends in "/" + type, e.g. type 1 gives ".../1".
     * On success the first channel becomes current and its programme list is loaded. A request
     * error shows a toast and leaves both lists empty.
     */
    private void okhttp_list_01() {
        OkHttpUtils.get()
                .url(new StringBuffer().append(Constant.feige_main_url).append(Constant.henanradio_url).append(Constant.ZuHu_ID).append("/").append(type).toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AlertUtils.getsingleton().toast("数据加载错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // This local shadows the field type, which is why the branch below
                            // reads ProgrammeFragment.this.type.
                            Type type = new TypeToken<List<HenanBean>>() {
                            }.getType();
                            list = new ArrayList<>();
                            list = GSON.toList(response, type);

                            liveFragmentListViewAdapter = new LiveFragmentListViewAdapter(list);
                            tolisten_listview_01.setAdapter(liveFragmentListViewAdapter);
                            // Must run before the else branch (which posts cid) and before
                            // getProgram (whose URL contains cid).
                            setMusic();
                            if (ProgrammeFragment.this.type == 1) {//如果请求的类型是电台->获取图片和音频
                                broadBean = new BroadBean();
                                broadBean.setUrl(Constant.Main_Photo_Url + list.get(0).getImage());
                                broadBean.setArticle_id(list.get(0).getArticle_id());
                                // Runs after broadBean is created, since setmyapp writes into it;
                                // the bean is posted only afterwards.
                                setmyapp(0);
                                EventBus.getDefault().post(broadBean);
                            } else {
                                eventLiveBean.setPLAY_CID(cid);
                                eventLiveBean.setIMAGE_URL(Constant.Main_Photo_Url + list.get(0).getImage());
                                eventLiveBean.setPLAY_TITLE(list.get(0).getName());
                                eventLiveBean.setArticle_id(list.get(0).getArticle_id());
                                // An empty channel list or a channel with no streams throws here;
                                // the catch then shows the toast and getProgram is not called.
                                eventLiveBean.setLive_Url(list.get(0).getStreams().get(0));
                                EventBus.getDefault().post(eventLiveBean);
                            }
                            getProgram();//加载节目单
                        } catch (Exception e) {
                            AlertUtils.getsingleton().toast("数据加载错误");
                        }
                    }
                });
    }


    private void setMusic() {
        cid = list.get(0).getCid();//获取到cid 从0开始不用点击打开 也要显示
    }


    private void initview() {
        weeks = (HorizontalScrollView) view.findViewById(R.id.weeks);
        weeks_wrap = (LinearLayout) view.findViewById(R.id.weeks_wrap);

        tolisten_listview_01 = (ListView) view.findViewById(R.id.tolisten_listview_01);
        tolisten_listview_02 = (ListView) view.findViewById(R.id.tolisten_listview_02);
        jiemu_back = (TextView) view.findViewById(R.id.jiemu_back);
        //将今天时间初始化
        Calendar calendar = new GregorianCalendar();
        // Building a calendar from year, month and day alone drops the time fields, so a call at
        // 15:30 yields 00:00 of the same local day.
        Calendar calendar1 = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        selectTime = (int) (calendar1.getTime().getTime() / 1000);
        // Fixed when the view is built; selectTime changes with day taps, and comparing the two
        // tells whether today is shown.
        todaytime = (int) (calendar1.getTime().getTime() / 1000);
        list1 = new ArrayList<>();
        if (type == 11) {
            eventLiveBean = new EventLiveBean();
        }
        tolisten_listview_01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The new cid is set before getProgram so the reload uses the tapped channel.
                cid = list.get(position).getCid();
                liveFragmentListViewAdapter.setSelectedPosition(position);
                // Invalidating the list redraws all rows so the highlight moves to the tapped
                // channel.
                liveFragmentListViewAdapter.notifyDataSetInvalidated();
                if (type == 1) {//电台请求

                    // Type 1 only updates MyApp and the recent list here; nothing is posted on a
                    // channel tap.
                    setmyapp(position);
                } else {
                    // The bean is filled but not posted here; PlayVideo posts it when a programme
                    // row is tapped.
                    eventLiveBean.setPLAY_CID(cid);
                    eventLiveBean.setIMAGE_URL(Constant.Main_Photo_Url + list.get(position).getImage());
                    eventLiveBean.setPLAY_TITLE(list.get(position).getName());
                    eventLiveBean.setArticle_id(list.get(position).getArticle_id());
                    // With no streams, the live URL in eventLiveBean is cleared.
                    if (list.get(position).getStreams() != null && !list.get(position).getStreams().isEmpty())

                        eventLiveBean.setLive_Url(list.get(position).getStreams().get(0));
                    else
                        eventLiveBean.setLive_Url(null);
                }
                // Uses the new cid with the current selectTime, so the chosen day stays selected
                // across channel changes.
                getProgram();//重新加载节目单
            }
        });
        tolisten_listview_02.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 1) {
                    intiintent(position);
                } else {
                    PlayVideo(position);
                }
            }

        });
    }

    private void PlayVideo(int position) {
        // Covers a null list, a null row and a missing or empty URL list; only the first URL is
        // ever played.
        if (list1 == null || list1.get(position) == null || list1.get(position).getPlayUrl() == null || list1.get(position).getPlayUrl().isEmpty()) {
            AlertUtils.getsingleton().toast("暂无播放源");

        } else {
            // The bean still holds the channel fields set by the last channel load or tap; only
            // the play URL changes here.
            eventLiveBean.setPLAY_URL(list1.get(position).getPlayUrl().get(0));
            EventBus.getDefault().post(eventLiveBean);
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Copies the channel at position into MyApp's shared playback state and into broadBean.
     * Requires broadBean to be non-null and the channel to have at least one stream, because
     * streams.get(0) is read twice. The channel's live field fills both description and title.
     */
    private void setmyapp(int position) {
        ((MyApp) getActivity().getApplication()).setTarget_id(list.get(position).getCid());
        ((MyApp) getActivity().getApplication()).setThe_name(list.get(position).getName());
        ((MyApp) getActivity().getApplication()).setDescription(list.get(position).getLive());
        ((MyApp) getActivity().getApplication()).setLive_title(list.get(position).getLive());
        ((MyApp) getActivity().getApplication()).setPlay_live(0);
        ((MyApp) getActivity().getApplication()).setCompere("");
        ((MyApp) getActivity().getApplication()).setLiveurl(list.get(position).getStreams().get(0));
        ((MyApp) getActivity().getApplication()).setTel(list.get(position).getHotline());
        ((MyApp) getActivity().getApplication()).setImageurl(Constant.Main_Photo_Url + list.get(position).getImage());
        ((MyApp) getActivity().getApplication()).setUrl(list.get(position).getStreams().get(0));
        ((MyApp) getActivity().getApplication()).setVideo_streams(list.get(position).getFirstVideoStream());//设置播放源
        // broadBean is updated but not posted here; okhttp_list_01 and intiintent post it.
        broadBean.setUrl(Constant.Main_Photo_Url + list.get(position).getImage());
        broadBean.setArticle_id(list.get(position).getArticle_id());


        // An empty stored string stands for no history, so a new single-entry list is written.
        if (SharePreferenceU.read("Recentlistening", "").equals("")) {//如果最近广播中数据为空则直接创建一个list传入
            List<HenanBean> list2 = new ArrayList<>();
            list2.add(list.get(position));
            SharePreferenceU.write("Recentlistening", GSON.toJson(list2));
        } else

        {//有数据就直接加
            // The stored JSON array is parsed back into channels, changed, and written back whole.
            List<HenanBean> list2 = GSON.toList(SharePreferenceU.read("Recentlistening", ""), new TypeToken<List<HenanBean>>() {
            }.getType());
            // The list holds at most 3 entries. Below 3 the channel is appended. At 3, index 0 is
            // removed and the channel appended, e.g. [A,B,C] + D gives [B,C,D]. Duplicates are not
            // checked, so one channel can appear more than once.
            if (list2.size() < 3) {//如果数据列表大小小于3就直接加到list里面
                list2.add(list.get(position));
            } else

            {//否则移除第一个并添加到最后
                list2.remove(0);
                list2.add(list.get(position));
            }
            SharePreferenceU.write("Recentlistening", GSON.toJson(list2));//将数据加到sp直接write就可以更新
        }

    }

    /**
     * 获取最近30天时间
     */
    private void weekaddView(LayoutInflater inflater) {
        // Needs at least 30 entries, today first; they are laid out oldest first, so cell 29 is
        // today: it is labelled "今天" and starts as the focused item.
        List<WeekBean> list = RecentyBusiness.getInstance().recently(30);
        // i runs 0 to 29 while the list is read at 29 - i, so the first cell shows entry 29 and
        // the last shows entry 0.
        for (int i = 0; i < 30; i++) {
            final WeekBean weekBean = list.get(29 - i);
            View view = inflater.inflate(R.layout.week_item, null);
            TextView text_name = (TextView) view.findViewById(R.id.week_name);
            TextView text_date = (TextView) view.findViewById(R.id.week_date);

            // Sizes come from the shared text style; onTextSizeChanged reapplies them when that
            // style changes.
            text_name.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_14());
            text_date.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_14());

            text_name.getPaint().setFakeBoldText(true);
            //初始化给选中变色
            if (i == 29) {
                text_date.setTextColor(getResources().getColor(R.color.blue));
                text_name.setTextColor(getResources().getColor(R.color.blue));
                text_date.setText("今天");
                focusView = view;
            } else {
                text_date.setText(weekBean.getName());
                text_date.setTextColor(getResources().getColor(R.color.f55_ziti));
                text_name.setTextColor(getResources().getColor(R.color.f55_ziti));
            }
            // Reads characters 5 to 9 of the date, so it throws if the date string is shorter than
            // 10 characters.
            text_name.setText(weekBean.getDate().substring(5, 10));//截取去除年份

            // The day is stored as JSON in the tag; the click handler parses it back to read its
            // time.
            view.setTag(GSON.toJson(weekBean));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TextView) focusView.findViewById(R.id.week_name)).setTextColor(getResources().getColor(R.color.f55_ziti));
                    ((TextView) focusView.findViewById(R.id.week_date)).setTextColor(getResources().getColor(R.color.f55_ziti));
                    ((TextView) v.findViewById(R.id.week_name)).setTextColor(getResources().getColor(R.color.blue));
                    ((TextView) v.findViewById(R.id.week_date)).setTextColor(getResources().getColor(R.color.blue));
                    WeekBean weekBean = GSON.toObject((String) v.getTag(), WeekBean.class);
                    // getProgram and the adapter compare this with todaytime, so only an exact
                    // match is treated as today.
                    selectTime = weekBean.getTime();
                    getProgram();
                    // Updated after the reload call so the next tap recolors this cell.
                    focusView = v;
                }
            });
            weeks_wrap.addView(view);
        }
        // The 500 ms delay lets the 30 cells be laid out first; HorizontalScrollView clamps the
        // oversized x, so the row ends up at its right end, where today is.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                weeks.scrollTo(1000000, 0);
            }
        }, 500);
    }


    /**
     * Fetches the schedule; the URL ends in "/" + cid + "/" + selectTime, e.g. cid 5 and
     * selectTime 86400 give ".../5/86400".
     */
    private void getProgram() {
        OkHttpUtils.get()
                .url(Constant.feige_main_url + Constant.PinLv_jiemu + Constant.ZuHu_ID + "/" + cid + "/" + selectTime)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request shows the placeholder but leaves the previous rows in
                        // list1.
                        jiemu_back.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            LogUtils.e("列表n", response);//返回的是一个节目单对象
                            // A missing programs list throws and lands in the catch, which shows
                            // the placeholder.
                            final List<FMVodProgramBean.Programs> list = GSON.toObject(response, FMVodProgramBean.class).getPrograms();
                            if (list.size() == 0) {//如果返回的节目单为空
                                list1.clear();
                                // If no adapter exists yet, this call throws and the catch shows
                                // the same placeholder.
                                adapter.notifyDataSetChanged();
                                jiemu_back.setVisibility(View.VISIBLE);
                            } else {
                                list1.clear();
                                list1.addAll(list);
                                // A new adapter is built on each non-empty load and gets
                                // selectTime and todaytime with the rows.
                                adapter = new ProgramListviewAdapter(list1, selectTime, todaytime);
                                tolisten_listview_02.setAdapter(adapter);
                                jiemu_back.setVisibility(View.GONE);
                                // Only for today: the programme airing at curTime gets the live
                                // URL, so tapping it plays the live stream. curTime is refreshed
                                // on each load. The comparisons are strict, so a programme
                                // starting exactly at curTime does not match.
                                curTime = (int) (System.currentTimeMillis() / 1000);
                                if (selectTime == todaytime) {
                                    for (int i = 0; i < list.size(); i++) {
                                        // Each programme whose begin and end times strictly
                                        // enclose curTime is selected and given a URL; if several
                                        // overlap, the last one keeps the selection.
                                        if (list.get(i).getBeginTime() < curTime && list.get(i).getEndTime() > curTime) {
                                            tolisten_listview_02.requestFocus();
                                            tolisten_listview_02.setSelection(i);
                                            List<String> playUrl = new ArrayList<String>();
                                            // Type 1 uses MyApp's live URL; otherwise the
                                            // channel's live URL, and when that is null the row
                                            // gets an empty list, which PlayVideo treats as no
                                            // source.
                                            if (type == 1) {
                                                playUrl.add(MyApp.getMyApp().getLiveurl());
                                            } else if (eventLiveBean.getLive_Url() != null) {
                                                playUrl.add(eventLiveBean.getLive_Url());
                                            }
                                            //把现在播放对应的数据直播地址添加到list1中
                                            list1.get(i).setPlayUrl(playUrl);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            jiemu_back.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    private void intiintent(int position) {
        // A row without a URL can still play: only today's airing programme falls back to the live
        // stream, using the same strict time test as getProgram.
        if (list1.get(position).getPlayUrl() == null || list1.get(position).getPlayUrl().size() == 0) {
            curTime = (int) (System.currentTimeMillis() / 1000);
            if (selectTime == todaytime && list1.get(position).getBeginTime() < curTime && list1.get(position).getEndTime() > curTime)//当天且节目处于播出时段则切换为直播源
            {
                // This path neither posts broadBean nor moves the row highlight.
                MyApp.getMyApp().setUrl(MyApp.getMyApp().getLiveurl());//设置播放URL为直播地址
                MyApp.getMyApp().startMusicService();
            } else {
                AlertUtils.getsingleton().toast("暂无播放信息");
            }
        } else {
            AlertUtils.getsingleton().toast("开始播放");
            MyApp.getMyApp().setUrl(list1.get(position).getPlayUrl().get(0));
            MyApp.getMyApp().setDescription(list1.get(position).getTitle());
            MyApp.getMyApp().startMusicService();
            // broadBean still describes the last selected channel.
            EventBus.getDefault().post(broadBean);
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetInvalidated();
        }

    }

    /**
     * Resizes each day cell only when its current size differs from the style, then refreshes both
     * adapters so their rows rebind.
     */
    @Override
    public void onTextSizeChanged() {
        if (weeks_wrap != null) {
            int childCount = weeks_wrap.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View weekItem = weeks_wrap.getChildAt(i);
                TextView text_name = (TextView) weekItem.findViewById(R.id.week_name);
                TextView text_date = (TextView) weekItem.findViewById(R.id.week_date);
                if (!MyApp.myApp.textSizeStyle.equalTextNormal_14(text_name.getTextSize())) {
                    text_name.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_14());
                    text_date.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_14());
                }
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (liveFragmentListViewAdapter != null) {
            liveFragmentListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLocation(String string) {

    }

    @Override
    public void onNetReconnect() {

    }
}
