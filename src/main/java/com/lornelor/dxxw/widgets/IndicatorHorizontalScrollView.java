/*
 * A horizontally scrolling tab strip paired with a ViewPager. It holds one horizontal
 * LinearLayout, fills it with one inflated title view per adapter page, and tracks the styled tab
 * in curSelectPos. A tap on a title or a page change goes through selectTab, which enlarges and
 * bolds the chosen title, resets the previous one and moves the pager. Page changes also scroll
 * the strip so the selected title's right edge is in view. setUpViewPager must run, with the
 * pager's adapter already set, before any selection, since selectTab and generateTitle use
 * viewPager and inflater.
 */
package com.lornelor.dxxw.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.LogUtils;

public class IndicatorHorizontalScrollView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    Paint mPaint;
    private LinearLayout childLinner;
    private float mTranslationX;

    /**
     * Pixel sizes derived from density, e.g. at density 3 the height is 6px and the width 21px.
     */
    private float indicatorHeight = MyApp.myApp.density * 2F;
    private float indicatorWidth = MyApp.myApp.density * 7F;
    private LayoutInflater inflater;

    public IndicatorHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public IndicatorHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private ViewPager viewPager;


    /**
     * All tabs live in a single LinearLayout because a HorizontalScrollView accepts only one
     * direct child.
     */
    private void init() {
        childLinner = new LinearLayout(getContext());
        FrameLayout.LayoutParams params=new FrameLayout
                .LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        childLinner.setLayoutParams(params);
        childLinner.setOrientation(LinearLayout.HORIZONTAL);
        addView(childLinner,params);
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.white));
        mPaint.setStrokeWidth(indicatorHeight);
    }

    /**
     * Each call adds another page listener and another data-set observer to the pager and its
     * adapter.
     */
    public void setUpViewPager(final ViewPager viewPager, LayoutInflater inflater) {
        this.viewPager = viewPager;
        this.inflater = inflater;
        this.viewPager.addOnPageChangeListener(this);
        this.viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                LogUtils.i("jfdiafdoisafd", "DataSetObserver");
                // Reset to -1 before rebuilding. The old index may point past the new children,
                // and selectTab(0) would otherwise return early when 0 was already selected,
                // leaving the fresh title unstyled.
                curSelectPos = -1;
                generateTitle();
                selectTab(0);
            }
        });
        generateTitle();
    }

    /**
     * The tag set in generateTitle is the page index, so a click maps straight to its tab.
     */
    View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTab((Integer) v.getTag());
        }
    };
    /**
     * -1 means no title is styled yet, so selectTab has no previous title to reset.
     */
    int curSelectPos = -1;
    /**
     * Returns early on the already selected index. When the pager really changes page,
     * setCurrentItem can report it to onPageSelected, which also scrolls the strip.
     */
    public void selectTab(int index) {
        if (index == curSelectPos)
            return;
        if (curSelectPos != -1) {
            TextView preText = (TextView) childLinner.getChildAt(curSelectPos).findViewById(R.id.text);
            preText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            preText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        View childView = childLinner.getChildAt(index);
        // An index with no child, e.g. 0 for an empty adapter, returns without updating
        // curSelectPos.
        if (childView == null)
            return;
        TextView curText = (TextView) childView.findViewById(R.id.text);
        curText.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        curText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        viewPager.setCurrentItem(index, false);
        curSelectPos = index;
    }

    /**
     * Rebuilds every title from the adapter's page titles, clearing old ones first so repeated
     * calls do not append duplicates.
     */
    private void generateTitle() {
        if (childLinner.getChildCount() > 0)
            childLinner.removeAllViews();
        // One params object with a 24dp right margin (72px at density 3) is shared by all titles.
        // The last title gets a new instance so the others keep their margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.rightMargin = (int) (24 * MyApp.myApp.density);
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence pageTitle = adapter.getPageTitle(i);
            // attachToRoot is false so addView below can apply the shared params.
            View view = inflater.inflate(R.layout.item_titletab, childLinner, false);
            TextView titleText = (TextView) view.findViewById(R.id.text);
            titleText.setText(pageTitle);
            // The tag and the listener go on the TextView, which is the click target.
            titleText.setTag(i);
            titleText.setOnClickListener(onClickListener);
            childLinner.addView(view, params);
        }
        if (count > 0) {
            // the last tab gets no right margin
            childLinner.getChildAt(count - 1).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        LogUtils.i("fjksajflkdal","onScrollChanged=="+l);
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        // Scroll amount is the tab's right edge minus the view width. For example, a tab ending at
        // 1300px in a 1080px-wide view scrolls to 220, bringing that edge to the right border.
        // Tabs that already fit scroll back to 0.
        int needScroll=childLinner.getChildAt(position).getRight()-getWidth();
        if (needScroll>0){
            smoothScrollTo(needScroll,0);
        }else {
            smoothScrollTo(0,0);
        }
    }

    public LinearLayout getChildLinear(){
        return childLinner;
    }
}
