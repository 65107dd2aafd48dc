/*
 * Shows a paged list of news items that the user can pull to refresh, scroll to the end to load
 * more, and tap to open. Both refresh() and loadMore() set curPage and then call
 * getLifeDynamics(), which requests that page with OkHttpUtils and handles the reply in a
 * callback. A reply for page 1 replaces the adapter's contents, and a reply for a later page is
 * appended to them. requestSeq lets only the newest request change state. curPage, isLoading and
 * isLoadComplete are shared between the scroll listener and the callbacks.
 */
package com.lornelor.dxxw.m_walkmusic;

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
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    /**
     * 1-based page sent as pageNo. loadMore advances it before the request, and every failure path
     * moves it back one, so the next attempt asks for the same page again.
     */
    private int curPage=1;
    LifeDynamicAdap lifeDynamicAdap;
    /**
     * Set once the server reports no pages beyond curPage. refresh() clears it again.
     */
    private boolean isLoadComplete;
    /** True while the latest request has not answered yet. */
    private boolean isLoading;
    /** Raised for every request; replies from an older request are ignored. */
    private int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_dynamic);
        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        listView = findViewById(R.id.listview);
        lifeDynamicAdap=new LifeDynamicAdap(this);
        listView.setAdapter(lifeDynamicAdap);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        //判断是否是最后一项，加载下一页
                        if (listView.getLastVisiblePosition() == (lifeDynamicAdap.getCount() - 1)) {
                            if(isLoadComplete){
                                AlertUtils.getsingleton().toast("已加载完全部数据");
                            }else{
                                loadMore();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerViewsCount = listView.getHeaderViewsCount();
                if (position < headerViewsCount)
                    return;
                // Positions below the header count belong to header views, so the adapter index is
                // the list position minus that count.
                NewsItem newsItem = lifeDynamicAdap.getItem(position - headerViewsCount);
                if(newsItem!=null){
                    newsItem.jumpIntoDetail(LifeDynamicActivity.this);
                }
            }
        });
        // The first page is fetched once, through the same path a pull-to-refresh takes.
        refresh();
    }


    private void loadMore(){
        // Prevents a second scroll from advancing curPage twice while a page is still in flight.
        if(isLoading){
            return;
        }
        curPage++;
        getLifeDynamics();
    }
    private void refresh(){
        // Refresh is not blocked by isLoading. Instead, the newer requestSeq makes any older reply
        // be ignored.
        curPage=1;
        isLoadComplete = false;
        getLifeDynamics();
    }

    private void getLifeDynamics() {
        // Each call takes a new sequence number, and both callbacks compare it with the current
        // requestSeq before touching state.
        final int seq = ++requestSeq;
        isLoading = true;
        // Always requests 10 items per page. The page number is read from curPage at the moment
        // the request is built.
        OkHttpUtils.get()
                .url("https://pubmob.example/cms/articles")
                .addParams("channelId", "1123115911168004096")
                .addParams("pageNo", Integer.toString(curPage))
                .addParams("pageSize", Integer.toString(10))
                .addParams("tenantId","DXNews")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A reply from a superseded request returns here without clearing
                        // isLoading or the spinner, because the newer request owns them.
                        if(seq!=requestSeq){
                            return;
                        }
                        isLoading = false;
                        if(swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // Undoes the page advance. For example, loadMore moves curPage from 2 to
                        // 3, the request fails, and curPage returns to 2.
                        curPage--;
                        LogUtils.i("jfdlskjalkdfsa",e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(seq!=requestSeq){
                            return;
                        }
                        isLoading = false;
                        if(swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        try {
                            LogUtils.e("得到什么",curPage+response);
                            LifeDynamic dynamicsBean = GSON.toObject(response, LifeDynamic.class);
                            if(dynamicsBean!=null&&dynamicsBean.getCode()==0){
                                List<NewsItem> content = dynamicsBean.getResult().getContent();
                                int contentSize = dynamicsBean.getResult().getContentSize();
                                int totalPage=dynamicsBean.getResult().getTotalPage();
                                // Example: with totalPage 3, the reply for curPage 3 sets
                                // isLoadComplete, and the next scroll to the bottom only shows the
                                // toast.
                                if(totalPage<=curPage){
                                    isLoadComplete=true;
                                }
                                // Page 1 replaces the whole list, so a refresh does not stack
                                // duplicates on top of the old rows.
                                if(curPage==1){
                                    lifeDynamicAdap.clear();
                                }
                                // Items are appended only when contentSize is positive.
                                // notifyDataSetChanged still runs, so a cleared page-1 list is
                                // redrawn empty.
                                if(contentSize>0){
                                    lifeDynamicAdap.addAll(content);
                                }
                                lifeDynamicAdap.notifyDataSetChanged();

                            } else {
                                // A missing body or a nonzero code counts as a failure and rolls
                                // the page back, just as a parse exception in the catch block
                                // does.
                                curPage--;
                            }
                        }catch (Exception e){
                            curPage--;
                            Toast.makeText(LifeDynamicActivity.this,"数据错误加载异常",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


}
