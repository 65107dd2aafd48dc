/*
 * Hosts a two-page ViewPager with two header tabs whose colours mark the current page. The
 * inflated view is cached in a field and reused across onCreateView calls. The pages and the
 * scroll listener are built lazily, once, by inidata when the fragment is first visible, either
 * from onCreateView or later from setUserVisibleHint. Tab clicks jump straight to a page, and a
 * settling swipe recolours the tabs to match the page.
 */
package com.lornelor.dxxw.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.DPViewpagerAdapter;
import com.lornelor.dxxw.m_news.NewsDxFrag;

import java.util.ArrayList;
import java.util.List;

public class BuMenFatherFragment extends Fragment implements View.OnClickListener {
    private View view;
    private List<Fragment> viewpagerfragment;
    private ViewPager viewPager;
    private TextView remen_guanzu,remen_remen;
    /**
     * Guards inidata so that the pages and the listener are added only once per fragment instance.
     */
    private boolean mIsDataInited;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a repeated onCreateView, the cached view is detached from its old parent and
        // returned, so the pager and its listeners survive. Returning it while it is still
        // attached would fail when the framework adds it again.
        if(view !=null){
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }

        view = inflater.inflate(R.layout.bumenfather_layout, null);
        iniview();

        // The hint is checked here as well because setUserVisibleHint may fire before the view
        // exists, while viewPager is still null.
        if(!mIsDataInited && getUserVisibleHint()){
            inidata();
            mIsDataInited = true;
        }

        highlightTab(0);
        return view;
    }

/**
 * Index 0 highlights remen_remen and index 1 highlights remen_guanzu; any other index leaves both
 * colours unchanged.
 */
private  void highlightTab(int i){
    switch (i) {
        case 0:
            remen_remen.setTextColor(Color.parseColor("#e5df77"));
            remen_guanzu.setTextColor(Color.parseColor("#FFFFFF"));
            break;
        case 1:
            remen_remen.setTextColor(Color.parseColor("#FFFFFF"));
            remen_guanzu.setTextColor(Color.parseColor("#e5df77"));
            break;
    }
}

    private void inidata() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Settling follows a release, while the pager animates toward the chosen page,
                // which is then read through getCurrentItem.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    // 按当前页同步顶部标签颜色
                   highlightTab(viewPager.getCurrentItem());
                }
            }
        });

        // Page order must match highlightTab and onClick: index 0 is NewsDxFrag with Constant.zhengwu, index
        // 1 is GuanZhuFragment with Constant.shixianbumen.
        viewpagerfragment = new ArrayList<>();
        NewsDxFrag remenFrag = new NewsDxFrag();
        GuanZhuFragment guanZhuFragment = new GuanZhuFragment();
        Bundle b1 = new Bundle();
        b1.putString("url", Constant.zhengwu);
        remenFrag.setArguments(b1);

        Bundle b2 = new Bundle();
        b2.putString("url", Constant.shixianbumen);
        guanZhuFragment.setArguments(b2);


        viewpagerfragment.add(remenFrag);
        viewpagerfragment.add(guanZhuFragment);


        // The child manager ties the page fragments to this fragment's lifecycle rather than to
        // the activity's.
        viewPager.setAdapter(new DPViewpagerAdapter(getChildFragmentManager(), viewpagerfragment));//注意使用得到getChildFragmentManager





    }

    private void iniview() {
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        remen_guanzu = (TextView) view.findViewById(R.id.remen_guanzu);
        remen_remen = (TextView) view.findViewById(R.id.remen_remen);
        remen_guanzu.setOnClickListener(this);
        remen_remen.setOnClickListener(this);
        view.findViewById(R.id.remen_juzhen).setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.remen_remen:
                // The colour is set here directly, since otherwise highlightTab runs only when a swipe
                // settles.
                highlightTab(0);
                // Passing false jumps to the page without the scroll animation.
                viewPager.setCurrentItem(0,false);
            break;
            case R.id.remen_guanzu:
                highlightTab(1);
                viewPager.setCurrentItem(1,false);
                break;


        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the view is attached, so a hint that arrives earlier leaves
        // the first load to onCreateView.
        if(isVisibleToUser&&isVisible()&&!mIsDataInited){
            inidata();
            mIsDataInited = true;
        }
    }
}
