/*
 * Renders news items in its own list as three texts: the origin in square brackets, the publish
 * date made readable by FormatUtils, and the title. Callers fill the list through clear and
 * addAll. Neither of those methods notifies observers, so a caller has to call
 * notifyDataSetChanged afterwards for the list view to redraw.
 */
package com.lornelor.dxxw.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.FormatUtils;
import com.lornelor.dxxw.model.mybeans.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class LifeDynamicAdap extends BaseAdapter {
    List<NewsItem> list = new ArrayList<>();
    LayoutInflater inflater;
    FormatUtils formatUtils;

    public LifeDynamicAdap(Activity activity) {
        inflater = activity.getLayoutInflater();
        formatUtils = new FormatUtils();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public NewsItem getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever clear or addAll reorders the
        // contents.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_lifedynamic, null);
            holder = new ViewHolder(view);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        NewsItem item = list.get(i);


        // An origin of "Xinhua" is shown as "[Xinhua]".
        holder.textView_01.setText("[" + item.getOrigin() + "]");
        holder.textview_04.setText(formatUtils.timeStrToHumanity(item.getPublishDate()));
        holder.textview_03.setText(item.getTitle());

        return view;
    }

    class ViewHolder {
        TextView textView_01;
        TextView textview_04;

        TextView textview_03;

        public ViewHolder(View view) {
            textView_01 = (TextView) view.findViewById(R.id.tagtext);
            textview_04 = (TextView) view.findViewById(R.id.stamptext);

            textview_03 = (TextView) view.findViewById(R.id.contenttext);

        }
    }

    /**
     * Empties the list without notifying; the view keeps showing old rows until the adapter is
     * told to refresh.
     */
    public void clear() {
        list.clear();
    }

    /**
     * Appends to what is already held; call clear first to replace the contents instead.
     */
    public void addAll(List<NewsItem> list) {
        this.list.addAll(list);
    }
}
