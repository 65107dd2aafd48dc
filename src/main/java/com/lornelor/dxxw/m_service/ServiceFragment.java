/*
 * Builds a service screen: a list of paged articles under a header that holds weather, date and
 * restriction text, and a grid of service functions. refresh() resets paging and sends three HTTP
 * requests: articles, functions and weather. Each response fills its own widgets. The article
 * callbacks share curPage and isLoadComplete, and they step the page back whenever a request
 * fails. Function results are kept in full in originFunctions and trimmed into the grid's adapter.
 * The inflated view is cached in mContentView, so recreating the fragment reuses the same widgets.
 */
package com.lornelor.dxxw.m_service;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.activity.ServerFunctionExtendActivity;
import com.lornelor.dxxw.activity.WebActivity;
import com.lornelor.dxxw.adapter.LifeDynamicAdap;
import com.lornelor.dxxw.m_news.NewsDetailActivity;
import com.lornelor.dxxw.m_news.search.SearchActivity;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.LifeDynamic;
import com.lornelor.dxxw.model.mybeans.Functions;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.model.mybeans.Weather;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.GSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ServiceFragment extends Fragment implements View.OnClickListener {


    /**
     * Inflated once and kept for the life of the fragment instance, so onCreateView can hand back
     * the same tree after the fragment's view is destroyed.
     */
    private View mContentView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    /**
     * Set once a response reports totalPage at or below curPage. refresh() clears it again.
     */
    private boolean isLoadComplete;
    LifeDynamicAdap lifeDynamicAdap;
    /**
     * 1-based page number sent as pageNo. refresh() sets it to 1, loadMore() raises it, and every
     * failed article request lowers it again, so a value of 0 marks a failed first page.
     */
    private int curPage;
    FunctionAdap functionAdap;
    RelativeLayout error_layout;

    private ImageView weatherImg;//天气图片
    private TextView weathertext;
    private TextView lunar_weektext;
    private TextView restrictiontext;
    private GridView gridView;
    /**
     * Full function list from the last good response, minus the two removed entries. The grid
     * shows at most 11 of them, but the extend screen receives this whole list.
     */
    ArrayList<Functions.ResultBean> originFunctions = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view may still be attached to the container of an earlier creation. A View can
        // have only one parent, so it is detached before being returned again.
        if (mContentView != null) {
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (parent != null) {
                parent.removeView(mContentView);
            }
        } else {
            mContentView = inflater.inflate(R.layout.frag_service, null);
            swipeRefreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swiperefreshlayout);
            // Pull-to-refresh is switched off, so reloading happens only through freshbtn.
            swipeRefreshLayout.setEnabled(false);
            listView = (ListView) mContentView.findViewById(R.id.listview);
            error_layout = (RelativeLayout) mContentView.findViewById(R.id.error_layout);
            mContentView.findViewById(R.id.freshbtn).setOnClickListener(this);
            // 添加ListView的头
            View headerView = inflater.inflate(R.layout.servefrag_header, null);
            headerView.findViewById(R.id.moretext).setOnClickListener(this);
            mContentView.findViewById(R.id.searchview).setOnClickListener(this);
            // Sets the title bar's height to the value getStateBar returns for this context,
            // overriding whatever the layout declares.
            mContentView.findViewById(R.id.title_view).getLayoutParams().height = EncryptData.getStateBar(getContext());

            weatherImg = (ImageView) headerView.findViewById(R.id.weatherimg);
            weathertext = (TextView) headerView.findViewById(R.id.weathertext);
            lunar_weektext = (TextView) headerView.findViewById(R.id.lunar_weektext);
            restrictiontext = (TextView) headerView.findViewById(R.id.restrictiontext);
            gridView = (GridView) headerView.findViewById(R.id.gridview);
            functionAdap = new FunctionAdap();
            gridView.setAdapter(functionAdap);
            // The header is added before setAdapter. This makes it list position 0 and shifts
            // every article position up by one.
            listView.addHeaderView(headerView);
            lifeDynamicAdap = new LifeDynamicAdap(getActivity());

            listView.setAdapter(lifeDynamicAdap);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        // 当不滚动时
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            // 判断滚动到底部
                            if (listView.getLastVisiblePosition() == lifeDynamicAdap.getCount()) {
                                // The toast is shown only when HomeActivity reports this fragment
                                // as its current one.
                                if (((HomeActivity) getActivity()).getCurFrag() == ServiceFragment.this) {
                                    if (isLoadComplete) {
                                        AlertUtils.toast(getActivity(), "已加载完全部数据");
                                        return;
                                    }
                                }
                            }
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int headerViewsCount = listView.getHeaderViewsCount();
                    // Taps on the header fall outside the adapter, so they are ignored. Other
                    // positions are shifted back by the header count before lookup.
                    if (position < headerViewsCount) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    NewsItem item = lifeDynamicAdap.getItem(position - headerViewsCount);
                    LogUtils.i("jfdlksajflda", item.toString());
                    intent.putExtra("EXTRA", item);
                    startActivity(intent);
                }
            });
        }
        // Runs on every creation, including a reused cached view, so returning to the tab always
        // reloads page 1 and the header data.
        refresh();
        return mContentView;
    }

    /**
     * Grid adapter for the header. Each cell shows a function's name and icon, or the "more"
     * entry. A cell tap is handled by this adapter's onClick, based on the cell's stored field
     * list.
     */
    class FunctionAdap extends BaseAdapter implements View.OnClickListener {
        private List<Functions.ResultBean> functionBeansLimited = new ArrayList<>();
        /**
         * Eleven functions plus the appended "more" bean gives twelve cells. That matches the
         * twelve placeholders the constructor adds, so the grid keeps its size once data arrives.
         */
        int maxCount = 11;
        String moreTag = "更多";
        LayoutInflater inflater = getLayoutInflater();

        public FunctionAdap() {
            Functions.ResultBean resultBean = new Functions.ResultBean();
            // The same empty bean instance is added twelve times, so the grid shows twelve cells
            // before the first function response.
            for (int i = 0; i < 12; i++) {
                functionBeansLimited.add(resultBean);
            }
        }

        @Override
        public int getCount() {
            return functionBeansLimited.size();
        }

        @Override
        public Object getItem(int position) {
            return functionBeansLimited.get(position);
        }

        public void add(Functions.ResultBean bean) {
            functionBeansLimited.add(bean);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_gridfunctions, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Functions.ResultBean resultBean = functionBeansLimited.get(position);
            List<Functions.ResultBean.KvFieldListBean> kvFieldList = resultBean.getKvFieldList();
            // The field list is stored under a separate key, because the plain tag already holds
            // the ViewHolder. onClick reads it back from the tapped cell.
            convertView.setTag(R.layout.item_gridfunctions, kvFieldList);
            convertView.setOnClickListener(this);
            if (kvFieldList != null) {
                // The field list is read by index: entry 0 gives the label and entry 1 the image
                // URL loaded by Glide. Any list shorter than two entries throws here.
                viewHolder.text.setText(kvFieldList.get(0).getValue());
                Glide.with(getActivity())
                        .load(kvFieldList.get(1).getValue())
                        .into(viewHolder.icon);
            } else {
                // The "more" label is drawn for the more bean, which addToMaxCount appends after
                // the functions whatever their number.
                if (moreTag.equals(resultBean.getDescription())) {
                    viewHolder.text.setText(moreTag);
                    viewHolder.icon.setImageResource(R.drawable.server_gengduo);
                } else {
                    viewHolder.text.setText("");
                    viewHolder.icon.setImageDrawable(null);
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView text;
            ImageView icon;

            public ViewHolder(View convertView) {
                text = (TextView) convertView.findViewById(R.id.text);
                icon = (ImageView) convertView.findViewById(R.id.img);

            }
        }

        /**
         * Replaces the grid's contents with at most maxCount entries followed by a "more" bean.
         * For example, 15 functions are cut to the first 11, and with the "more" bean that makes
         * 12 cells. Three functions would give 4 cells.
         */
        public void addToMaxCount(List<Functions.ResultBean> list) {
            functionBeansLimited.clear();
            if (list.size() > maxCount) {
                // subList is a view of the caller's list. That view is only read and copied by the
                // addAll on the next line, so originFunctions itself keeps all its entries.
                list = list.subList(0, maxCount);
            }
            functionBeansLimited.addAll(list);
            Functions.ResultBean resultBean = new Functions.ResultBean(moreTag);
            functionBeansLimited.add(resultBean);
        }

        @Override
        public void onClick(View v) {
            List<Functions.ResultBean.KvFieldListBean> kvFieldListBean = (List<Functions.ResultBean.KvFieldListBean>) v.getTag(R.layout.item_gridfunctions);
            // Cells with a field list open WebActivity with that list as JSON. Any other cell,
            // including the "more" cell, opens ServerFunctionExtendActivity with every function in
            // originFunctions.
            if (kvFieldListBean != null) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("EXTRA", GSON.toJson(kvFieldListBean));
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), ServerFunctionExtendActivity.class);
                intent.putExtra("EXTRA", GSON.toJson(originFunctions));
                startActivity(intent);
            }
        }
    }

    private void getFunctions() {
        OkHttpUtils.get()
                .url("https://appinfo.provider.example/kvconfig/findGroupsByTenantIdAndTag")
                .addParams("tag", "service")
                .addParams("tenantId", "dxtv")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request is only logged. The grid keeps whatever cells it already shows.
                LogUtils.i("jfdlskjalkdfsa", e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogUtils.e("得到什么", response);
                    Functions functions = GSON.toObject(response, Functions.class);
                    // Responses that fail to parse or report a non-zero code are dropped, leaving
                    // originFunctions and the grid unchanged.
                    if (functions == null || functions.getCode() != 0) {
                        return;
                    }
                    if (!originFunctions.isEmpty()) {
                        originFunctions.clear();
                    }
                    originFunctions.addAll(functions.getResult());
                    // List.remove(Object) drops the first element equal to the given bean, so
                    // whether anything is removed depends on ResultBean.equals. At most one match
                    // per call is removed.
                    originFunctions.remove(new Functions.ResultBean("违章查询"));
                    originFunctions.remove(new Functions.ResultBean("火车票"));
                    // The adapter's list is rebuilt from originFunctions, but the grid only
                    // redraws after the notifyDataSetChanged call that follows.
                    functionAdap.addToMaxCount(originFunctions);
                    functionAdap.notifyDataSetChanged();
                } catch (Exception e) {
                    // Any exception thrown while parsing or filling the grid, including a null
                    // result list, ends here with a toast.
                    Toast.makeText(getActivity(), "数据错误加载异常", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        curPage++;
        getLifeDynamics();
    }

    private void refresh() {
        // Paging restarts at 1 before the request goes out. That makes the article response clear
        // the old list instead of appending to it.
        curPage = 1;
        isLoadComplete = false;
        getLifeDynamics();
        getFunctions();
        getWeather();
    }

    private void getWeather() {

        OkHttpUtils.get()
                .url("http://prog.provider.example/program/get/weather/dxtv/101180101")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.i("jfdlskjalkdfsa", "http://prog.provider.example/program/get/weather/dxtv/101180101" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogUtils.e("得到什么", response);
                    Weather weather = GSON.toObject(response, Weather.class);
                    // A null weather object or bean throws on the next access, which is caught
                    // below and shown as a toast. The header fields then keep their previous text.
                    Weather.WeatherBean weatherBean = weather.getWeather();
                    Glide.with(getActivity())
                            .load(weatherBean.getImg())
                            .into(weatherImg);
                    // Condition text and temperature are joined with no separator, and lunar date
                    // and weekday are joined by two spaces.
                    weathertext.setText(weatherBean.getText() + weatherBean.getTemperature());
                    lunar_weektext.setText(weather.getLunar() + "  " + weather.getWeek());
                    restrictiontext.setText(weather.getRestriction());
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "数据错误加载异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getLifeDynamics() {

        OkHttpUtils.get()
                .url("https://pubmob.provider.example/cms/articles")
                .addParams("channelId", "1123115911168004096")
                .addParams("pageNo", Integer.toString(curPage))
                .addParams("pageSize", "4")
                .addParams("tenantId", "dxtv")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The page is stepped back so a later request asks for it again. For example,
                // refresh sets 1 and a failure brings it to 0, which means no page has loaded, so
                // the error layout is shown.
                curPage--;
                if (curPage == 0 && error_layout.getVisibility() == View.GONE) {
                    error_layout.setVisibility(View.VISIBLE);
                }
                LogUtils.i("jfdlskjalkdfsa", e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogUtils.e("得到什么", curPage + response);
                    LifeDynamic lifeDynamic = GSON.toObject(response, LifeDynamic.class);
                    // A bad code also steps the page back but, unlike the error path, leaves the
                    // error layout as it is.
                    if (lifeDynamic == null || lifeDynamic.getCode() != 0) {
                        curPage--;
                        return;
                    }
                    List<NewsItem> list = lifeDynamic.getResult().getContent();
                    int size = lifeDynamic.getResult().getContentSize();
                    // For example, with totalPage 3 a response for page 3 marks loading complete.
                    // A response for page 2 does not.
                    if (lifeDynamic.getResult().getTotalPage() <= curPage) {
                        isLoadComplete = true;
                    }
                    // Page 1 replaces the list, and later pages append to it. The contentSize
                    // check below decides whether anything is added.
                    if (curPage == 1) {
                        lifeDynamicAdap.clear();
                    }
                    if (size > 0) {
                        lifeDynamicAdap.addAll(list);
                    }
                    lifeDynamicAdap.notifyDataSetChanged();
                    // A successful load hides the error layout that an earlier failed first page
                    // may have shown.
                    if (error_layout.getVisibility() == View.VISIBLE) {
                        error_layout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Parse or data errors step the page back the same way a network error does,
                    // and show the error layout only when the first page failed.
                    curPage--;
                    if (curPage == 0 && error_layout.getVisibility() == View.GONE) {
                        error_layout.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(getActivity(), "数据错误加载异常", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // freshbtn sits on the error layout, so this reloads every section from page 1.
            case R.id.freshbtn:
                refresh();
                break;
            case R.id.moretext:
                startActivity(new Intent(getActivity(), LifeDynamicActivity.class));
                break;
            case R.id.searchview:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }
}
