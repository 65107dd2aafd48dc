package com.lornelor.dxxw.m_video;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lornelor.dxxw.GlobalConfigChangeInterface;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.ViewPagerBean;
import com.lornelor.dxxw.model.mybeans.NewsBean;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.myvideoview.NiceVideoPlayer;
import com.lornelor.dxxw.myvideoview.VideoAdapter;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.widgets.pulltorefresh.RefreshBase;
import com.lornelor.dxxw.widgets.pulltorefresh.RefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import okhttp3.Call;

/**
 * Short-video page of the video tab: the short-video channel's articles, 10 per request, each row
 * an inline player (VideoAdapter). Pull down reloads page 1, pull up loads the next page. Any
 * inline video stops when the page leaves the screen: another page of the video tab, another
 * bottom tab of HomeActivity (its ViewPagerBean post), or a paused activity.
 */
public class ShortVideoFragment extends Fragment implements GlobalConfigChangeInterface {

    /**
     * The short-video channel of cms/articles.
     */
    private static final String SHORT_VIDEO_CHANNEL_ID = "1163778911130226688";

    private View view;
    private RefreshListView refreshListView;
    private View error_layout;
    private ListView listView;
    /**
     * Next page to request; starts at 1, reset to 1 by pull-down, advanced after a page is merged.
     */
    private int pages = 1;
    private ArrayList<NewsItem> itembeanlist = new ArrayList<>();
    private VideoAdapter videoAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across view recreation; it is detached from its old parent first.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.frag_refreshlist, null);
        EventBus.getDefault().register(this);
        initview();
        pages = 1;
        okhttplistview();
        return view;
    }

    private void initview() {
        error_layout = view.findViewById(R.id.error_layout);
        view.findViewById(R.id.freshbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                error_layout.setVisibility(View.INVISIBLE);
                pages = 1;
                okhttplistview();
            }
        });

        refreshListView = (RefreshListView) view.findViewById(R.id.pullrefreshList);
        refreshListView.setDividerDrawable(null);
        refreshListView.getRefreshableView().setDivider(null);
        refreshListView.setMode(RefreshBase.Mode.BOTH);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new RefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(RefreshBase refreshView) {
                pages = 1;
                okhttplistview();
            }

            @Override
            public void onPullUpToRefresh(RefreshBase refreshView) {
                okhttplistview();
            }
        });

        listView = refreshListView.getRefreshableView();
        videoAdapter = new VideoAdapter(getActivity(), itembeanlist);
        listView.setAdapter(videoAdapter);
    }

    private void okhttplistview() {
        OkHttpUtils.get().url("https://api.example/cms/articles")
                .addParams("channelId", SHORT_VIDEO_CHANNEL_ID)
                .addParams("mustNotTag", "焦点")
                .addParams("pageNo", Integer.toString(pages))
                .addParams("pageSize", Integer.toString(10))
                .addParams("tenantId", "DXNews")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The error layout only covers an empty list; with rows shown they stay usable.
                if (itembeanlist.isEmpty()) {
                    error_layout.setVisibility(View.VISIBLE);
                }
                refreshListView.onRefreshComplete();
                LogUtils.e("ShortVideoFragment", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                error_layout.setVisibility(View.INVISIBLE);
                refreshListView.onRefreshComplete();
                try {
                    NewsBean bean = GSON.toObject(response, NewsBean.class);
                    ArrayList<NewsItem> itembeans = bean.getResult().getContent();
                    if (pages == 1) {
                        // A reload stops the inline video before its row is rebound.
                        NiceVideoPlayer.releaseCurrent();
                        itembeanlist.clear();
                    }
                    if (itembeans != null) {
                        for (NewsItem newsItem : itembeans) {
                            if (!itembeanlist.contains(newsItem)) {
                                itembeanlist.add(newsItem);
                            }
                        }
                    }
                    videoAdapter.notifyDataSetChanged();
                    pages++;
                } catch (Exception e) {
                    if (itembeanlist.isEmpty()) {
                        error_layout.setVisibility(View.VISIBLE);
                    }
                    LogUtils.e("ShortVideoFragment", e.toString());
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager hides this page: its inline video stops.
        if (!isVisibleToUser) {
            NiceVideoPlayer.releaseCurrent();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NiceVideoPlayer.releaseCurrent();
    }

    @Subscribe
    public void getViewPager(ViewPagerBean viewPagerBean) {
        // HomeActivity shows another bottom tab than the video tab (page 1): its inline video stops.
        if (viewPagerBean.getPostion() != 1) {
            NiceVideoPlayer.releaseCurrent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTextSizeChanged() {
        // VideoAdapter applies the current text sizes when rows are bound again.
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNetReconnect() {

    }

    @Override
    public void onLocation(String myLocation) {

    }
}
