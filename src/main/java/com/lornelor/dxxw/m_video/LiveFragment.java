/*
 * Shows a paged list of articles from a remote endpoint in a pull-to-refresh list, and opens a
 * player activity for the tapped item. onCreateView inflates the layout once and reuses it
 * afterwards. initview wires the retry button, the pull listeners and item taps, and
 * okhttplistview fetches the page held in `pages`. A successful response either replaces or
 * extends itembeanlist, which the adapter reads directly. `pages` is reset to 1 on first creation
 * and on pull-down, and advances by one after each response that parses.
 */
package com.lornelor.dxxw.m_video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lornelor.dxxw.GlobalConfigChangeInterface;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.LiveVideoAdapter;
import com.lornelor.dxxw.m_news.LivePlayActivity;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.mybeans.NewsBean;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.widgets.pulltorefresh.RefreshBase;
import com.lornelor.dxxw.widgets.pulltorefresh.RefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class LiveFragment extends Fragment implements GlobalConfigChangeInterface {



    /**
     * Kept across onCreateView calls so the inflated layout, adapter and loaded items are reused
     * rather than rebuilt.
     */
    private View view;

    private RefreshListView refreshListView;
    private View error_layout;

    private ListView listView;
    /**
     * Next page number to request. A value of 1 makes the response replace the list instead of
     * extending it.
     */
    private int pages=1;
    /**
     * Backing list handed to the adapter and changed in place, so notifyDataSetChanged on the same
     * adapter shows appended items.
     */
    private ArrayList<NewsItem> itembeanlist=new ArrayList<>();
    private LiveVideoAdapter liveVideoAdapter;


    @Override
    public void onLocation(String myLocation) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A View can have only one parent, and adding one that still has a parent throws
        // IllegalStateException, so the cached view is detached before it is returned again.
        if (view!=null){
            ViewGroup parent= (ViewGroup) view.getParent();
            if (parent!=null){
                parent.removeView(view);
            }
            return view;
        }

        view=inflater.inflate(R.layout.frag_refreshlist,null);

        initview();
        // Starting at page 1 makes the first response clear the list and install a new adapter.
        pages=1;
        okhttplistview();
        return view;
    }

    private void initview() {

        error_layout= view.findViewById(R.id.error_layout);
        View freshbtn=error_layout.findViewById(R.id.freshbtn);
        freshbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error layout is hidden before refresh() puts the list back into its
                // refreshing state.
                error_layout.setVisibility(View.INVISIBLE);
                refresh();
            }
        });

        refreshListView= (RefreshListView) view.findViewById(R.id.pullrefreshList);
        refreshListView .setDividerDrawable(null);
        refreshListView .getRefreshableView().setDivider(null);

        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        refreshListView .setMode(RefreshBase.Mode.BOTH);
        refreshListView .setScrollingWhileRefreshingEnabled(true);

        refreshListView .setOnRefreshListener(new RefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(RefreshBase refreshView) {
                // Resetting to 1 sends onResponse down its replace branch, so a pull-down discards
                // every page loaded so far.
                pages=1;
                okhttplistview();
            }

            @Override
            public void onPullUpToRefresh(RefreshBase refreshView) {
                // `pages` is left as it is here because it already points one past the last page
                // that loaded.
                okhttplistview();
            }
        });

        listView = refreshListView .getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are counted in position, so they are subtracted. With one header,
                // position 1 maps to item 0, and a tap on the header gives -1 and is ignored.
                int pos=position-listView.getHeaderViewsCount();
                if (pos>=0){
                    if(MyApp.getMyApp().getPlayerState()==0){
                        MyApp.getMyApp().switchPlayerState();
                    }

                    Intent intent = new Intent(getActivity(), LivePlayActivity.class);
                    // The cast requires the NewsItem instance to implement Parcelable at runtime;
                    // otherwise it throws ClassCastException.
                    intent.putExtra("EXTRA", (Parcelable) itembeanlist.get(pos));
                    startActivityForResult(intent,106);
                }
            }
        });

    }



    private void refresh() {
        if (refreshListView !=null){
            // post runs the Runnable on the UI thread after the messages already queued for the
            // view, so the mode change and the refreshing state are applied there.
            refreshListView .post(new Runnable() {
                @Override
                public void run() {
                    refreshListView .setmCurrentMode(RefreshBase.Mode.MANUAL_REFRESH_ONLY);
                    //将某一观察者置为刷新状态
                    refreshListView .setRefreshing(true);

                }
            });
        }
    }

    /**
     * Each call requests one page of 10 items, with pageNo taken from `pages` at the moment the
     * request is built.
     */
    private void okhttplistview() {
        OkHttpUtils.get().url("https://api.example/cms/articles")
                .addParams("channelId","1163778997692272640")
                .addParams("mustNotTag","焦点")
                .addParams("pageNo", Integer.toString(pages))
                .addParams("pageSize",Integer.toString(10))
                .addParams("tenantId","DXNews")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the error layout is shown and the refresh indicator stopped. `pages`
                // and the list stay unchanged, so a retry asks for the same page.
                if (error_layout.getVisibility()!=View.VISIBLE){
                    error_layout.setVisibility(View.VISIBLE);
                }

                refreshListView .onRefreshComplete();
                LogUtils.e("呵呵",e.toString());

            }

            @Override
            public void onResponse(String response, int id) {
                if (error_layout.getVisibility()==View.VISIBLE){
                    error_layout.setVisibility(View.INVISIBLE);
                }

                // The refresh indicator is stopped before parsing, so it ends even when parsing
                // throws.
                refreshListView .onRefreshComplete();
                LogUtils.e("呵呵",response);
                try {
                    NewsBean bean= GSON.toObject(response,NewsBean.class);
                    ArrayList<NewsItem> itembeans=bean.getResult().getContent();
                    // Replace branch. For example, after pages 1 to 3 have loaded (30 items), a
                    // pull-down sets pages to 1, the list is cleared and refilled with 10 items,
                    // and pages becomes 2.
                    if (pages==1){
                        if (itembeanlist.size()!=0){
                            itembeanlist.clear();
                        }
                        if (itembeans!=null){
                            itembeanlist.addAll(itembeans);
                        }

                        liveVideoAdapter=new LiveVideoAdapter(getActivity(),itembeanlist);
                        listView.setAdapter(liveVideoAdapter);
                    }else {
                        // On later pages, items are appended directly when the list is empty.
                        // Otherwise each one is added only if contains, which uses
                        // NewsItem.equals, finds no match already in the list.
                        if (itembeanlist.isEmpty()){
                            itembeanlist.addAll(itembeans);
                        }else {
                            int j=itembeans.size();
                            for (int i = 0; i <j ; i++) {
                                NewsItem newsItem=itembeans.get(i);
                                if (!itembeanlist.contains(newsItem)){
                                    itembeanlist.add(newsItem);
                                }
                            }
                        }
                        // The existing adapter is notified rather than replaced, so it picks up
                        // the in-place additions.
                        liveVideoAdapter.notifyDataSetChanged();
                    }
                    // Reached only when nothing above threw. A response that fails to parse leaves
                    // `pages` alone, so the next pull asks for that page again.
                    pages++;
                }catch (Exception e){
                    // A parse failure shows the error layout, and the items already loaded stay in
                    // place.
                    error_layout.setVisibility(View.VISIBLE);
                    LogUtils.e("呵呵",e.toString());


                }

            }
        });
    }



    @Override
    public void onTextSizeChanged() {

    }

    @Override
    public void onNetReconnect() {

    }
}
