/*
 * Binds ItemBean rows into a layout with a rounded thumbnail, a title and a "channel·createtime"
 * line. Recycled views keep their ViewHolder in the tag. The thumbnail is loaded from the item's
 * src through Glide, or the default cover is shown when src is null or empty.
 */
package com.lornelor.dxxw.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.ItemBean;
import com.lornelor.dxxw.personview.RoundAngleImageView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ZyhListviewAdapter extends BaseAdapter {
    List<ItemBean> list;
    Calendar cal = new GregorianCalendar();

    public ZyhListviewAdapter(List<ItemBean> list) {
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

        if(view == null){
            viewHolder = new ViewHolder();
            view = View.inflate(viewGroup.getContext(), R.layout.multi_news_1imgright, null);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The views are looked up again on every call, including for a recycled holder.
        viewHolder.muti_image_01 = (RoundAngleImageView) view.findViewById(R.id.img);
        viewHolder.mutil_title = (TextView) view.findViewById(R.id.titletext);
        viewHolder.mutil_time = (TextView) view.findViewById(R.id.stamptext);


        // Both null and "" choose the default cover; any other string is passed to Glide as given.
        if(list.get(i).getSrc() == null || "".equals(list.get(i).getSrc())){

            viewHolder.muti_image_01.setImageResource(R.drawable.cover_default);

        }else {

            Glide.with(viewHolder.muti_image_01)
                    .load(list.get(i).getSrc())
                    .into(viewHolder.muti_image_01);
        }
        // Concatenating with "" turns a null title into the text "null" instead of throwing.
        viewHolder.mutil_title.setText(""+list.get(i).getTitle());
        // For example, channel "A" and createtime "10:00" give "A·10:00"; a null part appears as
        // "null".
        viewHolder.mutil_time.setText(list.get(i).getChannel() + "·" + list.get(i).getCreatetime());

        return view;
    }



    class ViewHolder {
        RoundAngleImageView muti_image_01 ;
        TextView mutil_title,mutil_time;
    }
}
