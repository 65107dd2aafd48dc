/*
 * Shows a two-tab screen whose tab strip and ViewPager stay in step: choosing a tab moves the
 * pager, and swiping the pager selects the tab. initView sizes the title bar, installs a pager
 * adapter holding a publish page and a paike page, and then builds the two custom-view tabs. The
 * tab callbacks switch text size and fake bold, and onTextSizeChanged reapplies the sizes to each
 * tab and forwards the change to each page. initViewAfter connects the publish button to
 * PaikePublishActivity.
 */
package com.lornelor.dxxw.m_disclosure;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lornelor.dxxw.GlobalConfigChangeInterface;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.personview.ScreenUtils;
import com.lornelor.dxxw.widgets.MyViewPager;

import java.util.ArrayList;

public class DisclosureFragment extends BaseDisclosureFragment implements TabLayout.OnTabSelectedListener{



    @BindView(R.id.img_disclosure_pate)
    ImageView imgDisclosurePate;


    MyFragmentPagerAdapter pagerAdapter;


    @BindView(R.id.vp_disclosure)
    MyViewPager view_pager;
    @BindView(R.id.tab_disclosure)
    TabLayout tabLayout;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Returns early if the views are not bound yet. The tab count is also used as the page index,
     * so the tab and page counts must match, and each page must implement
     * GlobalConfigChangeInterface or the cast fails.
     */
    @Override
    public void onTextSizeChanged() {
        super.onTextSizeChanged();
        if (tabLayout == null) {
            return;
        }
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                View customView = tabAt.getCustomView();
                TextView textView = (TextView) customView.findViewById(R.id.text);
                textView.setTextSize(tabAt.isSelected() ? MyApp.myApp.textSizeStyle.getChanneltitleselected() : MyApp.myApp.textSizeStyle.getChanneltitleUnselected());
            }
            // getItem returns the live page because instantiateItem has put any restored instance
            // back into the list.
            GlobalConfigChangeInterface item = (GlobalConfigChangeInterface) pagerAdapter.getItem(i);
            item.onTextSizeChanged();
        }
    }

    @Override
    public void initView() {

            View view1 = view.findViewById(R.id.titlelayout);
            // The height is the status bar height plus the title bar dimension; for example, 24 px
            // plus 48 px gives 72 px.
            view1.getLayoutParams().height= (int) (ScreenUtils.getStatusBarHeight(getContext())+getResources().getDimension(R.dimen.titlebar_height));



        // The pages are nested inside this fragment, so they use the child fragment manager.
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        view_pager.setAdapter(pagerAdapter);
        view_pager.setEnableScroll(true);
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step after a swipe. If the tab is already selected,
                // onTabReselected runs and sets the same page again.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initTab();


    }


    /**
     * Removing all tabs first means a repeat call does not add a second pair.
     */
    private void initTab() {
        //添加报料和拍客两个tab
        tabLayout.removeAllTabs();

        TabLayout.Tab newsTab = tabLayout.newTab();
        //自定义tab
        View view = inflater.inflate(R.layout.tab_text, tabLayout, false);
        newsTab.setCustomView(view);
        // The inflated root is the TextView itself. The callbacks find it with
        // findViewById(R.id.text), which only works if the root of tab_text carries that id.
        TextView text = (TextView) view;


        text.setSelected(true);
        // Colors come from the TabLayout's color state list, so the selected flag decides the
        // color.
        text.setTextColor(tabLayout.getTabTextColors());
        text.setTextSize(MyApp.myApp.textSizeStyle.getChanneltitleselected());
        text.setText("报料");

        tabLayout.addTab(newsTab);


        TabLayout.Tab serviceTab = tabLayout.newTab();

        View view2 = inflater.inflate(R.layout.tab_text, tabLayout, false);
        serviceTab.setCustomView(view2);
        TextView text2 = (TextView) view2;

        text2.setTextSize(MyApp.myApp.textSizeStyle.getChanneltitleUnselected());
        text2.setText("拍客");
        text2.setSelected(false);
        text2.setTextColor(tabLayout.getTabTextColors());

        tabLayout.addTab(serviceTab);


        tabLayout.addOnTabSelectedListener(this);
        // addTab has already selected the first tab, so this call goes to onTabReselected, which
        // makes it bold and moves the pager to page 0. The listener has to be registered first for
        // that to happen.
        tabLayout.getTabAt(0).select();

    }


    @Override
    public void initViewAfter() {
        imgDisclosurePate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), PaikePublishActivity.class));
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_disclosure;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        TextView viewById = (TextView) customView.findViewById(R.id.text);
        viewById.setTextSize(MyApp.myApp.textSizeStyle.getChanneltitleselected());
        viewById.getPaint().setFakeBoldText(true);

        // A selected tab gets the larger size and fake bold; onTabUnselected reverses both.
        view_pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        TextView viewById = (TextView) customView.findViewById(R.id.text);
        viewById.getPaint().setFakeBoldText(false);
        viewById.setTextSize(MyApp.myApp.textSizeStyle.getChanneltitleUnselected());

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        TextView viewById = (TextView) customView.findViewById(R.id.text);
        viewById.setTextSize(MyApp.myApp.textSizeStyle.getChanneltitleselected());
        viewById.getPaint().setFakeBoldText(true);
        view_pager.setCurrentItem(tab.getPosition());
    }


    /**
     * Both pages are created once here. instantiateItem swaps in any instances the fragment
     * manager restored, so getItem returns the live pages to onTextSizeChanged.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragments = new ArrayList<>();

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new DisclosurePublishFragment());

            fragments.add(new DisclosurePaikeFragment());


        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Two pages, matching the two tabs created in initTab.
            return fragments.size();
        }
    }


}
