/*
 * Decodes the kv list from the "EXTRA" string and loads entry 2 as the address, with entry 0 as
 * the title, in the layout's WebView with JavaScript and DOM storage on. Missing or short input
 * closes the screen with a toast before any WebView setup. The webView field ties onCreate to
 * onBackPressed and onDestroy.
 */
package com.lornelor.dxxw.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.model.mybeans.Functions;
import com.lornelor.dxxw.pysh.GSON;

import java.util.List;

/**
 * Web page of a service function. EXTRA is the JSON of the function's kv list: entry 0 is its
 * name (the title), entry 1 its icon, entry 2 the page address. Links open inside the page; Back
 * goes back in the page history first.
 */
public class WebActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate before the early return, so onBackPressed and onDestroy find it set
     * even when the screen closes for missing input.
     */
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        findViewById(R.id.backimg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleText = (TextView) findViewById(R.id.titletext);
        webView = (WebView) findViewById(R.id.webview);

        String extra = getIntent().getStringExtra("EXTRA");
        List<Functions.ResultBean.KvFieldListBean> kvFieldList = null;
        if (extra != null) {
            kvFieldList = GSON.toList(extra, new TypeToken<List<Functions.ResultBean.KvFieldListBean>>() {
            }.getType());
        }
        // Needs more than two entries. Example: a list of two, or an empty value at index 2, ends
        // in the toast and finish below.
        String url = kvFieldList != null && kvFieldList.size() > 2 ? kvFieldList.get(2).getValue() : null;
        if (TextUtils.isEmpty(url)) {
            AlertUtils.getsingleton().toast("暂无内容");
            finish();
            // finish only schedules the close, so the return is what stops the rest of onCreate
            // from running.
            return;
        }
        // At this point the list is known to be non-null with at least three entries, so index 0
        // exists.
        titleText.setText(kvFieldList.get(0).getValue());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each clicked link is loaded in this WebView and true is returned, which keeps
                // navigation inside the screen instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the screen only when none is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView as the screen is destroyed; nothing uses it afterwards.
        webView.destroy();
        super.onDestroy();
    }
}
