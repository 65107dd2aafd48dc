/*
 * Shows a full-screen web page in a WebView and exposes this activity to the page's JavaScript
 * under the name Android. The item passed as JSON in the "item" extra is parsed on creation and
 * later supplies the ids given to the page. A loading dialog is shown before the load and
 * dismissed when a page finishes or the activity is destroyed. The WebViewClient records each
 * started URL in currentUrl. The two bridge methods that return the access token answer only while
 * that URL shares scheme, host and port with PAGE_URL.
 */
package com.lornelor.dxxw.m_video;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.SwipeBackBaseActivity;
import com.lornelor.dxxw.bean.PadcastBean;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.widgets.LoadingDialog;

public class PodcastActivity extends SwipeBackBaseActivity {

    private static final String PAGE_URL = "https://cmsres.example/zhlfres/dxnew/app/nblog/#/programDetail";

    private WebView web;
    /**
     * Written on the UI thread in onPageStarted and read by the bridge methods, which WebView
     * calls on its own background thread. volatile makes the latest value visible there.
     */
    private volatile String currentUrl;
    private WebSettings settings;
    private PadcastBean.DataBean.ListBean listBean;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏状态栏
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        setContentView(R.layout.activity_podcast2);
        // listBean is read later by getToken for its catid and itemid.
        listBean = GSON.toObject(getIntent().getStringExtra("item"), PadcastBean.DataBean.ListBean.class);
        intiview();
        initweb();
    }

    private void initweb() {
        settings = web.getSettings();//设置webview
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 是否允许脚本自动打开窗口
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);// 不缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存
        settings.setLoadsImagesAutomatically(true); // 设置加载图片
        settings.setDefaultTextEncodingName("UTF-8");//定义编码
        // Each @JavascriptInterface method below becomes callable from page scripts, e.g.
        // Android.back().
        web.addJavascriptInterface(this, "Android");
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Tracks the page now loading, including pages reached by navigation, so origin
                // checks follow where the WebView actually is.
                currentUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
        loadingDialog.show();
        web.loadUrl(PAGE_URL);
    }

    private boolean isPageOrigin() {
        // Reads the volatile field once, so the null check and the parse see the same value.
        String url = currentUrl;
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri home = Uri.parse(PAGE_URL);
        return home.getScheme().equalsIgnoreCase(page.getScheme())
                && home.getHost().equalsIgnoreCase(page.getHost())
                && home.getPort() == page.getPort();
    }

    private void intiview() {
        web = (WebView) findViewById(R.id.web);
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            // Dismissing before super.onDestroy avoids leaking a dialog window that belongs to
            // this activity.
            loadingDialog.dismiss();
        }
        super.onDestroy();
        web.destroy();
    }

    @JavascriptInterface
    public void back() {
        this.finish();
    }

    @JavascriptInterface
    public void share(String json) {
        this.finish();
    }

    @JavascriptInterface
    public String getToken() {
        // Pages from any other origin get null instead of the user's token.
        if (!isPageOrigin()) {
            return null;
        }

        Bean bean = new Bean();
        bean.setId(listBean.getCatid());
        bean.setUserid(SharePreferenceU.getUserId());
        bean.setToken(SharePreferenceU.getAccess_token());
        bean.setItemId(listBean.getItemid());
        String json = GSON.toJson(bean);
        return json;
    }

    @JavascriptInterface
    public void gotoLoginPage() {
        LogUtils.i("jfldksajlkda", "gotoLoginPage");
        AppHelper.jumpLogin(this);
    }

    @JavascriptInterface
    public String addToken() {
        // Uses the same origin gate as getToken, but returns only the raw access token.
        if (!isPageOrigin()) {
            return null;
        }
        return SharePreferenceU.getAccess_token();
    }

    /**
     * Payload built by getToken. setUserid/getUserid and setUserId/getUserId all read or write the
     * single userId field.
     */
    private class Bean {
        private String id;
        private String token;
        private String userId;
        private String itemId;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserid() {
            return userId;
        }

        public void setUserid(String userId) {
            this.userId = userId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
