/*
 * Wraps the adapter given to setAdapter in HeaderAdapter, which puts header cells before the
 * wrapped items and shifts every position by the header cell count. Each header sits in a
 * FullWidthLayout measured at the grid's inner width, and the other cells of its row are invisible
 * Fillers of the same height. The header list is shared with the adapter, so headers added after
 * setAdapter appear on notify. Changes in the wrapped adapter are passed on through a registered
 * observer.
 */
package com.lornelor.dxxw.personview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header views above its items. Each header fills one whole row, so it takes as
 * many positions as there are columns: with 3 columns and one header, item 0 of the adapter is at
 * position 3. Header positions are not clickable.
 */
public class HeaderGridView extends GridView {
    /**
     * Header containers in display order; header i takes positions i×columns through
     * (i+1)×columns−1.
     */
    private final ArrayList<FrameLayout> headers = new ArrayList<>();
    private HeaderAdapter headerAdapter;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v) {
        FrameLayout container = new FullWidthLayout(getContext());
        // The header keeps its own height when it has layout params and wraps its content
        // otherwise; its width always matches the container.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        container.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        headers.add(container);
        // Before any adapter is set there is nothing to refresh; the header is counted once
        // setAdapter wraps an adapter.
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed on as null instead of being wrapped.
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    private int columns() {
        // getNumColumns may be below 1 before the grid is laid out; clamping to 1 keeps the
        // division and modulo in getView valid.
        return Math.max(getNumColumns(), 1);
    }

    /**
     * Measures itself across the grid's whole inner width instead of one column.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's measured width, so the header spans all columns even though the grid
            // gives each cell only one column's width.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Fills the rest of a header row, as tall as the header.
     */
    private static class Filler extends View {
        private final View header;

        Filler(Context context, View header) {
            super(context);
            this.header = header;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The filler takes the header's measured height, so the row stays exactly as tall as
            // the header.
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(header.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Forwarding changes keeps the shifted positions in step when the wrapped data
            // changes.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            // With 2 headers and 3 columns this is 6, so positions 0 to 5 are header cells.
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header cells are disabled, so not every item is enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // Header cells use ITEM_VIEW_TYPE_HEADER_OR_FOOTER, which is outside the counted
            // types, so they are not recycled into item views.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                    : adapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                // With 3 columns and one header, positions 0 to 2 map to header 0: position 0
                // returns the header itself, and 1 and 2 return new Fillers.
                FrameLayout header = headers.get(position / columns());
                return position % columns() == 0 ? header : new Filler(getContext(), header);
            }
            // Item positions are shifted back: with 3 header cells, position 5 is item 2 of the
            // wrapped adapter.
            return adapter.getView(position - headerCells(), convertView, parent);
        }
    }
}
