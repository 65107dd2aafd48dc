/*
 * Shows report entries as rows with a thumbnail, a title and the breaking time. The thumbnail
 * comes from the first video entry: its video picture is preferred, and its data URL is the
 * fallback.
 */
package com.lornelor.dxxw.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.bean.DisclosureBean;
import com.lornelor.dxxw.m_news.NewsAdapter;
import com.lornelor.dxxw.m_share.GlideConfigs;

import java.util.ArrayList;
import java.util.List;

public class ReportListviewAdapter extends NewsAdapter {
    List<DisclosureBean>list;
    public ReportListviewAdapter(List<DisclosureBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }
    /**
     * Cloned so that centerCrop does not change the shared GlideConfigs.pic4x3 options.
     */
    RequestOptions  centerCrop= GlideConfigs.pic4x3.clone().centerCrop();
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View convertView1;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView1= View.inflate(parent.getContext(), R.layout.reportlist_item_layout,null);
            convertView1.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
            convertView1=convertView;
        }
        viewHolder.report_image=convertView1.findViewById(R.id.report_image);
        viewHolder.report_title=convertView1.findViewById(R.id.report_title);
        viewHolder.report_time=convertView1.findViewById(R.id.report_time);

        ArrayList<DisclosureBean.VideoUrlBean> videoUrl = list.get(position).getVideoUrl();
        // Rows without video entries have their image cleared, because otherwise a recycled row
        // would keep the previous entry's thumbnail.
        if(videoUrl!=null&&!videoUrl.isEmpty()){
            DisclosureBean.VideoUrlBean videoUrlBean = videoUrl.get(0);
            // TextUtils.isEmpty treats both null and "" as missing, so either one falls back to
            // the data URL.
            if(TextUtils.isEmpty(videoUrlBean.getVideoPicture())){
                Glide.with(parent.getContext()).load(videoUrlBean.getDataUrl()).apply(centerCrop).into(viewHolder.report_image);
            }else {
                Glide.with(parent.getContext()).load(videoUrlBean.getVideoPicture()).apply(centerCrop).into(viewHolder.report_image);
            }
        }else {
            Glide.with(parent.getContext()).clear(viewHolder.report_image);
        }

        viewHolder.report_title.setText(list.get(position).getBreakingName());
        // The time text is shown as it arrives, unlike the two-line form in ProcameraItemAdapter.
        viewHolder.report_time.setText(list.get(position).getBreakingTime());

        return convertView1;
    }

    /**
     * getItem returns null and getItemId returns 0 for every position, so an entry cannot be
     * fetched through this adapter.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder{
        ImageView report_image;
        TextView report_title,report_time;
    }
}
