/*
 * Shows a channel's videos or live streams as a paged pull-to-refresh list. onCreate reads the
 * channel bean ("EXTRA") and a type string ("EXTRA_TYPE"), and onCreateView builds the view once
 * and then reuses it. Each time onCreateView runs, page 1 is reloaded. getData requests page
 * curPage of 10 items: page 1 replaces the rows, later pages append, and a failed request rolls
 * curPage back. Tapping a row opens LivePlayActivity or VideoPlayActivity with request code 106;
 * for type "sp" the result updates that row's like and comment counts through
 * VideoAdap.updateNewsItem.
 */
package com.lornelor.dxxw.m_news;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.FormatUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.NewsTitleBean;
import com.lornelor.dxxw.model.mybeans.NewsBean;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.personview.AlerDialog;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.widgets.pulltorefresh.RefreshBase;
import com.lornelor.dxxw.widgets.pulltorefresh.RefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class NewsVideoFrag extends Fragment {

    /**
     * 1-based page number sent as pageNo. Pull-down resets it to 1 and pull-up increments it
     * before the request. Both failure paths decrement it again when it is above 1, so a failed
     * pull-up from page 2 to 3 leaves it at 2.
     */
    int curPage=1;

    RefreshListView refreshListView;
    ListView listView;
    private VideoAdap videoAdap;
    /**
     * Channel bean whose channelId is sent with every request.
     */
    NewsTitleBean.ResultBean extra;
    /**
     * "sp" selects the video row layout and gray divider; any other value selects the live row
     * layout and white divider.
     */
    private String extraType;
    private Activity activity;

    /**
     * zongview is the cached root view, kept across view recreation so the list and its adapter
     * survive.
     */
    View zongview,footview;
    TextView foot_dibu;
    RelativeLayout error_layout;
    Button button_shuaxin;
    FormatUtils formatUtils;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        formatUtils=new FormatUtils();
        Bundle bundle = getArguments();
        // getArguments() must be non-null here, and "EXTRA" must hold the channel bean, because
        // getData dereferences extra.
        extra = bundle.getParcelable("EXTRA");
        extraType=bundle.getString("EXTRA_TYPE");

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a second onCreateView the cached root may still be attached to its old container, so
        // it is detached first; a view with a parent cannot be added to a new one.
        if (zongview!=null){
            ViewGroup parent = (ViewGroup) zongview.getParent();
            if (parent!=null){
                parent.removeView(zongview);
            }
        }else {
            zongview = inflater.inflate(R.layout.frag_refreshlist, null);
            activity = getActivity();

            refreshListView = (RefreshListView) zongview.findViewById(R.id.pullrefreshList);
            // BOTH enables pull-down (reload page 1) and pull-up (next page).
            refreshListView.setMode(RefreshBase.Mode.BOTH);
            refreshListView.setScrollingWhileRefreshingEnabled(false);
            refreshListView.setOnRefreshListener(new RefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(RefreshBase<ListView> refreshView) {
                    curPage=1;
                    getData();
                }
                @Override
                public void onPullUpToRefresh(RefreshBase<ListView> refreshView) {
                    curPage++;
                    getData();
                }
            });

            listView = (ListView) zongview.findViewById(R.id.listview);

            if(extraType.equals("sp")){
                listView.setDivider(getResources().getDrawable(R.drawable.divider_themeback_gray));
                // Divider height is 10 dp converted to pixels, e.g. density 3.0 gives 30 px.
                listView.setDividerHeight((int) (10 * MyApp.myApp.density));
            }else {
                listView.setDivider(new ColorDrawable(getResources().getColor(R.color.white)));
                listView.setDividerHeight((int) (10 * MyApp.myApp.density));
            }
            footview = inflater.inflate(R.layout.foot_loadcomplete, listView,false);
            foot_dibu = (TextView) footview.findViewById(R.id.text);
            foot_dibu.setVisibility(View.GONE);

            error_layout=(RelativeLayout)zongview.findViewById(R.id.error_layout);
            button_shuaxin=(Button)zongview.findViewById(R.id.freshbtn);
            // The retry button re-requests the current curPage without resetting it.
            button_shuaxin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getData();
                }
            });

            videoAdap = new VideoAdap();
            listView.setAdapter(videoAdap);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Network type -1 only shows a toast, 1 opens the player directly, 2 or 3 asks
                    // for confirmation first, and any other value does nothing.
                    int type=EncryptData.GetNetype(getActivity());
                    if(type==-1){
                        Toast.makeText(getActivity(),"网络未连接",Toast.LENGTH_SHORT).show();
                    }else if(type==1){
                        Intent intent=null;
                        // ListView positions include header rows, so subtracting the header count
                        // gives the adapter index; taps on headers give a negative index and are
                        // ignored.
                        int position2=position-listView.getHeaderViewsCount();
                        if(position2>=0){
                            final NewsItem item = videoAdap.getItem(position2);//header
                            // Items carrying a non-empty extension field list go to the live
                            // player, all others to the video player.
                            if (item.getExtFieldsList()!=null&&!item.getExtFieldsList().isEmpty()){
                                intent=new Intent(getActivity(), LivePlayActivity.class);
                            }else {
                                intent=new Intent(getActivity(), VideoPlayActivity.class);
                            }
                            intent.putExtra("EXTRA",item);
                            // Request code 106 is what onActivityResult checks before updating the
                            // row.
                            startActivityForResult(intent,106);
                        }
                    }else if(type==2||type==3){
                        // After the user confirms, the same routing as the direct case runs inside
                        // the dialog callback; position is final so the callback can capture it.
                        new AlerDialog(activity, "播放会消耗手机流量，是否允许播放",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent=null;
                                int headerSize=listView.getHeaderViewsCount();
                                int position2=position-headerSize;
                                if(position2>=0){
                                    final NewsItem item = videoAdap.getItem(position2);//header
                                    if (item.getExtFieldsList()!=null&&!item.getExtFieldsList().isEmpty()){
                                        intent=new Intent(getActivity(), LivePlayActivity.class);
                                    }else {
                                        intent=new Intent(getActivity(), VideoPlayActivity.class);
                                    }

                                    intent.putExtra("EXTRA",item);
                                    startActivityForResult(intent,106);
                                }
                            }
                        }).show();
                    }
                }
            });


        }
        // Runs on every onCreateView, including when the cached view is reused, so returning to
        // the fragment always reloads from page 1.
        curPage=1;
        getData();

        return zongview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the "sp" layout tags rows with their positions, which updateNewsItem needs to find
        // the visible row.
        if (extraType.equals("sp")){
            if (requestCode==106 && data!=null){
                    NewsItem parcelableExtra = data.getParcelableExtra("EXTRA");
                    if (parcelableExtra!=null) {
                        videoAdap.updateNewsItem(parcelableExtra);
                    }
            }
        }

    }





    private void getData() {
        // Sends the channel id, a tag to exclude, the page number, a fixed page size of 10 and a
        // tenant id as query parameters.
        OkHttpUtils.get().url("https://api.newsapp.example/cms/articles")
                .addParams("channelId", extra.getChannelId())
                .addParams("mustNotTag","焦点")
                .addParams("pageNo", Integer.toString(curPage))
                .addParams("pageSize", Integer.toString(10))
                .addParams("tenantId","DXNews")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The refresh indicator is finished on both the error and success paths so the
                // list can be pulled again.
                refreshListView.onRefreshComplete();
                // A page-1 failure shows the full-screen error layout if it is hidden; any other
                // failure, or a repeat failure while the layout is showing, only toasts.
                if(error_layout.getVisibility()==View.GONE&&curPage==1){
                    error_layout.setVisibility(View.VISIBLE);
                }else {
                    AlertUtils.getsingleton().toast("请检查网络！");
                }
                if(curPage>1){
                    curPage--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.str("结果1",response);
                refreshListView.onRefreshComplete();
                try {
                    NewsBean newsBean = GSON.toObject(response, NewsBean.class);
                    // Code 0 means success. Empty or null content leaves the rows unchanged and
                    // curPage keeps its incremented value.
                    if(newsBean.getCode()==0){
                        List<NewsItem> content = newsBean.getResult().getContent();
                        if(content!=null&&!content.isEmpty()){
                            // Page 1 clears before appending, so a pull-down replaces the list
                            // instead of duplicating it.
                            if(curPage==1){
                                videoAdap.clear();
                            }
                            videoAdap.addAll(content);
                            videoAdap.notifyDataSetChanged();
                        }
                    }
                    // The error layout is hidden after any parse that does not throw, even when
                    // code is non-zero.
                    if (error_layout.getVisibility()==View.VISIBLE){
                        error_layout.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    // A parse failure or missing result is treated like a network error, with the
                    // same page-1 error layout and curPage rollback.
                    if(error_layout.getVisibility()==View.GONE&&curPage==1){
                        error_layout.setVisibility(View.VISIBLE);
                    }
                    if(curPage>1){
                        curPage--;
                    }
                    AlertUtils.getsingleton().toast("数据错误加载异常");
                }


            }
        });
    }


    /**
     * VideoAdap backs the list with an ArrayList and uses one row layout for all rows, fixed at
     * construction from extraType. clear and addAll do not notify, so callers must call
     * notifyDataSetChanged.
     */
    class VideoAdap extends BaseAdapter {
        ArrayList<NewsItem> list=new ArrayList<>();
        /**
         * These fields are scratch values that getView resets for each live row.
         */
        Date startTime=null,endTime=null;
        /**
         * Shared Glide options that cache on disk, show a 16:9 placeholder and decode covers at
         * 720x405.
         */
        RequestOptions screenwidth16x9 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)//设置缓存
                .placeholder(R.drawable.cover_default_screenwidth16x9)
                .override(720, 405);
        LayoutInflater inflater=NewsVideoFrag.this.getLayoutInflater();
        /**
         * These status badge backgrounds are loaded only in live mode; the video layout never uses
         * them.
         */
        Drawable stateInadvance,stateOngoing,stateReplay,stateUnknow;
        int viewType=0;

        public VideoAdap() {
            if ("sp".equals(NewsVideoFrag.this.extraType)){
                viewType=0;
            }else {
                viewType=1;
                stateInadvance=NewsVideoFrag.this.getResources().getDrawable(R.drawable.btn_radius_green);
                stateOngoing=NewsVideoFrag.this.getResources().getDrawable(R.drawable.btn_radius_red);
                stateReplay=NewsVideoFrag.this.getResources().getDrawable(R.drawable.btn_radius_blue);
                stateUnknow=NewsVideoFrag.this.getResources().getDrawable(R.drawable.btn_radius_gray);
            }

        }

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
        public int getViewTypeCount() {
            // Two view types are declared, but getItemViewType returns the same value for every
            // row, so only one recycle pool is ever used.
            return 2;
        }



        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Activity mAcitvity=NewsVideoFrag.this.getActivity();
            // When the activity is gone or finishing, the row is not bound, and no Glide request
            // is started against that activity.
            if(mAcitvity==null||mAcitvity.isFinishing()){
                return convertView;
            }
            NewsItem newsItem = list.get(position);
            String defaultCoverImg = newsItem.getDefaultCoverImg();
            int praiseNumber = newsItem.getPraiseNumber();
            int commentNumber = newsItem.getCommentNumber();
            if(viewType==0){

                VideoHolder videoHolder=null;
                if(convertView==null){
                    convertView = inflater.inflate(R.layout.item_video, null);

                    videoHolder=new VideoHolder(convertView);
                    convertView.setTag(videoHolder);
                }else {
                    videoHolder= (VideoHolder) convertView.getTag();
                }
                // Stores the adapter position under a separate tag key, since the plain tag holds
                // the holder. updateNewsItem matches visible rows by this value.
                convertView.setTag(R.layout.item_video,position);

                //赋值
                if (!TextUtils.isEmpty(newsItem.getArticleOriginLogo())){
                    Glide.with(NewsVideoFrag.this.getActivity())
                            .load(""+newsItem.getArticleOriginLogo())
                            .into(videoHolder.iconimg);
                }else {
                    videoHolder.iconimg.setImageResource(R.drawable.avatar_default);
                }
                videoHolder.nametext.setText(newsItem.getOrigin());
                videoHolder.titletext.setText(newsItem.getTitle());
                Glide.with(NewsVideoFrag.this.getActivity())
                        .load(""+defaultCoverImg)
                        .apply(screenwidth16x9)
                        .into(videoHolder.videoimg);

                // Counts of zero or less show a text label instead of the number.
                if (praiseNumber>0){
                    videoHolder.praisenumtext.setText(""+praiseNumber);
                }else {
                    videoHolder.praisenumtext.setText("点赞");
                }
                if (commentNumber>0){
                    videoHolder.commentnumtext.setText(""+commentNumber);
                }else {
                    videoHolder.commentnumtext.setText("评论");
                }

            }else {
                LiveHolder holder=null;
                if (convertView==null){
                    convertView = inflater.inflate(R.layout.item_live, parent,false);
                    holder=new LiveHolder(convertView);
                    convertView.setTag(holder);
                }else {
                    holder= (LiveHolder) convertView.getTag();
                }
                ArrayList<NewsItem.ExtFieldsListBean> extFieldsList = newsItem.getExtFieldsList();
                String username="--";
                // Reset per row so a previous row's times cannot decide this row's status.
                startTime=null;
                endTime=null;
                if(extFieldsList!=null){
                    // Fields are matched by their label text; if a label repeats, the last value
                    // wins.
                    for (NewsItem.ExtFieldsListBean item : extFieldsList) {
                        String label = item.getLabel();
                        if("开始时间".equals(label)){
                            startTime=formatUtils.parseTimeStr(item.getFieldValue());
                        }else if("结束时间".equals(label)){
                            endTime=formatUtils.parseTimeStr(item.getFieldValue());
                        }else if("直播人".equals(label)){
                            username=item.getFieldValue();
                        }else if("直播流地址".equals(label)){
                            String fieldValue = item.getFieldValue();
                        }
                    }
                }

                String status="未知";
                // A start time in the future means upcoming. A start time reached with an end time
                // reached means ended. A start time reached with no end time or a future end time
                // means live. No start time means unknown. For example, start 10:00, end 11:00,
                // now 10:30 gives live.
                if (startTime!=null){
                    if (startTime.getTime()>System.currentTimeMillis()){
                        status="预告";
                        holder.statustext.setBackground(stateInadvance);
                    }else if(endTime!=null&&endTime.getTime()<=System.currentTimeMillis()){
                        status="已结束";
                        holder.statustext.setBackground(stateReplay);
                    }else {
                        status="直播中";
                        holder.statustext.setBackground(stateOngoing);
                    }
                }else {
                    holder.statustext.setBackground(stateUnknow);
                }
                holder.statustext.setText(status);
                holder.nametext.setText(username);
                // The click count is shown as the viewer count.
                holder.viewertext.setText(Integer.toString(newsItem.getClickNum()));
                holder.titletext.setText(newsItem.getTitle());
                Glide.with(NewsVideoFrag.this.getActivity())
                        .load(""+defaultCoverImg)
                        .apply(screenwidth16x9)
                        .into(holder.videoimg);
            }


            return convertView;
        }
        public void updateNewsItem(NewsItem item){
            // Finds the stored item through NewsItem equality and copies the returned counts into
            // it. It then rewrites only the on-screen row whose position tag matches, instead of
            // rebinding the whole list.
            int i = list.indexOf(item);
            if(i>=0){
                list.get(i).setCommentNumber(item.getCommentNumber());
                list.get(i).setPraiseNumber(item.getPraiseNumber());

                int count = listView.getChildCount();
                // Only attached children are scanned; rows that are off screen pick up the new
                // counts from the list when getView binds them again.
                for (int i1=0;i1<count;i1++){
                    View childAt = listView.getChildAt(i1);
                    Object tag = childAt.getTag(R.layout.item_video);
                    if (tag!=null&&((int)tag)==i){
                        VideoHolder videoHolder= (VideoHolder) childAt.getTag();
                        if (item.getPraiseNumber()>0){
                            videoHolder.praisenumtext.setText(formatUtils.numToHumaniy(item.getPraiseNumber()));
                        }else {
                            videoHolder.praisenumtext.setText("点赞");
                        }
                        if (item.getCommentNumber()>0){
                            videoHolder.commentnumtext.setText(formatUtils.numToHumaniy(item.getCommentNumber()));
                        }else {
                            videoHolder.commentnumtext.setText("评论");
                        }
                    }

                }
            }



        }

        public void clear() {
            list.clear();
        }
        public void addAll(List<NewsItem> newsItemList) {
            list.addAll(newsItemList);
        }
        /**
         * VideoHolder caches the video row's child views so recycled rows skip findViewById.
         */
        class VideoHolder {
            ImageView videoimg,iconimg;
            TextView nametext,titletext,commentnumtext,praisenumtext;
            public VideoHolder(View convertView) {
                videoimg=(ImageView) convertView.findViewById(R.id.videoimg);
                iconimg=(ImageView) convertView.findViewById(R.id.iconimg);
                nametext=(TextView) convertView.findViewById(R.id.nametext);
                praisenumtext=(TextView) convertView.findViewById(R.id.praisenumtext);
                commentnumtext=(TextView) convertView.findViewById(R.id.commentnumtext);
                titletext=(TextView) convertView.findViewById(R.id.titletext);

            }
        }
        /**
         * LiveHolder caches the live row's child views, including the status badge.
         */
        class LiveHolder {
            ImageView videoimg;
            TextView nametext;
            TextView statustext,viewertext,titletext;
            public LiveHolder(View convertView) {
                videoimg=(ImageView) convertView.findViewById(R.id.videoimg);
                nametext=(TextView) convertView.findViewById(R.id.nametext);
                viewertext=(TextView) convertView.findViewById(R.id.viewertext);
                statustext=(TextView) convertView.findViewById(R.id.statustext);
                titletext=(TextView) convertView.findViewById(R.id.titletext);
            }
        }

    }

}
