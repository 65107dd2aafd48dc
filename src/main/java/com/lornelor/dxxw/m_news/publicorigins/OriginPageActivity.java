/*
 * Shows one news source's page: a header with its logo, name, description and a follow toggle,
 * above a list of that source's news fetched ten items per page. The source arrives as a
 * parcelable under the "EXTRA" intent key and must be read before iniview and getData run, since
 * both use it. curPage and loading are shared by the pull-to-refresh listener, the scroll listener
 * and the request callbacks. Refresh resets to page 1, reaching the bottom while idle moves one
 * page on, and failed or empty pages step the counter back. The header also opens feedback and a
 * share pop-up.
 */
package com.lornelor.dxxw.m_news.publicorigins;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.SwipeBackBaseActivity;
import com.lornelor.dxxw.m_mine.UserfeedbackActivity;
import com.lornelor.dxxw.m_news.SingleLayoutNewsAdapter;
import com.lornelor.dxxw.m_share.GzUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.mybeans.NewsBean;
import com.lornelor.dxxw.model.mybeans.Origins;
import com.lornelor.dxxw.personview.AvatarImageView;
import com.lornelor.dxxw.personview.ShareSDKUtils;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.widgets.GzLayout;
import com.lornelor.dxxw.widgets.SwipeRefreshContainer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class OriginPageActivity extends SwipeBackBaseActivity implements View.OnClickListener {

    /**
     * Source handed in by the caller: its name is the query filter and header title, its remark is
     * the logo address, and its value is the description text.
     */
    private Origins.ResultBean origin;
    private SwipeRefreshContainer swiperefreshlayout;
    private ListView listView;
    private AvatarImageView logoimg;
    private TextView nametext;
    private TextView descriptext;
    private GzLayout gzlayout;
    private SingleLayoutNewsAdapter singleLayoutNewsAdapter;
    /**
     * Sent as pageNo, starting at 1; page 1 replaces the list and higher pages append to it.
     */
    private int curPage = 1;
    /**
     * True while a request is in flight so the scroll listener cannot start a second load; both
     * callbacks clear it.
     */
    private boolean loading;
    /**
     * Created on the first share tap and reused for later taps.
     */
    private ShareSDKUtils shareSDKUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_origin_page);
        StatusBarUtils.setWindowStatusBarColor(this, getResources().getColor(R.color.white));
        origin = getIntent().getParcelableExtra("EXTRA");
        iniview();
        curPage = 1;
        getData();
    }

    private void getData() {
        loading = true;
        OkHttpUtils.get().url("https://pubmob.newsapp.example/cms/origins")
                .addParams("channelId", "")
                .addParams("origins", origin.getDictDetailName())
                .addParams("pageNo", Integer.toString(curPage))
                .addParams("pageSize", Integer.toString(10))
                .addParams("tenantId", "DXNews")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // curPage is rolled back here, so the next scroll to the bottom asks for the
                // failed page again.
                loading = false;
                if (curPage > 1) curPage--;
                // Stops the spinner so a failed pull-to-refresh does not keep spinning.
                if (swiperefreshlayout.isRefreshing()) swiperefreshlayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("sdafkdlsjalkd", response);
                loading = false;
                if (swiperefreshlayout.isRefreshing()) swiperefreshlayout.setRefreshing(false);
                try {
                    // A parse failure or a null result inside the bean lands in the catch and
                    // shows a toast; a nonzero code does nothing.
                    NewsBean newsBean = GSON.toObject(response, NewsBean.class);
                    if (newsBean.getCode() == 0) {
                        List list = newsBean.getResult().getContent();
                        // An empty page means the end of the list: with curPage 4 empty, it steps
                        // back to 3, so the next bottom scroll asks for 4 again. On page 1 this
                        // returns before the clear, so rows already shown stay.
                        if (list == null || list.isEmpty()) {
                            if (curPage > 1) curPage--;
                            return;
                        }
                        // Clearing only on page 1 keeps a pull-to-refresh from duplicating rows,
                        // while later pages append.
                        if (curPage == 1) singleLayoutNewsAdapter.clear();
                        singleLayoutNewsAdapter.addAll(list);
                        singleLayoutNewsAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    toast("数据错误加载异常");
                }
            }
        });


    }

    private void iniview() {
        findViewById(R.id.backimg).setOnClickListener(this);
        findViewById(R.id.shareimg).setOnClickListener(this);
        swiperefreshlayout = findViewById(R.id.swiperefreshlayout);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                curPage = 1;
                getData();
            }
        });
        listView = findViewById(R.id.listview);
        // Inflated without a parent and added as a list header, so it takes position 0 in the
        // ListView.
        View headerview = getLayoutInflater().inflate(R.layout.origin_header, null);
        logoimg = headerview.findViewById(R.id.logoimg);
        nametext = headerview.findViewById(R.id.nametext);
        descriptext = headerview.findViewById(R.id.descriptext);
        gzlayout = headerview.findViewById(R.id.gzlayout);
        headerview.findViewById(R.id.notetext).setOnClickListener(this);
        gzlayout.setOnClickListener(this);
        // The follow toggle starts from the flag carried by the source passed in.
        gzlayout.setGzState(origin.isFollowFlag(), false);
        singleLayoutNewsAdapter = new SingleLayoutNewsAdapter(this);
        listView.setAdapter(singleLayoutNewsAdapter);
        listView.addHeaderView(headerview);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once scrolling stops at the last item
                if (scrollState == SCROLL_STATE_IDLE) {
                    // getCount includes the header: with one header and 10 news rows the count is
                    // 11, and this fires when position 10 is visible. With no rows the header
                    // alone gives count 1, so an idle scroll also triggers a load.
                    if (!loading && listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                        curPage++;
                        getData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        Glide.with(this).load(origin.getDictDetailRemark()).into(logoimg);
        nametext.setText(origin.getDictDetailName());
        descriptext.setText(origin.getDictDetailValue());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gzlayout:
                // Hands the follow toggle view and the source's name, logo and description to
                // GzUtils.
                GzUtils.solveGz(this, gzlayout, origin.getDictDetailName(), origin.getDictDetailRemark(), origin.getDictDetailValue());
                break;
            case R.id.backimg:
                finish();
                break;
            case R.id.notetext:
                // Opens feedback with type "1" under request code 100.
                startActivityForResult(new Intent(this, UserfeedbackActivity.class).putExtra("EXTRA_TYPE", "1"), 100);
                break;
            case R.id.shareimg:
                // The account has no page address: its name, description and logo are shared.
                if (shareSDKUtils == null) {
                    shareSDKUtils = new ShareSDKUtils(this);
                }
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put(ShareSDKUtils.SHARE_TITLE, origin.getDictDetailName());
                hashMap.put(ShareSDKUtils.SHARE_TEXT_CONTENT, origin.getDictDetailValue());
                hashMap.put(ShareSDKUtils.SHARE_IMAGE_URL, origin.getDictDetailRemark());
                shareSDKUtils.setHashMap(hashMap);
                shareSDKUtils.showPop();
                break;
        }
    }

}
