/*
 * Shows a live-stream screen with a list of live rooms and replays fetched over HTTP, and an
 * IjkMediaPlayer on a SurfaceView that plays the first room's address. onCreate wires the views,
 * then requests the live list. The first successful response fills the adapter, picks the play
 * address into path, loads the cover image and chains into paged replay loading, which continues
 * whenever the list is scrolled to its end. The play button builds the player on the first tap and
 * resumes it afterwards, while the lifecycle callbacks pause playback and defer a start that
 * completes while the screen is paused. Tapping an entry, or the comment and fullscreen icons for
 * the first entry, posts an interaction request and opens PortraitPlayerActivity only when that
 * request reports success.
 */
package com.lornelor.dxxw.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.VideoListviewAdapter;
import com.lornelor.dxxw.model.LiveBean;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.GSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoActivity extends AppCompatActivity {
    private SurfaceView videoView;
    private SurfaceHolder holder;
    private IjkMediaPlayer ijkMediaPlayer;
    private String path = ""; // 视频播放地址链接
    private boolean isPlay = false;
    ImageView player;
    ListView listView;
    List<LiveBean.DataBean> podcostlist;
    VideoListviewAdapter podadater;
    Intent intent;
    RelativeLayout error_layout;
    Button button_shuaxin;
    FrameLayout live_layout;
    ImageView jinru_pinglun, jinru_quanping;
    FrameLayout.LayoutParams layoutParams;
    Boolean mIsFullScreen = false;
    Handler handler;
    ImageView player_background;
    RelativeLayout player_background_rayout;

    /**
     * Counts successful live-list loads; only while it is 1 does a response replace the list and
     * choose path, and later loads (such as from the refresh button) append instead.
     */
    int pages = 1;
    /**
     * page is the next replay page to request; pagess is the total page count reported with replay
     * page 1, and stays 1 until that arrives.
     */
    int page = 1;
    int pagess = 1;

    /**
     * Play-button tap counter: 1 means no player has been built yet, so the tap creates one; any
     * larger value resumes the existing player through bofang.
     */
    int dianjicisu = 1;
    /**
     * Tracks the activity's pause state so that a player finishing preparation in the background
     * does not start; startOnResume records that deferred start for onResume.
     */
    private boolean isPaused = false;
    private boolean startOnResume = false;
    /**
     * Keeps okliveurl to one replay request at a time; scroll-to-end events during a request are
     * dropped rather than queued.
     */
    private boolean loadingReplay = false;

    AudioManager.OnAudioFocusChangeListener afChangeListener;
    AudioManager am;
    int result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        StatusBarUtils.setWindowStatusBarColor(this);
        podcostlist = new ArrayList<>();
        // Views and listeners must exist before the request, because its callback writes into
        // listView, error_layout and player_background.
        initview();
        lintenrlistview();
        intokhttplistview();
    }

    private void initview() {
        videoView = (SurfaceView) findViewById(R.id.videoview);
        player = (ImageView) findViewById(R.id.player);
        listView = (ListView) findViewById(R.id.listview_recommendlive);

        error_layout = (RelativeLayout) findViewById(R.id.error_layout);
        button_shuaxin = (Button) findViewById(R.id.freshbtn);

        live_layout = (FrameLayout) findViewById(R.id.live_layout);
        jinru_quanping = (ImageView) findViewById(R.id.jinru_quanping);
        jinru_pinglun = (ImageView) findViewById(R.id.jinru_pinglun);

        // The dimming layer behind the player gets alpha 100 out of 255, leaving it partly
        // transparent.
        View huibackgroud = findViewById(R.id.player_huibackground);
        Drawable drawable = huibackgroud.getBackground();
        drawable.setAlpha(100);

        player_background = (ImageView) findViewById(R.id.player_background);
        player_background_rayout = (RelativeLayout) findViewById(R.id.player_background_rayout);

        jinru_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jinrupinglun();
            }
        });

        // The fullscreen icon goes through the same request and page as the comment icon.
        jinru_quanping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jinrupinglun();
            }
        });

        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing can be played until the live list has supplied the address.
                if (dianjicisu == 1 && TextUtils.isEmpty(path)) {
                    return;
                }
                // If the background audio service is alive and not released and the app-wide
                // player state reads 0, that state is toggled through MyApp before video starts.
                if (AudioPlayService.audioPlayService != null && !AudioPlayService.audioPlayService.isReleased() && (((MyApp) getApplication()).getPlayerState() == 0)) {
                    ((MyApp) getApplication()).switchPlayerState();
                }

                if (dianjicisu == 1) {
                    initVideo();
                } else {
                    bofang();
                }
                dianjicisu++;


            }
        });

        button_shuaxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intokhttplistview();
            }
        });

        // A hidden play button is the playing state set by bofang, so tapping the video then
        // pauses it; taps while paused do nothing here.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.getVisibility() == View.GONE) {
                    zanting();
                }
            }
        });
    }

    /**
     * 初始化 SurfaceView
     */

    private void initVideo() {
        // Any previous player is released before a new one replaces the field, so a rebuild after
        // a failed start does not keep the old native player.
        holder = videoView.getHolder();
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.release();
        }
        ijkMediaPlayer = new IjkMediaPlayer();
        getLiveUrl();
    }


    /**
     * 标记为播放状态并播放 path 中的地址
     */
    private void getLiveUrl() {
        isPlay = true;
        videoView.setVisibility(View.VISIBLE);
        playVideo(path);

    }

    /**
     * 播放直播
     *
     * @param url 未使用，实际播放 path
     */
    private void playVideo(String url) {

        try {
            ijkMediaPlayer.setDataSource(this, Uri.parse(path));
            // The display is set now and again in surfaceChanged, so the player is re-attached
            // whenever the surface size or format changes.
            ijkMediaPlayer.setDisplay(holder);
            holder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {

                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                    Log.e("视频比例", "宽" + width + "高" + height);
                    ijkMediaPlayer.setDisplay(holder);

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });
            // prepareAsync returns at once; the outcome arrives later through the prepared
            // listener registered below.
            ijkMediaPlayer.prepareAsync();
            // Once prepared, playback starts (deferred to onResume while paused) and the cover
            // and play button are hidden.
            ijkMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    if (isPaused) {
                        startOnResume = true;
                    } else {
                        bofang();
                    }
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            // The tap counter is incremented after this returns, so the next tap builds a new player.
            dianjicisu = 0;
        }

        // Runs on the player created by initVideo even when setDataSource threw.
        ijkMediaPlayer.setKeepInBackground(false);

    }


    /**
     * 列表点击进入播放页，滚动到底部加载回放列表
     */
    private void lintenrlistview() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The intent is kept per tap and started from the callback. The player page
                // opens only when the interaction call answers success true.
                final Intent intent = new Intent(VideoActivity.this, PortraitPlayerActivity.class);
                // The tapped entry is serialised to JSON and passed as the "context" extra.
                intent.putExtra("context", GSON.toJson(podcostlist.get(position)));

                // The endpoint is Constant.hudong with EncryptData.auth(Constant.hdxx) appended,
                // and the entry's room id and title go as form parameters.
                OkHttpUtils.post()
                        .url(Constant.hudong + EncryptData.auth(Constant.hdxx))
                        .addParams("id", podcostlist.get(position).getLive_roomid())
                        .addParams("name", podcostlist.get(position).getLive_title())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(VideoActivity.this, "联网失败，请检查网络", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    Log.e("返回", response);
                                    JSONObject jsonObject = new JSONObject(response);
                                    // getBoolean throws JSONException when success is missing or
                                    // not convertible to a boolean; that path is only logged, so
                                    // nothing opens and no message is shown.
                                    if (jsonObject.getBoolean("success")) {
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(VideoActivity.this, "信息获取失败", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Replay loading is asked for only when scrolling stops with the last row visible;
                // okliveurl itself drops the call while a request is running.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                        okliveurl();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    private void intokhttplistview() {
        // Live list request with a 5000 ms connect timeout; a network failure shows the error
        // layout, whose refresh button calls this method again.
        OkHttpUtils.get()
                .url(Constant.main_url + Constant.zhibolist)
                .build()
                .connTimeOut(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("怎么", e.toString());
                        if (error_layout.getVisibility() == View.GONE) {
                            error_layout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.e("直播", response);
                            LiveBean bean2 = GSON.toObject(response, LiveBean.class);

                            List list = bean2.getData();
                            if (pages == 1) {
                                podcostlist.clear();
                                Log.e("onPostExecute: ", podcostlist.size() + "");
                                podcostlist.addAll(list);
                                podadater = new VideoListviewAdapter(podcostlist);
                                listView.setAdapter(podadater);

                                // Live state "1" selects the live stream address and any other
                                // state falls back to getVod_url. An empty data list makes get(0)
                                // throw, which lands in the catch below and shows the error
                                // layout.
                                if (podcostlist.get(0).getLive_state().equals("1")) {
                                    path = podcostlist.get(0).getLiveStream();
                                } else {
                                    path = podcostlist.get(0).getVod_url();
                                }

                                Glide.with(player_background).load(podcostlist.get(0).getLogo()).into(player_background);

                                if (error_layout.getVisibility() == View.VISIBLE) {
                                    error_layout.setVisibility(View.GONE);
                                }
                            } else {
                                podcostlist.addAll(list);
                                podadater.notifyDataSetChanged();
                            }
                            // The counter advances before chaining, so replay page 1 is appended
                            // right after the live rooms on every successful live load.
                            pages++;
                            okliveurl();
                        } catch (Exception e) {
                            Toast.makeText(VideoActivity.this, "数据加载错误", Toast.LENGTH_SHORT).show();
                            if (error_layout.getVisibility() == View.GONE) {
                                error_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    private void okliveurl() {
        if (loadingReplay) {
            return;
        }
        loadingReplay = true;
        OkHttpUtils.get()
                .url(Constant.main_url + Constant.huifanglist + page)
                .build()
                .connTimeOut(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingReplay = false;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The flag is cleared before parsing, so a malformed response still lets
                        // the next scroll retry.
                        loadingReplay = false;
                        try {
                            Log.e("直播1", response);
                            LiveBean bean = GSON.toObject(response, LiveBean.class);

                            // Only replay page 1 sets the total. For example, with pages "3",
                            // responses for pages 1 to 3 are appended, while page 4's response is
                            // ignored though page still advances to 5. A non-numeric total throws
                            // into the silent catch before page advances, so the next scroll
                            // requests page 1 again.
                            if (page == 1) {
                                pagess = Integer.parseInt(bean.getPages());
                            }
                            if (pagess >= page) {
                                List list = bean.getData();
                                podcostlist.addAll(list);
                                podadater.notifyDataSetChanged();
                            }

                            page++;
                        } catch (Exception e) {

                        }
                    }
                });
    }


    /**
     * Removes entries in place whose live state is "0", and entries with state "2" that have no
     * replay address. Stepping i back after each removal re-checks the element that shifted into
     * that slot: with states ["0","1"], index 0 is removed, i becomes -1, and the loop then
     * examines the "1" now at index 0.
     */
    private void forlist(List<LiveBean.DataBean> data) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getLive_state().equals("0")) {
                data.remove(i);
                i--;
            } else {
                if (data.get(i).getLive_state().equals("2")) {
                    if (data.get(i).getVod_url() == null || data.get(i).getVod_url().equals("")) {
                        data.remove(i);
                        i--;
                        Log.e("输出结果", i + "");
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.release(); // ijkMediaPlayer退出时释放。
        }
    }

    /**
     * 暂停状态
     */
    private void zanting() {
        // Shows the cover layer and the play button again; a visible play button is the state that
        // onPause, the video tap and the next play tap all test for.
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.pause();
        }
        if (player_background_rayout.getVisibility() == View.GONE) {
            Log.e("zanting: ", "为甚么这样");
            player_background_rayout.setVisibility(View.VISIBLE);
        }
        if (player.getVisibility() == View.GONE) {
            player.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 播放状态
     */
    private void bofang() {
        // Expects a built player: the only callers are the prepared callback, onResume's deferred
        // start and play taps after the first.
        ijkMediaPlayer.start();
        if (player_background_rayout.getVisibility() == View.VISIBLE) {
            player_background_rayout.setVisibility(View.GONE);
        }
        if (player.getVisibility() == View.VISIBLE) {
            player.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the first list entry and returns without a request while the list is still empty. The
     * intent is stored in the field and started from the callback, and a failed request is only
     * logged, with no toast.
     */
    private void jinrupinglun() {
        if (podcostlist.isEmpty()) {
            return;
        }
        intent = new Intent(VideoActivity.this, PortraitPlayerActivity.class);
        intent.putExtra("context", GSON.toJson(podcostlist.get(0)));

        OkHttpUtils.post()
                .url(Constant.hudong + EncryptData.auth(Constant.hdxx))
                .addParams("id", podcostlist.get(0).getLive_roomid())
                .addParams("name", podcostlist.get(0).getLive_title())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("错误", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.e("返回", response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("success")) {

                                startActivity(intent);

                            } else {
                                Toast.makeText(VideoActivity.this, "信息获取失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video (play button hidden) is paused. isPaused is set first so that a
        // preparation finishing afterwards is deferred rather than started.
        isPaused = true;
        if (player.getVisibility() == View.GONE) {
            zanting();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Starts a playback that finished preparing while paused; a video paused by onPause stays
        // paused until the play button is tapped.
        if (startOnResume) {
            startOnResume = false;
            bofang();
        }
    }
}
