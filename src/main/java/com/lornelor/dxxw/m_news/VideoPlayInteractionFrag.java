/*
 * Drives the comment and interaction panel shown beside a playing video. It loads related
 * articles, the user's like and collect state, and paged comments over HTTP, and it lets the user
 * post comments or replies, like, collect and share. onCreateView wires every view, reads the
 * NewsItem from the host activity and starts the first requests. Each callback writes straight
 * into views and into shared fields such as curPage and commentTotal, or into the selected state
 * of the like and collect icons. That selected state decides whether the next tap calls the
 * operation endpoint or the withdrawal endpoint. A reply target passes through editText's tag from
 * the adapter's clickable span to comment(), and edits made in PopCommentActivity come back
 * through onActivityResult into updateItem.
 */
package com.lornelor.dxxw.m_news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.BiaoqingbaoViewpagerAdapter;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.FormatUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.EventbusLivebean;
import com.lornelor.dxxw.model.mybeans.ArticleDetail;
import com.lornelor.dxxw.model.mybeans.CommentParam;
import com.lornelor.dxxw.model.mybeans.CommentsNew;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.model.mybeans.Result;
import com.lornelor.dxxw.personview.AvatarImageView;
import com.lornelor.dxxw.personview.ShareSDKUtils;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.KeyBoardUtils;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the bottom bar, the send button and every emoji tile, and
 * OnTouchListener so that a touch on the root view closes the keyboard.
 */
public class VideoPlayInteractionFrag extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Main list: the related-news header, then one row per comment supplied by commentsAdapter.
     */
    ListView listView;
    private NewsItem newsItem;
    private ShareSDKUtils shareSDKUtils;
    /**
     * List inside the header, fed by recommendsAdapter with at most three related articles.
     */
    private ListView relatednewsList;
    /**
     * Its selected state mirrors whether the user has liked this video; getDumpInfo sets it and
     * solveDz flips it after a successful request.
     */
    private ImageView dzImg;
    /**
     * Its selected state mirrors whether the user has collected this video; getDumpInfo sets it
     * and solveSc flips it after a successful request.
     */
    private ImageView scImg;
    private ImageView shareImg;
    CommentsAdapter commentsAdapter;
    Context context;
    private ImageView moreImg;
    /**
     * Panel that holds the emoji pager; expressionImg and moreImg toggle it, and both close the
     * keyboard before showing it.
     */
    private RelativeLayout relative_biaoqingbao;
    private SwipeRefreshLayout swipeLayout;
    /**
     * 1-based page number sent to the comment service. The scroll listener raises it, refresh and
     * a successful post reset it to 1, and a failed later page lowers it again.
     */
    int curPage = 1;
    /**
     * Total comment count from the latest response; paging stops once the adapter holds this many
     * rows.
     */
    private int commentTotal;
    View relatednewsHeader;
    private int hasHeader;  //是否有头部信息  推荐新闻列表 0无 ， 1 有
    View commentBackView;
    ViewGroup bottomcontainner;
    View bottominputlayout;
    EditText editText;
    View sendtextLayout;
    View bottomActionLayout;
    View expressionImg;
    TextView sendtext;
    FormatUtils formatUtils;
    ViewPager viewPager;
    /**
     * The two emoji pages for viewPager: tiles image_01 to image_12 sit on the first page and
     * image_13 to image_24 on the second.
     */
    List<View> biaoqingbaolist;
    private TextView commentnumtext;

    /**
     * Filled in onActivityResult together with head, from a picked, captured or returned picture.
     */
    private String phbase64;
    private Bitmap head;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //是否有头布局
        hasHeader = getArguments().getInt("EXTRA_TYPE", 0);
        // Inflated with a null parent, so the layout params of the XML root are not applied.
        View view = inflater.inflate(R.layout.interaction_layout, null);
        formatUtils = new FormatUtils();
        // 触摸时隐藏键盘
        view.setOnTouchListener(this);
        // Paired with unregister in onDestroy; the @Subscribe methods further down give EventBus
        // subscriber methods to bind.
        EventBus.getDefault().register(this);
        // The host must be a FloatingPlayerControlActivity or this cast throws; every request
        // below uses this item's id.
        newsItem = ((FloatingPlayerControlActivity) getActivity()).newsItem;
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        commentBackView = view.findViewById(R.id.comment_backview);
        context = getContext();
        listView = (ListView) view.findViewById(R.id.listview);
        // Inflated against listView without attaching it, so it gets list layout params and is
        // added as a header further down.
        relatednewsHeader = getLayoutInflater().inflate(R.layout.header_relatednews, listView, false);
        // INVISIBLE keeps the header's space while related news loads; GONE collapses it when no
        // related news will be requested.
        if(hasHeader == 1){
            relatednewsHeader.setVisibility(View.INVISIBLE);
        }else{
            relatednewsHeader.setVisibility(View.GONE);
        }
        relatednewsList = (ListView) relatednewsHeader.findViewById(R.id.relatednewsList);
        recommendsAdapter = new SingleLayoutNewsAdapter(getActivity());
        relatednewsList.setAdapter(recommendsAdapter);
        commentsAdapter = new CommentsAdapter();
        listView.setAdapter(commentsAdapter);
        // Once added, the header counts in listView.getCount() even when GONE, so list positions
        // run one ahead of adapter positions.
        listView.addHeaderView(relatednewsHeader);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page only when scrolling has stopped, the last row is visible and
                // the adapter holds fewer comments than the server total. Example: header plus 10
                // comments gives a count of 11; with last visible position 10 and a total of 25,
                // curPage goes to 2, and after pages 2 and 3 the adapter holds 25, so no further
                // page is requested.
                if (scrollState == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == listView.getCount() - 1
                        && commentsAdapter.getCount() < commentTotal) {//滚动到最后
                    // curPage is raised before the request; getComments lowers it again if the
                    // request fails, so the next scroll retries the same page.
                    curPage++;
                    getComments();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1; the page-1 response clears the adapter before
                // adding, and either callback stops the spinner.
                curPage = 1;
                getComments();
            }
        });
        bottomcontainner = (ViewGroup) view.findViewById(R.id.bottomcontainner);
        bottominputlayout = view.findViewById(R.id.bottominputlayout);
        sendtextLayout = view.findViewById(R.id.sendtextlayout);
        bottomActionLayout = view.findViewById(R.id.bottom_actionlayout);
        expressionImg = view.findViewById(R.id.expressionimg);
        moreImg = (ImageView) view.findViewById(R.id.moreimg);
        moreImg.setOnClickListener(this);
        commentnumtext = (TextView) view.findViewById(R.id.commentnumtext);
        dzImg = (ImageView) view.findViewById(R.id.praiseimg);
        scImg = (ImageView) view.findViewById(R.id.collectimg);
        shareImg = (ImageView) view.findViewById(R.id.shareimg);
        sendtext = (TextView) view.findViewById(R.id.sendtext);
        sendtext.setOnClickListener(this);
        shareImg.setOnClickListener(this);
        scImg.setOnClickListener(this);
        dzImg.setOnClickListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        relative_biaoqingbao = (RelativeLayout)view.findViewById(R.id.relative_biaoqingbao);

        biaoqingbaolist = new ArrayList<>();
        // Both emoji pages are inflated up front so their tiles can be bound to this fragment's
        // onClick before the pager shows them.
        View biaoqingbaoView1 = View.inflate(container.getContext(),R.layout.biaoqingbao_layout,null);
        View biaoqingbaoView2 = View.inflate(container.getContext(),R.layout.biaoqingbao_2_layout,null);
        biaoqingbaolist.add(biaoqingbaoView1);
        biaoqingbaolist.add(biaoqingbaoView2);
        viewPager.setAdapter(new BiaoqingbaoViewpagerAdapter(biaoqingbaolist));
        //表情包
        view.findViewById(R.id.jia_image_01).setOnClickListener(this);
        view.findViewById(R.id.jia_image_02).setOnClickListener(this);
        biaoqingbaoView1.findViewById(R.id.image_01).setOnClickListener(this);
        biaoqingbaoView1.findViewById(R.id.image_02).setOnClickListener(this);
        biaoqingbaoView1.findViewById(R.id.image_03).setOnClickListener(this);
        biaoqingbaoView1.findViewById(R.id.image_04).setOnClickListener(this);
        biaoqingbaoView1.findViewById(R.id.image_05).setOnClickListener(this);
        biaoqingbaoView1.findViewById(R.id.image_06).setOnClickListener(this);
        biaoqingbaoView1.findViewById(R.id.image_07).setOnClickListener(this);
        biaoqingbaoView1.findViewById(R.id.image_08).setOnClickListener(this);
        biaoqingbaoView1.findViewById(R.id.image_09).setOnClickListener(this);
        biaoqingbaoView1.findViewById(R.id.image_10).setOnClickListener(this);
        biaoqingbaoView1.findViewById(R.id.image_11).setOnClickListener(this);
        biaoqingbaoView1.findViewById(R.id.image_12).setOnClickListener(this);
        biaoqingbaoView2.findViewById(R.id.image_13).setOnClickListener(this);
        biaoqingbaoView2.findViewById(R.id.image_14).setOnClickListener(this);
        biaoqingbaoView2.findViewById(R.id.image_15).setOnClickListener(this);
        biaoqingbaoView2.findViewById(R.id.image_16).setOnClickListener(this);
        biaoqingbaoView2.findViewById(R.id.image_17).setOnClickListener(this);
        biaoqingbaoView2.findViewById(R.id.image_18).setOnClickListener(this);
        biaoqingbaoView2.findViewById(R.id.image_19).setOnClickListener(this);
        biaoqingbaoView2.findViewById(R.id.image_20).setOnClickListener(this);
        biaoqingbaoView2.findViewById(R.id.image_21).setOnClickListener(this);
        biaoqingbaoView2.findViewById(R.id.image_22).setOnClickListener(this);
        biaoqingbaoView2.findViewById(R.id.image_23).setOnClickListener(this);
        biaoqingbaoView2.findViewById(R.id.image_24).setOnClickListener(this);
        
        // Toggles the emoji panel: a visible panel is hidden; otherwise the keyboard is closed if
        // isSoftShowing reports it, and then the panel and its pager are shown.
        expressionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (relative_biaoqingbao.getVisibility() == View.VISIBLE){
                   relative_biaoqingbao.setVisibility(View.GONE);
               }else {
                   if (isSoftShowing()){
                       // The keyboard is closed before the panel appears so the two do not take
                       // screen space at the same time.
                       InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                       imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
                       relative_biaoqingbao.setVisibility(View.VISIBLE);
                   }else {
                       relative_biaoqingbao.setVisibility(View.VISIBLE);
                   }
                   viewPager.setVisibility(View.VISIBLE);
               }
            }
        });
        // editText is assigned after the expression listener above is set; that listener reads the
        // field only when clicked, by which time it has been assigned.
        editText = (EditText) view.findViewById(R.id.edittext);
        // Tapping or focusing the input hides only the pager, so the keyboard and the emoji pages
        // do not stack; relative_biaoqingbao keeps its own visibility.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getVisibility() == View.VISIBLE){
                    viewPager.setVisibility(View.GONE);
                }
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (viewPager.getVisibility() == View.VISIBLE){
                    viewPager.setVisibility(View.GONE);
                }
            }
        });




        // Related news is requested only when the header is wanted; comments and the like and
        // collect state are always requested.
        if(hasHeader == 1){
            getArticleDetails();
        }
        getComments();
        getDumpInfo();
        return view;
    }


    /**
     * 获取相关新闻
     */
    private void getArticleDetails() {
        // Fetches the article together with its related list; an error only writes a log entry,
        // and the header keeps its INVISIBLE state.
        OkHttpUtils.get().url("https://pubmob.newsvendor.example/cms/articlewithrelated")
                .addParams("articleId", newsItem.getId())
                .addParams("tenantId", "DXNews")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.e("获取信息1", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            LogUtils.e("获取信息6", response);
                            // A parse failure or a null nested result lands in the catch below,
                            // which logs it and leaves the header as it was.
                            ArticleDetail articleDetail = GSON.toObject(response, ArticleDetail.class);
                            // A non-zero code leaves the header INVISIBLE and the adapter
                            // untouched.
                            if (articleDetail.getCode() == 0) {
                                List<NewsItem> list = articleDetail.getResult().getRelatedList();
                                // No related items collapses the header; otherwise up to three are
                                // shown. Example: five related items show items 0 to 2, and two
                                // items show both.
                                if (list == null || list.size() == 0) {
                                    relatednewsHeader.setVisibility(View.GONE);
                                } else {
                                    if (list.size() > 3) {
                                        relatednewsHeader.setVisibility(View.VISIBLE);
                                        List<NewsItem> newsItems = list.subList(0, 3);
                                        recommendsAdapter.addAll(newsItems);
                                    } else {
                                        relatednewsHeader.setVisibility(View.VISIBLE);
                                        recommendsAdapter.addAll(list);
                                    }
                                }
                                // Called on every code-0 response, including the empty case, so
                                // the header list redraws after addAll.
                                recommendsAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            LogUtils.e("获取信息3", e.toString());
                        }
                    }
                });
    }


    /**
     * 获取点赞收藏状态
     */
    private void getDumpInfo() {
        // Asks whether the current user has liked (dz) and collected (sc) this video; the result
        // only sets the selected state of the two icons, which later picks the endpoint in solveDz
        // and solveSc.
        OkHttpUtils.get().url("http://hudong.broadcaster.example/TB/user/checkLikeOrCollectEtc")
                .addParams("objectId", newsItem.getId())
                .addParams("objectType", "SP")
                .addParams("userId", SharePreferenceU.getUserId())
                .addParams("businessId", "DXXWAPP_SP")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.e("错误", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            LogUtils.e("获取结果", response);
                            // A missing code, result, sc or dz key throws JSONException, which is
                            // logged and leaves both icons as they were.
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                                boolean sc = jsonObject1.getBoolean("sc");
                                boolean dz = jsonObject1.getBoolean("dz");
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
     * Requests page curPage of ten comments for this article; the response replaces the list on
     * page 1 and appends to it on later pages.
     */
    private void getComments() {
        OkHttpUtils.get()
                .url("https://gw.newsvendor.example/news-comment/get-comment-with-article-super")
                .addParams("articleId", newsItem.getId())
                .addParams("userId", SharePreferenceU.getUserId())
                .addParams("pageNo", String.valueOf(curPage))//请求第几页
                .addParams("pageSize", Integer.toString(10))//一页多少内容
                .addParams("tenantId", "DXNews")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogUtils.e("怎么样1", e.toString());
                        // Only later pages are rolled back, so curPage never drops below 1.
                        if (curPage > 1) {
                            curPage--;
                        }
                        // The spinner is stopped on failure as well, so a failed refresh does not
                        // leave it running.
                        if(swipeLayout.isRefreshing()){
                            swipeLayout.setRefreshing(false);
                        }
                    }
                    @Override
                    public void onResponse(String response, int i) {
                        // The spinner is stopped before parsing, so a bad body cannot leave it
                        // running.
                        if(swipeLayout.isRefreshing()){
                            swipeLayout.setRefreshing(false);
                        }
                        try {
                            LogUtils.e("怎么样p", response);
                            CommentsNew commentsNew = GSON.toObject(response, CommentsNew.class);
                            // A null body or result returns without touching the list or the count
                            // badge.
                            if (commentsNew == null || commentsNew.getResult() == null) {
                                return;
                            }
                            int total = commentsNew.getResult().getTotal();
                            // Stored before the list changes, so the scroll listener compares
                            // against the newest total.
                            commentTotal = total;
                            // Badge text: 1500 shows 999+, 42 shows 42, and 0 hides the badge with
                            // INVISIBLE so the layout keeps its space.
                            if (total > 999) {
                                commentnumtext.setVisibility(View.VISIBLE);
                                commentnumtext.setText("999+");
                            }else if (total > 0) {
                                commentnumtext.setVisibility(View.VISIBLE);
                                commentnumtext.setText(Integer.toString(total));
                            } else {
                                commentnumtext.setVisibility(View.INVISIBLE);
                            }
                            List<CommentsNew.ResultBean.RecordsBean> list = commentsNew.getResult().getRecords();
                            // Page 1 clears the list first, so refreshes and reloads after a post
                            // replace rows instead of duplicating them.
                            if (curPage == 1) {
                                commentsAdapter.clear();
                            }
                            commentsAdapter.addAll(list);
                            commentsAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            LogUtils.e("怎么样2", e.toString());
                        }
                    }
                });
    }

    /**
     * Posts the text in editText as a new comment, or as a reply when editText carries a comment
     * record as its tag.
     */
    private void comment() {
        String s = editText.getText().toString().trim();
        // Input that is empty after trimming, such as spaces only, is refused with a toast and no
        // request is sent.
        if (TextUtils.isEmpty(s)) {
            AlertUtils.getsingleton().toast("请评论");
            return;
        }
        CommentParam param = new CommentParam();
        // The adapter's reply span sets this tag; its commentId becomes the parent id, so the
        // server files the post as a reply.
        Object tag = editText.getTag();
        if (tag != null) {
            CommentsNew.ResultBean.RecordsBean recordsBean = (CommentsNew.ResultBean.RecordsBean) tag;
            param.setParentCommentId(recordsBean.getCommentId());
        }
        param.setArticleId(newsItem.getId());
        param.setArticleTitle(newsItem.getTitle());
        param.setChannelId(newsItem.getChannelId());
        param.setComment(s);
        param.setCommentUserId(SharePreferenceU.getUserId());
        param.setSource(3);
        param.setTenantId("DXNews");
        // Nickname and icon come from stored preferences and fall back to empty strings when
        // absent.
        param.setNickName(SharePreferenceU.read("USER_NICKNAME", ""));
        param.setIcon(SharePreferenceU.read("USER_ICON", ""));
        String json = GSON.toJson(param);
        // Sent as a JSON body, with the stored access token as a Bearer authorization header.
        OkHttpUtils.postString()
                .url("https://gw.newsvendor.example/news-comment/save-comment")
                .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                .mediaType(MediaType.parse("application/json"))
                .content(json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        String msg = e.toString();
                        Log.e("错误", msg);
                        // Only an error whose text contains 401 is treated as an expired login:
                        // stored login state is cleared and the login screen opens. Other failures
                        // are only logged.
                        if (msg.contains("401")) {
                            AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                            AppHelper.cleanLoginState();
                            AppHelper.jumpLogin(getActivity());
                        }
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        LogUtils.e("提交结果", response);
                        // The keyboard is hidden for every response, whether the post succeeded or
                        // not.
                        KeyBoardUtils.hideKeyBoard(editText);
                        try {
                            Result result = GSON.toObject(response, Result.class);
                            // Code 0 reloads page 1 so the new comment appears and then empties
                            // the input; code 610 means the login has expired; any other code
                            // shows a failure toast.
                            if (result.getCode() == 0) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.commitok), Toast.LENGTH_SHORT).show();
                                //刷新评论列表
                                curPage = 1;
                                getComments();
                                editText.setText("");
                            } else if (result.getCode() == 610) {
                                AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                AppHelper.cleanLoginState();
                                AppHelper.jumpLogin(getActivity());
                            } else {
                                Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both sticky subscribers take EventbusLivebean events and have empty bodies, so a delivered
     * event changes nothing here.
     */
    @Subscribe(sticky = true)
    public void upView(EventbusLivebean livebean) {
    }

    @Subscribe(sticky = true)
    public void updateSc(EventbusLivebean livebean) {
    }

    /**
     * Adapter for the related-news list in the header; created in onCreateView and filled by
     * getArticleDetails.
     */
    private SingleLayoutNewsAdapter recommendsAdapter;

    /**
     * Inserts the tag at the selection start, and any selected text stays in place. Example: text
     * ab with the cursor at 1 plus [顶] gives a[顶]b.
     */
    private void addChar(EditText editText, String string) {
        int selectionStart = editText.getSelectionStart();
        Editable data = editText.getText();
        data.insert(selectionStart,string);
    }

    /**
     * Reports the keyboard as open whenever the decor view's height differs from the bottom of the
     * visible frame. Example: height 1920 and visible bottom 1100 gives true, and equal values
     * give false.
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //屏幕高度与可见区域bottom不相等即认为键盘弹出
        return screenHeight - rect.bottom != 0;
    }

    @Override
    public void onClick(View v) {
        // One handler covers the bottom bar, the send button and every emoji tile; each tile id
        // maps to one fixed text tag.
        switch (v.getId()) {
            case R.id.moreimg:
                // Shows the panel with its pager hidden, the reverse of the expression button; a
                // second tap hides the panel.
                if (relative_biaoqingbao.getVisibility()==View.GONE){
                    if (isSoftShowing()){
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
                        relative_biaoqingbao.setVisibility(View.VISIBLE);
                    }else {
                        relative_biaoqingbao.setVisibility(View.VISIBLE);
                    }
                    viewPager.setVisibility(View.GONE);
                }else {
                    relative_biaoqingbao.setVisibility(View.GONE);
                }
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
            case R.id.sendtext:
                // Sending needs a login; without one the login screen opens and the typed text
                // stays in the field.
                if (AppHelper.isLogined()) {
                    comment();
                } else {
                    AppHelper.jumpLogin(getActivity());
                }
                break;
            case R.id.image_01:
                addChar(editText,"[顶]");
                break;
            case R.id.image_02:
                addChar(editText,"[撒花]");
                break;
            case R.id.image_03:
                addChar(editText,"[爱你]");
                break;
            case R.id.image_04:
                addChar(editText,"[天使]");
                break;
            case R.id.image_05:
                addChar(editText,"[踩]");
                break;
            case R.id.image_06:
                addChar(editText,"[呸]");
                break;
            case R.id.image_07:
                addChar(editText,"[哎]");
                break;
            case R.id.image_08:
                addChar(editText,"[呜呜呜]");
                break;
            case R.id.image_09:
                addChar(editText,"[一分也是爱]");
                break;
            case R.id.image_10:
                addChar(editText,"[谢谢金主]");
                break;
            case R.id.image_11:
                addChar(editText,"[红包砸我]");
                break;
            case R.id.image_12:
                addChar(editText,"[吃土]");
                break;
            case R.id.image_13:
                addChar(editText,"[ps]");
                break;
            case R.id.image_14:
                addChar(editText,"[ij]");
                break;
            case R.id.image_15:
                addChar(editText,"[记仇]");
                break;
            case R.id.image_16:
                addChar(editText,"[666]");
                break;
            case R.id.image_17:
                addChar(editText,"[对不起]");
                break;
            case R.id.image_18:
                addChar(editText,"[吨吨吨]");
                break;
            case R.id.image_19:
                addChar(editText,"[你来]");
                break;
            case R.id.image_20:
                addChar(editText,"[身体被掏空]");
                break;
            case R.id.image_21:
                addChar(editText,"[摔]");
                break;
            case R.id.image_22:
                addChar(editText,"[迁就我]");
                break;
            case R.id.image_23:
                addChar(editText,"[该吃药了]");
                break;
            case R.id.image_24:
                addChar(editText,"[重组你语言]");
                break;
            // The picture buttons only report, with a toast, that pictures are not supported.
            case R.id.jia_image_01:
                Toast.makeText(getActivity(), "暂不支持图片", Toast.LENGTH_SHORT).show();
                break;
            case R.id.jia_image_02:
                Toast.makeText(getActivity(), "暂不支持图片", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    // 点赞
    public void solveDz() {
        // Toggles this video's like: the icon's current selected state picks the endpoint,
        // withdrawal when already liked and operation otherwise. Without a login it only opens the
        // login screen.
        if (AppHelper.isLogined()) {
            Map<String, String> params = new HashMap<>();
            params.put("businessId", "DXXWAPP_SP");  //业务模块ID
            params.put("objectId", newsItem.getId());
            // objectInfo carries the item's origin here, while solveSc sends the title.
            params.put("objectInfo", newsItem.getOrigin());
            params.put("objectType", "SP");  //对象类型
            params.put("operationType", "DZ");
            params.put("userId", SharePreferenceU.getUserId());
            String actionUrl;
            if (dzImg.isSelected()) {
                actionUrl = "https://hudong.broadcaster.example/TB/user/withdrawal ";
            } else {
                actionUrl = "https://hudong.broadcaster.example/TB/user/operation";
            }
            OkHttpUtils.post().url(actionUrl)
                    .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            String msg = e.toString();
                            Log.e("错误", msg);
                            if (msg.contains("401")) {
                                AlertUtils.getsingleton().toastCenter("登录信息过期，请重新登录");
                                AppHelper.cleanLoginState();
                                AppHelper.jumpLogin(getActivity());
                            }
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            try {
                                // actionUrl is effectively final, so the callback can log which
                                // endpoint answered.
                                LogUtils.e("返回", actionUrl + response);
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                // Only responses and getDumpInfo change the icon, so its state
                                // here still tells which action the server just confirmed.
                                if (code == 0) {
                                    if (dzImg.isSelected()) {
                                        AlertUtils.getsingleton().toast("取消点赞");
                                        dzImg.setSelected(false);
                                        // Keeps the count on newsItem in step, then redraws the
                                        // host's own praise icon and count when the host is a
                                        // VideoPlayActivity. Example: 12 likes becomes 11 after a
                                        // withdrawal.
                                        newsItem.setPraiseNumber(newsItem.getPraiseNumber() - 1);
                                        FragmentActivity activity = getActivity();
                                        if (activity instanceof VideoPlayActivity) {
                                            VideoPlayActivity videoPlayActivity = (VideoPlayActivity) activity;
                                            videoPlayActivity.getPraiseimg().setImageResource(R.drawable.praise_unselected_32);
                                            videoPlayActivity.getPraisetext().setText(formatUtils.numToHumaniy(newsItem.getPraiseNumber()));
                                        }
                                    } else {
                                        AlertUtils.getsingleton().toast("点赞成功");
                                        dzImg.setSelected(true);
                                        newsItem.setPraiseNumber(newsItem.getPraiseNumber() + 1);
                                        FragmentActivity activity = getActivity();
                                        if (activity instanceof VideoPlayActivity) {
                                            VideoPlayActivity videoPlayActivity = (VideoPlayActivity) activity;
                                            videoPlayActivity.getPraiseimg().setImageResource(R.drawable.praise_selected_32);
                                            videoPlayActivity.getPraisetext().setText(formatUtils.numToHumaniy(newsItem.getPraiseNumber()));
                                        }
                                    }
                                } else if (code == 610) {
                                    AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                    AppHelper.cleanLoginState();
                                    AppHelper.jumpLogin(getActivity());
                                } else {
                                    AlertUtils.getsingleton().toast("操作失败");
                                }
                            } catch (Exception e) {
                                // Non-JSON bodies, or a body without a code key, end here.
                                AlertUtils.getsingleton().toast("返回数据有误");
                            }
                        }
                    });
        } else {
            goLogin();
        }
    }

    private void goLogin() {
        AppHelper.jumpLogin(getActivity());
    }

    // 收藏
    public void solveSc() {
        // Same flow as solveDz but for collecting, with operationType SC and the title as
        // objectInfo; on success only the icon changes, and no count is kept.
        if (AppHelper.isLogined()) {
            String actionUrl;
            Map<String, String> params = new HashMap<>();
            params.put("businessId", "DXXWAPP_SP");  //业务模块ID
            params.put("objectId", newsItem.getId());
            params.put("objectInfo", newsItem.getTitle());
            params.put("objectType", "SP");  //对象类型
            params.put("operationType", "SC");
            params.put("userId", SharePreferenceU.getUserId());
            // A collected item is withdrawn; otherwise it is collected.
            if (scImg.isSelected()) {
                actionUrl = "https://hudong.broadcaster.example/TB/user/withdrawal ";
            } else {
                actionUrl = "https://hudong.broadcaster.example/TB/user/operation";
            }
            OkHttpUtils.post().url(actionUrl)
                    .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            String msg = e.toString();
                            Log.e("错误", msg);
                            // Unlike solveDz, any failure other than 401 also gets a toast asking
                            // the user to check the network.
                            if (msg.contains("401")) {
                                AlertUtils.getsingleton().toastCenter("登录信息过期，请重新登录");
                                AppHelper.cleanLoginState();
                                AppHelper.jumpLogin(getActivity());
                            } else {
                                AlertUtils.getsingleton().toast("收藏失败，请检查网络");
                            }
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            try {
                                LogUtils.e("返回", response);
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    if (scImg.isSelected()) {
                                        AlertUtils.getsingleton().toast("取消收藏");
                                        scImg.setSelected(false);
                                    } else {
                                        AlertUtils.getsingleton().toast("收藏成功");
                                        scImg.setSelected(true);
                                    }
                                } else if (code == 610) {
                                    AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                    AppHelper.cleanLoginState();
                                    AppHelper.jumpLogin(getActivity());
                                } else {
                                    AlertUtils.getsingleton().toast("收藏失败");
                                }
                            } catch (Exception e) {
                                AlertUtils.getsingleton().toast("收藏失败");
                            }
                        }
                    });
        } else {
            goLogin();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 1, 2 and 3 each end with a Bitmap in head and its string form in phbase64: 1
        // reads the returned Uri, 2 reads head.jpg in external storage, and 3 takes the Bitmap
        // under the data extra.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        try {
                            head = EncryptData.getBitmapFormUri(getActivity(), uri);
                            phbase64 = EncryptData.bitmaptoString(head);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("结果", e.toString());
                        }
                    }
                }
                break;

            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // The picture is read from a fixed path, so whatever returned result 2 must
                    // have written the file there.
                    File picture = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
                    Uri uri = Uri.fromFile(picture);
                    if (uri != null) {
                        try {
                            head = EncryptData.getBitmapFormUri(getActivity(), uri);
                            phbase64 = EncryptData.bitmaptoString(head);
                            LogUtils.e("字符串", phbase64);
                            Toast toast = Toast.makeText(getActivity(), "正在上传中", Toast.LENGTH_LONG);
                            toast.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("结果", e.toString());
                        }
                    }
                }
                break;
            case 3:
                // A null data Intent is skipped; otherwise the Bitmap stored under the data key is
                // used when present.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    head = extras.getParcelable("data");
                    if (head != null) {
                        phbase64 = EncryptData.bitmaptoString(head);
                    }
                }
                break;
            default:
                break;
        }
        // The second switch runs after the superclass call and handles the result from the comment
        // detail screen.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 106 is the request code the adapter uses when it opens PopCommentActivity; the
            // returned record updates the matching row's likes and replies.
            case 106:
                if (resultCode == Activity.RESULT_OK) {
                    CommentsNew.ResultBean.RecordsBean extra = data.getParcelableExtra("EXTRA");
                    commentsAdapter.updateItem(extra);
                }
                break;
        }
    }

    /**
     * Opens the share popup for this video, or shows a toast when the item has no share URL.
     */
    private void showShare() {
        if(newsItem.getShareUrl() == null) {
            android.widget.Toast.makeText(getContext(), "此视频不可分享", android.widget.Toast.LENGTH_SHORT).show();
        } else {
            // The share helper is built on first use and reused afterwards.
            if (shareSDKUtils == null) {
                shareSDKUtils = new ShareSDKUtils(getActivity());
            }
            // The raw HashMap is handed to ShareSDKUtils under the keys share_url, share_title,
            // share_context and share_imageurl.
            HashMap params = new HashMap<>();
            params.put("share_url", newsItem.getShareUrl());
            params.put("share_title", newsItem.getTitle());
            params.put("share_context", newsItem.getOrigin());
            List<NewsItem.CoverImagesListBean> coverImagesList = newsItem.getCoverImagesList();
            List<NewsItem.ArticleAttachmentsListBean> articleAttachmentsList = newsItem.getArticleAttachmentsList();
            String url = null;
            // The share image is the first cover image, else the first attachment, else null.
            if (coverImagesList != null && !coverImagesList.isEmpty()) {
                url = coverImagesList.get(0).getUrl();
            } else {
                if (articleAttachmentsList != null && !articleAttachmentsList.isEmpty()) {
                    url = articleAttachmentsList.get(0).getUrl();
                }
            }
            params.put("share_imageurl", url);
            shareSDKUtils.setHashMap(params);
            shareSDKUtils.showPop();
        }


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false after closing the keyboard lets the touch go on to normal handling.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        return false;
    }

    /**
     * Adapter for the comment rows of listView: it keeps the records in list, binds each row
     * through a ViewHolder, and handles taps on the reply link, the praise button and the reply
     * area.
     */
    public class CommentsAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Filled by getComments through clear and addAll; neither method notifies the list, so the
         * caller must call notifyDataSetChanged.
         */
        List<CommentsNew.ResultBean.RecordsBean> list = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        String viewallcomments = getResources().getString(R.string.viewallcomments);
        ForegroundColorSpan text_normalspan = new ForegroundColorSpan(getResources().getColor(R.color.text_normal));
        /**
         * One builder and one set of spans serve all rows; getView clears and refills the builder
         * for each row it binds.
         */
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        /**
         * 13sp converted to pixels for the current display.
         */
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        /**
         * A single span serves every row; it finds its comment through the statustext tag on the
         * tapped TextView, which getView sets for each row.
         */
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommentsNew.ResultBean.RecordsBean tag = (CommentsNew.ResultBean.RecordsBean) widget.getTag(R.id.statustext);
                // Stores the comment as the reply target for comment(), empties the field and
                // shows in the hint who is being answered.
                editText.setTag(tag);
                editText.setText(null);
                editText.setHint("回复  " + tag.getNickName());
                KeyBoardUtils.showKeyBoard(editText);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the colour from the foreground span but drops the link underline.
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
            // Positions serve as ids; rows have no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row gets a ViewHolder stored as its tag, and a reused row
            // reads it back.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_comment_newsdetail, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CommentsNew.ResultBean.RecordsBean recordsBean = list.get(position);
            // The position is stored under a layout-id key so updateItem can find the on-screen
            // row for a record.
            holder.itemView.setTag(R.layout.item_comment_newsdetail, position);
            holder.nametext.setText(recordsBean.getNickName());
            holder.contenttext.setText(recordsBean.getComment());
            String format = formatUtils.timeStrToHumanity(recordsBean.getCreateTime());
            spannableStringBuilder.clear();
            // The text after the time is five characters long, and each span covers exactly that
            // part. Example: a time text of length 6 gives spans over 6 to 11, which is the end of
            // the text.
            spannableStringBuilder.append(format + " · 回复");
            spannableStringBuilder.setSpan(sizeSpan, format.length(), format.length() + 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(clickableSpan, format.length(), format.length() + 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // LinkMovementMethod lets the ClickableSpan receive taps.
            holder.timetext.setMovementMethod(LinkMovementMethod.getInstance());
            spannableStringBuilder.setSpan(text_normalspan, format.length(), format.length() + 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Tells the shared clickable span which comment the tapped row shows.
            holder.timetext.setTag(R.id.statustext, recordsBean);
            holder.timetext.setText(spannableStringBuilder);
            // An empty or null icon URL shows the default avatar in place of whatever the recycled
            // row held.
            if (!TextUtils.isEmpty(recordsBean.getIcon())) {
                Glide.with(getActivity()).load(recordsBean.getIcon()).into(holder.logoimg);
            } else {
                holder.logoimg.setImageResource(R.drawable.avatar_default);
            }
            // The keyed tag holds the position, while the unkeyed tag set in ViewHolder holds the
            // holder; a praise tap reads both.
            holder.praisecontainer.setTag(R.id.praisecontainer, position);
            holder.praiseimg.setSelected(recordsBean.isLikesFlag());
            holder.praisenumtext.setSelected(recordsBean.isLikesFlag());
            holder.praisenumtext.setText(formatUtils.numToHumaniy(recordsBean.getLikesNum()));
            holder.commentlayout.setTag(R.id.commentlayout, position);
            // Font sizes are reset only when the main text differs from the app's current normal
            // size, which covers new rows as well as a changed setting.
            if (!MyApp.myApp.textSizeStyle.equalTextNormal_16(holder.contenttext.getTextSize())) {
                holder.contenttext.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_16());
                holder.contenttext1.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_16());
                holder.contenttext2.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_16());
            }
            setChildComments(holder, recordsBean);
            return convertView;
        }

        /**
         * Shows up to two replies under a comment, with replyNum choosing the case: 0 hides the
         * reply area, 1 and 2 show that many, and 3 or more show two plus a view-all line.
         * Example: replyNum 5 shows the first two replies and the viewallcomments format filled
         * with 5. subComment must hold at least as many entries as are shown, or get throws.
         */
        private void setChildComments(ViewHolder holder, CommentsNew.ResultBean.RecordsBean recordsBean) {
            List<CommentsNew.ResultBean.RecordsBean.SubCommentBean> subComment = recordsBean.getSubComment();
            if (recordsBean.getReplyNum() == 0) {
                holder.commentlayout.setVisibility(View.GONE);
            } else if (recordsBean.getReplyNum() == 1) {
                holder.commentlayout.setVisibility(View.VISIBLE);
                holder.usercommentlayout1.setVisibility(View.VISIBLE);
                holder.usercommentlayout2.setVisibility(View.GONE);
                holder.moretext.setVisibility(View.GONE);
                CommentsNew.ResultBean.RecordsBean.SubCommentBean commentsBean1 = subComment.get(0);
                holder.nametext1.setText(commentsBean1.getNickname());
                holder.contenttext1.setText(commentsBean1.getComment());
            } else if (recordsBean.getReplyNum() == 2) {
                holder.commentlayout.setVisibility(View.VISIBLE);
                holder.usercommentlayout1.setVisibility(View.VISIBLE);
                holder.usercommentlayout2.setVisibility(View.VISIBLE);
                holder.moretext.setVisibility(View.GONE);
                CommentsNew.ResultBean.RecordsBean.SubCommentBean commentsBean1 = subComment.get(0);
                CommentsNew.ResultBean.RecordsBean.SubCommentBean commentsBean2 = subComment.get(1);
                holder.nametext1.setText(commentsBean1.getNickname());
                holder.contenttext1.setText(commentsBean1.getComment());
                holder.nametext2.setText(commentsBean2.getNickname());
                holder.contenttext2.setText(commentsBean2.getComment());
            } else {
                holder.commentlayout.setVisibility(View.VISIBLE);
                holder.usercommentlayout1.setVisibility(View.VISIBLE);
                holder.usercommentlayout2.setVisibility(View.VISIBLE);
                CommentsNew.ResultBean.RecordsBean.SubCommentBean commentsBean1 = subComment.get(0);
                CommentsNew.ResultBean.RecordsBean.SubCommentBean commentsBean2 = subComment.get(1);
                holder.nametext1.setText(commentsBean1.getNickname());
                holder.contenttext1.setText(commentsBean1.getComment());
                holder.nametext2.setText(commentsBean2.getNickname());
                holder.contenttext2.setText(commentsBean2.getComment());
                holder.moretext.setVisibility(View.VISIBLE);
                holder.moretext.setText(String.format(viewallcomments, recordsBean.getReplyNum()));
            }
        }

        public void clear() {
            list.clear();
        }

        public void addAll(List<CommentsNew.ResultBean.RecordsBean> items) {
            list.addAll(items);
        }

        /**
         * Holds a row's views and sets the adapter as the click listener of the row, the praise
         * button and the reply area.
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
            TextView nametext1;
            TextView nametext2;
            TextView contenttext1;
            TextView contenttext2;
            private View commentlayout;
            private View usercommentlayout1;
            private View usercommentlayout2;
            private final TextView moretext;

            public ViewHolder(View itemView) {
                this.itemView = itemView;
                this.itemView.setOnClickListener(CommentsAdapter.this);
                logoimg = (AvatarImageView) itemView.findViewById(R.id.user_logo);
                praisecontainer = itemView.findViewById(R.id.praisecontainer);
                praisecontainer.setOnClickListener(CommentsAdapter.this);
                // The holder becomes the praise button's unkeyed tag so a tap can reach the icon
                // and count of the same row.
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

        @Override
        public void onClick(View v) {
            // A tap on the reply area opens the full thread for that comment.
            if (v.getId() == R.id.commentlayout) {
                int position = (int) v.getTag(R.id.commentlayout);
                CommentsNew.ResultBean.RecordsBean recordsBean = list.get(position);
                // startActivityForResult here is the fragment's own, so the result comes back as
                // request 106 to this fragment's onActivityResult.
                startActivityForResult(new Intent(getActivity(), PopCommentActivity.class).putExtra("EXTRA_TYPE", 0).putExtra("EXTRA", recordsBean).putExtra("EXTRA_1", newsItem), 106);
                getActivity().overridePendingTransition(R.anim.slide_bottom_in, 0);
            } else if (v.getId() == R.id.praisecontainer) {
                int position = (int) v.getTag(R.id.praisecontainer);
                ViewHolder holder = (ViewHolder) v.getTag();
                // The row icon's selected state decides between withdrawing the like and liking,
                // the same rule as solveDz.
                boolean flag = holder.praiseimg.isSelected();
                CommentsNew.ResultBean.RecordsBean recordsBean = list.get(position);
                if (AppHelper.isLogined()) {
                    Map<String, String> params = new HashMap<>();
                    // Comment likes use the PL business id and object type, with the article id
                    // sent as parentId.
                    params.put("businessId", "DXXWAPP_PL");
                    params.put("objectId", recordsBean.getCommentId());
                    params.put("objectType", "PL");
                    params.put("objectInfo", recordsBean.getComment());
                    params.put("parentId", newsItem.getId());
                    params.put("operationType", "DZ");
                    params.put("userId", SharePreferenceU.getUserId());
                    String actionUrl;
                    if (flag) {
                        actionUrl = "https://hudong.broadcaster.example/TB/user/withdrawal ";
                    } else {
                        actionUrl = "https://hudong.broadcaster.example/TB/user/operation";
                    }
                    OkHttpUtils.post().url(actionUrl)
                            .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                            .params(params)
                            .build()
                            .execute(new StringCallback() {

                                @Override
                                public void onError(Call call, Exception e, int i) {
                                    String s = e.toString();
                                    Log.e("错误", s);
                                    if (s.contains("401")) {
                                        AlertUtils.getsingleton().toastCenter("登录信息过期，请重新登录");
                                        AppHelper.cleanLoginState();
                                        AppHelper.jumpLogin(getActivity());
                                    }
                                }

                                @Override
                                public void onResponse(String response, int i) {
                                    try {
                                        LogUtils.e("返回", actionUrl + response);
                                        JSONObject jsonObject = new JSONObject(response);
                                        int code = jsonObject.getInt("code");
                                        // On success the icon, the count text and the record
                                        // change together, so a later rebind shows the same state.
                                        // Example: a liked comment with 7 likes becomes not liked
                                        // with 6.
                                        if (code == 0) {
                                            holder.praiseimg.setSelected(!flag);
                                            holder.praisenumtext.setSelected(!flag);
                                            recordsBean.setLikesFlag(!flag);
                                            if (flag) {
                                                recordsBean.setLikesNum(recordsBean.getLikesNum() - 1);
                                                holder.praisenumtext.setText(formatUtils.numToHumaniy(recordsBean.getLikesNum()));
                                            } else {
                                                recordsBean.setLikesNum(recordsBean.getLikesNum() + 1);
                                                holder.praisenumtext.setText(formatUtils.numToHumaniy(recordsBean.getLikesNum()));
                                            }
                                        } else if (code == 610) {
                                            AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                            AppHelper.cleanLoginState();
                                            AppHelper.jumpLogin(getActivity());
                                        } else {
                                            AlertUtils.getsingleton().toast("操作失败");
                                        }
                                    } catch (Exception e) {
                                        AlertUtils.getsingleton().toast("数据有误");
                                    }
                                }
                            });
                } else {
                    AppHelper.jumpLogin(getActivity());
                }
            }
        }

        /**
         * Merges a record returned from PopCommentActivity into the list and redraws its row if
         * that row is on screen. The match uses list.indexOf, so it depends on RecordsBean's
         * equals recognising the same comment after the Parcelable round trip.
         */
        public void updateItem(CommentsNew.ResultBean.RecordsBean extra) {
            int indexOf = list.indexOf(extra);
            if (indexOf >= 0) {
                list.get(indexOf).setLikesNum(extra.getLikesNum());
                list.get(indexOf).setLikesFlag(extra.isLikesFlag());
                list.get(indexOf).setReplyNum(extra.getReplyNum());
                // Only attached children are scanned, each matched by the position tag from
                // getView; a child without that tag, such as the header, fails the null check and
                // is skipped.
                int childCount = listView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = listView.getChildAt(i);
                    Object o = childAt.getTag(R.layout.item_comment_newsdetail);
                    if (o != null && ((Integer) o).intValue() == indexOf) {
                        ViewHolder holder = (ViewHolder) childAt.getTag();
                        holder.praisenumtext.setText(formatUtils.numToHumaniy(extra.getLikesNum()));
                        holder.praiseimg.setSelected(extra.isLikesFlag());
                        // The reply area is redrawn from the returned record, so its replyNum and
                        // subComment decide what is shown.
                        setChildComments(holder, extra);
                    }
                }
            }
        }
    }
}
