/*
 * Shows one item passed in the intent under "EXTRA": a header with its title and a grid of its
 * media, above a list of entries fetched from the server by the item's id. Okhttp reads the
 * response's "result" field into a DisclosureBean and fills the list from its getList entries.
 * initdata fills the header grid from the intent item's video URLs, and tapping a cell opens a
 * photo or video viewer. onCreate must call intiview first, because it builds the header, the grid
 * and the list backing that the other methods use.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.ReportAdapter;
import com.lornelor.dxxw.adapter.ReportGridviewItemAdapter;
import com.lornelor.dxxw.bean.DisclosureBean;
import com.lornelor.dxxw.personview.MyGridView;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.VpSwipeRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class MyReportDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backimg;
    /**
     * Entries shown below the header; this list backs ReportAdapter.
     */
    private List<DisclosureBean.SList> baoliaoListBeans;
    private ListView pod_grid;
    private VpSwipeRefreshLayout pod_swipe;
    private TextView report_text;
    /**
     * It is not sent with the request. It only decides whether a response replaces the entries
     * (page 1) or appends to them.
     */
    private int pages = 1;
    private ReportAdapter reportListviewAdapter;
    private Boolean yibu = false;
    private View headview;
    private MyGridView gridView;
    private DisclosureBean contentBean;
    private TextView report_title;
    private List<DisclosureBean.VideoUrlBean> urls;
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
        setContentView(R.layout.activity_my_reportdetail);
        // Every later method dereferences contentBean, so this screen needs the parcelable extra
        // to be present.
        contentBean = getIntent().getParcelableExtra("EXTRA");
        intiview();
        initdata();
        Okhttp();
        intware();
    }

    private void Okhttp() {
        yibu = true;
        // A GET request carrying only the id, with no authorization header and no page parameter.
        OkHttpUtils.get()
                .url("https://gw.api.example/dxnewsapp/breakingNews/getBreakingNewsById")
                .addParams("id", contentBean.getId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                yibu = false;
                Log.e("呵呵", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("呵呵", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The "result" field is taken as a string and parsed again with GSON, so it
                    // must hold the item's JSON.
                    String result = jsonObject.getString("result");
                    DisclosureBean disclosureBean = GSON.toObject(result, DisclosureBean.class);
                    // Refresh resets pages to 1, so a refresh replaces the entries and builds a
                    // new adapter, while any other call appends to them.
                    if (pages == 1) {
                        if (baoliaoListBeans.size() != 0) {
                            baoliaoListBeans.clear();
                        }
                        baoliaoListBeans.addAll(disclosureBean.getList());
                        reportListviewAdapter = new ReportAdapter(baoliaoListBeans);
                        pod_grid.setAdapter(reportListviewAdapter);
                    } else {
                        baoliaoListBeans.addAll(disclosureBean.getList());
                        reportListviewAdapter.notifyDataSetChanged();
                    }
                    // The flag and counter are updated only after the list has been filled. The
                    // catch path clears yibu but leaves pages unchanged.
                    yibu = false;
                    pages++;
                    report_text.setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.e("呵呵", e.toString());
                    Toast.makeText(MyReportDetailActivity.this, "数据错误加载异常", Toast.LENGTH_SHORT).show();
                    yibu = false;
                }

            }
        });
    }

    private void initdata() {
        urls = new ArrayList<>();
        // The media entries are copied into a separate list that backs the grid adapter.
        urls.addAll(contentBean.getVideoUrl());
        gridView.setAdapter(new ReportGridviewItemAdapter(urls));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // A media entry without a video picture opens the photo viewer, and one with a
                // picture opens the video viewer. Both get the whole item plus the tapped
                // position.
                if (contentBean.getVideoUrl().get(position).getVideoPicture() == null) {
                    intent = new Intent(MyReportDetailActivity.this, BigPhotoActivity.class);
                } else {
                    intent = new Intent(MyReportDetailActivity.this, BigVideoActivity.class);
                }
                intent.putExtra("EXTRA", contentBean);
                // The position comes from the grid's own adapter, so the ListView header does not
                // offset it.
                intent.putExtra("EXTRA_1", position);
                startActivity(intent);
            }
        });
    }


    private void intiview() {
        backimg = (ImageView) findViewById(R.id.backimg);
        pod_grid = (ListView) findViewById(R.id.pod_grid);
        pod_swipe = (VpSwipeRefreshLayout) findViewById(R.id.pod_swipe);
        report_text = (TextView) findViewById(R.id.report_text);
        headview = View.inflate(this, R.layout.report_head_layout, null);
        gridView = (MyGridView) headview.findViewById(R.id.my_gridview);
        report_title = (TextView) headview.findViewById(R.id.report_title);
        report_title.setText(contentBean.getBreakingName());
        // The header is added before any adapter is set on the ListView, and it scrolls with the
        // entries.
        pod_grid.addHeaderView(headview);
        backimg.setOnClickListener(this);
        baoliaoListBeans = new ArrayList<DisclosureBean.SList>();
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
                // Unlike the list screen, the spinner timer below is posted even when a load is
                // already in flight, so the spinner always stops after 2000 ms.
                if (!yibu) {
                    pages = 1;
                    Okhttp();
                }
                Message message = new Message();
                message.arg1 = 1;
                // stop the refresh indicator after two seconds
                mhandler.sendMessageDelayed(message, 2000);

            }
        });
    }
}
