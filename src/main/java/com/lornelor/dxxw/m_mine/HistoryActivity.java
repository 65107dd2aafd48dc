/*
 * Shows the news items the user has viewed, loading them from the local database ten rows per
 * page. Each database read runs on a dedicated background HandlerThread, and its rows are passed
 * back to the UI thread. There they are appended to the adapter, and the loading and noMore flags
 * are updated. When scrolling stops on the last row, the next page is requested, and onDestroy
 * drops any queued work and stops the thread.
 */
package com.lornelor.dxxw.m_mine;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lornelor.dxxw.BaseActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.HistoryListviewAdapter;
import com.lornelor.dxxw.m_news.MultipleNewsAdapter;
import com.lornelor.dxxw.m_share.workthread.HandlerThreadImpl;
import com.lornelor.dxxw.model.local.DbManager;
import com.lornelor.dxxw.model.mybeans.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements View.OnClickListener {

    ListView listView;
    List<String> list = new ArrayList<>();
    HandlerThreadImpl handlerThread;
    Handler handler;
    MultipleNewsAdapter multipleNewsAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // The thread must be started before getLooper is called, so the Handler below can attach
        // to its looper and run the queries off the UI thread.
        handlerThread=new HandlerThreadImpl("viewhistory");
        handlerThread.start();
        handler=new Handler(handlerThread.getLooper());
        listView = (ListView) findViewById(R.id.listview);
        multipleNewsAdapter=new MultipleNewsAdapter(this);
        listView.setAdapter(multipleNewsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once scrolling stops at the last item
                if (scrollState == SCROLL_STATE_IDLE) {
                    // The loading flag blocks a second request while one is still pending, and
                    // noMore stops paging. For example, with 25 rows, pages 1 and 2 return 10 rows
                    // each and page 3 returns 5, which sets noMore.
                    if (!loading && !noMore && listView.getLastVisiblePosition() == multipleNewsAdapter.getCount() - 1 ) {
                        curPage++;
                        getHis();
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Loads the first page, since curPage starts at 1.
        getHis();
    }
int pages=1;
/**
 * curPage is a 1-based page number passed to getViewsHis with a page size of 10, and it is only
 * increased by the scroll listener.
 */
int curPage=1;
boolean loading;
boolean noMore;
    private void getHis() {
        loading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The query reads curPage when it runs on the background thread, not when it is
                // posted.
                final ArrayList<NewsItem> his = DbManager.getInstance(HistoryActivity.this).getSearchHisDao().getViewsHis(curPage,10);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       multipleNewsAdapter.addAll(his);
                       multipleNewsAdapter.notifyDataSetChanged();
                       // A null result or fewer than 10 rows means the last page has been reached,
                       // so the scroll listener stops asking for more.
                       if (his == null || his.size() < 10) {
                           noMore = true;
                       }
                       loading = false;
                    }
                });
            }
        });

    }
    private void intokhttp() {
        listView.setAdapter(new HistoryListviewAdapter(list));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Queued callbacks are removed before the thread quits, so no pending query runs after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        super.onDestroy();
    }


    /**
     * Every resource lookup first applies a fresh default Configuration, which resets values such
     * as fontScale to 1.0 before the resources are returned.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

}
