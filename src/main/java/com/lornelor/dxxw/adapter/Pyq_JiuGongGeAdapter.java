/*
 * Grid adapter over a list of bitmaps plus one trailing cell. Every cell inflates the same layout,
 * which has a rounded image and a "jia" overlay. Cells that map to a bitmap show that bitmap and
 * hide the overlay.
 */
package com.lornelor.dxxw.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.personview.RoundAngleImageView;

import java.util.List;

public class Pyq_JiuGongGeAdapter extends BaseAdapter {
    List<Bitmap> list;

    public Pyq_JiuGongGeAdapter(List<Bitmap> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // The count is one more than the bitmaps so that the last cell keeps its overlay visible.
        // An empty list still yields that single cell.
        return list.size()+1;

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

        ViewHolder viewHolder = new ViewHolder();

        // A fresh view and holder are made on every call; the recycled view passed in is not
        // reused.
        view = View.inflate(viewGroup.getContext(), R.layout.jia_jiugongge_layout, null);
        viewHolder.imageview = (RoundAngleImageView) view.findViewById(R.id.img);
        viewHolder.jia = (ImageView) view.findViewById(R.id.jia);

        // Only the extra last cell, index list.size(), fails this test and keeps the overlay.
        if(i < list.size()){

            viewHolder.imageview.setImageBitmap(list.get(i));
            viewHolder.jia.setVisibility(View.GONE);

        }

        return view;
    }

    class ViewHolder {
        RoundAngleImageView imageview;
        ImageView jia;

    }
}
