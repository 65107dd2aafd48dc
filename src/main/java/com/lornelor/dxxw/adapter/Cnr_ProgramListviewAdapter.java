/*
 * Fills a ListView with a CNR programme list. getView reuses a recycled row through its ViewHolder
 * tag. It then styles the row one of three ways: the selected row gets a visible play icon and
 * bold blue text, a row whose programme has no playable first stream is grey, and any other row
 * uses the e3 colour. Last it writes the time span and the name.
 */
package com.lornelor.dxxw.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.Cnr_programBean;

import java.util.List;

/**
 * Replay programme list of a CNR station, one row per programme ("start-end" and name), with one
 * selected row highlighted.
 */
public class Cnr_ProgramListviewAdapter extends BaseAdapter {
    List<Cnr_programBean.DataBean.ProgramBean> list;
    /**
     * 0 when the list is today's programmes, 1 for an earlier day.
     */
    int todaytime;
    /**
     * Integer.MAX_VALUE matches no position, so no row is highlighted until setSelectedPosition is
     * called.
     */
    private int selectedPosition = Integer.MAX_VALUE;

    public Cnr_ProgramListviewAdapter(List<Cnr_programBean.DataBean.ProgramBean> list, int todaytime) {
        this.list = list;
        this.todaytime = todaytime;
    }

    /**
     * Takes effect only when rows are next bound, for example after notifyDataSetInvalidated().
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // The list given to the constructor must not be null, since its size is read directly;
        // later changes to it show only after a notify call.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // No item or id is offered here, so click handlers must fetch the programme from their own
        // list by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and keeps its ViewHolder as tag; a recycled row gets its views
        // back from the tag without another findViewById.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.programlistviewlayout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Cnr_programBean.DataBean.ProgramBean bean = list.get(position);
        // Both branches set visibility, colour and boldness, so a recycled row never keeps another
        // row's highlight.
        if (selectedPosition == position) {
            viewHolder.radio_imageview.setVisibility(View.VISIBLE);
            viewHolder.radio_imageview.setImageResource(R.drawable.ic_new_player);
            viewHolder.radio_title_01.setTextColor(parent.getResources().getColor(R.color.blue));
            viewHolder.radio_title_02.setTextColor(parent.getResources().getColor(R.color.blue));
            viewHolder.radio_title_01.getPaint().setFakeBoldText(true);
            viewHolder.radio_title_02.getPaint().setFakeBoldText(true);
        } else {
            viewHolder.radio_imageview.setVisibility(View.INVISIBLE);
            // A programme whose first stream has no URL cannot be played and is shown grey.
            if (bean.getStream() == null || bean.getStream().size() == 0 || "".equals(bean.getStream().get(0).getUrl())) {
                viewHolder.radio_title_01.setTextColor(parent.getResources().getColor(R.color.gray_little));
                viewHolder.radio_title_02.setTextColor(parent.getResources().getColor(R.color.gray_little));
            } else {
                viewHolder.radio_title_01.setTextColor(parent.getResources().getColor(R.color.e3_color));
                viewHolder.radio_title_02.setTextColor(parent.getResources().getColor(R.color.e3_color));
            }
            viewHolder.radio_title_01.getPaint().setFakeBoldText(false);
            viewHolder.radio_title_02.getPaint().setFakeBoldText(false);
        }
        // Start and end are joined as given: start "a" and end "b" show "a-b", and a null field
        // shows as "null".
        viewHolder.radio_title_01.setText(bean.getStart() + "-" + bean.getEnd());
        // Prefixing "" turns the name into a String, so a null name shows as "null".
        viewHolder.radio_title_02.setText("" + bean.getProgramName());
        return convertView;
    }

    static class ViewHolder {
        ImageView radio_imageview;
        TextView radio_title_01, radio_title_02;

        public ViewHolder(View view) {
            radio_imageview = (ImageView) view.findViewById(R.id.imageview_01);
            radio_title_01 = (TextView) view.findViewById(R.id.text_01);
            radio_title_02 = (TextView) view.findViewById(R.id.text_02);
        }
    }
}
