/*
 * Shows the pre-search panel: a tag cloud and a list of past searches loaded from DbManager's
 * search-history DAO. Picking a tag or a history row records the key again with
 * insertOrReplaceSearchHis and passes it to the host's searchForResult, so the host must be a
 * SearchActivity for the casts to hold. The history section is visible only when the adapter has
 * rows. That check runs after loading in onCreateView and again each time the fragment is shown.
 * The clear button empties both the database table and the adapter.
 */
package com.lornelor.dxxw.m_news.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelor.dxxw.MyBaseAdapter;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.FormatUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.local.DbManager;
import com.lornelor.dxxw.model.local.SearchHis;
import com.lornelor.dxxw.widgets.TagBaseAdapter;
import com.lornelor.dxxw.widgets.TagCloudLayout;

import java.util.ArrayList;

public class SearchPreFrag extends Fragment implements AdapterView.OnItemClickListener{

    private TagCloudLayout mContainer;
    private LinearLayout llHis;
    private TagBaseAdapter tagAdap;

    private ListView hisList;
    private HisAdapter hstAdap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_search_pre, container, false);

        // Order matters here: initSearchHistoryList creates hstAdap and llHis, and both are used
        // by the reload and visibility check just below.
        initSearchFlowLayout(view);
        initSearchHistoryList(view);
        hstAdap.reLoadData();
        if (hstAdap.notEmpty()){
            llHis.setVisibility(View.VISIBLE);
        }else {
            llHis.setVisibility(View.GONE);
        }
        LogUtils.i("jfdflksajd","onCreateView");
        return view;
    }

    private void initSearchFlowLayout(View view) {
        mContainer = (TagCloudLayout) view.findViewById(R.id.flowlayout);
        // The tag adapter starts with an empty list, and nothing in this class adds tags to it.
        tagAdap = new TagBaseAdapter(getActivity(),new ArrayList<String>());
        mContainer.setAdapter(tagAdap);
        mContainer.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                // The key is re-recorded, then searched. The field is filled afterwards, which
                // fires the activity's text watcher.
                String key = tagAdap.getItem(position);
                //插入数据库
                DbManager.getInstance(getActivity()).getSearchHisDao().insertOrReplaceSearchHis(key);
                ((SearchActivity)getActivity()).searchForResult(key);
                ((SearchActivity)getActivity()).getEditText().setText(key);
            }
        });
    }

    private void initSearchHistoryList(View view) {
        view.findViewById(R.id.clear_historyText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the database rows and the in-memory list are cleared. Without the adapter
                // clear, the old rows would stay on screen until the next reLoadData.
                DbManager.getInstance(getActivity()).getSearchHisDao().deleteAllSearchHis();
                hstAdap.clear();
                hstAdap.notifyDataSetChanged();
                llHis.setVisibility(View.GONE);
            }
        });
        llHis = (LinearLayout) view.findViewById(R.id.ll_history_record);
        hisList = (ListView) view.findViewById(R.id.searchhistorylist);
        hstAdap = new HisAdapter(getActivity());
        hisList.setAdapter(hstAdap);
        hisList.setOnItemClickListener(this);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires on hide as well as show, so the reload runs only when the panel
        // becomes visible. This picks up keys added by searches made while it was hidden.
        if(isVisible()) {
            hstAdap.reLoadData();
            if (hstAdap.notEmpty()){
                llHis.setVisibility(View.VISIBLE);
            }else {
                llHis.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()){
            case R.id.searchhistorylist:
                SearchActivity activity = ((SearchActivity) getActivity());
                // Position i indexes the adapter's data directly; getItemId also returns the
                // position.
                String key = hstAdap.getItem(i).getSearchItem();
                // The field is filled before the search, while the results fragment is still
                // hidden, so the text watcher does not switch views.
                activity.editText.setText(key);
                DbManager.getInstance(activity).getSearchHisDao().insertOrReplaceSearchHis(key);
                activity.searchForResult(key);
                break;
        }

    }


    /**
     * Lists SearchHis rows, each showing the term and its search time rendered by
     * FormatUtils.timeStrToHumanity.
     */
    public class HisAdapter extends MyBaseAdapter<SearchHis> {

        public HisAdapter(Activity context) {
            super(context, R.layout.item_search_his);
        }

        FormatUtils formatUtils = new FormatUtils();
        @Override
        protected void setItemView(MyBaseAdapter<SearchHis>.ViewHolder holder, int position) {
            SearchHis searchHis = dataList.get(position);
            ViewHolder vh = (HisAdapter.ViewHolder) holder;
            vh.search.setText(searchHis.getSearchItem());
            vh.time.setText(formatUtils.timeStrToHumanity(searchHis.getSearchTime()));
        }

        @Override
        public MyBaseAdapter<SearchHis>.ViewHolder onCreateViewHolder(View view) {
            return new ViewHolder(view);
        }

        /**
         * Replaces the whole list with the DAO's getSearchHistory result, in the order the DAO
         * returns it, and refreshes the view.
         */
        public void reLoadData(){
            dataList.clear();
            dataList.addAll(DbManager.getInstance(context).getSearchHisDao().getSearchHistory());
            notifyDataSetChanged();
        }

        public boolean notEmpty(){
            return !dataList.isEmpty();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Holds the time and term views of one history row, looked up once per inflated row.
         */
        class ViewHolder extends MyBaseAdapter.ViewHolder{

            TextView time;
            TextView search;
            public ViewHolder(View v){
                super(v);
                time = (TextView) v.findViewById(R.id.timetext);
                search = (TextView) v.findViewById(R.id.searchtext);
            }
        }
    }


}
