/*
 * Shows a list of strings as three rows, with the item at selectedIndex in the larger middle row
 * and its neighbours above and below. A row past either end of the list is blank. setItems resets
 * the choice to the first item. onTouchEvent steps the index by one for each row height dragged,
 * and showRows redraws all three rows from the index.
 */
package com.lornelor.dxxw.personview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelor.dxxw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: the chosen item sits in the middle row between its neighbours. Dragging up or
 * down by one row height moves the choice by one item.
 */
public class WeelView extends LinearLayout {
    private final TextView[] rows = new TextView[3];
    private List<String> items = new ArrayList<>();
    private int selectedIndex;
    /**
     * Y of the down event or of the last step, from which the next row-height drag is measured.
     */
    private float lastY;

    public WeelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Eight dp in pixels, truncated, used as top and bottom padding of each row.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < rows.length; i++) {
            TextView row = new TextView(context);
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, padding, 0, padding);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == 1 ? 18 : 15);
            row.setTextColor(getResources().getColor(i == 1 ? R.color.text_normal : R.color.gray_little));
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            rows[i] = row;
        }
    }

    public void setItems(List<String> items) {
        this.items = items;
        selectedIndex = 0;
        showRows();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                int rowHeight = rows[1].getHeight();
                // A height of zero means the rows are not laid out yet, so no step is taken; one
                // move event takes at most one step, however far the finger jumped.
                if (rowHeight > 0 && Math.abs(dy) >= rowHeight) {
                    // Dragging down brings the previous item into the middle.
                    int next = selectedIndex + (dy > 0 ? -1 : 1);
                    if (next >= 0 && next < items.size()) {
                        selectedIndex = next;
                        showRows();
                    }
                    // Reset even when the end of the list blocked the step, so the finger must
                    // drag a full row again.
                    lastY = event.getY();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void showRows() {
        for (int i = 0; i < rows.length; i++) {
            // Row i shows item selectedIndex - 1 + i; with selectedIndex 0 the top row reads -1
            // and stays empty.
            int index = selectedIndex - 1 + i;
            rows[i].setText(index >= 0 && index < items.size() ? items.get(index) : "");
        }
    }
}
