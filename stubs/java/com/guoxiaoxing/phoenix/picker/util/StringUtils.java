// Stand-in for the Phoenix picker's StringUtils: puts a drawable beside a TextView's text.
package com.guoxiaoxing.phoenix.picker.util;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public final class StringUtils {
    public static final StringUtils INSTANCE = new StringUtils();

    private StringUtils() {
    }

    /** index: 0 left, 1 top, 2 right, 3 bottom. */
    public void modifyTextViewDrawable(TextView view, Drawable drawable, int index) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Drawable[] d = new Drawable[4];
        d[index] = drawable;
        view.setCompoundDrawables(d[0], d[1], d[2], d[3]);
    }
}
