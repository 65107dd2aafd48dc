/*
 * Pages articles from a CMS endpoint into a ListView, with pull-to-refresh and loading when a
 * scroll ends. A tapped item opens NewsDetailActivity. refresh and loadMore both lead into
 * getLifeDynamics. They share state that the callbacks also update: curPage moves forward before a
 * request and back on failure, isLoading blocks a second load-more, isLoadComplete stops paging
 * after the last page, and requestId makes late replies get dropped.
 */
package com.lornelor.dxxw.m_service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.ThemeStatusBarActivity;
import com.lornelor.dxxw.adapter.LifeDynamicAdap;
import com.lornelor.dxxw.m_news.NewsDetailActivity;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.LifeDynamic;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.pysh.GSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class LifeDynamicActivity extends ThemeStatusBarActivity {
    LifeDynamicAdap lifeDynamicAdap;
    private boolean isLoadComplete;
    private int curPage=1;
    private boolean isLoading;
    /**
     * Incremented for each request, with the new value captured by that request's callback. A
     * reply whose captured id no longer matches is ignored, so a refresh started while a load-more
     * is in flight decides the list.
     */
    private int requestId;

    private  SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_life_dynamic);
        swipeRefreshLayout=(SwipeRefreshLayout) this.findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        listView= (ListView) this.findViewById(R.id.listview);
        lifeDynamicAdap=new LifeDynamicAdap(this);
        listView.setAdapter(lifeDynamicAdap);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The next page is requested only once scrolling stops with the last item visible.
                if (scrollState == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == (lifeDynamicAdap.getCount() - 1)) {
                    if (isLoadComplete) {
                        //加载完全部数据
                        AlertUtils.toast(LifeDynamicActivity.this,"已加载完全部数据");
                        return;
                    }
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header views, so the header count is subtracted to index the
                // adapter, and taps on a header are ignored.
                int headerCount = listView.getHeaderViewsCount();//带header
                if (position < headerCount) return;
                Intent intent=new Intent(LifeDynamicActivity.this, NewsDetailActivity.class);
                intent.putExtra("EXTRA", lifeDynamicAdap.getItem(position - headerCount));
                startActivity(intent);
            }
        });
        refresh();
    }
    private void loadMore() {
        // Only load-more checks this flag; refresh always sends a request and relies on requestId
        // to drop the older reply.
        if (isLoading) return;
        // The page moves forward before the request is sent. For example, on page 2 this asks for
        // page 3, and a failure sets it back to 2 so the next scroll retries page 3.
        curPage++;getLifeDynamics();
    }

    private void refresh() {
        // The adapter is not cleared here; old items stay on screen until the page-1 reply arrives
        // and clears them.
        curPage=1;isLoadComplete=false;
        getLifeDynamics();
    }
    private void getLifeDynamics(){
        isLoading=true;
        final int reqId=++requestId;
        OkHttpUtils.get()
                .url("https://pubmob.appvendor.example/cms/articles")
                .addParams("channelId", "1123115911168004096")
                .addParams("pageNo", Integer.toString(curPage))
                .addParams("pageSize",Integer.toString(10))
                .addParams("tenantId","dxtv")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (reqId != requestId) return;
                isLoading=false;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // A failed refresh takes curPage from 1 to 0, so the next load-more asks for page
                // 1 again.
                curPage--;
                LogUtils.i("jfdlskjalkdfsa",e.getMessage());
            }
            @Override
            public void onResponse(String response, int id) {
                if (reqId != requestId) return;
                isLoading=false;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }try{
                    LogUtils.e("得到什么",curPage+response);
                    LifeDynamic channel= GSON.toObject(response,LifeDynamic.class);
                    if(channel!=null && channel.getCode()==0){
                        List<NewsItem> new_itemList=channel.getResult().getContent();
                        int resultSize=channel.getResult().getContentSize();
                        // With totalPage 3, the reply for curPage 3 marks the list complete, and
                        // later scrolls to the end show the toast instead of loading.
                        if(channel.getResult().getTotalPage()<=curPage){
                            isLoadComplete=true;
                        }
                        if(curPage==1){
                            lifeDynamicAdap.clear();

                        }
                        // Items are added only when the reported content size is above zero, but
                        // the adapter is still notified, so a cleared first page shows as empty.
                        if(resultSize>0) lifeDynamicAdap.addAll(new_itemList);//把最新的加入到总的list进行输出
                        lifeDynamicAdap.notifyDataSetChanged();
                    }else{
                        // A reply that is unparsed or carries a non-zero code keeps the page from
                        // moving forward, just as a network error does.
                        curPage--;
                    }
                }catch (Exception e){
                    // Any exception while reading the reply, such as a missing result object, also
                    // rolls the page back, and the user sees an error toast.
                    curPage--;//发生异常
                    Toast.makeText(LifeDynamicActivity.this,"数据错误加载异常",Toast.LENGTH_SHORT).show();
                }
            }
           });
    }
}
