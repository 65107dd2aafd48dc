/*
 * Feeds a ListView with one row per episode in list, inflating dpzjlistview_layout only when no
 * row is offered for reuse and caching its three views in a ViewHolder stored as the row's tag.
 * Each getView call then only rebinds the row: the cover goes through Glide or a bundled drawable,
 * and the title and channel are set as text.
 */
package com.lornelor.dxxw.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.YinpinBean;

import java.util.List;

/**
 * Episode list of an album: cover, title and channel of each episode.
 */
public class DPZJListviewAdapter extends BaseAdapter {
    List<YinpinBean.ListBean> list;

    public DPZJListviewAdapter(List<YinpinBean.ListBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Every position answers null and every id is 0, so the row data is reached only through
        // list in getView.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means the ListView has no row to recycle, so the layout is inflated and its
        // holder attached; otherwise the holder set here earlier is taken from the tag, which
        // skips the findViewById lookups.
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.dpzjlistview_layout, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        YinpinBean.ListBean bean = list.get(i);
        // An empty cover shows the default player image, as the player screen does.
        if (bean.getSrc() == null || "".equals(bean.getSrc())) {
            viewHolder.image.setImageResource(R.drawable.back_play);
        } else {
            Glide.with(viewHolder.image).load(bean.getSrc()).into(viewHolder.image);
        }
        // Concatenating with "" turns any value into text, so a null title or channel shows as the
        // word null rather than throwing.
        viewHolder.title.setText("" + bean.getTitle());
        viewHolder.channel.setText("" + bean.getChannel());
        return view;
    }

    class ViewHolder {
        ImageView image;
        TextView title, channel;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image_logo);
            title = (TextView) view.findViewById(R.id.text_title);
            channel = (TextView) view.findViewById(R.id.text_channel);
        }
    }
}
