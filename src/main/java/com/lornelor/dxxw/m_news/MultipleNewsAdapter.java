/*
 * Feeds a ListView of news items, choosing one of several row layouts per item from its show-style
 * string and binding title, source, time and cover images through a holder cached on each row
 * view. getItemViewType maps the item to a type, and getView inflates or reuses the view for that
 * type and loads its images with Glide. getView then fills the title, source and time fields that
 * every news holder shares. Recommended-account rows return early and instead host a horizontal
 * RecyclerView driven by one shared RecommendAdap. Callers fill the data through clear and addAll,
 * and row taps find their item through a position tag stored on the view at bind time, so the list
 * must be refreshed after the data changes.
 */
package com.lornelor.dxxw.m_news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_news.publicorigins.OriginPageActivity;
import com.lornelor.dxxw.m_news.publicorigins.PublicOriginsActivity;
import com.lornelor.dxxw.m_share.GlideConfigs;
import com.lornelor.dxxw.m_share.GzUtils;
import com.lornelor.dxxw.m_share.utils.FormatUtils;
import com.lornelor.dxxw.m_share.utils.TextImgSpan;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.model.mybeans.Origins;
import com.lornelor.dxxw.personview.RoundAngleImageView;
import com.lornelor.dxxw.widgets.GzLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description: 一个listview ，item 加载不同样式
 */
public class MultipleNewsAdapter extends NewsAdapter implements View.OnClickListener {
    /**
     * Show-style value that marks an item as the recommended-accounts row; getItemViewType maps it
     * to TYPE_ORIGINS_RECOMEND, and that row ignores the item's own title, images and source.
     */
    public static final String NEWS_TYPE_RECOMMEND_ORIGINS = "-1";

    /**
     * Backing data for every row; its positions are the ones ListView passes in and the ones
     * stored as click tags, so after changing it the list view must be refreshed before taps
     * resolve to the right item.
     */
    public ArrayList<NewsItem> list = new ArrayList<NewsItem>();

    /**
     * View-type ids returned by getItemViewType; ListView needs distinct values from 0 to
     * TYPE_COUNT - 1 so that a recycled convertView always comes from a row of the same type and
     * its tag casts to the matching holder class.
     */
    final int TYPE_ONLY_TEXT = 0; // 没有图片
    final int TYPE_ONLY_ONE_IMG = 1;
    final int TYPE_ONLY_IMGS = 2; //多张图片展示为宫格
    final int TYPE_1_IMG_RIGHT = 3; //一张图片 居右
    final int TYPE_1_IMG_CENTER = 4; //一张图片 居中
    final int TYPE_3_IMG_CENTER = 5;
    final int TYPE_VIDEO = 6;
    final int TYPE_ORIGINS_RECOMEND=7;  //推荐都一个媒体账号组成的集合
    final int TYPE_QUESTION_FOCUS=8;  // 问题关注
    final int TYPE_LIVE=9;
    /**
     * Must stay greater than the largest type id (9, for TYPE_LIVE), because getViewTypeCount
     * returns it and ListView indexes its recycled views by type.
     */
    final int TYPE_COUNT=10;



    /**
     * Used for inflating, as the Glide context and for startActivity; taps on news rows and on
     * recommended accounts all start activities from it.
     */
    Activity activity;
    FormatUtils formatUtils;
    LayoutInflater inflater;
    /**
     * Image spans created once and reused for every row; each is laid over the last three
     * characters of the source text to draw the top-news or question-focus badge in place of the
     * placeholder letters.
     */
    private TextImgSpan topimgspan, quesfocusspan;
    /**
     * Scratch value rebuilt in each bind that draws a badge.
     */
    SpannableString spannableString;

    /**
     * One adapter shared by every recommended-accounts row, so all such rows show the same data;
     * callers reach it through getRecommendAdap to supply accounts.
     */
    RecommendAdap recommendAdap;

    /**
     * Scratch values for a live row, cleared at the start of each live bind so that times parsed
     * for one item never carry into the next.
     */
    Date startTime = null, endTime = null;

    public MultipleNewsAdapter(Activity activity) {
        this.activity = activity;
        formatUtils = new FormatUtils();
        inflater = activity.getLayoutInflater();
        topimgspan = new TextImgSpan(activity, R.drawable.topnews);
        quesfocusspan = new TextImgSpan(activity, R.drawable.questionfocus);
        recommendAdap=new RecommendAdap();
    }

    @Override
    public int getItemViewType(int position) {
        NewsItem newsItem = list.get(position);
        String showStyle = newsItem.getArticleShowStyle();
        switch (showStyle) {
            case "0":
                return TYPE_ONLY_TEXT;
            case "1":
                return TYPE_1_IMG_RIGHT;
            case "2":
                return TYPE_1_IMG_RIGHT;
            case "3":
                return TYPE_ONLY_IMGS;
            case "4":
                return TYPE_1_IMG_CENTER;
            case "5":
                return TYPE_3_IMG_CENTER;
            case "6":
                return TYPE_3_IMG_CENTER;
            case "7":
                return TYPE_1_IMG_RIGHT;
            case "8":
                return TYPE_VIDEO;
            case "9":
                return TYPE_QUESTION_FOCUS;
            case "10":
                return TYPE_LIVE;
            case NEWS_TYPE_RECOMMEND_ORIGINS:
                return TYPE_ORIGINS_RECOMEND;
        }
        if (TextUtils.isEmpty(newsItem.getDefaultCoverImg())) {
            return TYPE_ONLY_TEXT;
        }
        return TYPE_1_IMG_RIGHT;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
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
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    /**
     * Feeds the image grid of a TYPE_ONLY_IMGS row; it is created once per grid and refilled
     * through reset each time the outer row is bound, so a recycled grid shows the new item's
     * images.
     */
    class ImgGridAdap extends BaseAdapter {
        List<NewsItem.CoverImagesListBean> coverImages = new ArrayList<>();


        @Override
        public int getCount() {
            return coverImages.size();
        }

        @Override
        public Object getItem(int position) {
            return coverImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) { //获取复用view 避免重新创建 holder 和重新加载图片 图片加载框在holder里面
                convertView = inflater.inflate(R.layout.item_img_gridcolumn3, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String strurl = coverImages.get(position).getUrl();

            // Skips the load when the activity is finishing, so no image load is started for an
            // activity that is going away.
            if (activity != null && !activity.isFinishing()) {
                Glide.with(activity).load(strurl).apply(GlideConfigs.pic4x3).into(holder.imageView);
            }
            return convertView;
        }

        class Holder {
            ImageView imageView;

            public Holder(View view) {
                imageView = view.findViewById(R.id.img);
            }
        }

        /**
         * Replaces the cover list; a null or empty input leaves the grid with zero cells rather
         * than keeping the previous item's images.
         */
        public void reset(ArrayList<NewsItem.CoverImagesListBean> list) {
            coverImages.clear();
            if (list == null || list.isEmpty()) {
                return;
            }
            coverImages.addAll(list);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        NewsItem newsItem = list.get(position);
        final ArrayList<NewsItem.CoverImagesListBean> coverImageList = newsItem.getCoverImagesList();
        String img = newsItem.getDefaultCoverImg();
        String iconurl = newsItem.getArticleOriginLogo();
        String title = newsItem.getTitle(), context = newsItem.getContent();
        // Stays null until a case assigns it; every type getItemViewType can return sets it except
        // TYPE_ORIGINS_RECOMEND, and that case returns before the tail uses it.
        BaseHolder baseHolder = null;
        View v = null;

        switch (type) {
            case TYPE_ONLY_TEXT:
                if (convertView == null) {
                    v = inflater.inflate(R.layout.multi_news_onlytext, parent, false);
                    baseHolder = new BaseHolder(v);
                    v.setTag(baseHolder);
                } else {
                    v = convertView;
                    baseHolder = (BaseHolder) v.getTag();
                }
                break;
            // Styles 1, 2 and 7, and unknown styles that have a cover, land here; the cover goes
            // into the right-hand image with the 16:9 options.
            case TYPE_1_IMG_RIGHT:
                if (convertView == null) {
                    v = inflater.inflate(R.layout.multi_news_1imgright, parent, false);
                    baseHolder = new ImgRightHolder(v);
                    v.setTag(baseHolder);
                } else {
                    v = convertView;
                    baseHolder = (ImgRightHolder) v.getTag();
                }
                Glide.with(activity).load("" + img).apply(GlideConfigs.pic16x9).into(((ImgRightHolder) baseHolder).img);
                break;
            case TYPE_ONLY_ONE_IMG:
                if (convertView == null) {
                    v = inflater.inflate(R.layout.multi_news_only1img, parent, false);
                    baseHolder = new OnlyOneImgHolder(v);
                    v.setTag(baseHolder);
                } else {
                    v = convertView;
                    baseHolder = (OnlyOneImgHolder) v.getTag();
                }
                ImageView imgview = ((OnlyOneImgHolder) baseHolder).img;
                Glide.with(activity).load("" + img).apply(GlideConfigs.picscreenwidth).into(imgview);
                break;
            case TYPE_ONLY_IMGS:
                if (convertView == null) {
                    v = inflater.inflate(R.layout.multi_news_onlyimgs, parent, false);
                    baseHolder = new OnlyImgsHolder(v);
                    v.setTag(baseHolder);
                } else {
                    v = convertView;
                    baseHolder = (OnlyImgsHolder) v.getTag();
                }

                OnlyImgsHolder onlyImgsHolder = (OnlyImgsHolder) baseHolder;
                ImgGridAdap adap =(ImgGridAdap)onlyImgsHolder.gridView.getAdapter(); // 每次都重新绑定一个adap
                // A reused grid keeps its ImgGridAdap, so only the data is reset, and setting the
                // same adapter again makes the GridView rebuild its cells from the new list; a
                // freshly inflated grid gets a new adapter.
                if(adap!=null){
                    adap.reset(coverImageList);
                    onlyImgsHolder.gridView.setAdapter(adap);
                }else{
                    adap = new ImgGridAdap();
                    adap.reset(coverImageList);
                    onlyImgsHolder.gridView.setAdapter(adap);
                }
                break;
            case TYPE_ORIGINS_RECOMEND:
                RecommendHolder recommendHolder;
                if (convertView == null) {
                    v = inflater.inflate(R.layout.multi_news_recommend, parent, false);
                    recommendHolder = new RecommendHolder(v);
                    v.setTag(recommendHolder);
                } else {
                    v = convertView;
                    recommendHolder = (RecommendHolder) v.getTag();
                }
                //设置adapter 包裹
                recommendHolder.recyclerView.setAdapter(recommendAdap);
                // Returns here because this row has no BaseHolder fields and never gets a position
                // tag; its view has no adapter click listener, so taps are handled by the
                // recycler's own items.
                return v;
            case TYPE_1_IMG_CENTER:
                if (convertView == null) {
                    v = inflater.inflate(R.layout.multi_news_1imgcenter, parent, false);
                    baseHolder = new ImgCenterHolder(v);
                    v.setTag(baseHolder);
                } else {
                    v = convertView;
                    baseHolder = (ImgCenterHolder) v.getTag();
                }
                Glide.with(activity).load("" + img).apply(GlideConfigs.picscreenwidth).into(((ImgCenterHolder) baseHolder).img);
                break;
            case TYPE_3_IMG_CENTER:
                if (convertView == null) {
                    v = inflater.inflate(R.layout.multi_news_3imgcenter, parent, false);
                    baseHolder = new ThreeImgHolder(v);
                    v.setTag(baseHolder);
                } else {
                    v = convertView;
                    baseHolder = (ThreeImgHolder) v.getTag();
                }
                ThreeImgHolder threeImgHolder = (ThreeImgHolder) baseHolder;
                // Always fills all three slots so a recycled row never keeps a stale picture. With
                // one cover, slots 2 and 3 get the default 4:3 drawable; with two, only slot 3
                // does; with three or more, the first three covers are used, so five covers show
                // indexes 0, 1 and 2.
                if (coverImageList != null && !coverImageList.isEmpty()) {
                    int size = coverImageList.size();
                    if (size == 1) { //只有一张图片 总共三张 其他两个默认位置变成默认图
                        Glide.with(activity).load("" + coverImageList.get(0).getUrl()).apply(GlideConfigs.pic4x3).into(threeImgHolder.img1);
                        Glide.with(activity).load(R.drawable.cover_default_4x3).apply(GlideConfigs.pic4x3).into(threeImgHolder.img2);
                        Glide.with(activity).load(R.drawable.cover_default_4x3).apply(GlideConfigs.pic4x3).into(threeImgHolder.img3);
                    } else if (size == 2) { // 只有两张图片
                        Glide.with(activity).load("" + coverImageList.get(0).getUrl()).apply(GlideConfigs.pic4x3).into(threeImgHolder.img1);
                        Glide.with(activity).load("" + coverImageList.get(1).getUrl()).apply(GlideConfigs.pic4x3).into(threeImgHolder.img2);
                        Glide.with(activity).load(R.drawable.cover_default_4x3).apply(GlideConfigs.pic4x3).into(threeImgHolder.img3);
                    } else {
                        Glide.with(activity).load("" + coverImageList.get(0).getUrl()).apply(GlideConfigs.pic4x3).into(threeImgHolder.img1);
                        Glide.with(activity).load("" + coverImageList.get(1).getUrl()).apply(GlideConfigs.pic4x3).into(threeImgHolder.img2);
                        Glide.with(activity).load("" + coverImageList.get(2).getUrl()).apply(GlideConfigs.pic4x3).into(threeImgHolder.img3);
                    }
                } else {
                    // A null or empty cover list shows the default drawable in all three slots.
                    Glide.with(activity).load(R.drawable.cover_default_4x3).apply(GlideConfigs.pic4x3).into(threeImgHolder.img1);
                    Glide.with(activity).load(R.drawable.cover_default_4x3).apply(GlideConfigs.pic4x3).into(threeImgHolder.img2);
                    Glide.with(activity).load(R.drawable.cover_default_4x3).apply(GlideConfigs.pic4x3).into(threeImgHolder.img3);
                }
                break;
            case TYPE_VIDEO:
            // Live rows reuse the video layout and holder; they differ only in the center icon and
            // the status text.
            case TYPE_LIVE:
                if (convertView == null) {
                    v = inflater.inflate(R.layout.multi_news_video, parent, false);
                    baseHolder = new VideoImgHolder(v);
                    v.setTag(baseHolder);
                } else {
                    v = convertView;
                    baseHolder = (VideoImgHolder) v.getTag();
                }
                VideoImgHolder videoImgHolder = (VideoImgHolder) baseHolder;
                Glide.with(activity).load("" + img).apply(GlideConfigs.picscreenwidth).into(videoImgHolder.videoimg);
                if (type == TYPE_LIVE) {
                    videoImgHolder.videocenterimg.setImageResource(R.drawable.item_live_icon);
                    videoImgHolder.videocentertext.setVisibility(View.VISIBLE);

                    // The status is derived from the item's extension fields, matched by label;
                    // startTime and endTime are reset first because they are adapter fields shared
                    // by every live row.
                    startTime = null;
                    endTime = null;
                    ArrayList<NewsItem.ExtFieldsListBean> extlist = newsItem.getExtFieldsList();
                    if (extlist != null) {
                        for (NewsItem.ExtFieldsListBean bean : extlist) {
                            String label = bean.getLabel();
                            if ("开始时间".equals(label)) {
                                String value = bean.getFieldValue();
                                startTime = formatUtils.parseTimeStr(value);
                            } else if ("结束时间".equals(label)) {
                                String value = bean.getFieldValue();
                                endTime = formatUtils.parseTimeStr(value);
                            } else if ("直播人".equals(label)) {
                                String value = bean.getFieldValue();
                            } else if ("直播流地址".equals(label)) {
                                String value = bean.getFieldValue();
                            }
                        }
                    }
                    // The status depends on startTime. A start after now gives the preview text;
                    // otherwise an end at or before now gives the replay text; otherwise,
                    // including when no end time was parsed, the row reads as live. For example,
                    // start 10:00, end 11:00 and now 10:30 give the live text. With no start time
                    // the text stays empty but visible.
                    String str="";
                    if(startTime!=null){
                        if(startTime.getTime()>System.currentTimeMillis()){
                            str="预告";
                        }else if(endTime!=null&&endTime.getTime()<=System.currentTimeMillis()){
                            str="回看";
                        }else{
                            str="直播中";
                        }
                    }
                    videoImgHolder.videocentertext.setText(str);
                } else {
                    videoImgHolder.videocentertext.setVisibility(View.GONE);
                    videoImgHolder.videocenterimg.setImageResource(R.drawable.item_video_icon);
                }
                break;
            case TYPE_QUESTION_FOCUS:
                // Uses the same right-image layout and holder as TYPE_1_IMG_RIGHT but a separate
                // view type; the difference is the focus badge and the hidden time line set in the
                // tail.
                if (convertView == null) {
                    v = inflater.inflate(R.layout.multi_news_1imgright, parent, false);
                    baseHolder = new ImgRightHolder(v);
                    v.setTag(baseHolder);
                } else {
                    v = convertView;
                    baseHolder = (ImgRightHolder) v.getTag();
                }
                Glide.with(activity).load("" + img).apply(GlideConfigs.pic16x9).into(((ImgRightHolder) baseHolder).img);
                break;
        }
        // Applies the app-wide title size, comparing first so the size is only set when it differs
        // from the current one.
        if(!MyApp.myApp.textSizeStyle.equalTextNormal_17(baseHolder.titletext.getTextSize())) {
            baseHolder.titletext.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_17());
        }
        baseHolder.titletext.setText(title);


        // A null or empty source becomes the empty string so the badge suffix can be appended to
        // it.
        String origin = newsItem.getOrigin();
        if (TextUtils.isEmpty(origin)) {
            origin = "";
        }
        String istopnews = newsItem.getTopFlag();
        // An item counts as top news when its flag is "true" in any letter case or equals "1";
        // Boolean.valueOf returns false for null, so an item with no flag falls through.
        if (Boolean.valueOf(istopnews) || "1".equals(istopnews)) {
            baseHolder.timetext.setVisibility(View.GONE);
            baseHolder.commentimg.setVisibility(View.GONE);
            if (baseHolder.seperateline != null) {
                baseHolder.seperateline.setVisibility(View.GONE);
            }
            // The three letters after the space are placeholders that the top-news image span
            // covers. Source "Daily" becomes "Daily top", length 9, so start is 6 and the span
            // covers indexes 6 to 9; an empty source gives " top" with start 1. The time, comment
            // icon and separator are hidden on badge rows.
            origin += " top";
            spannableString = new SpannableString(origin);
            int start = origin.length() - 3;
            spannableString.setSpan(topimgspan, start, start + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            baseHolder.origintext.setText(spannableString);

        } else if (type == TYPE_QUESTION_FOCUS) {
            // Question-focus rows hide the same elements and draw the focus badge in the same way
            // over the appended "foc" letters.
            baseHolder.timetext.setVisibility(View.GONE);
            baseHolder.commentimg.setVisibility(View.GONE);
            if (baseHolder.seperateline != null) {
                baseHolder.seperateline.setVisibility(View.GONE);
            }
            origin += " foc";
            spannableString = new SpannableString(origin);
            int start = origin.length() - 3;
            spannableString.setSpan(quesfocusspan, start, start + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            baseHolder.origintext.setText(spannableString);
        } else {
            // Other rows restore the time, comment icon and separator, which a recycled top-news
            // row of the same type may have hidden, and show the plain source and a readable
            // publish time.
            baseHolder.timetext.setVisibility(View.VISIBLE);
            baseHolder.commentimg.setVisibility(View.VISIBLE);
            if (baseHolder.seperateline != null) {
                baseHolder.seperateline.setVisibility(View.VISIBLE);
            }
            baseHolder.origintext.setText(origin);
            baseHolder.timetext.setText(formatUtils.timeStrToHumanity(newsItem.getPublishDate()));
        }

        // Stores the row's position under a resource-id key so onClick can find the item; it is
        // refreshed on every bind because recycled views move to new positions.
        v.setTag(R.layout.multi_news_onlytext, position);
        return v;
    }


    /**
     * Fields common to every news row. The constructor also makes the adapter the click listener
     * for the whole row, which is why onClick relies on the position tag set in getView. Not every
     * layout has a separator, so the separator is null-checked before use.
     */
    public class BaseHolder {
        TextView titletext, origintext, timetext;
        View seperateline;
        View commentimg;

        public BaseHolder(View view) {
            view.setOnClickListener(MultipleNewsAdapter.this);
            titletext = view.findViewById(R.id.titletext);
            origintext = view.findViewById(R.id.origintext);
            timetext = view.findViewById(R.id.timetext);
            commentimg = view.findViewById(R.id.commentimg);
            seperateline = view.findViewById(R.id.seperateline);
        }
    }


    public class OnlyOneImgHolder extends BaseHolder {
        ImageView img;


        public OnlyOneImgHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
        }
    }

    public class OnlyImgsHolder extends BaseHolder {
        GridView gridView;

        public OnlyImgsHolder(View view) {
            super(view);
            gridView = view.findViewById(R.id.gridview);
        }
    }

    public class ImgCenterHolder extends BaseHolder {
        RoundAngleImageView img;
        TextView decriptext;

        public ImgCenterHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            decriptext = view.findViewById(R.id.descriptext);
        }
    }

    public class ThreeImgHolder extends BaseHolder {
        RoundAngleImageView img1, img2, img3;

        public ThreeImgHolder(View view) {
            super(view);
            img1 = view.findViewById(R.id.img1);
            img2 = view.findViewById(R.id.img2);
            img3 = view.findViewById(R.id.img3);
        }
    }

    public class ImgRightHolder extends BaseHolder {
        RoundAngleImageView img;

        public ImgRightHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
        }
    }

    public class VideoImgHolder extends BaseHolder {
        ImageView videoimg, videocenterimg;
        TextView videocentertext;

        public VideoImgHolder(View view) {
            super(view);
            videoimg = view.findViewById(R.id.videoimg);
            videocenterimg = view.findViewById(R.id.videocenterimg);
            videocentertext = view.findViewById(R.id.videocentertext);
        }
    }
    /**
     * Holds the horizontal recommended-accounts strip. Its layout manager, spacing and "more" link
     * are set up once, when the row view is created, so a recycled row does not gather extra
     * decorations.
     */
    public class RecommendHolder{
        RecyclerView recyclerView;
        /**
         * The value is 21 dp in pixels, truncated: 63 px at density 3.0 and 31 px at density 1.5.
         */
        int mSpace=(int)(MyApp.myApp.density*21); //向右设置item的偏移量
        private View moretext; //更多

        public RecommendHolder(View view) {
            recyclerView = view.findViewById(R.id.recyclerview);
            //横向列表 每个item右侧留出偏移量
            recyclerView.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Only the right edge gets space, so the last item also has a gap after it.
                    outRect.right = mSpace;
                }
            });

            moretext=view.findViewById(R.id.moretext);
            //跳转到全部
            moretext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.startActivity(new Intent(activity,PublicOriginsActivity.class));
                }
            });
        }
    }
    /**
     * Empties the data without notifying; the caller must refresh the list view before it next
     * draws.
     */
    public void clear() {
        list.clear();
    }

    /**
     * Appends items, skipping ones already present as judged by NewsItem.equals. The first batch
     * into an empty list is added whole without that check, so duplicates inside it stay. Each
     * later item costs a linear contains scan: 20 new items against 200 held means up to 4000
     * comparisons. Null or empty input is ignored.
     */
    public void addAll(List<NewsItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (this.list.isEmpty()) {
            this.list.addAll(list);
        } else {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                NewsItem item = list.get(i);
                if (!this.list.contains(item)) {
                    this.list.add(item);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int tag = (int) v.getTag(R.layout.multi_news_onlytext);
        NewsItem item = list.get(tag);
        item.jumpIntoDetail(activity);
    }

    /**
     * Exposes the shared recommend adapter so callers can load accounts into it; every recommend
     * row displays that same data.
     */
    public RecommendAdap getRecommendAdap() {
        return recommendAdap;
    }

    /**
     * Binds recommended accounts into the horizontal strip and handles two kinds of tap: the
     * follow control changes following through GzUtils, and the whole item opens the account's
     * page. Positions are stored as view tags at bind time and read back in onClick.
     */
    class RecommendAdap extends RecyclerView.Adapter<RecommendAdap.RecommendItemHolder> implements View.OnClickListener {
        List<Origins.ResultBean> recommendOrigins = new ArrayList<>();

        public RecommendAdap() {
        }

        @NonNull
        @Override
        public RecommendItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.item_recommend_origins, parent, false);
            return new RecommendItemHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RecommendItemHolder holder, int position) {
            // Two tags under different keys: the item view's tag serves page opening and the
            // follow control's tag serves following, since each view receives its own clicks.
            holder.itemView.setTag(R.layout.item_recommend_origins, position);
            holder.gzlayout.setTag(R.id.gzlayout, position);
            Origins.ResultBean bean = recommendOrigins.get(position);
            holder.gzlayout.setGzState(bean.isFollowFlag(),false);
            Glide.with(holder.iconimg).load(bean.getDictDetailRemark()).apply(GlideConfigs.pic4x3).into(holder.iconimg);
        }

        /**
         * Replaces the account list but does not notify; the recycler shows the new data only
         * after notifyDataSetChanged is called or the strip is rebound. A null list throws from
         * addAll after the old entries have been cleared.
         */
        public void setDataSource(List<Origins.ResultBean> list) {
            recommendOrigins.clear();
            recommendOrigins.addAll(list);
        }

        @Override
        public int getItemCount() {
            return recommendOrigins.size();
        }

        class RecommendItemHolder extends RecyclerView.ViewHolder {
            ImageView iconimg;
            GzLayout gzlayout;

            public RecommendItemHolder(@NonNull View itemView) {
                super(itemView);
                // Both the item view and its follow control use this adapter as listener, and
                // onClick tells them apart by view id.
                itemView.setOnClickListener(RecommendAdap.this);
                iconimg = itemView.findViewById(R.id.iconimg);
                gzlayout = itemView.findViewById(R.id.gzlayout);
                gzlayout.setOnClickListener(RecommendAdap.this); //关注账号
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Follow taps pass the account's name, icon and value to GzUtils.solveGz. When the
            // callback reports true, the bean's follow flag is flipped and the whole strip is
            // rebound, so every recommend row sharing this adapter shows the new state.
            if (id == R.id.gzlayout) {
                int index = (int) v.getTag(R.id.gzlayout);
                Origins.ResultBean originsBean = recommendOrigins.get(index);
                GzUtils.solveGz(activity, (GzLayout) v, originsBean.getDictDetailName(), originsBean.getDictDetailRemark(),originsBean.getDictDetailValue(), new GzUtils.ResultCallBack() {
                    @Override
                    public void onResult(boolean isFollow) {
                        if (isFollow) {
                            originsBean.setFollowFlag(!originsBean.isFollowFlag());
                            recommendAdap.notifyDataSetChanged();
                        }
                    }
                });
            } else if(id == R.id.root) {
                // Item taps are handled only when the item view's id is R.id.root; they open the
                // account page with the bean under the "EXTRA" key.
                int index = (int) v.getTag(R.layout.item_recommend_origins);
                Origins.ResultBean originsBean = recommendOrigins.get(index);
                activity.startActivity(new Intent(activity, OriginPageActivity.class).putExtra("EXTRA", originsBean));
            }

        }
    }

}
