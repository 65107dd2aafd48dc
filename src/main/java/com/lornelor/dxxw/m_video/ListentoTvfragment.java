/*
 * Fragment that lists audio entries from a single fixed URL and opens ListentoTvActivity for the
 * clicked one. The view is inflated once and reused. Pull-to-refresh refetches and hides its
 * spinner after a fixed delay. Each successful response replaces list and adapter. Unlike the
 * radio fragments, a click makes no network-type check and keeps no listening history. It passes
 * the selection only through the MyApp application object, not through intent extras.
 */
package com.lornelor.dxxw.m_video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.lornelor.dxxw.activity.ListentoTvActivity;
import com.lornelor.dxxw.adapter.RadioViewAdapter;
import com.lornelor.dxxw.data.PodCastHotData;
import com.lornelor.dxxw.model.Radiobean;
import com.lornelor.dxxw.pysh.GSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class ListentoTvfragment extends Fragment {
    View v;
    ListView listView;
    SwipeRefreshLayout ware;
    List<Radiobean> list;
    List<PodCastHotData.Listbean> podcostlist;
    int pages=1;
    /**
     * Bound to the looper of the constructing thread. It stops the spinner when the Timer posts
     * arg1 = 1.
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
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the cached view after detaching it from its old parent, so listeners and the
        // initial fetch are not repeated.
        if(v!=null){
            ViewGroup vgParent = (ViewGroup) v.getParent();
            if (vgParent != null) {
                vgParent.removeView(v);
            }
            return v;
        }
        v=inflater.inflate(R.layout.radiafragment_layout,null);
        listView= v.findViewById(R.id.listview);
        ware= v.findViewById(R.id.ware);
        intware();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                   // Requires list to be filled by an earlier successful fetch. Entries with no
                   // streams only show a toast.
                   if(list.get(position).getStreams().size()==0){
                      Toast.makeText(getActivity(),"暂无播放信息",Toast.LENGTH_SHORT).show();
                   }else{
                       // The intent carries no extras, so ListentoTvActivity gets the selection
                       // only from MyApp.
                       Intent intent=new Intent(getActivity(), ListentoTvActivity.class);
                       ((MyApp) getActivity().getApplication()).setTarget_id(list.get(position).getCid());
                       ((MyApp) getActivity().getApplication()).setThe_name(list.get(position).getName());
                       ((MyApp) getActivity().getApplication()).setDescription(list.get(position).getDescription());
                       ((MyApp)getActivity().getApplication()).setPlay_live(4);
                       ((MyApp) getActivity().getApplication()).setImageurl(Constant.feige_main_url + list.get(position).getImage());
                       ((MyApp) getActivity().getApplication()).setUrl(list.get(position).getStreams().get(0));
                       startActivity(intent);

                   }
            }
        });
        intokhttp();
        return v;
    }

    /**
     * Refresh refetches, then a one-shot Timer posts arg1 = 1 after 2000 ms to hide the spinner,
     * whether or not the response has arrived. The task cancels its Timer so the thread ends.
     */
    private void intware(){
        ware.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pages=1;
                intokhttp();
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
     * Fixed URL with no paging; each success replaces the list and adapter, and errors show a
     * toast.
     */
    private void intokhttp(){
        OkHttpUtils
                .get()
                .url(Constant.feige_main_url+Constant.listentotv)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(getActivity(),"网络连接失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                   try{
                       // Parsed as List<Radiobean> for RadioViewAdapter. A parse failure shows a
                       // toast and keeps the old list and adapter.
                       Type type=new TypeToken<List<Radiobean>>(){}.getType();
                       list= GSON.toList(response,type);
                       listView.setAdapter(new RadioViewAdapter(list));
                   }catch (Exception e){
                       Toast.makeText(getActivity(),"数据加载错误",Toast.LENGTH_SHORT).show();
                   }

                    }
                });
    }
}
