/*
 * Shows a bottom-anchored share sheet in a full-screen popup and passes the chosen target to the
 * ShareSDK one-key share dialog. The constructor builds the popup and its animations once, and
 * showPop displays the popup and starts the overlay fade-in and the panel slide-in. After each
 * click, onClick shares or copies the link using the map given to setHashMap, then starts the hide
 * animations. The popup is dismissed only when the fade-out ends. showShare is static and works
 * without the popup.
 */
package com.lornelor.dxxw.personview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lornelor.dxxw.R;

import java.util.HashMap;

public class ShareSDKUtils implements View.OnClickListener {

    /**
     * Keys for the share map. showShare turns a missing entry into an empty string, except the
     * image, which falls back to a default.
     */
    public static final String SHARE_TITLE = "share_title";
    public static final String SHARE_URL = "share_url";
    public static final String SHARE_TEXT_CONTENT = "share_context";
    public static final String SHARE_IMAGE_URL = "share_imageurl";

    private View popView;
    private PopupWindow popupWindow;
    private Animation alphaIn;
    private Animation alphaOut;
    private final Animation translate_show;
    private final Animation translate_hide;
    private View alphaView;
    private View translateView;
    private View parent;
    private Activity activity;
    private HashMap<String, String> hashMap;
    /**
     * Set to true in showPop and back to false only when the fade-out finishes.
     */
    private boolean isshow = false;
    /**
     * Extra bottom offset in pixels for the popup; it stays 0 when no navigation bar is shown.
     */
    int navigationbarHeight = 0;
    private final boolean isShowNavBar;

    /**
     * Supplies the content that onClick shares or copies, so it must be set before any share or
     * copy button is tapped.
     */
    public void setHashMap(HashMap hashMap) {
        this.hashMap = hashMap;
    }

    public ShareSDKUtils(final Activity activity) {
        isShowNavBar = ScreenUtils.isShowNavBar(activity);
        if (isShowNavBar){
            navigationbarHeight = ScreenUtils.getNavigationBarHeight(activity);
        }

        this.activity = activity;
        alphaIn = AnimationUtils.loadAnimation(activity, R.anim.alpha_in);
        // Both fades keep their final state, so the overlay does not snap back to its resting
        // alpha before the next change or the dismiss.
        alphaIn.setFillAfter(true);
        alphaOut = AnimationUtils.loadAnimation(activity, R.anim.alpha_out);
        alphaOut.setFillAfter(true);
        alphaOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissing here rather than in onClick lets the fade-out and slide-out play
                // before the window disappears.
                popupWindow.dismiss();
                isshow = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translate_show = AnimationUtils.loadAnimation(activity, R.anim.translate_show_anim);
        translate_hide = AnimationUtils.loadAnimation(activity, R.anim.translate_hidden_anim);
        popView = View.inflate(activity, R.layout.share_sdk_layout, null);
        alphaView = popView.findViewById(R.id.alphaview);
        // A tap on the dimmed overlay matches no case in onClick, so it only runs the hide
        // animations.
        alphaView.setOnClickListener(this);
        translateView = popView.findViewById(R.id.translationlayout);
        popView.findViewById(R.id.share_wechat).setOnClickListener(this);
        popView.findViewById(R.id.share_wechatmom).setOnClickListener(this);
        popView.findViewById(R.id.share_qq).setOnClickListener(this);
        popView.findViewById(R.id.share_weibo).setOnClickListener(this);
        popView.findViewById(R.id.share_copylink).setOnClickListener(this);
        // This button also matches no case in onClick, so tapping it only closes the sheet.
        popView.findViewById(R.id.share_card_01).setOnClickListener(this);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setClippingEnabled(false);
        popupWindow.setContentView(popView);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Window animations are turned off because the content views run their own animations in
        // showPop and onClick.
        popupWindow.setAnimationStyle(0);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void showPop() {
        parent = activity.getWindow().getDecorView().getRootView();
        if (isShowNavBar) {
            // With Gravity.BOTTOM, the y value lifts the popup by the navigation bar height so the
            // panel sits above the bar.
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, navigationbarHeight);
        } else {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
        alphaView.startAnimation(alphaIn);
        translateView.startAnimation(translate_show);
        isshow = true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_wechat:
                showShare(activity, Wechat.NAME, hashMap);
                break;
            case R.id.share_wechatmom:
                showShare(activity, WechatMoments.NAME, hashMap);
                break;
            case R.id.share_qq:
                showShare(activity, QQ.NAME, hashMap);
                break;
            case R.id.share_weibo:
                showShare(activity, SinaWeibo.NAME, hashMap);
                break;
            case R.id.share_copylink:
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("content", hashMap.get(SHARE_URL));
                cm.setPrimaryClip(mClipData);
                Toast.makeText(activity, "链接已经复制",Toast.LENGTH_SHORT).show();
                break;
        }
        // Hiding starts on every click, including clicks matched by no case; the actual dismiss
        // waits for the alphaOut listener.
        alphaView.startAnimation(alphaOut);
        translateView.startAnimation(translate_hide);
    }

    /**
     * Builds and shows a ShareSDK share. For example, a map holding only SHARE_URL gives an empty
     * title and text, uses the URL as the title link, page and site link, and uses the default
     * image.
     */
    public static void showShare(Activity context, String platform, HashMap<String, String> hashMap) {
        String title = hashMap.get(SHARE_TITLE);
        if (title == null) title = "";
        String url = hashMap.get(SHARE_URL);
        if (url == null) url = "";
        String text = hashMap.get(SHARE_TEXT_CONTENT);
        if (text == null) text = "";
        final OnekeyShare oks = new OnekeyShare();
        // A null platform leaves the OnekeyShare target unset.
        if (platform != null) oks.setPlatform(platform);
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(text);
        oks.setImageUrl(hashMap.get(SHARE_IMAGE_URL) != null ? hashMap.get(SHARE_IMAGE_URL) : "http://cmsres.newsapp.example/anonymous/2019/9/7/1170245318986567680.jpg");
        oks.setUrl(url);
        // The text is also used as the comment, and the site name comes from the app name
        // resource.
        oks.setComment(text);
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.show(context);
    }
}
