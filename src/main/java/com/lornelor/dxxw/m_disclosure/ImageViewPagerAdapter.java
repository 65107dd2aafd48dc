/*
 * Pages through a fixed list of already-built views, with each page being the view at its
 * position. A view is added to the container on instantiate and removed on destroy, and
 * isViewFromObject compares by identity because the key object is that view itself.
 */
package com.lornelor.dxxw.m_disclosure;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ImageViewPagerAdapter extends PagerAdapter {
    List<View> list;

    public ImageViewPagerAdapter(List<View> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(list.get(position));
        return list.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView(list.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
