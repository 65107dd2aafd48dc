/*
 * Shows search results in one ListView, in a mode fixed by the "type" argument when the view is
 * created. Type 0 pages news results from an HTTP search into SearchResultAdap; type 1 lists radio
 * stations in henanlist through LiveFragmentListViewAdapter. SearchActivity calls search or
 * search_radio after showing this fragment, and calls clear when returning to the pre-search view.
 * In news mode, scrolling to the last row while idle requests the next page, guarded by the
 * loading flag. Tapping a news row opens its detail. Tapping a station fills playback fields on
 * MyApp, records the station in a recent-listening list in shared preferences and starts
 * RadioPlayActivity.
 */
package com.lornelor.dxxw.m_news.search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.LiveFragmentListViewAdapter;
import com.lornelor.dxxw.m_news.MultipleNewsAdapter;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.m_video.RadioPlayActivity;
import com.lornelor.dxxw.model.HenanBean;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.model.mybeans.Search;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 *
 * 搜索结果展示
 */
public class SearchResultFrag extends Fragment implements AdapterView.OnItemClickListener {

    private ListView listView;

    private SearchResultAdap adap;

    /**
     * The last key searched, kept so that scroll paging repeats the same query.
     */
    private String lastSearchStr;

    /**
     * 1-based page number sent as pageNo. It is reset to 1 when the view is created and each time
     * the fragment is shown.
     */
    private int page = 1;
    /**
     * True while a news request is in flight, which stops the scroll listener from firing more
     * page loads.
     */
    private boolean loading;
//搜索参数
    private int type = 0;
    //直播
    private List<HenanBean> henanlist;
    private LiveFragmentListViewAdapter fragmentListViewAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_searched_result, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Loads the next page only in news mode, when not loading, when scrolling has
                // stopped and when the last row is visible. For example, with 10 rows loaded, a
                // last visible position of 9 equals 10 - 1, so page 2 is requested.
                if(type == 0 && !loading && i==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == adap.getCount()-1){
                    page++;
                    search(lastSearchStr);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // The fragment relies on SearchActivity having set the arguments bundle. The type stays
        // fixed for the life of this view.
        type=getArguments().getInt("type");

// Only the adapter for the current type is created and the other stays null, which is why each use
// goes through a switch on type.
switch (type){
    case 0:

        adap = new SearchResultAdap(getActivity());
        listView.setAdapter(adap);
        break;
    case 1:

        henanlist = new ArrayList<>();
        fragmentListViewAdapter = new LiveFragmentListViewAdapter(henanlist);
        listView.setAdapter(fragmentListViewAdapter);
        LogUtils.e("走了","666");
        break;
}
        listView.setOnItemClickListener(this);
        page = 1;
        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment resets paging so a new search starts at page 1; emptying the list
        // is done separately by clear().
        if (!hidden)
            page=1;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (type){
            case 0:
                adap.getItem(i).jumpIntoDetail(getActivity());
                break;
            case 1:
                intiintent(i);
                break;
        }

    }

    /**
     * Requests 10 items per page and appends the results to the adapter rather than replacing
     * them, so a new key needs clear() first. switchToPreSearchView does this before the next
     * search.
     */
    public void search(String key) {

        lastSearchStr = key;
        loading = true;

        OkHttpUtils.get().url("https://pubmob.newsapp.example/cms/search")
         .addParams("tenantId","YOUR_TENANT_ID").addParams("allKeywords",key).addParams("pageNo", Integer.toString(page))
         .addParams("pageSize",Integer.toString(10)).build().execute(new StringCallback() {
             @Override
             public void onError(Call call, Exception e, int id) {
                 LogUtils.i("jfdlksajld",e.getMessage());
                 loading = false;
                 // Undoes the page increment made by the scroll listener, so the next scroll
                 // retries the same page. Page 1 is never lowered.
                 if (page > 1) page--;
                 AlertUtils.getsingleton().toast("网络连接失败");
             }

             @Override
             public void onResponse(String response, int id) {
                 LogUtils.i("jfdlksajld",response);
                 loading = false;
                 Search search = GSON.toObject(response,Search.class);
                 // A failed parse, a non-zero code or an empty content list each show a toast and
                 // leave the list unchanged.
                 if (search == null  || search.getCode() != 0 || search.getResult().getContentSize() <=0 ){

                     AlertUtils.getsingleton().toast("无搜索信息");
                 }else {

                     adap.addAll(search.getResult().getContent());
                     adap.notifyDataSetChanged();
                 }}});
    }
    /**
     * Builds the URL from the feige base, the radio path, the tenant ID, "/" and the URL-encoded
     * key. Matches are appended to henanlist, and no paging applies in this mode.
     */
    public void search_radio(String key) {
        lastSearchStr = key;
//播出源地址
        StringBuffer Ss_Notice = new StringBuffer();
        Ss_Notice.append(Constant.feige_main_url).append(Constant.Ss_Radio).append(Constant.ZuHu_ID);
        OkHttpUtils.get().url(Ss_Notice.append("/").append(Uri.encode(key)).toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                LogUtils.i("jfdlksajld",e.getMessage());
            }
            @Override
            public void onResponse(String response, int id) {
                LogUtils.e("jfdlksajld","66"+response);
                List<HenanBean> bean = GSON.toList(response, new TypeToken<List<HenanBean>>() {}.getType());
                // A null parse result adds nothing. Earlier entries stay, so the empty check below
                // also counts rows from earlier calls.
                if (bean != null) henanlist.addAll(bean);

                if (henanlist == null  || henanlist.size() <=0 ){

                    AlertUtils.getsingleton().toast("无搜索信息");
                }else {
                    fragmentListViewAdapter.notifyDataSetChanged();

                }}});
    }

    /**
     * Empties whichever list the current type uses, since the other adapter was never created.
     */
    public void clear() {
        switch (type){
            case 0:

                adap.clear();
                adap.notifyDataSetChanged();
                break;
            case 1:

                henanlist.clear();
                fragmentListViewAdapter.notifyDataSetChanged();
                break;
        }



    }

    /**
     * Clears each item's top flag before adding, so search results are not shown as pinned
     * entries.
     */
    public class SearchResultAdap extends MultipleNewsAdapter{

        public SearchResultAdap(Activity context) {
            super(context);
        }

        /**
         * 设置 非置顶显示
         * @param datas
         */
        @Override
        public void addAll(List<NewsItem> datas) {
            for (NewsItem bys : datas){
                bys.setTopFlag(null);
            }
            super.addAll(datas);
        }
    }


    /**
     * 初始化
     */
    private void intiintent(int where) {
        // A station with no streams only shows a toast, so no MyApp fields change and no activity
        // starts.
        Intent intent;
        HenanBean bean = henanlist.get(where);
        if (bean.getStreams().size() == 0) {
            AlertUtils.getsingleton().toast("暂无播放信息");
        } else {
            intent = new Intent(getActivity(), RadioPlayActivity.class);
            // The first stream is stored as both the live URL and the play URL.
            intent.putExtra("EXTRA", bean);
            ((MyApp) getActivity().getApplication()).setTarget_id(bean.getCid());
            ((MyApp) getActivity().getApplication()).setThe_name(bean.getName());
            ((MyApp) getActivity().getApplication()).setDescription(bean.getLive());
            ((MyApp) getActivity().getApplication()).setLive_title(bean.getLive());
            ((MyApp) getActivity().getApplication()).setPlay_live(0);
            ((MyApp) getActivity().getApplication()).setCompere("");
            ((MyApp) getActivity().getApplication()).setLiveurl(bean.getStreams().get(0));
            ((MyApp) getActivity().getApplication()).setTel(bean.getHotline());
            ((MyApp) getActivity().getApplication()).setImageurl(Constant.Main_Photo_Url+bean.getImage());
            ((MyApp) getActivity().getApplication()).setUrl(bean.getStreams().get(0));
            ((MyApp) getActivity().getApplication()).setVideo_streams(bean.getFirstVideoStream());

            // An empty stored string marks the first save, which writes a one-element list.
            if (SharePreferenceU.read("Recentlistening","").equals("")){//首次存储
                List<HenanBean> stringList=new ArrayList<>();
                stringList.add(bean);
                SharePreferenceU.write("Recentlistening",GSON.toJson(stringList));
            }else {
                List<HenanBean> stringList= GSON.toList(SharePreferenceU.read("Recentlistening",""), new TypeToken<List<HenanBean>>() {
                }.getType());


                // Below three entries the new one is appended. At three, the entry at index 0 is
                // removed and the new one appended, so this path never grows the list past three.
                if (stringList.size()<3){
                    stringList.add(bean);
                }else {//开始替换数据
                    stringList.remove(0);
                    stringList.add(bean);
                }
                // Nothing checks for duplicates, so tapping the same station twice stores it twice
                // among the three entries.
                SharePreferenceU.write("Recentlistening",GSON.toJson(stringList));
            }
            startActivity(intent);
        }
    }
}
