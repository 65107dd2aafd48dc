/*
 * Reads the raw touch x on the view given to setTouchView and scrolls this layout's content by the
 * negative drag distance, which moves it right. On release a Scroller animates the content either
 * off the right edge or back to zero, and computeScroll steps it each frame. isFinish marks the
 * outgoing animation so the listener is called when that animation ends.
 */
package com.lornelor.dxxw.personview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * Slide to finish: the content follows a rightward drag on the touch view. Released past half the
 * width it slides out and the listener is called; otherwise it slides back.
 */
public class SildingFinishLayout extends RelativeLayout implements View.OnTouchListener {
    private final Scroller scroller;
    private final int touchSlop;
    private OnSildingFinishListener onSildingFinishListener;
    private float downX;
    private boolean isSilding;
    private boolean isFinish;

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        // Drags shorter than the system touch slop are ignored, so taps do not start a slide.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
        this.onSildingFinishListener = onSildingFinishListener;
    }

    /**
     * The view whose touches drive the slide.
     */
    public void setTouchView(View touchView) {
        touchView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are not affected by this layout's own scrolling.
                downX = event.getRawX();
                isSilding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getRawX() - downX;
                // Once past the slop, the slide stays active until release, even if the finger
                // moves back.
                if (!isSilding && deltaX > touchSlop) {
                    isSilding = true;
                }
                if (isSilding) {
                    // A negative scroll moves the content right; leftward drags are clamped to 0,
                    // so the content never moves left.
                    scrollTo(-(int) Math.max(deltaX, 0), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSilding) {
                    isSilding = false;
                    int scrollX = getScrollX();
                    // With width 1080 and a 600 px drag, scrollX is −600; since 600 > 540, it
                    // animates by −480 to −1080, off screen. After a 400 px drag it animates by
                    // +400 back to 0.
                    if (-scrollX > getWidth() / 2) {
                        isFinish = true;
                        scroller.startScroll(scrollX, 0, -getWidth() - scrollX, 0);
                    } else {
                        scroller.startScroll(scrollX, 0, -scrollX, 0);
                    }
                    postInvalidate();
                }
                break;
        }
        // Returning true consumes every event on the touch view, including taps.
        return true;
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation is done, so the redraws stop then.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            // The listener fires on the last step of a finish slide, and isFinish is cleared first
            // so that slide calls it only once.
            if (scroller.isFinished() && isFinish) {
                isFinish = false;
                if (onSildingFinishListener != null) {
                    onSildingFinishListener.onSildingFinish();
                }
            }
        }
    }

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }
}
