/*
 * Shows a question item's web page in a WebView and lets the user share it or go back. The item
 * arrives as the Parcelable "EXTRA" in the Intent, and its link, title, description and picture
 * URL feed both the page load and the share payload. Page script can call WzItem.postAskAction,
 * which opens WzPublishActivity with the passed string when the user is logged in and the login
 * flow otherwise.
 */
package com.lornelor.dxxw.m_wz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.BaseActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.personview.ShareSDKUtils;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.pysh.WebViewHelper;

import java.util.HashMap;

public class WzDetailActivity extends BaseActivity implements View.OnClickListener {

    WebView webView;

    WzWebFrag.WzItem extra;

    ImageView ivBack;

    ShareSDKUtils shareSDKUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this);
        setContentView(R.layout.activity_wenzheng_detail);
        webView=findViewById(R.id.webview);
        // Read once here, and showShare reads it again for the share payload.
        extra = getIntent().getParcelableExtra("EXTRA");
        WebViewHelper.initWebView(webView);
        // Page script sees ObjectForJs as the global WzItem, and only its @JavascriptInterface
        // methods are callable.
        webView.addJavascriptInterface(new ObjectForJs(),"WzItem");
        webView.loadUrl(extra.getLink());

        ivBack = (ImageView) findViewById(R.id.backimg);
        findViewById(R.id.shareimg).setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    private void showShare() {
        // The sharing helper is created on the first share and reused after that.
        if (shareSDKUtils==null){
            shareSDKUtils=new ShareSDKUtils(this);
        }
        HashMap hashMap=new HashMap<>();
        hashMap.put("share_url",extra.getLink());
        hashMap.put("share_title",extra.getTitle());
        hashMap.put("share_context",extra.getDesc());
        hashMap.put("share_imageurl",extra.getPicUrl());

        shareSDKUtils.setHashMap(hashMap);
        shareSDKUtils.showPop();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.backimg){
            finish();
        }else if (v.getId()==R.id.shareimg){
            showShare();
        }
    }

    public class ObjectForJs{
        /**
         * WebView runs this on its own background thread rather than the UI thread. The string
         * from the page is passed unchanged as the "EXTRA" extra.
         */
        @JavascriptInterface
        public void postAskAction(String parms) {
            LogUtils.i("jfdklsajlda",""+parms);
            if (AppHelper.isLogined()){
                Intent intent=new Intent(WzDetailActivity.this,WzPublishActivity.class);
                intent.putExtra("EXTRA",parms);
                startActivity(intent);
            }else {
                AppHelper.jumpLogin(WzDetailActivity.this);
            }
        }
    }
}
