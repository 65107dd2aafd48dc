package com.lornelor.dxxw.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The same fragment pager as DPViewpagerAdapter, under the name its callers use.
 */
public class MainViewPagerAdapter extends DPViewpagerAdapter {

    public MainViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm, list);
    }
}
