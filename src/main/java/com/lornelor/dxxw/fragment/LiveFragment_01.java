/*
 * Shows one live entry and a list of related entries, taking that entry as JSON from the
 * fragment's "data" argument and filling a header view above the ListView from it. It then posts
 * to a URL built from Constant values plus the entry's article id, filters the returned entries in
 * place and shows them through VideoListviewAdapter. Tapping a row posts that row's room id and
 * title to a second endpoint. On a success flag, the header is refilled from the row and the row
 * is sent on the default EventBus. The pages counter decides whether a response replaces the rows
 * or appends to them.
 */
package com.lornelor.dxxw.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.VideoListviewAdapter;
import com.lornelor.dxxw.model.EventbusLivebean;
import com.lornelor.dxxw.model.LiveBean;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.GSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragment_01 extends Fragment {

    ListView listView;
    VideoListviewAdapter podadater;
    /**
     * Rows backing the adapter; because of the header view, ListView position N maps to index N-1
     * here.
     */
    List<LiveBean.DataBean> podcostlist;
    private static final int CODE_FOR_READ_PERMISSION = 0X10001;
    ImageView live_static, live_zubo_icon;
    TextView live_title, live_context_01, live_zubo_context;
    /**
     * Entry parsed from the arguments; only inidata reads it for the header, and row taps refill
     * the header without changing this field.
     */
    LiveBean.DataBean ld_liveframent_01;
    /**
     * Starts at 1 and rises after each successful response; at 1 a response replaces the rows and
     * builds the adapter, above 1 it appends to them.
     */
    int pages = 1;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.livefragment_01, null);
        // Requires arguments holding a "data" string; if getArguments() returns null this line
        // throws a NullPointerException.
        ld_liveframent_01 = GSON.toObject(getArguments().getString("data"), LiveBean.DataBean.class);
        Log.e("怎么回事", getArguments().getString("data"));
        podcostlist = new ArrayList<>();
        listView = (ListView) v.findViewById(R.id.listview_01);

        View hearderview = inflater.inflate(R.layout.livefragment_listview_heard, null);
        live_title = (TextView) hearderview.findViewById(R.id.live_title);
        live_static = (ImageView) hearderview.findViewById(R.id.live_static);
        live_zubo_icon = (ImageView) hearderview.findViewById(R.id.live_zubo_icon);
        live_context_01 = (TextView) hearderview.findViewById(R.id.live_context_01);
        live_zubo_context = (TextView) hearderview.findViewById(R.id.live_zubo_context);
        // Must run after the header views are found and ld_liveframent_01 is parsed, since it
        // reads both.
        inidata();

        // Added before the adapter is set in the response callback; isSelectable false keeps the
        // header from receiving item clicks, so clickable positions start at 1.
        listView.addHeaderView(hearderview, null, false);

        lintenrlistview();
        intokhttplistview();
        return v;
    }

    /**
     * Fills the header from the argument entry: state "1" and "2" each pick an icon, and any other
     * state keeps the layout's image. A null or empty logo URL shows the default avatar instead of
     * calling Glide.
     */
    private void inidata() {
        if (ld_liveframent_01.getLive_state().equals("1"))
            live_static.setImageResource(R.drawable.chengsezhibo);
        else if (ld_liveframent_01.getLive_state().equals("2"))
            live_static.setImageResource(R.drawable.chengsehuikan);
        live_title.setText(ld_liveframent_01.getLive_title());
        if (ld_liveframent_01.getUseLogo() != null && !ld_liveframent_01.getUseLogo().equals(""))
            Glide.with(getActivity()).load(ld_liveframent_01.getUseLogo()).into(live_zubo_icon);
        else
            live_zubo_icon.setImageResource(R.drawable.avatar_default);
        live_context_01.setText(ld_liveframent_01.getLive_remark());
        live_zubo_context.setText(ld_liveframent_01.getNickname());
    }


    /**
     * Sends one POST with no body parameters; the rows are filled only when the callback succeeds.
     */
    private void intokhttplistview() {
        Log.e("神经病", Constant.main_url + Constant.shipintuijianhuifang + ld_liveframent_01.getArticleid());
        OkHttpUtils.post()
                .url(Constant.main_url + Constant.shipintuijianhuifang + ld_liveframent_01.getArticleid()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e("怎么", e.toString());

                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // Parsing, filtering and the list update share one try, so bad JSON or a
                        // null data list ends in a toast rather than a crash, and pages is not
                        // advanced.
                        try {
                            Log.e("直播", s);
                            LiveBean l = GSON.toObject(s, LiveBean.class);
                            List<LiveBean.DataBean> lll = l.getData();
                            forlist(lll);
                            // First page: clear, refill and attach a new adapter; later pages
                            // append to the same list and notify the existing adapter.
                            if (pages == 1) {
                                podcostlist.clear();
                                Log.e("onPostExecute: ", podcostlist.size() + "");
                                podcostlist.addAll(lll);
                                podadater = new VideoListviewAdapter(podcostlist);
                                listView.setAdapter(podadater);
                            } else {
                                podcostlist.addAll(lll);
                                podadater.notifyDataSetChanged();
                            }
                            pages++;
                        } catch (Exception e) {
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "数据加载错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    // 去掉未开播的条目和没有回放地址的回看条目
    private void forlist(List<LiveBean.DataBean> lll) {
        // Changes the list from the parsed bean in place. Removing at i shifts the next entry into
        // slot i, so i is stepped back to recheck it. Example with states [0,0,1]: i=0 removes,
        // leaving [0,1]; i returns to 0 and removes again, leaving [1]; "1" is kept.
        for (int i = 0; i < lll.size(); i++) {
            if (lll.get(i).getLive_state().equals("0")) {
                lll.remove(i);
                i--;
            } else if (lll.get(i).getLive_state().equals("2") && (lll.get(i).getVod_url() == null || lll.get(i).getVod_url().equals(""))) {
                lll.remove(i);
                i--;
                Log.e("输出结果", i + "");
            }
        }
    }

    /**
     * Wires the row click handler that reloads the header and broadcasts the chosen row, plus a
     * scroll listener.
     */
    private void lintenrlistview() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {

                // position 0 是列表头，数据下标为 position - 1
                OkHttpUtils.post()
                        .url(Constant.hudong + EncryptData.auth(Constant.hdxx))
                        .addParams("id", podcostlist.get(position - 1).getLive_roomid())
                        .addParams("name", podcostlist.get(position - 1).getLive_title())
                        .build()
                        .execute(new StringCallback() {

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("返回结果", response);
                                try {
                                    JSONObject jo = new JSONObject(response);
                                    // The header changes only when "success" is true; a missing
                                    // key or non-JSON reply throws JSONException, which is only
                                    // printed.
                                    if (jo.getBoolean("success")) {
                                        if (podcostlist.get(position - 1).getLive_state().equals("1"))
                                            live_static.setImageResource(R.drawable.chengsezhibo);
                                        else if (podcostlist.get(position - 1).getLive_state().equals("2"))
                                            live_static.setImageResource(R.drawable.chengsehuikan);
                                        live_title.setText(podcostlist.get(position - 1).getLive_title());
                                        // getActivity() is checked because the reply can arrive
                                        // after the fragment is detached; with no activity the
                                        // default avatar is shown instead.
                                        if (getActivity() != null && podcostlist.get(position - 1).getUseLogo() != null && !podcostlist.get(position - 1).getUseLogo().equals(""))
                                            Glide.with(getActivity()).load(podcostlist.get(position - 1).getUseLogo()).into(live_zubo_icon);
                                        else
                                            live_zubo_icon.setImageResource(R.drawable.avatar_default);
                                        live_context_01.setText(podcostlist.get(position - 1).getLive_remark());
                                        live_zubo_context.setText(podcostlist.get(position - 1).getNickname());

                                        // The tapped row is serialised back to JSON and wrapped in
                                        // EventbusLivebean, so subscribers registered on the
                                        // default EventBus receive it.
                                        EventBus.getDefault().post(new EventbusLivebean(GSON.toJson(podcostlist.get(position - 1))));
                                    } else if (getActivity() != null)
                                        Toast.makeText(getActivity(), "信息获取失败", Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // A failed request leaves the header unchanged and shows no message.
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }
                        });

            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    int lastVisibleItem = listView.getLastVisiblePosition();

                    int totalItemCount = listView.getCount();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }


}
