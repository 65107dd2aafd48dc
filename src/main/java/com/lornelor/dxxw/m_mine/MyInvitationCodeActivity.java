/*
 * Hosts a web page for the user's invitation code in a WebView and bridges it to native code. The
 * page runs with JavaScript enabled and reaches this activity as the "Android" object. Through it
 * the page can close the screen, open a share panel, save a QR code image, jump to login and read
 * the stored access token. Navigation within the start page's scheme, host and port stays in the
 * WebView, and other URLs go to the system. A loading dialog shown before the first load is
 * dismissed when a page finishes or the activity is destroyed.
 */
package com.lornelor.dxxw.m_mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.FileUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.personview.ShareSDKUtils;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.widgets.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

import sun.misc.BASE64Decoder;

public class MyInvitationCodeActivity extends AppCompatActivity {

    /**
     * Start page, and the reference origin that isStartOrigin compares against.
     */
    private static final String START_URL = "https://cmsres.example/zhlfres/dxnew/app/yqm/index.html";

    private WebView webView;
    LoadingDialog loadingDialog;
    PopupForSave popupForSave;
    private ShareSDKUtils shareSDKUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invitation_code);

        webView = (WebView)findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片

        settings.setDefaultTextEncodingName("UTF-8");//设置字符编码
        // Only methods marked @JavascriptInterface are callable from the page through this object.
        webView.addJavascriptInterface(this, "Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingDialog!=null)
                    loadingDialog.dismiss();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isStartOrigin(url)) {
                    webView.loadUrl(url);
                    return false;
                }
                // Other URLs go to whatever activity handles ACTION_VIEW. If none exists, the
                // exception is swallowed and the navigation is still cancelled.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {}
                return true;
            }

        });
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        webView.loadUrl(START_URL);
        // The save popup must exist before the page calls saveQrCode.
        popupForSave = new PopupForSave(this);
    }

    private boolean isStartOrigin(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        Uri start = Uri.parse(START_URL);
        return start.getScheme().equalsIgnoreCase(uri.getScheme())
                && start.getHost().equalsIgnoreCase(uri.getHost())
                && start.getPort() == uri.getPort();
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @JavascriptInterface
    public void back() {
        finish();
    }

    /**
     * Gson target for the page's share JSON.
     */
    class ShareObj {
        private String title;
        private String url;

        public ShareObj() {}

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    @JavascriptInterface
    public void share(String shareJsonStr) {
        LogUtils.str("jfdklsjalf", shareJsonStr);
        try {
            ShareObj obj = GSON.toObject(shareJsonStr, ShareObj.class);
            if (shareSDKUtils == null) {
                // Created on first share and reused afterwards.
                shareSDKUtils = new ShareSDKUtils(this);
            }
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("share_title", obj.getTitle());
            dataMap.put("share_url", obj.getUrl());
            // No image is passed, and the title doubles as the share text.
            dataMap.put("share_imageurl","");
            dataMap.put("share_context",obj.getTitle());
            shareSDKUtils.setHashMap(dataMap);
            shareSDKUtils.showPop();
        } catch (Exception e) {

        }
    }

    @JavascriptInterface
    public void saveQrCode(String pic) {
        LogUtils.str("shiuthfasdaf", pic);
        // Example: "data:image/png;base64,QUJD" gives index > 0, and the substring after "base64,"
        // is decoded. A string without that marker, or with it at index 0, is decoded whole.
        int index = pic.indexOf("base64,");

        // Bridge calls arrive off the UI thread, so the popup is shown on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popupForSave.show(new PopupForSave.OnSave() {
                    @Override
                    public void onSave() {
                        popupForSave.dismiss();
                        String base64;
                        if (index > 0) {
                            base64 = pic.substring(index + "base64,".length());
                        } else {
                            base64 = pic;
                        }
                        if (TextUtils.isEmpty(base64)) return;
                        FileUtils.ensureImgDir();
                        // A fixed file name, so each save overwrites the previous image.
                        File qrCodeFile = new File(Constant.File.IMG_DIR, "邀请码.jpg");
                        BASE64Decoder decoder = new BASE64Decoder();
                        OutputStream out = null;
                        try {
                            byte[] buffer = decoder.decodeBuffer(base64);
                            out = new FileOutputStream(qrCodeFile);
                            out.write(buffer);
                            out.flush();
                            out.close();
                            out = null;
                            // Asks the media scanner to index the file so the image shows up in
                            // the gallery.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(qrCodeFile)));
                            AlertUtils.getsingleton().toastL("已保存到 " + qrCodeFile.getAbsolutePath());
                        } catch (Exception e) {
                            LogUtils.str("shiuthfasdaf", String.valueOf(e));
                            // out is non-null only if writing failed after the file was opened, so
                            // only then is the partial file closed and deleted.
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (Exception ignored) {}
                                qrCodeFile.delete();
                            }
                            AlertUtils.getsingleton().toastL("保存失败");
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void gotoLoginPage() {
        AppHelper.jumpLogin(this);
    }

    @JavascriptInterface
    public String addToken() {
        return SharePreferenceU.getAccess_token();
    }
}
