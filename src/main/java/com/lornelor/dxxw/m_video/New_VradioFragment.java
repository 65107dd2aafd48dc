/*
 * Builds a video screen with three tabs kept in step with a ViewPager holding three child
 * fragments. onCreateView inflates the layout once and caches it, and later calls reuse that view.
 * Selecting a tab moves the pager. A page change selects the matching tab and posts a VradioBean
 * carrying the current index on the default EventBus. A selected tab gets the selected text size
 * and fake bold, an unselected one the unselected size; onTextSizeChanged reapplies these sizes
 * and passes the change on to each child page.
 */
package com.lornelor.dxxw.m_video;

import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.lornelor.dxxw.model.VradioBean;
import com.lornelor.dxxw.personview.ScreenUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class New_VradioFragment extends ModuleFragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private View view;
    private ViewPager view_pager;
    /**
     * Pages in tab order: index 0 short video, 1 live, 2 video. Tab and pager positions are used
     * as the same index, so this order must match the tabs built in initab.
     */
    private List<Fragment> list = new ArrayList<>();
    private String zbjson = "{\"channelId\":\"1126330365716336640\",\"channelCode\":\"zb\",\"channelName\":\"直播\"," +
            "\"iconUrl\":\"\",\"seqNo\":null,\"stampSetting\":null,\"extFieldsList\":null,\"tagRule\":null," +
            "\"categoryId\":\"\",\"domainName\":null,\"parentChannelIds\":\"1117723149841076224\"}";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached view keeps the tabs and pager as they were. It must first leave its
        // previous parent, because a View can have only one parent and adding it again would
        // throw.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.new_vradiofragment_layout, null);
        // Title bar height is the status bar height plus the titlebar_height dimension, e.g. 24px
        // + 48px = 72px.
        view.findViewById(R.id.titlelayout_01).getLayoutParams().height = (int) (ScreenUtils.getStatusBarHeight(getContext()) +
                getResources().getDimension(R.dimen.titlebar_height));
        // iniview must run before initab, because selecting tab 0 there reaches
        // view_pager.setCurrentItem through the tab listener. inidata sets the adapter afterwards.
        iniview();
        initab(inflater);
        inidata();
        return view;
    }

    @Override
    public void onTextSizeChanged() {
        super.onTextSizeChanged();
        if (tabLayout == null) {
            return;
        }
        int size = tabLayout.getTabCount();
        for (int i = 0; i < size; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View view = tab.getCustomView();
                // Relies on each tab's custom view holding a TextView with id text. initab casts
                // the root of tab_text to TextView.
                TextView txt = (TextView) view.findViewById(R.id.text);
                txt.setTextSize(tab.isSelected() ? MyApp.myApp.textSizeStyle.getChanneltitleselected() :
                        MyApp.myApp.textSizeStyle.getChanneltitleUnselected());
            }
        }
        int size1 = list.size();
        for (int i = 0; i < size1; i++) {
            // Each page is cast to GlobalConfigChangeInterface, so any page added to list must
            // implement it or this throws ClassCastException.
            GlobalConfigChangeInterface fragment = (GlobalConfigChangeInterface) list.get(i);
            fragment.onTextSizeChanged();
        }
    }

    private void inidata() {
        Fragment fragment = new ShortVideoFragment();
        list.add(fragment);
        LiveFragment liveFragment = new LiveFragment();
        list.add(liveFragment);
        New_VideoFragment videoFragment = new New_VideoFragment();
        list.add(videoFragment);
        // Pages are nested in this fragment, so they are managed by the child fragment manager.
        view_pager.setAdapter(new DPViewpagerAdapter(getChildFragmentManager(), list));
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Selecting the tab calls onTabSelected, which points the pager at the page it is
                // already on, so the pager does not fire this callback again.
                tabLayout.getTabAt(position).select();
                // Tells listeners which page is shown, e.g. 1 when the live page is visible.
                EventBus.getDefault().post(new VradioBean(view_pager.getCurrentItem()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initab(LayoutInflater inflater) {
        tabLayout = (TabLayout) view.findViewById(R.id.vradio_tablayout);
        TabLayout.Tab tab = tabLayout.newTab();
        View tabView = inflater.inflate(R.layout.tab_text, null, false);
        tab.setCustomView(tabView);
        TextView tabText = (TextView) tabView;
        // Each tab's TextView takes the TabLayout's color list, so its selected state picks the
        // selected color.
        tabText.setTextColor(tabLayout.getTabTextColors());
        tabText.setText("短视频");
        tabText.getPaint().setFakeBoldText(true);
        tabText.setTextSize(MyApp.myApp.textSizeStyle.getChanneltitleselected());
        // The first addTab auto-selects this tab before the listener is attached, so its selected
        // style is set here by hand.
        tabText.setSelected(true);
        tabLayout.addTab(tab);

        TabLayout.Tab tab1 = tabLayout.newTab();
        View tabView1 = inflater.inflate(R.layout.tab_text, null, false);
        tab1.setCustomView(tabView1);
        TextView tabText1 = (TextView) tabView1;
        tabText1.setText("直播");
        tabText1.getPaint().setFakeBoldText(false);
        tabText1.setTextSize(MyApp.myApp.textSizeStyle.getChanneltitleUnselected());
        tabText1.setSelected(false);
        tabLayout.addTab(tab1);

        tabText1.setTextColor(tabLayout.getTabTextColors());

        TabLayout.Tab tab2 = tabLayout.newTab();
        View tabView2 = inflater.inflate(R.layout.tab_text, null, false);
        tab2.setCustomView(tabView2);
        TextView tabText2 = (TextView) tabView2;
        tabText2.getPaint().setFakeBoldText(false);
        tabText2.setTextSize(MyApp.myApp.textSizeStyle.getChanneltitleUnselected());
        tabText2.setTextColor(tabLayout.getTabTextColors());
        tabText2.setText("电视");
        tabText2.setSelected(false);
        tabLayout.addTab(tab2);

        // The listener is attached only after all tabs exist, so the addTab calls above do not
        // trigger styling or pager moves.
        tabLayout.addOnTabSelectedListener(this);
        // Tab 0 is already selected, so this fires onTabReselected, which reapplies the selected
        // style and sets the pager to page 0.
        tabLayout.getTabAt(0).select();
    }

    private void iniview() {
        view_pager = (ViewPager) view.findViewById(R.id.view_pager);

    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        TextView txt = (TextView) view.findViewById(R.id.text);
        txt.setTextSize(MyApp.myApp.textSizeStyle.getChanneltitleselected());
        txt.getPaint().setFakeBoldText(true);

        // The tab position indexes list directly, e.g. tab 2 shows New_VideoFragment.
        view_pager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        TextView txt = (TextView) view.findViewById(R.id.text);
        txt.setTextSize(MyApp.myApp.textSizeStyle.getChanneltitleUnselected());
        txt.getPaint().setFakeBoldText(false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting restyles the tab as selected and moves the pager back to its page.
        View view = tab.getCustomView();
        TextView txt = (TextView) view.findViewById(R.id.text);
        txt.setTextSize(MyApp.myApp.textSizeStyle.getChanneltitleselected());
        txt.getPaint().setFakeBoldText(true);
        view_pager.setCurrentItem(tab.getPosition());
    }

}
