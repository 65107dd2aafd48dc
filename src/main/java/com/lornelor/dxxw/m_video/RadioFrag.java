/*
 * Hosts four radio pages in a ViewPager under a header of four tabs; the tab highlight follows
 * both tab taps and swipes. Tab views are kept in two lists, texts and underline strips, in the
 * same order as the pager pages, and selectTab recolors every tab from that shared index. The view
 * is built once and reused across onCreateView calls.
 */
package com.lornelor.dxxw.m_video;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.MainViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台
 */
@Deprecated
public class RadioFrag extends Fragment implements View.OnClickListener {
    View view;
    LinearLayout linearLayout_01;
    LinearLayout linearLayout_02;
    LinearLayout linearLayout_03;
    LinearLayout linearLayout_04;
    ViewPager viewPager;
    List<Fragment> list;
    TextView textView01, textView02, textView03,textView07;
    TextView textView04, textView05, textView06,textView08;
    List<TextView> listtext;
    List<TextView> linlist;
    List<TextView> back_text;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Detaches the kept view from its old parent before returning it, since a view can have
        // only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.radiofragment_layout, null);
        viewPager = (ViewPager) view.findViewById(R.id.radio_viewpager);
        linearLayout_01=(LinearLayout)view.findViewById(R.id.henan_radio);
        linearLayout_02=(LinearLayout)view.findViewById(R.id.network_radio);
        linearLayout_03=(LinearLayout)view.findViewById(R.id.place_radio);
        linearLayout_04=(LinearLayout)view.findViewById(R.id.cnr_radio);
        textView01=(TextView)view.findViewById(R.id.hot_textview);
        textView02=(TextView)view.findViewById(R.id.new_textview);
        textView03=(TextView)view.findViewById(R.id.hot_text);
        textView04=(TextView)view.findViewById(R.id.hot_textview_back);
        textView05=(TextView)view.findViewById(R.id.new_textview_back);
        textView06=(TextView)view.findViewById(R.id.hot_text_back);
        textView07=(TextView)view.findViewById(R.id.cnr_text);
        textView08=(TextView)view.findViewById(R.id.cnr_text_back);

        linearLayout_01.setOnClickListener(this);
        linearLayout_02.setOnClickListener(this);
        linearLayout_03.setOnClickListener(this);
        linearLayout_04.setOnClickListener(this);

        listtext=new ArrayList<>();
        linlist=new ArrayList<>();

        // Order must match the pager: cnr_text sits at index 2 to line up with the CNR page at
        // pager index 2.
        listtext.add(textView01);
        listtext.add(textView02);
        listtext.add(textView07);
        listtext.add(textView03);

        // Strips follow the same index order as the text list so selectTab can color both with one
        // index.
        linlist.add(textView04);
        linlist.add(textView05);
        linlist.add(textView08);
        linlist.add(textView06);

        list = new ArrayList<>();
        HnRadioFrag byFragment = new HnRadioFrag();
        NetRadioFrag ydFragment = new NetRadioFrag();
        CNRRadioFrag zbFragment = new CNRRadioFrag();
        PlaceRadioFrag sjFragment = new PlaceRadioFrag();


        // These indexes are the ones onClick passes to selectTab and setCurrentItem.
        list.add(byFragment);//0
        list.add(ydFragment);//1
        list.add(zbFragment);//2
        list.add(sjFragment);//3


        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new MainViewPagerAdapter(getChildFragmentManager(), list));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // On settling, getCurrentItem already holds the target page, so the highlight
                // updates when a swipe is released; the repeat from onPageSelected repaints the
                // same colors.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    selectTab(viewPager.getCurrentItem());
                }
            }
        });

        //默认选中第一个
        selectTab(0);
        viewPager.setCurrentItem(0);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.henan_radio:
                selectTab(0);
                // No smooth scroll; selectTab is called directly so the colors also update when
                // the tapped tab is already current.
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.network_radio:
                selectTab(1);
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.cnr_radio:
                selectTab(2);
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.place_radio:
                selectTab(3);
                viewPager.setCurrentItem(3, false);
                break;
        }
    }

    /**
     * Iterates over the four pages and needs linlist and listtext to be at least as long; the
     * selected tab gets the blue text and strip, all others grey text and a white strip.
     */
    private void selectTab(int position) {
        for (int i = 0; i < list.size(); i++) {
            if (position == i) {
                linlist.get(i).setBackgroundColor(Color.parseColor("#007dd5"));
                listtext.get(i).setTextColor(Color.parseColor("#007dd5"));
            } else if (position != i) {
                linlist.get(i).setBackgroundColor(Color.parseColor("#FFFFFF"));
                listtext.get(i).setTextColor(Color.parseColor("#666666"));
            }
        }

    }
}
