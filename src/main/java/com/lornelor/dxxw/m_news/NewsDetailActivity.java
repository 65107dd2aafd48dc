/*
 * Shows one news article and its discussion: the article body in a WebView inside the list header,
 * up to three related articles, a paged comment list with reply previews, and bars for liking,
 * collecting, sharing and following the source. onCreate binds the views, writes the article into
 * view history on a worker thread, then starts three independent requests (article body, first
 * comment page, follow/like/collect status), and each callback fills only its own views. The
 * scroll listener shares state with the rest of the class: it tracks the pixel offset for the
 * comment-jump button, and it pages comments through curPage, loadingComments and noMoreComments.
 * Keyboard visibility is inferred from the visible window frame, which swaps the send bar for the
 * action bar; edit_text's tag decides whether a post is a reply. Two-finger gestures on the
 * WebView step its text zoom and save the result to preferences.
 */
package com.lornelor.dxxw.m_news;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.lornelor.dxxw.m_share.workthread.SingleThread;
import com.lornelor.dxxw.model.local.DbManager;
import com.lornelor.dxxw.model.mybeans.ArticleDetail;
import com.lornelor.dxxw.model.mybeans.CommentParam;
import com.lornelor.dxxw.model.mybeans.CommentsNew;
import com.lornelor.dxxw.model.mybeans.MyCollections;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.model.mybeans.Result;
import com.lornelor.dxxw.personview.AvatarImageView;
import com.lornelor.dxxw.personview.MyWebView;
import com.lornelor.dxxw.personview.ScreenUtils;
import com.lornelor.dxxw.personview.ShareSDKUtils;
import com.lornelor.dxxw.pysh.EncryptData;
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
 * Serves as the click listener for the back button, send button, follow layouts, share, like and
 * collect buttons, and as the touch listener that watches the WebView for two-finger gestures.
 */
public class NewsDetailActivity extends SwipeBackBaseActivity implements View.OnClickListener, View.OnTouchListener {
    private TextView nametext;
    private View footer_load;
    private TextView loadcompletetext;
    private TextView descriptext;
    private TextView nametext_header;
    private ImageView commentimg;
    private ImageView shareimg;
    private WebSettings settings;
    CommentsAdapter commentsAdap;
    private FormatUtils formatUtils;
    private TextView descriptext_header;
    private ImageView scImg;

    ViewGroup title_container;
    private ImageView title_image;


    /**
     * Finger spacing recorded at the last pinch step; each ACTION_MOVE compares the new spacing
     * against it and then overwrites it.
     */
    private float oldDist;
    /**
     * Rough count of fingers down. ACTION_DOWN sets it to 1, each extra pointer adds 1, each
     * pointer-up subtracts 1, and the final ACTION_UP resets it to 0. Pinch movement is read only
     * when it is 2 or more.
     */
    private int mode = 0;
    private View sendLayout, bottomActionLayout;
    private EditText edit_text;
    private TextView sendtext;
    ListView web_listview;
    View header_layout;
    MyWebView myWebView;
    /**
     * WebView text zoom percent. It is loaded from the "defaultsize" preference in onCreate, and
     * onTouch changes it in steps of 10 within 100..150.
     */
    private int textsize = 100;
    ImageView topshareimg;
    float start = 0;
    /**
     * Direction of the latest pinch movement, applied when a finger lifts: 1 means the fingers
     * spread apart (zoom in), 2 means they closed (zoom out).
     */
    int end = 0;
    private ImageView dzImg;

    /**
     * One-based comment page to request. The scroll listener increments it before asking for the
     * next page, getComments rolls it back when a request fails, and a successful post resets it
     * to 1.
     */
    int curPage = 1;
    /**
     * True while a getComments request is in flight. It stops the idle-scroll handler from
     * starting a second request for the same page.
     */
    private boolean loadingComments;
    /**
     * Set once the server reports that the page just loaded is the last one (pages <= curPage).
     * Stops further paging until a refresh clears it.
     */
    private boolean noMoreComments;
    private AvatarImageView iconimg;
    private ImageView coverview;
    private ProgressBar loadprogressBar;
    private TextView commentnumtext;
    private AvatarImageView iconImg_header;
    private GzLayout gzlayout_header;
    private TextView titletext_header;
    private TextView origintext, reportertext, editortext;
    private ListView relatednewsList;
    private GzLayout gzLayout;
    /**
     * Stays -1 when the system status bar dimension cannot be found. onScroll subtracts it from
     * the header avatar's window Y.
     */
    private int statusBarHeight = -1;
    /**
     * Maps a list position (0 is the article header) to the height that row had the first time it
     * was the first visible row. getScrollYs sums these values to turn the list position into a
     * pixel offset. Each entry is stored once and never refreshed.
     */
    private HashMap<Integer, Integer> itemHeight = new HashMap<>();
    /**
     * Edge flag for the global layout listener, so the bars swap and the text fields reset only
     * when the keyboard opens or closes, not on every layout pass.
     */
    private boolean isKeyboardShowing;
    /**
     * Share payload (URL, title, text, image) used by the share popup and by the direct share
     * cases in onClick. showShare refills it before each popup.
     */
    HashMap<String, String> shareInfoMap = new HashMap<>();
    private ShareSDKUtils shareSDKUtils;
    private SingleLayoutNewsAdapter recommendsAdapter;
    /**
     * Article taken from the "EXTRA" intent extra. Almost every method dereferences it without a
     * check, so the activity needs this extra to be present.
     */
    NewsItem newsItem;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarWhite(this);
        setContentView(R.layout.activity_newsdetail);
        formatUtils = new FormatUtils();
        // Sizes the spacer view under the status bar to the height that EncryptData.getStateBar
        // reports.
        findViewById(R.id.statusbar).getLayoutParams().height = EncryptData.getStateBar(this);


        // Looks up the platform's status bar height dimension by name. If the identifier is 0,
        // statusBarHeight stays -1.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // The listener is attached to the window's root view so that it sees every layout pass,
        // including the resize that SOFT_INPUT_ADJUST_RESIZE causes when the keyboard appears.
        final ViewGroup root = (ViewGroup) findViewById(R.id.root).getRootView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                // Screen height minus the bottom of the visible frame is the height of whatever
                // covers the lower screen. For example, with SCREEN_HEIGHT 1920, rect.bottom 1100
                // and density 3, height is 820, which is above the 300 px threshold, so the
                // keyboard counts as shown. A 126 px navigation bar stays below the threshold and
                // counts as hidden.
                int height = MyApp.myApp.SCREEN_HEIGHT - rect.bottom;
                LogUtils.i("Jfkdsjalkfda", "root.getbottom=" + root.getBottom()+rect.bottom);
                if (height > 100 * MyApp.myApp.density) {
                    // On the hidden-to-shown transition, the field gets focus and a cursor, the
                    // pen icon is removed, and the send bar replaces the action bar.
                    if (!isKeyboardShowing) {
                        isKeyboardShowing = true;
                        edit_text.requestFocus();
                        edit_text.setCursorVisible(true);
                        edit_text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        sendLayout.setVisibility(View.VISIBLE);
                        bottomActionLayout.setVisibility(View.GONE);
                        // The tag is set only by the reply span in CommentsAdapter. When it is
                        // present, the hint names the person being replied to. The text is cleared
                        // on every opening, so a draft from an earlier opening is lost.
                        CommentsNew.ResultBean.RecordsBean tag = (CommentsNew.ResultBean.RecordsBean) edit_text.getTag();
                        edit_text.setText(null);
                        if (tag == null)
                            edit_text.setHint(getResources().getString(R.string.leavemessage));
                        else {
                            edit_text.setHint("回复  " + tag.getNickName());
                        }
                    }
                } else {
                    // On the shown-to-hidden transition, the reply target and the text are
                    // dropped. The next opening is therefore a plain comment unless the reply span
                    // sets the tag again.
                    if (isKeyboardShowing) {
                        isKeyboardShowing = false;
                        edit_text.setCursorVisible(false);
                        if (TextUtils.isEmpty(edit_text.getText())) {
                            edit_text.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.pen_comment_gray_45, 0, 0, 0);
                        } else {
                            edit_text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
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
        newsItem = getIntent().getParcelableExtra("EXTRA");
        // Records the article in view history on SingleThread so that the database write stays off
        // the main thread.
        SingleThread.start(new Runnable() {
            @Override
            public void run() {
                DbManager.getInstance(NewsDetailActivity.this).getSearchHisDao().insertOrReplaceViewHis(newsItem);
            }
        });
        findViewById(R.id.backimg).setOnClickListener(this);
        title_container = (RelativeLayout) findViewById(R.id.title_container);
        title_image = (ImageView) findViewById(R.id.title_image);
        iconimg = (AvatarImageView) findViewById(R.id.iconimg);
        nametext = (TextView) findViewById(R.id.nametext);
        descriptext = (TextView) findViewById(R.id.stamptext);
        gzLayout = (GzLayout) findViewById(R.id.gzlayout);
        gzLayout.setOnClickListener(this);
        topshareimg = (ImageView) findViewById(R.id.topshareimg);
        web_listview = (ListView) findViewById(R.id.web_listview);
        coverview = (ImageView) findViewById(R.id.coverview);

        //页头部分
        header_layout = View.inflate(this, R.layout.newsdetail_header_layout, null);
        iconImg_header = (AvatarImageView) header_layout.findViewById(R.id.iconimg_header);
        nametext_header = (TextView) header_layout.findViewById(R.id.nametext_header);
        descriptext_header = (TextView) header_layout.findViewById(R.id.descriptext_header);
        gzlayout_header = (GzLayout) header_layout.findViewById(R.id.gzlayout_header);
        gzlayout_header.setOnClickListener(this);
        titletext_header = (TextView) header_layout.findViewById(R.id.titletext_header);
        myWebView = (MyWebView) header_layout.findViewById(R.id.web);
        origintext = header_layout.findViewById(R.id.origintext);
        reportertext = header_layout.findViewById(R.id.reportertext);
        editortext = header_layout.findViewById(R.id.editortext);
        relatednewsList = (ListView) header_layout.findViewById(R.id.relatednewsList);


        relatednewsList = (ListView) header_layout.findViewById(R.id.relatednewsList);

        // The header and footer are added before setAdapter, which older platform versions
        // require.
        web_listview.addHeaderView(header_layout);

        //页尾部分
        footer_load = getLayoutInflater().inflate(R.layout.foot_loadcomplete, web_listview, false);
        loadprogressBar = (ProgressBar) footer_load.findViewById(R.id.progressbar);
        loadcompletetext = (TextView) footer_load.findViewById(R.id.text);
        loadcompletetext.setText(getString(R.string.loadcomplete));
        web_listview.addFooterView(footer_load);


        commentsAdap = new CommentsAdapter();
        web_listview.setAdapter(commentsAdap);
        web_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, the offset is saved as the user's reading position, which
                // toCommentsOrUserLastViewPos restores later.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    userScrollY = getScrollYs();
                    LogUtils.i("jfdlksajieasd", "SCROLL_STATE_IDLE==" + curScrollY);
                    // getCount includes the header and footer. For example, header + 10 comments +
                    // footer = 12 rows, so when the footer (index 11) becomes visible, page 2 is
                    // requested, unless a request is already running or the last page has been
                    // reached.
                    if (web_listview.getLastVisiblePosition() == web_listview.getCount() - 1 && !loadingComments && !noMoreComments) {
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
                // Updated on every scroll callback, including the one the ListView fires during
                // layout. It is compared with userScrollY to tell whether the list has ever moved.
                curScrollY = getScrollYs();
                LogUtils.i("jfdlksajieasd", "onScroll==" + curScrollY);
                int[] location = new int[2];
                iconImg_header.getLocationInWindow(location);
                int y = location[1];
                // Compares the header avatar's window Y, minus the status bar, with 5 dp. For
                // example, with a 72 px status bar, an avatar at Y 400 leaves the title image
                // showing; once the avatar scrolls up to Y 80 or less, the compact source bar
                // takes over.
                if ((y - statusBarHeight) > UIUtils.dp2px(5)) {
                    title_container.setVisibility(View.INVISIBLE);
                    title_image.setVisibility(View.VISIBLE);
                } else {
                    title_container.setVisibility(View.VISIBLE);
                    title_image.setVisibility(View.INVISIBLE);
                }
            }
        });


        recommendsAdapter = new SingleLayoutNewsAdapter(this);
        relatednewsList.setAdapter(recommendsAdapter);
        // Both avatars use the article source logo, or the default avatar when the logo string is
        // empty.
        if (!TextUtils.isEmpty(newsItem.getArticleOriginLogo())) {
            Glide.with(this).load("" + newsItem.getArticleOriginLogo()).into(iconimg);
            Glide.with(this).load("" + newsItem.getArticleOriginLogo()).into(iconImg_header);
        } else {
            iconimg.setImageResource(R.drawable.avatar_default);
            iconImg_header.setImageResource(R.drawable.avatar_default);
        }

        nametext.setText(newsItem.getOrigin());
        nametext_header.setText(newsItem.getOrigin());
        // The same relative time text appears in the top bar and in the header.
        String the_humanity = formatUtils.timeStrToHumanity(newsItem.getPublishDate());
        descriptext.setText(the_humanity);
        descriptext_header.setText(the_humanity);
        titletext_header.setText(newsItem.getTitle());

        // Starts in the state that matches an unscrolled list, where the header avatar is visible.
        title_container.setVisibility(View.INVISIBLE);
        title_image.setVisibility(View.VISIBLE);
        // The saved zoom wins. The app's text size style supplies the default when nothing is
        // saved yet.
        textsize = SharePreferenceU.read("defaultsize", MyApp.myApp.textSizeStyle.getWebtextZoom());
        //与js交互

        myWebView.addJavascriptInterface(this, "Android");

        // Appends a marker to the default user agent so that pages can detect they are running
        // inside this app.
        String user_agent = myWebView.getSettings().getUserAgentString();//获取原来到Usergent
        myWebView.getSettings().setUserAgentString(user_agent + "HNDTBrowser");//这个是加了自定义的Useragent

        myWebView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                //长按图片时弹出保存选项
                WebView.HitTestResult result = myWebView.getHitTestResult();

                // Only the three image hit types open the save dialog. Returning false lets the
                // WebView run its own long-press handling as well.
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    final String url = result.getExtra();

                    webImgLongClick(url);

                }

                return false;
            }
        });
        myWebView.setOnTouchListener(this);
        //让背景是透明的
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // ADJUST_RESIZE shrinks the window when the keyboard appears, and the visible-frame check
        // above depends on that. STATE_HIDDEN keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        settings = myWebView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        // 设置排版和缓存模式
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("UTF-8");

        //字体放大缩小
        settings.setTextZoom(textsize);


        //使webview内部打开网页
        myWebView.setWebViewClient(new

                WebViewClient() {

                    // The loading cover is hidden only on the first onPageFinished call. The flag
                    // prevents later calls from repeating that work.
                    boolean once = true;

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        if (once){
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
        shareimg = (ImageView) findViewById(R.id.shareimg);
        commentimg = (ImageView) findViewById(R.id.commentimg);
        commentnumtext = (TextView) findViewById(R.id.commentnumtext);
        sendtext.setOnClickListener(this);

        commentimg.setOnClickListener(this);

        dzImg.setOnClickListener(this);

        scImg.setOnClickListener(this);

        shareimg.setOnClickListener(this);
        topshareimg.setOnClickListener(this);

        // An animated loading image covers the WebView until its first page finishes.
        Glide.with(this).load(R.drawable.loading).into(coverview);
        // Reports an analytics event with fixed attributes each time the screen opens.
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("type", "h5");
        eventMap.put("quantity", "1");
        MobclickAgent.onEvent(this, "purchase", eventMap);

        // The three requests run independently and can finish in any order. Each callback writes
        // only to the views it owns.
        getArticleDetails();
        getComments();
        getDumpInfo();

    }


    /**
     * 在评论区与用户上次浏览位置之间切换
     */
    private void toCommentsOrUserLastViewPos() {

        // First visible row. It is only read in the branch where the list has already been
        // scrolled.
        final View childAt = web_listview.getChildAt(0);

        //尚未滚动过，直接跳到评论
        if (curScrollY == 0 && userScrollY == 0) {
            web_listview.setSelection(1);
        }
        else {
            // A last visible position of 1 or more means comments or the footer are on screen, so
            // the list returns to the saved reading offset instead. Position 0 alone means only
            // the article is visible, so it jumps to the comments.
            if (web_listview.getLastVisiblePosition() >= 1) {
                // smoothScrollToPositionFromTop(0, -userScrollY) places the header's top at
                // -userScrollY. For example, a saved offset of 600 px puts the header 600 px above
                // the list top. Offsets at least as tall as the current first row, and an offset
                // of 0, jump to the top instead.
                if (userScrollY >= childAt.getHeight()) {
                    web_listview.setSelection(0);
                } else {
                    if (userScrollY == 0)
                        web_listview.setSelection(0);
                    else
                        web_listview.smoothScrollToPositionFromTop(0, -userScrollY);
                }
            } else {
                web_listview.setSelection(1);
            }
        }
    }


    int curScrollY;
    int userScrollY;

    /**
     * Computes the pixel offset as the cached heights of positions above the first visible row
     * plus how far that row is scrolled past the top. For example, with the header cached at 2400
     * and position 1 cached at 200, first visible position 2 and top -30, the result is 2400 + 200
     * + 30 = 2630. Positions that were never first visible add nothing. An empty list returns 0.
     */
    public int getScrollYs() {
        View c = web_listview.getChildAt(0);//这是ListView可见部分的第一个view
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = web_listview.getFirstVisiblePosition();
        //true表示该位置的高度尚未记录
        if (!itemHeight.containsKey(firstVisiblePosition)) {
            itemHeight.put(firstVisiblePosition, c.getHeight());
        }
        int top = c.getTop();//这是游标的位置，这个值会是负数
        int headerHeight = 0;//之前各项占用的高度
        for (Map.Entry<Integer, Integer> entry : itemHeight.entrySet()) {
            if (entry.getKey() < firstVisiblePosition) {
                headerHeight += entry.getValue();
            }
        }
        return -top + headerHeight;
    }

    /**
     * 发表评论
     */
    private void comment() {
        // The text is trimmed, so whitespace-only input counts as empty and only shows a toast.
        String content = edit_text.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toast("请评论");
            return;
        }

        CommentParam commentParam = new CommentParam();
        // A tag on the edit field means the post is a reply, so the tagged comment's id is sent as
        // the parent.
        Object tag = edit_text.getTag();
        if (tag != null) {
            commentParam.setParentCommentId(((CommentsNew.ResultBean.RecordsBean) tag).getCommentId());
        }
        commentParam.setArticleId(newsItem.getId());
        commentParam.setArticleTitle(newsItem.getTitle());
        commentParam.setChannelId(newsItem.getChannelId());
        commentParam.setComment(content);
        commentParam.setCommentUserId(SharePreferenceU.getUserId());
        // Source 3 and the tenant id are fixed values sent with every comment.
        commentParam.setSource(3);
        commentParam.setTenantId("DXNews");
        commentParam.setNickName(SharePreferenceU.read("USER_NICKNAME", ""));
        commentParam.setIcon(SharePreferenceU.read("USER_ICON", ""));

        // Sends the serialized CommentParam as a JSON body, with the stored access token as a
        // bearer header.
        String json = GSON.toJson(commentParam);
        OkHttpUtils.postString()
                .url("https://gw.newsgateway.example/news-comment/save-comment")
                .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                .mediaType(MediaType.parse("application/json"))
                .content(json)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                String error = e.toString();
                Log.e("错误", error);
                // Only an error message containing "401" clears the login and opens the login
                // screen. Other failures are only logged.
                if (error.contains("401")) {
                    AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                    AppHelper.cleanLoginState();
                    AppHelper.jumpLogin(NewsDetailActivity.this);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.e("提交结果", response);
                // Hiding the keyboard triggers the layout listener, which restores the action bar
                // and clears the reply tag.
                KeyBoardUtils.hideKeyBoard(edit_text);
                try {
                    Result result = GSON.toObject(response, Result.class);
                    // On code 0, comments reload from page 1. getComments clears the adapter when
                    // curPage is 1, so the new comment appears in the fresh list.
                    if (result.getCode() == 0) {
                        Toast.makeText(NewsDetailActivity.this,
                                getResources().getString(R.string.commitok), Toast.LENGTH_SHORT).show();
                        curPage = 1;
                        getComments();//评论上传成功后刷新评论
                        edit_text.setText("");
                    } else if (result.getCode() == 610) {
                        AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                        AppHelper.cleanLoginState();
                        AppHelper.jumpLogin(NewsDetailActivity.this);
                    } else {
                        Toast.makeText(NewsDetailActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Downloads the image at url as a Bitmap and inserts it into the MediaStore. insertImage
     * returns null when the insert fails. On success, a scan broadcast for the returned URI makes
     * the image visible to the gallery.
     */
    public void getBitmap(String url) {//保存图片

        OkHttpUtils.get().url(url)//
                .build()//
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(NewsDetailActivity.this, "保存失败", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(Bitmap bitmap, int id) {
                        String savedUri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", "description");
                        if (savedUri == null) {
                            Toast.makeText(NewsDetailActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(savedUri)));
                        Toast.makeText(NewsDetailActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    }

                });
    }


    @JavascriptInterface
    public void intivideo(String videoUrl) {//播放视频_外部播放器
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 设置Uri和类型
        Uri uri = Uri.parse(videoUrl);
        intent.setDataAndType(uri, "video/*");
        startActivity(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics pause and resume calls are paired so that session time is measured while
        // this screen is in the foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }


    /**
     * Creates the share helper once and gives it shareInfoMap. On every call, the four entries are
     * rewritten from the article before the popup shows.
     */
    private void showShare() {
        if (shareSDKUtils == null) {
            shareSDKUtils = new ShareSDKUtils(this);
            shareSDKUtils.setHashMap(shareInfoMap);
        }

        shareInfoMap.put("share_url", newsItem.getShareUrl());
        shareInfoMap.put("share_title", newsItem.getTitle());
        shareInfoMap.put("share_context", newsItem.getOrigin());
        shareInfoMap.put("share_imageurl", newsItem.getDefaultCoverImg());

        LogUtils.i("FJDLKSADA", shareInfoMap.toString());
        shareSDKUtils.showPop();
    }


    /**
     * Called by page script on the WebView's JavaScript thread. If the app's audio service exists
     * and is not released, and the player state is anything other than 1, it calls
     * switchPlayerState.
     */
    @JavascriptInterface
    public void shwoToast(String content) {//点击播放_音频
        Log.e("shwoToast: ", content);

        if (AudioPlayService.audioPlayService != null && !AudioPlayService.audioPlayService.isReleased()) {
            if (((MyApp) getApplication()).getPlayerState() != 1)
                ((MyApp) getApplication()).switchPlayerState();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backimg://返回
                finish();
                break;
            case R.id.sendtext:
                // Posting requires a login. Without one, the button only opens the login screen.
                if (AppHelper.isLogined()) {
                    comment();
                } else {
                    AppHelper.jumpLogin(this);
                }
                break;
            case R.id.share_weibo://分享微博
                // Each direct share case passes shareInfoMap together with the share library's
                // platform name, so it uses whatever showShare last put into the map.
                ShareSDKUtils.showShare(this, SinaWeibo.NAME, shareInfoMap);
                break;
            case R.id.share_wechat://分享微信
                ShareSDKUtils.showShare(this, Wechat.NAME, shareInfoMap);
                break;
            case R.id.share_wechatmom://分享微信朋友圈
                ShareSDKUtils.showShare(this, WechatMoments.NAME, shareInfoMap);
                break;
            case R.id.share_qq://分享qq
                ShareSDKUtils.showShare(this, QQ.NAME, shareInfoMap);
                break;
            case R.id.share_copylink:
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the article's share URL to the clipboard as plain text.
                ClipData clipData = ClipData.newPlainText("content", newsItem.getShareUrl());
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(NewsDetailActivity.this, "链接已经复制", Toast.LENGTH_SHORT).show();
                break;
            case R.id.gzlayout://关注
                // Both follow controls pass both layouts to GzUtils, so the top bar and the header
                // show the same follow state.
                GzUtils.solveGz(this, gzLayout, gzlayout_header, newsItem.getOrigin(), newsItem.getArticleOriginLogo(), null);
                break;
            case R.id.gzlayout_header://关注
                GzUtils.solveGz(this, gzLayout, gzlayout_header, newsItem.getOrigin(), newsItem.getArticleOriginLogo(), null);
                break;

            case R.id.shareimg:
            case R.id.topshareimg:
                showShare();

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


            case R.id.play_01:
                // Opens the player screen that matches the app's getPlay_live value 0 through 5.
                // Any other value does nothing. Without a live audio service, only a toast is
                // shown.
                if (AudioPlayService.audioPlayService != null && !AudioPlayService.audioPlayService.isReleased()) {
                    int listent = ((MyApp) getApplication()).getPlay_live();
                    if (listent == 0) {
                        startActivity(new Intent(this, NetworkActivity.class));
                    } else if (listent == 1) {
                        startActivity(new Intent(this, NetWorkPlaceActivity.class));
                    } else if (listent == 2) {
                        ((MyApp) getApplication()).intentpayer(this);
                    } else if (listent == 3) {
                        startActivity(new Intent(this, CNR_PlayerActivity.class));
                    } else if (listent == 4) {
                        startActivity(new Intent(this, ListentoTvActivity.class));
                    } else if (listent == 5) {
                        startActivity(new Intent(this, DPplayerActivity.class));
                    }
                } else {
                    Toast.makeText(this, "暂无音频播放", Toast.LENGTH_SHORT).show();
                }
                break;


        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // ACTION_MASK strips the pointer index so that secondary-pointer events match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = 1;
                break;
            case MotionEvent.ACTION_UP:
                mode = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, one 10-point step is applied in the last pinch direction:
                // zooming out stops at 100 and zooming in stops at 150. For example, 140 becomes
                // 150 after a spread, and another spread leaves it at 150. The value is written to
                // preferences on every pointer-up, even when it did not change.
                if (end == 2) {
                    if (textsize - 10 >= 100) {
                        if (textsize - 10 >= 100) {
                            settings.setTextZoom(textsize - 10);
                            textsize = textsize - 10;
                        }
                    }
                } else {
                    if (end == 1) {
                        if (textsize + 10 <= 150) {
                            if (textsize + 10 <= 150) {
                                settings.setTextZoom(textsize + 10);
                                textsize = textsize + 10;
                            }
                        }
                    }
                }
                SharePreferenceU.write("defaultsize", textsize);
                mode -= 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Spacing is recorded when the second finger lands, so the first ACTION_MOVE has a
                // baseline to compare against.
                oldDist = spacing(event);
                start = oldDist;
                mode += 1;
                break;
            case MotionEvent.ACTION_MOVE:
                // The direction is recorded only when the spacing has changed by more than 1 px
                // since the last step. oldDist moves with each step, so end reflects the most
                // recent movement.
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
        // Returning false lets the WebView still receive every touch for scrolling, links and long
        // press.
        return false;
    }

    private void zoom(float v) {

    }

    /**
     * Euclidean distance between pointers 0 and 1. For example, dx 30 and dy 40 give 50. It is
     * only called when at least two pointers are down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        //释放webView
        myWebView.stopLoading();
        // CookieSyncManager has to be created before getInstance works. CookieManager is
        // process-wide, so removeAllCookie clears cookies for every WebView in the app.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();

        myWebView.getSettings().setJavaScriptEnabled(false);
        myWebView.clearCache(true);
        // The script bridge is disabled and removed before destroy(), so page scripts cannot call
        // back into this finishing activity.
        myWebView.removeJavascriptInterface("Android");
        myWebView.destroy();

    }

    /**
     * Reuses the photo-picker dialog layout and relabels its two buttons. The first button
     * downloads and saves the image; both buttons close the dialog.
     */
    private void webImgLongClick(final String url) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View inflate = View.inflate(this, R.layout.dialog_select_photo, null);
        TextView scsp = (TextView) inflate.findViewById(R.id.tv_select_gallery);
        TextView qxsc = (TextView) inflate.findViewById(R.id.tv_select_camera);
        scsp.setText("保存图片");
        qxsc.setText("取消保存");
        //长按图片保存
        scsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBitmap(url);
                dialog.dismiss();
            }
        });

        qxsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(inflate);
        dialog.show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("走了真这一步了吗", keyCode + "");
        // Back first walks the WebView's history. When there is no history, the activity finishes
        // and the key still goes to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (myWebView.canGoBack()) {
                myWebView.goBack();
                return true;
            } else {
                finish();
            }
        }
        Log.e("走了真这一步了吗", "");
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Toggles whether the article is collected. The current selected state of the button chooses
     * the endpoint: withdrawal when selected, operation otherwise. The article is sent as JSON in
     * objectInfo. The button flips only when the server returns code 0.
     */
    private void solveSc() {
        if (AppHelper.isLogined()) {
            MyCollections.ObjectInfo objectInfo = new MyCollections.ObjectInfo(newsItem);
            Map<String, String> map = new HashMap<>();
            map.put("businessId", "DXXWAPP_WZ");
            map.put("objectId", newsItem.getId());
            map.put("objectInfo", GSON.toJson(objectInfo));
            map.put("objectType", "WZ");
            map.put("operationType", "SC");
            map.put("userId", SharePreferenceU.getUserId());
            final String url;
            if (scImg.isSelected()) {
                url = "https://interact.radiostation.example/TB/user/withdrawal ";
            } else {
                url = "https://interact.radiostation.example/TB/user/operation";
            }
            OkHttpUtils.post()
                    .url(url)
                    .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token()).params(map)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            String error = e.toString();
                            Log.e("错误", error);
                            if (error.contains("401")) {
                                AlertUtils.getsingleton().toastCenter("登录信息过期，请重新登录");
                                AppHelper.cleanLoginState();
                                AppHelper.jumpLogin(NewsDetailActivity.this);
                            } else {
                                toast("收藏失败，请检查网络");
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                LogUtils.e("返回", response);
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                if (jsonObject.getInt("code") == 0) {//刷新
                                    // The state is read again when the response arrives, so the
                                    // toast and the flip follow whatever the button shows at that
                                    // moment.
                                    if (scImg.isSelected()) {
                                        toast("取消收藏");
                                        scImg.setSelected(false);
                                    } else {
                                        toast("收藏成功");
                                        scImg.setSelected(true);
                                    }
                                } else if (code == 610) {
                                    AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                    AppHelper.cleanLoginState();
                                    AppHelper.jumpLogin(NewsDetailActivity.this);
                                } else {
                                    toast("收藏失败");
                                }
                            } catch (Exception e) {
                                toast("收藏失败");
                            }
                        }
                    });
        } else {
            AppHelper.jumpLogin(this);
        }

    }

    /**
     * Like toggle for the article. It follows the same flow as solveSc, but sends the source name
     * as objectInfo and shows no toast for network failures other than 401.
     */
    private void solveDz() {
        if (AppHelper.isLogined()) {
            Map<String, String> map = new HashMap<>();
            map.put("businessId", "DXXWAPP_WZ");
            map.put("objectId", newsItem.getId());
            map.put("objectInfo", newsItem.getOrigin());
            map.put("objectType", "WZ");
            map.put("operationType", "DZ");
            map.put("userId", SharePreferenceU.getUserId());
            final String url;
            if (dzImg.isSelected()) {
                url = "https://interact.radiostation.example/TB/user/withdrawal ";
            } else {
                url = "https://interact.radiostation.example/TB/user/operation";
            }
            final String actionUrl = url;
            OkHttpUtils.post()
                    .url(actionUrl)
                    .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                    .params(map)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            String error = e.toString();
                            Log.e("错误", error);
                            if (error.contains("401")) {
                                AlertUtils.getsingleton().toastCenter("登录信息过期，请重新登录");
                                AppHelper.cleanLoginState();
                                AppHelper.jumpLogin(NewsDetailActivity.this);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                LogUtils.e("返回", actionUrl + response);
                                JSONObject jsonObject = new JSONObject(response);
                                final int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    if (dzImg.isSelected()) {
                                        toast("取消点赞");
                                        dzImg.setSelected(false);
                                    } else {
                                        toast("点赞成功");
                                        dzImg.setSelected(true);
                                    }
                                } else if (code == 610) {
                                    AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                    AppHelper.cleanLoginState();
                                    AppHelper.jumpLogin(NewsDetailActivity.this);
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
     * 分页获取文章评论
     */
    private void getComments() {
        // Requests page curPage with 10 comments per page. The flag is cleared in both callbacks,
        // so paging can resume after success or failure.
        loadingComments = true;
        OkHttpUtils.get().url("https://gw.newsgateway.example/news-comment/get-comment-with-article-super")
                .addParams("articleId", newsItem.getId())
                .addParams("userId", SharePreferenceU.getUserId())
                .addParams("pageNo", String.valueOf(curPage))
                .addParams("pageSize", Integer.toString(10))
                .addParams("tenantId", "DXNews")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingComments = false;
                LogUtils.e("怎么样", e.toString());
                // A failed page is rolled back so that the next idle scroll at the bottom requests
                // the same page again. Page 1 is never decremented.
                if (curPage > 1) curPage--;
                footer_load.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                loadingComments = false;
                try {
                    LogUtils.e("怎么样", response);
                    CommentsNew commentsNew = GSON.toObject(response, CommentsNew.class);
                    if (commentsNew != null && commentsNew.getResult() != null) {
                        int total = commentsNew.getResult().getTotal();
                        // Sets the comment badge: totals above 999 show "999+" (for example,
                        // 1234), totals from 1 to 999 show the number, and 0 hides the badge.
                        if (total > 999) {
                            commentnumtext.setVisibility(View.VISIBLE);
                            commentnumtext.setText("999+");
                        } else {
                            if (total > 0) {
                                commentnumtext.setVisibility(View.VISIBLE);
                                commentnumtext.setText(Integer.toString(total));
                            } else {
                                commentnumtext.setVisibility(View.INVISIBLE);
                            }
                        }
                        List<CommentsNew.ResultBean.RecordsBean> records = commentsNew.getResult().getRecords();

                        // Page 1 replaces the list; later pages append to it.
                        if (curPage == 1) {
                            commentsAdap.clear();
                        }
                        // For example, with 3 pages and curPage 3, paging stops and the footer
                        // shows the done text. An article with no comments, where pages is 0, also
                        // stops at page 1.
                        if (commentsNew.getResult().getPages() <= curPage) {
                            noMoreComments = true;
                            footer_load.setVisibility(View.VISIBLE);
                            loadcompletetext.setVisibility(View.VISIBLE);
                            loadprogressBar.setVisibility(View.GONE);
                        } else {
                            noMoreComments = false;
                            footer_load.setVisibility(View.GONE);
                        }

                        // If records is null, ArrayList.addAll throws, and the catch below treats
                        // that like a failed page.
                        commentsAdap.addAll(records);
                        commentsAdap.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    LogUtils.e("怎么样", e.toString());
                    if (curPage > 1) curPage--;
                    footer_load.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends two status queries. The first asks, by source name, whether the source is followed.
     * The second asks, by article id, whether the article is collected and liked. Failures are
     * only logged, and the views keep their default state.
     */
    private void getDumpInfo() {
        //是否关注
        OkHttpUtils.get().url("http://interact.radiostation.example/TB/user/checkLikeOrCollectEtc")
                .addParams("objectId", newsItem.getOrigin())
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
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 0) {//刷新
                                JSONObject object = jsonObject.getJSONObject("result");
                                boolean gz = object.getBoolean("gz");
                                if (gz) {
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

        //是否收藏、点赞
        OkHttpUtils.get().url("http://interact.radiostation.example/TB/user/checkLikeOrCollectEtc")
                .addParams("objectId", newsItem.getId())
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
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("code") == 0) {//刷新
                                JSONObject object = jsonObject.getJSONObject("result");
                                boolean sc = object.getBoolean("sc");
                                boolean dz = object.getBoolean("dz");
                                // The server's flags become the selected state of the buttons,
                                // which solveSc and solveDz later read to choose between the
                                // operation and withdrawal endpoints.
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
     * The update is posted to the header view's queue so that it runs on the main thread, and both
     * follow layouts receive the same state.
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
     * Backs the comment rows. It holds the loaded records, binds each row together with its reply
     * preview, handles taps on the reply area and on comment likes, and refreshes a single row
     * after the reply screen returns.
     */
    public class CommentsAdapter extends BaseAdapter implements View.OnClickListener {

        List<CommentsNew.ResultBean.RecordsBean> list = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        String viewallcomments = getResources().getString(R.string.viewallcomments);

        /**
         * The spans and the builder are shared by all rows. Every bind clears the builder and
         * applies the spans again, and the reply span reads its comment from the tapped view's
         * tag, so one span instance is enough for every row.
         */
        ForegroundColorSpan text_normalspan = new ForegroundColorSpan(getResources().getColor(R.color.text_normal));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        /**
         * 13 sp converted to pixels for the reply label.
         */
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics())));
        /**
         * Tapping "reply" stores the comment on the edit field's tag and opens the keyboard. The
         * layout listener then sees the tag and shows a hint naming the person being replied to.
         */
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommentsNew.ResultBean.RecordsBean tag = (CommentsNew.ResultBean.RecordsBean) widget.getTag(R.id.statustext);
                edit_text.setTag(tag);
                edit_text.setText(null);
                edit_text.setHint("回复  " + tag.getNickName());
                KeyBoardUtils.showKeyBoard(edit_text);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the default underline so that the reply label looks like plain text.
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View root = null;
            // Standard holder reuse: a new row is inflated only when no recycled view is offered,
            // and the holder is kept in the row's default tag.
            if (convertView == null) {
                root = inflater.inflate(R.layout.item_comment_newsdetail, null);
                viewHolder = new ViewHolder(root);
                root.setTag(viewHolder);
            } else {
                root = convertView;
                viewHolder = (ViewHolder) root.getTag();
            }
            final CommentsNew.ResultBean.RecordsBean item = list.get(position);
            // Stores the position under the layout id key so that updateItem can find the visible
            // row for a record.
            viewHolder.itemView.setTag(R.layout.item_comment_newsdetail, position);
            viewHolder.nametext.setText(item.getNickName());
            viewHolder.contenttext.setText(item.getComment());
            String the_humanity = formatUtils.timeStrToHumanity(item.getCreateTime());
            spannableStringBuilder.clear();
            spannableStringBuilder.append(the_humanity + " · " + "回复");
            // The text is the time, then a three-character separator, then the two-character reply
            // label. Starting at the time's length, 5 characters cover exactly the separator and
            // label. For example, a 6-character time gives a span over indices 6 to 11.
            spannableStringBuilder.setSpan(sizeSpan, the_humanity.length(), the_humanity.length() + 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(clickableSpan, the_humanity.length(), the_humanity.length() + 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // LinkMovementMethod is what delivers taps to the ClickableSpan.
            viewHolder.timetext.setMovementMethod(LinkMovementMethod.getInstance());
            spannableStringBuilder.setSpan(text_normalspan, the_humanity.length(), the_humanity.length() + 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // The clickable span reads this record back through getTag(R.id.statustext).
            viewHolder.timetext.setTag(R.id.statustext, item);
            viewHolder.timetext.setText(spannableStringBuilder);
            if (!TextUtils.isEmpty(item.getIcon()))
                Glide.with(NewsDetailActivity.this).load(item.getIcon()).into(viewHolder.logoimg);
            else {
                viewHolder.logoimg.setImageResource(R.drawable.avatar_default);
            }
            // The position goes under the container's id key, because the container's default tag
            // already holds the ViewHolder.
            viewHolder.praisecontainer.setTag(R.id.praisecontainer, position);
            viewHolder.praiseimg.setSelected(item.isLikesFlag());
            viewHolder.praisenumtext.setSelected(item.isLikesFlag());
            viewHolder.praisenumtext.setText(formatUtils.numToHumaniy(item.getLikesNum()));
            viewHolder.commentlayout.setTag(R.id.commentlayout, position);

            // Text sizes are set only when the current size differs from the app's style, so a
            // recycled row that already matches is left alone.
            if (!MyApp.myApp.textSizeStyle.equalTextNormal_16(viewHolder.contenttext.getTextSize())) {
                viewHolder.contenttext.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_16());
                viewHolder.contenttext1.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_16());
                viewHolder.contenttext2.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_16());
            }
            setChildComments(viewHolder, item);

            return root;
        }

        /**
         * Chooses the reply preview from getReplyNum: 0 hides the area, 1 shows one reply, 2 shows
         * two, and 3 or more shows two plus a "view all N" line. subComment must hold at least as
         * many entries as shown, up to two, or get() throws.
         */
        private void setChildComments(ViewHolder viewHolder, CommentsNew.ResultBean.RecordsBean recordsBean) {
            List<CommentsNew.ResultBean.RecordsBean.SubCommentBean> subComment = recordsBean.getSubComment();
            if (recordsBean.getReplyNum() == 0) {
                viewHolder.commentlayout.setVisibility(View.GONE);
            } else if (recordsBean.getReplyNum() == 1) {
                viewHolder.commentlayout.setVisibility(View.VISIBLE);
                viewHolder.usercommentlayout1.setVisibility(View.VISIBLE);
                viewHolder.usercommentlayout2.setVisibility(View.GONE);
                viewHolder.moretext.setVisibility(View.GONE);

                CommentsNew.ResultBean.RecordsBean.SubCommentBean subcomment = subComment.get(0);
                viewHolder.nametext1.setText(subcomment.getNickname());
                viewHolder.contenttext1.setText(subcomment.getComment());
            } else if (recordsBean.getReplyNum() == 2) {
                viewHolder.commentlayout.setVisibility(View.VISIBLE);
                viewHolder.usercommentlayout1.setVisibility(View.VISIBLE);
                viewHolder.usercommentlayout2.setVisibility(View.VISIBLE);
                viewHolder.moretext.setVisibility(View.GONE);

                CommentsNew.ResultBean.RecordsBean.SubCommentBean subcomment1 = subComment.get(0);
                CommentsNew.ResultBean.RecordsBean.SubCommentBean subcomment2 = subComment.get(1);

                viewHolder.nametext1.setText(subcomment1.getNickname());
                viewHolder.contenttext1.setText(subcomment1.getComment());
                viewHolder.nametext2.setText(subcomment2.getNickname());
                viewHolder.contenttext2.setText(subcomment2.getComment());
            } else {
                viewHolder.commentlayout.setVisibility(View.VISIBLE);
                viewHolder.usercommentlayout1.setVisibility(View.VISIBLE);
                viewHolder.usercommentlayout2.setVisibility(View.VISIBLE);

                CommentsNew.ResultBean.RecordsBean.SubCommentBean subcomment1 = subComment.get(0);
                CommentsNew.ResultBean.RecordsBean.SubCommentBean subcomment2 = subComment.get(1);

                viewHolder.nametext1.setText(subcomment1.getNickname());
                viewHolder.contenttext1.setText(subcomment1.getComment());
                viewHolder.nametext2.setText(subcomment2.getNickname());
                viewHolder.contenttext2.setText(subcomment2.getComment());

                viewHolder.moretext.setVisibility(View.VISIBLE);
                viewHolder.moretext.setText(String.format(viewallcomments, recordsBean.getReplyNum()));
            }
        }

        /**
         * clear and addAll do not notify the list. The caller calls notifyDataSetChanged itself.
         */
        public void clear() {
            list.clear();
        }

        public void addAll(List<CommentsNew.ResultBean.RecordsBean> records) {
            list.addAll(records);
        }

        @Override
        public void onClick(View v) {
            // The row itself also uses this listener, but only the reply area and the like
            // container have handled ids, so taps elsewhere do nothing.
            if (v.getId() == R.id.commentlayout) {
                int position = (int) v.getTag(R.id.commentlayout);
                final CommentsNew.ResultBean.RecordsBean item = list.get(position);
                // Opens the reply list for this comment with request code 106. onActivityResult
                // passes the returned record to updateItem.
                startActivityForResult(new Intent(NewsDetailActivity.this, PopCommentActivity.class)
                        .putExtra("EXTRA_TYPE", 2).putExtra("EXTRA", item)
                        .putExtra("EXTRA_1", newsItem), 106);
                overridePendingTransition(R.anim.slide_bottom_in, 0);

            } else if (v.getId() == R.id.praisecontainer) {//点赞
                int position = (int) v.getTag(R.id.praisecontainer);
                final ViewHolder viewHolder = (ViewHolder) v.getTag();

                // The selected state at tap time chooses the endpoint and the direction of the
                // count change. For example, an unselected like showing 5 becomes selected and 6
                // once the server returns code 0.
                final boolean hasPraised = viewHolder.praiseimg.isSelected();

                final CommentsNew.ResultBean.RecordsBean recordsBean = list.get(position);

                if (AppHelper.isLogined()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("businessId", "DXXWAPP_PL");
                    map.put("objectId", recordsBean.getCommentId());
                    map.put("objectType", "PL");
                    map.put("objectInfo", recordsBean.getComment());
                    map.put("parentId", newsItem.getId());
                    map.put("operationType", "DZ");
                    map.put("userId", SharePreferenceU.getUserId());
                    final String url;
                    if (hasPraised) {
                        url = "https://interact.radiostation.example/TB/user/withdrawal ";
                    } else {
                        url = "https://interact.radiostation.example/TB/user/operation";
                    }
                    final String actionUrl = url;
                    OkHttpUtils.post()
                            .url(actionUrl)
                            .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                            .params(map)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    String error = e.toString();
                                    Log.e("错误", error);
                                    if (error.contains("401")) {
                                        AlertUtils.getsingleton().toastCenter("登录信息过期，请重新登录");
                                        AppHelper.cleanLoginState();
                                        AppHelper.jumpLogin(NewsDetailActivity.this);
                                    }
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        LogUtils.e("返回", actionUrl + response);
                                        JSONObject jsonObject = new JSONObject(response);
                                        final int code = jsonObject.getInt("code");
                                        if (code == 0) {
                                            viewHolder.praiseimg.setSelected(!hasPraised);
                                            viewHolder.praisenumtext.setSelected(!hasPraised);
                                            recordsBean.setLikesFlag(!hasPraised);
                                            if (hasPraised) {
                                                recordsBean.setLikesNum(recordsBean.getLikesNum() - 1);
                                                viewHolder.praisenumtext.setText(formatUtils.numToHumaniy(recordsBean.getLikesNum()));
                                            } else {
                                                recordsBean.setLikesNum(recordsBean.getLikesNum() + 1);
                                                viewHolder.praisenumtext.setText(formatUtils.numToHumaniy(recordsBean.getLikesNum()));
                                            }
                                        } else if (code == 610) {
                                            AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                            AppHelper.cleanLoginState();
                                            AppHelper.jumpLogin(NewsDetailActivity.this);
                                        } else {
                                            toast("操作失败");
                                        }
                                    } catch (Exception e) {
                                        toast("数据有误");
                                    }
                                }
                            });
                } else {
                    AppHelper.jumpLogin(NewsDetailActivity.this);
                }
            }


        }

        /**
         * Finds the record with list.indexOf, copies its like count, like flag and reply count,
         * then rebinds any visible row whose position tag equals that index. The header and footer
         * have no such tag and are skipped.
         */
        public void updateItem(CommentsNew.ResultBean.RecordsBean item) {
            int i = list.indexOf(item);
            if (i >= 0) {
                list.get(i).setLikesNum(item.getLikesNum());
                list.get(i).setLikesFlag(item.isLikesFlag());
                list.get(i).setReplyNum(item.getReplyNum());
                int count = web_listview.getChildCount();
                for (int j = 0; j < count; j++) {
                    View childAt = web_listview.getChildAt(j);
                    Object tag = childAt.getTag(R.layout.item_comment_newsdetail);
                    if (tag != null && (Integer) tag == i) {
                        ViewHolder holder = (ViewHolder) childAt.getTag();
                        holder.praisenumtext.setText(formatUtils.numToHumaniy(item.getLikesNum()));
                        holder.praiseimg.setSelected(item.isLikesFlag());
                        setChildComments(holder, item);
                    }
                }
            }
        }

        class ViewHolder {
            View itemView;
            AvatarImageView logoimg;
            ImageView praiseimg;
            TextView praisenumtext;
            TextView nametext;
            TextView contenttext;
            TextView timetext;
            TextView nametext1;
            TextView nametext2;
            TextView contenttext1;
            TextView contenttext2;
            View praisecontainer;
            private View commentlayout;
            private View usercommentlayout1;
            private View usercommentlayout2;
            private final TextView moretext;

            /**
             * Registers the adapter as the click listener for the row, the like container and the
             * reply area. The container's tag holds this holder for the like handler.
             */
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

    /**
     * 获取文章正文及相关推荐
     */
    private void getArticleDetails() {

        // Fetches the article body and related articles. The body is wrapped in a head with
        // injected CSS that stretches images and video to full width and sets text rules, and
        // "!important" is removed from the body so that inline page rules cannot override the
        // injected ones.
        OkHttpUtils.get().url("https://pubmob.newsgateway.example/cms/articlewithrelated")
                .addParams("articleId", newsItem.getId())
                .addParams("tenantId", "DXNews")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("获取信息1", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogUtils.str("获取信息6", response);
                    ArticleDetail articleDetail = GSON.toObject(response, ArticleDetail.class);
                    if (articleDetail.getCode() == 0) {
                        ArticleDetail.ResultBean resultBean = articleDetail.getResult();

                        String contentBody = "<head>" +
                                "<style>video{width:100% !important;height:auto !important;object-fit: fill;}img{width:100% !important;height:auto !important;}" +
                                "div,p,h1,h2,h3,h4,h5,span{font-size:%ldpx !important;line-height:1.65 !important;color:#333 !important;}" +
                                "</style>" +
                                "</head>" + resultBean.getContentBody().replace("!important", "");
                        // Loads the HTML with a null base URL, so relative links in the body have
                        // no base to resolve against.
                        myWebView.loadDataWithBaseURL(null, contentBody, "text/html", "utf-8", null);

                        origintext.setText("来源：" + resultBean.getArticleOrigin());
                        // Reporter and editor lines are shown only when the server returns a
                        // non-empty value and are hidden otherwise. The origin line is always set.
                        if (!TextUtils.isEmpty(resultBean.getJournalist())) {
                            if (reportertext.getVisibility() != View.VISIBLE) {
                                reportertext.setVisibility(View.VISIBLE);
                            }
                            reportertext.setText("记者：" + resultBean.getJournalist());
                        } else {
                            reportertext.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(resultBean.getEditorial())) {
                            if (editortext.getVisibility() != View.VISIBLE) {
                                editortext.setVisibility(View.VISIBLE);
                            }
                            editortext.setText("编辑：" + resultBean.getEditorial());
                        } else {
                            editortext.setVisibility(View.GONE);
                        }

                        List<NewsItem> relatedList = resultBean.getRelatedList();
                        // At most the first three related articles are shown. For example, five
                        // results become three, while two results pass through unchanged.
                        if (relatedList != null && relatedList.size() > 3) {
                            List<NewsItem> subList = relatedList.subList(0, 3);
                            recommendsAdapter.addAll(subList);
                        } else {
                            recommendsAdapter.addAll(relatedList);
                        }
                        recommendsAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    LogUtils.e("获取信息3", e.toString());
                }
            }


        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the reply screen's request code 106 with RESULT_OK is handled. Its "EXTRA" record
        // refreshes the matching comment row.
        if (requestCode == 106) {
            if (resultCode == Activity.RESULT_OK) {
                CommentsNew.ResultBean.RecordsBean resultItem = data.getParcelableExtra("EXTRA");
                commentsAdap.updateItem(resultItem);
            }
        }
    }
}
