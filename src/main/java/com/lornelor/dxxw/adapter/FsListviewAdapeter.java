/*
 * Binds each entry of list to a fslistview_layout row holding an avatar and a name, inflating a
 * row only when the ListView offers none to recycle and keeping its two views in a ViewHolder tag.
 * Every call rebinds both views, so a recycled row never shows an earlier user's avatar or name.
 */
package com.lornelor.dxxw.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.GzBean;

import java.util.List;

/**
 * Fans list: each fan's avatar and name.
 */
public class FsListviewAdapeter extends BaseAdapter {
    List<GzBean.ResultBean.ListBean> list;

    public FsListviewAdapeter(List<GzBean.ResultBean.ListBean> list) {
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
        // View.inflate is given no parent, so the row is created detached and the ListView
        // attaches it itself.
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.fslistview_layout, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        GzBean.ResultBean.ListBean bean = list.get(i);
        // A missing avatar shows the default one instead of requesting an empty URL.
        if (bean.getUserIcon() == null || "".equals(bean.getUserIcon())) {
            viewHolder.icon.setImageResource(R.drawable.avatar_default);
        } else {
            Glide.with(viewHolder.icon).load(bean.getUserIcon()).into(viewHolder.icon);
        }
        // The "" prefix turns the value into text, so a null user name shows as the word null
        // instead of throwing.
        viewHolder.name.setText("" + bean.getUserName());
        return view;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.image_icon);
            name = (TextView) view.findViewById(R.id.text_name);
        }
    }
}
