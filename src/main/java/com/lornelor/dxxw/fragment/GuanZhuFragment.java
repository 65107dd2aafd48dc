/*
 * Loads a list of YiGuanZhuBean entries from Constant.main_cloud plus Constant.yiguanzhu with
 * OkHttpUtils, parses it with GSON, and shows it through GuanzuAdapter02 in a ListView. The
 * inflated view is cached, and the first load runs once, when the fragment first becomes visible.
 * The yibu flag marks a request in flight, so the refresh button starts a new one only when none
 * is running. An error layout appears on a network or parse failure and is hidden after a
 * successful load, and tapping a row opens NewsDetailActivity for that entry's first article.
 */
package com.lornelor.dxxw.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.GuanzuAdapter02;
import com.lornelor.dxxw.m_news.NewsDetailActivity;
import com.lornelor.dxxw.model.ItemBean;
import com.lornelor.dxxw.model.YiGuanZhuBean;
import com.lornelor.dxxw.pysh.GSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class GuanZhuFragment extends Fragment implements View.OnClickListener {

    private View view;
    private Context context;
    private ListView listView;
    private boolean mIsDataInited;
    private  CardView guanzhu_cardview;


    private List<YiGuanZhuBean> list;
    private GuanzuAdapter02 guanzhu02;
    /**
     * Set to true when okhttp starts and reset at the end of every callback path.
     */
    private Boolean yibu = false;
    private RelativeLayout error_layout;
    private Button button_shuaxin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if(view !=null){
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }

        view = inflater.inflate(R.layout.guanzu_fragment, null);

        // The context is taken only on the first, uncached inflation, and both callbacks and the
        // item listener rely on it.
        context = container.getContext();

        iniview();

        if(!mIsDataInited && getUserVisibleHint()){
            okhttp();
            mIsDataInited = true;
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser&&isVisible()&&!mIsDataInited){
            okhttp();
            mIsDataInited = true;
        }
    }
    private void okhttp() {
        // Marked before the request is sent, so a refresh tap during the wait is ignored.
        yibu = true;

        OkHttpUtils.get()
                .url(Constant.main_cloud+Constant.yiguanzhu)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                        // The first failure only reveals the error layout. A failure while the
                        // layout is already visible, such as after a refresh tap, shows a toast
                        // instead.
                        if(error_layout.getVisibility() == View.GONE){

                            error_layout.setVisibility(View.VISIBLE);

                        }else {
                            Toast.makeText(context, "请检查网络",Toast.LENGTH_SHORT).show();

                        }
                        yibu = false;
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {

                            // Any exception from parsing or binding lands in the catch below,
                            // which shows the error layout and a toast.
                            list = GSON.toList(response, new TypeToken<List<YiGuanZhuBean>>(){}.getType());
                            // Each success replaces both the list field and the adapter, so item
                            // clicks read the newest list.
                            guanzhu02 = new GuanzuAdapter02(context, list);
                                               listView.setAdapter(guanzhu02);
                            if(error_layout.getVisibility() == View.VISIBLE){

                                error_layout.setVisibility(View.GONE);
                            }

                            yibu = false;

                        }catch (Exception e){

                            yibu = false;

                            // Unlike onError, a parse failure shows the toast even when the layout
                            // was hidden.
                            if(error_layout.getVisibility() == View.GONE){

                                error_layout.setVisibility(View.VISIBLE);
                            }

                            Toast.makeText(context, "数据错误加载异常",Toast.LENGTH_SHORT).show();
                        }

                    }
                });

    }

    private void iniview() {
        guanzhu_cardview = (CardView) view.findViewById(R.id.guanzhu_cardview);
        listView = (ListView) view.findViewById(R.id.guanzhu_listview);
        guanzhu_cardview.setOnClickListener(this);
        error_layout = (RelativeLayout) view.findViewById(R.id.error_layout);
        button_shuaxin = (Button) view.findViewById(R.id.freshbtn);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context,NewsDetailActivity.class);
                // Only the first article of the tapped entry is sent, packed as ItemBean JSON
                // under "item" with an empty first field.
                intent.putExtra("item",GSON.toJson(new ItemBean("",list.get(i).getArticles().get(0).getTitle(),list.get(i).getArticles().get(0).getLink()) ));
                intent.putExtra("name","关注");
                startActivity(intent);
            }
        });

        button_shuaxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while a request is running is ignored, so this button never starts a
                // second concurrent request.
                if(!yibu){
                    okhttp();
                }

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.guanzhu_cardview:

                break;

        }
    }

}
