package com.lornelor.dxxw.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.lornelor.dxxw.pysh.VpSwipeRefreshLayout;

/**
 * The pull-to-refresh container of lists whose headers may hold a ViewPager.
 */
public class SwipeRefreshContainer extends VpSwipeRefreshLayout {

    public SwipeRefreshContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
