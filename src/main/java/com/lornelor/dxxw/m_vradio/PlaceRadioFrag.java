/*
 * Loads a list of radio stations over HTTP, shows it in a ListView, and on tap hands the chosen
 * station to a player screen. The request URL is built from Constant values, and the JSON reply is
 * parsed into HenanBean objects. Each successful parse replaces the list field, and the click
 * listener reads that field by position. A tap stores the station's playback details in the MyApp
 * application object and then starts NetworkActivity or NetWorkPlaceActivity. Pull-to-refresh
 * repeats the request and hides the spinner two seconds later through a Timer and a Handler.
 */
package com.lornelor.dxxw.m_vradio;

import android.content.Context;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class PlaceRadioFrag extends Fragment {
    private Context context;
    View rootView;
    private ListView listView;
    private SwipeRefreshLayout ware;
    /**
     * Null until the first response parses. Each reload replaces it, so item positions always
     * refer to the latest data.
     */
    private List<HenanBean> list;
    /**
     * Reset to 1 on each pull-to-refresh.
     */
    private int pages = 1;
    private List<PodCastHotData.Listbean> podcostlist;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the cached view, so the listener setup and first load run only once. The view is
        // detached from its old parent before being returned.
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.radiafragment_layout, null);
            context = getContext();
            listView = rootView.findViewById(R.id.listview);
            ware = rootView.findViewById(R.id.ware);
            intware();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Stations with no streams show a toast and open nothing. That check is what
                    // makes getStreams().get(0) below safe from an empty list.
                    if (list.get(i).getStreams().size() == 0) {
                        Toast.makeText(getActivity(), "暂无播放信息", Toast.LENGTH_SHORT).show();
                    } else {
                        // getInteract() must be non-null here. Interactive or program-bearing
                        // stations open NetworkActivity with the first video stream, or "" when
                        // there is none.
                        if (list.get(i).getInteract().equals("1") || list.get(i).getIsprograms() == 1) {
                            // The intent carries no extras, so the player gets everything through
                            // the MyApp setters that run before startActivity. Here play_live is
                            // 0, and description and live title both come from getLive().
                            Intent intent = new Intent(getActivity(), NetworkActivity.class);
                            ((MyApp) getActivity().getApplication()).setTarget_id(list.get(i).getCid());
                            ((MyApp) getActivity().getApplication()).setThe_name(list.get(i).getName());
                            ((MyApp) getActivity().getApplication()).setPlay_live(0);
                            ((MyApp) getActivity().getApplication()).setDescription(list.get(i).getLive());
                            ((MyApp) getActivity().getApplication()).setLive_title(list.get(i).getLive());
                            ((MyApp) getActivity().getApplication()).setCompere("暂无信息");
                            ((MyApp) getActivity().getApplication()).setLiveurl(list.get(i).getStreams().get(0));
                            ((MyApp) getActivity().getApplication()).setTel(list.get(i).getHotline());
                            ((MyApp) getActivity().getApplication()).setImageurl(Constant.feige_main_url + list.get(i).getImage());
                            ((MyApp) getActivity().getApplication()).setUrl(list.get(i).getStreams().get(0));
                            ((MyApp) getActivity().getApplication()).setVideo_streams(list.get(i).getFirstVideoStream());
                            startActivity(intent);
                        } else {
                            // This branch sets play_live to 1, takes the description from
                            // getDescription(), and does not set tel, compere, live title or video
                            // streams.
                            Intent intent = new Intent(getActivity(), NetWorkPlaceActivity.class);
                            ((MyApp) getActivity().getApplication()).setTarget_id(list.get(i).getCid());
                            ((MyApp) getActivity().getApplication()).setThe_name(list.get(i).getName());
                            ((MyApp) getActivity().getApplication()).setDescription(list.get(i).getDescription());
                            ((MyApp) getActivity().getApplication()).setPlay_live(1);
                            ((MyApp) getActivity().getApplication()).setImageurl(Constant.feige_main_url + list.get(i).getImage());
                            ((MyApp) getActivity().getApplication()).setUrl(list.get(i).getStreams().get(0));
                            startActivity(intent);
                        }
                    }
                }
            });
            // The first load happens only when the view is first created, and later loads come
            // from pull-to-refresh.
            intokhttp();
        }
        return rootView;
    }

    private void intware() {
        ware.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts from the first page and requests the list again.
                pages = 1;
                intokhttp();
                // A one-shot timer sends a message with arg1 = 1 after 2000 ms and then cancels
                // itself so its thread ends. The spinner therefore stops after two seconds whether
                // or not the request has finished.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.arg1 = 1;
                        handler.sendMessage(message);
                        timer.cancel();
                    }
                };
                timer.schedule(task, 2000);
            }
        });
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment, so
     * setRefreshing runs there and not on the Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                ware.setRefreshing(false);
            }
        }
    };

    private void intokhttp() {
        // URL = feige_main_url + henanradio_url + ZuHu_ID + "/" + "3", with the values taken from
        // Constant.
        OkHttpUtils.get().url(new StringBuffer().append(Constant.feige_main_url).append(Constant.henanradio_url).append(Constant.ZuHu_ID).append("/").append("3").toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Logs the whole response body at error level.
                    Log.e("onResponse: ", response);
                    Type type = new TypeToken<List<HenanBean>>() {
                    }.getType();
                    // If parsing throws, list keeps its previous value, the old adapter stays, and
                    // a toast is shown.
                    list = GSON.toList(response, type);
                    // Each successful response gets a new adapter over the new list.
                    listView.setAdapter(new LiveFragmentListViewAdapter(list));
                } catch (Exception e) {
                    Toast.makeText(context, "数据加载错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
