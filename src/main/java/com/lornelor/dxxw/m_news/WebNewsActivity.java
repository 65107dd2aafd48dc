/*
 * Displays a news article's web page. The NewsItem passed under "EXTRA" supplies the URL loaded
 * into the WebView, and a loading image covers the view until the first page finishes.
 * Long-pressing an image opens a dialog whose save option starts a download of that image. The
 * share button fills a map of link, title, source and cover for ShareSDKUtils, and the back button
 * closes the screen; the WebView is destroyed along with the activity.
 */
package com.lornelor.dxxw.m_news;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.personview.ShareSDKUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.HashMap;

import okhttp3.Call;

public class WebNewsActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView myWebView;
    private ImageView coverview;

    @SuppressLint({"JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_news);
        // The intent must carry the item under "EXTRA"; without it, the getLinkTo call below
        // throws a NullPointerException.
        newsItem = getIntent().getParcelableExtra("EXTRA");
        findViewById(R.id.backimg).setOnClickListener(this);
        findViewById(R.id.topshareimg).setOnClickListener(this);
        myWebView = (WebView) findViewById(R.id.webview);
        coverview = (ImageView) findViewById(R.id.coverview);
        Glide.with(this).load(R.drawable.loading).into(coverview);
        myWebView.loadUrl(newsItem.getLinkTo());
        // The activity is registered as "Android" only on API 17 and higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            myWebView.addJavascriptInterface(this, "Android");
        }
        String userAgentString = myWebView.getSettings().getUserAgentString();
        // The token is appended directly to the existing user-agent string, with no space before
        // it.
        myWebView.getSettings().setUserAgentString(userAgentString+"HNDTBrowser");
        // webview长按响应
        myWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the three image hit types pass the image URL from getExtra on to the save
                // dialog. Returning false leaves the long press unconsumed, so the WebView's own
                // handling still runs.
                WebView.HitTestResult result = myWebView.getHitTestResult();
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        result.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE ||
                        result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
                {
                    String url = result.getExtra();
                    webImgLongClick(url);
                }
                return false;
            }
        });
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The keyboard starts hidden, and the window resizes when it appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //支持javascript
        //让JavaScript可以自动打开windows
        //设置WebViewclient类
        WebSettings settings = myWebView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//缓存模式
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("UTF-8");
        myWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire more than once, for redirects and later navigation, so
                // the once flag hides the cover and stops its animation only on the first call.
                if (once) {
                    coverview.setVisibility(View.INVISIBLE);
                    coverview.clearAnimation();
                    once = false;
                }
            }
            boolean once = true;
        });
    }
    /**
     * Reuses the photo-selection dialog layout and relabels its two options as save and cancel;
     * both options dismiss the dialog.
     */
    private void webImgLongClick(final String url) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View dialogview = View.inflate(this,R.layout.dialog_select_photo,null);
        TextView mTv_select_gallery = (TextView) dialogview.findViewById(R.id.tv_select_gallery);
        TextView mTv_select_camera = (TextView) dialogview.findViewById(R.id.tv_select_camera);
        mTv_select_gallery.setText("保存图片");
        mTv_select_camera.setText("取消保存");

        mTv_select_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBitmap(url);
                Toast.makeText(WebNewsActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        mTv_select_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(dialogview);
        dialog.show();
    }

    /**
     * Starts an asynchronous GET of the image URL through OkHttpUtils, with a BitmapCallback to
     * take the result or the error.
     */
    public void getBitmap(String url) {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                    }
                });
    }

    /**
     * The share helper is built on first use and handed this map, which is cleared and refilled on
     * every share.
     */
    ShareSDKUtils shareSDKUtils;   HashMap<String, String> shareInfoMap = new HashMap<>();
    NewsItem newsItem;
    private void showShare() {
        if (shareSDKUtils==null){
            shareSDKUtils = new ShareSDKUtils(this);
            shareSDKUtils.setHashMap(shareInfoMap);
        }
        shareInfoMap.clear();
        shareInfoMap.put("share_url",newsItem.getLinkTo());
        // The share title falls back to the summary when the title is null or empty.
        String shareTitle= TextUtils.isEmpty(newsItem.getTitle())?newsItem.getSummary(): newsItem.getTitle();
        shareInfoMap.put("share_title", shareTitle);
        shareInfoMap.put("share_context", newsItem.getOrigin());
        shareInfoMap.put("share_imageurl", newsItem.getDefaultCoverImg());
        shareSDKUtils.showPop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backimg:
                finish();
                break;
            case R.id.topshareimg:
                showShare();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the activity's own teardown, releasing its resources.
        myWebView.destroy();
    }
}
