/*
 * Shows a pull-to-refresh list of radio channels fetched from the server and opens a player screen
 * for a tapped channel. onCreateView builds the view once, wires the refresh listener and the
 * item-click listener, then calls intokhttp. intokhttp's response replaces both the adapter and
 * the list field, and the click listener reads that field to hand channel details to setters on
 * the MyApp application object. A refresh resets pages and refetches, while a one-shot timer posts
 * to handler after two seconds to stop the spinner.
 */
package com.lornelor.dxxw.m_vradio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.activity.NetWorkPlaceActivity;
import com.lornelor.dxxw.activity.NetworkActivity;
import com.lornelor.dxxw.adapter.LiveFragmentListViewAdapter;
import com.lornelor.dxxw.data.PodCastHotData;
import com.lornelor.dxxw.model.HenanBean;
import com.lornelor.dxxw.pysh.GSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 网络电台Fragment
 */
public class NetRadioFrag extends Fragment {
    /**
     * Root view kept across onCreateView calls so the list and listeners are built only once.
     */
    View v;
    ListView listView;
    SwipeRefreshLayout ware;
    /**
     * Rows shown by the current adapter; it is assigned only after a response parses, so click
     * positions line up with adapter rows.
     */
    List<HenanBean> list;
    List<PodCastHotData.Listbean> podcostlist;
    int pages = 1;
    /**
     * Bound to the thread that creates the fragment, so a message sent from the timer thread is
     * handled there; only arg1 == 1 is acted on, which stops the refresh spinner.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1==1){
                ware.setRefreshing(false);
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuse path: the cached view is detached from its old parent first, because a view can
        // belong to only one parent.
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
            return v;
        }
        // Inflated with a null root, so the layout's own root layout params are not applied
        // against container.
        v = inflater.inflate(R.layout.radiafragment_layout, null);
        listView = (ListView) v.findViewById(R.id.listview);
        ware = (SwipeRefreshLayout) v.findViewById(R.id.ware);
        intware();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checked first because both branches below read streams.get(0).
                if (list.get(position).getStreams().size() == 0) {
                    Toast.makeText(getActivity(), "暂无播放信息", Toast.LENGTH_SHORT).show();
                } else if (list.get(position).getInteract().equals("1") || list.get(position).getIsprograms() == 1) {
                    Intent intent = new Intent(getActivity(), NetworkActivity.class);
                    ((MyApp) getActivity().getApplication()).setTarget_id(list.get(position).getCid());
                    ((MyApp) getActivity().getApplication()).setThe_name(list.get(position).getName());
                    ((MyApp) getActivity().getApplication()).setPlay_live(0);
                    ((MyApp) getActivity().getApplication()).setDescription(list.get(position).getLive());
                    ((MyApp) getActivity().getApplication()).setLive_title(list.get(position).getLive());
                    ((MyApp) getActivity().getApplication()).setCompere("暂无信息");
                    ((MyApp) getActivity().getApplication()).setLiveurl(list.get(position).getStreams().get(0));
                    ((MyApp) getActivity().getApplication()).setTel(list.get(position).getHotline());
                    ((MyApp) getActivity().getApplication()).setImageurl(Constant.feige_main_url + list.get(position).getImage());
                    ((MyApp) getActivity().getApplication()).setUrl(list.get(position).getStreams().get(0));
                    ((MyApp) getActivity().getApplication()).setVideo_streams(list.get(position).getVideo_streams() != null && list.get(position).getVideo_streams().size() > 0 ? list.get(position).getVideo_streams().get(0) : "");
                    startActivity(intent);
                } else {
                    // Remaining channels go to NetWorkPlaceActivity with play_live 1 and the
                    // channel description instead of the live title.
                    Intent intent = new Intent(getActivity(), NetWorkPlaceActivity.class);
                    ((MyApp) getActivity().getApplication()).setTarget_id(list.get(position).getCid());
                    ((MyApp) getActivity().getApplication()).setThe_name(list.get(position).getName());
                    ((MyApp) getActivity().getApplication()).setDescription(list.get(position).getDescription());
                    ((MyApp) getActivity().getApplication()).setPlay_live(1);
                    ((MyApp) getActivity().getApplication()).setImageurl(Constant.feige_main_url + list.get(position).getImage());
                    ((MyApp) getActivity().getApplication()).setUrl(list.get(position).getStreams().get(0));
                    startActivity(intent);
                }
            }
        });
        // Initial load; the list stays empty until the response arrives.
        intokhttp();
        return v;
    }

    //下拉刷新
    private void intware() {
        ware.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from the first page before refetching.
                pages = 1;
                intokhttp();
                // The spinner is stopped after a fixed 2000 ms whether or not the request has
                // finished; the timer cancels itself after its single run, and the stop goes
                // through handler rather than touching the view from the timer thread.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        Message msg=new Message();
                        msg.arg1=1;
                        handler.sendMessage(msg);
                    }
                },2000);
            }
        });

    }

    /**
     * 网络电台遍历
     */
    private void intokhttp() {
        // URL is feige_main_url + henanradio_url + ZuHu_ID + "/2".
        String url = new StringBuffer().append(Constant.feige_main_url)
                .append(Constant.henanradio_url).append(Constant.ZuHu_ID)
                .append("/").append("2").toString();
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.e("呵呵来过", response);
                            Type type = new TypeToken<List<HenanBean>>() {
                            }.getType();
                            List<HenanBean> parsed = GSON.toList(response, type);
                            // The adapter is set before list is assigned, so a parse failure
                            // leaves both the old adapter and the old list in place.
                            listView.setAdapter(new LiveFragmentListViewAdapter(parsed));
                            list = parsed;
                        } catch (Exception e) {
                            // Any exception while parsing or building the adapter only shows a
                            // toast.
                            Toast.makeText(getActivity(), "数据加载错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

}
