/*
 * Binds each top-level comment in list to an erjilistview_layout row, reusing inflated rows
 * through a ViewHolder kept as the view's tag. Each row gets its author and time, then either the
 * text or a Glide-loaded picture, and the comment's children are folded into one multi-line text
 * block. Because rows are recycled, every branch sets the visibility of both content views and of
 * the replies view.
 */
package com.lornelor.dxxw.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.NewExpandableBean;

import java.util.List;

/**
 * Two-level comment list: each top comment (author, time, text or picture) with its replies
 * below it, one "author：text" line per reply.
 */
public class ErJiListviewAdapter extends BaseAdapter {
    List<NewExpandableBean.ResultBean.ListBean> list;

    public ErJiListviewAdapter(List<NewExpandableBean.ResultBean.ListBean> list) {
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
        // Inflated only when the ListView offers no row to reuse; a recycled row keeps the holder
        // attached here, so the lookups run once per row view.
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.erjilistview_layout, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        NewExpandableBean.ResultBean.ListBean bean = list.get(i);
        viewHolder.name.setText("" + bean.getCreater());
        viewHolder.time.setText("" + bean.getCreateTime());
        // A picture comment (fileType "PIC") carries the picture's address in content.
        if ("PIC".equals(bean.getFileType())) {
            viewHolder.content.setVisibility(View.GONE);
            viewHolder.image.setVisibility(View.VISIBLE);
            Glide.with(viewHolder.image).load(bean.getContent()).into(viewHolder.image);
        } else {
            viewHolder.image.setVisibility(View.GONE);
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setText("" + bean.getContent());
        }
        // Replies are flattened, not nested: only the direct children of this comment are read,
        // never their own children.
        List<NewExpandableBean.ResultBean.ListBean> children = bean.getChildren();
        // Hiding the replies view on null or empty children matters for recycled rows, which may
        // still hold another comment's replies text.
        if (children == null || children.size() == 0) {
            viewHolder.replies.setVisibility(View.GONE);
        } else {
            StringBuilder replies = new StringBuilder();
            for (NewExpandableBean.ResultBean.ListBean child : children) {
                // The newline goes before every entry but the first, so replies by A and B give
                // "A：x\nB：y" with no trailing break.
                if (replies.length() > 0) {
                    replies.append("\n");
                }
                // A picture reply shows the placeholder [图片] instead of its content, which would
                // be the picture's address; a null creator or content is appended by StringBuilder
                // as the word null.
                replies.append(child.getCreater()).append("：")
                        .append("PIC".equals(child.getFileType()) ? "[图片]" : child.getContent());
            }
            viewHolder.replies.setVisibility(View.VISIBLE);
            viewHolder.replies.setText(replies);
        }
        return view;
    }

    class ViewHolder {
        TextView name, time, content, replies;
        ImageView image;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.text_name);
            time = (TextView) view.findViewById(R.id.text_time);
            content = (TextView) view.findViewById(R.id.text_content);
            image = (ImageView) view.findViewById(R.id.image_content);
            replies = (TextView) view.findViewById(R.id.text_replies);
        }
    }
}
