/*
 * A GridView that measures itself at the full height of all its rows instead of scrolling within a
 * bounded height.
 */
package com.lornelor.dxxw.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class InnerGridview extends GridView {
    public InnerGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerGridview(Context context) {
        super(context);
    }

    public InnerGridview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // measure at full height so the grid can sit inside a scrolling parent
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since its top two
        // bits carry the mode; AT_MOST with it lets GridView size itself to its content.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
