/*
 * Fragment that lists stations from an endpoint whose last path segment is the "type" argument. It
 * caches its view, wires pull-to-refresh and row clicks, and fetches on first creation. Each
 * successful response replaces list and adapter. A click checks the network type, may confirm
 * through the custom AlerDialog, then copies the station into MyApp. It also appends the station
 * to the three-entry "Recentlistening" preference and opens RadioPlayActivity. Clicks rely on list
 * having been filled by an earlier successful response.
 */
package com.lornelor.dxxw.m_video;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.lornelor.dxxw.adapter.LiveFragmentListViewAdapter;
import com.lornelor.dxxw.data.PodCastHotData;
import com.lornelor.dxxw.model.HenanBean;
import com.lornelor.dxxw.personview.AlerDialog;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class HnRadioFrag extends Fragment {
    View v;
    ListView listView;
    SwipeRefreshLayout ware;
    List<HenanBean> list;
    List<PodCastHotData.Listbean> podcostlist;
    /**
     * Captured in onCreateView and used as the dialog's context when confirming playback.
     */
    private Activity activity;
    int pages=1;
    /**
     * Bound to the looper of the constructing thread. It receives the Timer's arg1 = 1 message so
     * the spinner is stopped on that thread.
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
        // A view already inflated is detached from any previous parent and reused, so listeners
        // and the fetch are not set up twice.
        if(v!=null){
            ViewGroup vgParent = (ViewGroup) v.getParent();
            if (vgParent != null) {
                vgParent.removeView(v);
            }
            return v;
        }
        v=inflater.inflate(R.layout.radiafragment_layout,null);
        // Must run before intiintent touches the "Recentlistening" preference.
        SharePreferenceU.initPrefers(getContext());
        activity=getActivity();
        listView= v.findViewById(R.id.listview);
        ware= v.findViewById(R.id.ware);
        intware();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Each branch calls GetNetype again. -1 shows a toast, 1 plays directly, 2 or 3
                // ask for confirmation, and other values do nothing.
                if(EncryptData.GetNetype(getActivity())==-1){
                    Toast.makeText(getActivity(),"网络未连接", Toast.LENGTH_SHORT).show();
                }else if(EncryptData.GetNetype(getActivity())==1){
                    intiintent(position);
                }else if(EncryptData.GetNetype(getActivity())==2||EncryptData.GetNetype(getActivity())==3){
                    // Only the confirm callback plays; it dismisses the dialog before starting
                    // playback.
                    new AlerDialog(activity, "播放会消耗手机流量，是否允许播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            intiintent(position);
                        }
                    }).show();
                }
            }
        });
        intokhttp();
        return v;
    }

     /**
      * On refresh this refetches and hides the spinner 2000 ms later, independent of the response.
      * The TimerTask cancels its own Timer after posting, so its thread ends.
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
     * Requires list to hold the station at position. An empty stream list only shows a toast.
     * Otherwise the item is passed as "EXTRA" and copied into MyApp, with the first stream as both
     * live URL and URL, getLive() as description and title, play mode 0 and an empty compere.
     */
    private void intiintent(int position) {
        HenanBean xx=list.get(position);
        if(xx.getStreams().size()==0){
            Toast.makeText(getActivity(),"暂无播放信息",Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent(getActivity(), RadioPlayActivity.class);
              intent.putExtra("EXTRA",xx);
            ((MyApp)getActivity().getApplication()).setTarget_id(xx.getCid());
            ((MyApp)getActivity().getApplication()).setThe_name(xx.getName());
            ((MyApp)getActivity().getApplication()).setDescription(xx.getLive());
            ((MyApp)getActivity().getApplication()).setLive_title(xx.getLive());
            ((MyApp)getActivity().getApplication()).setPlay_live(0);
            ((MyApp)getActivity().getApplication()).setCompere("");
            ((MyApp)getActivity().getApplication()).setLiveurl(xx.getStreams().get(0));
            ((MyApp)getActivity().getApplication()).setTel(xx.getHotline());
            ((MyApp)getActivity().getApplication()).setImageurl(Constant.Main_Photo_Url+xx.getImage());
            ((MyApp)getActivity().getApplication()).setUrl(xx.getStreams().get(0));
             ((MyApp)getActivity().getApplication()).setVideo_streams(xx.getFirstVideoStream());
            //最近收听存储
            if(SharePreferenceU.read("Recentlistening","").equals("")){
                // An empty stored string means no history exists yet, so a single-entry list is
                // saved.
                List<HenanBean>temp=new ArrayList<>();
                temp.add(xx);
                SharePreferenceU.write("Recentlistening",GSON.toJson(temp));
            }else {
                // History is decoded with the type it was written with. Stations already in the
                // history are not de-duplicated, so replaying one adds it again.
                List<HenanBean>temp=GSON.toList(SharePreferenceU.read("Recentlistening",""),
                        new TypeToken<List<HenanBean>>(){}.getType());
                // Below three entries the new one is appended; at three the first is removed and
                // the new one appended, e.g. [A,B,C] plus D gives [B,C,D].
                if(temp.size()<3){
                    temp.add(xx);
                }else{
                    temp.remove(0);
                    temp.add(xx);
                }
                SharePreferenceU.write("Recentlistening",GSON.toJson(temp));
            }

            // Started only after MyApp and the preference are updated.
            startActivity(intent);

        }

    }

    /**
     * The "type" argument picks the stations; without arguments (RadioFrag, RadioActivity) they are
     * type "1". StringBuffer appends "null" for a missing key.
     */
    private void intokhttp(){
        OkHttpUtils
                .get()
                .url(new StringBuffer()
                        .append(Constant.feige_main_url)
                        .append(Constant.henanradio_url)
                        .append(Constant.ZuHu_ID)
                        .append("/")
                        .append(getArguments() == null ? "1" : getArguments().get("type"))
                        .toString())
                .build()
                .execute(new StringCallback() {
                    // Failures show a toast; the list and adapter stay unchanged.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(getActivity(),"网络连接失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                   try{
                       // The whole raw response is written to the error log on every success.
                       Log.e("河南台",response);
                       Type type=new TypeToken<List<HenanBean>>(){}.getType();
                       // Replacing list and the adapter together keeps click positions aligned
                       // with the rows shown.
                       list= GSON.toList(response,type);
                       listView.setAdapter(new LiveFragmentListViewAdapter(list));
                   }catch (Exception e){
                       Toast.makeText(getActivity(),"数据加载错误",Toast.LENGTH_SHORT).show();
                   }

                    }
                });
    }
}
