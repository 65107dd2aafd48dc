/*
 * Builds a screen with three tabs and a page for each. A TabLayout holds three custom text tabs,
 * and a ViewPager is backed by a FragmentPagerAdapter: pages 0 and 1 are WzVideoFrag instances
 * given different "EXTRA" strings, and page 2 is a WzReportFrag. Tab selection and page selection
 * drive each other. The selected tab's text is shown at 20dip bold and the others at 16dip normal.
 * The root view is built once in onCreateView and cached, so later calls only detach and return
 * it. The questionAction button opens WzPublishActivity when logged in and the login screen
 * otherwise.
 */
package com.lornelor.dxxw.m_wz;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.ModuleFragment;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.pysh.EncryptData;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own tab listener and click listener; tabLayout, viewPager and
 * viewpagerAdapter are all set together in the first onCreateView and reused after that.
 */
public class WzFragment extends ModuleFragment implements View.OnClickListener, TabLayout.BaseOnTabSelectedListener {
    private static final String TAG = "WzFrag";
    /**
     * Cached root view; it is null only until the first onCreateView finishes.
     */
    private View view;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewpagerAdapter viewpagerAdapter;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view may still be attached to an earlier container, and ViewGroup throws if a
        // child that already has a parent is added again, so it is detached first.
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.frag_wz, null);
            tabLayout = (TabLayout) view.findViewById(R.id.tablayout);

            // TabLayout selects the first tab added to an empty strip, but the listener is only
            // registered further down, so onTabSelected never sees this selection; that is why tab
            // one gets its 20dip bold style by hand here.
            TabLayout.Tab one = tabLayout.newTab();
            TextView tView = (TextView) inflater.inflate(R.layout.tab_text, null, false);
            one.setCustomView(tView);
            tView.setSelected(false);
            tView.setText("百姓问政");
            tabLayout.addTab(one);
            tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


            TabLayout.Tab onetwo = tabLayout.newTab();
            TextView tViewTwo = (TextView) inflater.inflate(R.layout.tab_text, null, false);
            onetwo.setCustomView(tViewTwo);
            tViewTwo.setText("对话民生");
            tViewTwo.setSelected(false);
            tabLayout.addTab(onetwo);

            TabLayout.Tab three = tabLayout.newTab();
            TextView tViewThree = (TextView) inflater.inflate(R.layout.tab_text, null, false);
            three.setCustomView(tViewThree);
            tViewThree.setText("记者在线");
            tViewThree.setSelected(false);
            tabLayout.addTab(three);

            // Registered only after the three tabs exist, so from here on every selection change
            // restyles the tab text.
            tabLayout.addOnTabSelectedListener(this);


            viewPager = (ViewPager) view.findViewById(R.id.viewpager);
            // The child fragment manager makes the page fragments belong to this fragment rather
            // than to the activity.
            viewpagerAdapter = new ViewpagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(viewpagerAdapter);

            // Runs when the adapter reports a data change; it appends one new tab per page title
            // to the tabs already present, styles tab 0 as selected and moves the pager back to
            // page 0.
            viewpagerAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    CharSequence title;
                    for (int i = 0; i < viewpagerAdapter.getCount(); i++) {
                        title = viewpagerAdapter.getPageTitle(i);
                        TabLayout.Tab tab = tabLayout.newTab();
                        TextView tabText = (TextView) inflater.inflate(R.layout.tab_text, null, false);
                        tab.setCustomView(tabText);
                        tabText.setSelected(false);
                        tabText.setText(title);
                        tabLayout.addTab(tab);
                    }
                    if (viewpagerAdapter.getCount() > 0) {
                        // View.findViewById also matches the view itself, so this works whether
                        // R.id.text is the tab_text root or a child of it.
                        TextView mytext = (TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.text);
                        mytext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        mytext.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        viewPager.setCurrentItem(0);
                    }
                }
            });

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the tab strip in step with swipes; this relies on getTabAt(position)
                    // returning a tab for every page, which holds with three tabs and three pages.
                    tabLayout.getTabAt(position).select();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            view.findViewById(R.id.questionAction).setOnClickListener(this);
            view.findViewById(R.id.statusbar).getLayoutParams().height= EncryptData.getStateBar(getContext());
            viewPager.setCurrentItem(0);
        }
        return view;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Enlarges and bolds the newly selected tab, then moves the pager to the page with the
        // same index.
        TextView mytext = (TextView) tab.getCustomView().findViewById(R.id.text);
        mytext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        mytext.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Returns the tab text to the unselected style of 16dip with a normal typeface.
        TextView mytext = (TextView) tab.getCustomView().findViewById(R.id.text);
        mytext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mytext.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * Goes to the publish screen only when AppHelper reports a logged-in user; otherwise it goes
     * to AppHelper's login flow.
     */
    private void publishAsk() {
        if (AppHelper.isLogined()) {
            startActivity(new Intent(getActivity(), WzPublishActivity.class));
        } else {
            AppHelper.jumpLogin(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.questionAction) {
            publishAsk();
        }
    }

    /**
     * Page count comes from titlelist (three entries). FragmentPagerAdapter calls getItem only
     * when it holds no fragment for a position's item id.
     */
    public class ViewpagerAdapter extends FragmentPagerAdapter {
        List<String> titlelist;

        public ViewpagerAdapter(FragmentManager fm) {
            super(fm);
            titlelist = new ArrayList<String>();
            titlelist.add("百姓问政");
            titlelist.add("对话民生");
            titlelist.add("记者连线");
        }

        /**
         * Positions 0 and 1 both create a WzVideoFrag and differ only in their "EXTRA" argument.
         * Every other position gets a WzReportFrag with an empty bundle, so its
         * getInt("EXTRA_TYPE") returns 0.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle bundle = new Bundle();
            if (position == 0) {
                fragment = new WzVideoFrag();
                bundle.putString("EXTRA", "1130313314119847936");//百姓问政
            } else if (position == 1) {
                fragment = new WzVideoFrag();
                bundle.putString("EXTRA", "1130779457389465600");//对话民生
            } else {
                fragment = new WzReportFrag();
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return titlelist.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return super.getItemPosition(object);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titlelist.get(position);
        }

        /**
         * Using the position as the id makes FragmentPagerAdapter reuse the same stored fragment
         * for each page index.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
