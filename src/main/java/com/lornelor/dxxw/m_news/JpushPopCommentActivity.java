/*
 * Shows one comment together with its paginated replies in a swipe-to-close screen, and lets the
 * user like the comment, like any reply, or post a reply. The parent comment arrives as a
 * parcelable extra and the article as a JSON extra; both must be present before onCreate fills the
 * header and starts the first page request. Each reply page, like, or posted reply writes the
 * updated parent comment back through setResult, so the launching screen can refresh its copy. A
 * global-layout listener measures the visible window height and moves the input bar above the soft
 * keyboard while it is open.
 */
package com.lornelor.dxxw.m_news;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.SwipeFinishActivity;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.FormatUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.mybeans.ArticleDetail;
import com.lornelor.dxxw.model.mybeans.CommentParam;
import com.lornelor.dxxw.model.mybeans.CommentsNew;
import com.lornelor.dxxw.model.mybeans.Result;
import com.lornelor.dxxw.personview.AvatarImageView;
import com.lornelor.dxxw.personview.ScreenUtils;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.KeyBoardUtils;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * Activity that also serves as click listener for the send button, the header like area and the
 * close icon, all routed through the single onClick switch.
 */
public class JpushPopCommentActivity extends SwipeFinishActivity
        implements View.OnClickListener
{
    private ListView listView;
    private ProgressBar loadprogressBar;
    private TextView loadcompletetext;
    private View footer_load;
    private CommentsAdapter commentsAdap;
    int curPage = 1;//当前评论数据的页号，因为一般有多页
    /**
     * True from the start of getComments until either callback runs; the scroll listener checks it
     * so one page is never requested twice.
     */
    private boolean isLoading;
    /**
     * Set from the server's page count after each response; once false, reaching the list bottom
     * no longer triggers a request.
     */
    private boolean hasMorePages = true;
    /**
     * Article parsed from the "item" extra; its result supplies the article id, title and channel
     * used in every request here.
     */
    ArticleDetail newsItem;

    ImageView praiseimg;
    AvatarImageView logoimg;
    TextView nametext;
    TextView contenttext;
    TextView timetext;
    TextView praisenumtext;
    FormatUtils formatUtils;
    private RelativeLayout activityRoot;
    private ViewGroup bottomcontainner;
    private View bottominputlayout;
    private EditText edit_text;
    private View sendtextlayout;
    private TextView sendtext;
    /**
     * The parent comment shown in the header; it is mutated by likes and reply loads and is the
     * object returned to the caller.
     */
    private CommentsNew.ResultBean.RecordsBean recordsBean;
    private View statusbar;
    /**
     * Visible window height with no keyboard, captured once on the first layout pass where the gap
     * to screen height is under 100dp; stays 0 until then.
     */
    private int maxAvailableHeight;
    /**
     * Edge flag so each keyboard show or hide moves the input bar only once, however many layout
     * passes fire.
     */
    private boolean isKeyboardShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_usercomments);
        statusbar = findViewById(R.id.statusbar);
        formatUtils = new FormatUtils();
        // Must be non-null: the header, the reply query and the like request all dereference it
        // without checks.
        recordsBean = getIntent().getParcelableExtra("EXTRA");
        newsItem = GSON.toObject(getIntent().getStringExtra("item"), ArticleDetail.class);

        // Launch source; 0 means opened from the large-image screen, and any other value,
        // including the default 2 when absent, uses the plain layout.
        int from = getIntent().getIntExtra("EXTRA_TYPE", 2);//判断是从哪个页面启动的
        FrameLayout swipeFinishLayout = (FrameLayout) findViewById(R.id.swipefinishlayout);
        activityRoot = (RelativeLayout) findViewById(R.id.root);
        // The swipe container's top margin decides where the sheet starts, so dragging it back
        // down returns to the spot the user came from.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) swipeFinishLayout.getLayoutParams();
        if (from == 0) {//从大图页面点击评论进来的
            ScreenUtils.setWindowStatusBarTransparent(this);//透明状态栏
            int imgTopY = getIntent().getIntExtra("EXTRA_2", -1);
            if (imgTopY != -1) {
                lp.topMargin = imgTopY;//Swipe矩形的顶点是视频图片的上部，这样上拉就能回到评论所在位置
            } else {
                // With no image position passed, the sheet starts below a video-height block plus
                // the status bar, e.g. 600px plus 72px gives a top margin of 672.
                lp.topMargin = (int) getResources().getDimension(R.dimen.videoheight) + ScreenUtils.getStatusBarHeight(this);
            }
            swipeFinishLayout.setLayoutParams(lp);
        } else {
            ScreenUtils.setWindowStatusBarTransparent(this);//透明状态栏
            lp.topMargin = ScreenUtils.getStatusBarHeight(this);
            swipeFinishLayout.setLayoutParams(lp);
        }

        edit_text = (EditText) findViewById(R.id.edittext);
        // The tag carries the comment being answered; comment() reads it back to fill the parent
        // comment id of the new reply.
        edit_text.setTag(recordsBean);
        bottomcontainner = (ViewGroup) findViewById(R.id.bottomcontainner);
        bottominputlayout = findViewById(R.id.bottominputlayout);
        sendtextlayout = findViewById(R.id.sendtextlayout);
        sendtext = (TextView) findViewById(R.id.sendtext);
        sendtext.setOnClickListener(this);
        // Listening on the window's root view catches every resize caused by the keyboard, not
        // only changes inside this layout.
        final FrameLayout rootView = (FrameLayout) activityRoot.getRootView();
        final Rect listViewRect = new Rect(); //存储窗体除了键盘占用的区域
        // Reused parameters for the floating input bar: full width, pinned to the parent bottom,
        // with the bottom margin set to the keyboard height each time it opens.
        final RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Parameters used to put the input bar back into its original bottom container when the
        // keyboard closes.
        final LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.alpha_in_opaque);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //getWindowVisibleDisplayFrame(Rect) 获取当前窗体界面中可见区域的大小范围
                rootView.getWindowVisibleDisplayFrame(listViewRect);

                // At this point the value is the visible window height, not a difference; it
                // becomes the keyboard height two lines later.
                int heightDifference = listViewRect.bottom - listViewRect.top;
                // A gap under 100dp means no keyboard is open, so this height is taken as the
                // baseline; e.g. screen 1920, visible 1860, density 3 gives 60 < 300, so the
                // baseline is 1860.
                if (maxAvailableHeight == 0 && MyApp.myApp.SCREEN_HEIGHT - heightDifference < 100 * MyApp.myApp.density) {//获取键盘未出现时window显示的最大高度
                    maxAvailableHeight = heightDifference;
                }
                //heightDifference即键盘弹窗的高度
                heightDifference = maxAvailableHeight - heightDifference;
                LogUtils.i("Jfkdsjalkfda", "root.getbottom=" + rootView.getTop() + listViewRect.top);
                // With baseline 1860 and visible 1100, the difference is 760, above 300 at density
                // 3, so the keyboard counts as open; while the baseline is still 0 the difference
                // is negative and this branch is never taken.
                if (heightDifference > 100 * MyApp.myApp.density) { // if more than 100dp, its probably a keyboard...
                    if (!isKeyboardShowing) {
                        isKeyboardShowing = true;
                        // The bar must leave its container before being added to the root, because
                        // a view can have only one parent at a time.
                        bottomcontainner.removeView(bottominputlayout);
                        LP.bottomMargin = heightDifference;
                        // The index check keeps the bar from being added twice to the root if this
                        // branch runs again before it is removed.
                        if (activityRoot.indexOfChild(bottominputlayout) < 0) {
                            bottominputlayout.startAnimation(fadeIn);
                            activityRoot.addView(bottominputlayout, LP);
                        }
                        // Focus and a visible cursor match the open keyboard, and removing the pen
                        // icon gives the typed text the full field width.
                        edit_text.requestFocus();
                        edit_text.setCursorVisible(true);
                        edit_text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        sendtextlayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Keyboard gone: undo the move in the reverse order, taking the bar out of the
                    // root before putting it back at index 0 of the bottom container.
                    if (isKeyboardShowing) {
                        isKeyboardShowing = false;
                        activityRoot.removeView(bottominputlayout);
                        if (bottomcontainner.indexOfChild(bottominputlayout) < 0) {
                            bottomcontainner.addView(bottominputlayout, 0, lp2);
                        }
                        edit_text.setCursorVisible(false);
                        // The pen hint icon comes back only when nothing has been typed, so a
                        // half-written reply keeps its plain look.
                        if (TextUtils.isEmpty(edit_text.getText()))
                            edit_text.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.pen_comment_gray_45, 0, 0, 0);
                        else
                            edit_text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        sendtextlayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        setSlideFinishFlags(536870912);
        findViewById(R.id.closeimg).setOnClickListener(this);

        logoimg = (AvatarImageView) findViewById(R.id.user_logo);
        praiseimg = (ImageView) findViewById(R.id.praiseimg);
        nametext = (TextView) findViewById(R.id.nametext);
        praisenumtext = (TextView) findViewById(R.id.praisetext);
        contenttext = (TextView) findViewById(R.id.contenttext);
        timetext = (TextView) findViewById(R.id.statustext);
        // Header fields come straight from the parent comment; the like count and time go through
        // the shared formatter, the same way the reply rows do.
        nametext.setText(recordsBean.getNickName());
        contenttext.setText(recordsBean.getComment());
        timetext.setText(formatUtils.timeStrToHumanity(recordsBean.getCreateTime()));
        if (!TextUtils.isEmpty(recordsBean.getIcon())) {
            Glide.with(this).load(recordsBean.getIcon()).into(logoimg);
        } else {
            logoimg.setImageResource(R.drawable.avatar_default);
        }
        // The selected state of the like icon and count doubles as the stored "already liked" flag
        // that onClick reads later.
        praiseimg.setSelected(recordsBean.isLikesFlag());
        praisenumtext.setSelected(recordsBean.isLikesFlag());
        praisenumtext.setText(formatUtils.numToHumaniy(recordsBean.getLikesNum()));
        findViewById(R.id.praisecontainer).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        // The footer holds both the loading spinner and the "all loaded" text; only one of them is
        // visible at a time.
        footer_load = getLayoutInflater().inflate(R.layout.foot_loadcomplete, listView, false);
        loadprogressBar = (ProgressBar) footer_load.findViewById(R.id.progressbar);
        loadcompletetext = (TextView) footer_load.findViewById(R.id.text);
        loadcompletetext.setText(getString(R.string.loadcomplete));
        // Adding the footer before setAdapter makes it count in getCount, so the last visible
        // position equals count minus 1 only when the footer is on screen.
        listView.addFooterView(footer_load);
        commentsAdap = new CommentsAdapter();
        listView.setAdapter(commentsAdap);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {//当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//判断滚动到底部
                    // Loads the next page only when scrolling has stopped, no request is running,
                    // more pages exist, and the footer row is the last visible one.
                    if (!isLoading && hasMorePages && listView.getLastVisiblePosition() == listView.getCount() - 1) {//最后一条可视
                        // The page is incremented before the request; onError steps it back, so a
                        // failed load can be retried from the same page.
                        curPage++;
                        footer_load.setVisibility(View.VISIBLE);
                        loadcompletetext.setVisibility(View.GONE);
                        loadprogressBar.setVisibility(View.VISIBLE);
                        getComments();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Called on every scroll frame; the estimated offset is stored in curScrollY and
                // logged.
                curScrollY = getScrollYs();//获取ListView滚动的距离
                LogUtils.i("jfdlksajieasd", "onScroll==" + curScrollY);
            }
        });

        // First page: its response clears the adapter before adding rows.
        curPage = 1;
        getComments();
    }

    /**
     * Latest scroll estimate from getScrollYs, refreshed on each onScroll call.
     */
    int curScrollY;
    /**
     * Cache of row heights keyed by adapter position, filled only for rows that appear as the
     * first visible child.
     */
    private HashMap<Integer, Integer> itemHeight = new HashMap<>();

    //根据已记录的各项高度累加，估算ListView滚动的距离
    public int getScrollYs() {
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        // A height is recorded the first time a position is first on screen and never updated, so
        // later size changes are not reflected.
        if (!itemHeight.containsKey(firstVisiblePosition)) itemHeight.put(firstVisiblePosition, c.getHeight());
        int top = c.getTop();
        int height = 0;
        // Sums cached heights above the first visible row and adds how far that row is scrolled
        // out; e.g. heights 200 and 150 cached for rows 0 and 1, row 2 first with top -40, gives
        // 40 + 350 = 390.
        for (Map.Entry<Integer, Integer> entry : itemHeight.entrySet()) {
            if (entry.getKey() < firstVisiblePosition) height += entry.getValue();
        }
        return -top + height;
    }

    /**
     * Requests page curPage of replies to the parent comment, ten per page, and merges the result
     * into the adapter, the footer state and the parent comment's summary.
     */
    private void getComments() {
        // Set before the request goes out so a scroll event during the round trip cannot start a
        // second load.
        isLoading = true;
        OkHttpUtils
                .get()//
                .url("https://gw.newsapp.example/news-comment/get-reply-by-comment-id")//
                .addParams("commentId", recordsBean.getCommentId())//
                .addParams("articleId", newsItem.getResult().getArticleId())//
                .addParams("userId", SharePreferenceU.getUserId())//
                .addParams("pageNo", String.valueOf(curPage))//
                .addParams("pageSize", Integer.toString(10))//
                .addParams("tenantId", "DXNews")//
                .build()//
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("怎么样", e.toString());
                        isLoading = false;
                        // Page 1 is never decremented, so a failed first load stays on page 1.
                        if (curPage > 1) curPage--;
                        footer_load.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.e("怎么样", response);
                        isLoading = false;
                        try {
                            CommentsNew cn = GSON.toObject(response, CommentsNew.class);
                            // An unparsable body or missing result leaves the list and footer
                            // unchanged; the loading flag is already cleared above.
                            if (cn == null || cn.getResult() == null) return;
                            List<CommentsNew.ResultBean.RecordsBean> list = cn.getResult().getRecords();
                            // Page 1 replaces the list, which covers both the first open and the
                            // reload after posting a reply.
                            if (curPage == 1) commentsAdap.clear();
                            // With pages 3 and curPage 3 there is no next page, and the footer
                            // switches to the "all loaded" text.
                            hasMorePages = cn.getResult().getPages() > curPage;
                            if (cn.getResult().getPages() <= curPage) {
                                footer_load.setVisibility(View.VISIBLE);
                                loadcompletetext.setVisibility(View.VISIBLE);
                                loadprogressBar.setVisibility(View.GONE);
                            } else {
                                footer_load.setVisibility(View.GONE);
                            }
                            // A null records list makes addAll throw, which lands in the catch
                            // below and shows the data-error toast.
                            commentsAdap.addAll(list);
                            int count = commentsAdap.getCount();
                            List<CommentsNew.ResultBean.RecordsBean.SubCommentBean> sublist = new ArrayList<>();
                            // Copies the first rows of the whole adapter list, not just this page,
                            // into the parent's sub-comment preview; with 10 rows, items 0 to 3
                            // are added and the loop breaks at i == 3.
                            for (int i = 0; i < count; i++) {
                                CommentsNew.ResultBean.RecordsBean item = commentsAdap.getItem(i);
                                sublist.add(new CommentsNew.ResultBean.RecordsBean.SubCommentBean(item));
                                if (i >= 3) break;//最多传回前4条
                            }
                            // The preview, the server's total reply count and the result intent
                            // are updated together, so the caller's copy matches what this screen
                            // shows.
                            recordsBean.setSubComment(sublist);
                            recordsBean.setReplyNum(cn.getResult().getTotal());
                            setResult(RESULT_OK, new Intent().putExtra("EXTRA", recordsBean));
                            // Notified last, after every list change for this response has been
                            // made.
                            commentsAdap.notifyDataSetChanged();
                        } catch (Exception e) {
                            // Any parse or processing failure hides the footer and tells the user
                            // the data was bad.
                            footer_load.setVisibility(View.GONE);
                            AlertUtils.getsingleton().toast("数据有误");
                        }
                    }
                });
    }


    @Override
    public void onClick(View view) {
        // Send needs a login first; the like action also needs an article id; close simply
        // finishes the activity.
        switch (view.getId()) {
            case R.id.sendtext:
                if (AppHelper.isLogined()) {
                    comment();
                } else {
                    AppHelper.jumpLogin(this);
                }
                break;
            case R.id.praisecontainer://点赞，收赞
                // Without an article id the like request has no parent id, so the action stops
                // with an error toast.
                if (TextUtils.isEmpty(newsItem.getResult().getArticleId())) {
                    AlertUtils.getsingleton().toast("数据出错");
                    return;
                }
                // The state is read before the request and reused in the callback, so the toggle
                // applies to what was on screen when tapped.
                final boolean hasPraised = praiseimg.isSelected();
                if (AppHelper.isLogined()) {
                    HashMap<String, String> parms = new HashMap();
                    parms.put("businessId", "DXXWAPP_PL");
                    parms.put("objectId", recordsBean.getCommentId());
                    parms.put("objectType", "PL");
                    parms.put("objectInfo", recordsBean.getComment());//评论内容
                    parms.put("parentId", newsItem.getResult().getArticleId());
                    parms.put("operationType", "DZ");
                    parms.put("userId", SharePreferenceU.getUserId());
                    // An icon already selected sends the withdraw request; otherwise it sends the
                    // like request.
                    final String actionUrl = praiseimg.isSelected() ? "https://interact.radio-portal.example/TB/user/withdrawal " : "https://interact.radio-portal.example/TB/user/operation";
                    OkHttpUtils.post()//
                            .url(actionUrl)//
                            .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())//
                            .params(parms)
                            .build()//
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    String s = e.toString();
                                    Log.e("错误", s);
                                    // Network errors are matched by text; only an error mentioning
                                    // 401 clears the login and opens the login screen, others are
                                    // just logged.
                                    if (s.contains("401")) {
                                        AlertUtils.getsingleton().toastCenter("登录信息过期，请重新登录");
                                        AppHelper.cleanLoginState();
                                        AppHelper.jumpLogin(JpushPopCommentActivity.this);
                                    }
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        LogUtils.e("返回", actionUrl + response);
                                        JSONObject jo = new JSONObject(response);
                                        int code = jo.getInt("code");
                                        // Code 0 flips the selected state and moves the count by
                                        // one either way, e.g. 12 becomes 13 on a like and 11 on a
                                        // withdraw, then republishes the result.
                                        if (code == 0) {
                                            praiseimg.setSelected(!hasPraised);
                                            praisenumtext.setSelected(!hasPraised);
                                            recordsBean.setLikesFlag(!hasPraised);
                                            if (hasPraised) {
                                                recordsBean.setLikesNum(recordsBean.getLikesNum() - 1);
                                                praisenumtext.setText(formatUtils.numToHumaniy(recordsBean.getLikesNum()));
                                            } else {
                                                recordsBean.setLikesNum(recordsBean.getLikesNum() + 1);
                                                praisenumtext.setText(formatUtils.numToHumaniy(recordsBean.getLikesNum()));
                                            }
                                            setResult(RESULT_OK, new Intent().putExtra("EXTRA", recordsBean));
                                        } else if (code == 610) {
                                            AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                            AppHelper.cleanLoginState();
                                            AppHelper.jumpLogin(JpushPopCommentActivity.this);
                                        } else {
                                            AlertUtils.getsingleton().toast("操作失败");
                                        }
                                    } catch (Exception e) {
                                        AlertUtils.getsingleton().toast("数据有误");
                                    }
                                }
                            });
                } else {
                    AppHelper.jumpLogin(this);
                }
                break;
            case R.id.closeimg:
                finish();
                break;
        }
    }

    /**
     * Posts the trimmed input as a reply to the comment in the field's tag, then reloads page 1 so
     * the new reply appears.
     */
    private void comment() {
        String txt = edit_text.getText().toString().trim();
        if (TextUtils.isEmpty(txt)) {
            AlertUtils.getsingleton().toast("请评论");
            return;
        }
        CommentParam cp = new CommentParam();
        // The tag is the parent comment set in onCreate; when present, its id becomes the parent
        // comment id of the new reply.
        CommentsNew.ResultBean.RecordsBean tag = (CommentsNew.ResultBean.RecordsBean) edit_text.getTag();
        if (tag != null) {
            cp.setParentCommentId(tag.getCommentId());//这个字段是要回复的评论的id，必须加上
        }
        // Article id, title and channel come from the parsed article, so newsItem and its result
        // must be non-null here.
        cp.setArticleId(newsItem.getResult().getArticleId());
        cp.setArticleTitle(newsItem.getResult().getArticleTitle());
        cp.setChannelId(newsItem.getResult().getChannelId());

        cp.setComment(txt);
        cp.setCommentUserId(SharePreferenceU.getUserId());
        cp.setSource(3);
        cp.setTenantId("DXNews");
        cp.setNickName(SharePreferenceU.read("USER_NICKNAME", ""));
        cp.setIcon(SharePreferenceU.read("USER_ICON", ""));
        String json = GSON.toJson(cp);
        // The body is sent as a JSON string with the bearer token; the server's code field decides
        // success, not the HTTP status alone.
        OkHttpUtils.postString()//
                .url("https://gw.newsapp.example/news-comment/save-comment")//
                .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                .mediaType(MediaType.parse("application/json"))//
                .content(json)//
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        String s = e.toString();
                        Log.e("错误", s);
                        if (s.contains("401")) {
                            AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                            AppHelper.cleanLoginState();
                            AppHelper.jumpLogin(JpushPopCommentActivity.this);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.e("提交结果", response);
                        // The keyboard is hidden for every response, whatever its code, which also
                        // sends the input bar back to its bottom container.
                        KeyBoardUtils.hideKeyBoard(edit_text);
                        try {
                            Result cp1 = GSON.toObject(response, Result.class);
                            if (cp1.getCode() == 0) {
                                Toast.makeText(JpushPopCommentActivity.this, getResources().getString(R.string.commitok),// 提示用户评论成功
                                        Toast.LENGTH_SHORT).show();
                                // Reloading from page 1 clears the list first, so the new reply
                                // appears together with the refreshed reply count.
                                curPage = 1;
                                getComments();
                                edit_text.setText("");
                            } else if (cp1.getCode() == 610) {
                                AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                AppHelper.cleanLoginState();
                                AppHelper.jumpLogin(JpushPopCommentActivity.this);
                            } else {
                                Toast.makeText(JpushPopCommentActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                                //发送失败
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * List adapter for the reply rows; it also handles each row's like tap, using tags on the
     * views to find the row's position and holder.
     */
    public class CommentsAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Backing list that only grows through addAll and is emptied by clear; the caller must
         * notify the list view after changing it.
         */
        List<CommentsNew.ResultBean.RecordsBean> list = new ArrayList<>();
        LayoutInflater inflater;

        public CommentsAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CommentsNew.ResultBean.RecordsBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {// 数据适配器的核心
            ViewHolder holder;
            // Row views are reused: a new row gets a holder stored as its tag, and a recycled row
            // reads the holder back.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_comment_user, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CommentsNew.ResultBean.RecordsBean item = list.get(position);
            // The position is stored under an id key, so it does not replace the plain tag that
            // holds the holder.
            holder.itemView.setTag(R.id.root, position);
            // The like area keeps its position under a keyed tag and the holder as its plain tag;
            // onClick reads both.
            holder.praisecontainer.setTag(R.id.praisecontainer, position);
            holder.praiseimg.setSelected(item.isLikesFlag());
            holder.praisenumtext.setSelected(item.isLikesFlag());
            holder.praisenumtext.setText(formatUtils.numToHumaniy(item.getLikesNum()));
            holder.nametext.setText(item.getNickName());
            holder.contenttext.setText(item.getComment());
            holder.timetext.setText(formatUtils.timeStrToHumanity(item.getCreateTime()));
            if (!TextUtils.isEmpty(item.getIcon())) {
                Glide.with(JpushPopCommentActivity.this).load(item.getIcon()).into(holder.logoimg);
            } else {
                holder.logoimg.setImageResource(R.drawable.avatar_default);
            }
            // The content size is reset only when it differs from the normal style, so recycled
            // rows pick up a changed text size setting.
            if (!MyApp.myApp.textSizeStyle.equalTextNormal_16(holder.contenttext.getTextSize()))
                holder.contenttext.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_16());
            return convertView;
        }

        /**
         * Empties the rows without notifying; getComments notifies once after it has also added
         * the new page.
         */
        public void clear() {
            list.clear();
        }

        /**
         * Appends in order; a null list throws.
         */
        public void addAll(List<CommentsNew.ResultBean.RecordsBean> list2) {
            list.addAll(list2);
        }

        /**
         * Only the like area does anything; the row tap case is matched but takes no action.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.root:

                    break;
                case R.id.praisecontainer://点赞，收赞
                    // The position comes from the keyed tag set in getView, so it points to the
                    // row's current item even after the view is recycled.
                    int position = (int) v.getTag(R.id.praisecontainer);
                    // The plain tag is the holder stored by the ViewHolder constructor, so the
                    // callback can update this row's icon and count.
                    final ViewHolder holder = (ViewHolder) v.getTag();
                    // The row's selected state, read before sending, decides the endpoint and the
                    // direction of the toggle in the callback.
                    final boolean hasPraised = holder.praiseimg.isSelected();
                    final CommentsNew.ResultBean.RecordsBean item = getItem(position);
                    if (AppHelper.isLogined()) {
                        HashMap<String, String> parms = new HashMap();
                        parms.put("businessId", "DXXWAPP_PL");
                        parms.put("objectId", item.getCommentId());
                        parms.put("objectType", "PL");
                        parms.put("objectInfo", item.getComment());//评论内容
                        parms.put("parentId", newsItem.getResult().getArticleId());
                        parms.put("operationType", "DZ");
                        parms.put("userId", SharePreferenceU.getUserId());

                        // Same choice as for the header: a liked reply sends the withdraw request,
                        // an unliked one sends the like request.
                        final String actionUrl = hasPraised ? "https://interact.radio-portal.example/TB/user/withdrawal " : "https://interact.radio-portal.example/TB/user/operation";
                        OkHttpUtils.post()//
                                .url(actionUrl)//
                                .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())//
                                .params(parms)
                                .build()//
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        String s = e.toString();
                                        Log.e("错误", s);
                                        if (s.contains("401")) {
                                            AlertUtils.getsingleton().toastCenter("登录信息过期，请重新登录");
                                            AppHelper.cleanLoginState();
                                            AppHelper.jumpLogin(JpushPopCommentActivity.this);
                                        }
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        try {
                                            LogUtils.e("返回", actionUrl + response);
                                            JSONObject jo = new JSONObject(response);
                                            int code = jo.getInt("code");
                                            if (code == 0) {
                                                // The item is updated as well as the views, so a
                                                // rebind after scrolling shows the new state and
                                                // count.
                                                item.setLikesFlag(!hasPraised);
                                                holder.praiseimg.setSelected(!hasPraised);
                                                holder.praisenumtext.setSelected(!hasPraised);
                                                if (hasPraised) {
                                                    item.setLikesNum(item.getLikesNum() - 1);
                                                    holder.praisenumtext.setText(formatUtils.numToHumaniy(item.getLikesNum()));
                                                } else {
                                                    item.setLikesNum(item.getLikesNum() + 1);
                                                    holder.praisenumtext.setText(formatUtils.numToHumaniy(item.getLikesNum()));
                                                }
                                            } else if (code == 610) {
                                                AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                                AppHelper.cleanLoginState();
                                                AppHelper.jumpLogin(JpushPopCommentActivity.this);
                                            } else {
                                                AlertUtils.getsingleton().toast("操作失败");
                                            }
                                        } catch (Exception e) {
                                            AlertUtils.getsingleton().toast("数据有误");
                                        }
                                    }
                                });
                    } else {
                        AppHelper.jumpLogin(JpushPopCommentActivity.this);
                    }
                    break;
            }
        }

        /**
         * Caches one row's child views and wires the row and its like area to the adapter's click
         * handler.
         */
        class ViewHolder {
            AvatarImageView logoimg;
            ImageView praiseimg;
            TextView nametext;
            TextView contenttext;
            TextView timetext;
            TextView praisenumtext;
            private View praisecontainer;
            TextView nametext1;
            TextView contenttext1;
            TextView nametext2;
            TextView contenttext2;
            View itemView;

            public ViewHolder(View convertView) {
                itemView = convertView;
                itemView.setOnClickListener(CommentsAdapter.this);
                praisecontainer = convertView.findViewById(R.id.praisecontainer);
                praisecontainer.setOnClickListener(CommentsAdapter.this);
                // The holder as plain tag on the like area is how onClick gets back to this row's
                // views.
                praisecontainer.setTag(this);
                logoimg = (AvatarImageView) convertView.findViewById(R.id.user_logo);
                praiseimg = (ImageView) convertView.findViewById(R.id.praiseimg);
                nametext = (TextView) convertView.findViewById(R.id.nametext);
                praisenumtext = (TextView) convertView.findViewById(R.id.praisetext);
                contenttext = (TextView) convertView.findViewById(R.id.contenttext);
                timetext = (TextView) convertView.findViewById(R.id.statustext);
                nametext1 = (TextView) convertView.findViewById(R.id.nametext1);
                nametext2 = (TextView) convertView.findViewById(R.id.nametext2);
                contenttext1 = (TextView) convertView.findViewById(R.id.contenttext1);
                contenttext2 = (TextView) convertView.findViewById(R.id.contenttext2);
            }
        }
    }
}
