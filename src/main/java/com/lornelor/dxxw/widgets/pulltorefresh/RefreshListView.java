/*
 * Supplies a ListView to the pull-to-refresh base and tells the base when the list is at its top
 * or its bottom. A scroll listener calls onReachEnd when scrolling stops at the end. The listener
 * is attached again when a ListView from the layout replaces the one built here.
 */
package com.lornelor.dxxw.widgets.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull to refresh around a ListView. When a scroll comes to rest at the last row, more is loaded.
 */
public class RefreshListView extends RefreshBase<ListView> {

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // This runs from the base constructor, before this class's own constructor body.
        ListView listView = new ListView(context);
        watchEnd(listView);
        return listView;
    }

    @Override
    protected void onRefreshableViewChanged(ListView view) {
        watchEnd(view);
    }

    private void watchEnd(ListView listView) {
        // A ListView holds one scroll listener, so a listener set on it later replaces this end
        // check.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && isReadyForPullEnd()) {
                    onReachEnd();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        // An empty list counts as being at the top, so a pull can still refresh it.
        if (listView.getChildCount() == 0) {
            return true;
        }
        // The first row must be fully shown, with its top at or below the top padding.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        int count = listView.getCount();
        if (count == 0 || listView.getChildCount() == 0) {
            return false;
        }
        View lastChild = listView.getChildAt(listView.getChildCount() - 1);
        // The last item must be visible with its bottom inside the bottom padding, so a partly
        // shown last row does not count.
        return listView.getLastVisiblePosition() == count - 1
                && lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }
}
