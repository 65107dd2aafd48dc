/*
 * Shows a list of posts for one live item, fetched in pages of 10 from a live-comment search
 * request. refresh first asks for a single record to learn the total and stores the last page
 * number in bottomPage. It then replaces the list with that page and, when the page held fewer
 * than 10 entries, appends the page before it. Each time the list goes idle at its end, load
 * fetches bottomPage, appends it and lowers bottomPage by one. pendingPageRequests counts page
 * fetches in flight, and load does not start while it is above 0.
 */
package com.lornelor.dxxw.m_news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.GlideConfigs;
import com.lornelor.dxxw.m_share.GzUtils;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.FormatUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.mybeans.LivePlayHostShow;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.personview.RoundAngleImageView;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.widgets.GzLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LivePlayHostShowFrag extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and reused on later onCreateView calls.
     */
    private View view;
    private GzLayout gzlayout;
    private TextView origintext;
    private TextView timetext;

    private NewsItem newsItem;
    private SwipeRefreshLayout swipe_layout;
    private ListView listview;
    private HostInfoAdapter hostInfoAdapter;
    /**
     * Id of the first item in the latest refresh response.
     */
    String idGreater ="0";
    /**
     * Next page number to load. Pages are fetched from the highest number downward, and a value
     * below 1 means none are left.
     */
    private int bottomPage=1;
    /**
     * Incremented before each page fetch and decremented in both of its callbacks, whether it
     * succeeds or fails.
     */
    private int pendingPageRequests=0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view is detached from its old parent before reuse, because a View can have
        // only one parent. Nothing is refetched on this path.
        if(view!=null){
            ViewGroup vg = (ViewGroup) view.getParent();
            if (vg != null) {
                vg.removeView(view);
            }
            return view;
        }
        // The NewsItem that LivePlayActivity stored under EXTRA.
        newsItem = getArguments().getParcelable("EXTRA");
        view = inflater.inflate(R.layout.frag_liveplayhostshow, null);
        origintext = (TextView) view.findViewById(R.id.origintext);
        timetext = (TextView)view.findViewById(R.id.timetext);
        gzlayout = (GzLayout)view.findViewById(R.id.gzlayout);
        gzlayout.setOnClickListener(this);
        origintext.setText(newsItem.getOrigin());
        timetext.setText(newsItem.getPublishDate());

        swipe_layout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });


        listview = (ListView) view.findViewById(R.id.listview);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 停止滚动且已到达底部时加载更多
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listview.getLastVisiblePosition() == listview.getAdapter().getCount() - 1) {
                    // bottomPage 0 means the lowest page has been loaded, so a toast is shown
                    // instead of a request.
                    if(bottomPage>=1) {
                        load();
                    }else{
                        AlertUtils.getsingleton().toast("无更多数据");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        hostInfoAdapter = new HostInfoAdapter();
        listview.setAdapter(hostInfoAdapter);

        // Initial fetch. Swipe-to-refresh runs the same routine.
        refresh();
        return view;
    }


    /**
     * Three chained requests: a one-item probe for the total, the last page, and sometimes the
     * page before it. Only the last two count in pendingPageRequests.
     */
    private void refresh(){
        OkHttpUtils
                .get()
                .url("https://comments.example/cms/searchlivecomment")

                .addParams("tenantId", "DXNews")
                .addParams("articleId", newsItem.getId())
                .addParams("idGreater", "0")
                .addParams("pageNo", "1")
                .addParams("pageSize", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("obtainmessinit",e.toString());
                        swipe_layout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.str("obtainmessinit",response);
                        swipe_layout.setRefreshing(false);
                        LivePlayHostShow livePlayHostShow = GSON.toObject(response,LivePlayHostShow.class);
                        if(livePlayHostShow.getCode()==0 ){
                            LivePlayHostShow.Result result = livePlayHostShow.getResult();
                            List<LivePlayHostShow.Content> newcomments = result.getContent();
                            // An empty probe returns before bottomPage is computed, so bottomPage
                            // keeps its previous value.
                            if(newcomments == null || newcomments.isEmpty()){
                                swipe_layout.setRefreshing(false);
                                return;
                            }

                            idGreater = newcomments.get(0).getId();
                            int totalNum = result.getTotal();
                            // bottomPage becomes total / 10 rounded up: a total of 23 gives 3 and
                            // a total of 20 gives 2, so the next request asks for the last page of
                            // 10.
                            if(totalNum%10>0){
                                bottomPage = (totalNum/10)+1;
                            }else{
                                bottomPage = (totalNum/10) ;
                            }

                            pendingPageRequests++;
                            OkHttpUtils
                                    .get()
                                    .url("https://comments.example/cms/searchlivecomment")

                                    .addParams("tenantId", "DXNews")
                                    .addParams("articleId", newsItem.getId())
                                    .addParams("idGreater", "0")
                                    .addParams("pageNo", String.valueOf(bottomPage))
                                    .addParams("pageSize", "10")
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            pendingPageRequests--;
                                            LogUtils.e("错误",e.toString());
                                            swipe_layout.setRefreshing(false);
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            pendingPageRequests--;
                                            LogUtils.str("获取结果",response);
                                            swipe_layout.setRefreshing(false);
                                            LivePlayHostShow livePlayHostShow = GSON.toObject(response,LivePlayHostShow.class);
                                            LivePlayHostShow.Result result = livePlayHostShow.getResult();
                                            if(livePlayHostShow.getCode()==0 ){

                                                List<LivePlayHostShow.Content> newcomments = result.getContent();
                                                if(newcomments == null || newcomments.isEmpty()){
                                                }else{

                                                    idGreater = newcomments.get(0).getId();
                                                    // The last page replaces whatever the list held, so
                                                    // refresh fully resets the list. bottomPage then
                                                    // points at the page before it.
                                                    hostInfoAdapter.clear();
                                                    hostInfoAdapter.addAll(newcomments);
                                                    hostInfoAdapter.notifyDataSetChanged();

                                                    bottomPage  = bottomPage -1;
                                                }


                                                // Top-up: when result.getContentSize() is between 1
                                                // and 9 and bottomPage is still at least 1, that
                                                // earlier page is fetched and appended. For a total
                                                // of 23, page 3 brings 3 items and bottomPage
                                                // becomes 2, then page 2 is appended and bottomPage
                                                // becomes 1.
                                                if(!(bottomPage >=1  && result.getContentSize()>0 && result.getContentSize()<10)){
                                                }else {
                                                    pendingPageRequests++;
                                                    OkHttpUtils
                                                            .get()
                                                            .url("https://comments.example/cms/searchlivecomment")

                                                            .addParams("tenantId", "DXNews")
                                                            .addParams("articleId", newsItem.getId())
                                                            .addParams("idGreater", "0")
                                                            .addParams("pageNo", String.valueOf(bottomPage))
                                                            .addParams("pageSize", "10")
                                                            .build()
                                                            .execute(new StringCallback() {
                                                                @Override
                                                                public void onError(Call call, Exception e, int id) {
                                                                    pendingPageRequests--;
                                                                    LogUtils.e("错误", e.toString());
                                                                }

                                                                @Override
                                                                public void onResponse(String response, int id) {
                                                                    pendingPageRequests--;
                                                                    LogUtils.str("获取结果", response);
                                                                    LivePlayHostShow livePlayHostShow = GSON.toObject(response, LivePlayHostShow.class);
                                                                    LivePlayHostShow.Result result = livePlayHostShow.getResult();
                                                                    if (livePlayHostShow.getCode() == 0) {
                                                                        List<LivePlayHostShow.Content> newcomments = result.getContent();
                                                                        if (newcomments == null || newcomments.isEmpty()) {
                                                                        } else {
                                                                           // Appended after the last page's entries, and
                                                                           // bottomPage moves down only when items arrived.
                                                                           hostInfoAdapter.addAll(newcomments);
                                                                           hostInfoAdapter.notifyDataSetChanged();
                                                                            bottomPage  = bottomPage -1;
                                                                        }

                                                                    }

                                                                }
                                                            });
                                                }



                                            }

                                        }
                                    });

                        }else{
                            swipe_layout.setRefreshing(false);
                        }


                    }
                });
    }

    private void load(){
        // Returns while any page fetch is pending, so repeated scrolls to the end do not request
        // the same bottomPage twice.
        if(pendingPageRequests>0){
            return;
        }
        pendingPageRequests++;
        OkHttpUtils
                .get()
                .url("https://comments.example/cms/searchlivecomment")

                .addParams("tenantId", "DXNews")
                .addParams("articleId", newsItem.getId())
                .addParams("idGreater", "0")
                .addParams("pageNo", String.valueOf(bottomPage))
                .addParams("pageSize", Integer.toString(10))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        pendingPageRequests--;
                        LogUtils.e("错误",e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        pendingPageRequests--;
                        LogUtils.str("获取结果",response);
                        LivePlayHostShow livePlayHostShow = GSON.toObject(response,LivePlayHostShow.class);
                        if(livePlayHostShow.getCode()==0 ){
                            LivePlayHostShow.Result result = livePlayHostShow.getResult();
                            List<LivePlayHostShow.Content> newcomments = result.getContent();
                            if(newcomments == null || newcomments.isEmpty()){
                                return;
                            }
                            // Only a non-empty page lowers bottomPage. An empty or failed response
                            // leaves it, so the next scroll to the end retries the same page.
                            bottomPage = bottomPage -1;
                            hostInfoAdapter.addAll(newcomments);
                            hostInfoAdapter.notifyDataSetChanged();

                        }

                    }
                });

    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.gzlayout){
            GzUtils.solveGz(getActivity(),gzlayout,newsItem.getOrigin(),newsItem.getArticleOriginLogo(),null);
        }
    }

    /**
     * Keeps rows in an in-memory ArrayList. Callers change it through the helpers below and then
     * call notifyDataSetChanged.
     */
    class HostInfoAdapter extends BaseAdapter {
        ArrayList<LivePlayHostShow.Content> list =
                new ArrayList<>();

        FormatUtils formatUtils = new FormatUtils();

        public HostInfoAdapter() {
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Standard holder pattern: a row is inflated only when none is recycled, and its child
            // views are looked up once and stored in the tag.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_liveplayhostshow, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }

            LivePlayHostShow.Content content = list.get(position);
            // Items without a picture hide the image, so a recycled row does not keep showing an
            // earlier picture.
            if(TextUtils.isEmpty(content.getPicUrl())){
                viewHolder.image.setVisibility(View.GONE);
            }else{
                viewHolder.image.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(content.getPicUrl()).apply(GlideConfigs.picscreenwidth).into(viewHolder.image);
            }

            String stamp = formatUtils.yearMinutesFormat(content.getPublishTime());
            // Formatted publish time, then four spaces, then the user.
            viewHolder.stampText.setText(stamp+"    " + content.getUser());


            if(TextUtils.isEmpty(content.getContent())){
                viewHolder.titletext.setVisibility(View.GONE);
            }else{
                viewHolder.titletext.setVisibility(View.VISIBLE);
                viewHolder.titletext.setText(content.getContent());
            }
            return convertView;
        }


        /**
         * The int argument is overwritten by the loop. Each new item not already present (by
         * equals) is inserted at index 0, so adding [a, b] to [c] gives [b, a, c]. A null list
         * does nothing.
         */
        public void addAllDeduplication(int i,List<LivePlayHostShow.Content> newcomments) {
            if(newcomments == null){
                return;
            }
            int size = newcomments.size();
            for(i = 0 ; i < size ; i++){
                LivePlayHostShow.Content content = newcomments.get(i);
                if(list.contains(content)){
                    continue;
                }
                list.add(0,content);
            }
        }
        /**
         * Inserts at index i, which must be between 0 and the current size.
         */
        public void addAll(int i,List<LivePlayHostShow.Content> newcomments) {
            list.addAll(i,newcomments);
        }
        public void addAll(List<LivePlayHostShow.Content> newcomments) {
            list.addAll(newcomments);
        }

        public void remove(int position) {
            list.remove(position);
        }
        public void clear(){
            list.clear();
        }


        /**
         * Caches the three child views of one row.
         */
        class ViewHolder {
            RoundAngleImageView image;
            TextView stampText;
            TextView titletext;

            public ViewHolder(View view) {
                image = (RoundAngleImageView) view.findViewById(R.id.image);
                stampText = (TextView) view.findViewById(R.id.stamptext);
                titletext = (TextView) view.findViewById(R.id.titletext);
            }
        }

    }

}
