package com.lornelor.dxxw;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A screen that a swipe to the right, started at its left edge, moves aside and finishes once
 * let go past a third of its width; a shorter swipe slides it back.
 */
public class SwipeBackBaseActivity extends BaseActivity {

    private float downX, downY;
    private boolean edgeDown, swiping;

    /** The view that follows the finger: the whole content. */
    protected View getSwipeView() {
        return findViewById(android.R.id.content);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getSwipeView();
        if (view == null) {
            return super.dispatchTouchEvent(ev);
        }
        int slop = ViewConfiguration.get(this).getScaledTouchSlop();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                edgeDown = downX < getResources().getDisplayMetrics().density * 24;
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                if (!swiping && edgeDown && dx > slop && dx > Math.abs(ev.getRawY() - downY)) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    view.setTranslationX(Math.max(dx, 0));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    if (view.getTranslationX() > view.getWidth() / 3f) {
                        view.animate().translationX(view.getWidth()).setDuration(150).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                overridePendingTransition(0, 0);
                            }
                        });
                    } else {
                        view.animate().translationX(0).setDuration(150);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
