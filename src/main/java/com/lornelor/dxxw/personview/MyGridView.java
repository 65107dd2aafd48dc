package com.lornelor.dxxw.personview;

import android.content.Context;
import android.util.AttributeSet;

import com.lornelor.dxxw.widgets.InnerGridview;

/**
 * A grid that shows all its rows at full height, for use inside a scrolling parent.
 */
public class MyGridView extends InnerGridview {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
