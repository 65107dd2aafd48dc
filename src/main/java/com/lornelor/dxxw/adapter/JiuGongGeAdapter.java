/*
 * Supplies up to nine image tiles to a grid from a list of image beans. Each tile inflates the
 * shared grid-cell layout, and Glide loads the bean's url, appended to Constant.main_cloud, into a
 * rounded image view. getItem returns null and getItemId returns 0, so callers can only identify a
 * tile by its position.
 */
package com.lornelor.dxxw.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.MainListviewBean;
import com.lornelor.dxxw.personview.RoundAngleImageView;

import java.util.List;

public class JiuGongGeAdapter extends BaseAdapter {
    List<MainListviewBean.ListBean.ImagesBean> list;
    public JiuGongGeAdapter(List<MainListviewBean.ListBean.ImagesBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // Longer lists are cut to the first nine, so getView is only asked for indexes 0 to 8;
        // with 12 images, images 9 to 11 never show.
        if (list.size()>9){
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

        // The image view is looked up again on every bind, so the holder saves only the tag
        // lookup.
        viewHolder.imageview = (RoundAngleImageView) view.findViewById(R.id.img);
        // Glide is keyed to the image view itself, so the request follows the lifecycle of
        // whatever screen holds that view.
        Glide.with(viewHolder.imageview ).load(Constant.main_cloud + list.get(i).getUrl()).into(viewHolder.imageview);

        return view;
    }

    class ViewHolder {
        RoundAngleImageView imageview;
    }
}
