/*
 * Hosts a two-page ViewPager (PodcastFragment, then New_RadioFragment) under a TabLayout whose
 * tabs carry custom TextViews, and keeps tab selection and page position in step both ways.
 * onCreateView builds the view once and caches the root, calling iniview before initab because
 * initab registers a page listener on the viewPager that iniview looks up. The selected tab is
 * drawn with the app's selected channel-title size in fake bold, and the other tab with the
 * unselected size. onTextSizeChanged reapplies those sizes and forwards the change to each child
 * page.
 */
package com.lornelor.dxxw.m_walkmusic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelor.dxxw.GlobalConfigChangeInterface;
import com.lornelor.dxxw.ModuleFragment;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.DPViewpagerAdapter;
import com.lornelor.dxxw.personview.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class WalkmanFragment extends ModuleFragment implements
        View.OnClickListener, TabLayout.BaseOnTabSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View view;
    private LayoutInflater inflater;
    /**
     * Child pages in tab order, so index 0 matches the first tab and index 1 the second. The
     * adapter and onTextSizeChanged both read this list, and it is filled only once because
     * onCreateView builds the view only on its first call.
     */
    private List<Fragment> fragmentList = new ArrayList<>();


    @Override
    public void onTextSizeChanged() {
        super.onTextSizeChanged();
        // The tabs do not exist until onCreateView has run, so a size change before then does
        // nothing here and is not forwarded to the children either.
        if (tabLayout == null) {
            return;
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                View customView = tabAt.getCustomView();
                TextView view = customView.findViewById(R.id.text);
                // Picks the size from each tab's current selection state, so a style change keeps
                // the selected tab emphasised.
                view.setTextSize(tabAt.isSelected() ? MyApp.myApp.textSizeStyle.getChanneltitleselected() :
                        MyApp.myApp.textSizeStyle.getChanneltitleUnselected());
            }
        }
        // Each child is cast to GlobalConfigChangeInterface, so a page that does not implement it
        // throws ClassCastException here.
        for (Fragment f : fragmentList) {
            ((GlobalConfigChangeInterface) f).onTextSizeChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the cached root is reused, it is first detached from its old parent, because
        // Android throws IllegalStateException when a View that already has a parent is added to a
        // new container.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.frag_walkmusic, null);
        // The title bar height is the status bar height plus the titlebar_height dimension, both
        // in pixels. For example, 24 + 48 gives 72, which keeps the title content below the status
        // bar.
        view.findViewById(R.id.titlelayout).getLayoutParams().height = (int) (ScreenUtils.getStatusBarHeight(getContext()) + getResources().getDimension(R.dimen.titlebar_height));
        this.inflater = inflater;
        iniview();
        initab();
        return view;
    }


    private void initab() {
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        TabLayout.Tab tab = tabLayout.newTab();
        // The tab text colors are a selected-state color list, so calling setSelected on the
        // TextView drives its color.
        TextView view= (TextView) inflater.inflate(R.layout.tab_text,null,false);
        tab.setCustomView(view);
        view.setSelected(true);
        view.setTextColor(tabLayout.getTabTextColors());
        view.setText("播客");
        tabLayout.addTab(tab);
        view.setTextSize(MyApp.myApp.textSizeStyle.getChanneltitleselected());
        view.getPaint().setFakeBoldText(true);

        TabLayout.Tab tab2 = tabLayout.newTab();
        TextView view2= (TextView) inflater.inflate(R.layout.tab_text,null,false);
        tab2.setCustomView(view2);
        view2.setText("广播");
        view2.setSelected(false);
        tabLayout.addTab(tab2);
        view2.setTextColor(tabLayout.getTabTextColors());
        view2.setTextSize(MyApp.myApp.textSizeStyle.getChanneltitleUnselected());
        view2.getPaint().setFakeBoldText(false);
        // The listener is added after both tabs exist, so the automatic selection of the first
        // added tab does not reach it.
        tabLayout.addOnTabSelectedListener(this);
        // Tab 0 is already current from addTab, so select() ends in onTabReselected, which applies
        // the selected style and moves the pager to page 0.
        tabLayout.getTabAt(0).select();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe selects the tab at the same index, which then calls onTabSelected. Page
                // and tab indexes match because both are built in the same order.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void iniview() {
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        viewPager = (ViewPager) view.findViewById(R.id.walk_viewpager);
        //播客
        PodcastFragment podFragment = new PodcastFragment();
        New_RadioFragment nr=new New_RadioFragment();
        fragmentList.add(podFragment);
        fragmentList.add(nr);
        // The adapter receives fragmentList itself, so the pages and the list that
        // onTextSizeChanged walks are the same objects.
        viewPager.setAdapter(new DPViewpagerAdapter(getChildFragmentManager(), fragmentList));
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Looks up R.id.text inside the tab_text custom view that initab set on every tab.
        View customView = tab.getCustomView();
        TextView view = customView.findViewById(R.id.text);
        view.setTextSize(MyApp.myApp.textSizeStyle.getChanneltitleselected());
        view.getPaint().setFakeBoldText(true);
        // Moves the pager to the tapped tab; when the change came from a swipe, the pager is
        // already on that page.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        TextView view = customView.findViewById(R.id.text);
        view.setTextSize(MyApp.myApp.textSizeStyle.getChanneltitleUnselected());
        view.getPaint().setFakeBoldText(false);
    }

    /**
     * Applies the same styling and paging as onTabSelected, which the initial select() in initab
     * relies on.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        TextView view = customView.findViewById(R.id.text);
        view.setTextSize(MyApp.myApp.textSizeStyle.getChanneltitleselected());
        view.getPaint().setFakeBoldText(true);
        viewPager.setCurrentItem(tab.getPosition());
    }
}
