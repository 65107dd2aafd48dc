/*
 * Shows one topic that arrives as JSON in the "item" intent extra. onCreate calls iniview to bind
 * the views and listeners, then inidata to configure the WebView, parse the item and load its
 * link, title and description. Like, collect and follow only toggle local state, icons and a
 * toast. The two choice buttons in the first inflated panel swap in a second panel. Share opens
 * the OnekeyShare dialog filled from the item, with Sina Weibo getting its own text.
 */
package com.lornelor.dxxw.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.SwipeBackBaseActivity;
import com.lornelor.dxxw.model.ItemBean;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.pysh.GSON;

/**
 * 话题内容详情页面
 *
 */

public class HuaTiActivity extends SwipeBackBaseActivity implements View.OnClickListener {

    private RelativeLayout dianji_zhong;
    private TextView name,context;
    private WebView web;
    private WebSettings    settings;
    private ItemBean item;
    private ImageView jia_dianzan,jia_shoucang,jia_fenxiang;
    private RelativeLayout guanzu_rela;
    /**
     * Set to true once addview has replaced the first choice panel.
     */
    private Boolean isadd=false;//描述是否添加过视图
    /**
     * Follow state toggled by setguanzu. It starts false, so the first tap marks the topic as
     * followed.
     */
    private boolean isguanzu=false;//描述是否已关注

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, Color.parseColor("#FFFFFF"));

        setContentView(R.layout.activity_hua_ti);
        // Must come before inidata, which uses the web, name and context views bound here.
        iniview();
        inidata();
    }

    private void inidata() {
        // JavaScript is enabled (including window opening), zoom is off, layout is single-column
        // and cached content is preferred over the network.
        settings = web.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        web.setWebViewClient(new WebViewClient());
        item=GSON.toObject(getIntent().getStringExtra("item"),ItemBean.class);
        // Missing like and collect flags default to false, so the Boolean checks in gochunchu and
        // goshoucang never unbox null.
        if (item.getIsdianzan()==null)item.setIsdianzan(false);
        if (item.getIsshoucang()==null)item.setIsshoucang(false);
        web.loadUrl(item.getLink());
        // Concatenating with "" accepts a null title, which then displays as the text null. The
        // same applies to the description below.
        name.setText(""+item.getTitle());
        context.setText(""+item.getDesc());
    }



    private void iniview() {
        dianji_zhong= (RelativeLayout) findViewById(R.id.dianji_zhong);
        // The first panel is inflated unattached, and its two choice buttons are wired to this
        // activity before it is added to dianji_zhong.
        View view=View.inflate(this,R.layout.zhong01_layout,null);
        view.findViewById(R.id.button_zhong).setOnClickListener(this);
        view.findViewById(R.id.button_buzhong).setOnClickListener(this);
        name= (TextView) findViewById(R.id.nametext);
        context= (TextView) findViewById(R.id.contenttext);
        web= (WebView) findViewById(R.id.web);
        dianji_zhong.addView(view);
        findViewById(R.id.backimg).setOnClickListener(this);
        guanzu_rela= (RelativeLayout) findViewById(R.id.gzlayout_header);
        guanzu_rela.setOnClickListener(this);
        //点赞图片
        jia_dianzan= (ImageView) findViewById(R.id.praiseimg);
        //收藏图片
        jia_shoucang= (ImageView) findViewById(R.id.collectimg);
        //分享图片
        jia_fenxiang= (ImageView) findViewById(R.id.shareimg);
        jia_fenxiang.setOnClickListener(this);
        jia_shoucang.setOnClickListener(this);
        jia_dianzan.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.praiseimg:
                //点赞图片
                gochunchu();
                break;
            case R.id.collectimg:
                //收藏图片
                goshoucang();
                break;
            case R.id.shareimg:
                //分享图片
                showShare();
                break;
            // Both choice buttons do the same thing: they replace the panel through addview.
            case R.id.button_zhong:
                //替换选择视图
                addview();
                break;
            case R.id.button_buzhong:
                //替换选择视图
                addview();
                break;
            case R.id.backimg:
                //返回
                finish();
                break;
            case R.id.gzlayout_header:
                //关注按钮
                setguanzu();
                break;
        }
    }
    private void setguanzu() {
        // Not followed switches to the gray background and shows a follow toast. Followed switches
        // back to blue and shows an unfollow toast.
        if (!isguanzu){
            guanzu_rela.setBackgroundResource(R.drawable.btn_radius_gray);
            isguanzu=true;
            toast("关注成功");
        }else {
            guanzu_rela.setBackgroundResource(R.drawable.btn_radius_blue);
            isguanzu=false;
            toast("取消关注");
        }
    }

    private void addview() {
        View view=View.inflate(this,R.layout.zhong02_layout,null);
        // Removing all views drops the first panel with its buttons, so the choice disappears
        // after either button is tapped. The second panel gets no listeners here.
        dianji_zhong.removeAllViews();
        dianji_zhong.addView(view);
        isadd=true;
    }

    private void goshoucang() {
        // Flips the collect flag on the item and swaps the icon between the selected and
        // unselected drawables.
        if (item.getIsshoucang()){
            toast("取消收藏");
            jia_shoucang.setImageResource(R.drawable.heisoucang);
            item.setIsshoucang(false);
        }else {
            toast("收藏成功");
            jia_shoucang.setImageResource(R.drawable.collect_selected);
            item.setIsshoucang(true);
        }
    }

    private void gochunchu() {
        // Flips the like flag and swaps the icon between the 45-size selected and unselected
        // drawables.
        if (item.getIsdianzan()){
            toast("取消点赞");
            jia_dianzan.setImageResource(R.drawable.praise_unselected_45);
            item.setIsdianzan(false);
        }else {
            toast("点赞成功");
            jia_dianzan.setImageResource(R.drawable.praise_selected_45);
            item.setIsdianzan(true);
        }
    }

    private void showShare() {
        // The title, text, image, link and site name all come from the item and the app name.
        // Platforms other than Sina Weibo share these values unchanged.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(item.getTitle());
        // titleUrl是标题的网络链接
        oks.setTitleUrl(item.getLink());
        // text是分享文本
        oks.setText(item.getDesc());
        oks.setImageUrl(item.getSrc());
        oks.setUrl(item.getLink());
        // comment是对这条分享的评论
        oks.setComment(item.getDesc());
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(item.getLink());
        //自定义新浪分享文字
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            @SuppressWarnings("rawtypes")
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                //判断是否是sina 如果是调用
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    // For Sina Weibo the text becomes a share prefix plus the link, the separate
                    // URL is cleared and the item image is kept.
                    paramsToShare.setText("分享文章"+item.getLink());
                    paramsToShare.setUrl(null);
                    paramsToShare.setImageUrl(item.getSrc());
                }
            }
        });


        // 启动分享GUI
        oks.show(this);
    }
}
