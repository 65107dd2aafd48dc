/*
 * Shows a paged list of entries loaded by POST requests (ten per page) into a ListView through
 * WzAdapter. The fields curPage and loading are shared by all callers of getDatas: pull-to-refresh
 * resets to page 1, and stopping at the last row advances a page. A page-1 response replaces the
 * list, later pages append to it, and failed or rejected responses step curPage back. Tapping a
 * row opens WzReporterDetailActivity with that row's bean. The root view is cached across
 * onCreateView calls, in the same way as WzFragment.
 */
package com.lornelor.dxxw.m_wz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.NewsTitleBean;
import com.lornelor.dxxw.model.mybeans.WzCommunication;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.widgets.SwipeRefreshContainer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 记者在线
 * */

public class WzReportFrag extends Fragment {

   /**
    * Read from the arguments in onCreate; Bundle.getInt gives 0 when "EXTRA_TYPE" is absent.
    */
   private int extraType;
   ListView listView;
   View zongview,footview;
   SwipeRefreshContainer swiperefreshlayout;
   TextView foot_dibu;
   private WzAdapter wzAdapter;
   private Activity activity;
   RelativeLayout error_layout;
   Button button_shuaxin;
   NewsTitleBean.ResultBean extra;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, otherwise this throws; WzFragment always sets a
        // bundle, even an empty one.
        extraType = getArguments().getInt("EXTRA_TYPE");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A reused view is detached from its old parent, and only the else branch wires up
        // listeners and adapter, so that happens once per view.
        if (zongview != null){
            ViewGroup parent = (ViewGroup) zongview.getParent();
            if (parent!=null){
                parent.removeView(zongview);
            }
        }else {
            zongview = inflater.inflate(R.layout.frag_wzreportlist,null);

        activity = getActivity();
        swiperefreshlayout = (SwipeRefreshContainer) zongview.findViewById(R.id.swiperefreshlayout);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.i("jdksaldfa","刷新。。。");
                // Going back to page 1 makes the response clear the adapter before adding, so a
                // refresh replaces the list instead of extending it.
                curPage = 1;
                getDatas();
            }
        });

        listView = (ListView) zongview.findViewById(R.id.listview);
        listView.setDivider(getResources().getDrawable(R.drawable.divider_themeback_gray));
        // The divider is 1dp converted to pixels; for example, a density of 3.0 gives 3px.
        listView.setDividerHeight((int) (1 * MyApp.myApp.density));
        footview = inflater.inflate(R.layout.foot_loadcomplete,listView,false);
        foot_dibu = (TextView) footview.findViewById(R.id.text);
        foot_dibu.setVisibility(View.GONE);

        error_layout = (RelativeLayout) zongview.findViewById(R.id.error_layout);
        button_shuaxin = (Button) zongview.findViewById(R.id.freshbtn);
        // Retry requests the current curPage again without resetting it.
        button_shuaxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDatas();
            }
        });

        wzAdapter = new WzAdapter(getLayoutInflater());
        listView.setAdapter(wzAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging starts only when scrolling has stopped with the adapter's last row
                // visible and no request in flight. For example, with 10 rows and last visible
                // position 9, page 2 is requested.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && listView.getLastVisiblePosition() == wzAdapter.getCount() - 1 && !loading) {
                    // The page is advanced before the request; the callbacks undo this if the page
                    // turns out empty or the request fails.
                    curPage++;
                    getDatas();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        curPage = 1;
        getDatas();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so they are subtracted to index the
                // adapter's list; a tap on a header gives a negative value and is ignored.
                position =position - listView.getHeaderViewsCount();
                if (position<0){
                    return;
                }
                WzCommunication.ResultBean.ContentBean contentBean = wzAdapter.getItem(position);
                // The reply name is set on the bean before it is sent; the detail screen shows
                // this value as the reply author.
                contentBean.setReplyName("云上河南官方");
                Intent intent = new Intent(getActivity(),WzReporterDetailActivity.class);
                // The bean travels as a Parcelable extra, so ContentBean must be Parcelable for
                // the detail screen's getParcelableExtra to work.
                intent.putExtra("EXTRA",contentBean);
                startActivity(intent);
            }
        });

        }
        // Runs on every onCreateView, including reuse, and retries the current page when the list
        // is still empty and nothing is loading.
        if (wzAdapter.getCount() == 0 && !loading) {
            getDatas();
        }
        return zongview;
    }

    /**
     * 1-based page number sent as pageNo. A failed request on page 1 leaves it at 1.
     */
    int curPage = 1;
    /**
     * True from the start of getDatas until either callback runs; it blocks scroll paging and the
     * empty-list reload while a request is in flight.
     */
    private boolean loading;

    /**
     * Posts tenantId, the 1-based pageNo from curPage and a fixed pageSize of 10; the callbacks
     * then reset loading and the refresh spinner.
     */
    private void getDatas() {
        loading = true;
        OkHttpUtils
                .post()
                .url("http://wz.c1.dxhmt.cn/cmsnewsapp/breakingNews/queryBreakingNews")
                .addParams("tenantId", "DXNews")
                .addParams("pageNo", Integer.toString(curPage))
                .addParams("pageSize", Integer.toString(10))
                .build()
                .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loading = false;
                if (curPage > 1) {
                    curPage--;
                }
                // Stops the pull-to-refresh spinner if this request came from a refresh.
                if (swiperefreshlayout.isRefreshing()){
                    swiperefreshlayout.setRefreshing(false);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("skjdlkfa",curPage+"===="+response);
                loading = false;
                if (swiperefreshlayout.isRefreshing()){
                    swiperefreshlayout.setRefreshing(false);
                }
                try {
                    WzCommunication videolsit = GSON.toObject(response, WzCommunication.class);
                    // Only a parsed body with code 0 counts as success; a null parse result or any
                    // other code steps the page back.
                    if (videolsit!=null&&videolsit.getCode() == 0){
                        // Pages 1 to totalPage are applied; a page past the last one undoes the
                        // page advance.
                        if(curPage<=videolsit.getResult().getTotalPage()){
                            List<WzCommunication.ResultBean.ContentBean> content = videolsit.getResult().getContent();
                            // Page 1 replaces the list; later pages are appended to what is
                            // already there.
                            if (curPage==1){
                                wzAdapter.clear();
                            }
                            wzAdapter.addAll(content);
                            // addAll and clear do not notify the ListView themselves, so the
                            // redraw is triggered here.
                            wzAdapter.notifyDataSetChanged();
                        }else {
                            curPage--;
                        }
                    }
                    else{
                        curPage--;
                    }
                } catch (Exception e) {
                    // A parse error or any exception while applying the page steps the page back,
                    // as a failed response does.
                    curPage--;
                }
            }
        });
    }

    public void toast(String toast){
        Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds the rows in questionlist; callers must call notifyDataSetChanged after addAll or
     * clear.
     */
    class WzAdapter extends BaseAdapter{
        List<WzCommunication.ResultBean.ContentBean> questionlist ;

        LayoutInflater layoutInflater;
        public WzAdapter(LayoutInflater layoutInflater){
            questionlist = new ArrayList<>();
            this.layoutInflater = layoutInflater;
        }

        @Override
        public int getCount() {
            return questionlist.size();
        }

        @Override
        public WzCommunication.ResultBean.ContentBean getItem(int position) {
            return questionlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows through a ViewHolder stored in the view tag. The reply line is set to GONE
         * or VISIBLE each time, because a recycled row keeps its previous visibility.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null){
                convertView = layoutInflater.inflate(R.layout.item_wzcommunication,parent,false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            WzCommunication.ResultBean.ContentBean contentBean = questionlist.get(position);
            holder.nametext.setText(contentBean.getBreakingPeople());
                holder.questiontext.setText(contentBean.getBreakingDescribe());
            holder.timetext.setText(contentBean.getBreakingTime());
            if (TextUtils.isEmpty(contentBean.getRefuseReasons())){
                holder.replaytext.setVisibility(View.GONE);
            }else{
                holder.replaytext.setVisibility(View.VISIBLE);
                // The reply text is taken from refuseReasons and shown after a fixed prefix.
                holder.replaytext.setText("回复："+contentBean.getRefuseReasons());
            }
            return convertView;
        }

        public void addAll( List<WzCommunication.ResultBean.ContentBean> newlist){
            questionlist.addAll(newlist);
        }

        public void clear(){
            questionlist.clear();
        }

        /**
         * Caches the row's four TextViews so findViewById runs only when a row is first inflated.
         */
        class ViewHolder{
            TextView nametext,questiontext,timetext,replaytext;

            public ViewHolder(View convertView) {
                nametext = (TextView) convertView.findViewById(R.id.nametext);
                questiontext = (TextView) convertView.findViewById(R.id.questiontext);
                timetext = (TextView) convertView.findViewById(R.id.timetext);
                replaytext = (TextView) convertView.findViewById(R.id.replytext);
            }
        }
    }
}
