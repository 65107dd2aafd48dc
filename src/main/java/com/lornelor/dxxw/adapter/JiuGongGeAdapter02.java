/*
 * Fills a grid of at most nine rounded image tiles from a list of image beans. Each url is
 * appended to Constant.main_cloud and loaded by Glide into the tile. Unlike the view-keyed
 * variant, image loads are tied to the Context passed to the constructor. getItem returns null and
 * getItemId returns 0, so callers get only positions back.
 */
package com.lornelor.dxxw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.YiGuanZhuBean;
import com.lornelor.dxxw.personview.RoundAngleImageView;

import java.util.List;

public class JiuGongGeAdapter02 extends BaseAdapter {
    Context context;
    List<YiGuanZhuBean.ArticlesBean.ImagesBean> list;

    public JiuGongGeAdapter02(Context context, List<YiGuanZhuBean.ArticlesBean.ImagesBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Caps the grid at nine cells; a list of 15 images shows only indexes 0 to 8.
        if (list.size() > 9) {
            return 9;
        }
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(viewGroup.getContext(), R.layout.item_img_gridcolumn3, null);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.imageview = (RoundAngleImageView) view.findViewById(R.id.img);
        // Glide is bound to the constructor context rather than the view, so loads follow that
        // context's lifecycle even after the row is recycled.
        Glide.with(context).load(Constant.main_cloud + list.get(i).getUrl()).into(viewHolder.imageview);

        return view;
    }

    class ViewHolder {
        RoundAngleImageView imageview;
    }
}
