/*
 * Binds each comment in list to a mycommentlistview_layout row with avatar, user name, time and
 * content, caching the four views in a ViewHolder set as the row's tag. Each bind resets all four,
 * loading the avatar with Glide or falling back to a bundled drawable.
 */
package com.lornelor.dxxw.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.CommentBeen;

import java.util.List;

/**
 * Comment list of the current target: avatar, user name, time and text.
 */
public class MyCommentlistviewAdapter extends BaseAdapter {
    /**
     * Held by reference and read anew on every getCount and getView, so changes the caller makes
     * to this list appear after notifyDataSetChanged.
     */
    List<CommentBeen.Listbean> list;

    public MyCommentlistviewAdapter(List<CommentBeen.Listbean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Every position answers null and every id is 0; the comment data is reached only through
        // list.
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
            view = View.inflate(viewGroup.getContext(), R.layout.mycommentlistview_layout, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CommentBeen.Listbean bean = list.get(i);
        // A missing avatar shows the default one instead of requesting an empty URL.
        if (bean.getUsericon() == null || "".equals(bean.getUsericon())) {
            viewHolder.icon.setImageResource(R.drawable.avatar_default);
        } else {
            Glide.with(viewHolder.icon).load(bean.getUsericon()).into(viewHolder.icon);
        }
        viewHolder.name.setText("" + bean.getUsername());
        // The time is shown exactly as received, with no formatting; like the other fields, a null
        // value prints as the word null.
        viewHolder.time.setText("" + bean.getCreatetime());
        viewHolder.content.setText("" + bean.getContent());
        return view;
    }

    class ViewHolder {
        ImageView icon;
        TextView name, time, content;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.image_icon);
            name = (TextView) view.findViewById(R.id.text_name);
            time = (TextView) view.findViewById(R.id.text_time);
            content = (TextView) view.findViewById(R.id.text_content);
        }
    }
}
