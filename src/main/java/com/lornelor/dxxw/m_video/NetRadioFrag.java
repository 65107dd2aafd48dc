/*
 * Lists radio stations fetched as JSON from a URL assembled from Constant values, inside a
 * SwipeRefreshLayout. Each successful response replaces `list` and installs a fresh adapter over
 * it. A tap copies the chosen station's fields into the MyApp application object through its
 * setters, then starts one of two activities depending on the station's flags. A swipe refetches
 * the list, and a Timer hides the spinner through `handler` two seconds later, whether or not the
 * request has finished.
 */
package com.lornelor.dxxw.m_video;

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

public class NetRadioFrag extends Fragment {

    /**
     * Cached root view, reused on later onCreateView calls so the list is not refetched each time.
     */
    View v;
    ListView listView;
    /**
     * Replaced as a whole on each successful response and indexed by item taps, so it matches the
     * adapter installed with it. It is null until the first response parses.
     */
    List<HenanBean> list;
    List<PodCastHotData.Listbean> podcostlist;
    int pages=1;
    SwipeRefreshLayout ware;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(v!=null){
            ViewGroup parent=(ViewGroup)v.getParent();
            if(parent!=null){
                parent.removeView(v);
            }
            return v;
        }
        v=inflater.inflate(R.layout.radiafragment_layout,null);
        listView=(ListView)v.findViewById(R.id.listview);
        ware=(SwipeRefreshLayout)v.findViewById(R.id.ware);
        intware();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A station without streams only shows a toast. Both branches below read stream 0,
                // so this check keeps that index in range.
                if(list.get(position).getStreams().size()==0){
                    Toast.makeText(getActivity(),"暂无播放信息",Toast.LENGTH_SHORT).show();
                }else if(list.get(position).getInteract().equals("1") ||list.get(position).getIsprograms()==1){


                    // Chosen when getInteract() is "1" or getIsprograms() is 1. The live text
                    // feeds both the description and the live title, compere gets a fixed text,
                    // stream 0 is used as both liveurl and url, and the image path is prefixed
                    // with Constant.feige_main_url.
                    Intent intent=new Intent(getActivity(), NetworkActivity.class);
                    ((MyApp)getActivity().getApplication()).setTarget_id(list.get(position).getCid());
                    ((MyApp)getActivity().getApplication()).setThe_name(list.get(position).getName());
                    ((MyApp)getActivity().getApplication()).setPlay_live(0);
                    ((MyApp)getActivity().getApplication()).setDescription(list.get(position).getLive());
                    ((MyApp)getActivity().getApplication()).setLive_title(list.get(position).getLive());
                    ((MyApp)getActivity().getApplication()).setCompere("暂无信息");
                    ((MyApp)getActivity().getApplication()).setLiveurl(list.get(position).getStreams().get(0));
                    ((MyApp)getActivity().getApplication()).setTel(list.get(position).getHotline());
                    ((MyApp)getActivity().getApplication()).setImageurl(Constant.feige_main_url+list.get(position).getImage());
                    ((MyApp)getActivity().getApplication()).setUrl(list.get(position).getStreams().get(0));
                    ((MyApp)getActivity().getApplication()).setVideo_streams(list.get(position).getFirstVideoStream());
                    startActivity(intent);
                }else {
                    // This branch sets fewer fields and sets play_live to 1 instead of 0. Setters
                    // it does not call keep whatever an earlier tap stored on the application
                    // object.
                    Intent intent=new Intent(getActivity(), NetWorkPlaceActivity.class);
                    ((MyApp)getActivity().getApplication()).setTarget_id(list.get(position).getCid());
                    ((MyApp)getActivity().getApplication()).setThe_name(list.get(position).getName());
                    ((MyApp)getActivity().getApplication()).setDescription(list.get(position).getDescription());
                    ((MyApp)getActivity().getApplication()).setPlay_live(1);
                    ((MyApp)getActivity().getApplication()).setImageurl(Constant.feige_main_url+list.get(position).getImage());
                    ((MyApp)getActivity().getApplication()).setUrl(list.get(position).getStreams().get(0));
                    startActivity(intent);
                }
            }
        });
        intokhttp();
        return v;
    }

    private void intware() {
        ware.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // `pages` is reset here, but the request that intokhttp builds does not include
                // it.
                pages=1;
                intokhttp();
                // The TimerTask runs on the Timer's own thread, which must not touch views, so it
                // sends a message to `handler` instead. cancel() then ends that Timer's thread
                // after this single run.
                final Timer timer=new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message=new Message();
                        message.arg1=1;
                        handler.sendMessage(message);
                        timer.cancel();
                    }
                },2000);
            }
        });
    }
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that creates the
     * fragment. Only messages with arg1 == 1 stop the spinner.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.arg1==1){
                ware.setRefreshing(false);
            }
        }
    };
    private void intokhttp() {

        // URL is Constant.feige_main_url + Constant.henanradio_url + Constant.ZuHu_ID + "/2".
        OkHttpUtils.get().url(new StringBuffer()
                .append(Constant.feige_main_url).append(Constant.henanradio_url)
                .append(Constant.ZuHu_ID).append("/").append("2").toString()).build()
                .execute(new StringCallback() {
            // Failures show a toast; the current list and adapter stay as they are.
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(getActivity(),"网络连接失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.e("呵呵来过", response);
                    // Generic type arguments are erased at runtime, so the anonymous TypeToken
                    // subclass is used to capture List<HenanBean> for the JSON parser.
                    Type type1 = new TypeToken<List<HenanBean>>() {
                    }.getType();
                    list = GSON.toList(response, type1);
                    // A new adapter is set on every success. Results replace the whole list, with
                    // no paging or appending.
                    listView.setAdapter(
                            new LiveFragmentListViewAdapter(list));
                }catch (Exception e){
                    // If parsing throws, `list` keeps its previous value, so taps still match the
                    // adapter already shown.
                    Toast.makeText(getActivity(),"数据加载错误",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



}
