/*
 * Shows radio channels, each with a name, a description and a picture that Glide loads from
 * Constant.Main_Photo_Url plus the channel's image path. The holder is kept in the tag, but its
 * views are looked up again on every getView call.
 */
package com.lornelor.dxxw.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.Radiobean;

import java.util.List;

public class RadioViewAdapter extends BaseAdapter {

    List<Radiobean> list;

    public RadioViewAdapter(List<Radiobean> list) {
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
        View convertView;
        if (view == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(viewGroup.getContext(), R.layout.radiolistview_layout, null);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            convertView = view;
        }
        viewHolder.radio_imageview = (ImageView) convertView.findViewById(R.id.radio_imageview);
        viewHolder.radio_title = (TextView) convertView.findViewById(R.id.radio_text);
        viewHolder.radio_title_01 = (TextView) convertView.findViewById(R.id.radio_text_01);

        // Appending "" turns a null name or description into the text "null".
        viewHolder.radio_title.setText(list.get(i).getName() + "");
        viewHolder.radio_title_01.setText(list.get(i).getDescription() + "");
        // Glide.with(view) ties the request to the view, and loading into a recycled ImageView
        // replaces its earlier request.
        Glide.with(viewHolder.radio_imageview).load(Constant.Main_Photo_Url+list.get(i).getImage()).into(viewHolder.radio_imageview);
        // Logs the image path prefixed with Constant.feige_main_url.
        Log.e("getView: ", Constant.feige_main_url + list.get(i).getImage());
        return convertView;
    }

    class ViewHolder {
        ImageView radio_imageview;
        TextView radio_title;
        TextView radio_title_01;
    }
}
