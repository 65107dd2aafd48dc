/*
 * Binds albums to zhuanji_item_layout rows: the cover through Glide or a default drawable, then
 * name, description and an episode count. The list is typed with a wildcard so a list of any
 * XWBean.ListBean subtype can be passed in, which is what lets ZJTJAdapter reuse this binding. The
 * list is only read, never added to.
 */
package com.lornelor.dxxw.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.XWBean;

import java.util.List;

/**
 * Album list of a category: cover, name, description and episode count of each album.
 */
public class XWFragmentAdapter extends BaseAdapter {
    List<? extends XWBean.ListBean> list;

    public XWFragmentAdapter(List<? extends XWBean.ListBean> list) {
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
        // A fresh row gets its holder once; recycled rows reuse it, so every field below is
        // rewritten on each bind.
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.zhuanji_item_layout, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        XWBean.ListBean bean = list.get(i);
        // An empty cover shows the default album image, as the album screen does.
        if (bean.getIcon_url() == null || "".equals(bean.getIcon_url())) {
            viewHolder.image.setImageResource(R.drawable.zjdef);
        } else {
            Glide.with(viewHolder.image).load(bean.getIcon_url()).into(viewHolder.image);
        }
        viewHolder.name.setText("" + bean.getName());
        viewHolder.description.setText("" + bean.getDescription());
        // The count is wrapped as 共N集, so a total of 12 reads 共12集; whatever getTotal returns is
        // inserted by string concatenation.
        viewHolder.total.setText("共" + bean.getTotal() + "集");
        return view;
    }

    class ViewHolder {
        ImageView image;
        TextView name, description, total;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image_logo);
            name = (TextView) view.findViewById(R.id.text_name);
            description = (TextView) view.findViewById(R.id.text_description);
            total = (TextView) view.findViewById(R.id.text_total);
        }
    }
}
