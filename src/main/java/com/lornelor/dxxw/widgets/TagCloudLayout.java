/*
 * Shows an adapter's views as rows of tags that wrap. setAdapter registers an observer, so every
 * data change rebuilds all children through bindViews. onMeasure and onLayout then walk the
 * children with the same wrap rule: the first sizes the view and the second places each child. The
 * gap between tags and the gap between rows are both the spacing field.
 */
package com.lornelor.dxxw.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays the adapter's views out left to right, wrapping to a new line when a row is full. A tap on
 * a view reports its position to the TagItemClickListener.
 */
public class TagCloudLayout extends ViewGroup {
    /**
     * The gap in pixels between tags and between rows is 8dp, for example 16 px at density 2.0.
     */
    private final int spacing;
    private BaseAdapter adapter;
    private TagItemClickListener itemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindViews();
        }

        @Override
        public void onInvalidated() {
            bindViews();
        }
    };

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregistering the old adapter keeps its later changes from rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        bindViews();
    }

    public void setItemClickListener(TagItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void bindViews() {
        // Children are rebuilt from scratch on each change and getView gets a null convertView, so
        // no view is recycled.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The final copy lets each click listener report its own index.
            final int position = i;
            View view = adapter.getView(i, null, this);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.itemClick(position);
                    }
                }
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test keeps the first tag of a row in place even when it is wider than the
            // row. Example: maxWidth 300, spacing 16, widths 100, 150 and 80. x becomes 116, then
            // 282, and since 282 + 80 > 300 the third tag wraps to a new row and x becomes 96.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += w + spacing;
            // x carries a trailing gap after each tag, so that gap is taken off before the widest
            // row is recorded.
            usedWidth = Math.max(usedWidth, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Height is the top of the last row plus that row's tallest child, with no gap under it.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With a wrap_content width the view is as wide as its widest row. Every row that broke
        // against the measure width also breaks against this width, so the rows match the measured
        // height.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    public interface TagItemClickListener {
        void itemClick(int position);
    }
}
