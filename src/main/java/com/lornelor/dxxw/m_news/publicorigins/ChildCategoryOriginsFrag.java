/*
 * Shows an account category that has sub-categories: a single-choice list of sub-category names,
 * and the accounts of the chosen sub-category, loaded through the inherited getOrigins into the
 * inherited adapter. The category arrives through the parent's onCreate, and its children feed
 * both lists.
 */
package com.lornelor.dxxw.m_news.publicorigins;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.mybeans.OriginCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * An account category of PublicOriginsActivity that has sub-categories: the sub-category names
 * on one side, and the accounts of the chosen sub-category (the first at start) beside them.
 */
public class ChildCategoryOriginsFrag extends NormalOriginsFrag {

    private ListView categoryListView;
    /**
     * Index into the category's children of the chosen sub-category, 0 before any tap; it is kept
     * in the fragment, so a recreated view checks and reloads the same one.
     */
    private int curChild = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The category needs at least one child, since the default index 0 is read at the end.
        final List<OriginCategory.ResultBean> children = extra.getChildren();
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.frag_origins_childcategory, null);
            listView = (ListView) view.findViewById(R.id.listview);
            originsAdapter = new OriginsAdapter(getActivity());
            listView.setAdapter(originsAdapter);

            categoryListView = (ListView) view.findViewById(R.id.categorylist);
            categoryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            List<String> names = new ArrayList<>();
            for (OriginCategory.ResultBean child : children) {
                names.add(child.getSourceMatrixName());
            }
            // The names follow the order of children, so a list position is also an index into
            // children.
            categoryListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_activated_1, names));
            categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    curChild = position;
                    originsAdapter.clear();
                    originsAdapter.notifyDataSetChanged();
                    getOrigins(children.get(position).getId());
                }
            });
        }
        // Runs for both a new and a kept view: the check mark is set again and the chosen
        // sub-category's accounts are fetched again.
        categoryListView.setItemChecked(curChild, true);
        getOrigins(children.get(curChild).getId());
        return view;
    }
}
