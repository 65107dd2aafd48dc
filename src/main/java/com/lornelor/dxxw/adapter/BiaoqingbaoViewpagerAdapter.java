package com.lornelor.dxxw.adapter;

import android.view.View;

import com.lornelor.dxxw.m_disclosure.ImageViewPagerAdapter;

import java.util.List;

/**
 * Pager over prebuilt page views (emoji pages, banner images). The same pager as
 * ImageViewPagerAdapter, under the name its callers use.
 */
public class BiaoqingbaoViewpagerAdapter extends ImageViewPagerAdapter {

    public BiaoqingbaoViewpagerAdapter(List<View> list) {
        super(list);
    }
}
