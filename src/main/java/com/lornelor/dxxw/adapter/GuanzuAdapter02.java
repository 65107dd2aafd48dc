/*
 * Lists followed entries, each row showing the entry name, its first article's title and, when
 * that article has images, a nested InnerGridview fed by a fresh JiuGongGeAdapter02. Rows are
 * recycled through a ViewHolder tag, so every bind sets the title text and the grid visibility on
 * each path. The Context given to the constructor is passed on to each grid adapter.
 */
package com.lornelor.dxxw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.YiGuanZhuBean;
import com.lornelor.dxxw.widgets.InnerGridview;

import java.util.List;

/**
 * Followed entries: the entry's name, then its first article's title and pictures in a nine-cell
 * grid (JiuGongGeAdapter02).
 */
public class GuanzuAdapter02 extends BaseAdapter {
    /**
     * Handed to every JiuGongGeAdapter02 built in getView; inflating the row itself uses the
     * parent's context instead.
     */
    Context context;
    List<YiGuanZhuBean> list;

    public GuanzuAdapter02(Context context, List<YiGuanZhuBean> list) {
        this.context = context;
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
            view = View.inflate(viewGroup.getContext(), R.layout.guanzu02_item_layout, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        YiGuanZhuBean bean = list.get(i);
        viewHolder.name.setText("" + bean.getName());
        // Only the first article is shown, the one a tap on the row opens.
        if (bean.getArticles() != null && bean.getArticles().size() > 0) {
            YiGuanZhuBean.ArticlesBean article = bean.getArticles().get(0);
            viewHolder.title.setText("" + article.getTitle());
            if (article.getImages() != null && article.getImages().size() > 0) {
                viewHolder.gridview.setVisibility(View.VISIBLE);
                // A new grid adapter is built on every bind, so a recycled row's grid always shows
                // this article's images, never the previous row's.
                viewHolder.gridview.setAdapter(new JiuGongGeAdapter02(context, article.getImages()));
            } else {
                viewHolder.gridview.setVisibility(View.GONE);
            }
        } else {
            // Clearing the title is needed on a recycled row, which would otherwise keep another
            // entry's article title.
            viewHolder.title.setText("");
            viewHolder.gridview.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        TextView name, title;
        InnerGridview gridview;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.text_name);
            title = (TextView) view.findViewById(R.id.text_title);
            gridview = (InnerGridview) view.findViewById(R.id.gridview);
        }
    }
}
