/*
 * Shows one station's daily schedule: picking a day in the strip sets time and calls okhttp, whose
 * callbacks refill the shared programs list and rebuild the adapter, and tapping a row decides
 * what MyApp plays. onCreateView must set todaytime and time before initweeks and okhttp run,
 * because both read them. Comparing time with todaytime decides three things: whether a late
 * answer is kept, whether a row without a recording may use the live stream, and whether the list
 * scrolls to the programme on air.
 */
package com.lornelor.dxxw.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.ProgramListviewAdapter;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.FMVodProgramBean;
import com.lornelor.dxxw.model.ProgramBean;
import com.lornelor.dxxw.model.RecentyBusiness;
import com.lornelor.dxxw.model.WeekBean;
import com.lornelor.dxxw.pysh.GSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import okhttp3.Call;

/**
 * Programme tab of the live studio screen (HenanLiveActivity): the station's schedule for one of
 * the last 30 days, picked from a day strip. A programme with a recording plays it; today's
 * programme on air without one plays the live stream. Both go through the app's audio service.
 */
public class ZhiboHuifangFragment extends Fragment {
    private View view;
    private ListView listView;
    private LinearLayout weeks_wrap;
    private TextView selectedDay;
    /**
     * Filled only by the network callbacks and read by the row click by position, so it must stay
     * the list the current adapter was built on.
     */
    private List<FMVodProgramBean.Programs> programs = new ArrayList<>();
    private ProgramListviewAdapter adapter;
    /**
     * Midnight of the shown day and of today, in epoch seconds.
     */
    private int time;
    private int todaytime;
    private Toast toast;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tolistenfragment_layout, container, false);
        listView = (ListView) view.findViewById(R.id.tolisten_listview);
        weeks_wrap = (LinearLayout) view.findViewById(R.id.weeks_wrap);
        Calendar date = new GregorianCalendar();
        // Built from year, month and day only, so the hours, minutes and seconds are zero and this
        // is local midnight in the device's time zone.
        Calendar midnight = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // Milliseconds are divided down to seconds to match the programmes' begin and end times
        // and the day values in the request path.
        todaytime = (int) (midnight.getTimeInMillis() / 1000);
        time = todaytime;
        initweeks(inflater);
        initlistview();
        okhttp();
        return view;
    }

    /**
     * 30 days, today first; tapping a day loads its schedule.
     */
    private void initweeks(LayoutInflater inflater) {
        weeks_wrap.removeAllViews();
        List<WeekBean> weeks = RecentyBusiness.getInstance().recently(30);
        // Shows at most 30 days, even if recently returns more.
        for (int i = 0; i < weeks.size() && i < 30; i++) {
            final WeekBean weekBean = weeks.get(i);
            View item = inflater.inflate(R.layout.week_item, weeks_wrap, false);
            final TextView week_name = (TextView) item.findViewById(R.id.week_name);
            // The first entry is today: it gets a label instead of a day number and starts
            // selected, which matches time set to todaytime just before.
            if (i == 0) {
                week_name.setText("今天");
                selectDay(week_name);
            } else {
                // Characters 8 and 9 of the date string become the label, so getDate() must return
                // at least 10 characters or substring throws.
                week_name.setText(weekBean.getDate().substring(8, 10));
                week_name.setTextColor(Color.parseColor("#a2a2a2"));
                week_name.setBackgroundColor(Color.parseColor("#f3f3f5"));
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDay(week_name);
                    // For the live-stream fallback and the on-air scroll to apply, today's entry
                    // must return the same value as todaytime.
                    time = weekBean.getTime();
                    okhttp();
                }
            });
            weeks_wrap.addView(item);
        }
    }

    /**
     * Only one day is highlighted at a time: the old selection goes back to grey before the new
     * one turns red on white.
     */
    private void selectDay(TextView day) {
        if (selectedDay != null) {
            selectedDay.setTextColor(Color.parseColor("#a2a2a2"));
            selectedDay.setBackgroundColor(Color.parseColor("#f3f3f5"));
        }
        day.setTextColor(Color.parseColor("#CC0000"));
        day.setBackgroundColor(Color.parseColor("#FFFFFF"));
        selectedDay = day;
    }

    private void initlistview() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                FMVodProgramBean.Programs program = programs.get(position);
                MyApp app = (MyApp) getActivity().getApplication();
                // A non-empty playUrl list means a recording exists, and only its first URL is
                // used.
                if (program.getPlayUrl() != null && program.getPlayUrl().size() != 0) {
                    app.setUrl(program.getPlayUrl().get(0));
                    app.setDescription(program.getTitle());
                } else {
                    // Example: a programme from 10:00 to 11:00 today, tapped at 10:30, passes the
                    // check and plays the live URL. The same tap at 11:30, or on any earlier day,
                    // only shows the toast.
                    int now = (int) (System.currentTimeMillis() / 1000);
                    // Without a recording only today's programme on air can play, from the live
                    // stream.
                    if (time != todaytime || program.getBeginTime() >= now || program.getEndTime() <= now) {
                        showToast("暂无回放信息");
                        return;
                    }
                    app.setUrl(app.getLiveurl());
                    app.setDescription(program.getTitle());
                }
                // Reached only when something will play, so a refused tap leaves the highlighted
                // row unchanged.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                showToast("播放中");
                // Posts the title so any screen subscribed to ProgramBean can show what is
                // playing, before MyApp starts its service.
                EventBus.getDefault().post(new ProgramBean(program.getTitle()));
                app.startMusicService();
            }
        });
    }

    /**
     * Cancels the previous toast so quick taps replace the message instead of queueing it.
     */
    private void showToast(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The day is sent as its midnight epoch seconds: .../get/vod/<target id>/<time>.json.
     */
    private void okhttp() {
        // Keeps the day this request was made for, so callbacks can tell whether the user has
        // since picked another day.
        final int requested = time;
        OkHttpUtils.post().url(Constant.feige_main_url + "/get/vod/" + ((MyApp) getActivity().getApplication()).getTarget_id() + "/" + requested + ".json")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("ZhiboHuifangFragment", e.toString());
                if (requested != time || getActivity() == null) {
                    return;
                }
                programs.clear();
                // On failure the list is emptied and a fresh adapter is set, so the rows of the
                // previous day do not stay on screen.
                adapter = new ProgramListviewAdapter(programs, time, todaytime);
                listView.setAdapter(adapter);
                showToast("未获取到回放信息");
            }

            @Override
            public void onResponse(String response, int id) {
                // A late answer for a day no longer selected is dropped.
                if (requested != time || getActivity() == null) {
                    return;
                }
                // Any exception while parsing or filling the list is logged only, and no toast is
                // shown.
                try {
                    FMVodProgramBean bean = GSON.toObject(response, FMVodProgramBean.class);
                    programs.clear();
                    if (bean.getPrograms() != null) {
                        programs.addAll(bean.getPrograms());
                    }
                    adapter = new ProgramListviewAdapter(programs, time, todaytime);
                    listView.setAdapter(adapter);
                    if (programs.isEmpty()) {
                        showToast("未获取到回放信息");
                        return;
                    }
                    // The scroll to the programme on air happens only for today. If several
                    // programmes match, the last one wins, because setSelection runs for each.
                    if (time == todaytime) {
                        int now = (int) (System.currentTimeMillis() / 1000);
                        for (int i = 0; i < programs.size(); i++) {
                            if (programs.get(i).getBeginTime() < now && programs.get(i).getEndTime() > now) {
                                listView.setSelection(i);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("ZhiboHuifangFragment", e.toString());
                }
            }
        });
    }
}
