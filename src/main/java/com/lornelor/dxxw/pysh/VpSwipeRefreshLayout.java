/*
 * Tracks each gesture from its down point. Once a move goes sideways past the touch slop, the rest
 * of that gesture is never intercepted. Otherwise SwipeRefreshLayout decides.
 */
package com.lornelor.dxxw.pysh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A SwipeRefreshLayout that leaves sideways drags to its content, so a ViewPager inside it (for
 * example a banner in a list header) can still be swiped.
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean isDraggingSideways;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                // Cleared on each down, so one gesture's sideways state never carries into the
                // next.
                isDraggingSideways = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Stays false for the rest of the gesture, even if the finger later turns
                // vertical.
                if (isDraggingSideways) {
                    return false;
                }
                float distanceX = Math.abs(ev.getX() - startX);
                float distanceY = Math.abs(ev.getY() - startY);
                // Both tests must hold: with a slop of 16, a move 20 across and 5 down counts as
                // sideways, but 20 across and 30 down does not.
                if (distanceX > touchSlop && distanceX > distanceY) {
                    isDraggingSideways = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDraggingSideways = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
