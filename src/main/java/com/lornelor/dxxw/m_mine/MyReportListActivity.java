/*
 * Shows the signed-in user's own submitted reports as a list that loads ten at a time. initdata
 * posts a request for page `pages`. On a code-0 reply it replaces the list for page 1 or appends
 * to it for later pages, then advances `pages`. Stopping a scroll at the last row calls initdata
 * again, and so does pulling to refresh, which first resets to page 1. The `yibu` flag is true
 * while a request is pending, and the scroll and refresh handlers skip loading while it is set.
 * Tapping a row opens the detail screen with that row's bean.
 */
package com.lornelor.dxxw.m_mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.SwipeBackBaseActivity;
import com.lornelor.dxxw.adapter.ReportListviewAdapter;
import com.lornelor.dxxw.bean.DisclosureBean;
import com.lornelor.dxxw.bean.MyBaoLiaoBean;
import com.lornelor.dxxw.m_disclosure.MyReportDetailActivity;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.pysh.VpSwipeRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyReportListActivity extends SwipeBackBaseActivity implements View.OnClickListener {
    private ImageView backimg;
    private ReportListviewAdapter reportListviewAdapter;
    private ListView pod_grid;
    private VpSwipeRefreshLayout pod_swipe;
    private List<DisclosureBean> baoliaoListBeans;
    /**
     * Next page number to request. It starts at 1, goes up by one after each code-0 reply, and
     * pull-to-refresh sets it back to 1.
     */
    private int pages = 1;
    private TextView report_text;
    /**
     * True from the start of initdata until its callback clears it. The scroll and refresh
     * handlers check it so two page requests don't overlap.
     */
    private Boolean yibu = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reportlist);
        // intiview must run before initdata, because it creates baoliaoListBeans and looks up the
        // views that the response callback writes to.
        intiview();
        initdata();
        intware();
    }

    private void initdata() {
        // Set before the request goes out, so a scroll stop at the bottom during the request does
        // not start a second load of the same page.
        yibu = true;

        String url = "https://gw.newsportal.example/dxnewsapp/breakingNews/queryMyBreakingNews";
        // Sends the stored access token as a Bearer header and the stored user id as createUser.
        // It asks for type 0, pageSize 10 and pageNo from `pages`; after two successful loads,
        // pages is 3, so pageNo=3 is sent.
        OkHttpUtils.post().url(url).addHeader("Authorization","Bearer "+ SharePreferenceU.getAccess_token())
                .addParams("tenantId", "DXNews")
                .addParams("createUser", SharePreferenceU.getUserId())
                .addParams("type", "0")
                .addParams("pageNo", Integer.toString(pages))
                .addParams("pageSize", Integer.toString(10))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Clearing the flag lets a later scroll or refresh retry. `pages` is unchanged
                // here, so the retry asks for the same page.
                yibu = false;
                String err = e.toString();
                //unauthorized
                Log.e("错误", err);
                // A 401 is found by searching the exception text. In that case the stored login is
                // cleared and the user is sent to login. Any other error is only logged.
                if (err.contains("401")) {
                    AlertUtils.getsingleton().toastCenter("登录信息过期，请重新登录");
                    AppHelper.cleanLoginState();
                    AppHelper.jumpLogin(MyReportListActivity.this);
                }

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("呵呵", response);
                try {
                    // A parse failure, or a reply without a result, throws into the catch below,
                    // which also clears `yibu` and shows an error toast.
                    MyBaoLiaoBean bean = GSON.toObject(response, MyBaoLiaoBean.class);
                    yibu = false;
                    // The placeholder text is hidden after any reply that parses, whatever its
                    // code.
                    report_text.setVisibility(View.GONE);
                    if (bean.getCode() == 0) {
                        // Page 1 builds a new adapter over the same list object. Later pages
                        // append to that list and refresh the existing adapter, which depends on a
                        // page-1 load having created it.
                        if (pages == 1) {
                            if (baoliaoListBeans.size() != 0) {
                                baoliaoListBeans.clear();
                            }
                            baoliaoListBeans.addAll(bean.getResult().getContent());
                            reportListviewAdapter = new ReportListviewAdapter(baoliaoListBeans);
                            pod_grid.setAdapter(reportListviewAdapter);

                        } else {
                            baoliaoListBeans.addAll(bean.getResult().getContent());
                            reportListviewAdapter.notifyDataSetChanged();
                        }
                        // Reached only for code 0. A page that comes back empty still moves
                        // `pages` forward.
                        pages++;
                    } else if (bean.getCode() == 610) {
                        // Code 610 is handled like an expired login. `pages` is not advanced, and
                        // the list is left as it was.
                        AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                        AppHelper.cleanLoginState();
                        AppHelper.jumpLogin(MyReportListActivity.this);
                    }
                } catch (Exception e) {
                    Log.e("呵呵", e.toString());
                    Toast.makeText(MyReportListActivity.this, "数据错误加载异常", Toast.LENGTH_SHORT).show();
                    yibu = false;
                }
            }
        });
    }

    private void intiview() {
        backimg = (ImageView) findViewById(R.id.backimg);
        pod_grid = (ListView) findViewById(R.id.pod_grid);
        pod_swipe = (VpSwipeRefreshLayout) findViewById(R.id.pod_swipe);
        report_text = (TextView) findViewById(R.id.report_text);
        backimg.setOnClickListener(this);
        baoliaoListBeans = new ArrayList<>();
        pod_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(MyReportListActivity.this, MyReportDetailActivity.class);
                // Position indexes baoliaoListBeans directly, which lines up with the rows because
                // the adapter was built over this same list.
                intent.putExtra("EXTRA", (Parcelable) baoliaoListBeans.get(position));
                startActivity(intent);
            }
        });

        pod_grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once scrolling stops at the last item
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // With 10 rows loaded, getCount() is 10, so the load starts when row index 9
                    // is the last one visible and scrolling has stopped.
                    if (pod_grid.getLastVisiblePosition() == pod_grid.getCount() - 1) {
                        if (!yibu) {
                            initdata();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled, and it closes this screen.
        switch (v.getId()) {
            case R.id.backimg:
                this.finish();
                break;
        }
    }

    private void intware() {
        pod_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only hides the spinner while a load is running. Otherwise it goes
                // back to page 1 and hides the spinner after a fixed 2 seconds, whether or not the
                // response has arrived.
                if (!yibu) {
                    pages = 1;
                    initdata();
                    Message message = new Message();
                    // arg1 = 1 is the marker the handler below checks before it hides the spinner.
                    message.arg1 = 1;
                    mhandler.sendMessageDelayed(message, 2000);
                } else {
                    pod_swipe.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Built without an explicit Looper, so it runs on the thread that creates the activity. That
     * is the UI thread, which lets it call setRefreshing directly.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                pod_swipe.setRefreshing(false);
            }

        }
    };
}
