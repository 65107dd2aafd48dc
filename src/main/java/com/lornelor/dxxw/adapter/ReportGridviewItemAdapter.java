/*
 * Shows each video entry's data URL as a center-cropped picture in a grid cell.
 * SharePreferenceU.initPrefers runs with the parent's context on every getView call, before
 * binding.
 */
package com.lornelor.dxxw.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.bean.DisclosureBean;
import com.lornelor.dxxw.m_news.NewsAdapter;
import com.lornelor.dxxw.m_share.GlideConfigs;
import com.lornelor.dxxw.pysh.SharePreferenceU;

import java.util.List;

public class ReportGridviewItemAdapter extends NewsAdapter {
    List<DisclosureBean.VideoUrlBean>list;
    public ReportGridviewItemAdapter(List<DisclosureBean.VideoUrlBean> list) {
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Cloned from GlideConfigs.pic4x3 so that the center crop does not change the shared options.
     */
    RequestOptions  centerCrop= GlideConfigs.pic4x3.clone().centerCrop();
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SharePreferenceU.initPrefers(parent.getContext());
        ViewHolder holder;
        View convertView1;
        if(convertView==null){
            holder= new ViewHolder();
            convertView1= View.inflate(parent.getContext(), R.layout.report_headitem_layout,null);
            convertView1.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
            convertView1=convertView;
        }
        // The logo view is found again on each call, and Glide replaces any earlier request on a
        // recycled cell's image.
        holder.logo=convertView1.findViewById(R.id.logo);
        Glide.with(parent.getContext()).load( list.get(position).getDataUrl()).apply(centerCrop).into(holder.logo);
        return convertView1;
    }
    class ViewHolder{
        ImageView logo;
    }
}
