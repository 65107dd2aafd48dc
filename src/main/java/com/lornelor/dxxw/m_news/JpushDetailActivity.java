/*
 * Shows one article opened by id, its comments, and the reader's like, collect and follow state.
 * getArticleDetails fetches the article by the "item" intent extra and renders its HTML body in a
 * WebView. That WebView sits inside a header view of the comment ListView, so article, credits,
 * related items and comments scroll as one list. Only after that fetch succeeds do getComments
 * (paged, 10 per page) and getDumpInfo run, and the bottom bar appear. The click, like, collect,
 * share and comment handlers all read the parsed articleDetail. A global-layout listener swaps the
 * bottom bar between action icons and a text box as the keyboard opens and closes. Pinch gestures
 * on the WebView step its text zoom, which is saved under "defaultsize".
 */
package com.lornelor.dxxw.m_news;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.SwipeBackBaseActivity;
import com.lornelor.dxxw.activity.AudioPlayService;
import com.lornelor.dxxw.activity.CNR_PlayerActivity;
import com.lornelor.dxxw.activity.DPplayerActivity;
import com.lornelor.dxxw.activity.ListentoTvActivity;
import com.lornelor.dxxw.activity.NetWorkPlaceActivity;
import com.lornelor.dxxw.activity.NetworkActivity;
import com.lornelor.dxxw.m_share.GzUtils;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.FormatUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.mybeans.ArticleDetail;
import com.lornelor.dxxw.model.mybeans.CommentParam;
import com.lornelor.dxxw.model.mybeans.CommentsNew;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.model.mybeans.Result;
import com.lornelor.dxxw.personview.AvatarImageView;
import com.lornelor.dxxw.personview.MyWebView;
import com.lornelor.dxxw.personview.ScreenUtils;
import com.lornelor.dxxw.personview.ShareSDKUtils;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.KeyBoardUtils;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.pysh.UIUtils;
import com.lornelor.dxxw.widgets.GzLayout;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one onClick switches on view id for every view that registers this activity as its listener,
 * so those ids must stay distinct. onTouch is attached only to the WebView, for pinch-to-zoom.
 */
public class JpushDetailActivity extends SwipeBackBaseActivity implements View.OnClickListener, View.OnTouchListener {
    private TextView nametext, descriptext, loadcompletetext;
    /**
     * Header copies of the top-bar author name and time fields; getArticleDetails writes the same
     * values into both sets.
     */
    private TextView nametext_header, descriptext_header, titletext_header;
    private AvatarImageView iconimg, iconImg_header;
    /**
     * Two follow widgets, one in the top bar and one in the list header. They are always updated
     * together, by setAlreadyGzState, setNotGzState and GzUtils.solveGz.
     */
    private GzLayout gzLayout, gzlayout_header;
    ImageView topshareimg;
    private ImageView title_image;
    private LinearLayout bottom_layout;
    /**
     * Shown alternately: the keyboard listener shows sendLayout and hides bottomActionLayout when
     * the keyboard opens, and reverses that when it closes.
     */
    private View bottomActionLayout, sendLayout;
    /**
     * The tag holds the comment being replied to, or null for a top-level comment. The reply span
     * sets it, comment() reads it as the parent id, and closing the keyboard clears it.
     */
    private EditText edit_text;
    private TextView sendtext;
    private ImageView dzImg, scImg, shareImg, commentimg;
    private TextView commentnumtext;
    /**
     * Footer under the comments, with a spinner while a page loads and a "load complete" text once
     * the last page has arrived.
     */
    View footer_load;
    ListView web_listview;
    ViewGroup title_container;

    /**
     * Lives inside header_layout, not directly in the activity layout, so onDestroy detaches it
     * from whatever parent it has before destroying it.
     */
    MyWebView myWebView;
    private TextView origintext, reportertext, editortext;
    private ListView relatednewsList;
    /**
     * Null until getArticleDetails parses a response, and most handlers dereference it without a
     * check. The bottom bar and top share icon that lead to them stay hidden until it is set.
     */
    ArticleDetail articleDetail;
    CommentsAdapter commentsAdap;
    private SingleLayoutNewsAdapter recommendsAdapter;
    private ImageView coverview;

    /**
     * Both hold the pixel offset from getScrollYs. userScrollY is taken only when scrolling stops,
     * curScrollY on every scroll callback. toCommentsOrUserLastViewPos uses them to toggle between
     * article and comments.
     */
    int userScrollY, curScrollY;

    private FormatUtils formatUtils;

    View header_layout;
    private ProgressBar loadprogressBar;
    boolean isKeyboardShowing;
    /**
     * -1 until onCreate measures the status bar. onScroll subtracts it from the header avatar's
     * window y.
     */
    private int statusBarHeight = -1;

    /**
     * Setup order matters: header and footer are added before the adapter, and the article request
     * is started last. The keyboard listener uses edit_text, sendLayout and bottomActionLayout,
     * which are assigned further down. That works because global-layout callbacks only fire once
     * the view tree is laid out, after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarWhite(this);
        setContentView(R.layout.activity_newsdetail);
        formatUtils = new FormatUtils();

        //我们需要把statusbar view的高度改为和状态栏一样高
        statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        // Sizes the placeholder view to the real status bar height so the content below starts
        // under the bar.
        findViewById(R.id.statusbar).getLayoutParams().height = statusBarHeight;

        //判断键盘是否已经弹出
        final ViewGroup root = (ViewGroup) findViewById(R.id.root).getRootView();
        // Detects the soft keyboard from the gap between the root's bottom and the bottom of the
        // visible window frame.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取root在窗体的可视区域
                root.getWindowVisibleDisplayFrame(r);
                //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = root.getBottom() - r.bottom;
                LogUtils.i("Jfkdsjalkfda", "root.getbottom="+root.getBottom() + r.bottom);
                //若不可视区域高度大于100，则键盘显示
                if (rootInvisibleHeight > 100 * MyApp.myApp.density) {
                    // Global layout fires on every layout pass, so the flag makes each branch run
                    // once per open or close, not on every pass.
                    if (!isKeyboardShowing) {
                        isKeyboardShowing = true;
                        //进入编辑模式
                        edit_text.requestFocus();
                        //光标可见
                        edit_text.setCursorVisible(true);
                        edit_text.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                        sendLayout.setVisibility(View.VISIBLE);
                        bottomActionLayout.setVisibility(View.GONE);
                        // Read before the text is cleared. A non-null tag means the keyboard was
                        // opened from a comment's reply span, so the hint names that commenter.
                        CommentsNew.ResultBean.RecordsBean recordsBean = (CommentsNew.ResultBean.RecordsBean) edit_text.getTag();
                        edit_text.setText(null);
                        if(recordsBean==null){
                            edit_text.setHint(getResources().getString(R.string.leavemessage));
                        }else{
                            edit_text.setHint("回复  "+recordsBean.getNickName());
                        }

                    }
                } else {
                    // Closing drops the reply target and draft: with the tag cleared, a later send
                    // becomes a top-level comment.
                    if (isKeyboardShowing) {
                        isKeyboardShowing = false;
                        //退出编辑模式
                        edit_text.setCursorVisible(false);
                        if (TextUtils.isEmpty(edit_text.getText())) {
                            edit_text.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.pen_comment_gray_45,0,0,0);
                        }else{
                            edit_text.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                        }
                        sendLayout.setVisibility(View.GONE);
                        bottomActionLayout.setVisibility(View.VISIBLE);
                        edit_text.setTag(null);
                        edit_text.setText(null);
                        edit_text.setHint("评论");
                    }
                }
            }
        });
        SharePreferenceU.initPrefers(this);
        findViewById(R.id.backimg).setOnClickListener(this);
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        // The bottom bar, top share icon and follow widget stay hidden until getArticleDetails
        // succeeds. Their handlers need articleDetail.
        bottom_layout.setVisibility(View.GONE);
        web_listview = (ListView) findViewById(R.id.web_listview);
        title_container = (RelativeLayout) findViewById(R.id.title_container);


        iconimg = (AvatarImageView) findViewById(R.id.iconimg);
        nametext = (TextView) findViewById(R.id.nametext);
        descriptext = (TextView) findViewById(R.id.stamptext);
        gzLayout = (GzLayout) findViewById(R.id.gzlayout);
        gzLayout.setOnClickListener(this);
        topshareimg = (ImageView) findViewById(R.id.topshareimg);
        title_image= (ImageView)findViewById(R.id.title_image);
        topshareimg.setVisibility(View.GONE);
        gzLayout.setVisibility(View.GONE);




        coverview = (ImageView) findViewById(R.id.coverview);

        // Inflated with no parent and added as a list header. Adapter position 0 is therefore the
        // whole article and comment i sits at list position i + 1, which setSelection(1) relies
        // on.
        header_layout = View.inflate(this, R.layout.newsdetail_header_layout, null);
        iconImg_header = (AvatarImageView) header_layout.findViewById(R.id.iconimg_header);
        nametext_header = (TextView) header_layout.findViewById(R.id.nametext_header);
        descriptext_header = (TextView) header_layout.findViewById(R.id.descriptext_header);
        gzlayout_header = (GzLayout) header_layout.findViewById(R.id.gzlayout_header);
        gzlayout_header.setOnClickListener(this);
        titletext_header = (TextView) header_layout.findViewById(R.id.titletext_header);
        myWebView = (MyWebView) header_layout.findViewById(R.id.web);

        origintext = (TextView) header_layout.findViewById(R.id.origintext);
        reportertext = (TextView) header_layout.findViewById(R.id.reportertext);
        editortext = (TextView) header_layout.findViewById(R.id.editortext);
        relatednewsList = (ListView) header_layout.findViewById(R.id.relatednewsList);

        // The same lookup again; the field ends up with the same view either way.
        relatednewsList = (ListView) header_layout.findViewById(R.id.relatednewsList);

        // Header and footer go in before setAdapter, since older platform versions only accept
        // header and footer views added before an adapter is set.
        web_listview.addHeaderView(header_layout);

        // 加载完毕
        footer_load = getLayoutInflater().inflate(R.layout.foot_loadcomplete, web_listview, false);
         loadprogressBar=  (ProgressBar) footer_load.findViewById(R.id.progressbar);
        loadcompletetext =(TextView)footer_load.findViewById(R.id.text);
        loadcompletetext.setText(getString(R.string.loadcomplete));


        web_listview.addFooterView(footer_load);

        // CommentsAdapter starts empty. getComments fills it and calls notifyDataSetChanged.
        commentsAdap = new CommentsAdapter();
        web_listview.setAdapter(commentsAdap);

        web_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more runs only when scrolling stops, the article is loaded, no request is
                // in flight, more pages remain, and the footer (the last position) is visible.
                if (scrollState == SCROLL_STATE_IDLE) {//停止滚动
                    userScrollY = getScrollYs();
                    LogUtils.i("jfdlksajieasd", "SCROLL_STATE_IDLE==" + curScrollY);
                    // Example: header, 10 comments and footer give getCount() 12. Once
                    // last-visible reaches 11, page 2 is requested. getComments takes curPage back
                    // down if the request fails.
                    if (articleDetail != null && !loadingComments && !allCommentsLoaded && web_listview.getLastVisiblePosition() == web_listview.getCount() - 1) {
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
                // Kept current on every scroll so toCommentsOrUserLastViewPos can tell whether the
                // list has moved at all.
                curScrollY = getScrollYs();
                LogUtils.i("jfdlksajieasd", "onScroll==" + curScrollY);

                int[] location = new int[2];
                iconImg_header.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                int iconImg_headery = location[1];
                // The header avatar's y below the status bar. Example: status bar 72 px, avatar at
                // window y 300, so vg is 228. That is more than 5 dp, so the title image shows.
                // Once the avatar scrolls up to the bar, the top bar shows the author block
                // instead.
                int vg = iconImg_headery - statusBarHeight;
                if(UIUtils.dp2px(5)<vg){
                    title_container.setVisibility(View.INVISIBLE);
                    title_image.setVisibility(View.VISIBLE);
                }else{
                    title_container.setVisibility(View.VISIBLE);
                    title_image.setVisibility(View.INVISIBLE);
                }
            }
        });

        //获取本篇推荐文章列表
        recommendsAdapter = new SingleLayoutNewsAdapter(this);

        // The related-items list is nested inside the header. getArticleDetails fills it with at
        // most three items.
        relatednewsList.setAdapter(recommendsAdapter);
        // Starting state matches an unscrolled list, where the header avatar is in view.
        title_container.setVisibility(View.INVISIBLE);
        title_image.setVisibility(View.VISIBLE);

        // Restores the last pinch-chosen zoom percent. It defaults to the app's text-size style,
        // and onTouch writes the same key.
        textsize = SharePreferenceU.read("defaultsize", MyApp.myApp.textSizeStyle.getWebtextZoom());
        // Page scripts can call the @JavascriptInterface methods of this activity (intivideo,
        // shwoToast) through the name "Android".
        myWebView.addJavascriptInterface(this, "Android");
        String oldagent = myWebView.getSettings().getUserAgentString();
        // Appends to the default agent string rather than replacing it.
        myWebView.getSettings().setUserAgentString(oldagent + "HNDTBrowser");

        // Only image hit types open the save dialog, using the image URL from getExtra. Returning
        // false leaves the long press unconsumed for the WebView's own handling.
        myWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult hitTestResult = myWebView.getHitTestResult();
                //只处理长按图片的情况
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE) {
                    //获取长按的url
                    String url = hitTestResult.getExtra();
                    webImgLongClick(url);

                }
                return false;

            }
        });
        // onTouch always returns false, so the WebView still scrolls and handles taps normally
        // while pinches are tracked.
        myWebView.setOnTouchListener(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Resize mode shrinks the window content when the keyboard shows, keeping the bottom input
        // bar above it. STATE_HIDDEN keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//当系统显示键盘时，能够使内容往上挤的效果

        // Kept in a field so onTouch can change the text zoom later.
        settings = myWebView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Applies the restored zoom before any content is loaded.
        settings.setTextZoom(textsize);

        myWebView.setWebViewClient(new WebViewClient() {
            // onPageFinished can fire more than once per WebView, so the loading cover is hidden
            // and its animation cleared only the first time.
            boolean once = true;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (once) {
                    coverview.setVisibility(View.INVISIBLE);
                    coverview.clearAnimation();
                    once = false;
                }
            }

        });


        sendLayout = findViewById(R.id.sendtextlayout);
        bottomActionLayout = findViewById(R.id.bottom_actionlayout);
        edit_text = (EditText) findViewById(R.id.edittext);
        sendtext = (TextView) findViewById(R.id.sendtext);
        dzImg = (ImageView) findViewById(R.id.praiseimg);
        scImg = (ImageView) findViewById(R.id.collectimg);
        shareImg = (ImageView) findViewById(R.id.shareimg);
        commentimg = (ImageView) findViewById(R.id.commentimg);

        commentnumtext = (TextView) findViewById(R.id.commentnumtext);
        sendtext.setOnClickListener(this);
        commentimg.setOnClickListener(this);
        dzImg.setOnClickListener(this);
        scImg.setOnClickListener(this);
        shareImg.setOnClickListener(this);
        topshareimg.setOnClickListener(this);
        // The loading image plays on the cover until the first page finish hides it.
        Glide.with(this).load(R.drawable.loading).into(coverview);

        // One analytics event with fixed attributes each time the screen is created.
        HashMap<String,String> map=new HashMap<>();
        map.put("type","h5");
        map.put("quantity","1");
        MobclickAgent.onEvent(JpushDetailActivity.this,"purchase",map);

        // The only request started here. Comments and like/collect/follow state load from its
        // success callback because they need the article id.
        getArticleDetails();



    }
    /**
     * The comment icon toggles between article and comments. If the list never moved (both offsets
     * 0), or only the header is on screen, it jumps to the first comment at position 1. If a
     * comment or the footer is visible, it goes back to the article. It returns to the top when
     * the saved offset is 0 or at least the first visible child's height. Otherwise it
     * smooth-scrolls to the header offset by -userScrollY. Example: userScrollY 800 puts the
     * header's top at -800, back where the reader stopped.
     */
    private void toCommentsOrUserLastViewPos() {
        View firstView = ((ListView) web_listview).getChildAt(0);

        if (curScrollY == 0 && userScrollY == 0) {
            web_listview.setSelection(1);//跳到评论区首条

        } else if (web_listview.getLastVisiblePosition() >= 1) {

            if (userScrollY >= firstView.getHeight()) {
                web_listview.setSelection(0);
            } else if (userScrollY == 0) {
                web_listview.setSelection(0);
            } else {
                ((ListView) web_listview).smoothScrollToPositionFromTop(0, -userScrollY);
            }
        } else {
            web_listview.setSelection(1);
        }
    }

    /**
     * Height of each adapter position, cached the first time that position is the first visible
     * child. Later size changes of that view are not re-read.
     */
    private HashMap<Integer, Integer> itemHeight = new HashMap<>();

    /**
     * Estimates pixels scrolled. It sums the cached heights of every position above the first
     * visible one, then subtracts that child's top. Example: header cached at 3000 and comment 1
     * first visible with top -50 gives 3000 - (-50) = 3050. Positions never seen as first visible
     * add nothing, so a fast fling can make the estimate low.
     */
    public int getScrollYs() {
        int height = 0;
        View child = ((ListView) web_listview).getChildAt(0);//得到第一个显示的child的view
        if (child == null) return 0;
        int firstVisiblePosition = ((ListView) web_listview).getFirstVisiblePosition();//得到第一个显示的child的position
        if (!itemHeight.containsKey(firstVisiblePosition)) {
            itemHeight.put(firstVisiblePosition, child.getHeight());
        }
        int top = child.getTop();//得到第一个显示的child的关于listview(父实例)的top。
        for (Map.Entry<Integer, Integer> entry : itemHeight.entrySet()) {
            Integer key = entry.getKey();
            Integer value = entry.getValue();
            if (key < firstVisiblePosition) {
                height += value;
            }
        }
        return height - top;
    }

    /**
     * Posts the typed comment as JSON, as a reply when edit_text's tag holds a comment. Blank or
     * whitespace-only text stops early with a toast. articleDetail is set here because the send
     * button only becomes reachable after the article loads.
     */
    private void comment() {
        String text = edit_text.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            toast("请评论");
            return;
        }
        CommentParam param = new CommentParam();
        Object object = edit_text.getTag();
        if (object != null) {
            CommentsNew.ResultBean.RecordsBean record = (CommentsNew.ResultBean.RecordsBean) object;
            // The parent id links the new comment to the one whose reply span was tapped.
            param.setParentCommentId(record.getCommentId());
        }
        param.setArticleId(articleDetail.getResult().getArticleId());
        param.setArticleTitle(articleDetail.getResult().getArticleTitle());
        param.setChannelId(articleDetail.getResult().getChannelId());
        param.setComment(text);
        param.setCommentUserId(SharePreferenceU.getUserId());
        // Fixed source and tenant values are sent with every comment.
        param.setSource(3);
        param.setTenantId("DXNews");
        param.setNickName(SharePreferenceU.read("USER_NICKNAME", ""));
        param.setIcon(SharePreferenceU.read("USER_ICON", ""));
        String paramString = GSON.toJson(param);
        OkHttpUtils.postString()
                .url("https://gw.newsportal.example/news-comment/save-comment")
                .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                .mediaType(MediaType.parse("application/json"))
                .content(paramString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        String error = e.toString();
                        Log.e("错误", error);

                        // A 401 is recognised only by searching the exception text. It clears the
                        // login state and opens the login screen; other errors are only logged.
                        if(error.contains("401")){//login expired
                            AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                            AppHelper.cleanLoginState();//清除登录信息
                            AppHelper.jumpLogin(JpushDetailActivity.this);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.e("提交结果", response);
                        // Hiding the keyboard triggers the layout listener, which restores the
                        // action icons and clears the reply tag.
                        KeyBoardUtils.hideKeyBoard(edit_text);
                        try {
                            Result result = GSON.toObject(response, Result.class);
                            // Success resets to page 1 and reloads, so getComments clears the
                            // adapter and the new comment shows in the server's order.
                            if (result.getCode() == 0) {
                                Toast.makeText(JpushDetailActivity.this, getResources().getString(R.string.commitok), Toast.LENGTH_SHORT).show();
                                curPage = 1;
                                getComments();
                                edit_text.setText("");
                            }else if(result.getCode() == 610){
                                AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                AppHelper.cleanLoginState();//清除登录信息
                                AppHelper.jumpLogin(JpushDetailActivity.this);
                            } else {
                                Toast.makeText(JpushDetailActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取bitmap
     */
    public void getBitmap(String imgUrl) {
        OkHttpUtils
                .get()
                .url(imgUrl)
                .build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("保存图片", e.toString());
                        Toast.makeText(JpushDetailActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        String savedUri = MediaStore.Images.Media.insertImage(JpushDetailActivity.this.getContentResolver(),
                                response, "title", "description");
                        if (savedUri == null) {
                            Toast.makeText(JpushDetailActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Asks the media scanner to index the new entry so gallery apps can see
                        // it.
                        JpushDetailActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse(savedUri)));
                        Toast.makeText(JpushDetailActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Called from page script; JavascriptInterface methods run on a WebView thread, not the UI
     * thread. Empty URLs and any scheme other than http or https are ignored. Anything else opens
     * whichever installed app handles video of that URI.
     */
    @JavascriptInterface
    public void intivideo(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        startActivity(intent);

    }

    /**
     * onPause and onResume report the analytics session, so the two calls must stay paired.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    /**
     * Share data for the current article. showShare refills it before each pop-up. The direct
     * share cases in onClick read it too, so it is empty until showShare has run once.
     */
    HashMap<String, String> shareInfoMap = new HashMap<>();
    private ShareSDKUtils shareSDKUtils;

    /**
     * Creates the share helper once, on first use, and hands it this map. The article fields are
     * rewritten on every call, and the image URL is always sent empty.
     */
    private void showShare() {
        if (shareSDKUtils == null) {
            shareSDKUtils = new ShareSDKUtils(this);
            shareSDKUtils.setHashMap(shareInfoMap);
        }
        shareInfoMap.put("share_url", articleDetail.getResult().getVisitUrl());
        shareInfoMap.put("share_title", articleDetail.getResult().getArticleTitle());
        shareInfoMap.put("share_context", articleDetail.getResult().getArticleOrigin());
        shareInfoMap.put("share_imageurl", "");
        LogUtils.i("FJDLKSADA", shareInfoMap.toString());
        shareSDKUtils.showPop();

    }

    /**
     * Callable from page script. It does nothing when the audio service is absent or released.
     * Otherwise it calls switchPlayerState whenever the app's player state is not 1.
     */
    @JavascriptInterface
    public void shwoToast(String str) {
        Log.e("shwoToast: ", str);
        if (AudioPlayService.audioPlayService == null || AudioPlayService.audioPlayService.isReleased())
            return;
        if (((MyApp) getApplication()).getPlayerState() != 1) {
            ((MyApp) getApplication()).switchPlayerState();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Picks the player screen from the app's play_live value, 0 to 5; any other value does
            // nothing. Value 2 goes through MyApp.intentpayer instead of a direct intent.
            case R.id.play_01:
                if (AudioPlayService.audioPlayService == null || AudioPlayService.audioPlayService.isReleased()) {
                    Toast.makeText(this, "暂无音频播放", Toast.LENGTH_SHORT).show();
                    break;
                }
                int play_live = ((MyApp) getApplication()).getPlay_live();
                if (play_live == 0)
                    startActivity(new Intent(this, NetworkActivity.class));
                else if (play_live == 1)
                    startActivity(new Intent(this, NetWorkPlaceActivity.class));
                else if (play_live == 2)
                    ((MyApp) getApplication()).intentpayer(this);
                else if (play_live == 3)
                    startActivity(new Intent(this, CNR_PlayerActivity.class));
                else if (play_live == 4)
                    startActivity(new Intent(this, ListentoTvActivity.class));
                else if (play_live == 5) {
                    startActivity(new Intent(this, DPplayerActivity.class));
                }
                break;
            case R.id.backimg:
                finish();
                break;
            // Both follow widgets share one handler. It is ignored until the article has loaded,
            // and both widgets are passed so they stay in step.
            case R.id.gzlayout_header:
            case R.id.gzlayout:
                if (articleDetail == null) break;
                GzUtils.solveGz(this, gzLayout, gzlayout_header, articleDetail.getResult().getArticleOrigin(), articleDetail.getResult().getArticleOriginLogo(), null);
                break;
            // Sending needs a login; otherwise the login screen opens and the draft stays in the
            // box.
            case R.id.sendtext:
                if (AppHelper.isLogined()) {
                    comment();
                } else {
                    AppHelper.jumpLogin(this);
                }
                break;
            case R.id.commentimg:
                toCommentsOrUserLastViewPos();
                break;
            case R.id.praiseimg:
                solveDz();
                break;
            case R.id.collectimg:
                solveSc();
                break;
            case R.id.shareimg:
                showShare();
                break;
            case R.id.topshareimg:
                showShare();
                break;
            // The direct share targets use whatever showShare last put in shareInfoMap.
            case R.id.share_weibo:
                ShareSDKUtils.showShare(JpushDetailActivity.this, SinaWeibo.NAME, shareInfoMap);
                break;
            case R.id.share_wechatmom:

                ShareSDKUtils.showShare(JpushDetailActivity.this, WechatMoments.NAME, shareInfoMap);
                break;
            case R.id.share_wechat:
                ShareSDKUtils.showShare(JpushDetailActivity.this, Wechat.NAME, shareInfoMap);

                break;
            case R.id.share_qq:
                ShareSDKUtils.showShare(JpushDetailActivity.this, QQ.NAME, shareInfoMap);
                break;
            case R.id.share_copylink:
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the article's visit URL as plain text. This dereferences articleDetail
                // like the share cases do.
                clip.setPrimaryClip(ClipData.newPlainText("content", articleDetail.getResult().getVisitUrl()));
                Toast.makeText(this, "链接已经复制", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Pointer count as onTouch tracks it: 1 after the first finger, +1 per extra finger, -1 per
     * extra finger lifted. A pinch is only tracked while it is at least 2.
     */
    private int mode = 0;
    float start = 0f;
    /**
     * Direction of the last move that passed the threshold: 1 when the fingers spread, 2 when they
     * close, 0 before any pinch.
     */
    int end = 0;
    WebSettings settings;
    /**
     * Current text zoom percent. It starts from preferences, and onTouch only steps it by 10
     * within 100 to 150.
     */
    int textsize = 100;

    /**
     * One pinch changes text zoom by at most one step, applied when a finger is lifted, based on
     * the last movement direction. Example: zoom 120 and fingers spread: 130. At 150 a spread
     * changes nothing, and at 100 a pinch-in changes nothing. The value is saved on every
     * pointer-up, even when unchanged.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = 1;
                break;
            case MotionEvent.ACTION_UP: //屏幕上只有一个触点的情况
                mode = 0;

                break;
            case MotionEvent.ACTION_POINTER_DOWN://当屏幕上已经有一个触点的情况下，另一个触点被按下时
                // Baseline finger distance for the move comparisons that follow.
                oldDist = spacing(event);
                start = oldDist;
                mode += 1;
                break;
            case MotionEvent.ACTION_POINTER_UP: //当屏幕上有多个触点的情况下，其中一个触点（不是最后一个）被放开时。
                // end == 2 (fingers closed) shrinks text; end == 1 grows it. The bounds keep zoom
                // within 100..150 of the starting percent.
                if (end == 2) {
                    if (textsize - 10 >= 100) {
                        if (textsize - 10 >= 100) {
                            settings.setTextZoom(textsize - 10);
                            textsize = textsize - 10;
                        }
                    }
                } else if (end == 1) {
                    if (textsize + 10 <= 150) {
                        if (textsize + 10 <= 150) {
                            settings.setTextZoom(textsize + 10);
                            textsize = textsize + 10;
                        }
                    }

                }
                SharePreferenceU.write("defaultsize", textsize);
                mode -= 1;

                break;
            case MotionEvent.ACTION_MOVE:
                // Moves count only when two pointers are down. Changes within 1 pixel of the last
                // accepted distance are ignored as jitter, and each accepted move becomes the new
                // baseline.
                if (mode >= 2) {
                    float newDist = spacing(event);
                    if (newDist > oldDist + 1) {
                        zoom(newDist / oldDist);
                        oldDist = newDist;
                        end = 1;
                    }
                    if (newDist < oldDist - 1) {

                        zoom(newDist / oldDist);
                        oldDist = newDist;
                        end = 2;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Finger distance at the last accepted move; spacing sets it on pointer-down.
     */
    float oldDist;

    private void zoom(float f) {
    }

    /**
     * Straight-line distance between the first two pointers. Example: dx 300 and dy 400 give 500.
     * It is only called on pointer-down and while mode >= 2, when index 1 exists.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Tears down the WebView: stops loading, clears cookies, disables script and clears the cache.
     * CookieManager is one instance for the whole process, so every WebView in the app loses its
     * cookies. createInstance has to run before CookieSyncManager.getInstance can be used.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        myWebView.stopLoading();
        CookieSyncManager.createInstance(this);  //Create a singleton CookieSyncManager within a context
        CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
        cookieManager.removeAllCookie();// Removes all cookies.
        CookieSyncManager.getInstance().sync(); // forces sync manager to sync now

        myWebView.getSettings().setJavaScriptEnabled(false);
        myWebView.clearCache(true);
        // The WebView is removed from its parent before destroy(), as the platform expects for a
        // WebView being destroyed.
        ViewGroup webParent = (ViewGroup) myWebView.getParent();
        if (webParent != null) {
            webParent.removeView(myWebView);
        }
        myWebView.destroy();
    }

    /**
     * Reuses the photo-picker dialog layout with both buttons relabelled: the first saves the
     * long-pressed image through getBitmap, the second only closes. The url is captured from the
     * hit test at press time.
     */
    private void webImgLongClick(final String url) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        View inflate = View.inflate(this, R.layout.dialog_select_photo, null);
        TextView tv_select_gallery = (TextView) inflate.findViewById(R.id.tv_select_gallery);
        TextView tv_select_camera = (TextView) inflate.findViewById(R.id.tv_select_camera);
        tv_select_gallery.setText("保存图片");
        tv_select_camera.setText("取消保存");
        tv_select_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBitmap(url);
                dialog.dismiss();
            }
        });
        tv_select_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //将布局设置给Dialog
        dialog.setView(inflate);
        // 显示dialog
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("走了真这一步了吗", keyCode + "");
        // Key code 4 is the platform back key. It steps back through the WebView's own history
        // first and finishes the activity only when there is none.
        if (keyCode == 4) {
            if (myWebView.canGoBack()) {
                myWebView.goBack();
                return true;
            }
            finish();
        }
        Log.e("走了真这一步了吗", "");
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Toggles collection. The endpoint depends on the icon's current state: selected goes to the
     * withdrawal URL, unselected to the operation URL. operationType is "SC" either way. The icon
     * flips only after a code-0 reply, so its state always tracks the server's last confirmed
     * answer. Not logged in opens the login screen.
     */
    private void solveSc() {

        if (AppHelper.isLogined()) {
            Map<String, String> map = new HashMap<>();
            map.put("businessId", "DXXWAPP_WZ");
            map.put("objectId", articleDetail.getResult().getArticleId());
            // The whole result object is serialised as objectInfo. solveDz sends only the article
            // origin.
            map.put("objectInfo", GSON.toJson(articleDetail.getResult()));
            map.put("objectType", "WZ");
            String url;
            if (scImg.isSelected()) {
                map.put("operationType", "SC");
                url = "https://interact.radiostation.example/TB/user/withdrawal ";
            } else {
                url = "https://interact.radiostation.example/TB/user/operation";

                map.put("operationType", "SC");
            }
            map.put("userId", SharePreferenceU.getUserId());

            OkHttpUtils.post()
                    .url(url)
                    .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                    .params(map)
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {

                            String error = e.toString();
                            Log.e("错误", error);

                            if(error.contains("401")){//login expired
                                AlertUtils.getsingleton().toastCenter("登录信息过期，请重新登录");
                                AppHelper.cleanLoginState();//清除登录信息
                                AppHelper.jumpLogin(JpushDetailActivity.this);
                            }
                            // Every error, a 401 included, also shows the generic failure toast.
                            toast("收藏失败，请检查网络");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                LogUtils.e("返回", response);
                                JSONObject o = new JSONObject(response);
                                int code = o.getInt("code");
                                if (code == 0) {
                                    if (scImg.isSelected()) {
                                        toast("取消收藏");
                                        scImg.setSelected(false);
                                    } else {
                                        toast("收藏成功");
                                        scImg.setSelected(true);
                                    }
                                }else if(code == 610){
                                    AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                    AppHelper.cleanLoginState();//清除登录信息
                                    AppHelper.jumpLogin(JpushDetailActivity.this);
                                } else {
                                    toast("收藏失败");
                                }
                            } catch (Exception e) {
                                toast("收藏失败");
                            }
                        }
                    });
        } else {
            //没有登录，请登录
            AppHelper.jumpLogin(this);
        }

    }

    /**
     * Like toggle for the article, built the same way as solveSc but with operationType "DZ".
     * Errors other than a 401 show nothing.
     */
    private void solveDz() {
        if (AppHelper.isLogined()) {
            Map<String, String> map = new HashMap<>();
            map.put("businessId", "DXXWAPP_WZ");
            map.put("objectId", articleDetail.getResult().getArticleId());
            map.put("objectInfo", articleDetail.getResult().getArticleOrigin());
            map.put("objectType", "WZ");
            String url;
            if (dzImg.isSelected()) {
                map.put("operationType", "DZ");
                url = "https://interact.radiostation.example/TB/user/withdrawal ";
            } else {
                url = "https://interact.radiostation.example/TB/user/operation";

                map.put("operationType", "DZ");
            }
            map.put("userId", SharePreferenceU.getUserId());
            // A final copy so the anonymous callback can log which endpoint answered.
            final String actionUrl = url;
            OkHttpUtils.post()
                    .url(url)
                    .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                    .params(map)
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {

                            String error = e.toString();
                            Log.e("错误", error);

                            if(error.contains("401")){//login expired
                                AlertUtils.getsingleton().toastCenter("登录信息过期，请重新登录");
                                AppHelper.cleanLoginState();//清除登录信息
                                AppHelper.jumpLogin(JpushDetailActivity.this);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                LogUtils.e("返回", actionUrl + response);
                                JSONObject o = new JSONObject(response);
                                int code = o.getInt("code");
                                if (code == 0) {
                                    if (dzImg.isSelected()) {
                                        toast("取消点赞");
                                        dzImg.setSelected(false);
                                    } else {
                                        toast("点赞成功");
                                        dzImg.setSelected(true);
                                    }
                                }else if(code == 610){
                                    AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                    AppHelper.cleanLoginState();//清除登录信息
                                    AppHelper.jumpLogin(JpushDetailActivity.this);
                                } else {
                                    toast("操作失败");
                                }
                            } catch (Exception e) {
                                toast("反回数据有误");
                            }
                        }
                    });
        } else {
            AppHelper.jumpLogin(this);
        }
    }

    /**
     * 1-based page of comments last requested, 10 per page. onScrollStateChanged raises it before
     * loading, comment() resets it to 1, and failures roll it back.
     */
    int curPage = 1;
    boolean allCommentsLoaded = false;
    /**
     * Set for the whole request so idle scroll events can't start a second overlapping page load.
     */
    boolean loadingComments = false;

    /**
     * Loads page curPage and updates the count badge, the footer and the adapter. Page 1 replaces
     * the list; later pages append.
     */
    private void getComments() {
        loadingComments = true;
        OkHttpUtils.get()
                .url("https://gw.newsportal.example/news-comment/get-comment-with-article-super")
                .addParams("articleId", articleDetail.getResult().getArticleId())
                .addParams("userId", SharePreferenceU.getUserId())
                .addParams("pageNo", String.valueOf(curPage))
                .addParams("pageSize", Integer.toString(10))
                .addParams("tenantId", "DXNews")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("怎么样", e.toString());
                        loadingComments = false;
                        // Page 1 is never rolled back, so a failed first load stays at 1 for the
                        // next try.
                        if (curPage > 1) {
                            curPage--;
                        }
                        footer_load.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingComments = false;
                        try {
                            LogUtils.e("怎么样", response);
                            CommentsNew comments = GSON.toObject(response, CommentsNew.class);
                            if (comments != null && comments.getResult() != null) {
                                int total = comments.getResult().getTotal();
                                // Counts above 999 show as "999+", counts 1..999 in full, and 0
                                // hides the badge.
                                if (total > 999) {
                                    commentnumtext.setVisibility(View.VISIBLE);
                                    commentnumtext.setText("999+");
                                } else if (total > 0) {
                                    commentnumtext.setVisibility(View.VISIBLE);
                                    commentnumtext.setText(Integer.toString(total));
                                } else {
                                    commentnumtext.setVisibility(View.INVISIBLE);
                                }
                                List<CommentsNew.ResultBean.RecordsBean> comments_list = comments.getResult().getRecords();
                                if (curPage == 1) {
                                    commentsAdap.clear();
                                }
                                // Example: total 25 gives 3 pages. After page 3 the flag is set,
                                // the footer switches to the "load complete" text, and scrolling
                                // requests no more pages.
                                allCommentsLoaded = comments.getResult().getPages() <= curPage;
                                if (allCommentsLoaded) {//加载完毕
                                    footer_load.setVisibility(View.VISIBLE);
                                    loadcompletetext.setVisibility(View.VISIBLE);
                                    loadprogressBar.setVisibility(View.GONE);
                                } else {
                                    footer_load.setVisibility(View.GONE);
                                }
                                commentsAdap.addAll(comments_list);
                                commentsAdap.notifyDataSetChanged();

                            }
                        } catch (Exception e) {
                            LogUtils.e("怎么样", e.toString());
                            if (curPage > 1) {
                                curPage--;
                            }
                            footer_load.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Two independent requests, answered in either order. The first ("LY" type) sets both follow
     * widgets from "gz". The second ("WZ" type) sets the collect and like icons from "sc" and
     * "dz". Only JSONException is caught; other failures are left to the HTTP callback.
     */
    private void getDumpInfo() {
        //获取点赞收藏等信息
        OkHttpUtils.get()
                .url("http://interact.radiostation.example/TB/user/checkLikeOrCollectEtc")
                .addParams("objectId", articleDetail.getResult().getArticleId())
                .addParams("objectType", "LY")
                .addParams("commentVersion", "v2")
                .addParams("userId", SharePreferenceU.getUserId())
                .addParams("businessId", "DXXWAPP_LY")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("错误", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            LogUtils.e("获取结果", response);
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            if (code == 0) {
                                JSONObject infoObject = object.getJSONObject("result");
                                if (infoObject.getBoolean("gz")) {//已关注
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
        OkHttpUtils.get()
                .url("http://interact.radiostation.example/TB/user/checkLikeOrCollectEtc")
                .addParams("objectId", articleDetail.getResult().getArticleId())
                .addParams("objectType", "WZ")
                .addParams("userId", SharePreferenceU.getUserId())
                .addParams("businessId", "DXXWAPP_WZ")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("错误", e.toString());
                    }


                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            LogUtils.e("获取结果", response);
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            if (code == 0) {
                                JSONObject infoObject = object.getJSONObject("result");
                                boolean sc = infoObject.getBoolean("sc");
                                boolean dz = infoObject.getBoolean("dz");
                                scImg.setSelected(sc);
                                dzImg.setSelected(dz);
                            }
                        } catch (JSONException e) {
                            LogUtils.e("获取结果1", e.toString());
                        }
                    }
                });
    }

    /**
     * Posting to the header view's queue runs the update on the UI thread. Both widgets get the
     * same state.
     */
    private void setAlreadyGzState() {
        gzlayout_header.post(new Runnable() {
            @Override
            public void run() {
                gzlayout_header.setGzState(true, false);
                gzLayout.setGzState(true, false);

            }
        });
    }

    private void setNotGzState() {
        gzlayout_header.post(new Runnable() {
            @Override
            public void run() {
                gzlayout_header.setGzState(false, false);
                gzLayout.setGzState(false, false);

            }
        });
    }

    /**
     * 获取新闻详情
     */
    private void getArticleDetails() {
        Log.e("发送呢","pp"+getIntent().getStringExtra("item"));
        OkHttpUtils.get()
                .url("https://pub.newsportal.example/cms/articlewithrelated")
                .addParams("articleId", getIntent().getStringExtra("item"))
                .addParams("tenantId", "DXNews")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("获取信息1", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            LogUtils.e("获取信息6", response);
                            articleDetail = GSON.toObject(response, ArticleDetail.class);
                             if(articleDetail.getCode()==0) {
                                 ArticleDetail.ResultBean result = articleDetail.getResult();
                                 // Prepends styles that force images and videos to full width and
                                 // fix text line height and colour. "!important" is stripped from
                                 // the article body so its own inline rules can't override these
                                 // injected ones.
                                 String html = "<head><style>video{width:100% !important;height:auto !important;object-fit: fill;}img{width:100% !important;height:auto !important;}div,p,h1,h2,h3,h4,h5,span" +
                                         "{font-size:%ldpx !important;line-height:1.65 !important;color:#333 !important;}</style></head>" + result.getContentBody().replace("!important", "");
                                 // A null base URL means relative links in the body have nothing
                                 // to resolve against.
                                 myWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                                 origintext.setText("来源：" + result.getArticleOrigin());


                                 if (!TextUtils.isEmpty(result.getJournalist())) {
                                     if (reportertext.getVisibility() != View.VISIBLE) {
                                         reportertext.setVisibility(View.VISIBLE);
                                     }
                                     reportertext.setText("记者：" + result.getJournalist());
                                 } else {
                                     reportertext.setVisibility(View.GONE);
                                 }

                                 if (!TextUtils.isEmpty(result.getEditorial())) {
                                     if (editortext.getVisibility() != View.VISIBLE) {
                                         editortext.setVisibility(View.VISIBLE);
                                     }
                                     editortext.setText("编辑：" + result.getEditorial());
                                 } else {
                                     editortext.setVisibility(View.GONE);
                                 }
                                 List<NewsItem> relatedList = result.getRelatedList();
                                 // Only the first three related items are shown. Example: 5 items
                                 // give positions 0..2; with 2 items both are added.
                                 if (relatedList != null && relatedList.size() > 3) {
                                     List<NewsItem> relatedList_3 = relatedList.subList(0, 3);
                                     recommendsAdapter.addAll(relatedList_3);

                                 } else {
                                     recommendsAdapter.addAll(relatedList);

                                 }
                                 recommendsAdapter.notifyDataSetChanged();

                                 // The source logo goes into both avatars, or both fall back to
                                 // the default image when the URL is empty.
                                 if (!TextUtils.isEmpty(result.getArticleOriginLogo())) {
                                     Glide.with(JpushDetailActivity.this).load("" + result.getArticleOriginLogo()).into(iconimg);
                                     Glide.with(JpushDetailActivity.this).load("" + result.getArticleOriginLogo()).into(iconImg_header);
                                 } else {
                                     iconimg.setImageResource(R.drawable.avatar_default);
                                     iconImg_header.setImageResource(R.drawable.avatar_default);
                                 }
                                 nametext.setText(result.getArticleOrigin());
                                 nametext_header.setText(result.getArticleOrigin());
                                 // Formatted once and written to both the top bar and the header.
                                 String timestr = formatUtils.timeStrToHumanity(result.getPublishTime());

                                 descriptext.setText(timestr);
                                 descriptext_header.setText(timestr);
                                 titletext_header.setText(result.getArticleTitle());
                                 // The bottom bar becomes usable only now, once articleDetail is
                                 // set.
                                 bottom_layout.setVisibility(View.VISIBLE);
                                 topshareimg.setVisibility(View.VISIBLE);
                                 gzLayout.setVisibility(View.VISIBLE);
                                 // Both need the article id from articleDetail, so they must run
                                 // after it is assigned.
                                 getComments();
                                 getDumpInfo();//获取点赞收藏这些信息
                             }
                        } catch (Exception e) {
                            LogUtils.e("获取信息3", e.toString());
                        }
                    }
                });
    }

    /**
     * 106 is the request code from CommentsAdapter.onClick. The returned "EXTRA" record carries
     * the comment's updated likes and replies back into the list. A cancelled result changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 106) {
            if (resultCode == RESULT_OK) {
                CommentsNew.ResultBean.RecordsBean
                        recordsBean = data.getParcelableExtra("EXTRA");
                commentsAdap.updateItem(recordsBean);
            }
        }
    }

    /**
     * Holds the top-level comments for the list. One builder and one set of spans are created per
     * adapter and reused for each row's time line. Positions here are adapter positions; the list
     * view adds one for its header.
     */
    public class CommentsAdapter extends BaseAdapter implements View.OnClickListener {
        List<CommentsNew.ResultBean.RecordsBean> list = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        /**
         * Format string that receives a comment's reply count for the "view all" text.
         */
        String viewallcomments = getResources().getString(R.string.viewallcomments);
        ForegroundColorSpan text_normalspan = new ForegroundColorSpan(getResources().getColor(R.color.text_normal));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        /**
         * 13 sp converted to pixels for the current display.
         */
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13f, getResources().getDisplayMetrics()));
        /**
         * Tapped on a row's time line. It reads that row's record from the R.id.statustext tag set
         * in getView and makes it the reply target. Showing the keyboard then triggers the layout
         * listener, which switches the bar to input mode.
         */
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommentsNew.ResultBean.RecordsBean
                        recordsBean = (CommentsNew.ResultBean.RecordsBean) widget.getTag(R.id.statustext);
                edit_text.setTag(recordsBean);
                edit_text.setText(null);
                edit_text.setHint("回复  "+recordsBean.getNickName());
                KeyBoardUtils.showKeyBoard(edit_text);

            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                // Keeps link colour handling from the parent but drops the underline.
                textPaint.setUnderlineText(false);    //去掉下划线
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
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses rows through ViewHolder. Several keyed tags are set: the position under the
         * layout id for updateItem, the record on the time text for the reply span, and the
         * position on the like and reply areas for onClick.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_comment_newsdetail, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CommentsNew.ResultBean.RecordsBean recordsBean = list.get(position);
            holder.itemView.setTag(R.layout.item_comment_newsdetail, position);
            holder.nametext.setText(recordsBean.getNickName());
            holder.contenttext.setText(recordsBean.getComment());
            String timestr = formatUtils.timeStrToHumanity(recordsBean.getCreateTime());
            spannableStringBuilder.clear();
            // Builds "time · reply". The three-character separator plus the two-character reply
            // word is why every span covers timestr.length() to timestr.length() + 5. Example: a
            // 4-character time gives spans 4..9.
            spannableStringBuilder.append(timestr + " · " + "回复");

            spannableStringBuilder.setSpan(sizeSpan, timestr.length(), timestr.length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(clickableSpan, timestr.length(), timestr.length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // Without LinkMovementMethod the ClickableSpan never receives taps.
            holder.timetext.setMovementMethod(LinkMovementMethod.getInstance());
            spannableStringBuilder.setSpan(text_normalspan, timestr.length(), timestr.length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.timetext.setTag(R.id.statustext, recordsBean);
            holder.timetext.setText(spannableStringBuilder);

            if (!TextUtils.isEmpty(recordsBean.getIcon())) {
                Glide.with(JpushDetailActivity.this).load(recordsBean.getIcon()).into(holder.logoimg);
            } else {
                holder.logoimg.setImageResource(R.drawable.avatar_default);
            }
            holder.praisecontainer.setTag(R.id.praisecontainer, position);
            holder.praiseimg.setSelected(recordsBean.isLikesFlag());
            holder.praisenumtext.setSelected(recordsBean.isLikesFlag());
            holder.praisenumtext.setText(formatUtils.numToHumaniy(recordsBean.getLikesNum()));
            holder.commentlayout.setTag(R.id.commentlayout, position);
            // Font size is reset only when the row's text differs from the app's normal size. The
            // two reply lines follow the main text.
            if (!MyApp.myApp.textSizeStyle.equalTextNormal_16(holder.contenttext.getTextSize())) {
                holder.contenttext.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_16());
                holder.contenttext1.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_16());
                holder.contenttext2.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_16());
            }
            setChildComments(holder, recordsBean);


            return convertView;
        }

        /**
         * Shows up to two replies under a comment based on its reply count: 0 hides the area, 1
         * shows one line, 2 shows two. Larger counts show two lines plus a "view all" text with
         * the full count. subComment must hold at least min(replyNum, 2) entries, because get(0)
         * and get(1) are read without a size check.
         */
        private void setChildComments(ViewHolder holder, CommentsNew.ResultBean.RecordsBean recordsBean) {
            List<CommentsNew.ResultBean.RecordsBean.SubCommentBean> subComment = recordsBean.getSubComment();
            //设置子评论
            if (recordsBean.getReplyNum() == 0) {
                holder.commentlayout.setVisibility(View.GONE);
            } else if (recordsBean.getReplyNum() == 1) {
                holder.commentlayout.setVisibility(View.VISIBLE);
                holder.usercommentlayout1.setVisibility(View.VISIBLE);
                holder.usercommentlayout2.setVisibility(View.GONE);
                holder.moretext.setVisibility(View.GONE);
                CommentsNew.ResultBean.RecordsBean.SubCommentBean subCommentBean = subComment.get(0);
                holder.nametext1.setText(subCommentBean.getNickname());
                holder.contenttext1.setText(subCommentBean.getComment());

            } else if (recordsBean.getReplyNum() == 2) {
                holder.commentlayout.setVisibility(View.VISIBLE);
                holder.usercommentlayout1.setVisibility(View.VISIBLE);
                holder.usercommentlayout2.setVisibility(View.VISIBLE);
                holder.moretext.setVisibility(View.GONE);
                CommentsNew.ResultBean.RecordsBean.SubCommentBean subCommentBean = subComment.get(0);
                CommentsNew.ResultBean.RecordsBean.SubCommentBean subCommentBean1 = subComment.get(1);
                holder.nametext1.setText(subCommentBean.getNickname());
                holder.contenttext1.setText(subCommentBean.getComment());
                holder.nametext2.setText(subCommentBean1.getNickname());
                holder.contenttext2.setText(subCommentBean1.getComment());
            } else {
                holder.commentlayout.setVisibility(View.VISIBLE);
                holder.usercommentlayout1.setVisibility(View.VISIBLE);
                holder.usercommentlayout2.setVisibility(View.VISIBLE);
                CommentsNew.ResultBean.RecordsBean.SubCommentBean subCommentBean = subComment.get(0);
                CommentsNew.ResultBean.RecordsBean.SubCommentBean subCommentBean1 = subComment.get(1);
                holder.nametext1.setText(subCommentBean.getNickname());
                holder.contenttext1.setText(subCommentBean.getComment());
                holder.nametext2.setText(subCommentBean1.getNickname());
                holder.contenttext2.setText(subCommentBean1.getComment());
                holder.moretext.setVisibility(View.VISIBLE);
                holder.moretext.setText(String.format(viewallcomments, recordsBean.getReplyNum()));
            }
        }

        /**
         * clear and addAll don't notify the list; the caller calls notifyDataSetChanged
         * afterwards.
         */
        public void clear() {
            list.clear();
        }

        public void addAll(List<CommentsNew.ResultBean.RecordsBean> recordsBeans) {
            list.addAll(recordsBeans);
        }

        /**
         * Rows register this adapter too, but only the reply area and like container ids do
         * anything here. The reply area opens the thread screen for result 106, with the record
         * and the serialised article. The like container toggles the like on that comment.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.commentlayout) {
                int position = (int) v.getTag(R.id.commentlayout);
                CommentsNew.ResultBean.RecordsBean
                        recordsBean = this.list.get(position);
                startActivityForResult(new Intent(JpushDetailActivity.this, JpushPopCommentActivity.class).putExtra("EXTRA_TYPE", 2).putExtra("EXTRA", recordsBean).putExtra("item", GSON.toJson(articleDetail)), 106);
                overridePendingTransition(R.anim.slide_bottom_in, 0);
            } else if (v.getId() == R.id.praisecontainer) {
                int position = (int) v.getTag(R.id.praisecontainer);
                // The untagged tag on the like container is the ViewHolder, set in its
                // constructor. The keyed tag holds the position.
                final ViewHolder holder = (ViewHolder) v.getTag();
                final boolean hasPraised = holder.praiseimg.isSelected();
                final CommentsNew.ResultBean.RecordsBean recordsBean = list.get(position);
                if (AppHelper.isLogined()) {

                    Map<String, String> map = new HashMap<>();
                    map.put("businessId", "DXXWAPP_PL");
                    map.put("objectId", recordsBean.getCommentId());
                    map.put("objectType", "PL");
                    map.put("objectInfo", recordsBean.getComment());
                    map.put("parentId", articleDetail.getResult().getArticleId());
                    map.put("operationType", "DZ");
                    map.put("userId", SharePreferenceU.getUserId());
                    String url;
                    // The current icon state picks the endpoint: already liked goes to withdrawal,
                    // otherwise operation. Both send "DZ".
                    if (hasPraised) {
                        url = "https://interact.radiostation.example/TB/user/withdrawal ";
                    } else {
                        url = "https://interact.radiostation.example/TB/user/operation";

                    }
                    final String actionUrl = url;
                    OkHttpUtils.post()
                            .url(url)
                            .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                            .params(map)
                            .build()
                            .execute(new StringCallback() {

                                @Override
                                public void onError(Call call, Exception e, int id) {

                                    String error = e.toString();
                                    Log.e("错误", error);

                                    if(error.contains("401")){//login expired
                                        AlertUtils.getsingleton().toastCenter("登录信息过期，请重新登录");
                                        AppHelper.cleanLoginState();//清除登录信息
                                        AppHelper.jumpLogin(JpushDetailActivity.this);
                                    }
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        LogUtils.e("返回", actionUrl + response);
                                        JSONObject o = new JSONObject(response);
                                        int code = o.getInt("code");
                                        if (code == 0) {
                                            // The server answer isn't re-read. Icon, flag and
                                            // count flip locally: +1 when adding a like, -1 when
                                            // withdrawing one.
                                            holder.praiseimg.setSelected(!hasPraised);
                                            holder.praisenumtext.setSelected(!hasPraised);
                                            recordsBean.setLikesFlag(!hasPraised);
                                            if (hasPraised) {//取消点赞
                                                recordsBean.setLikesNum(recordsBean.getLikesNum() - 1);
                                                holder.praisenumtext.setText(formatUtils.numToHumaniy(recordsBean.getLikesNum()));
                                            } else {
                                                recordsBean.setLikesNum(recordsBean.getLikesNum() + 1);
                                                holder.praisenumtext.setText(formatUtils.numToHumaniy(recordsBean.getLikesNum()));
                                            }
                                        }else if(code == 610){
                                            AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                            AppHelper.cleanLoginState();//清除登录信息
                                            AppHelper.jumpLogin(JpushDetailActivity.this);
                                        }
                                        else {
                                            toast("操作失败");
                                        }
                                    } catch (Exception e) {
                                        toast("数据有误");
                                    }
                                }
                            });
                } else {
                    AppHelper.jumpLogin(JpushDetailActivity.this);
                }

            }
        }

        /**
         * Merges likes, like flag and reply count from a returned record into the stored one found
         * by list.indexOf, so matching depends on RecordsBean's equals. It then redraws only the
         * on-screen row whose position tag matches instead of notifying the whole list. Header and
         * footer carry no such tag and are skipped. The redraw uses the incoming record's
         * sub-comments.
         */
        public void updateItem(CommentsNew.ResultBean.RecordsBean recordsBean) {
            int position = list.indexOf(recordsBean);
            if (position >= 0) {
                list.get(position).setLikesNum(recordsBean.getLikesNum());
                list.get(position).setLikesFlag(recordsBean.isLikesFlag());
                list.get(position).setReplyNum(recordsBean.getReplyNum());
                int childCount = web_listview.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View itemView = web_listview.getChildAt(i);
                    Object tag = itemView.getTag(R.layout.item_comment_newsdetail);
                    if (tag == null) continue;
                    if ((int) tag == position) {
                        ViewHolder holder = (ViewHolder) itemView.getTag();
                        holder.praisenumtext.setText(formatUtils.numToHumaniy(recordsBean.getLikesNum()));
                        holder.praiseimg.setSelected(recordsBean.isLikesFlag());
                        setChildComments(holder, recordsBean);
                    }
                }

            }
        }

        /**
         * Caches a row's views. The constructor makes the adapter the click listener for the row,
         * the like container and the reply area, and stores itself on the like container for
         * onClick.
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
            private View usercommentlayout1;
            private View usercommentlayout2;
            private final TextView moretext;
            TextView nametext1;
            TextView nametext2;
            TextView contenttext1;
            TextView contenttext2;

            public ViewHolder(View itemView) {
                this.itemView = itemView;
                this.itemView.setOnClickListener(CommentsAdapter.this);
                logoimg = (AvatarImageView) itemView.findViewById(R.id.user_logo);
                praisecontainer = itemView.findViewById(R.id.praisecontainer);
                praisecontainer.setOnClickListener(CommentsAdapter.this);
                praisecontainer.setTag(this);
                praiseimg = (ImageView) itemView.findViewById(R.id.praiseimg);
                praisenumtext = (TextView) itemView.findViewById(R.id.praisetext);
                nametext = (TextView) itemView.findViewById(R.id.nametext);
                contenttext = (TextView) itemView.findViewById(R.id.contenttext);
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


    }


}
