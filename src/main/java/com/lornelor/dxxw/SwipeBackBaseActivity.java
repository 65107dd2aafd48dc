/*
 * Intercepts every touch in dispatchTouchEvent before the view hierarchy sees it. On the down
 * event it decides whether a swipe may start: near the left edge for a horizontal swipe, or over
 * the swipe view where nothing scrolls up for a vertical one. Once the move passes the touch slop
 * in the swipe direction and outweighs the sideways drift, the children get a cancel and the view
 * follows the finger by translation. On release, the translation compared with a third of the
 * view's size chooses between sliding out and finishing, or sliding back to zero.
 */
package com.lornelor.dxxw;

import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * A screen that a swipe to the right, started at its left edge, moves aside and finishes once
 * let go past a third of its width; a shorter swipe slides it back. Subclasses may move another
 * view, or swipe down instead (then the swipe starts where nothing under the finger can scroll up).
 */
public class SwipeBackBaseActivity extends BaseActivity {

    /**
     * Raw screen coordinates of the down event; every move is measured from them.
     */
    private float downX, downY;
    /**
     * mayStart is decided once per gesture, at ACTION_DOWN. swiping becomes true once the gesture
     * is claimed and stays true until up or cancel.
     */
    private boolean mayStart, swiping;

    /** The view that follows the finger: the whole content. */
    protected View getSwipeView() {
        // A null result turns swiping off, because dispatchTouchEvent then passes every event
        // straight through.
        return findViewById(android.R.id.content);
    }

    /** Whether the swipe goes down instead of right. */
    protected boolean isSwipeDown() {
        return false;
    }

    /**
     * on: the content is laid out under a transparent status bar (from API 21).
     */
    protected void setTranslucentStatus(boolean on) {
        // The status bar colour call and these flags exist only from API 21, so older versions are
        // left unchanged.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window win = getWindow();
        View decor = win.getDecorView();
        int layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (on) {
            // The translucent flag is cleared because the status bar colour set below does not
            // apply while it is on.
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | layoutFlags);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Off removes only the two layout flags and keeps the other system UI flags; the
            // window flags and colour set by "on" stay.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~layoutFlags);
        }
    }

    protected void toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getSwipeView();
        if (view == null) {
            return super.dispatchTouchEvent(ev);
        }
        boolean down = isSwipeDown();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // For a horizontal swipe, example: density 3 gives a 72 px edge zone. For a
                // vertical swipe, the finger must be over the view with no view under it that can
                // still scroll up.
                mayStart = down ? hit(view, downX, downY) && !canScrollUp(view, downX, downY)
                        : downX < getResources().getDisplayMetrics().density * 24;
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                // along is signed, so only a rightward or downward move counts; across is the
                // absolute drift on the other axis.
                float along = down ? dy : dx;
                float across = Math.abs(down ? dx : dy);
                // The move must exceed the system touch slop and be larger along than across, so a
                // mostly vertical scroll near the left edge still reaches the children.
                if (!swiping && mayStart && along > ViewConfiguration.get(this).getScaledTouchSlop() && along > across) {
                    swiping = true;
                    // Children get a copy of this event as ACTION_CANCEL, which ends a press or
                    // scroll already in progress; later moves are consumed and no longer passed
                    // down.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    if (down) {
                        // Clamped at 0, so moving back past the start never pulls the view left or
                        // up.
                        view.setTranslationY(Math.max(along, 0));
                    } else {
                        view.setTranslationX(Math.max(along, 0));
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    float moved = down ? view.getTranslationY() : view.getTranslationX();
                    int size = down ? view.getHeight() : view.getWidth();
                    // Example: a width of 1080 needs more than 360 px of movement to finish; at
                    // 300 px the view slides back.
                    if (moved > size / 3f) {
                        (down ? view.animate().translationY(size) : view.animate().translationX(size))
                                .setDuration(150).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // The view has already slid off, so the closing transition is
                                // suppressed right after finish.
                                finish();
                                overridePendingTransition(0, 0);
                            }
                        });
                    } else {
                        // Both axes are reset because only one of them was moved.
                        view.animate().translationX(0).translationY(0).setDuration(150);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Raw event coordinates are screen coordinates, so the view's bounds are taken from
     * getLocationOnScreen; an invisible view never counts as hit.
     */
    private static boolean hit(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return v.getVisibility() == View.VISIBLE && x >= at[0] && x < at[0] + v.getWidth()
                && y >= at[1] && y < at[1] + v.getHeight();
    }

    /** Whether v or a view inside it under (x, y) can still scroll up. */
    private static boolean canScrollUp(View v, float x, float y) {
        if (!hit(v, x, y)) {
            return false;
        }
        // True when the content is scrolled down and can still move up.
        if (v.canScrollVertically(-1)) {
            return true;
        }
        // Searches child by child, depth first, below the point, so a nested list that is scrolled
        // down blocks the swipe even when its parent cannot scroll.
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i), x, y)) {
                    return true;
                }
            }
        }
        return false;
    }
}
