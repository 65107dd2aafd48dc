/*
 * A rounded image view that draws a progress shade over itself. A translucent black band covers
 * the part not yet reached, and the percentage is drawn in white near the middle. setProgress and
 * addProgress change the value and call postInvalidate, which may be called from any thread.
 * setClear zeroes the value and makes onDraw add nothing visible.
 */
package com.lornelor.dxxw.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.lornelor.dxxw.personview.RoundAngleImageView;

public class ProcessImageView extends RoundAngleImageView {
    private Paint mPaint;
    Context context = null;

    public ProcessImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        mPaint = new Paint();
    }

    public ProcessImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    int progress = 0;

    public int getProgress() {
        return progress;
    }

    /**
     * Not clamped; onDraw treats the value as a percentage of the height.
     */
    public void setProgress(int pro) {
        isClear = false;
        progress = pro;
        postInvalidate();
    }

    boolean isClear = false;

    public boolean isClear() {
        return isClear;
    }

    public void setClear() {
        isClear = true;
        progress = 0;
        postInvalidate();
    }

    /**
     * Caps at 80. For example, 70 plus 20 becomes 80 and returns without clearing isClear or
     * requesting a redraw, so the capped value appears only on the next redraw.
     */
    public void addProgress(int addValue) {
        progress += addValue;
        if (progress > 80) {
            progress = 80;
            return;
        }
        isClear = false;
        postInvalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true); // 消除锯齿
        mPaint.setStyle(Paint.Style.FILL);
        // Clear mode draws a transparent zero-height rectangle, leaving only the image visible.
        if (isClear) {
            mPaint.setColor(Color.parseColor("#00000000"));
            canvas.drawRect(0, getHeight(), getWidth(), getHeight(), mPaint); // 画出矩形
        } else {
            mPaint.setColor(Color.parseColor("#70000000"));
            // Shade height uses integer math multiplied first, e.g. height 200 at progress 30
            // shades from 0 down to 200 - 60 = 140.
            canvas.drawRect(0, 0, getWidth(), getHeight() - getHeight() * progress / 100,
                    mPaint); // 画出矩形
            mPaint.setColor(Color.parseColor("#00000000"));
            canvas.drawRect(0, getHeight() - getHeight() * progress / 100, getWidth(), getHeight(),
                    mPaint); // 画出矩形

            mPaint.setTextSize(30);
            mPaint.setColor(Color.parseColor("#FFFFFF"));
            mPaint.setStrokeWidth(2);
            Rect bound = new Rect();
            // Measuring "100%" instead of the current text keeps the x position steady as the
            // digits change; half the height is used as the text baseline.
            mPaint.getTextBounds("100%", 0, "100%".length(), bound);
            canvas.drawText(progress + "%", getWidth() / 2 - bound.width() / 2, getHeight() / 2,
                    mPaint);
        }
    }
}
