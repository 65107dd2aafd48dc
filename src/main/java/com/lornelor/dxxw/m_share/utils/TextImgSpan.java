/*
 * An ImageSpan built from a drawable resource that stays vertically centered on its line. getSize
 * sets this span's font metrics so its box is the image height, split around a point a quarter of
 * the font height above the baseline. draw then places the image in the middle of the line box it
 * is given.
 */
package com.lornelor.dxxw.m_share.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class TextImgSpan extends ImageSpan {


    public TextImgSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        int transY = 0;
        // Offsets the drawable by half the spare height of the line. With top 0, bottom 60 and a
        // 40-pixel-high drawable, transY is 10.
        transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start,int end,Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int fontCenter = (rect.bottom - rect.top) / 2;
            // Makes descent minus ascent equal the image height: a 40-pixel image with a 48-pixel
            // font gives fontCenter 20, then descent 20-12=8 and ascent -(20+12)=-32.
            fm.descent = fm.bottom = fontCenter-fontHeight/4;
            fm.ascent = fm.top = -(fontCenter+fontHeight/4);
        }
        // The width is the right edge of the bounds, which equals the drawable's width when its
        // bounds start at 0.
        return rect.right;
    }
}
