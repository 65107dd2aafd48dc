package com.lornelor.dxxw.m_video;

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

/**
 * Lists radio channels fetched from the server. Tapping one stores its playback details on the
 * MyApp instance and opens a player activity that reads them there.
 */
public class PlaceRadioFrag extends Fragment {
    View view;
    private SwipeRefreshLayout ware;
    private ListView listView;
    private List<HenanBean> list;
    private Context context;
    private int pages = 1;
    private List<PodCastHotData.Listbean> podcostlist;
    /**
     * Bound to the thread that creates the fragment. The refresh Timer runs on its own thread, so
     * the indicator is stopped through this handler; arg1 == 1 is the only message sent.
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

    /**
     * Called to have the fragment instantiate its user interface
     * view. This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     * <p/>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is reused and detached from its old parent, as a View can have only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.radiafragment_layout, null);
        // Kept for the toast in the network callback.
        context = getContext();

        listView = (ListView) view.findViewById(R.id.listview);
        ware = (SwipeRefreshLayout) view.findViewById(R.id.ware);
        intware();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A channel without any stream only shows a toast; both branches below play
                // streams.get(0).
                if (list.get(position).getStreams().size() == 0) {

                    Toast.makeText(getActivity(), "暂无播放信息", Toast.LENGTH_SHORT).show();

                } else {
                    // interact must be non-null here. Items with interact other than "1" and
                    // isprograms other than 1 open NetWorkPlaceActivity with play_live 1. All
                    // others open NetworkActivity with play_live 0 and the first video stream, or ""
                    // when there is none.
                    if (!list.get(position).getInteract().equals("1") && list.get(position).getIsprograms() != 1) {
                        Intent intent = new Intent(getActivity(), NetWorkPlaceActivity.class);
                        ((MyApp) getActivity().getApplication()).setTarget_id(list.get(position).getCid());
                        ((MyApp) getActivity().getApplication()).setThe_name(list.get(position).getName());
                        ((MyApp) getActivity().getApplication()).setDescription(list.get(position).getDescription());
                        ((MyApp) getActivity().getApplication()).setPlay_live(1);
                        ((MyApp) getActivity().getApplication()).setImageurl(Constant.feige_main_url + list.get
                                (position).getImage());
                        ((MyApp) getActivity().getApplication()).setUrl(list.get(position).getStreams().get(0));
                        // The MyApp fields are set before startActivity so the new activity sees
                        // this channel, not the last one.
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(getActivity(), NetworkActivity.class);
                        ((MyApp) getActivity().getApplication()).setTarget_id(list.get(position).getCid());
                        ((MyApp) getActivity().getApplication()).setThe_name(list.get(position).getName());
                        ((MyApp) getActivity().getApplication()).setPlay_live(0);
                        ((MyApp) getActivity().getApplication()).setDescription(list.get(position).getLive());
                        ((MyApp) getActivity().getApplication()).setLive_title(list.get(position).getLive());
                        ((MyApp) getActivity().getApplication()).setCompere("暂无信息");
                        ((MyApp) getActivity().getApplication()).setLiveurl(list.get(position).getStreams().get(0));
                        ((MyApp) getActivity().getApplication()).setTel(list.get(position).getHotline());
                        ((MyApp) getActivity().getApplication()).setImageurl(Constant.feige_main_url + list.get
                                (position).getImage());
                        ((MyApp) getActivity().getApplication()).setUrl(list.get(position).getStreams().get(0));
                        ((MyApp) getActivity().getApplication()).setVideo_streams(list.get(position).getFirstVideoStream());
                        startActivity(intent);
                    }

                }
            }
        });
        intokhttp();

        return view;
    }

    private void intware() {
        ware.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pages = 1;
                intokhttp();

                // stop the refresh indicator after two seconds
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                        timer.cancel();
                    }
                }, 2000);
            }
        });
    }


    /**
     * GET on feige_main_url + henanradio_url + ZuHu_ID + "/3". Each successful response replaces
     * both the list and the adapter, so the click handler indexes the same list the ListView
     * shows.
     */
    private void intokhttp() {
        OkHttpUtils
                .get()
                .url(new StringBuffer().append(Constant.feige_main_url)
                        .append(Constant.henanradio_url)
                        .append(Constant.ZuHu_ID)
                        .append("/").append("3").toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.e("onResponse: ", response);
                            Type type = new TypeToken<List<HenanBean>>() {
                            }.getType();
                            List<HenanBean> newList = GSON.toList(response, type);
                            LiveFragmentListViewAdapter adapter = new LiveFragmentListViewAdapter(newList);
                            list = newList;
                            listView.setAdapter(adapter);
                        } catch (Exception e) {
                            // A response that fails to parse only shows this toast.
                            Toast.makeText(context, "数据加载错误", Toast.LENGTH_SHORT).show();

                        }

                    }
                });
    }


}
