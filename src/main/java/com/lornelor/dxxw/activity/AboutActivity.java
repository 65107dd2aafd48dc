/*
 * Shows a fixed HTML about page inside a WebView, which WebViewHelper configures before the page
 * is loaded.
 */
package com.lornelor.dxxw.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.pysh.BaseActivity;
import com.lornelor.dxxw.pysh.WebViewHelper;

public class AboutActivity extends BaseActivity {
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        webView = (WebView) findViewById(R.id.webview);
        // The helper runs before loadUrl so that its settings already apply to the first page
        // load.
        WebViewHelper.initWebView(webView);
        webView.loadUrl("http://res.example/app/gy/index.html");
    }


}
