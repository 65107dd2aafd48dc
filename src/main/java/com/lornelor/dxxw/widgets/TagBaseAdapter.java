/*
 * Adapts a list of strings to single-line TextViews with fixed padding, 14sp text and flat text
 * and background colours. A view passed back as convertView is reused, and only its text changes.
 */
package com.lornelor.dxxw.widgets;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornelor.dxxw.R;

import java.util.List;

/**
 * One tag per string, shown as a small rounded label.
 */
public class TagBaseAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list reference is kept as given, so later changes to it show once the adapter's
     * observers are notified.
     */
    private final List<String> list;

    public TagBaseAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tagText = (TextView) convertView;
        if (tagText == null) {
            tagText = new TextView(context);
            // Padding is 12dp across and 5dp down, turned into pixels. At density 2.0 that is 24
            // px left and right and 10 px top and bottom, and the cast drops any fraction.
            int padH = (int) (12 * context.getResources().getDisplayMetrics().density);
            int padV = (int) (5 * context.getResources().getDisplayMetrics().density);
            tagText.setPadding(padH, padV, padH, padV);
            tagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tagText.setTextColor(context.getResources().getColor(R.color.text_normal));
            tagText.setBackgroundColor(context.getResources().getColor(R.color.e6_color));
            tagText.setSingleLine(true);
        }
        // Only the text is set outside the null branch, so a reused view keeps the styling it was
        // built with.
        tagText.setText(getItem(position));
        return tagText;
    }
}
