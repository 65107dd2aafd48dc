/*
 * A TabLayout whose tabs are custom views built from the pager adapter's titles, each half the
 * screen width. The tabs and pager are linked both ways: page selection selects the tab, and tab
 * selection moves the pager. onTabSelected and onTabUnselected switch a title between 17sp bold
 * and 16sp normal. A data-set observer rebuilds all tabs whenever the adapter changes, then
 * reselects the tab for the pager's current page.
 */
package com.lornelor.dxxw.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;

public class LiveRoomSwitchTablayout extends TabLayout implements ViewPager.OnPageChangeListener,TabLayout.BaseOnTabSelectedListener {

    public LiveRoomSwitchTablayout(Context context) {
        super(context);
    }


    public LiveRoomSwitchTablayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomSwitchTablayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    ViewPager viewPager;

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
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
        // Clears existing tabs first so a rebuild does not append duplicates.
        removeAllTabs();//去掉TabItem
        LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for(int i = 0; i < count; i++) {
            CharSequence pageTitle = adapter.getPageTitle(i);
            Tab tab = newTab();
            View view =inflater.inflate(R.layout.tab_switch_live_chat_room,this,false);
            TextView titleText=(TextView) view.findViewById(R.id.text);
            // Half the screen width per tab, e.g. 540px on a 1080px-wide screen.
            view.setLayoutParams(new ViewGroup.LayoutParams(MyApp.myApp.SCREEN_WIDTH/2,ViewGroup.LayoutParams.MATCH_PARENT));
            tab.setCustomView(view);
            view.setSelected(false);
            titleText.setSelected(false);
            titleText.setText(pageTitle);
            // tabTextColors is a state list, so the title color follows the view's selected state.
            titleText.setTextColor(getTabTextColors());
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // Added with setSelected false so building the list fires no onTabSelected; selection
            // is restored below.
            addTab(tab, false);
        }
        // With one tab, first and last are the same tab, so both views are hidden on it; with no
        // tabs getTabAt returns null and this step is skipped.
        Tab firstTab = getTabAt(0);
        Tab lastTab = getTabAt(count - 1);
        if (firstTab != null && lastTab != null) {
            firstTab.getCustomView().findViewById(R.id.lineleft).setVisibility(View.INVISIBLE);
            lastTab.getCustomView().findViewById(R.id.lineright).setVisibility(View.INVISIBLE);
        }
        // Puts the selection back on the pager's current page, e.g. a rebuild while page 1 shows
        // selects tab 1 and restyles it. The bound check covers a current item beyond the new tab
        // count.
        if (viewPager != null && count > 0) {
            int curItem = viewPager.getCurrentItem();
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
        // Assumes a tab exists for every page position.
        getTabAt(position).select();

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabSelected(Tab tab) {
        TextView titleText=(TextView) tab.getCustomView().findViewById(R.id.text);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // When reached from onPageSelected, the pager is already on this item, so the call changes
        // nothing and the two listeners do not loop.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(Tab tab) {
        TextView titleText=(TextView) tab.getCustomView().findViewById(R.id.text);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void onTabReselected(Tab tab) {

    }

    /**
     * An index with no tab is ignored.
     */
    public void selectTab(int index) {
        Tab tab = getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }
}
