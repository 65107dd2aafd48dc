/*
 * Shows one fixed CMS article in a WebView: onCreate inflates the layout, finds the WebView and
 * starts the request, and the asynchronous callback later fills the view. A loading dialog covers
 * the request and is dismissed on both a network error and a response.
 */
package com.lornelor.dxxw;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.mybeans.ArticleDetail;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.widgets.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class PolicyActivity extends AppCompatActivity {


    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        webview = (WebView) findViewById(R.id.webview);
        getArticleDetails();
    }


    /**
     * Sends a GET with fixed articleId and tenantId parameters; the callback runs later and writes
     * to webview, which onCreate assigns before calling this.
     */
    private void getArticleDetails() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        OkHttpUtils
                .get()
                .url("https://api.example/cms/articlewithrelated")
                .addParams("articleId", "1168745549449531392")
                .addParams("tenantId", "DXNews")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("获取信息1",e.toString());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Dismissed before parsing, so an exception inside the try block cannot
                        // leave the dialog showing.
                        loadingDialog.dismiss();
                        try {
                            LogUtils.e("获取信息6", response);
                            ArticleDetail articleDetail = GSON.toObject(response, ArticleDetail.class);
                            // Only a response code of 0 loads content; any other code leaves the
                            // WebView as it was.
                            if (articleDetail.getCode() == 0) {
                                String centent = articleDetail.getResult().getContentBody();
                                String head = "<head><style>" +
                                        "video{width:100% !important;height:auto !important;object-fit: fill;}" +
                                        "img{width:100% !important;height:auto !important;}"+
                                        "div,p,h1,h2,h3,h4,h5,span{font-size:%ldpx !important;line-height:1.65 !important;color:#333 !important;}" +
                                        "</style></head>";
                                // Strips !important from the article body only, so the injected
                                // rules, which keep theirs, take precedence over the body's own
                                // inline styles.
                                centent = head + centent.replace("!important", "");
                                // With a null base URL the WebView uses about:blank as the base
                                // for the loaded HTML.
                                webview.loadDataWithBaseURL(null, centent, "text/html", "utf-8", null);
                            }
                        } catch (Exception ex) {
                            LogUtils.e("获取信息3", ex.toString());
                        }
                    }
                });
    }
}
