package com.lornelor.dxxw;

import android.view.View;

/**
 * A pop-up panel screen (R.id.swipefinishlayout, the whole content when the layout has none)
 * that a swipe finishes: to the right, or down once setSlideFinishFlags(SLIDE_DOWN).
 */
public class SwipeFinishActivity extends SwipeBackBaseActivity {

    /** The panel is dragged down to finish. */
    public static final int SLIDE_DOWN = 0x20000000;

    private int slideFinishFlags;

    public void setSlideFinishFlags(int flags) {
        slideFinishFlags = flags;
    }

    @Override
    protected boolean isSwipeDown() {
        return (slideFinishFlags & SLIDE_DOWN) != 0;
    }

    @Override
    protected View getSwipeView() {
        View panel = findViewById(R.id.swipefinishlayout);
        return panel != null ? panel : super.getSwipeView();
    }
}
