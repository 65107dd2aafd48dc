/*
 * Shows one channel's news in a pull-to-refresh list backed by MultipleNewsAdapter, loaded ten
 * items per page. Creating the view or calling refresh() puts the list into its header-side
 * refreshing state and loads a recommendation block into the adapter's inner recommend adapter.
 * Pull-down and pull-up both go through getRecommends, with curPage reset to 1 or advanced first.
 * The root view is kept across onCreateView calls, so its widgets and loaded rows survive being
 * detached and re-attached. A cover image is shown on each view creation and stays until the
 * recommendation request answers or the network reconnects.
 */
package com.lornelor.dxxw.m_news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.NewsTitleBean;
import com.lornelor.dxxw.model.mybeans.NewsBean;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.model.mybeans.Origins;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.widgets.pulltorefresh.RefreshBase;
import com.lornelor.dxxw.widgets.pulltorefresh.RefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class NewsDxFrag extends NewsChildFragBase implements View.OnClickListener {
    private RefreshListView refreshListView; // 下拉刷新控件
    private ListView listView;
    private View view;
    /**
     * 1-based page for the next getRecommends request. Pull-down sets it to 1, pull-up increments
     * it, and a failed later page steps it back.
     */
    private int curPage = 1;
    private MultipleNewsAdapter multiAdap;
    private Button freshbtn;
    private RelativeLayout error_layout;
    /**
     * Channel that the pager adapter passed under "EXTRA"; its channel id selects which feed
     * getRecommends asks for.
     */
    private NewsTitleBean.ResultBean extra;
    ImageView coverview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read on every call, so the fragment must have been created with arguments holding this
        // parcelable.
        extra = getArguments().getParcelable("EXTRA");
        // A view can have only one parent, so a reused root view is removed from its old container
        // before it is returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.frag_newsdx, null);

            coverview = (ImageView) view.findViewById(R.id.coverview);
            refreshListView = view.findViewById(R.id.pullrefreshList);
            // BOTH enables pull-down and pull-up, and the list can still scroll while a refresh is
            // running.
            refreshListView.setMode(RefreshBase.Mode.BOTH);
            refreshListView.setScrollingWhileRefreshingEnabled(true);
            refreshListView.setOnRefreshListener(new RefreshBase.OnRefreshListener2<ListView>() { //下拉刷新
                @Override
                public void onPullDownToRefresh(RefreshBase<ListView> refreshView) {
                    // Page 1 tells the response handler to clear the adapter before adding rows.
                    curPage = 1;
                    getRecommends();
                }

                @Override
                public void onPullUpToRefresh(RefreshBase<ListView> refreshView) {
                    // Advanced before the request goes out; onError steps it back if that page
                    // fails.
                    curPage++;
                    getRecommends();
                }
            });

            listView = refreshListView.getRefreshableView();
            multiAdap = new MultipleNewsAdapter(getActivity());
            listView.setAdapter(multiAdap);

            error_layout = view.findViewById(R.id.error_layout);
            freshbtn = view.findViewById(R.id.freshbtn);
            freshbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    error_layout.setVisibility(View.INVISIBLE);
                    refresh();
                }
            });
        }
        // Runs for both new and reused views, so each re-attach shows the cover and reloads the
        // recommendations.
        coverview.setVisibility(View.VISIBLE);
        refresh();
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    public void pauseRefreshAnim() {

    }


    /**
     * Does nothing until onCreateView has built the list. The refreshing state is posted so it is
     * applied on the UI thread after layout, while recommendOrigins is called directly rather than
     * through the refresh listener.
     */
    public void refresh() {
        if (refreshListView != null) {
            refreshListView.post(new Runnable() {
                @Override
                public void run() {
                    refreshListView.setmCurrentMode(RefreshBase.Mode.PULL_FROM_START);
                    refreshListView.setRefreshing(true);
                }
            });
            recommendOrigins();
        }
    }

    @Override
    public void onNetReconnect() {
        super.onNetReconnect();
        if (coverview != null) {
            coverview.setVisibility(View.INVISIBLE);
        }
    }

    /***
     * 获取推荐
     */
    public void recommendOrigins() {
        // Requests recommendation sources with fixed matrix, business and tenant parameters plus
        // the stored user id. A code of 0 replaces the recommend adapter's data, any other code
        // toasts the server message, and a parse failure toasts a generic error. The cover is
        // hidden on error and on every response.
        OkHttpUtils
                .get()
                .url("https://api.newsapp.example/cms/findsourcematrixinfo")
                .addParams("sourceMatrixId", "1165885851788513280")
                .addParams("userId", SharePreferenceU.getUserId())
                .addParams("businessId", "DXXWAPP_LY")
                .addParams("tenantId", "DXNews")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        coverview.setVisibility(View.INVISIBLE);
                        LogUtils.e("呵呵", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        coverview.setVisibility(View.INVISIBLE);
                        LogUtils.str("wfdsaeqew", response);
                        try {
                            Origins originsData = GSON.toObject(response, Origins.class);
                            if (originsData.getCode() == 0) {
                                List<Origins.ResultBean> originsList = originsData.getResult();
                                multiAdap.getRecommendAdap().setDataSource(originsList);
                                multiAdap.getRecommendAdap().notifyDataSetChanged();
                            } else {
                                AlertUtils.getsingleton().toast(originsData.getMsg());
                            }
                        } catch (Exception e) {
                            // The callback can arrive after the fragment has left its activity, so
                            // the toast needs a non-null activity.
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "数据错误加载异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 请求推荐新闻
     */
    private void getRecommends() {
        // Asks for page curPage of this channel, ten items per page.
        OkHttpUtils.get().url("https://api.newsapp.example/cms/channelandorigins").addParams("channelId", extra.getChannelId()).addParams("pageNo",
                Integer.toString(curPage)).addParams("pageSize", Integer.toString(10)).addParams("tenantId", "DXNews").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Ends the refresh animation on failure as well, or the header would keep
                // spinning.
                refreshListView.onRefreshComplete();
                LogUtils.i("fjslkiajoe", e.getMessage());

                // A failed first page shows the full error layout. Later pages keep the rows
                // already loaded, toast and step the page counter back for the next pull-up.
                if (curPage == 1) {
                    error_layout.setVisibility(View.VISIBLE);
                } else {
                    curPage--;
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("fjslkiajoe", response);
                // A successful answer removes the error layout left by an earlier failed first
                // page.
                if (error_layout.getVisibility() == View.VISIBLE)
                    error_layout.setVisibility(View.GONE);
                refreshListView.onRefreshComplete();
                try {
                    NewsBean newsBean = GSON.toObject(response,
                            NewsBean.class);
                    // A non-zero code or an empty page leaves the list as it was, and curPage is
                    // not stepped back.
                    if (newsBean.getCode() == 0) {
                        NewsBean.ResultBean result = newsBean.getResult();
                        List<NewsItem> pageData = result.getContent();
                        if (pageData != null && !pageData.isEmpty()) {
                            // Page 1 clears old rows and adds a NewsItem("-1") marker row. With 10
                            // items it goes in at index 2, giving 11 rows. With 3 or fewer it is
                            // appended, for example at index 3 after 3 items.
                            if (curPage == 1) {
                                multiAdap.clear();
                                if (pageData.size() > 3) {
                                    pageData.add(2, new NewsItem("-1"));
                                } else {
                                    pageData.add(new NewsItem("-1"));
                                }
                            }
                            multiAdap.addAll(pageData);
                            multiAdap.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), getResources().getString(R.string.parse_data_error), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

}
