/*
 * Shows a topic page for the NewsItem passed as "EXTRA". A header carries the item's cover and
 * summary, and the list below holds related articles fetched by the item's id. Swipe refresh
 * repeats the same request. The title bar's right image opens a share popup built from the same
 * item's URL, title, origin and cover.
 */
package com.lornelor.dxxw.m_news;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.BaseActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.mybeans.ArticleDetail;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.personview.ShareSDKUtils;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.widgets.SwipeRefreshContainer;
import com.lornelor.dxxw.widgets.TitleLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class QuestionFocusActivity extends BaseActivity implements View.OnClickListener {
    private SwipeRefreshContainer swiperefreshlayout;
    private ListView listView;
    private QuestionFocusAdap singleLayoutNewsAdapter;
    private int curPage=1;
    private NewsItem newsItem;
    private TitleLayout titleLayout;
    private ImageView img;
    private TextView descriptext;
    private ShareSDKUtils shareSDKUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_focus);
        StatusBarUtils.setWindowStatusBarColor(this, this.getResources().getColor(R.color.white));
        // The "EXTRA" item must be present, because iniview and getData both dereference it.
        newsItem = (NewsItem)getIntent().getParcelableExtra("EXTRA");
        // The view is set up before the first request so the swipe container and adapter exist
        // when the callback runs.
        iniview();
        curPage=1;
        getData();
    }

    private void getData() {
        OkHttpUtils.get().url("https://api.newsapp.example/cms/articlewithrelated")
                .addParams("articleId",newsItem.getId())
                .addParams("tenantId","DXNews")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The error path only stops the refresh spinner and shows no message.
                if(swiperefreshlayout.isRefreshing()) swiperefreshlayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.str("sdafkdlsjalkd",response);
                if(swiperefreshlayout.isRefreshing()) swiperefreshlayout.setRefreshing(false);
                try {
                    // A parse failure, a null result or a null related list throws inside this try
                    // and ends in the toast.
                    ArticleDetail articleDetail = GSON.toObject(response, ArticleDetail.class);
                    singleLayoutNewsAdapter.addAll(articleDetail.getResult().getRelatedList());
                    singleLayoutNewsAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    AlertUtils.getsingleton().toast("数据错误加载异常");
                }


            }
        });
    }

    private void iniview() {
        titleLayout = (TitleLayout) findViewById(R.id.titlebar);
        titleLayout.getTitleRightImg().setOnClickListener(this);
        titleLayout.setTitleText("专题："+newsItem.getTitle());

        swiperefreshlayout = (SwipeRefreshContainer) findViewById(R.id.swiperefreshlayout);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                curPage=1;
                getData();
            }
        });

        listView = (ListView) findViewById(R.id.listview);

        View view = getLayoutInflater().inflate(R.layout.question_focus_header, null);
        img=(ImageView)view.findViewById(R.id.img);
        descriptext=(TextView)view.findViewById(R.id.descriptext);
        View descriplayout=view.findViewById(R.id.descriplayout);

        Glide.with(this).load(newsItem.getDefaultCoverImg()).into(img);
        // An empty or null summary hides the description block; otherwise the summary is shown
        // with leading spaces as an indent.
        if (TextUtils.isEmpty(newsItem.getSummary())){
            descriplayout.setVisibility(View.GONE);
        }else {
            descriplayout.setVisibility(View.VISIBLE);
            descriptext.setText("        "+newsItem.getSummary());
        }


        singleLayoutNewsAdapter = new QuestionFocusAdap(this);
        listView.setAdapter(singleLayoutNewsAdapter);
        listView.addHeaderView(view);
    }

    @Override
    public void onClick(View v) {
        // Only the right title image triggers sharing. The share helper is created on first use
        // and then reused, and a fresh map is set each time.
        if(v.getId()==R.id.titlerightImg){//分享弹框
            if(shareSDKUtils==null){
                shareSDKUtils = new ShareSDKUtils(this);
            }
            HashMap<String,String> hashMap=new HashMap<>();
            hashMap.put("share_url",newsItem.getVisitUrl());
            hashMap.put("share_title","专题："+newsItem.getTitle());
            hashMap.put("share_context",newsItem.getOrigin());
            hashMap.put("share_imageurl",newsItem.getDefaultCoverImg());
            shareSDKUtils.setHashMap(hashMap);
            shareSDKUtils.showPop();
        }
    }

    /**
     * QuestionFocusAdap clears each related item's top flag before handing the list to
     * MultipleNewsAdapter, so whatever the parent does with that flag does not apply here.
     */
    public class QuestionFocusAdap extends MultipleNewsAdapter {

        public QuestionFocusAdap(Activity activity) {
            super(activity);
        }

        @Override
        public void addAll(List<NewsItem> newsItems) {
            // A null list throws here, and the caller's catch turns that into the error toast.
            for(NewsItem newsItem:newsItems){
                newsItem.setTopFlag(null);
            }
            super.addAll(newsItems);
        }

    }
}
