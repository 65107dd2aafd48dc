/*
 * Feeds a list of news items into a list view, where every row uses the same recommend layout with
 * a cover image, title, source and humanized time. Rows are recycled through a holder kept in the
 * view's default tag. The row's position is stored under a second tag key, and onClick reads it to
 * open the tapped item's detail. Callers fill the list with addAll, which skips items already
 * present, and empty it with clear.
 */
package com.lornelor.dxxw.m_news;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.GlideConfigs;
import com.lornelor.dxxw.m_share.utils.FormatUtils;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.personview.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class SingleLayoutNewsAdapter extends NewsAdapter implements View.OnClickListener{
    public ArrayList<NewsItem> list = new ArrayList<>();
    LayoutInflater inflater;
    FormatUtils formatUtils = new FormatUtils();
    Activity activity;

    public SingleLayoutNewsAdapter(Activity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsItem item = list.get(position);
        String style = item.getArticleShowStyle();
        String url = item.getDefaultCoverImg();
        String title = item.getTitle();
        String time = formatUtils.timeStrToHumanity(item.getPublishDate());
        String originstr = item.getOrigin();
        ImgRightHolder holder;
        // A row is inflated and given a new holder only when no recycled view is offered;
        // otherwise the holder cached in the tag is reused.
        if (convertView==null){
            convertView = inflater.inflate(R.layout.item_newsdetail_recommend,parent,false);
            holder = new ImgRightHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ImgRightHolder) convertView.getTag();
        }
        // The empty-string concatenation passes a null cover URL to Glide as the text "null".
        Glide.with(activity).load(""+url).apply(GlideConfigs.pic4x3).into(holder.img);
        // Only the style string "8" shows the video mark; any other value, null included, hides it
        // but keeps its space.
        if ("8".equals(style)) {
            holder.videomark.setVisibility(View.VISIBLE);
        }else {
            holder.videomark.setVisibility(View.INVISIBLE);
        }
        // Recycled rows keep their earlier title size, so the size is reset whenever it doesn't
        // match the app's normal text size.
        if (!MyApp.myApp.textSizeStyle.equalTextNormal_17(holder.titletext.getTextSize())){
            holder.titletext.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_17());
        }
        holder.titletext.setText(title);
        holder.origintext.setText(originstr);
        holder.timetext.setText(time);
        // The default tag already holds the holder, so the position goes under the layout id as
        // the key.
        convertView.setTag(R.layout.item_newsdetail_recommend,position);
        return convertView;
    }
    public void clear() {
        list.clear();
    }
    /**
     * Null or empty input is ignored, and an empty list takes the items as given, duplicates
     * included. Otherwise an item is appended only if list.contains finds no equal one, so [A,B]
     * plus [B,C] becomes [A,B,C].
     */
    public void addAll(List<NewsItem> resultNews) {
        if (resultNews ==null || resultNews.isEmpty()){
            return;
        }
        if (list.isEmpty()){
             list.addAll(resultNews);
        }else {
            int newnews = resultNews.size();
            for (int i=0;i<newnews;i++){
                 NewsItem item = resultNews.get(i);
                 if (!list.contains(item)){
                     list.add(item);
                 }
            }
        }
    }

    @Override
    public void onClick(View v) {
       // Reads the position saved by getView; the cast unboxes it, so a view without that tag
       // throws here.
       int position = (int) v.getTag(R.layout.item_newsdetail_recommend);
       NewsItem item = list.get(position);
       if (item!=null){
           item.jumpIntoDetail(activity);
       }
    }

    public class ImgRightHolder extends BaseHolder{
        RoundAngleImageView img;  ImageView videomark;
        public ImgRightHolder(View v) {
            super(v);
            img = (RoundAngleImageView) v.findViewById(R.id.img);
            videomark = (ImageView) v.findViewById(R.id.videomark);
        }
    }

    public class VideoImgHolder extends BaseHolder{
        ImageView videoimg;
        public VideoImgHolder(View v) {
            super(v);
            videoimg = (ImageView) v.findViewById(R.id.videoimg);
        }
    }

    public class BaseHolder {
        TextView origintext, titletext,  timetext;

        public BaseHolder(View v) {
            // Every holder makes the adapter the click listener for its whole row.
            v.setOnClickListener(SingleLayoutNewsAdapter.this);
            titletext = (TextView) v.findViewById(R.id.titletext);
            origintext = (TextView) v.findViewById(R.id.origintext);
            timetext = (TextView) v.findViewById(R.id.timetext);
        }
    }
}
