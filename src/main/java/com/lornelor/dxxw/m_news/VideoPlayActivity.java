/*
 * Shows a video article. onCreate binds the header views, the praise controls and an interaction
 * fragment. It also registers a layout listener that moves the fragment's comment bar to the
 * bottom of the root view while the soft keyboard is up, and back into the fragment's container
 * when the keyboard goes down. Each onResume starts the item's first VIDEO attachment, resuming
 * from a saved position if there is one, and requests the follow state for the item's origin. Back
 * while full screen only leaves full screen; otherwise back and finish return newsItem under
 * "EXTRA".
 */
package com.lornelor.dxxw.m_news;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.GzUtils;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.FormatUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.mybeans.CommentsNew;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.widgets.GzLayout;
import com.lornelor.dxxw.widgets.MyVideoView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayActivity extends FloatingPlayerControlActivity implements View.OnClickListener{
    /**
     * maxAvailableHeight stays 0 until the first no-keyboard measurement is taken.
     */
    private boolean isKeyboardShowing;private int maxAvailableHeight;// 键盘是否正在显示；键盘最大可用高度
    private RelativeLayout activityRoot;
    private GzLayout gzlayout;
    private ImageView logoImg;
    private TextView origintext;
    private TextView titleText;
    private ImageView showDescripImg;
    private TextView descriptext;
    private TextView frequencytext;
    private TextView timetext;
    private View stamplayout;
    private ImageView praiseimg;
    private TextView praisetext;
    private VideoPlayInteractionFrag frag;
    private boolean hasRecommends = false;

    FormatUtils formatUtils ;
    public ImageView getPraiseimg() {
        return praiseimg;
    }
    public TextView getPraisetext() {
        return praisetext;
    }
    private MyVideoView videoView;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.i("fjdksalfkda","onConfigurationChanged");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("fjdksalfkda","onCreate");
        formatUtils = new FormatUtils();
        setTranslucentStatus(true);
        setContentView(R.layout.activity_videoplay);
        View statusbar = findViewById(R.id.statusbar);
        // The statusbar spacer view is sized to the height EncryptData.getStateBar returns.
        statusbar.getLayoutParams().height = EncryptData.getStateBar(this);
        final Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_in_opaque);
        // 监听键盘弹出
        activityRoot = (RelativeLayout) findViewById(R.id.root);
        // r and both layout-param objects are created once and shared by every layout pass;
        // relativeParams pins the bar to the root's bottom, and its margin is rewritten on each
        // show.
        final Rect r = new Rect();
        final RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        final LinearLayout.LayoutParams linnerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Nothing is moved while full screen or before frag exists; once the activity is
                // finishing, the listener removes itself so later passes touch no views.
                if (videoView.isFullScreen){
                    return;
                }
                if (frag == null){
                    return;
                }
                if (isFinishing()) {
                    activityRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                activityRoot.getWindowVisibleDisplayFrame(r);
                // 计算当前高度
                int heightDifference = r.bottom - r.top;
                // The no-keyboard height is captured once, on the first pass where the visible
                // frame is within 100 × density pixels of the screen height. Example: density 3,
                // screen 2000 and visible 1950 give 50 < 300, so maxAvailableHeight becomes 1950.
                if (maxAvailableHeight == 0 && MyApp.myApp.SCREEN_HEIGHT - heightDifference < MyApp.myApp.density * 100) {// 键盘没激活时的view高度
                    maxAvailableHeight = heightDifference;
                }
                int height = maxAvailableHeight - heightDifference;
                // A shrink larger than 100 × density counts as the keyboard being up: with 1950
                // stored and 1150 visible, height is 800 > 300. While maxAvailableHeight is still
                // 0, height is negative and the hide branch runs.
                if (height > MyApp.myApp.density * 100) {
                    // Layout passes repeat, so this flag makes each show or hide step run once per
                    // transition.
                    if (!isKeyboardShowing) {
                        // 键盘显示后的处理
                        isKeyboardShowing = true;
                        // A view can have only one parent, so the bar leaves the fragment's
                        // container before being added to the root, lifted by the keyboard height
                        // through bottomMargin.
                        frag.bottomcontainner.removeView(frag.bottominputlayout);
                        relativeParams.bottomMargin = height;
                        if(activityRoot.indexOfChild(frag.bottominputlayout) < 0) {// 没有添加再添加
                            frag.bottominputlayout.startAnimation(inAnim);
                            activityRoot.addView(frag.bottominputlayout, relativeParams);
                        }
                        frag.editText.requestFocus();
                        frag.editText.setCursorVisible(true);
                        frag.editText.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                        frag.sendtextLayout.setVisibility(View.VISIBLE);
                        frag.bottomActionLayout.setVisibility(View.GONE);
                        // A comment record in the edit text's tag marks a reply; it makes the hint
                        // "回复" plus that commenter's nickname, and without it the hint is the
                        // leave-message string.
                        CommentsNew.ResultBean.RecordsBean tag = (CommentsNew.ResultBean.RecordsBean) frag.editText.getTag();
                        frag.editText.setText(null);
                        if (tag== null){
                            frag.editText.setHint(getResources().getString(R.string.leavemessage));
                        }else {
                            String nickname = tag.getNickName();
                            frag.editText.setHint("回复  "+nickname);
                        }
                    }
                } else {// 键盘隐藏后的处理
                    if (isKeyboardShowing) {
                        isKeyboardShowing = false;
                        activityRoot.removeView(frag.bottominputlayout);
                        // The bar goes back as the container's first child, with the shared linear
                        // params.
                        if(frag.bottomcontainner.indexOfChild(frag.bottominputlayout) < 0) {// 没有添加再添加
                            frag.bottomcontainner.addView(frag.bottominputlayout,0,linnerParams);
                        }
                        frag.editText.setCursorVisible(false);
                        Editable text = frag.editText.getText();
                        // The pen icon is shown only when the box held no text at this point. The
                        // reply tag, text and hint are then reset, so the next opening starts as a
                        // plain comment.
                        if (TextUtils.isEmpty(text)){
                            frag.editText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.pen_comment_gray_45,0,0,0);
                        }else {
                            frag.editText.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                        }
                        frag.sendtextLayout.setVisibility(View.GONE);
                        frag.bottomActionLayout.setVisibility(View.VISIBLE);
                        frag.editText.setTag(null);
                        frag.editText.setText(null);
                        frag.editText.setHint("评论");
                    }
                }
            }
        });
        // Keeps the display on while this window is visible, so the screen timeout doesn't
        // interrupt playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        videoView = (MyVideoView) findViewById(R.id.customvideoview);
        videoView.setVideocompletetint("视频播放完毕");
        // newsItem must already be set when onCreate reaches this line, since its fields are read
        // directly from here on.
        videoView.titletext.setText(newsItem.getTitle());
        gzlayout = (GzLayout) findViewById(R.id.gzlayout);
        gzlayout.setOnClickListener(this);
        logoImg  = (ImageView) findViewById(R.id.logoimg);
        origintext = (TextView) findViewById(R.id.origintext);
        titleText  = (TextView) findViewById(R.id.titletext);
        showDescripImg = (ImageView) findViewById(R.id.showDescripImg);
        showDescripImg.setOnClickListener(this);
        descriptext = (TextView) findViewById(R.id.descriptext);
        frequencytext= (TextView) findViewById(R.id.frequencytext);
        timetext  = (TextView) findViewById(R.id.timetext);
        stamplayout  = findViewById(R.id.stamplayout);
        praiseimg  = (ImageView) findViewById(R.id.praiseimg);
        praiseimg.setOnClickListener(this);
        praisetext = (TextView) findViewById(R.id.praisetext);
        praisetext.setOnClickListener(this);

        // 添加 互动 fragment
         frag = new VideoPlayInteractionFrag();
        Bundle args = new Bundle();
        args.putInt("EXTRA_TYPE",1);
        frag.setArguments(args);
        // replace swaps out any fragment already in the frag container; EXTRA_TYPE 1 is the only
        // argument the fragment gets.
        getSupportFragmentManager().beginTransaction().replace(R.id.frag,frag).commit();

        //初始化基本信息
        String origin = newsItem.getOrigin();
        origintext.setText(origin);
        timetext.setText(newsItem.getPublishDate());
        titleText.setText(newsItem.getTitle());
        descriptext.setText(newsItem.getSummary());
        // The play and praise counts go through numToHumaniy, while the publish date is shown raw,
        // unlike in the list rows.
        frequencytext.setText(formatUtils.numToHumaniy(newsItem.getClickNum())+"次播放");
        praisetext.setText(formatUtils.numToHumaniy(newsItem.getPraiseNumber()));
    }


    @Override
    protected void onResume() {
        super.onResume();
        boolean findvideo = false;
        // Only the first attachment whose category is exactly "VIDEO" is used; its URL is kept in
        // originPath and handed to the player. With onGoingVideoInfo set, playback resumes at its
        // saved position; otherwise it starts from the beginning. A null list or a list with no
        // VIDEO entry shows a toast instead.
        ArrayList<NewsItem.ArticleAttachmentsListBean> articleAttachmentsList = newsItem.getArticleAttachmentsList();
        if (articleAttachmentsList!=null){
            for (NewsItem.ArticleAttachmentsListBean bean : articleAttachmentsList) {
                String category = bean.getCategory();
                if ("VIDEO".equals(category)){
                    findvideo = true;
                    originPath = bean.getUrl();
                    videoView.setOriginPath(bean.getUrl());
                    if(onGoingVideoInfo != null){//接上次播放进度
                        videoView.start(onGoingVideoInfo.getCurPosition());
                    }else {
                        videoView.start();
                    }
                    break;
                }
            }
            if (!findvideo){
                AlertUtils.getsingleton().toast("无法获取视频地址");
            }
        }else {
            AlertUtils.getsingleton().toast("无法获取视频地址");
        }
        // Running on every resume refreshes the follow state each time the screen comes back to
        // the foreground.
        getDumpInfo();
    }

    /**
     * Asks the server whether the user follows the item's origin, sent as objectId with objectType
     * "LY". Only a response whose code is 0 updates gzlayout from result.gz. Network errors and
     * malformed JSON are only logged, and the layout keeps its current state.
     */
    private void getDumpInfo() {
        OkHttpUtils.get().url("http://hudong.example/TB/user/checkLikeOrCollectEtc" )
                .addParams("objectId", newsItem.getOrigin())
                .addParams("objectType", "LY")
                .addParams("userId",SharePreferenceU.getUserId())
                .addParams("commentVersion", "v2")
                .addParams("businessId", "DXXWAPP_LY")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("错误",e.toString());
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    LogUtils.e("获取结果",response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0){
                        JSONObject resultObj = jsonObject.getJSONObject("result");
                        boolean gz = resultObj.getBoolean("gz");
                        gzlayout.setGzState(gz,false);
                    }
                } catch (JSONException e) {
                    LogUtils.e("获取结果1",e.toString());
                }


            }
        });
    }


    @Override
    public void finish() {
        // finish attaches newsItem as well, so closing by any path, not only back, returns it with
        // RESULT_OK.
        Intent dupdata = new Intent().putExtra("EXTRA",newsItem);
        setResult(RESULT_OK, dupdata);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if(videoView.isFullScreen){
            videoView.setupUnFullScreen();
        }else {
            Intent dupdata = new Intent().putExtra("EXTRA",newsItem);
            setResult(RESULT_OK, dupdata);
            super.onBackPressed();
        }
    }
    /**
     * The expanded state is kept as a Boolean in showDescripImg's tag, which onClick reads.
     * Collapsing always hides the description. When hasRecommends is set, it also cuts the title
     * to one line and hides the play count and stamp row; otherwise the title may use two lines
     * and those views stay visible.
     */
    private void collapseDetail() {
        showDescripImg.setTag(false);
        descriptext.setVisibility(View.GONE);
        showDescripImg.setImageResource(R.drawable.expand_black_triangle_32);
        if (hasRecommends){
            titleText.setLines(1);
            frequencytext.setVisibility(View.GONE);
            stamplayout.setVisibility(View.GONE);
        }else {
            ViewGroup.LayoutParams lp = titleText.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            titleText.setLayoutParams(lp);
            titleText.setMaxLines(2);
            frequencytext.setVisibility(View.VISIBLE);
            stamplayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expanding always shows the description, play count and stamp row. The title's wrap-content
     * height and two-line limit are restored only when hasRecommends is set, the one case in which
     * collapsing cut it to one line.
     */
    private void expandDetail() {
        showDescripImg.setTag(true);
        descriptext.setVisibility(View.VISIBLE);
        showDescripImg.setImageResource(R.drawable.collapse_black_triangle_32);
        if (hasRecommends){
            ViewGroup.LayoutParams lp = titleText.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            titleText.setLayoutParams(lp);
            titleText.setMaxLines(2);
        }
        frequencytext.setVisibility(View.VISIBLE);
        stamplayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.gzlayout:
                // Follow and unfollow go through GzUtils with the item's origin and its logo.
                GzUtils.solveGz(this, gzlayout,newsItem.getOrigin(), newsItem.getArticleOriginLogo(),null);
                break;
            // Tapping the praise count or its icon both pass the like to the fragment.
            case R.id.praisetext:
                frag.solveDz();
                break;
            case R.id.praiseimg:
                frag.solveDz();
                break;
            case R.id.showDescripImg:
                // 未设置标记时按收起状态处理
                boolean expand = Boolean.TRUE.equals(v.getTag());
                if (expand){
                    collapseDetail();
                }else {
                    expandDetail();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player pauses with the activity, and onResume starts it again.
        videoView.onPause();
    }
}
