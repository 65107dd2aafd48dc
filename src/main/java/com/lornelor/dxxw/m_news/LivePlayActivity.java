/*
 * Runs a live-broadcast page: a MyVideoView player on top and a ViewPager below holding a
 * LivePlayHostShowFrag and a VideoPlayInteractionFrag, both given the same newsItem. onCreate
 * wires the views and installs a global-layout listener that watches the visible window height.
 * When the soft keyboard rises, the listener lifts the interaction fragment's input bar into this
 * activity's root so it sits above the keyboard, and it puts the bar back when the keyboard hides.
 * onResume reads the item's extra fields: a future start time shows an announcement cover,
 * otherwise the stream address goes to the player and playback starts.
 */
package com.lornelor.dxxw.m_news;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.FormatUtils;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.personview.ShareSDKUtils;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.widgets.LiveRoomSwitchTablayout;
import com.lornelor.dxxw.widgets.MyVideoView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LivePlayActivity extends FloatingPlayerControlActivity implements View.OnClickListener {
    private ViewPager viewpager;
    private LiveRoomSwitchTablayout tablayout;
    private MyVideoView videoView;
    private ShareSDKUtils shareSDKUtils;
    HashMap<String, String> shareInfoMap;
    public View announcecover;
    TextView covertitletext;
    TextView coverstamptext;
    FormatUtils formatUtils;

    /**
     * Both fields are reassigned in ViewpagerAdapter.instantiateItem, so after a restore they
     * point at the fragments the FragmentManager actually shows, which the keyboard listener
     * relies on.
     */
    LivePlayHostShowFrag livePlayHostShowFrag;
    VideoPlayInteractionFrag videoPlayInteractionFrag;

    /**
     * Visible window height with the keyboard closed. It stays 0 until the first layout pass whose
     * visible height is within 100 × MyApp.myApp.density of MyApp.myApp.SCREEN_HEIGHT, and while
     * it is 0 the keyboard is never detected because keyboardMargin comes out negative.
     */
    private int maxAvailableHeight;
    /**
     * Last detected keyboard state, so the input bar is moved once per show or hide transition
     * rather than on every layout pass.
     */
    private boolean isKeyboardShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        formatUtils = new FormatUtils();
        setTranslucentStatus(true);
        setContentView(R.layout.activity_live_play);
        findViewById(R.id.statusbar).getLayoutParams().height = EncryptData.getStateBar(this);

        // Played on the input bar only when it is newly added to root.
        Animation alphaAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_in_opaque);

        // root receives the lifted input bar, and tempLayout is the window's root view, whose
        // layout passes and visible frame are observed.
        final RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
        final FrameLayout tempLayout = (FrameLayout)root.getRootView();
        // Prebuilt params: full-width and bottom-aligned in root while the keyboard is up, and
        // MATCH_PARENT × WRAP_CONTENT (-1, -2) for returning the bar to bottomcontainner.
        final RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        final LinearLayout.LayoutParams linnerParams = new LinearLayout.LayoutParams(-1, -2);
        // Reused on every layout pass to receive the visible display frame.
        final Rect r = new Rect();
        tempLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {

                        // Full-screen layout passes are ignored, so they neither record
                        // maxAvailableHeight nor move the input bar.
                        if(videoView.isFullScreen){
                            return;
                        }
                        // Once the activity is finishing, the listener unregisters itself and
                        // stops touching the fragment's views.
                        if (LivePlayActivity.this.isFinishing()) {
                            tempLayout.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                            return;
                        }

                        tempLayout.getWindowVisibleDisplayFrame(r);
                        // Despite its name this is the visible height. With
                        // SOFT_INPUT_ADJUST_RESIZE it shrinks when the keyboard opens.
                        int heightDifference = r.bottom - r.top;

                        // 首次计算时，在键盘未弹起的情况下记录最大可用高度
                        if (maxAvailableHeight == 0
                                && MyApp.myApp.SCREEN_HEIGHT - heightDifference < MyApp.myApp.density*100) {
                            maxAvailableHeight = heightDifference;
                        }
                        // 检测软键盘是否弹起
                        int keyboardMargin = maxAvailableHeight - heightDifference;
                        // Example with density 3 and maxAvailableHeight 1800: a visible height of
                        // 1000 gives a margin of 800, which is above 300, so the keyboard counts
                        // as showing. A visible height of 1700 gives 100, which counts as hidden.
                        final boolean shouldChangeMargin = keyboardMargin > MyApp.myApp.density * 100;

                        if (shouldChangeMargin) {
                            if (!isKeyboardShowing) {
                                isKeyboardShowing = true;

                                // The bar leaves the fragment's container and joins root at the
                                // bottom, raised by keyboardMargin so it sits just above the
                                // keyboard.
                                videoPlayInteractionFrag.bottomcontainner.removeView(videoPlayInteractionFrag.bottominputlayout);
                                relativeParams.bottomMargin = keyboardMargin;
                                // Guarded so a bar already in root is not added a second time.
                                if(root.indexOfChild(videoPlayInteractionFrag.bottominputlayout)<0) {
                                    videoPlayInteractionFrag.bottominputlayout.startAnimation(alphaAnim);
                                    root.addView(videoPlayInteractionFrag.bottominputlayout, relativeParams);
                                }
                                // Switches to typing mode: focus and cursor on, hint icon cleared,
                                // send row shown and action row hidden.
                                videoPlayInteractionFrag.editText.requestFocus();
                                videoPlayInteractionFrag.editText.setCursorVisible(true);
                                videoPlayInteractionFrag.editText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                                videoPlayInteractionFrag.sendtextLayout.setVisibility(View.VISIBLE);
                                videoPlayInteractionFrag.bottomActionLayout.setVisibility(View.GONE);
                            }

                        } else {
                            if (isKeyboardShowing) {
                                isKeyboardShowing = false;

                                // Reverse move: the bar goes back to index 0 of bottomcontainner,
                                // ahead of that container's other children.
                                root.removeView(videoPlayInteractionFrag.bottominputlayout);
                                if(videoPlayInteractionFrag.bottomcontainner.indexOfChild(videoPlayInteractionFrag.bottominputlayout)<0) {
                                    videoPlayInteractionFrag.bottomcontainner.addView(videoPlayInteractionFrag.bottominputlayout, 0, linnerParams);
                                }


                                videoPlayInteractionFrag.editText.setCursorVisible(false);
                                // The pen icon returns only when the box is empty, so unsent typed
                                // text is shown without it.
                                if(TextUtils.isEmpty(videoPlayInteractionFrag.editText.getText())){
                                    videoPlayInteractionFrag.editText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.pen_comment_gray_45, 0, 0, 0);
                                }else{
                                    videoPlayInteractionFrag.editText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                                }
                                videoPlayInteractionFrag.sendtextLayout.setVisibility(View.GONE);
                                videoPlayInteractionFrag.bottomActionLayout.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                });

        // ADJUST_RESIZE makes the visible frame shrink with the keyboard, which is the change the
        // listener above measures.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);



        videoView = (MyVideoView) findViewById(R.id.customvideoview);
        videoView.setVideocompletetint("该直播已结束");
        videoView.titletext.setVisibility(View.VISIBLE);
        videoView.viewtext.setVisibility(View.VISIBLE);
        videoView.shareimg.setVisibility(View.VISIBLE);
        // newsItem is read directly here, so it must already be non-null when onCreate runs.
        videoView.titletext.setText(newsItem.getTitle());
        videoView.viewtext.setText(formatUtils.numToHumaniy(newsItem.getClickNum()));
        videoView.shareimg.setOnClickListener(this);
        // Filled with the current item's share fields on each share tap in onClick.
        shareInfoMap = new HashMap<>();

        announcecover = findViewById(R.id.announcecover);
        covertitletext = (TextView) announcecover.findViewById(R.id.titletext);
        coverstamptext = (TextView) announcecover.findViewById(R.id.stamptext);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        List<Fragment> list = new ArrayList<>();
        livePlayHostShowFrag = new LivePlayHostShowFrag();
        videoPlayInteractionFrag = new VideoPlayInteractionFrag();
        Bundle bundle;
        // One Bundle is shared by both fragments, with EXTRA_TYPE 0 and newsItem under EXTRA.
        // LivePlayHostShowFrag reads EXTRA in onCreateView.
        bundle=new Bundle();
        bundle.putInt("EXTRA_TYPE", 0);
        bundle.putParcelable("EXTRA", newsItem);
        videoPlayInteractionFrag.setArguments(bundle);
        livePlayHostShowFrag.setArguments(bundle);
        // Order matters: position 0 must be LivePlayHostShowFrag and position 1
        // VideoPlayInteractionFrag, matching the casts in instantiateItem and the titles in
        // getPageTitle.
        list.add(livePlayHostShowFrag);
        list.add(videoPlayInteractionFrag);
        viewpager.setAdapter(new ViewpagerAdapter(getSupportFragmentManager(), list));
        tablayout = (LiveRoomSwitchTablayout) findViewById(R.id.tablayout);
        tablayout.setupWithViewPager(viewpager);
    }


    @Override
    protected void onResume() {
        super.onResume();

        ArrayList<NewsItem.ExtFieldsListBean> extFieldsListBeanArrayList = newsItem.getExtFieldsList();
        if(extFieldsListBeanArrayList!=null){
            for(NewsItem.ExtFieldsListBean extFieldsListBean : extFieldsListBeanArrayList){
                // Only the start-time field decides the cover. A parseable time still in the
                // future shows the cover with the formatted time and title, and a past or
                // unparseable time hides it. With no such field, the cover keeps its current
                // visibility.
                if("开始时间".equals(extFieldsListBean.getLabel())){
                    Date date = formatUtils.parseTimeStr(extFieldsListBean.getFieldValue());
                    if(date!=null) {
                        if(date.getTime()>System.currentTimeMillis()) {
                            announcecover.setVisibility(View.VISIBLE);
                            coverstamptext.setText("直播时间："+formatUtils.formatMonth_Minutes(date));
                            covertitletext.setText(newsItem.getTitle());
                        }else{
                            announcecover.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        announcecover.setVisibility(View.INVISIBLE);
                    }
                }
            }

        }

        // Playback starts only when the cover is not visible. The first field with the
        // stream-address label supplies the source, and the loop stops there.
        if(announcecover.getVisibility()!=View.VISIBLE){
            if (extFieldsListBeanArrayList != null) {
                for (NewsItem.ExtFieldsListBean extFieldsListBean : extFieldsListBeanArrayList) {
                    if ("直播流地址".equals(extFieldsListBean.getLabel())) {
                        originPath = extFieldsListBean.getFieldValue();
                        videoView.setOriginPath(originPath);
                        // If onGoingVideoInfo is set, playback starts from its getCurPosition();
                        // otherwise it starts from the beginning.
                        if (onGoingVideoInfo != null) {
                            videoView.start(onGoingVideoInfo.getCurPosition());
                        } else {
                            videoView.start();
                        }
                        break;
                    }
                }


            }
        }else{
            // While the live is only announced, the player shows the item's default cover image
            // instead of playing.
            videoView.setAnnounceCover(newsItem.getDefaultCoverImg());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen, and only a second press finishes the activity.
        if(videoView.isFullScreen){
            videoView.setupUnFullScreen();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Serves the fixed fragment list and records the instances actually attached.
     */
    public class ViewpagerAdapter extends FragmentPagerAdapter {
        List<Fragment> list;

        public ViewpagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may return a fragment the FragmentManager already holds instead
            // of the list entry. Copying it into the activity's fields keeps later view access on
            // the attached fragment.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                livePlayHostShowFrag = (LivePlayHostShowFrag) item;
            } else {
                videoPlayInteractionFrag = (VideoPlayInteractionFrag) item;
            }
            return item;
        }
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return position==0?"直播":"聊天室";
        }
    }

    @Override
    public void onClick(View v) {
        // ShareSDKUtils is created and given shareInfoMap only on the first tap. The map is
        // refilled with the item's visit URL, title, origin and cover before every showPop.
        if(v.getId()==R.id.shareimg){
            if(shareSDKUtils==null) {
                shareSDKUtils = new ShareSDKUtils(this);
                shareSDKUtils.setHashMap(shareInfoMap);
            }
            shareInfoMap.put("share_url",newsItem.getVisitUrl());
            shareInfoMap.put("share_title",newsItem.getTitle());
            shareInfoMap.put("share_context",newsItem.getOrigin());
            shareInfoMap.put("share_imageurl",newsItem.getDefaultCoverImg());
            shareSDKUtils.showPop();
        }
    }

}
