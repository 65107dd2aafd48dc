/*
 * Shows LiveBean entries as remark text, a title, and a logo loaded by Glide. An empty logo string
 * falls back to default_01. The image view remembers the logo value it last showed, so rebinding a
 * row to the same logo skips a new Glide request.
 */
package com.lornelor.dxxw.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.LiveBean;

import java.util.List;

public class LiveVideoListViewAdapter extends BaseAdapter {

    List<LiveBean.DataBean> list;
    int pager = 1;

    public LiveVideoListViewAdapter(List<LiveBean.DataBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(viewGroup.getContext(), R.layout.live_videolistview_layout, null);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Views are looked up again on each bind; the holder only spares the tag lookup.
        viewHolder.imageview_01 = (ImageView) view.findViewById(R.id.image_logo);
        viewHolder.textview_01 = (TextView) view.findViewById(R.id.text_zubo);
        viewHolder.textview_02 = (TextView) view.findViewById(R.id.text_title);

        viewHolder.textview_01.setText("" + list.get(i).getLive_remark());
        viewHolder.textview_02.setText("" + list.get(i).getLive_title());
        // The image view keeps the logo URL it last showed (under its id: Glide holds the plain
        // tag), so a recycled row with the same logo skips reloading.
        if (!list.get(i).getLogo().equals(viewHolder.imageview_01.getTag(R.id.image_logo))) {
            // For an empty logo, any Glide request still in flight is cleared first so a late load
            // cannot overwrite the placeholder.
            if ("".equals(list.get(i).getLogo())) {
                Glide.with(viewHolder.imageview_01).clear(viewHolder.imageview_01);
                viewHolder.imageview_01.setImageResource(R.drawable.default_01);
            } else {
                Glide.with(viewHolder.imageview_01).load(list.get(i).getLogo()).into(viewHolder.imageview_01);
            }
            // The value is recorded even when it is empty, so a later empty logo on the same view
            // skips both the clear and the placeholder.
            viewHolder.imageview_01.setTag(R.id.image_logo, list.get(i).getLogo());
        }
        return view;
    }

    class ViewHolder {
        ImageView imageview_01;
        TextView textview_01;
        TextView textview_02;
    }
}
