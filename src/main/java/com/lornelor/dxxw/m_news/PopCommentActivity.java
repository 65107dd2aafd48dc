/*
 * Shows one comment with its paged list of replies, and lets the user like that comment or any
 * reply and post a new reply under it. onCreate reads the top comment and the news item from the
 * intent, binds them to the header views and asks getComments for page 1. Scrolling to the footer
 * asks for the next page, and a successful post resets to page 1 and reloads. The curPage, loading
 * and lastPage fields are shared by the scroll listener and the request callbacks. After each
 * successful load, and after each like on the top comment, the updated comment is set as the
 * activity result under "EXTRA".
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
import com.lornelor.dxxw.model.mybeans.CommentParam;
import com.lornelor.dxxw.model.mybeans.CommentsNew;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.model.mybeans.Result;
import com.lornelor.dxxw.personview.AvatarImageView;
import com.lornelor.dxxw.personview.ScreenUtils;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.KeyBoardUtils;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * Listens for clicks on the close image, the header praise container and the send text. Reply rows
 * use CommentsAdapter's own listener instead.
 */
public class PopCommentActivity extends SwipeFinishActivity implements View.OnClickListener {
    /**
     * Holds the keyboard listener built in onCreate; its two callbacks move bottominputlayout
     * between bottomcontainner and activityRoot.
     */
    KeyBoardUtils keyBoardUtils;
    private View bottominputlayout;
    private ViewGroup bottomcontainner;
    private ListView listView;
    NewsItem newsItem;
    /**
     * The top comment, read from the "EXTRA" intent extra. Its like flag, like count, sub-comment
     * preview and reply count are changed in place and passed back as the result.
     */
    private CommentsNew.ResultBean.RecordsBean recordsBean;
    FormatUtils formatUtils;

    TextView nametext, contenttext, praisenumtext, timetext;
    ImageView praiseimg;
    AvatarImageView logoimg;

    private CommentsAdapter commentsAdap;
    private EditText edit_text;
    private View sendtextlayout;
    /**
     * Recomputed by getScrollYs on every onScroll callback.
     */
    int curScrollY;
    private RelativeLayout activityRoot;
    private View statusbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_usercomments);


        statusbar = findViewById(R.id.statusbar);

        formatUtils = new FormatUtils();
        recordsBean = getIntent().getParcelableExtra("EXTRA");
        newsItem = getIntent().getParcelableExtra("EXTRA_1");
        // EXTRA_TYPE is 2 when absent, so it takes the else branch below like any value other than
        // 0.
        int type = getIntent().getIntExtra("EXTRA_TYPE", 2);
        FrameLayout fl = (FrameLayout) findViewById(R.id.swipefinishlayout);
        activityRoot = (RelativeLayout) findViewById(R.id.root);

        // The cast relies on fl's parent giving it margin-aware params; only topMargin is changed
        // below.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) fl.getLayoutParams();

        if (type == 0) {

            ScreenUtils.setWindowStatusBarTransparent(this);

            // EXTRA_2 lets a caller pass the exact top margin. The value -1, which is also the
            // default when absent, falls back to the videoheight dimension plus the status bar
            // height.
            int topMargin = getIntent().getIntExtra("EXTRA_2", -1);

            if (topMargin != -1) {
                lp.topMargin = topMargin;
            } else {
                lp.topMargin = (int) getResources().getDimension(R.dimen.videoheight) + ScreenUtils.getStatusBarHeight(this);
            }

            fl.setLayoutParams(lp);
        } else {
            ScreenUtils.setWindowStatusBarTransparent(this);

            // Every type other than 0 places the panel just under the transparent status bar.
            lp.topMargin = ScreenUtils.getStatusBarHeight(this);
            fl.setLayoutParams(lp);

        }


        edit_text =  (EditText) findViewById(R.id.edittext);
        // The top comment is kept as the edit text's tag; comment() reads it back to set the
        // parent comment id of a new reply.
        edit_text.setTag(recordsBean);
        bottomcontainner = (ViewGroup) findViewById(R.id.bottomcontainner);

        bottominputlayout = findViewById(R.id.bottominputlayout);
        sendtextlayout = findViewById(R.id.sendtextlayout);
        sendtext = (TextView) findViewById(R.id.sendtext);
        sendtext.setOnClickListener(this);
        new Rect();

        // One params object is reused on every keyboard show; only bottomMargin changes, set to
        // the keyboard height so the input bar sits right above the keyboard.
        final RelativeLayout.LayoutParams relativeLayoutLParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);


        // Used to put the input bar back into bottomcontainner when the keyboard hides.
        final LinearLayout.LayoutParams linearLayoutLParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final Animation anim_in = AnimationUtils.loadAnimation(this, R.anim.alpha_in_opaque);

        keyBoardUtils = new KeyBoardUtils(this, new KeyBoardUtils.OnKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

                // A view can have only one parent, so the bar leaves bottomcontainner before it
                // joins activityRoot. The index check skips the animation and the addView call
                // when the bar is already in activityRoot, since adding a view that already has a
                // parent throws.
                bottomcontainner.removeView(bottominputlayout);
                relativeLayoutLParams.bottomMargin = height;
                if (activityRoot.indexOfChild(bottominputlayout) < 0) {

                    bottominputlayout.startAnimation(anim_in);
                    activityRoot.addView(bottominputlayout, relativeLayoutLParams);
                }
                // Focus, a visible cursor and no pen icon mark the editing state; the send button
                // is shown only while the keyboard is up.
                edit_text.requestFocus();
                edit_text.setCursorVisible(true);
                edit_text.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                sendtextlayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void keyBoardHide(int height) {

                // The reverse of keyBoardShow: the bar returns to index 0 of bottomcontainner,
                // above its other children.
                activityRoot.removeView(bottominputlayout);
                if (bottomcontainner.indexOfChild(bottominputlayout) < 0) {
                    bottomcontainner.addView(bottominputlayout, 0, linearLayoutLParams2);
                }
                edit_text.setCursorVisible(false);
                // The pen icon comes back only when the field is empty, so text that was typed but
                // not sent is shown without it.
                if(TextUtils.isEmpty(edit_text.getText())){
                    edit_text.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.pen_comment_gray_45,0,0,0);
                }else {
                    edit_text.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                }
                sendtextlayout.setVisibility(View.GONE);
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
        nametext.setText(recordsBean.getNickName());
        contenttext.setText(recordsBean.getComment());
        timetext.setText(formatUtils.timeStrToHumanity(recordsBean.getCreateTime()));
        if (!TextUtils.isEmpty(recordsBean.getIcon())) {
            Glide.with(this).load(recordsBean.getIcon()).into(logoimg);
        } else {
            logoimg.setImageResource(R.drawable.avatar_default);
        }
        // The selected state of the icon and the count gives the liked look. onClick later reads
        // praiseimg.isSelected() back as the current like state.
        praiseimg.setSelected(recordsBean.isLikesFlag());

        praisenumtext.setSelected(recordsBean.isLikesFlag());
        praisenumtext.setText(formatUtils.numToHumaniy(recordsBean.getLikesNum()));
        findViewById(R.id.praisecontainer).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);

        // One footer serves two roles: the spinner while a next page loads, and the load-complete
        // text once the last page is in.
        footer_load = getLayoutInflater().inflate(R.layout.foot_loadcomplete, listView, false);
        progressBar = (ProgressBar) footer_load.findViewById(R.id.progressbar);
        loadcompletetext = (TextView) footer_load.findViewById(R.id.text);
        loadcompletetext.setText(getString(R.string.loadcomplete));
        listView.addFooterView(footer_load);
        commentsAdap = new CommentsAdapter();
        listView.setAdapter(commentsAdap);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // ListView.getCount() includes the footer, so the last visible position equal to
                // count - 1 means the footer is on screen. Example: 10 replies plus the footer
                // give a count of 11. When position 10 shows, the list is idle, no load is running
                // and lastPage is false, so page 2 is requested.
                if (scrollState == SCROLL_STATE_IDLE && !loading && !lastPage && listView.getLastVisiblePosition() == listView.getCount() - 1) {
                    // curPage moves forward before the request is sent; onError moves it back.
                    curPage++;
                    footer_load.setVisibility(View.VISIBLE);
                    loadcompletetext.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    getComments();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Each scroll event also fills itemHeight for any row that becomes first visible
                // for the first time.
                curScrollY = getScrollYs();
                LogUtils.i("jfdlksajieasd", "onScroll==" + curScrollY);
            }
        });

        // Initial load; page 1 also makes the callback clear the adapter first.
        curPage = 1;
        getComments();
    }

    int curPage = 1;
    /**
     * True from the start of getComments until its callback runs; the scroll listener sends no
     * page request while it is set.
     */
    private boolean loading;
    /**
     * Set from the server's page count after each successful load; once true, reaching the footer
     * requests nothing more.
     */
    private boolean lastPage;
    private View footer_load;
    private ProgressBar progressBar;
    private TextView loadcompletetext;

    /**
     * Height of each adapter position from the first time it was the first visible row, keyed by
     * position. Entries are never updated or removed.
     */
    private HashMap<Integer, Integer> itemHeight = new HashMap<>();

    // Scroll offset of the list, built from the cached heights of the rows above the first visible one.
    public int getScrollYs() {
        // No child means the list has no laid-out rows, so the offset is 0.
        View item = listView.getChildAt(0);
        if (item == null) {
            return 0;
        }
        int top = item.getTop();
        int firstPos = listView.getFirstVisiblePosition();
        // Only the first measured height of a position is stored; later height changes of that row
        // are not picked up.
        if (!itemHeight.containsKey(firstPos))
            itemHeight.put(firstPos, item.getHeight());
        int scrollY = 0;
        // Positions that were never first visible add nothing to the sum. Example: with cached 0 →
        // 100 and 1 → 120, first visible position 2 and top -30, the result is 220 - (-30) = 250.
        for (Map.Entry entry : itemHeight.entrySet()) {
            if ((int) entry.getKey() < firstPos)
                scrollY += (int) entry.getValue();
        }
        return scrollY - top;
    }

    /**
     * Requests page curPage of replies to the top comment, scoped by the news item id and the
     * stored user id, and shows the outcome in the footer.
     */
    private void getComments() {

        // Ten replies per page. A failed request steps the page number back so the next scroll
        // asks for the same page again, and hides the footer spinner.
        loading = true;
        // pageNo is the shared curPage, so the page asked for is whatever the scroll listener or
        // comment() set just before the call.
        OkHttpUtils.get().url("https://gw.newsapp.example/news-comment/get-reply-by-comment-id")
                .addParams("commentId", recordsBean.getCommentId())
                .addParams("articleId", newsItem.getId())
                .addParams("userId", SharePreferenceU.getUserId())
                .addParams("pageNo", String.valueOf(curPage))
                .addParams("pageSize", Integer.toString(10))
                .addParams("tenantId", "DXNews")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("怎么样", e.toString());
                // Clearing loading lets the next scroll to the footer retry. Example: page 3
                // fails, curPage drops back to 2, and the next scroll raises it to 3 again; page 1
                // never drops below 1.
                loading = false;
                if (curPage > 1) {
                    curPage--;
                }
                footer_load.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                // loading is cleared before parsing, so a null result or an exception thrown below
                // still lets later loads start.
                loading = false;
                try {

                    LogUtils.e("怎么样", response);
                    CommentsNew commentsNew = GSON.toObject(response, CommentsNew.class);
                    if (commentsNew == null || commentsNew.getResult() == null) {
                        return;
                    }
                    List<CommentsNew.ResultBean.RecordsBean> records = commentsNew.getResult().getRecords();
                    // Page 1 replaces the list, which is how the reload after a post drops the old
                    // rows; later pages append.
                    if (curPage == 1) {
                        commentsAdap.clear();
                    }
                    // Example: pages = 3 with curPage = 3 sets lastPage and shows the
                    // load-complete text. With curPage = 2 the footer is hidden until the next
                    // scroll to the end.
                    lastPage = commentsNew.getResult().getPages() <= curPage;
                    if (lastPage) {
                        footer_load.setVisibility(View.VISIBLE);
                        loadcompletetext.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        footer_load.setVisibility(View.GONE);
                    }

                    commentsAdap.addAll(records);
                    int count = commentsAdap.getCount();
                    // This builds the preview of sub-comments from the loaded replies. The break
                    // comes after the add, so up to four entries are kept: positions 0 to 3. For
                    // example, with 10 replies loaded the list holds 4. The reply count set below
                    // is the server's total, not this list's size.
                    ArrayList<CommentsNew.ResultBean.RecordsBean.SubCommentBean> arrayList = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        CommentsNew.ResultBean.RecordsBean recordsBean = commentsAdap.getItem(i);
                        arrayList.add(new CommentsNew.ResultBean.RecordsBean.SubCommentBean(recordsBean));
                        if (i >= 3) {
                            break;
                        }
                    }

                    // The preview and total are written into the activity's top comment, not into
                    // the local variable of the same name in the loop above.
                    PopCommentActivity.this.recordsBean.setSubComment(arrayList);
                    PopCommentActivity.this.recordsBean.setReplyNum(commentsNew.getResult().getTotal());
                    // The caller receives the updated top comment as a RESULT_OK extra after every
                    // successful load.
                    setResult(RESULT_OK, new Intent().putExtra("EXTRA", PopCommentActivity.this.recordsBean));
                    // The adapter's clear and addAll only change its list, so the rows redraw only
                    // after this call.
                    commentsAdap.notifyDataSetChanged();

                } catch (Exception e) {

                }
            }
        });
    }

    private TextView sendtext;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeimg:
                finish();
                break;
            case R.id.praisecontainer:
                // Without the news id there is no parentId for the like request, so it stops with
                // an error toast.
                if (TextUtils.isEmpty(newsItem.getId())) {
                    AlertUtils.getsingleton().toast("数据出错");
                    return;
                }
                // Captured before the request; the callback flips from this value rather than
                // rereading the view.
                boolean hasPraised = praiseimg.isSelected();
                if (AppHelper.isLogined()) {

                    Map<String, String> parameter = new HashMap<String, String>();
                    parameter.put("businessId", "DXXWAPP_PL");
                    parameter.put("objectId", recordsBean.getCommentId());
                    parameter.put("objectType", "PL");
                    parameter.put("objectInfo", recordsBean.getComment());
                    parameter.put("parentId", newsItem.getId());
                    parameter.put("operationType", "DZ");
                    parameter.put("userId", SharePreferenceU.getUserId());
                    // An already liked comment posts to the withdrawal endpoint, otherwise to the
                    // operation endpoint. Both take the same form fields and the bearer token from
                    // preferences.
                    String actionUrl = praiseimg.isSelected() ? "https://interact.radio.example/TB/user/withdrawal " : "https://interact.radio.example/TB/user/operation";
                    ((PostFormBuilder) OkHttpUtils.post().url(actionUrl).addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())).params(parameter).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            String errmsg = e.toString();
                            Log.e("错误", errmsg);
                            // Only error text containing "401" clears the login state and opens
                            // login; other failures are only logged.
                            if (errmsg.contains("401")) {
                                AlertUtils.getsingleton().toastCenter("登录信息过期，请重新登录");
                                AppHelper.cleanLoginState();
                                AppHelper.jumpLogin(PopCommentActivity.this);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                LogUtils.e("返回", actionUrl + response);
                                int code = new JSONObject(response).getInt("code");
                                // Code 0 flips the liked state and moves the count by one; for
                                // example 12 likes while liked becomes 11 and not liked. Code 610
                                // is handled as an expired login. Any other code shows a failure
                                // toast, and a body that is not JSON or has no code lands in the
                                // catch.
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
                                    // Hands the updated top comment back to the caller under
                                    // "EXTRA", replacing any result set by an earlier load.
                                    setResult(RESULT_OK, new Intent().putExtra("EXTRA", recordsBean));
                                } else if (code == 610) {
                                    AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                    AppHelper.cleanLoginState();
                                    AppHelper.jumpLogin(PopCommentActivity.this);
                                } else {
                                    AlertUtils.getsingleton().toast("操作失败");
                                }
                            } catch (Exception e) {
                                AlertUtils.getsingleton().toast("数据有误");
                            }
                        }
                    });

                } else {
                    // When not logged in, the user is sent to login and no request is made.
                    AppHelper.jumpLogin(this);
                }
                break;
            case R.id.sendtext:
                if (AppHelper.isLogined()) {
                    // Posting needs a login; without one the user is sent to the login screen
                    // instead.
                    comment();
                } else {
                    AppHelper.jumpLogin(this);
                }

                break;

        }
    }

    /**
     * Posts the trimmed edit text as JSON with the bearer token. Text that is empty or only
     * whitespace shows a toast and sends nothing.
     */
    private void comment() {
        String commenttext = edit_text.getText().toString().trim();

        if (TextUtils.isEmpty(commenttext)) {
            AlertUtils.getsingleton().toast("请评论");
            return;
        }
        CommentParam commentParam = new CommentParam();
        // The tag set in onCreate; when it is null the reply is sent without a parent comment id.
        CommentsNew.ResultBean.RecordsBean recordsBean = (CommentsNew.ResultBean.RecordsBean) edit_text.getTag();

        if (recordsBean != null) {
            commentParam.setParentCommentId(recordsBean.getCommentId());
        }
        commentParam.setArticleId( newsItem.getId());
        commentParam.setArticleTitle(newsItem.getTitle());
        commentParam.setChannelId(newsItem.getChannelId());
        commentParam.setComment(commenttext);
        commentParam.setCommentUserId(SharePreferenceU.getUserId());
        commentParam.setSource(3);
        // The same tenant constant that getComments sends. Nickname and icon come from preferences
        // and default to "".
        commentParam.setTenantId("DXNews");
        commentParam.setNickName(SharePreferenceU.read("USER_NICKNAME", ""));
        commentParam.setIcon(SharePreferenceU.read("USER_ICON", ""));

        String jsonparam = GSON.toJson(commentParam);

        OkHttpUtils.postString().url("https://gw.newsapp.example/news-comment/save-comment")
                .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                .mediaType(MediaType.parse("application/json"))
                .content(jsonparam)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        String errmsg = e.toString();
                        Log.e("错误", errmsg);
                        if (errmsg.contains("401")) {
                            AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                            AppHelper.cleanLoginState();
                            AppHelper.jumpLogin(PopCommentActivity.this);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.e("提交结果", response);
                        // The keyboard is hidden on every response, before the code is checked, so
                        // a failed post also closes it.
                        KeyBoardUtils.hideKeyBoard(edit_text);
                        try {
                            Result result = GSON.toObject(response, Result.class);
                            if (result.getCode() == 0) {
                                Toast.makeText(PopCommentActivity.this, getResources().getString(R.string.commitok), Toast.LENGTH_SHORT).show();

                                // Resetting to page 1 makes getComments clear the adapter before
                                // adding, so the list is rebuilt with the new reply. The field is
                                // cleared only on success, so a failed post keeps the typed text.
                                curPage = 1;
                                getComments();

                                edit_text.setText("");

                            } else if (result.getCode() == 610) {
                                AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                AppHelper.cleanLoginState();
                                AppHelper.jumpLogin(PopCommentActivity.this);
                            } else {
                                Toast.makeText(PopCommentActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Backs the reply list with an in-memory list of RecordsBean, and fills and recycles rows
     * through ViewHolder. It is also the click listener for each row and its praise container. It
     * uses the activity's formatUtils and newsItem.
     */
    public class CommentsAdapter extends BaseAdapter implements View.OnClickListener {
        List<CommentsNew.ResultBean.RecordsBean> list = new ArrayList<CommentsNew.ResultBean.RecordsBean>();
        LayoutInflater inflater;

        public CommentsAdapter() {
            super();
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

        /**
         * Positions serve as ids.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when the ListView has none to recycle. The holder is kept in
            // the row's tag, so recycled rows skip the findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_comment_user, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            CommentsNew.ResultBean.RecordsBean comment = list.get(position);
            // The position goes under a keyed tag because the plain tag of praisecontainer already
            // holds the ViewHolder; onClick reads both.
            viewHolder.itemView.setTag(R.id.root, position);
            viewHolder.praisecontainer.setTag(R.id.praisecontainer, position);

            viewHolder.praiseimg.setSelected(comment.isLikesFlag());

            viewHolder.praisenumtext.setSelected(comment.isLikesFlag());
            viewHolder.praisenumtext.setText(formatUtils.numToHumaniy(comment.getLikesNum()));
            viewHolder.nametext.setText(comment.getNickName());
            viewHolder.contenttext.setText(comment.getComment());
            viewHolder.timetext.setText(formatUtils.timeStrToHumanity(comment.getCreateTime()));

            if (!TextUtils.isEmpty(comment.getIcon())) {
                Glide.with(PopCommentActivity.this).load(comment.getIcon()).into(viewHolder.logoimg);
            } else {
                viewHolder.logoimg.setImageResource(R.drawable.avatar_default);
            }
            // The text size is reset only when it differs from the app's normal-16 style value, so
            // a changed setting reaches recycled rows as they are rebound.
            if (!MyApp.myApp.textSizeStyle.equalTextNormal_16(viewHolder.contenttext.getTextSize())) {
                viewHolder.contenttext.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_16());
            }

            return convertView;
        }

        /**
         * Neither clear nor addAll notifies the list; callers must call notifyDataSetChanged
         * afterwards, as getComments does.
         */
        public void clear() {
            this.list.clear();
        }

        public void addAll(List<CommentsNew.ResultBean.RecordsBean> list) {
            this.list.addAll(list);
        }


        @Override
        public void onClick(View view) {
            // Only the praise container is acted on; a click on the row itself does nothing here.
            if (view.getId() != R.id.root && view.getId() == R.id.praisecontainer) {
                // The position comes from the keyed tag set in getView, and the holder from the
                // plain tag set in the ViewHolder constructor.
                int index = (int) view.getTag(R.id.praisecontainer);

                ViewHolder viewHolder = (ViewHolder) view.getTag();
                boolean hasPraised = viewHolder.praiseimg.isSelected();

                // The bean is taken from list at tap time. The callback changes that same object,
                // so a later rebind shows the new state.
                CommentsNew.ResultBean.RecordsBean recordsBean = list.get(index);
                if (AppHelper.isLogined()) {
                    Map<String, String> parameter = new HashMap<String, String>();
                    parameter.put("businessId", "DXXWAPP_PL");
                    parameter.put("objectId", recordsBean.getCommentId());
                    parameter.put("objectType", "PL");
                    parameter.put("objectInfo", recordsBean.getComment());
                    parameter.put("parentId", newsItem.getId());
                    parameter.put("operationType", "DZ");
                    parameter.put("userId", SharePreferenceU.getUserId());
                    // Same endpoint choice as the header like, but based on this row's selected
                    // state.
                    String actionUrl = hasPraised ? "https://interact.radio.example/TB/user/withdrawal " : "https://interact.radio.example/TB/user/operation";

                    ((PostFormBuilder) OkHttpUtils.post().url(actionUrl).addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())).params(parameter).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            String errmsg = e.toString();
                            Log.e("错误", errmsg);
                            if (errmsg.contains("401")) {
                                AlertUtils.getsingleton().toastCenter("登录信息过期，请重新登录");
                                AppHelper.cleanLoginState();
                                AppHelper.jumpLogin(PopCommentActivity.this);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                LogUtils.e("返回", actionUrl + response);
                                int code = new JSONObject(response).getInt("code");
                                if (code == 0) {
                                    // Only this reply and its row views change; unlike the header
                                    // like, no activity result is set.
                                    recordsBean.setLikesFlag(!hasPraised);
                                    viewHolder.praiseimg.setSelected(!hasPraised);
                                    viewHolder.praisenumtext.setSelected(!hasPraised);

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
                                    AppHelper.jumpLogin(PopCommentActivity.this);
                                } else {
                                    AlertUtils.getsingleton().toast("操作失败");
                                }
                            } catch (Exception e) {
                                AlertUtils.getsingleton().toast("数据有误");
                            }
                        }
                    });
                } else {
                    AppHelper.jumpLogin(PopCommentActivity.this);
                }
            }
        }

        /**
         * Finds the row's views once and sets the adapter as click listener on both the row and
         * its praise container. It stores itself as the praise container's plain tag so onClick
         * can reach the row views.
         */
        class ViewHolder {

            View itemView;
            private View praisecontainer;
            AvatarImageView logoimg;
            ImageView praiseimg;
            TextView nametext, nametext1, nametext2, praisenumtext, contenttext, contenttext1, contenttext2, timetext;

            public ViewHolder(View convertView) {
                itemView = convertView;
                itemView.setOnClickListener(CommentsAdapter.this);
                praisecontainer = convertView.findViewById(R.id.praisecontainer);
                praisecontainer.setOnClickListener(CommentsAdapter.this);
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
