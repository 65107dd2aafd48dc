/*
 * Shows the detail page for one reported item that arrives as a parcelable Intent extra, with a
 * paged comment list below it. The item's author, time, title and images or video cover sit in a
 * ListView header, and a footer marks the last page. onCreate binds views and then starts separate
 * HTTP requests for the first comment page, the follow state and the collect state, and each
 * callback updates views directly. A global layout listener infers whether the soft keyboard is
 * open from the visible window frame, and swaps the send bar with the action bar. The edit field's
 * tag holds the comment being replied to; the reply span sets it, the keyboard listener clears it
 * and comment() reads it.
 */
package com.lornelor.dxxw.m_disclosure;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.SwipeBackBaseActivity;
import com.lornelor.dxxw.adapter.ReportGridviewItemAdapter;
import com.lornelor.dxxw.bean.DisclosureBean;
import com.lornelor.dxxw.m_news.PopCommentActivity;
import com.lornelor.dxxw.m_share.GlideConfigs;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.FormatUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.mybeans.CommentParam;
import com.lornelor.dxxw.model.mybeans.CommentsNew;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.model.mybeans.Result;
import com.lornelor.dxxw.personview.AvatarImageView;
import com.lornelor.dxxw.personview.MyGridView;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.KeyBoardUtils;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.pysh.VpSwipeRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：拍客详情页
 */
public class ProCameraDetailsActivity extends SwipeBackBaseActivity implements View.OnClickListener{
    private ImageView backimg;
    /**
     * Single scrolling list that holds the header, one row per loaded comment and the
     * load-complete footer.
     */
    private ListView pod_grid;
    private MyGridView gridView;
    /**
     * Pull-to-refresh container; intware attaches its listener and mhandler turns its spinner off.
     */
    private VpSwipeRefreshLayout pod_swipe;
    /**
     * Shown until a comment page parses, then hidden in getComments.
     */
    private TextView report_text;
    private TextView report_title;
    //头部
    private View headview;
    /**
     * The follow button's text, plus-icon and container; lin_gz's tag holds a Boolean follow state
     * that solveGz reads to pick its endpoint.
     */
    private TextView gztext;
    private ImageView gzaddimg;
    private LinearLayout lin_gz;

    private ImageView logo;
    private TextView name;
    private TextView time;
    private EditText edit_text;

    private ImageView image_logo;
    private RelativeLayout lin_image;



    /**
     * 1-based comment page requested by getComments; refresh and a successful post set it back to
     * 1 so the list is replaced rather than appended.
     */
    private int pages = 1;
    /**
     * List footer whose text is shown once the last server page has been loaded.
     */
    private View footer_load;
    private ProgressBar loadprogressBar;
    private TextView loadcompletetext;
    private CommentsAdapter commentsAdap;
    /**
     * sendLayout is visible only while the keyboard is judged open; bottomActionLayout takes its
     * place otherwise.
     */
    private View sendLayout;
    private View bottomActionLayout;
    /**
     * Its selected state mirrors the collect state and decides whether solveSc adds or withdraws.
     */
    private ImageView collectimg;
    private TextView sendtext;
    /**
     * Last keyboard state seen by the layout listener, so it reacts only to open/close transitions
     * and not to every layout pass.
     */
    boolean isKeyboardShowing;

    private  FormatUtils formatUtils ;
    /**
     * Read from the "EXTRA" Intent extra; intiview and every request dereference it, so the
     * activity needs this extra to start.
     */
    private DisclosureBean contentBean;
    /**
     * Media entries copied from contentBean for the image grid adapter.
     */
    private List<DisclosureBean.VideoUrlBean> urls;


    /**
     * While true, pull-to-refresh does nothing; it starts false.
     */
    private  Boolean yibu = false;
    /**
     * Message arg1 == 1 stops the refresh spinner; any other value is ignored.
     */
    private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.arg1){
                case 1:
                    pod_swipe.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };
     /**
      * Channel id sent with posted comments and passed to the reply screen.
      */
     String channelid  = "1166265298924474368";//默认频道id


    /*
     *onCreate方法
     * 初始化view
     * 设置各种监听*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reportdetail);
        // Loaded before intiview, which reads its name, icon and time.
        contentBean = getIntent().getParcelableExtra("EXTRA");
        formatUtils = new FormatUtils();
        intiview();
        // Must follow intiview, because the listener uses edit_text, sendLayout and
        // bottomActionLayout that intiview looks up.
        seteditview();
        initdata();
        // Needs commentsAdap from intiview; fetches page 1 since pages starts at 1.
        getComments();
        getDumpInfo();
        intware();

    }


    /*
     * onCreate方法中的一个方法
     * 评论输入框状态监听
     * */
    private void seteditview() {
        // getRootView climbs to the window's top view, so its bottom is the full window height
        // rather than this layout's.
        final ViewGroup root = (ViewGroup) findViewById(R.id.root).getRootView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取当前界面可视部分
                Rect r = new Rect();
                // The visible frame loses the area the soft keyboard covers.
                root.getWindowVisibleDisplayFrame(r);
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int heightDifference = root.getBottom() - r.bottom;
                LogUtils.i("Jfkdsjalkfda","root.getbottom="+root.getBottom()+r.bottom);
                // Threshold is 100 dp in pixels; at density 3.0 that is 300 px, and any smaller
                // gap counts as keyboard closed.
                if (heightDifference > 100* MyApp.myApp.density) {
                    if (!isKeyboardShowing) {
                        isKeyboardShowing = true;
                        edit_text.requestFocus();
                        edit_text.setCursorVisible(true);
                        edit_text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,0, 0);
                        sendLayout.setVisibility(View.VISIBLE);
                        bottomActionLayout.setVisibility(View.GONE);
                        // A non-null tag means the user tapped "回复" on a comment, so the hint
                        // names that commenter.
                        CommentsNew.ResultBean.RecordsBean bean = (CommentsNew.ResultBean.RecordsBean) edit_text.getTag();
                        // Each opening starts from an empty field.
                        edit_text.setText(null);
                        if(bean==null){
                            edit_text.setHint(getResources().getString(R.string.leavemessage));
                        }else{
                            edit_text.setHint("回复  "+bean.getNickName());
                        }
                    }
                } else {
                    if (isKeyboardShowing) {
                        isKeyboardShowing = false;
                        edit_text.setCursorVisible(false);
                        // The pencil icon is drawn only when the field is empty; otherwise no
                        // drawable is set.
                        if(TextUtils.isEmpty(edit_text.getText())){
                            edit_text.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.pen_comment_gray_45,0,0,0);
                        }else{
                            edit_text.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                        }
                        sendLayout.setVisibility(View.GONE);
                        bottomActionLayout.setVisibility(View.VISIBLE);
                        // Closing the keyboard drops the reply target and text, so the next send
                        // is a top-level comment unless a reply span is tapped again.
                        edit_text.setTag(null);
                        edit_text.setText(null);
                        edit_text.setHint("评论");
                    }

                }
            }
        });
    }


    /*
     * onCreate方法中的一个方法
     * 视频详情展示初始化展示
     * */
    private void initdata() {
        // urls is non-null after this even when the bean has no media.
        urls = new ArrayList<>();
        if (contentBean.getVideoUrl() != null) urls.addAll(contentBean.getVideoUrl());
        // With no media the method returns early, leaving the grid without an adapter and the
        // video cover hidden.
        if (contentBean.getVideoUrl() == null || contentBean.getVideoUrl().isEmpty()) return;
        // Only the first entry is checked: without a cover picture every entry goes into the image
        // grid; with one, the first cover is shown as a video.
        if (contentBean.getVideoUrl().get(0).getVideoPicture() == null) {
            gridView.setAdapter(new ReportGridviewItemAdapter(urls));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(ProCameraDetailsActivity.this, BigPhotoActivity.class);
                    // The tapped index lets the big-photo screen open on that image.
                    intent.putExtra("EXTRA_1", position);
                    intent.putExtra("EXTRA", contentBean);
                    startActivity(intent);
                }
            });
        } else {
            lin_image.setVisibility(View.VISIBLE);
            // clone() copies the shared 4:3 Glide options, so centerCrop is not added to the
            // shared instance.
            Glide.with(ProCameraDetailsActivity.this).load(contentBean.getVideoUrl().get(0).getVideoPicture()).apply(GlideConfigs.pic4x3.clone().centerCrop()).into(image_logo);
            lin_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ProCameraDetailsActivity.this, BigVideoActivity.class);
                    intent.putExtra("EXTRA", contentBean);
                    startActivity(intent);
                }
            });

        }
    }

    /**
     * 初始化视图
     */
    private void intiview() {
        backimg = (ImageView) findViewById(R.id.backimg);
        pod_grid = (ListView) findViewById(R.id.pod_grid);
        pod_swipe = (VpSwipeRefreshLayout) findViewById(R.id.pod_swipe);

        report_text = (TextView) findViewById(R.id.report_text);
        // Inflated with no parent because it is attached later as the list header.
        headview = View.inflate(ProCameraDetailsActivity.this, R.layout.procamera_head_layout, null);
        //空数据设置为  关注未点击状态
        lin_gz = (LinearLayout) headview.findViewById(R.id.lin_gz);
        // Starts as "not followed", so solveGz can cast the tag before getDumpInfo has answered.
        lin_gz.setTag(false);
        gzaddimg = (ImageView) headview.findViewById(R.id.gzaddimg);
        gztext = (TextView) headview.findViewById(R.id.gztext);
        lin_gz.setOnClickListener(this);

        sendLayout = findViewById(R.id.sendtextlayout);
        bottomActionLayout = findViewById(R.id.bottom_actionlayout);
        ((TextView)findViewById(R.id.title_name)).setText("拍客详情");
        image_logo = (ImageView) headview.findViewById(R.id.image_logo);
        lin_image = (RelativeLayout) headview.findViewById(R.id.lin_image);
        logo = (ImageView) headview.findViewById(R.id.logo);
        name = (TextView) headview.findViewById(R.id.name);
        time = (TextView) headview.findViewById(R.id.time);
        gridView = (MyGridView) headview.findViewById(R.id.my_gridview);
        report_title = (TextView) headview.findViewById(R.id.report_title);


        sendtext = (TextView)findViewById(R.id.sendtext);
        sendtext.setOnClickListener(this);
        collectimg = (ImageView)findViewById(R.id.collectimg);
        collectimg.setOnClickListener(this);
        findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
        // The footer's text reads "all shown"; getComments toggles the footer's visibility.
        footer_load = View.inflate(ProCameraDetailsActivity.this,R.layout.foot_loadcomplete,null);
        loadprogressBar = (ProgressBar)footer_load.findViewById(R.id.progressbar);
        loadcompletetext = (TextView)footer_load.findViewById(R.id.text);
        loadcompletetext.setText("已显示全部留言～");
        report_title.setText(contentBean.getBreakingName());

        // Header and footer are added before setAdapter, which older platform versions require for
        // ListView.
        pod_grid.addHeaderView(headview);
        pod_grid.addFooterView(footer_load);

        backimg.setOnClickListener(this);
        commentsAdap = new CommentsAdapter();
        pod_grid.setAdapter(commentsAdap);
        edit_text = (EditText) findViewById(R.id.edittext);

        // Glide's circle-crop transform rounds the author icon.
        RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(this).load(contentBean.getIcon()).apply(options).into(logo);

        name.setText(contentBean.getBreakingPeople());
        // If parseTimeStr returns null, the raw time string is shown unchanged.
        Date breakingTime = formatUtils.parseTimeStr(contentBean.getBreakingTime());
        time.setText(breakingTime == null ? contentBean.getBreakingTime() : formatUtils.formatYear_Day(breakingTime));
    }

    /*点击监听
    * 点击 1.收藏 2.评论发送 3.返回 4.关注 事件
    * */
    @Override
    public void onClick(View v) {
        // Dispatches back, collect, send and follow taps; the adapter handles row clicks itself.
        switch (v.getId()){
            case R.id.backimg:
                finish();
                break;
            case R.id.collectimg:
                solveSc();
                break;
            case R.id.sendtext:
                // Sending requires login; otherwise the login screen opens and the draft stays.
                if (AppHelper.isLogined()) {
                    comment();
                } else {
                    AppHelper.jumpLogin(this);
                }
                break;
            case R.id.lin_gz:
                solveGz();
            default:
                break;
        }
    }

    /*onCreate方法中的一个方法
    * 下拉刷新
    * */
    private void intware() {
        pod_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to page 1 and reloads. The spinner is stopped 2000 ms later by a delayed
                // message, whether or not the request has finished.
                if (!yibu){
                    pages = 1;
                    getComments();
                    android.os.Message msg = new android.os.Message();
                    msg.arg1 = 1;
                    mhandler.sendMessageDelayed(msg, 2000);
                }
            }
        });
    }


    //评论数据获取
    private void getComments() {
        // Page size is fixed at 10; userId is sent so each record comes back with this user's like
        // flag.
        OkHttpUtils.get()
                .url("https://api.example/news-comment/get-comment-with-article-super")
                .addParams("articleId", contentBean.getId())
                .addParams("userId", SharePreferenceU.getUserId()) //用来获取用户点赞状况
                .addParams("pageNo", String.valueOf(pages))
                .addParams("pageSize", Integer.toString(10))
                .addParams("tenantId", "DXNews")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure leaves the current list as it is.
                        toast("评论加载失败，请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // A null parse or missing result stops here, before the list is
                            // touched.
                            CommentsNew cn = GSON.toObject(response, CommentsNew.class);
                            if(cn==null|| cn.getResult()==null){
                                toast("数据有误");
                                return;
                            }
                            cn.getResult().getTotal();
                            List<CommentsNew.ResultBean.RecordsBean> records = cn.getResult().getRecords();
                            // Page 1 replaces the list; any other page appends to it.
                            if (pages == 1)
                                commentsAdap.clear();
                            // Example: server pages 3 and current page 3 show the "all shown"
                            // footer; server pages 5 and current page 1 hide it.
                            if (cn.getResult().getPages()<=pages) {
                                footer_load.setVisibility(View.VISIBLE);
                                loadcompletetext.setVisibility(View.VISIBLE);
                                loadprogressBar.setVisibility(View.GONE);
                            }else{
                                footer_load.setVisibility(View.GONE);
                            }
                            // A null records list makes addAll throw, which the catch below
                            // reports as bad data.
                            commentsAdap.addAll(records);
                            commentsAdap.notifyDataSetChanged();
                            report_text.setVisibility(View.GONE);
                        } catch (Exception e) {
                            toast("数据有误");
                        }
                    }
                });
    }

    //评论提交
    private void comment(){
        // Trimmed, so whitespace-only input counts as empty and is rejected.
        String commentstr = edit_text.getText().toString().trim();
        if (TextUtils.isEmpty(commentstr)){
            toast("请评论");
            return;
        }
        CommentParam commentParam = new CommentParam();
        // The tag set by the reply span turns this into a reply by supplying its parent comment
        // id.
        Object object = edit_text.getTag();
        if(object!=null) {
            commentParam.setParentCommentId(((CommentsNew.ResultBean.RecordsBean)object).getCommentId());
        }
        commentParam.setArticleId(contentBean.getId());
        commentParam.setArticleTitle(contentBean.getBreakingName());
        commentParam.setChannelId(channelid);
        commentParam.setComment(commentstr);
        commentParam.setCommentUserId(SharePreferenceU.getUserId());
        commentParam.setSource(3);
        commentParam.setTenantId("DXNews");
        // Nickname and icon come from stored preferences, with empty strings when absent.
        commentParam.setNickName(SharePreferenceU.read("USER_NICKNAME", ""));
        commentParam.setIcon(SharePreferenceU.read("USER_ICON",""));
        // Sent as a JSON body with the stored access token as a Bearer header.
        String json = GSON.toJson(commentParam);
        OkHttpUtils
                .postString()
                .url("https://api.example/news-comment/save-comment")
                .addHeader("Authorization","Bearer "+SharePreferenceU.getAccess_token())
                .mediaType(MediaType.parse("application/json"))
                .content(json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any error whose text contains "401" counts as an expired login: state is
                        // cleared and login opens.
                        String msg = e.toString();
                        Log.e("错误",msg);
                        if(msg.contains("401")){
                            AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                            AppHelper.cleanLoginState();
                            AppHelper.jumpLogin(ProCameraDetailsActivity.this);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.e("提交结果", response);
                        // Hiding the keyboard fires the layout listener, which clears the reply
                        // tag and resets the hint.
                        KeyBoardUtils.hideKeyBoard(edit_text);
                        try {
                            Result result = GSON.toObject(response, Result.class);
                            // 0 means saved, and the list reloads from page 1; 610 means expired
                            // login; any other code is a plain failure. Parse errors are only
                            // printed.
                            if (result.getCode() == 0) {
                                Toast.makeText(ProCameraDetailsActivity.this, getResources().getString(R.string.commitok), Toast.LENGTH_SHORT).show();
                                pages =1;
                                getComments();
                                edit_text.setText("");
                            }else if(result.getCode()==610){
                                AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                AppHelper.cleanLoginState();
                                AppHelper.jumpLogin(ProCameraDetailsActivity.this);
                            }else{
                                 Toast.makeText(ProCameraDetailsActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //获取关注与收藏状况
    private void getDumpInfo(){
        //是否存在关注某人
        OkHttpUtils
                .get()
                .url("http://interact.example/TB/user/checkLikeOrCollectEtc")
                .addParams("objectId", contentBean.getId())
                .addParams("objectType", "LY")
                .addParams("userId", SharePreferenceU.getUserId())
                .addParams("commentVersion", "v2")
                .addParams("businessId", "DXXWAPP_LY")
                .build()
                .execute(new StringCallback() {
                    // First of two independent requests (follow state, object type LY); an error
                    // is only logged, so the button keeps the not-followed look set in intiview.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("错误", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            LogUtils.e("获取结果", response);
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("code") == 0) {
                                JSONObject jsonObject = object.getJSONObject("result");
                                // getBoolean throws if "gz" is missing; the catch only logs, so
                                // the follow state stays unchanged.
                                boolean hasgz = jsonObject.getBoolean("gz");
                                if (hasgz) {
                                    setAlreadyGzState();
                                } else {
                                    setNotGzState();
                                }
                            }
                        } catch (JSONException e) {
                            LogUtils.e("获取结果1", e.toString());
                        }
                    }
                });

        // Second request asks for collect state (object type WZ); the two responses may arrive in
        // either order because they touch different views.
        OkHttpUtils
                .get()
                .url("http://interact.example/TB/user/checkLikeOrCollectEtc")
                .addParams("objectId",contentBean.getId())
                .addParams("objectType","WZ")
                .addParams("userId",SharePreferenceU.getUserId())
                .addParams("businessId","DXXWAPP_WZ")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("错误",e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            LogUtils.e("获取结果",response);
                            JSONObject object = new JSONObject(response);
                            if(object.getInt("code")==0){
                                JSONObject jsonObject = object.getJSONObject("result");
                                boolean isSc = jsonObject.getBoolean("sc");
                                jsonObject.getBoolean("dz");
                                // This selected state is what solveSc later reads to choose add or
                                // withdraw.
                                collectimg.setSelected(isSc);
                            }
                        } catch (JSONException e) {
                            LogUtils.e("获取结果1",e.toString());
                        }
                    }
                });
    }

    //关注点击后页面视图更新，
    private void setAlreadyGzState(){

        // Sets the tag true, which solveGz and its callback read as "followed".
        gzaddimg.setVisibility(View.GONE);

        lin_gz.setBackgroundResource(R.drawable.btn_radius_gray_3);
        gztext.setText("已关注");
        lin_gz.setTag(true);

    }

    //取消关注状态后视图更新，
    private void setNotGzState(){

        // Sets the tag false, the same value intiview starts with.
        gzaddimg.setVisibility(View.VISIBLE);

        lin_gz.setBackgroundResource(R.drawable.btn_radius_orange_3);
        gztext.setText("关注");
        lin_gz.setTag(false);
    }
    /**
     * Collect toggle: posts form params whose objectInfo is JSON of the item's id, title and
     * create time. The URL is the withdrawal endpoint when the star is selected and the operation
     * endpoint otherwise.
     */
    private void solveSc(){
        if(AppHelper.isLogined()) {
            Map<String,String> params = new HashMap<>();
            params.put("businessId","DXXWAPP_WZ");
            params.put("objectId",contentBean.getId());
            Map<String,String> objectInfo = new HashMap<>();
            objectInfo.put("id",contentBean.getId());
            objectInfo.put("title",contentBean.getBreakingName());
            objectInfo.put("publishDate",contentBean.getCreateTime());
            objectInfo.put("origin","");
            params.put("objectInfo", GSON.toJson(objectInfo));
            params.put("objectType","WZ");
            params.put("operationType","SC");
            params.put("userId",SharePreferenceU.getUserId());
            String url = collectimg.isSelected() ? "http://interact.example/TB/user/withdrawal " : "http://interact.example/TB/user/operation";
            OkHttpUtils
                    .post()
                    .url(url)
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            toast("收藏失败，请检查网络");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                LogUtils.e("返回",response);
                                JSONObject object = new JSONObject(response);
                                // Only code 0 flips the star and its toast; other codes and parse
                                // errors show a failure toast and keep the current state.
                                if(object.getInt("code")==0) {
                                    if (collectimg.isSelected()) {
                                        toast("取消收藏");
                                        collectimg.setSelected(false);
                                    } else {
                                        toast("收藏成功");
                                        collectimg.setSelected(true);
                                    }
                                }else{
                                    toast("收藏失败");
                                }

                            }catch (Exception e){
                                toast("收藏失败");
                            }
                        }
                    });
        }else{
            AppHelper.jumpLogin(this);
        }
    }
    //关注按钮点击监听
    public void solveGz() {
        // Follow toggle for the item's author. Login is required, and the endpoint is chosen from
        // lin_gz's Boolean tag, which intiview and both state setters always set.
        if (AppHelper.isLogined()) {
            Map<String, String> objectInfoMap = new HashMap<>();
            objectInfoMap.put("dictDetailRemark", "");
            String objectInfo = GSON.toJson(objectInfoMap);
            String url = (boolean)lin_gz.getTag() ? "http://interact.example/TB/user/withdrawal " : "http://interact.example/TB/user/operation";
            OkHttpUtils
                    .post()
                    .url(url)
                    .addParams("businessId", "DXXWAPP_LY")
                    .addParams("commentVersion", "v2")
                    .addParams("objectId", contentBean.getId())
                    .addParams("objectInfo", objectInfo)
                    .addParams("objectType", "LY")
                    .addParams("operationType", "GZ")
                    .addParams("userId", SharePreferenceU.getUserId())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            AlertUtils.getsingleton().toast("关注失败，请检查网络");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                LogUtils.e("返回", response);
                                JSONObject object = new JSONObject(response);
                                // On code 0 the view flips from whatever the tag holds when the
                                // response arrives.
                                if (object.getInt("code") == 0) {
                                    if ((boolean) lin_gz.getTag()) {
                                        setNotGzState();
                                    } else {
                                        setAlreadyGzState();
                                    }
                                }else{
                                    AlertUtils.getsingleton().toast("关注失败");
                                }
                            } catch (Exception e) {
                                AlertUtils.getsingleton().toast("关注失败");
                            }
                        }
                    });
        } else {
            AppHelper.jumpLogin(this);
        }
    }

    //拍客评论列表适配器
    public class CommentsAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Comment records backing the rows; clear and addAll change it and getComments then calls
         * notifyDataSetChanged.
         */
        List<CommentsNew.ResultBean.RecordsBean> list = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        /**
         * Format string filled with the reply count for the "view all" line.
         */
        String viewallcomments = getResources().getString(R.string.viewallcomments);
        ForegroundColorSpan text_normalspan = new ForegroundColorSpan(getResources().getColor(R.color.text_normal));

        /**
         * One builder and one set of spans are shared by every row; getView clears and rebuilds
         * the builder before each setText.
         */
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        /**
         * A single instance serves all rows because it reads its target comment from the tapped
         * view's tag, not from a field.
         */
        ClickableSpan clickableSpan =  new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // widget is the row's time TextView; getView stored that row's bean under the
                // statustext key.
                CommentsNew.ResultBean.RecordsBean tag = (CommentsNew.ResultBean.RecordsBean) widget.getTag(R.id.statustext);
                // Marks the reply target that comment() turns into parentCommentId.
                edit_text.setTag(tag);
                edit_text.setText(null);
                edit_text.setHint("回复  "+tag.getNickName());
                // Opening the keyboard fires the layout listener, which keeps this tag and
                // rebuilds the same hint from it.
                KeyBoardUtils.showKeyBoard(edit_text);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the span's color but removes the default link underline.
                ds.setUnderlineText(false);
            }
        };

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions; no stable ids are used.
            return position;
        }

        /**
         * Caches a row's views; the item view's untagged tag holds it, and getView and updateItem
         * read it back from there.
         */
        class ViewHolder {
            View itemView;
            AvatarImageView logoimg;
            View praisecontainer;
            ImageView praiseimg;
            TextView praisenumtext;
            TextView nametext;
            TextView contenttext;
            TextView timetext;
            private View commentlayout;
            private TextView nametext1;
            private TextView contenttext1;
            private TextView nametext2;
            private TextView contenttext2;
            private View usercommentlayout1;
            private View usercommentlayout2;
            private final TextView moretext;

            public ViewHolder(View itemView) {
                this.itemView = itemView;
                // The adapter is the click listener for the whole row, but its onClick acts only
                // on the reply block and praise ids.
                this.itemView.setOnClickListener(CommentsAdapter.this);
                logoimg = (AvatarImageView) itemView.findViewById(R.id.user_logo);
                praisecontainer = itemView.findViewById(R.id.praisecontainer);
                praisecontainer.setOnClickListener(CommentsAdapter.this);
                // Untagged tag lets onClick reach the praise icon and count from the container
                // alone.
                praisecontainer.setTag(this);
                praiseimg = (ImageView) itemView.findViewById(R.id.praiseimg);
                praisenumtext = (TextView) itemView.findViewById(R.id.praisetext);
                nametext = (TextView) itemView.findViewById(R.id.nametext);
                contenttext = (TextView) itemView.findViewById(R.id.contenttext);
                // This is the view the reply span's click comes from, so getView tags it with its
                // bean.
                timetext = (TextView) itemView.findViewById(R.id.statustext);


                nametext1 = (TextView) itemView.findViewById(R.id.nametext1);
                nametext2 = (TextView) itemView.findViewById(R.id.nametext2);
                contenttext1 = (TextView) itemView.findViewById(R.id.contenttext1);
                contenttext2 = (TextView) itemView.findViewById(R.id.contenttext2);

                commentlayout = itemView.findViewById(R.id.commentlayout);
                commentlayout.setOnClickListener(CommentsAdapter.this);
                usercommentlayout1 = itemView.findViewById(R.id.usercommentlayout1);
                usercommentlayout2 = itemView.findViewById(R.id.usercommentlayout2);
                moretext = (TextView) itemView.findViewById(R.id.moretext);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when there is no recycled view; recycled rows reuse their
            // holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_comment_newsdetail, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CommentsNew.ResultBean.RecordsBean bean = list.get(position);

            // Position stored under the layout id key so updateItem can find this row among
            // visible children.
            holder.itemView.setTag(R.layout.item_comment_newsdetail, position);

            holder.nametext.setText(bean.getNickName());
            holder.contenttext.setText(bean.getComment());
            String timeStr = formatUtils.timeStrToHumanity(bean.getCreateTime());
            spannableStringBuilder.clear();
            // Example: timeStr "3分钟前" has 4 chars and " · 回复" adds 5, so the spans below cover
            // indexes 4 to 9, the whole suffix.
            spannableStringBuilder.append(timeStr+" · 回复");
            spannableStringBuilder.setSpan(sizeSpan, timeStr.length(), timeStr.length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(clickableSpan,timeStr.length(), timeStr.length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            holder.timetext.setMovementMethod(LinkMovementMethod.getInstance());
            spannableStringBuilder.setSpan(text_normalspan, timeStr.length(), timeStr.length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.timetext.setTag(R.id.statustext,bean);
            holder.timetext.setText(spannableStringBuilder);

            // Both branches set the image, so a recycled row never keeps another user's avatar.
            if (!TextUtils.isEmpty(bean.getIcon())) {
                Glide.with(ProCameraDetailsActivity.this).load(bean.getIcon()).into(holder.logoimg);
            } else {
                holder.logoimg.setImageResource(R.drawable.avatar_default);
            }
            // Keyed position for onClick; the untagged holder tag set in ViewHolder stays in
            // place.
            holder.praisecontainer.setTag(R.id.praisecontainer, position);
            holder.praiseimg.setSelected(bean.isLikesFlag());
            holder.praisenumtext.setSelected(bean.isLikesFlag());
            holder.praisenumtext.setText(formatUtils.numToHumaniy(bean.getLikesNum()));

            holder.commentlayout.setTag(R.id.commentlayout, position);
            // Sizes are reapplied only when the current size differs from the app's normal 16
            // style, which avoids redundant setTextSize calls on recycled rows.
            if (!MyApp.myApp.textSizeStyle.equalTextNormal_16(holder.contenttext.getTextSize())) {
                holder.contenttext.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_16());
                holder.contenttext1.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_16());
                holder.contenttext2.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_16());
            }
            setChildComments(holder, bean);
            return convertView;
        }

        /**
         * replyNum selects the layout: 0 hides the block, 1 shows one reply, 2 shows two, and
         * higher shows two plus a "view all" line. subComment must hold at least the first one or
         * two entries shown, or get throws.
         */
        private void setChildComments(ViewHolder holder, CommentsNew.ResultBean.RecordsBean bean) {
            List<CommentsNew.ResultBean.RecordsBean.SubCommentBean> subComment = bean.getSubComment();
            if (bean.getReplyNum() == 0) {
                holder.commentlayout.setVisibility(View.GONE);
            } else if (bean.getReplyNum() == 1) {
                holder.commentlayout.setVisibility(View.VISIBLE);
                holder.usercommentlayout1.setVisibility(View.VISIBLE);
                holder.usercommentlayout2.setVisibility(View.GONE);
                holder.moretext.setVisibility(View.GONE);

                CommentsNew.ResultBean.RecordsBean.SubCommentBean bean0 = subComment.get(0);

                holder.nametext1.setText(bean0.getNickname());
                holder.contenttext1.setText(bean0.getComment());
            } else if (bean.getReplyNum() == 2) {
                holder.commentlayout.setVisibility(View.VISIBLE);
                holder.usercommentlayout1.setVisibility(View.VISIBLE);
                holder.usercommentlayout2.setVisibility(View.VISIBLE);
                holder.moretext.setVisibility(View.GONE);
                CommentsNew.ResultBean.RecordsBean.SubCommentBean bean0 = subComment.get(0);
                CommentsNew.ResultBean.RecordsBean.SubCommentBean bean1 = subComment.get(1);
                holder.nametext1.setText(bean0.getNickname());
                holder.contenttext1.setText(bean0.getComment());
                holder.nametext2.setText(bean1.getNickname());
                holder.contenttext2.setText(bean1.getComment());
            } else {
                holder.commentlayout.setVisibility(View.VISIBLE);
                holder.usercommentlayout1.setVisibility(View.VISIBLE);
                holder.usercommentlayout2.setVisibility(View.VISIBLE);
                CommentsNew.ResultBean.RecordsBean.SubCommentBean bean0 = subComment.get(0);
                CommentsNew.ResultBean.RecordsBean.SubCommentBean bean1 = subComment.get(1);
                holder.nametext1.setText(bean0.getNickname());
                holder.contenttext1.setText(bean0.getComment());
                holder.nametext2.setText(bean1.getNickname());
                holder.contenttext2.setText(bean1.getComment());
                holder.moretext.setVisibility(View.VISIBLE);
                // Example: replyNum 5 fills the format with 5.
                holder.moretext.setText(String.format(viewallcomments, bean.getReplyNum()));
            }
        }

        /**
         * Neither method notifies the list; callers call notifyDataSetChanged.
         */
        public void clear() {
            list.clear();
        }

        public void addAll(List<CommentsNew.ResultBean.RecordsBean> records) {
            list.addAll(records);
        }

        @Override
        public void onClick(View v) {
            // The reply block opens the reply screen with type 2, this comment and a NewsItem
            // built from the item, under request code 106.
            if (v.getId() == R.id.commentlayout) {
                int position = (int) v.getTag(R.id.commentlayout);
                CommentsNew.ResultBean.RecordsBean bean = list.get(position);
                NewsItem newsItem = new NewsItem();
                newsItem.setId(contentBean.getId());
                newsItem.setChannelId(channelid);
                newsItem.setTitle(contentBean.getBreakingName());
                startActivityForResult(new Intent(ProCameraDetailsActivity.this, PopCommentActivity.class)
                        .putExtra("EXTRA_TYPE", 2)
                        .putExtra("EXTRA", bean)
                        .putExtra("EXTRA_1",newsItem), 106);
                // Slides the new screen in from the bottom with no exit animation.
                overridePendingTransition(R.anim.slide_bottom_in, 0);
            } else if (v.getId() == R.id.praisecontainer) {
                final int position = (int) v.getTag(R.id.praisecontainer);
                final ViewHolder holder = (ViewHolder) v.getTag();
                // The liked state is taken from the icon before the request; it decides the
                // endpoint and the direction of the change.
                final boolean hasPraised = holder.praiseimg.isSelected();
                final CommentsNew.ResultBean.RecordsBean recordsBean = list.get(position);
                if (AppHelper.isLogined()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("businessId", "DXXWAPP_PL");
                    params.put("objectId", recordsBean.getCommentId());
                    params.put("objectType", "PL");
                    params.put("objectInfo", recordsBean.getComment());
                    params.put("parentId",contentBean.getId());
                    params.put("operationType", "DZ");
                    params.put("userId", SharePreferenceU.getUserId());
                    // Liked becomes withdraw, not liked becomes add.
                    final String actionUrl = hasPraised ? "http://interact.example/TB/user/withdrawal " : "http://interact.example/TB/user/operation";
                    OkHttpUtils.post()
                            .url(actionUrl)
                            .params(params)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    LogUtils.e("错误", e.toString());
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        LogUtils.e("返回", actionUrl + response);
                                        JSONObject object = new JSONObject(response);
                                        // Only code 0 changes anything. The icon, text, flag and
                                        // count flip together; for example a count of 9 not yet
                                        // liked becomes 10 and is shown through numToHumaniy.
                                        if (object.getInt("code") == 0) {
                                            holder.praiseimg.setSelected(!hasPraised);
                                            holder.praisenumtext.setSelected(!hasPraised);
                                            recordsBean.setLikesFlag(!hasPraised);
                                            if (hasPraised) {
                                                recordsBean.setLikesNum(recordsBean.getLikesNum() - 1);
                                                holder.praisenumtext.setText(formatUtils.numToHumaniy(recordsBean.getLikesNum()));
                                            } else {
                                                recordsBean.setLikesNum(recordsBean.getLikesNum() + 1);
                                                holder.praisenumtext.setText(formatUtils.numToHumaniy(recordsBean.getLikesNum()));
                                            }
                                        } else {
                                            toast("操作失败");
                                        }
                                    } catch (Exception e) {
                                        toast("数据有误");
                                    }
                                }
                            });
                } else {
                    AppHelper.jumpLogin(ProCameraDetailsActivity.this);
                }
            }
        }
        /**
         * Copies likes, like flag and reply count onto the matching record, found with indexOf and
         * RecordsBean's equals. Nothing happens when no record matches.
         */
        public void updateItem(CommentsNew.ResultBean.RecordsBean bean){
            int index = list.indexOf(bean);
            if(index>=0){
                list.get(index).setLikesNum(bean.getLikesNum());
                list.get(index).setLikesFlag(bean.isLikesFlag());
                list.get(index).setReplyNum(bean.getReplyNum());

                // Only visible children are scanned; header and footer lack the position tag and
                // are skipped. Rows off screen pick up the new values from the list the next time
                // getView binds them.
                int childCount = pod_grid.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = pod_grid.getChildAt(i);
                    Object tag = childAt.getTag(R.layout.item_comment_newsdetail);
                    if(tag!=null){
                        if( (int)tag==index){
                            ViewHolder viewHolder = (ViewHolder) childAt.getTag();
                            viewHolder.praisenumtext.setText(formatUtils.numToHumaniy(bean.getLikesNum()));
                            viewHolder.praiseimg.setSelected(bean.isLikesFlag());
                            setChildComments(viewHolder,bean);
                        }

                    }
                }
            }
        }
    }



}
