/*
 * A TabLayout for news channels, built from the pager adapter's titles, with each tab a single
 * TextView sized from the app-wide textSizeStyle. Selecting a tab moves the pager without
 * animation, makes the title larger and bold, and stores the index in HomeActivity's
 * curSelectNewsfragIndex. The pager drives the tabs only when a scroll settles to idle, not in
 * onPageSelected. Dragging the pager pauses MyApp's imageFrameHandler.
 */
package com.lornelor.dxxw.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_news.NewsFragment;
import com.lornelor.dxxw.m_share.utils.LogUtils;

public class NewsChannelTablayout extends TabLayout implements ViewPager.OnPageChangeListener,TabLayout.BaseOnTabSelectedListener {

    public NewsChannelTablayout(Context context) {
        super(context);
    }


    public NewsChannelTablayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsChannelTablayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    ViewPager viewPager;
    NewsFragment newsFragment;

    /**
     * An overload that takes the fragment so it is stored before generateTitle can select a tab,
     * because onTabSelected reads the fragment's activity.
     */
    public void setupWithViewPager(@Nullable ViewPager viewPager, NewsFragment fragment) {
        newsFragment=fragment;
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
        this.addOnTabSelectedListener(this);
        this.viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                generateTitle();
            }
        });
        generateTitle();
    }



    private void generateTitle() {
        removeAllTabs();//去掉TabItem
        LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for(int i = 0; i < count; i++) {
            CharSequence pageTitle = adapter.getPageTitle(i);
            Tab tab = newTab();
            TextView titleText=(TextView) inflater.inflate(R.layout.tab_text, this, false);
            tab.setCustomView(titleText);
            titleText.setSelected(false);
            titleText.setText(pageTitle);
            titleText.setTextColor(getTabTextColors());
            // setTextSize(float) takes scaled pixels, so the style values are sp sizes.
            titleText.setTextSize(MyApp.myApp.textSizeStyle.getChanneltitleUnselected());
            // Bold is faked on the paint rather than through the typeface.
            titleText.getPaint().setFakeBoldText(false);
            // Added with setSelected false so no onTabSelected fires while building.
            addTab(tab, false);
        }
        if (viewPager != null && count > 0) {
            int curItem = viewPager.getCurrentItem();
            // Restores the tab for the pager's current page after a rebuild; the bound check
            // covers a current item beyond the new tab count.
            if (curItem != getSelectedTabPosition() && curItem < getTabCount()) {
                getTabAt(curItem).select();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state==ViewPager.SCROLL_STATE_DRAGGING){
            MyApp.myApp.imageFrameHandler.pause();
            LogUtils.i("jfdlkjsalkfda","pause");
        }else if (state==ViewPager.SCROLL_STATE_IDLE){
            try{
                getTabAt(viewPager.getCurrentItem()).select();
            }catch (Exception e){

            }
        }
    }

    @Override
    public void onTabSelected(Tab tab) {
        // The activity must be a HomeActivity; when the fragment has no activity, only the index
        // write is skipped and the restyling still happens.
        FragmentActivity activity=newsFragment.getActivity();
        if (activity!=null){
            ((HomeActivity)activity).curSelectNewsfragIndex = tab.getPosition();
        }
        TextView titleText=(TextView) tab.getCustomView().findViewById(R.id.text);
        titleText.setTextSize(MyApp.myApp.textSizeStyle.getChanneltitleselected());
        titleText.getPaint().setFakeBoldText(true);
        // false jumps without a page animation.
        viewPager.setCurrentItem(tab.getPosition(),false);
    }

    @Override
    public void onTabUnselected(Tab tab) {
        TextView titleText=(TextView) tab.getCustomView().findViewById(R.id.text);
        titleText.setTextSize(MyApp.myApp.textSizeStyle.getChanneltitleUnselected());
        titleText.getPaint().setFakeBoldText(false);
    }

    @Override
    public void onTabReselected(Tab tab) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void selectTab(int index) {
        Tab tab = getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }
}
