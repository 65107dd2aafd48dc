/*
 * Binds each comment in list to a newworklistview_layout row, recycling rows through a ViewHolder
 * stored as the view's tag. Author and time are always set; fileType then decides whether content
 * is shown as text or handed to Glide as an image address.
 */
package com.lornelor.dxxw.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.NewCommentBean;

import java.util.List;

/**
 * Comment list of a programme or live room: author, time and the text, or the picture of a
 * picture comment (fileType "PIC", whose content is the picture's address).
 */
public class NewworkListviewAdapter extends BaseAdapter {
    List<NewCommentBean.ResultBean.ListBean> list;

    public NewworkListviewAdapter(List<NewCommentBean.ResultBean.ListBean> list) {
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
            // Inflated only when the ListView has no row to recycle, so the holder's four lookups
            // run once per row view rather than once per bind.
            view = View.inflate(viewGroup.getContext(), R.layout.newworklistview_layout, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        NewCommentBean.ResultBean.ListBean bean = list.get(i);
        viewHolder.name.setText("" + bean.getCreater());
        viewHolder.time.setText("" + bean.getCreateTime());
        // Both branches set both views, so a recycled row never keeps another row's picture.
        if ("PIC".equals(bean.getFileType())) {
            viewHolder.content.setVisibility(View.GONE);
            viewHolder.image.setVisibility(View.VISIBLE);
            // Glide.with takes the ImageView itself, so the request follows that view's lifecycle,
            // and a new load into the same view replaces any earlier one left from a recycled row.
            Glide.with(viewHolder.image).load(bean.getContent()).into(viewHolder.image);
        } else {
            // Reached for any fileType other than exactly "PIC", including null or a different
            // letter case, since equals is called on the constant.
            viewHolder.image.setVisibility(View.GONE);
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText("" + bean.getContent());
        }
        return view;
    }

    class ViewHolder {
        TextView name, time, content;
        ImageView image;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.text_name);
            time = (TextView) view.findViewById(R.id.text_time);
            content = (TextView) view.findViewById(R.id.text_content);
            image = (ImageView) view.findViewById(R.id.image_content);
        }
    }
}
