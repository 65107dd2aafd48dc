/*
 * Lists the videos of one album in a paged ListView with pull-to-refresh; the album's id and name
 * come from the "context" extra as JSON. intokhttplistview fetches the page held in pages. The
 * first page replaces the list and records the total page count, later pages append, and scrolling
 * to the end asks for the next page while yibu shows no request is running. A pull-to-refresh
 * resets pages to 1, and each request captures its page so that responses from before the reset
 * are dropped. Tapping an entry posts an interaction request and opens PortraitPlayerActivity only
 * on success, while the header buttons close the screen or open the account or login page.
 */
package com.lornelor.dxxw.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.VideoListviewAdapter;
import com.lornelor.dxxw.m_mine.MineActivity;
import com.lornelor.dxxw.model.LiveBean;
import com.lornelor.dxxw.model.ZJTJBean;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAlbmActivity extends AppCompatActivity implements View.OnClickListener {
    ListView listView;
    List<LiveBean.DataBean> podcostlist;
    VideoListviewAdapter podadater;
    RelativeLayout player_background_rayout;
    Button button_shuaxin;
    RelativeLayout error_layout;
    TextView main_title;
    ImageView backimg;
    WaveSwipeRefreshLayout waveSwipeRefreshLayout;
    ImageView main_login;
    /**
     * pages is the next page to request and zongpages the total reported by page 1; before that
     * total arrives it is 1, which allows the first load.
     */
    int pages = 1;
    int zongpages = 1;
    String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this);
        setContentView(R.layout.activity_video_albm);
        // Preferences are initialised here, before any click can call SharePreferenceU.read.
        SharePreferenceU.initPrefers(this);
        // The extra is parsed twice: once for the album id used in every list URL and once for the
        // title.
        id = GSON.toObject(getIntent().getStringExtra("context"), ZJTJBean.ListBean.class).getId();
        listView = (ListView) findViewById(R.id.listview);
        main_title = (TextView) findViewById(R.id.main_title);
        backimg = (ImageView) findViewById(R.id.backimg);
        backimg.setOnClickListener(this);
        main_login = (ImageView)findViewById(R.id.main_login);
        main_login.setOnClickListener(this);
        main_title.setText(GSON.toObject(getIntent().getStringExtra("context"), ZJTJBean.ListBean.class).getName());

        error_layout = (RelativeLayout) findViewById(R.id.error_layout);
        button_shuaxin = (Button) findViewById(R.id.freshbtn);

        waveSwipeRefreshLayout = (WaveSwipeRefreshLayout) findViewById(R.id.wave);

        podcostlist = new ArrayList<>();
        lintenrlistview();
        intokhttplistview();
        initswipe();
    }


    /**
     * 列表点击进入播放页，滚动到底部加载下一页
     */
    private void lintenrlistview() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Intent intent = new Intent(VideoAlbmActivity.this, PortraitPlayerActivity.class);
                intent.putExtra("context", GSON.toJson(podcostlist.get(position)));

                OkHttpUtils.post()
                        .url(Constant.hudong + EncryptData.auth(Constant.hdxx))
                        .addParams("id", podcostlist.get(position).getLive_roomid())
                        .addParams("name", podcostlist.get(position).getLive_title())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(VideoAlbmActivity.this, "联网失败，请检查网络", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // A response that is not JSON or has no boolean success also shows
                                // the failure toast.
                                try {
                                    Log.e("返回", response);
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.getBoolean("success")) {
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(VideoAlbmActivity.this, "信息获取失败", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(VideoAlbmActivity.this, "信息获取失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                        // The next page is requested only while pages has not passed the total and
                        // no request is running; with 3 pages, pages is 4 after the third load and
                        // scrolling stops loading.
                        if (zongpages >= pages && !yibu) {
                            intokhttplistview();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The retry button re-requests the current pages value, which after a first-page failure
        // is still 1.
        button_shuaxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intokhttplistview();
            }
        });
    }


    /**
     * True from the start of a list request until its success or failure is handled, blocking
     * scroll-triggered loads meanwhile.
     */
    Boolean yibu = false;

    private void intokhttplistview() {
        yibu = true;
        // Captured so callbacks can tell whether pages changed since the request went out. For
        // example, a page-3 load in flight when refresh sets pages to 1 sees 3 != 1 and is
        // dropped, leaving the refresh's own response to rebuild the list.
        final int requestPage = pages;
        OkHttpUtils.get()
                .url(Constant.main_url + Constant.shipinzhuanjilist + id + "&page=" + pages)
                .build()
                .connTimeOut(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("怎么", e.toString());
                        if (requestPage != pages) {
                            return;
                        }
                        if (error_layout.getVisibility() == View.GONE) {
                            // The error layout only covers an empty screen, so failures on later
                            // pages leave the loaded list visible.
                            if (pages == 1) {
                                error_layout.setVisibility(View.VISIBLE);
                            }
                        }
                        yibu = false;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (requestPage != pages) {
                            return;
                        }
                        try {
                            Log.e("直播", response);
                            LiveBean bean = GSON.toObject(response, LiveBean.class);

                            List list = bean.getData();
                            if (pages == 1) {
                                podcostlist.clear();
                                Log.e("onPostExecute: ", podcostlist.size() + "");
                                podcostlist.addAll(list);
                                podadater = new VideoListviewAdapter(podcostlist);
                                listView.setAdapter(podadater);
                                if (error_layout.getVisibility() == View.VISIBLE) {
                                    error_layout.setVisibility(View.GONE);
                                }
                                // Integer.parseInt throws on a non-numeric count. The catch then
                                // shows the toast with the list already displayed, but pages stays
                                // 1, so the next load fetches page 1 again and replaces it.
                                zongpages = Integer.parseInt(bean.getPages());
                            } else {
                                podcostlist.addAll(list);
                                podadater.notifyDataSetChanged();
                            }
                            pages++;
                            yibu = false;
                        } catch (Exception e) {
                            Toast.makeText(VideoAlbmActivity.this, "数据加载错误", Toast.LENGTH_SHORT).show();
                            if (error_layout.getVisibility() == View.GONE) {
                                if (pages == 1) {
                                    error_layout.setVisibility(View.VISIBLE);
                                }
                            }
                            yibu = false;
                        }
                    }
                });
    }

    private void initswipe() {
        waveSwipeRefreshLayout.setColorSchemeColors((Color.parseColor("#FFFFFF")));
        waveSwipeRefreshLayout.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting pages makes the next response replace the list rather than append to
                // it.
                pages = 1;
                intokhttplistview();
                // The spinner stops after a fixed 2000 ms whether or not the request has ended.
                // The timer thread posts to handler because the view must be changed on the main
                // thread.
                Timer mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                waveSwipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backimg:
                finish();
                break;
            case R.id.main_login:
                // Logged in means the stored string "yes" under islogin, with "no" as the default;
                // any other value sends the user to login.
                if(SharePreferenceU.read("islogin","no").equals("yes")){
                    Intent i = new Intent(VideoAlbmActivity.this,MineActivity.class);
                    startActivity(i);
                }else{
                    AppHelper.jumpLogin(this);
                }
                break;
        }
    }
}
