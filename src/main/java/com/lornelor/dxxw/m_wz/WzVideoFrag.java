/*
 * Shows a paged list of video items from one channel, ten per request, each with cover, title and
 * date. curPage is the page to request: pull-down and the retry button reset it to 1, and pull-up
 * increments it. getData rolls it back when a later page fails or comes back empty, so the next
 * pull-up asks for the same page again. Page 1 replaces the list and later pages append to it. The
 * inflated view is kept across onCreateView calls, so the list and the loaded items survive the
 * fragment's view being rebuilt.
 */
package com.lornelor.dxxw.m_wz;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.mybeans.NewsBean;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.widgets.pulltorefresh.RefreshBase;
import com.lornelor.dxxw.widgets.pulltorefresh.RefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * A public-affairs programme (百姓问政, 对话民生): the programme's videos from the channel whose id is
 * the String argument "EXTRA", ten a page, pull down to refresh and up for more. A tap opens the
 * video in WzVideoDetailActivity.
 */
public class WzVideoFrag extends Fragment {

    /**
     * Read once in onCreate and sent as channelId with every page request.
     */
    private String channelId;
    /**
     * Root view cached on first inflation and returned again on later onCreateView calls.
     */
    private View view;
    private RefreshListView refreshListView;
    private ListView listView;
    private RelativeLayout error_layout;
    private VideoAdap videoAdap;
    /**
     * One-based number of the page most recently requested; see the rollbacks in getData.
     */
    private int curPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelId = getArguments().getString("EXTRA");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is detached from its old container
        // before being returned; adding it while still attached would throw IllegalStateException.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.frag_refreshlist, null);
            view.findViewById(R.id.coverview).setVisibility(View.GONE);
            refreshListView = (RefreshListView) view.findViewById(R.id.pullrefreshList);
            // BOTH enables pull-down for refresh and pull-up for the next page.
            refreshListView.setMode(RefreshBase.Mode.BOTH);
            refreshListView.setOnRefreshListener(new RefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(RefreshBase<ListView> refreshView) {
                    curPage = 1;
                    getData();
                }

                @Override
                public void onPullUpToRefresh(RefreshBase<ListView> refreshView) {
                    // Incremented before the request is sent; the failure and empty-page paths in
                    // getData undo it.
                    curPage++;
                    getData();
                }
            });
            listView = refreshListView.getRefreshableView();
            videoAdap = new VideoAdap();
            listView.setAdapter(videoAdap);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // ListView positions count header views, so their count is subtracted; with
                    // one header, a tap at position 3 opens item 2. Taps on headers or footers
                    // fall outside the range and are ignored.
                    position = position - listView.getHeaderViewsCount();
                    if (position < 0 || position >= videoAdap.getCount()) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), WzVideoDetailActivity.class);
                    // The whole NewsItem goes under "EXTRA", the key the detail screen reads it
                    // from.
                    intent.putExtra("EXTRA", videoAdap.getItem(position));
                    startActivity(intent);
                }
            });

            error_layout = (RelativeLayout) view.findViewById(R.id.error_layout);
            // Hidden until a first-page load fails; the retry button hides it again and reloads
            // page 1.
            error_layout.setVisibility(View.GONE);
            Button freshbtn = (Button) view.findViewById(R.id.freshbtn);
            freshbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    error_layout.setVisibility(View.GONE);
                    curPage = 1;
                    getData();
                }
            });
            // The first load happens only when the view is first built, not when the cached view
            // is reused.
            curPage = 1;
            getData();
        }
        return view;
    }

    private void getData() {
        OkHttpUtils.get().url("https://api.newsapp.example/cms/articles")
                .addParams("channelId", channelId)
                .addParams("pageNo", Integer.toString(curPage))
                .addParams("pageSize", Integer.toString(10))
                .addParams("tenantId", "DXNews")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Stops the refresh spinner on failure as well as on success.
                refreshListView.onRefreshComplete();
                // A failed next page is asked for again on the next pull-up.
                if (curPage > 1) {
                    curPage--;
                    AlertUtils.getsingleton().toast("请检查网络！");
                } else {
                    error_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("WzVideoFrag", response);
                refreshListView.onRefreshComplete();
                // Any answer from the server hides the error layout, even one whose code is not 0.
                error_layout.setVisibility(View.GONE);
                try {
                    NewsBean newsBean = GSON.toObject(response, NewsBean.class);
                    if (newsBean.getCode() == 0) {
                        List<NewsItem> content = newsBean.getResult().getContent();
                        // Page 1 clears the list even when it comes back empty, so the list then
                        // ends up empty.
                        if (curPage == 1) {
                            videoAdap.clear();
                        }
                        if (content == null || content.isEmpty()) {
                            // For example, if page 4 is empty, curPage goes back to 3 and a "load
                            // complete" toast shows; the next pull-up asks for page 4 again.
                            if (curPage > 1) {
                                curPage--;
                                AlertUtils.getsingleton().toast(getString(R.string.loadcomplete));
                            }
                        } else {
                            videoAdap.addAll(content);
                        }
                        // Called after clear as well, so an empty page 1 shows as an empty list.
                        videoAdap.notifyDataSetChanged();
                    } else if (curPage > 1) {
                        curPage--;
                    }
                } catch (Exception e) {
                    // Any exception, including a missing result body, rolls the page back and
                    // shows a data-error toast.
                    if (curPage > 1) {
                        curPage--;
                    }
                    AlertUtils.getsingleton().toast("数据错误加载异常");
                }
            }
        });
    }

    /**
     * Backs the ListView with its own item list. clear and addAll do not notify the view; getData
     * calls notifyDataSetChanged after changing the list.
     */
    class VideoAdap extends BaseAdapter {
        ArrayList<NewsItem> list = new ArrayList<>();
        RequestOptions options = new RequestOptions().placeholder(R.drawable.cover_default_screenwidth16x9);

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public NewsItem getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are recycled: a holder is made only for a new row and is reused through the
            // view tag afterwards.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_wzvideo, parent, false);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            NewsItem newsItem = list.get(position);
            holder.titletext.setText(newsItem.getTitle());
            holder.timetext.setText(newsItem.getPublishDate());
            // Glide is tied to the fragment's lifecycle, and the 16:9 placeholder shows until the
            // cover loads.
            Glide.with(WzVideoFrag.this).load(newsItem.getDefaultCoverImg()).apply(options).into(holder.videoimg);
            return convertView;
        }

        public void clear() {
            list.clear();
        }

        public void addAll(List<NewsItem> items) {
            list.addAll(items);
        }

        class Holder {
            ImageView videoimg;
            TextView titletext, timetext;

            Holder(View v) {
                videoimg = (ImageView) v.findViewById(R.id.videoimg);
                titletext = (TextView) v.findViewById(R.id.titletext);
                timetext = (TextView) v.findViewById(R.id.timetext);
            }
        }
    }
}
