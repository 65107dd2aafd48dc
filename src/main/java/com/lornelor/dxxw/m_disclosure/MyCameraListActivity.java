/*
 * Shows the signed-in user's own items of type "1" as a paged list, ten per page, which grows as
 * the user scrolls and resets on pull-to-refresh. initdata posts one page request using the stored
 * access token and user id. A successful response either replaces the list (page 1) or appends to
 * it, then advances the page counter. The yibu flag marks a request in flight and gates both the
 * scroll-to-end loader and the refresh handler. Tapping a row opens ProCameraDetailsActivity with
 * that item.
 */
package com.lornelor.dxxw.m_disclosure;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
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
import com.lornelor.dxxw.adapter.ProcameraItemAdapter;
import com.lornelor.dxxw.bean.DisclosureBean;
import com.lornelor.dxxw.bean.MyBaoLiaoBean;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.pysh.VpSwipeRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyCameraListActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backimg;
    private List<DisclosureBean> baoliaoListBeans;
    private TextView report_text;
    private ListView pod_grid;
    private VpSwipeRefreshLayout pod_swipe;
    /**
     * Next page to request. Pull-to-refresh resets it to 1, and it is incremented only after a
     * response with code 0. So page 1 replaces the list and every later page appends to it.
     */
    private int pages = 1;
    private ProcameraItemAdapter procameraItemAdapter;
    /**
     * True while a request is outstanding. It is set when sending and cleared on error, on
     * response and on a parse failure, so scroll and refresh never start a second overlapping
     * load.
     */
    private Boolean yibu = false;
    /**
     * A message with arg1 equal to 1 hides the refresh spinner; onRefresh posts it with a 2000 ms
     * delay.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.arg1 == 1) {
                pod_swipe.setRefreshing(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reportlist);
        // intiview must run before initdata because the network callbacks use the list, the
        // ListView and the text view it creates.
        intiview();
        initdata();
        intware();
    }


    private void initdata() {
        // Marked busy before the request is sent, so a scroll-to-end during the request cannot
        // trigger another load.
        yibu = true;
        OkHttpUtils
                .post()
                .url("https://gw.api.example/dxnewsapp/breakingNews/queryMyBreakingNews")
                .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                .addParams("tenantId", "DXNews")
                .addParams("createUser", SharePreferenceU.getUserId())
                .addParams("type", "1")
                .addParams("pageNo", Integer.toString(pages))
                .addParams("pageSize", Integer.toString(10))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        yibu = false;
                        String s = e.toString();
                        Log.e("错误", s);
                        // Only errors whose text contains "401" clear the login state and send the
                        // user to the login screen; any other error is just logged and leaves the
                        // list and page unchanged.
                        if (s.contains("401")) {
                            AlertUtils.getsingleton().toastCenter("登录信息过期，请重新登录");
                            AppHelper.cleanLoginState();
                            AppHelper.jumpLogin(MyCameraListActivity.this);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("呵呵", response);
                        try {
                            yibu = false;
                            // The placeholder text is hidden on any parsed response, including
                            // non-zero codes.
                            report_text.setVisibility(View.GONE);
                            MyBaoLiaoBean myBaoLiaoBean = GSON.toObject(response, MyBaoLiaoBean.class);
                            if (myBaoLiaoBean.getCode() == 0) {
                                // Page 1 builds a new adapter over the cleared list. Later pages
                                // only notify the adapter, which relies on an adapter already
                                // created by an earlier page-1 response.
                                if (pages == 1) {
                                    if (baoliaoListBeans.size() != 0) {
                                        baoliaoListBeans.clear();
                                    }
                                    baoliaoListBeans.addAll(myBaoLiaoBean.getResult().getContent());
                                    procameraItemAdapter = new ProcameraItemAdapter(baoliaoListBeans);
                                    pod_grid.setAdapter(procameraItemAdapter);
                                } else {
                                    baoliaoListBeans.addAll(myBaoLiaoBean.getResult().getContent());
                                    procameraItemAdapter.notifyDataSetChanged();
                                }
                                // For example, after the first load pages is 2, so the next
                                // scroll-to-end requests pageNo 2.
                                pages++;
                            } else if (myBaoLiaoBean.getCode() == 610) {
                                AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                AppHelper.cleanLoginState();
                                AppHelper.jumpLogin(MyCameraListActivity.this);
                            }
                        } catch (Exception e) {
                            Log.e("呵呵", e.toString());
                            Toast.makeText(MyCameraListActivity.this, "数据错误加载异常", Toast.LENGTH_SHORT).show();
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
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("我的拍客");
        backimg.setOnClickListener(this);
        baoliaoListBeans = new ArrayList<DisclosureBean>();
        pod_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyCameraListActivity.this,ProCameraDetailsActivity.class);
                // The row position maps straight to the list index because this ListView has no
                // header view.
                intent.putExtra("EXTRA",baoliaoListBeans.get(position));
                startActivity(intent);
            }
        });
        pod_grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {  //当停止滚动
                    // This fires only when scrolling stops with the last row visible. For example,
                    // with 10 rows it needs the last visible position to be 9.
                    if (pod_grid.getLastVisiblePosition() == pod_grid.getCount() - 1) {  //滑到最后一行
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
        switch (v.getId()) {
            case R.id.backimg:
                finish();
                break;
        }
    }
    private void intware() {
        pod_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If a load is already running, no new request starts and the spinner is hidden at
                // once.
                if (!yibu){
                    pages = 1;
                    initdata();
                    // The spinner is hidden by this timer after 2000 ms, whether or not the
                    // request has finished.
                    Message message = new Message();
                    message.arg1 = 1;
                    // stop the refresh indicator after two seconds
                    mhandler.sendMessageDelayed(message, 2000);
                } else {
                    pod_swipe.setRefreshing(false);
                }

            }
        });
    }
}
