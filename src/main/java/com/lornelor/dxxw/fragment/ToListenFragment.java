/*
 * Shows one day's program schedule and lets the user play an entry. The selected day is time and
 * today is todaytime, both local midnight in epoch seconds; onCreateView sets both to today, and a
 * sticky EventBusTimeBean can switch time to another day. okhttp fetches that day's programs for
 * the app's target id into list1 and, for today, scrolls to the program on air. A tap plays the
 * program's first recorded URL, or, for an entry with none, the live stream only if it is on air
 * today. inithoriz fills a strip of 30 day items tagged with their WeekBean as JSON.
 */
package com.lornelor.dxxw.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.lornelor.dxxw.model.EventBusTimeBean;
import com.lornelor.dxxw.model.FMVodProgramBean;
import com.lornelor.dxxw.model.ProgramBean;
import com.lornelor.dxxw.model.RecentyBusiness;
import com.lornelor.dxxw.model.WeekBean;
import com.lornelor.dxxw.pysh.GSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import okhttp3.Call;

public class ToListenFragment extends Fragment {
    ViewGroup view1;
    ListView listView;
    Context context;
    LinearLayout linearLayout;
    int time;
    int todaytime;
    LayoutInflater inflater;
    /**
     * Programs of the selected day; replaced only when a reply is non-empty, so an empty or failed
     * reply keeps the previous rows.
     */
    List<FMVodProgramBean.Programs> list1;
    Toast toast_to;
    ProgramListviewAdapter p;
    /**
     * "Now" in epoch seconds, refreshed before each on-air check; all on-air checks compare
     * against this value.
     */
    int stime = (int) (System.currentTimeMillis() / 1000);

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        view1 = (ViewGroup) inflater.inflate(R.layout.tolistenfragment_layout, container, false);
        getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        context = container.getContext();
        listView = (ListView) view1.findViewById(R.id.tolisten_listview);
        list1 = new ArrayList<>();
        Calendar date = new GregorianCalendar();
        // Rebuilt from year, month and day alone, so the clock fields are zero and the value is
        // local midnight.
        Calendar date1 = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        time = (int) (date1.getTime().getTime() / 1000);
        todaytime = (int) (date1.getTime().getTime() / 1000);
        // Registration may deliver a sticky EventBusTimeBean at once, setting time and loading
        // that day; it comes after today is set so the selected day is kept.
        EventBus.getDefault().register(this);
        okhttp();
        intlistview();
        inithoriz();

        return view1;
    }

    @Subscribe(sticky = true)
    public void updateDz(EventBusTimeBean eventbusbean) {
        // Replaces the selected day and reloads its programs; only a time exactly equal to
        // todaytime enables the on-air scroll and live playback.
        time = eventbusbean.getTime();
        okhttp();
    }

    private void inithoriz() {
        linearLayout = (LinearLayout) view1.findViewById(R.id.weeks_wrap);
        linearLayout.removeAllViews();

        // recently must return at least 30 entries, since the loop below reads indexes 0 to 29
        // without a bound check.
        List<WeekBean> weekBeens = RecentyBusiness.getInstance().recently(7 * 4 + 2);
        for (int i = 0; i < 30; i++) {

            WeekBean weekBeen = weekBeens.get(i);

            View wizter_music_weekitem_layout = inflater.inflate(R.layout.week_item, null);
            TextView week_name = (TextView) wizter_music_weekitem_layout.findViewById(R.id.week_name);
            // Entry 0 is labelled today and highlighted; the others show characters 8 and 9 of
            // their date string.
            if (i == 0) {
                week_name.setText("今天");
                week_name.setTextColor(Color.parseColor("#CC0000"));
                week_name.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                week_name.setText(weekBeen.getDate().substring(8, 10));
                week_name.setBackgroundColor(Color.parseColor("#f3f3f5"));
            }

            // Each item carries its WeekBean as JSON in its tag; no listener is set on it here.
            wizter_music_weekitem_layout.setTag(GSON.toJson(weekBeen));
            linearLayout.addView(wizter_music_weekitem_layout);
        }
    }

    private void inittoastto(String text) {
        // Any shown toast is cancelled before a new one, so rapid taps replace the message instead
        // of queueing it.
        if (toast_to == null) {
            toast_to = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);

        } else {
            toast_to.cancel();
            toast_to = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        }
        toast_to.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void intlistview() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // No play URL: only today's on-air entry can play, using the live URL, and the
                // title is not stored as description.
                if (list1.get(position).getPlayUrl().size() == 0) {
                    stime = (int) (System.currentTimeMillis() / 1000);
                    if (time == todaytime) {


                        // Strict bounds: with begin 1000 and end 2000, stime 1500 plays live, but
                        // 1000 or 2000 does not.
                        if (list1.get(position).getBeginTime() < stime && list1.get(position).getEndTime() > stime) {
                            // Invalidating rebuilds every row so the new selected position is
                            // reflected throughout the list.
                            p.setSelectedPosition(position);
                            p.notifyDataSetInvalidated();
                            inittoastto("播放中");
                            // The title is posted as a ProgramBean to subscribers before playback
                            // starts.
                            EventBus.getDefault().post(new ProgramBean(list1.get(position).getTitle()));
                            ((MyApp) getActivity().getApplication()).setUrl(((MyApp) getActivity().getApplication()).getLiveurl());
                            ((MyApp) getActivity().getApplication()).startMusicService();
                        } else {
                            inittoastto("暂无播放信息");

                        }
                    } else {
                        inittoastto("暂无播放信息");
                    }

                } else {
                    // Recorded entries play their first URL on any day; the title also becomes the
                    // app's description.
                    p.setSelectedPosition(position);
                    p.notifyDataSetInvalidated();
                    inittoastto("播放中");
                    ((MyApp) getActivity().getApplication()).setUrl(list1.get(position).getPlayUrl().get(0));
                    ((MyApp) getActivity().getApplication()).setDescription(list1.get(position).getTitle());
                    EventBus.getDefault().post(new ProgramBean(list1.get(position).getTitle()));
                    ((MyApp) getActivity().getApplication()).startMusicService();


                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register in onCreateView, which runs again for each new view; registering a
        // subscriber that is still registered makes EventBus throw.
        EventBus.getDefault().unregister(this);
    }

    private void okhttp() {
        // The URL joins the app's target id and the selected day's seconds; failures are ignored,
        // leaving the list as it was.
        OkHttpUtils.post().url(Constant.feige_main_url + "/get/vod/" + ((MyApp) getActivity().getApplication()).getTarget_id() + "/" + time + ".json").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.e("列表", response);
                    List<FMVodProgramBean.Programs> list = new ArrayList<>();
                    FMVodProgramBean bean = GSON.toObject(response, FMVodProgramBean.class);
                    list = bean.getPrograms();
                    if (list.size() != 0) {

                        list1.clear();
                        list1.addAll(list);
                        // A new adapter gets time and todaytime along with the rows, so it is
                        // rebuilt on each reload.
                        p = new ProgramListviewAdapter(list1, time, todaytime);
                        listView.setAdapter(p);
                        stime = (int) (System.currentTimeMillis() / 1000);
                        if (time == todaytime) {
                            // The loop does not stop at a match, so if on-air entries overlap the
                            // last one is selected.
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getBeginTime() < stime && list.get(i).getEndTime() > stime) {

                                    listView.requestFocus();
                                    listView.setSelection(i);

                                }
                            }
                        }
                    } else {
                        // Shown both for an empty program list and, in the catch, for any parse
                        // failure such as a null program list.
                        Toast.makeText(context, "未获取到回听信息", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "未获取到回听信息", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
