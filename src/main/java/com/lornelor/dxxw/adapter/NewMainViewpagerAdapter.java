/*
 * Backs a looping image carousel. A reported page count of Integer.MAX_VALUE lets the pager scroll
 * almost without end, and instantiateItem maps each page position back onto the shared ImageView
 * list by modulo. Each ImageView carries its NewsItem as its tag, and the item's first cover image
 * is loaded into the view with Glide; a missing tag or empty cover list shows the default cover
 * instead.
 */
package com.lornelor.dxxw.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.mybeans.NewsItem;

import java.util.List;

public class NewMainViewpagerAdapter extends PagerAdapter {

    List<ImageView> viewList;

    public NewMainViewpagerAdapter(List<ImageView> viewList) {
        this.viewList = viewList;
    }

    public List<ImageView> getViewList() {
        return viewList;
    }

    public void setViewList(List<ImageView> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        // The pager sees a near-endless count, and the real pages repeat through the modulo in
        // instantiateItem.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (viewList.size()>0) {

            // For example, position 7 with 3 views gives index 1, so the same few views are shown
            // in turn.
            int index = position % viewList.size();
            ImageView view = viewList.get(index);

            // A reused view may still sit in the container from another position. It must be
            // detached before addView, which throws for a child that already has a parent.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            container.addView(view);
            NewsItem imageurl = (NewsItem) view.getTag();

            if (imageurl != null && imageurl.getCoverImagesList() != null && imageurl.getCoverImagesList().size() > 0) {

                Glide.with(view)
                        .load(imageurl.getCoverImagesList().get(0).getUrl())
                        .into(view);
            }else {
                view.setImageResource(R.drawable.cover_default);
            }

            return view;
        }else {
            // With an empty list, null is returned as the page object, so isViewFromObject never
            // matches it.
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    //清空视图
    public void clear() {
        viewList.clear();
    }

    //添加数据
    public void add(ImageView v) {
        viewList.add(v);
    }
}
