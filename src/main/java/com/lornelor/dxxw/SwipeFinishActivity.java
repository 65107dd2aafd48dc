package com.lornelor.dxxw;

import android.view.View;

/**
 * A pop-up panel screen: the swipe to the right moves the panel (R.id.swipefinishlayout, the whole
 * content when the layout has none) and finishes the screen.
 */
public class SwipeFinishActivity extends SwipeBackBaseActivity {

    @Override
    protected View getSwipeView() {
        View panel = findViewById(R.id.swipefinishlayout);
        return panel != null ? panel : super.getSwipeView();
    }
}
