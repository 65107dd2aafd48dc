/*
 * Shows a paged list from the server's qita endpoint, with a 10-second connect timeout on each
 * request. Becoming visible or stopping a scroll at the bottom requests the page held in pages,
 * while pull-to-refresh resets pages to 1 first; intokhttplistview is the single loader and
 * advances pages only for a reply that still matches it. The page-1 reply replaces the list and
 * stores the total page count in pagess, which gates later appends. The inflated view is cached,
 * so rows and paging state outlive view recreation, and a row tap opens DPZJActivity with the row
 * as JSON and its id set as the app's channel id.
 */
package com.lornelor.dxxw.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.activity.DPZJActivity;
import com.lornelor.dxxw.adapter.XWFragmentAdapter;
import com.lornelor.dxxw.model.XWBean;
import com.lornelor.dxxw.pysh.GSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import okhttp3.Call;

public class QtFragment extends Fragment {
    View view;
    ListView listView;
    XWFragmentAdapter podadater;
    /**
     * Backing list of the adapter; appends change it in place and only need notifyDataSetChanged.
     */
    List<XWBean.ListBean> podcostlist;
    /**
     * Page the next request asks for, starting at 1.
     */
    int pages = 1;
    Context context;
    WaveSwipeRefreshLayout swipeRefreshLayout;
    Intent zintent;
    /**
     * Server-reported page count; appends stop once pages exceeds it.
     */
    int pagess = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the view needs it removed from its previous parent, since a View may have only
        // one.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        context = container.getContext();
        view = inflater.inflate(R.layout.qg_layout, null);
        podcostlist = new ArrayList<>();
        initswipe(view);
        listView = (ListView) view.findViewById(R.id.podcostson_listview);
        // This header makes ListView positions one higher than list indexes, so taps read position
        // - 1.
        listView.addHeaderView(new ViewStub(getActivity()));
        lintenrlistview();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each show requests the current value of pages, so repeat visits page forward rather than
        // refresh.
        if (isVisibleToUser) {
            intokhttplistview();
        }
    }

    private void intokhttplistview() {
        // Example: a scroll requests page 2, then a refresh resets pages to 1; when page 2 answers
        // it no longer matches and is dropped.
        final int page = pages;
        OkHttpUtils.post().url(Constant.main_url + Constant.qita + page).build().connTimeOut(10000).execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // A response for a page other than the one now expected is stale and dropped.
                if (page != pages) {
                    return;
                }
                try {
                    XWBean bean = GSON.toObject(response, XWBean.class);
                    List<XWBean.ListBean> list = bean.getList();
                    // pages equals the page this request was built for.
                    if (pages == 1) {
                        podcostlist.clear();
                        Log.e("onPostExecute: ", "" + podcostlist.size());
                        podcostlist.addAll(list);
                        podadater = new XWFragmentAdapter(podcostlist);
                        listView.setAdapter(podadater);
                        pagess = Integer.parseInt(bean.getPages());
                    } else if (pagess >= pages) {
                        podcostlist.addAll(list);

                        podadater.notifyDataSetChanged();
                    }
                    pages += 1;
                } catch (Exception e) {
                    // A failed parse skips the increment, so the next trigger retries the same
                    // page.
                    Log.e("QtFragment", "parse failed", e);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network errors only log and leave pages untouched.
                Log.e("QtFragment", "request failed", e);
            }
        });
    }

    private void lintenrlistview() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DPZJActivity.class);
                intent.putExtra("item", GSON.toJson(podcostlist.get(position - 1)));
                ((MyApp) getActivity().getApplication()).setChannelId(podcostlist.get(position - 1).getId());
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // The load fires only when the list is idle with its last row visible, not during a
            // fling.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                        //加载更多功能的代码

                        intokhttplistview();
                    }

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initswipe(View view) {

        swipeRefreshLayout = (WaveSwipeRefreshLayout) view.findViewById(R.id.podcost_hot_swiperefreshlayout);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FFFFFF"));

        swipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 is requested so the reply clears and replaces the list.
                pages = 1;
                intokhttplistview();
                // The refresh indicator is hidden after 2000 ms regardless of the reply; handler
                // moves that call off the Timer thread.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Constructed with the current thread's Looper, so setRefreshing runs on the thread that
     * created the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };
}
