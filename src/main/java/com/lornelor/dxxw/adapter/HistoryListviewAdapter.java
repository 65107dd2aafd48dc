/*
 * Shows each string of list as the text of one historylistview_layout row, inflating a row only
 * when none is offered for reuse.
 */
package com.lornelor.dxxw.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornelor.dxxw.R;

import java.util.List;

/**
 * One text row per history entry.
 */
public class HistoryListviewAdapter extends BaseAdapter {
    List<String> list;

    public HistoryListviewAdapter(List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is rebound directly; with no holder kept, its title view is looked up
        // again on every call.
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.historylistview_layout, null);
        }
        ((TextView) view.findViewById(R.id.text_title)).setText(list.get(i));
        return view;
    }
}
