/*
 * Shows the comment list for one article inside a chat-room page and lets the user post comments
 * and replies from a bottom input bar. The "type" argument picks the article source: 0 uses an
 * EventLiveBean and 1 uses a BroadBean, each delivered by a sticky EventBus event that also loads
 * page 1. Scrolling to the last row loads the next page, and pull-to-refresh reloads page 1. A
 * global layout listener estimates the keyboard height, moves the input bar into the activity root
 * just above the keyboard, and moves it back when the keyboard hides. The inner adapter draws each
 * row and handles reply taps, likes and a reply-detail screen whose result is written back into
 * the row; the comment being replied to travels as the EditText's tag.
 */
package com.lornelor.dxxw.m_walkmusic;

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
import android.support.v4.view.ViewPager;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.GlobalConfigChangeInterface;
import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.BiaoqingbaoViewpagerAdapter;
import com.lornelor.dxxw.m_news.PopCommentActivity;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.FormatUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.BroadBean;
import com.lornelor.dxxw.model.EventLiveBean;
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
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the send, emoticon, plus and "more" buttons, and its
 * own touch listener on the root view so that any touch hides the keyboard. The interface
 * callbacks only react to text-size changes.
 */
public class ChatRoomFrag extends Fragment implements View.OnClickListener,View.OnTouchListener,GlobalConfigChangeInterface {
    ViewGroup bottomcontainner;
    /**
     * Moves at runtime between bottomcontainner (keyboard hidden) and the activity's root
     * RelativeLayout (keyboard shown), so it always has exactly one parent.
     */
    View bottominputlayout;
    TextView sendtext;
    View sendtextLayout,bottomActionLayout;
    EditText editText;
    View expressionImg;
    private ImageView  moreImg;
    private TextView commentnumtext;
    private View sendLayout;
    /**
     * onGlobalLayout fires on many layout passes; this flag makes the show and hide branches each
     * run once per keyboard transition.
     */
    private boolean isKeyboardShowing;
    /**
     * Visible window height with the keyboard closed. It stays 0 until the first layout pass where
     * less than 100dp of the screen is hidden, and every later keyboard-height estimate is
     * measured against it.
     */
    private int maxAvailableHeight;
    private View view;
    FormatUtils formatUtils;
    ListView listView;
    CommentsAdapter commentsAdapter;
    private SwipeRefreshLayout swipeLayout;
    View commentBackView;
    Context context;
    /**
     * Set only by upView and used when type is 0; getComments returns early while it is null.
     */
    private EventLiveBean  eventLiveBean;
    private int type;//type =0直播，1是网播
    /**
     * Set only by updateSc and used when type is 1; getComments returns early while it is null.
     */
    private BroadBean broadBean;
    /**
     * Panel holding the emoticon pager. expressionImg opens it with the pager shown, and moreImg
     * opens it with the pager hidden.
     */
    private RelativeLayout relative_biaoqingbao;
    ViewPager viewPager;
    List<View> biaoqingbaolist;
    private ShareSDKUtils shareSDKUtils;
    /**
     * Kept in fields so onDestroy can detach the same listener object from the same view tree.
     */
    private ViewGroup layoutRoot;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across onCreateView calls. On reuse it is detached from its
        // old parent, because a view with a parent cannot be added again, and all setup below is
        // skipped. Listeners and the EventBus registration are therefore made once per fragment
        // instance.
        if(view!=null)
        {
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent!=null){
                parent.removeView(view);
            }
            return view;
        }
        // getArguments() must not be null here. A missing "type" key falls back to 0, the
        // EventLiveBean source.
        type = getArguments().getInt("type",0);
        // Inflated with no parent; the framework attaches the returned view to the container.
        view = inflater.inflate(R.layout.chatroom_layout,null);
        editText = (EditText) view.findViewById(R.id.edittext);
        sendLayout = view.findViewById(R.id.sendtextlayout);
        bottomcontainner = (ViewGroup) view.findViewById(R.id.bottomcontainner);
        bottominputlayout = view.findViewById(R.id.bottominputlayout);
        sendtext = (TextView) view.findViewById(R.id.sendtext);
        sendtext.setOnClickListener(this);
        bottomActionLayout = view.findViewById(R.id.bottom_actionlayout);


        // The host must be HomeActivity, and getActivityRoot() must return a RelativeLayout
        // because of the cast below. The window's top view (root) is what gets measured for the
        // visible frame.
        View rootView = ((HomeActivity) getActivity()).getActivityRoot();
        final ViewGroup root = (ViewGroup) rootView.getRootView();
        final RelativeLayout activityRoot = (RelativeLayout) rootView;
        // Params for the floating position. Bottom alignment plus a bottomMargin equal to the
        // keyboard height puts the bar right on top of the keyboard.
        final RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Params used when the bar goes back into the bottom container, which is assumed to be a
        // LinearLayout.
        final LinearLayout.LayoutParams linnerParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        final Animation alphain = AnimationUtils.loadAnimation(getActivity(),R.anim.alpha_in_opaque);
        // One Rect is reused on every layout pass instead of allocating a new one each time.
        final Rect r = new Rect();
        final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        layoutRoot = root;
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Once the fragment is detached or being removed, the listener unregisters itself,
                // so it no longer touches views the fragment has let go of.
                if(isDetached()||isRemoving())
                {
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }

                //1. 获取根视图在窗口的可视区域
                root.getWindowVisibleDisplayFrame(r);
                //2. 获取根视图的在窗口不可视区域高度（被其他View遮挡的区域高度）

                int visibleHeight = r.bottom-r.top;
                // Calibrates the keyboard-closed height once. With density 3 the threshold is
                // 300px: screen 1920 and visible 1800 differ by 120, so maxAvailableHeight becomes
                // 1800. If the first pass already has the keyboard open, calibration waits for a
                // later pass.
                if((maxAvailableHeight==0)&&(MyApp.myApp.SCREEN_HEIGHT-visibleHeight<MyApp.myApp.density*100))
                {
                    maxAvailableHeight = visibleHeight;
                }
                // While maxAvailableHeight is still 0 this is negative, so only the hide branch
                // can run. Example: 1800 calibrated and 1000 visible gives 800, which is above 300
                // and counts as keyboard shown.
                int heightDifference = maxAvailableHeight-visibleHeight;
                LogUtils.i("Jfkdsjalkfda","root.getbottom="+root.getBottom()+r.bottom+"--"+r.top);
                //3. 不可视区域高度大于100，说明键盘可能已被显示，这只能是个估值
                if(heightDifference> MyApp.myApp.density*100)
                {
                    // Only reacts when this EditText owns the input method or the focus, so a
                    // keyboard raised for some other field leaves the bar where it is.
                    if(inputMethodManager.isActive(editText)||editText.isFocused())//弹起键盘了
                    {
                        if(!isKeyboardShowing)//只显示一次
                        {
                            LogUtils.i("jfdksjaflkd",""+inputMethodManager.isActive(editText)+editText.isFocused());
                            isKeyboardShowing = true;

                            // Detaching from the bottom container first is required; adding a view
                            // that still has a parent throws IllegalStateException.
                            bottomcontainner.removeView(bottominputlayout);
                            //这些属性在改变时需要重置下，属性恢复必须是在放进去之前恢复（当然先属性改了再放进去view属性也会变）
                            relativeParams.bottomMargin = heightDifference;

                            // Guards against adding the bar twice if it is already a child of the
                            // activity root.
                            if(activityRoot.indexOfChild(bottominputlayout)<0)
                            {
                                activityRoot.addView(bottominputlayout,relativeParams);
                                bottominputlayout.startAnimation(alphain);
                            }
                            editText.requestFocus();
                            editText.setCursorVisible(true);
                            // Removes the pen drawable while typing. The send layout replaces the
                            // action buttons for as long as the keyboard is up.
                            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
                            sendLayout.setVisibility(View.VISIBLE);
                            bottomActionLayout.setVisibility(View.GONE);
                            // A non-null tag means reply mode, set by the adapter's "reply" span.
                            // The field is cleared and the hint names the author being replied to.
                            CommentsNew.ResultBean.RecordsBean recordsBean = (CommentsNew.ResultBean.RecordsBean) editText.getTag();
                            editText.setText(null);
                            if(recordsBean==null){
                                editText.setHint(getResources().getString(R.string.leavemessage));
                            }else{
                                editText.setHint("回复  "+recordsBean.getNickName());
                            }


                        }
                    }
                }else{
                    // Keyboard-hidden branch. It runs only after a show, so the first calibration
                    // passes do nothing here.
                    if(isKeyboardShowing)//键盘已隐藏
                    {
                        isKeyboardShowing =false;
                        activityRoot.removeView(bottominputlayout);

                        if(bottomcontainner.indexOfChild(bottominputlayout)<0)
                        {
                            // Reinserted at index 0 so the input bar comes before the other
                            // children of the bottom container.
                            bottomcontainner.addView(bottominputlayout,0,linnerParams);
                            bottominputlayout.startAnimation(alphain);
                        }
                        editText.setCursorVisible(false);
                        // The pen icon is chosen from the text as it is before the field is
                        // cleared a few lines below.
                        if(TextUtils.isEmpty(editText.getText())){
                            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.pen_comment_gray_45,0,0,0);
                        }else{
                            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);

                        }
                        sendLayout.setVisibility(View.GONE);
                        bottomActionLayout.setVisibility(View.VISIBLE);
                        // Clearing the tag ends reply mode, so the next post is a top-level
                        // comment unless a reply span is tapped again.
                        editText.setTag(null);
                        editText.setText(null);
                        editText.setHint("评论");
                    }
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);


        formatUtils = new FormatUtils();
        // Touching the fragment's root view calls onTouch, which hides the keyboard; that in turn
        // makes the layout listener dock the bar again.
        view.setOnTouchListener(this);
        // Registration delivers any sticky BroadBean or EventLiveBean already posted. The matching
        // subscriber stores it and loads page 1, so views used by getComments must exist by now,
        // and they do.
        EventBus.getDefault().register(this);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        commentBackView = view.findViewById(R.id.comment_backview);

        context = getContext();
        listView = (ListView) view.findViewById(R.id.listview);
        commentsAdapter = new CommentsAdapter();
        listView.setAdapter(commentsAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with the last row visible, the page number is advanced and
                // the next page requested. Example: page 1 fills rows 0–9, and stopping with row 9
                // visible asks for page 2. With an empty list both sides are -1, so it also fires.
                if(scrollState == SCROLL_STATE_IDLE){
                    if(listView.getLastVisiblePosition()==listView.getCount()-1){
                        curPage++;
                        getComments();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes the response handler clear the adapter before adding rows, so
                // refresh replaces the list.
                curPage =1;
                getComments();
            }
        });



        expressionImg = view.findViewById(R.id.expressionimg);
        moreImg = (ImageView) view.findViewById(R.id.moreimg);
        moreImg.setOnClickListener(this);
        commentnumtext = (TextView) view.findViewById(R.id.commentnumtext);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        relative_biaoqingbao = (RelativeLayout) view.findViewById(R.id.relative_biaoqingbao);
        biaoqingbaolist = new ArrayList<>();
        // Two emoticon pages: image_01–12 live on the first and image_13–24 on the second. Each
        // click goes to onClick, which inserts a bracketed text token at the cursor.
        final View v1bqb = View.inflate(container.getContext(), R.layout.biaoqingbao_layout, null);
        final View v2bqb = View.inflate(container.getContext(), R.layout.biaoqingbao_2_layout, null);
        biaoqingbaolist.add(v1bqb);
        biaoqingbaolist.add(v2bqb);
        viewPager.setAdapter(new BiaoqingbaoViewpagerAdapter(biaoqingbaolist));

        // The two "plus" buttons only show a toast saying images are not supported.
        view.findViewById(R.id.jia_image_01).setOnClickListener(this);
        view.findViewById(R.id.jia_image_02).setOnClickListener(this);
        v1bqb.findViewById(R.id.image_01).setOnClickListener(this);
        v1bqb.findViewById(R.id.image_02).setOnClickListener(this);
        v1bqb.findViewById(R.id.image_03).setOnClickListener(this);
        v1bqb.findViewById(R.id.image_04).setOnClickListener(this);
        v1bqb.findViewById(R.id.image_05).setOnClickListener(this);
        v1bqb.findViewById(R.id.image_06).setOnClickListener(this);
        v1bqb.findViewById(R.id.image_07).setOnClickListener(this);
        v1bqb.findViewById(R.id.image_08).setOnClickListener(this);
        v1bqb.findViewById(R.id.image_09).setOnClickListener(this);
        v1bqb.findViewById(R.id.image_10).setOnClickListener(this);
        v1bqb.findViewById(R.id.image_11).setOnClickListener(this);
        v1bqb.findViewById(R.id.image_12).setOnClickListener(this);
        v2bqb.findViewById(R.id.image_13).setOnClickListener(this);
        v2bqb.findViewById(R.id.image_14).setOnClickListener(this);
        v2bqb.findViewById(R.id.image_15).setOnClickListener(this);
        v2bqb.findViewById(R.id.image_16).setOnClickListener(this);
        v2bqb.findViewById(R.id.image_17).setOnClickListener(this);
        v2bqb.findViewById(R.id.image_18).setOnClickListener(this);
        v2bqb.findViewById(R.id.image_19).setOnClickListener(this);
        v2bqb.findViewById(R.id.image_20).setOnClickListener(this);
        v2bqb.findViewById(R.id.image_21).setOnClickListener(this);
        v2bqb.findViewById(R.id.image_22).setOnClickListener(this);
        v2bqb.findViewById(R.id.image_23).setOnClickListener(this);
        v2bqb.findViewById(R.id.image_24).setOnClickListener(this);

        expressionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel. When opening it, the keyboard is hidden first if
                // isSoftShowing detects it, and the pager is made visible so the emoticons show.
                if(relative_biaoqingbao.getVisibility()==View.VISIBLE)
                    relative_biaoqingbao.setVisibility(View.GONE);
                else{
                    if(isSoftShowing()) {
                        inputMethodManager.hideSoftInputFromWindow(
                                editText.getWindowToken(), 0);
                        //隐藏键盘
                        relative_biaoqingbao.setVisibility(View.VISIBLE);
                    }else {
                        relative_biaoqingbao.setVisibility(View.VISIBLE);
                    }
                    viewPager.setVisibility(View.VISIBLE);
                }
            }
        });

        // Tapping or focusing the field hides only the pager; the surrounding panel keeps its
        // visibility.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewPager.getVisibility()==View.VISIBLE)
                    viewPager.setVisibility(View.GONE);
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(viewPager.getVisibility()==View.VISIBLE)
                    viewPager.setVisibility(View.GONE);
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Editor action id 4 runs the same send path as the send button: post if logged
                // in, otherwise open login. Returning false leaves the editor's default handling
                // in place.
                if (actionId == 4) {
                    Log.e("---", "搜索操作执行");
                    if(AppHelper.isLogined()){
                        comment();
                    }else{
                        goLogin();
                    }
                }
                return false;
            }
        });



        return view;
    }



    /**
     * Asks the interaction service for the user's state on the current article. On code 0 it reads
     * the "sc" and "dz" booleans from "result"; errors and bad JSON are only logged. eventLiveBean
     * must be non-null.
     */
    private void getDumpInfo() {
        OkHttpUtils.get().url("http://interact.example/TB/user/checkLikeOrCollectEtc")
                .addParams("objectId",eventLiveBean.getArticle_id())
                .addParams("channelId","1164839474539139072")
                .addParams("objectType","SP")
                .addParams("userId",SharePreferenceU.getUserId())
                .addParams("businessId","DXXWAPP_SP")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("错误",e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    LogUtils.e("获取结果",response);
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if(code==0){
                        JSONObject jsonObject = object.getJSONObject("result");
                        boolean sc = jsonObject.getBoolean("sc");
                        boolean dz = jsonObject.getBoolean("dz");

                    }
                } catch (JSONException e) {
                    LogUtils.e("获取结果1",e.toString());
                }

            }
        });
    }

    /**
     * 1-based page index. The scroll listener, refresh, both subscribers and a successful post all
     * change it; getComments sends it and uses 1 to decide between replacing and appending.
     */
    int curPage = 1;

    /**
     * Builds a GET for one page of 10 comments of the current article. The source bean follows
     * type, and nothing is sent while that bean or its article id is null or empty.
     */
    private void getComments() {
        GetBuilder getBuider = OkHttpUtils.get();
        getBuider.url("https://gateway.example/news-comment/get-comment-with-article-super");
        if(type==0)
        {
            if(eventLiveBean==null||eventLiveBean.getArticle_id()==null||eventLiveBean.getArticle_id().equals(""))
                return;
            getBuider.addParams("articleId",eventLiveBean.getArticle_id());
        }else{
            if(broadBean==null||broadBean.getArticle_id()==null||broadBean.getArticle_id().equals(""))
                return;
            getBuider.addParams("articleId",broadBean.getArticle_id());
        }
        getBuider.addParams("userId",SharePreferenceU.getUserId());
        getBuider.addParams("pageNo",String.valueOf(curPage));
        getBuider.addParams("pageNo",String.valueOf(curPage));
        getBuider.addParams("pageSize", Integer.toString(10));
        getBuider.addParams("tenantId", "DXNews");
        getBuider.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both callbacks stop the refresh spinner so a failed pull-to-refresh does not
                // spin forever.
                if(swipeLayout.isRefreshing())
                {
                    swipeLayout.setRefreshing(false);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if(swipeLayout.isRefreshing())
                {
                    swipeLayout.setRefreshing(false);
                }
                try {
                    LogUtils.e("怎么样p",response);
                    CommentsNew cn = GSON.toObject(response, CommentsNew.class);
                    if(cn!=null&&cn.getResult()!=null){
                        // Badge rule: above 999 shows "999+", 1 to 999 shows the number, and 0 or
                        // less hides it. INVISIBLE keeps the badge's space in the layout.
                        int total = cn.getResult().getTotal();
                        if(total>999){
                            commentnumtext.setVisibility(View.VISIBLE);
                            commentnumtext.setText("999+");
                        }else if(total>0){
                            commentnumtext.setVisibility(View.VISIBLE);
                            commentnumtext.setText(Integer.toString(total));
                        }else{
                            commentnumtext.setVisibility(View.INVISIBLE);
                        }

                        List<CommentsNew.ResultBean.RecordsBean> records = cn.getResult().getRecords();
                        // Page 1 replaces the rows and later pages append. A null result leaves
                        // the list as it was, and parse exceptions are swallowed.
                        if(curPage==1)
                        {
                            commentsAdapter.clear();
                        }
                        commentsAdapter.addAll(records);
                        commentsAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {

                }

            }
        });
    }


    /**
     * Posts the trimmed text as a JSON comment with the bearer token. Empty text only shows a
     * toast. A RecordsBean in the EditText tag turns the post into a reply through its comment id.
     */
    private void comment(){
        String s = editText.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            AlertUtils.getsingleton().toast("请评论");
            return;
        } else {
            CommentParam info = new CommentParam();
            Object tag = editText.getTag();
            if(tag!=null){
                info.setParentCommentId(((CommentsNew.ResultBean.RecordsBean)tag).getCommentId());
            }
            // Live fields are used only when type is 0 and eventLiveBean is set; every other case
            // reads broadBean, which must then be non-null.
            if(type==0&&eventLiveBean!=null)
            {
                info.setArticleId(eventLiveBean.getArticle_id());
                info.setArticleTitle(eventLiveBean.getPLAY_TITLE());
                info.setChannelId("1164839474539139072");
            }else{
                info.setArticleId(broadBean.getArticle_id());
                info.setArticleTitle(MyApp.getMyApp().getThe_name());
                info.setChannelId("1164839556063825920");
            }
            info.setComment(s);
            info.setCommentUserId(SharePreferenceU.getUserId());
            info.setSource(3);
            info.setTenantId("DXNews");
            info.setNickName(SharePreferenceU.read("USER_NICKNAME", ""));
            info.setIcon(SharePreferenceU.read("USER_ICON", ""));

            String json = GSON.toJson(info);
            OkHttpUtils.postString().url("https://gateway.example/news-comment/save-comment")
                    .addHeader("Authorization","Bearer "+ SharePreferenceU.getAccess_token())
                    .mediaType(MediaType.parse("application/json"))
                    .content(json)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    String s = e.toString();
                    Log.e("错误", s);
                    // A transport error whose text contains "401" is treated as an expired login:
                    // the login state is cleared and the login screen opened.
                    if(s.contains("401"))
                    {
                        AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                        AppHelper.cleanLoginState();
                        AppHelper.jumpLogin(getActivity());
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtils.e("提交结果", response);
                    // Hiding the keyboard makes the layout listener run its hide branch, which
                    // also clears the reply tag, the text and the hint.
                    KeyBoardUtils.hideKeyBoard(editText);
                    try {
                        Result result = GSON.toObject(response, Result.class);
                        // Code 0 reloads page 1 so the new comment appears and empties the field.
                        // Code 610 is handled like an expired login, and any other code shows a
                        // failure toast.
                        if (result.getCode() == 0) {
                            Toast.makeText(getActivity(),getResources().getString(R.string.commitok), Toast.LENGTH_SHORT).show();
                            curPage= 1;
                            getComments();
                            editText.setText("");
                        } else {
                            if(result.getCode()==610)
                            {
                                AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                AppHelper.cleanLoginState();
                                AppHelper.jumpLogin(getActivity());
                            }else{
                                Toast.makeText(getActivity(), "提交失败",
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });
        }
    }


    /**
     * Undoes the two registrations made in the first onCreateView: the EventBus subscription and
     * the global layout listener on the window root.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(layoutRoot!=null&&globalLayoutListener!=null){
            layoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * Sticky subscriber for the broadcast source. It is ignored unless type is 1, and otherwise
     * stores the bean and reloads from page 1.
     */
    @Subscribe(sticky = true)
    public void updateSc(BroadBean broadBean){
        if(type ==1){
            this.broadBean = broadBean;
            curPage =1;
            getComments();

        }
    }

    /**
     * Sticky subscriber for the live source. It is ignored unless type is 0, and otherwise stores
     * the bean and reloads from page 1.
     */
    @Subscribe(sticky = true)
    public void upView(EventLiveBean bean) {
        if(type ==0)
        {
            this.eventLiveBean = bean;
            curPage =1;
            getComments();
        }
    }

    /**
     * Inserts the token at the cursor position instead of appending it, so emoticons can go
     * mid-text.
     */
    private void addChar(EditText et, String str) {
        int point = et.getSelectionStart();
        et.getText().insert(point, str);
    }

    /**
     * Treats the keyboard as shown when more than 100dp of the decor view lies below the visible
     * frame. Example: density 2, decor height 1280, frame bottom 700 gives 580, which is above
     * 200, so true.
     */
    private boolean isSoftShowing() {
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        return screenHeight - rect.bottom > 100*MyApp.myApp.density;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // Sending requires login; without it the login screen opens and the text stays in the
            // field.
            case R.id.sendtext://发送
                if(AppHelper.isLogined()){
                    comment();
                }else{
                    goLogin();
                }
                break;
            case R.id.image_01://表情1
                addChar(editText, "[顶]");
                break;
            case R.id.image_02:
                addChar(editText, "[撒花]");
                break;
            case R.id.image_03:
                addChar(editText, "[爱你]");
                break;
            case R.id.image_04:
                addChar(editText, "[天使]");
                break;
            case R.id.image_05:
                addChar(editText, "[踩]");
                break;
            case R.id.image_06:
                addChar(editText, "[呸]");
                break;
            case R.id.image_07:
                addChar(editText, "[哎]");
                break;
            case R.id.image_08:
                addChar(editText, "[呜呜呜]");
                break;
            case R.id.image_09:
                addChar(editText, "[一分也是爱]");
                break;
            case R.id.image_10:
                addChar(editText, "[谢谢金主]");
                break;
            case R.id.image_11:
                addChar(editText, "[红包砸我]");
                break;
            case R.id.image_12:
                addChar(editText, "[吃土]");
                break;
            case R.id.image_13://表情2
                addChar(editText, "[ps]");
                break;
            case R.id.image_14:
                addChar(editText, "[ij]");
                break;
            case R.id.image_15:
                addChar(editText, "[记仇]");
                break;
            case R.id.image_16:
                addChar(editText, "[666]");
                break;
            case R.id.image_17:
                addChar(editText, "[对不起]");
                break;
            case R.id.image_18:
                addChar(editText, "[吨吨吨]");
                break;
            case R.id.image_19:
                addChar(editText, "[你来]");
                break;
            case R.id.image_20:
                addChar(editText, "[身体被掏空]");
                break;
            case R.id.image_21:
                addChar(editText, "[摔]");
                break;
            case R.id.image_22:
                addChar(editText, "[迁就我]");
                break;
            case R.id.image_23:
                addChar(editText, "[该吃药了]");
                break;
            case R.id.image_24:
                addChar(editText, "[重组你语言]");
                break;
            case R.id.jia_image_01://加1
                Toast.makeText(getActivity(),"暂不支持图片",Toast.LENGTH_SHORT).show();
                break;
            case R.id.jia_image_02://加2
                Toast.makeText(getActivity(),"暂不支持图片",Toast.LENGTH_SHORT).show();
                break;
            // Opens the panel with the pager hidden, hiding the keyboard first if needed, or
            // closes the panel when it is already open. expressionImg opens the same panel with
            // the pager visible.
            case R.id.moreimg:
                if(relative_biaoqingbao.getVisibility()==View.GONE)
                {
                    if(isSoftShowing()) {
                        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(
                                editText.getWindowToken(), 0);
                        //隐藏键盘
                        relative_biaoqingbao.setVisibility(View.VISIBLE);
                    }else {
                        relative_biaoqingbao.setVisibility(View.VISIBLE);
                    }
                    viewPager.setVisibility(View.GONE);
                }else{
                    relative_biaoqingbao.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void goLogin() {
        AppHelper.jumpLogin(getActivity());
    }

    /**
     * Image and its string form produced by the picker results below.
     */
    private Bitmap head;
    private String phbase64;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 106 comes from the adapter's reply-detail screen. Its "EXTRA" record carries
        // updated likes and reply counts, which are merged into the matching row. The code also
        // falls through to the switch, which has no case 106.
        if(requestCode ==106&&resultCode==Activity.RESULT_OK)
        {
            CommentsNew.ResultBean.RecordsBean bean = data.getParcelableExtra("EXTRA");
            commentsAdapter.updateItem(bean);
        }
        switch (requestCode) {
            // 如果是直接从相册获取
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    // uri路径不为空，保存头像图片信息.
                    if (uri != null) {
                        try {
                            //formUri返回一个bitmap
                            head = EncryptData.getBitmapFormUri(getActivity(), uri);
                            phbase64 = EncryptData.bitmaptoString(head);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("结果",e.toString());
                        }
                    }
                }
                break;
            // 如果是调用相机拍照时
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // 拍照图片缓存在sdcard中
                    Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/head.jpg"));
                    // uri路径不为空，保存头像图片信息.
                    if (uri != null) {
                        try {
                            head = EncryptData.getBitmapFormUri(getActivity(), uri);
                            phbase64 = EncryptData.bitmaptoString(head);
                            LogUtils.e("字符串",phbase64);
                            Toast.makeText(getActivity(),"正在上传中",Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("结果",e.toString());
                        }

                    }
                }
                break;

            case 3:
                // Case 3 takes a bitmap from the "data" extra and converts it only when present.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    head = bundle.getParcelable("data");

                    //base64编码尝试
                    if(head!=null)
                        phbase64 = EncryptData.bitmaptoString(head);
                }
                break;
        }
    }

    /**
     * Hides the keyboard for any touch on the fragment root. Returning false does not consume the
     * event, so scrolling and clicks still work.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
        return false;
    }

    @Override
    public void onNetReconnect() {
    }

    @Override
    public void onLocation(String cityCode) {

    }

    /**
     * Redrawing makes getView compare each row's text size with the global style and apply the new
     * size.
     */
    @Override
    public void onTextSizeChanged() {
        if (commentsAdapter != null)
            commentsAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the comment rows and is the click listener for each row's reply area and like button.
     * clear and addAll do not notify the list view, so callers must call notifyDataSetChanged, as
     * getComments does.
     */
    public class CommentsAdapter extends BaseAdapter implements View.OnClickListener {
        List<CommentsNew.ResultBean.RecordsBean>  list;
        LayoutInflater inflater;
        public CommentsAdapter() {
            this.list = new ArrayList<>();
            // Uses the fragment's inflater; the adapter is built in onCreateView, after the
            // fragment is attached.
            inflater = getLayoutInflater();
        }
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
        /**
         * Format string for the "view all" label; it receives the reply count in setChildComments.
         */
        String viewallcomments =getResources().getString(R.string.viewallcomments);
        /**
         * One builder and one set of span objects are shared by all rows. getView clears the
         * builder and re-applies the spans to the " · 回复" suffix each time.
         */
        SpannableStringBuilder spannableStringBuilder =new SpannableStringBuilder();
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,13,getResources().getDisplayMetrics()));
        ForegroundColorSpan text_normalspan = new ForegroundColorSpan(getResources().getColor(R.color.text_normal));
        /**
         * Tapping "reply" reads the row's record from the tag stored under R.id.statustext and
         * puts it in the EditText tag to start reply mode. It then opens the keyboard, which lets
         * the layout listener float the bar and set the reply hint.
         */
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommentsNew.ResultBean.RecordsBean bean = (CommentsNew.ResultBean.RecordsBean) widget.getTag(R.id.statustext);
                editText.setTag(bean);
                editText.setText(null);
                editText.setHint("回复  "+ (TextUtils.isEmpty(bean.getNickName()) ?"":bean.getNickName()));
                KeyBoardUtils.showKeyBoard(editText);
            }
            @Override
                public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_comment_newsdetail, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CommentsNew.ResultBean.RecordsBean comments = list.get(position);
            // The row position is stored under the layout id as key; updateItem uses it to find
            // the on-screen view for a list index.
            viewHolder.itemView.setTag(R.layout.item_comment_newsdetail, position);
            viewHolder.nametext.setText(comments.getNickName());
            viewHolder.contenttext.setText(comments.getComment());
            String timetext = formatUtils.timeStrToHumanity(comments.getCreateTime());

            spannableStringBuilder.clear();
            spannableStringBuilder.append( timetext+" · 回复");
            // The suffix " · 回复" is 5 characters, so each span covers exactly it. Example: a
            // 6-character time string gets spans from index 6 to 11.
            spannableStringBuilder.setSpan(sizeSpan,timetext.length(),timetext.length()+5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(clickableSpan,timetext.length(),timetext.length()+5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // Without LinkMovementMethod the ClickableSpan would never get tap events.
            viewHolder.timetext.setMovementMethod(LinkMovementMethod.getInstance());
            spannableStringBuilder.setSpan(text_normalspan,timetext.length(),timetext.length()+5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            viewHolder.timetext.setTag(R.id.statustext,comments);
            viewHolder.timetext.setText(spannableStringBuilder);
            if (!TextUtils.isEmpty(comments.getIcon()))
                Glide.with(getActivity()).load(comments.getIcon()).into(viewHolder.logoimg);
            else
                viewHolder.logoimg.setImageResource(R.drawable.avatar_default);

            // The praise container keeps the ViewHolder as its plain tag and the position under
            // its own id, and onClick reads both.
            viewHolder.praisecontainer.setTag(R.id.praisecontainer, position);
            viewHolder.praiseimg.setSelected(comments.isLikesFlag());
            viewHolder.praisenumtext.setSelected(comments.isLikesFlag());
            viewHolder.praisenumtext.setText(formatUtils.numToHumaniy(comments.getLikesNum()));
            viewHolder.commentlayout.setTag(R.id.commentlayout,position);

            //同步textsize
            if (!MyApp.myApp.textSizeStyle.equalTextNormal_16(viewHolder.contenttext.getTextSize())) {
                viewHolder.contenttext.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_16());
                viewHolder.contenttext1.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_16());
                viewHolder.contenttext2.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_16());
            }
            setChildComments(viewHolder, comments);

            return convertView;
        }

        /**
         * Shows at most two replies, chosen by getReplyNum rather than the list size: 0 hides the
         * area, 1 shows the first, 2 shows both, and more also shows the "view all" label.
         * getSubComment must hold at least min(replyNum, 2) entries.
         */
        private void setChildComments(ViewHolder viewHolder, CommentsNew.ResultBean.RecordsBean comments) {
            List<CommentsNew.ResultBean.RecordsBean.SubCommentBean> comments1 = comments.getSubComment();
            if(comments.getReplyNum()==0)
            {//没有评论
                viewHolder.commentlayout.setVisibility(View.GONE);
            }else{
                if(comments.getReplyNum()==1)
                {//有评论 有1条评论
                    viewHolder.commentlayout.setVisibility(View.VISIBLE);
                    viewHolder.usercommentlayout1.setVisibility(View.VISIBLE);
                    viewHolder.usercommentlayout2.setVisibility(View.GONE);
                    viewHolder.moretext.setVisibility(View.GONE);

                    CommentsNew.ResultBean.RecordsBean.SubCommentBean commentsBean1 = comments1.get(0);
                    viewHolder.nametext1.setText(commentsBean1.getNickname());
                    viewHolder.contenttext1.setText(commentsBean1.getComment());

                }else if(comments.getReplyNum()==2){//有评论 有2条评论
                    viewHolder.commentlayout.setVisibility(View.VISIBLE);
                    viewHolder.usercommentlayout1.setVisibility(View.VISIBLE);
                    viewHolder.usercommentlayout2.setVisibility(View.VISIBLE);
                    viewHolder.moretext.setVisibility(View.GONE);
                    CommentsNew.ResultBean.RecordsBean.SubCommentBean commentsBean1 = comments1.get(0);
                    CommentsNew.ResultBean.RecordsBean.SubCommentBean commentsBean2 = comments1.get(1);
                    viewHolder.nametext1.setText(commentsBean1.getNickname());
                    viewHolder.contenttext1.setText(commentsBean1.getComment());
                    viewHolder.nametext2.setText(commentsBean2.getNickname());
                    viewHolder.contenttext2.setText(commentsBean2.getComment());
                }else{//有评论 有超过两条评论
                    viewHolder.commentlayout.setVisibility(View.VISIBLE);
                    viewHolder.usercommentlayout1.setVisibility(View.VISIBLE);
                    viewHolder.usercommentlayout2.setVisibility(View.VISIBLE);
                    CommentsNew.ResultBean.RecordsBean.SubCommentBean commentsBean1 = comments1.get(0);
                    CommentsNew.ResultBean.RecordsBean.SubCommentBean commentsBean2 = comments1.get(1);
                    viewHolder.nametext1.setText(commentsBean1.getNickname());
                    viewHolder.contenttext1.setText(commentsBean1.getComment());
                    viewHolder.nametext2.setText(commentsBean2.getNickname());
                    viewHolder.contenttext2.setText(commentsBean2.getComment());

                    viewHolder.moretext.setVisibility(View.VISIBLE);
                    viewHolder.moretext.setText(String.format(viewallcomments,comments.getReplyNum()));
                }
            }
        }

        /**
         * Appends without notifying; a null list makes addAll throw.
         */
        public void addAll(List<CommentsNew.ResultBean.RecordsBean> records2) {
            list.addAll(records2);
        }

        public void clear() {
            list.clear();
        }

        /**
         * Routes clicks by view id. Item-view clicks reach this method but match neither branch.
         */
        @Override
        public void onClick(View v) {
            // Opens the reply-detail screen for the tapped row, with a NewsItem built from the
            // current source and the tab bar's on-screen top y. Request code 106 returns the
            // updated record to onActivityResult.
            if(v.getId()==R.id.commentlayout){
                int position = (int) v.getTag(R.id.commentlayout);
                CommentsNew.ResultBean.RecordsBean recordsBean = list.get(position);
                NewsItem newsItem = new NewsItem();
                if (type==0&&eventLiveBean!=null)
                {
                    newsItem.setId(eventLiveBean.getArticle_id());
                    newsItem.setTitle(eventLiveBean.getPLAY_TITLE());
                    newsItem.setChannelId("1164839474539139072");
                }else{
                    newsItem.setId(broadBean.getArticle_id());
                    newsItem.setTitle( MyApp.getMyApp().getThe_name());
                    newsItem.setChannelId("1164839556063825920");
                }
                //获取控件距离顶部的距离
                int[] location = {0, 0};
                View tabview = ChatRoomFrag.this.getParentFragment().getView().findViewById(R.id.tablayout);
                if(tabview!=null){
                    tabview.getLocationOnScreen(location);
                }
                startActivityForResult(new Intent(getActivity(), PopCommentActivity.class)
                                .putExtra("EXTRA_TYPE", 0)
                                .putExtra("EXTRA", recordsBean)
                                .putExtra("EXTRA_1", newsItem)
                                .putExtra("EXTRA_2", location[1])
                        , 106
                );
                getActivity().overridePendingTransition(R.anim.slide_bottom_in, 0);
            }else if(v.getId()==R.id.praisecontainer){
                int position = (int) v.getTag(R.id.praisecontainer);
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                final ViewHolder holder =  viewHolder;
                // The like icon's selected state decides between the withdraw URL and the
                // operation URL. On code 0 the flag flips and the count moves by one: 12 likes not
                // yet praised becomes 13, and undoing gives 12 again.
                final boolean hasPraised = holder.praiseimg.isSelected();
                final CommentsNew.ResultBean.RecordsBean recordsBean = list.get(position);
                boolean loginState = AppHelper.isLogined();
                if (loginState) {
                    HashMap<String,String> params = new HashMap<>();
                    params.put("businessId",    "DXXWAPP_PL");
                    params.put("objectId",      recordsBean.getCommentId());
                    params.put("objectType",    "PL");
                    params.put("objectInfo",    recordsBean.getComment());
                    if (type==0&&eventLiveBean!=null){
                        params.put("parentId",        eventLiveBean.getArticle_id());
                    }else{
                        params.put("parentId",        broadBean.getArticle_id());
                    }
                    params.put("operationType", "DZ");
                    params.put("userId",        SharePreferenceU.getUserId());
                    final String actionUrl = hasPraised?
                            "http://interact.example/TB/user/withdrawal " :
                            "http://interact.example/TB/user/operation";

                    PostFormBuilder builder = OkHttpUtils.post().url(actionUrl);
                    builder.params(params).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogUtils.e("错误",e.toString());
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                LogUtils.e("返回", actionUrl+response);

                                JSONObject info = new JSONObject(response);
                                int code = info.getInt("code");
                                if (code == 0) {
                                    holder.praiseimg.setSelected(!hasPraised);
                                    holder.praisenumtext.setSelected(!hasPraised);
                                    recordsBean.setLikesFlag(!hasPraised);
                                    if (hasPraised) {
                                        recordsBean.setLikesNum(recordsBean.getLikesNum()-1);
                                        holder.praisenumtext.setText(formatUtils.numToHumaniy(recordsBean.getLikesNum()));
                                    } else {
                                        recordsBean.setLikesNum(recordsBean.getLikesNum()+1);
                                        holder.praisenumtext.setText(formatUtils.numToHumaniy(recordsBean.getLikesNum()));
                                    }

                                } else {
                                    AlertUtils.getsingleton().toast("操作失败");
                                }
                            } catch (Exception e) {
                                AlertUtils.getsingleton().toast("数据有误");
                            }
                        }
                    });
                }else{
                    goLogin();
                }
            }

        }


        /**
         * Copies likes, like flag and reply count from the returned record into the matching list
         * entry, found with list.indexOf and so by RecordsBean equality. Only visible rows whose
         * position tag equals that index are redrawn, and nothing is done when no entry matches.
         */
        public void updateItem(CommentsNew.ResultBean.RecordsBean remoteBean) {
            int indexOf = list.indexOf(remoteBean);
            if(indexOf>=0){
                list.get(indexOf).setLikesNum(remoteBean.getLikesNum());
                list.get(indexOf).setLikesFlag(remoteBean.isLikesFlag());
                list.get(indexOf).setReplyNum(remoteBean.getReplyNum());
                int childCount = listView.getChildCount();
                for(int i=0;i<childCount;i++){
                    View childAt = listView.getChildAt(i);
                    Object tag = childAt.getTag(R.layout.item_comment_newsdetail);
                    // Children without a position tag are skipped before the int cast.
                    if(tag==null){
                        continue;
                    }
                    if(((int)tag == indexOf)){
                        ViewHolder  viewHolder = (ViewHolder) childAt.getTag();
                        viewHolder.praisenumtext.setText(formatUtils.numToHumaniy(remoteBean.getLikesNum()));
                        viewHolder.praiseimg.setSelected(remoteBean.isLikesFlag());
                        setChildComments(viewHolder,remoteBean);
                    }
                }
            }

        }

        /**
         * Caches one row's views. The item view, reply area and praise container all send clicks
         * to the adapter, and the praise container also carries this holder as its tag.
         */
        class ViewHolder {//item_comment_newsdetail
            TextView nametext,contenttext,praisenumtext,timetext;
            TextView nametext1,nametext2,contenttext1,contenttext2;
            AvatarImageView logoimg;
            View praisecontainer;
            ImageView praiseimg;
            private final TextView moretext;
            private View commentlayout, usercommentlayout1, usercommentlayout2;
            View itemView;

            public ViewHolder(View convertView) {
                this.itemView = convertView;
                this.itemView.setOnClickListener(CommentsAdapter.this);
                logoimg = (AvatarImageView) convertView.findViewById(R.id.user_logo);
                praisecontainer = convertView.findViewById(R.id.praisecontainer);
                praisecontainer.setOnClickListener(CommentsAdapter.this);
                praisecontainer.setTag(this);
                praiseimg = (ImageView) convertView.findViewById(R.id.praiseimg);
                praisenumtext = (TextView) convertView.findViewById(R.id.praisetext);
                nametext = (TextView) convertView.findViewById(R.id.nametext);
                contenttext = (TextView) convertView.findViewById(R.id.contenttext);
                timetext = (TextView) convertView.findViewById(R.id.statustext);

                nametext1 = (TextView) convertView.findViewById(R.id.nametext1);
                nametext2 = (TextView) convertView.findViewById(R.id.nametext2);
                contenttext1 = (TextView) convertView.findViewById(R.id.contenttext1);
                contenttext2 = (TextView) convertView.findViewById(R.id.contenttext2);

                commentlayout = convertView.findViewById(R.id.commentlayout);
                commentlayout.setOnClickListener(CommentsAdapter.this);
                usercommentlayout1 = convertView.findViewById(R.id.usercommentlayout1);
                usercommentlayout2 = convertView.findViewById(R.id.usercommentlayout2);
                moretext = (TextView) convertView.findViewById(R.id.moretext);
            }
        }
    }
}
