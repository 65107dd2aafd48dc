/*
 * Renders live-video news items as a cover image, origin, title, a collapsible summary, and a
 * status label. The xiala arrow toggles the summary. The status comes from the item's extension
 * fields, whose start and end times are compared with the clock at bind time, so a label only
 * changes when its row is rebound. The share icon builds a parameter map for a lazily created
 * ShareSDKUtils, which then shows its share popup.
 */
package com.lornelor.dxxw.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.GlideConfigs;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.FormatUtils;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.personview.ShareSDKUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LiveVideoAdapter extends BaseAdapter {
    List<NewsItem> list;

    /**
     * Scratch values for the row being bound; getView resets both before parsing so one row's
     * times never leak into the next.
     */
    Date startTime = null;
    Date endTime = null;

    FormatUtils formatUtils = new FormatUtils();
    private ShareSDKUtils shareSDKUtils;


    public LiveVideoAdapter(Activity activity, List<NewsItem> list) {
        this.list = list;
        this.activity = activity;
    }

    private Activity activity;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);

    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(viewGroup.getContext(), R.layout.livevideo_item_layout, null);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();

        }
        viewHolder.item_image = (ImageView) view.findViewById(R.id.item_image);

        viewHolder.item_title = (TextView) view.findViewById(R.id.item_title);

        viewHolder.item_laiyuan_02 = (TextView) view.findViewById(R.id.item_laiyuan_02);
        viewHolder.item_context = (TextView) view.findViewById(R.id.item_context);
        viewHolder.item_type = (TextView) view.findViewById(R.id.item_type);


        viewHolder.xiala = (ImageView) view.findViewById(R.id.xiala);
        viewHolder.ic_share = (ImageView) view.findViewById(R.id.ic_share);

        final NewsItem item = list.get(position);
        Glide.with(activity).load(item.getDefaultCoverImg()).apply(GlideConfigs.picscreenwidth).into(viewHolder.item_image);
        // A final copy of the holder lets the click listener reach this row's summary view.
        final ViewHolder finalViewHolder = viewHolder;
        // Each bind collapses the summary and resets the arrow, since a recycled view may have
        // been left expanded.
        viewHolder.item_title.setVisibility(View.GONE);
        viewHolder.xiala.setRotation(0f);
        viewHolder.xiala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between two states: summary hidden with the arrow at 0°, or summary shown
                // with the arrow turned 180°.
                if (finalViewHolder.item_title.getVisibility() == View.GONE) {
                    finalViewHolder.item_title.setVisibility(View.VISIBLE);
                    view.setRotation(180f);
                } else {
                    finalViewHolder.item_title.setVisibility(View.GONE);
                    view.setRotation(0f);
                }

            }
        });
        viewHolder.ic_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list when the click happens, using the position captured at bind time.
                showShare(list.get(position));
            }
        });

        viewHolder.item_title.setText(item.getSummary());
        viewHolder.item_laiyuan_02.setText(item.getOrigin());
        viewHolder.item_context.setText(item.getTitle());

        //状态：开始时间晚于当前时间为预告，结束时间不晚于当前时间为回看，其余为直播中
        startTime = null;
        endTime = null;
        ArrayList<NewsItem.ExtFieldsListBean> extFieldsList = item.getExtFieldsList();
        if (extFieldsList != null) {
            // Fields are matched by their label text; if a label repeats, the later value
            // overwrites the earlier one.
            for (NewsItem.ExtFieldsListBean extFields : extFieldsList) {
                String label = extFields.getLabel();
                if ("开始时间".equals(label)) {
                    String timeStr = extFields.getFieldValue();
                    startTime = formatUtils.parseTimeStr(timeStr);
                } else if ("结束时间".equals(label)) {
                    String timeStr = extFields.getFieldValue();
                    endTime = formatUtils.parseTimeStr(timeStr);
                } else if ("直播人".equals(label)) {
                    extFields.getFieldValue();
                } else if ("直播流地址".equals(label)) {
                    extFields.getFieldValue();
                }
            }
        }
        // Without a start time the label is "未知". A future start gives "预告". A past start with an
        // end at or before now gives "回看". A past start with no end, or an end still ahead, gives
        // "直播中".
        String typeStr = "未知";
        if (startTime != null) {
            long currentTimeMillis = System.currentTimeMillis();
            if (startTime.getTime() > currentTimeMillis) {

                typeStr = "预告";
            } else if (endTime != null && endTime.getTime() <= currentTimeMillis) {
                typeStr = "回看";
            } else {
                typeStr = "直播中";
            }
        } else {
            typeStr = "未知";
        }
        viewHolder.item_type.setText(typeStr);

        // All three sizes are reset together, but only item_context's size is checked to decide
        // whether any of them has changed.
        if (!MyApp.myApp.textSizeStyle.equalTextNormal_16(viewHolder.item_context.getTextSize())) {
            viewHolder.item_context.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_16());
            viewHolder.item_title.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_14());
            viewHolder.item_laiyuan_02.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_12());
        }
        return view;
    }

    /**
     * Without a share URL it shows a toast and stops. Otherwise the share image is the first cover
     * image, else the first attachment, else null, and the title and origin become the share title
     * and text.
     */
    private void showShare(NewsItem item) {
        String shareUrl = item.getShareUrl();// 分享路径
        if (shareUrl == null) {
            AlertUtils.getsingleton().toast("此视频不可分享");
            return;
        }
        // Created on the first share and reused for later ones.
        if (shareSDKUtils == null) {
            shareSDKUtils = new ShareSDKUtils(activity);
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("share_url", shareUrl);

        hashMap.put("share_title", item.getTitle());
        hashMap.put("share_context", item.getOrigin());
        ArrayList<NewsItem.CoverImagesListBean> coverImagesList = item.getCoverImagesList();
        ArrayList<NewsItem.ArticleAttachmentsListBean> articleAttachmentsList = item.getArticleAttachmentsList();
        String imageUrl = null;
        if (coverImagesList != null && !coverImagesList.isEmpty()) {
            imageUrl = coverImagesList.get(0).getUrl();
        } else if (articleAttachmentsList != null && !articleAttachmentsList.isEmpty()) {
            imageUrl = articleAttachmentsList.get(0).getUrl();
        }
        hashMap.put("share_imageurl", imageUrl);
        shareSDKUtils.setHashMap(hashMap);
        shareSDKUtils.showPop();
    }

    class ViewHolder {
        ImageView item_image;
        TextView item_title;
        TextView item_laiyuan_02;
        TextView item_context;
        TextView item_type;
        ImageView xiala;
        ImageView ic_share;
    }
}
