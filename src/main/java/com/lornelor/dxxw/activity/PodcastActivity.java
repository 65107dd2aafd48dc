/*
 * Hosts two podcast fragments in a ViewPager, PodcostHotFragment at page 0 and PodcastNewFrament
 * at page 1, under a pair of tab headers. Tapping a header and swiping to a page both restyle the
 * headers identically: the selected header gets the shared layered background, light text and its
 * white icon, while the other gets a plain background, grey text and its colored icon. The page
 * indices used by onClick, by onPageSelected and by the fragment list order must agree.
 */
package com.lornelor.dxxw.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.MainViewPagerAdapter;
import com.lornelor.dxxw.fragment.PodcastNewFrament;
import com.lornelor.dxxw.fragment.PodcostHotFragment;
import com.lornelor.dxxw.personview.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class PodcastActivity extends AppCompatActivity implements View.OnClickListener {
   ViewPager viewPager;
   LinearLayout podcost_hot,podcost_new;
   ImageView hot_imageview,new_imageview,player_01;
   TextView hot_text,new_text;
   /**
    * A single LayerDrawable instance is moved between the two headers; each restyle gives the
    * other header a solid color, so it is set on only one header at a time.
    */
   LayerDrawable selectedBackground;
   List<Fragment> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_podcast);
        StatusBarUtils.setWindowStatusBarColor(this);//状态栏的颜色
        // Loaded once, before initview, and reused by every restyle in onPageSelected and onClick.
        selectedBackground = (LayerDrawable) getResources().getDrawable(R.drawable.waneview);
        initview();
        //加载fragment
        list=new ArrayList<>();
        PodcastNewFrament podcastNewFrament=new PodcastNewFrament();
        PodcostHotFragment podcostHotFragment=new PodcostHotFragment();
        // Add order fixes the page numbers: the hot fragment is page 0 and the new fragment page
        // 1, matching the position checks in onPageSelected and the setCurrentItem calls in
        // onClick.
        list.add(podcostHotFragment);
        list.add(podcastNewFrament);
        viewPager.setAdapter(new MainViewPagerAdapter(getSupportFragmentManager(),list));//加载view页
        listener();
    }

    //初始化控件
    private void initview() {
       viewPager=(ViewPager) findViewById(R.id.podcost_viewpager);
       podcost_hot=(LinearLayout) findViewById(R.id.podcost_hot);//热播 选中状体
       podcost_hot.setOnClickListener(this);
        podcost_new=(LinearLayout) findViewById(R.id.podcost_new);//新增
        podcost_new.setOnClickListener(this);
        hot_imageview=(ImageView) findViewById(R.id.hot_imageview);
        hot_text=(TextView) findViewById(R.id.hot_textview);
        new_imageview=(ImageView) findViewById(R.id.new_imageview);
        new_text=(TextView) findViewById(R.id.new_textview);
    }
    //监听事件
    private void listener() {
             // onPageSelected fires only when the pager moves to a different page, so nothing here
             // styles the page shown first; that initial look comes from the layout.
             viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                 @Override
                 public void onPageScrolled(int i, float v, int i1) {

                 }

                 @Override
                 public void onPageSelected(int position) {
                     // Positions other than 0 and 1 leave the headers unchanged.
                     if (position == 0) {//0对应集的位置热播
                         hot_imageview.setImageResource(R.drawable.hot_podcast_white);
                         podcost_hot.setBackground(selectedBackground);
                         hot_text.setTextColor(Color.rgb(255, 244, 230));
                         podcost_new.setBackgroundColor(Color.rgb(255, 255, 255));
                         new_imageview.setImageResource(R.drawable.yellow_bulb);
                         new_text.setTextColor(Color.rgb(151, 151, 151));
                     }
                     if (position == 1) {//1对应集
                         hot_imageview.setImageResource(R.drawable.hot_podcast);
                         podcost_hot.setBackgroundColor(Color.rgb(255, 255, 255));
                         hot_text.setTextColor(Color.rgb(151, 151, 151));
                         podcost_new.setBackground(selectedBackground);
                         new_imageview.setImageResource(R.drawable.white_bulb);
                         new_text.setTextColor(Color.rgb(255, 244, 230));
                     }
                 }

                 @Override
                 public void onPageScrollStateChanged(int i) {

                 }
             });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.podcost_hot://热播
               // setCurrentItem smooth-scrolls; when the page actually changes, onPageSelected
               // applies the same styling again, so the two blocks must stay identical.
               viewPager.setCurrentItem(0);
                hot_imageview.setImageResource(R.drawable.hot_podcast_white);
                podcost_hot.setBackground(selectedBackground);
                hot_text.setTextColor(Color.rgb(255,244,230));
                podcost_new.setBackgroundColor(Color.rgb(255,255,255));
                new_imageview.setImageResource(R.drawable.yellow_bulb);
                new_text.setTextColor(Color.rgb(151,151,151));
                break;
            case R.id.podcost_new://最新
              viewPager.setCurrentItem(1);
                hot_imageview.setImageResource(R.drawable.hot_podcast);
                podcost_hot.setBackgroundColor(Color.rgb(255,255,255));
                hot_text.setTextColor(Color.rgb(151,151,151));
                podcost_new.setBackground(selectedBackground);
                new_imageview.setImageResource(R.drawable.white_bulb);
                new_text.setTextColor(Color.rgb(255,244,230));
                break;
            default:break;
        }
    }
    /**
     * 使用默认配置，不跟随系统字体大小等设置变化
     */
    @Override
    public Resources getResources() {
        // Runs on every resource lookup, so the default configuration, and with it the default
        // font scale, is reapplied each time.
        Resources res = super.getResources();
        Configuration con = new Configuration();
        con.setToDefaults();
        res.updateConfiguration(con, res.getDisplayMetrics());
        return res;
    }
}
