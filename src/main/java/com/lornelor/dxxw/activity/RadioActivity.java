/*
 * Presents five radio fragments in a ViewPager under a row of five tab headers; each header has a
 * label text view and a second text view whose background marks the selected tab. highlightTab
 * styles one index as selected and all others as plain, and is called on start, on clicks, on page
 * selection and when a swipe settles. Position i in the fragment list, listtext, linlist and the
 * onClick cases all refer to the same tab, so they must be reordered together.
 */
package com.lornelor.dxxw.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.MainViewPagerAdapter;
import com.lornelor.dxxw.m_video.CNRRadioFrag;
import com.lornelor.dxxw.m_video.HnRadioFrag;
import com.lornelor.dxxw.m_video.ListentoTvfragment;
import com.lornelor.dxxw.m_video.NetRadioFrag;
import com.lornelor.dxxw.m_video.PlaceRadioFrag;
import com.lornelor.dxxw.personview.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class RadioActivity extends AppCompatActivity implements View.OnClickListener {
    ViewPager viewPager;
    LinearLayout linearLayout_01,linearLayout_02,linearLayout_03,linearLayout_04,linearLayout_05;
    TextView textView01,textView02,textView03,textView04,textView05,textView06,textView07,textView08,textView09,textView10;
    /**
     * listtext holds each tab's label in page order, and linlist below holds the matching
     * indicator views.
     */
    List<TextView> listtext,back_text;
    List<TextView> linlist;
    List<Fragment> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        StatusBarUtils.setWindowStatusBarColor(this);//状态栏的颜色
        viewPager=(ViewPager)findViewById(R.id.radio_viewpager);
        linearLayout_01=(LinearLayout) findViewById(R.id.henan_radio);
        linearLayout_02=(LinearLayout) findViewById(R.id.network_radio);
        linearLayout_03=(LinearLayout) findViewById(R.id.place_radio);
        linearLayout_04=(LinearLayout) findViewById(R.id.cnr_radio);
        linearLayout_05=(LinearLayout) findViewById(R.id.listen_radio);//电台
        textView01=(TextView) findViewById(R.id.hot_textview);
        textView02=(TextView)findViewById(R.id.new_textview);
        textView03=(TextView)findViewById(R.id.hot_text);
        textView04=(TextView) findViewById(R.id.hot_textview_back);
        textView05=(TextView) findViewById(R.id.new_textview_back);
        textView06=(TextView)findViewById(R.id.hot_text_back);
        textView07=(TextView)findViewById(R.id.cnr_text);
        textView08=(TextView)findViewById(R.id.cnr_text_back);
        textView09=(TextView)findViewById(R.id.listen_text);
        textView10=(TextView)findViewById(R.id.listen_text_back);
        linearLayout_01.setOnClickListener(this);
        linearLayout_02.setOnClickListener(this);
        linearLayout_03.setOnClickListener(this);
        linearLayout_04.setOnClickListener(this);
        linearLayout_05.setOnClickListener(this);
        findViewById(R.id.backimg).setOnClickListener(this);
        listtext=new ArrayList<TextView>();
        linlist=new ArrayList<TextView>();
        // Order follows the pages, not the view ids: 0 henan_radio (textView01/04), 1 listen_radio
        // (09/10), 2 network_radio (02/05), 3 cnr_radio (07/08), 4 place_radio (03/06).
        listtext.add(textView01);
        listtext.add(textView09);
        listtext.add(textView02);
        listtext.add(textView07);
        listtext.add(textView03);
        linlist.add(textView04);
        linlist.add(textView10);
        linlist.add(textView05);
        linlist.add(textView08);
        linlist.add(textView06);

        list=new ArrayList<Fragment>();
        HnRadioFrag hnRadioFrag=new HnRadioFrag();
        NetRadioFrag netRadioFrag=new NetRadioFrag();
        PlaceRadioFrag placeRadioFrag=new PlaceRadioFrag();
        CNRRadioFrag cnrRadioFrag=new CNRRadioFrag();
        ListentoTvfragment listentoTvfragment=new ListentoTvfragment();
        // Fragments are added in that same page order, so index i here is the page that tab i
        // selects.
        list.add(hnRadioFrag);
        list.add(listentoTvfragment);
        list.add(netRadioFrag);
        list.add(cnrRadioFrag);
        list.add(placeRadioFrag);
        viewPager.setAdapter(new MainViewPagerAdapter(getSupportFragmentManager(),list));
        intonviewpager();
        // setCurrentItem(0) on a pager already at page 0 does not fire onPageSelected, so the
        // first tab has to be styled explicitly first.
        highlightTab(0);
        viewPager.setCurrentItem(0);
    }
    private void intonviewpager() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageSelected(int i) {
                // Covers swipes, and also clicks that change the page, so a clicked tab may be
                // styled twice with the same result.
                highlightTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Settling is reached after a swipe is released; tabs are restyled
                // from the current item. Clicks jump without animation, so they style the tabs
                // themselves.
                if (i == ViewPager.SCROLL_STATE_SETTLING) {
                    highlightTab(viewPager.getCurrentItem());
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backimg://返回键
                finish();
                break;
            case R.id.henan_radio://河南台
                highlightTab(0);
                viewPager.setCurrentItem(0,false);
                break;
            case R.id.listen_radio://电台
                highlightTab(1);
                viewPager.setCurrentItem(1,false);
              break;
            case R.id.network_radio://网络台
                highlightTab(2);
                viewPager.setCurrentItem(2,false);
                break;
           case R.id.cnr_radio://央广电台
               highlightTab(3);
               viewPager.setCurrentItem(3,false);
          break;
            case R.id.place_radio://地方台
                highlightTab(4);
                viewPager.setCurrentItem(4,false);
                break;
            default:break;
        }
    }
    /**
     * Loops over list.size() entries, so listtext and linlist need at least as many entries as
     * there are fragments. With five of each, highlightTab(2) gives the network tab's indicator
     * background and label the color #CC0000 and resets the other four to a white indicator and
     * #333333 label; a num outside 0 to 4 leaves every tab plain.
     */
    private void highlightTab(int num){
        for (int i=0;i<list.size();i++){
            if(num==i){
                linlist.get(i).setBackgroundColor(Color.parseColor("#CC0000"));
                listtext.get(i).setTextColor(Color.parseColor("#CC0000"));
            }else if(num!=i){
                linlist.get(i).setBackgroundColor(Color.parseColor("#FFFFFF"));
                listtext.get(i).setTextColor(Color.parseColor("#333333"));
            }
        }
    }
}
