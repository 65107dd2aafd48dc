/*
 * Hosts four radio pages in a ViewPager under a tab bar whose labels and underline views are kept
 * in parallel lists by page index. selectTab recolours these with fixed hex colours. Tab clicks
 * call it directly, and swipes reach it through the page-change listener. The view is cached, so
 * setup runs only on the first onCreateView. The tab containers are laid out in a different order
 * from the pages, and onClick maps each one to its page index.
 */
package com.lornelor.dxxw.m_vradio;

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

@Deprecated
public class RadioFrag extends Fragment implements View.OnClickListener {
    View view;
    /**
     * listtext holds the labels and linlist holds the underline views. Index i in both lists
     * belongs to page i.
     */
    List<TextView> listtext, linlist;
    ViewPager viewPager;
    LinearLayout linearLayout_01, linearLayout_02, linearLayout_03, linearLayout_04;
    TextView textView01, textView02, textView03, textView04,
            textView05, textView06,textView07,textView08;
    List<Fragment> list;
    List<TextView> back_text;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null != view) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeView(view);
            }
            return view;
        } else {
            view = inflater.inflate(R.layout.radiofragment_layout, null);
            viewPager = view.findViewById(R.id.radio_viewpager);
            linearLayout_01 = view.findViewById(R.id.henan_radio);
            linearLayout_02 = view.findViewById(R.id.network_radio);
            linearLayout_03 = view.findViewById(R.id.place_radio);
            linearLayout_04=view.findViewById(R.id.cnr_radio);
            textView01 = view.findViewById(R.id.hot_textview);
            textView02 = view.findViewById(R.id.new_textview);
            textView03 = view.findViewById(R.id.hot_text);
            textView04 = view.findViewById(R.id.hot_textview_back);
            textView05 = view.findViewById(R.id.new_textview_back);
            textView06 = view.findViewById(R.id.hot_text_back);
            textView07=view.findViewById(R.id.cnr_text);
            textView08=view.findViewById(R.id.cnr_text_back);
            linearLayout_01.setOnClickListener(this);
            linearLayout_02.setOnClickListener(this);
            linearLayout_03.setOnClickListener(this);
            linearLayout_04.setOnClickListener(this);
            listtext = new ArrayList<>();
            linlist = new ArrayList<>();
            // The third slot holds the CNR label (textView07), not textView03, so index 2 matches
            // page 2, CNRRadioFrag.
            listtext.add(textView01);
            listtext.add(textView02);
            listtext.add(textView07);
            listtext.add(textView03);
            // Filled in the same order as listtext so the underline at index i matches page i.
            linlist.add(textView04);
            linlist.add(textView05);
            linlist.add(textView08);
            linlist.add(textView06);
            list = new ArrayList<>();
            // Page order: 0 HnRadioFrag, 1 NetRadioFrag, 2 CNRRadioFrag, 3 PlaceRadioFrag.
            HnRadioFrag hnRadioFrag = new HnRadioFrag();
            NetRadioFrag netRadioFrag = new NetRadioFrag();
            CNRRadioFrag cnrRadioFrag=new CNRRadioFrag();
            PlaceRadioFrag placeRadioFrag = new PlaceRadioFrag();
            list.add(hnRadioFrag);
            list.add(netRadioFrag);
            list.add(cnrRadioFrag);
            list.add(placeRadioFrag);
            viewPager.setAdapter(new MainViewPagerAdapter(getChildFragmentManager(), list));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    selectTab(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // While settling, getCurrentItem() already returns the target page.
                    if (i == ViewPager.SCROLL_STATE_SETTLING){
                        selectTab(viewPager.getCurrentItem());
                    }
                }
            });
            // Tab 0 is styled directly because setting the page the pager already shows need not
            // fire onPageSelected.
            selectTab(0);
            viewPager.setCurrentItem(0);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.henan_radio:
                selectTab(0);
                viewPager.setCurrentItem(0,false);
                break;
            case R.id.network_radio:
                selectTab(1);
                viewPager.setCurrentItem(1,false);
                break;
            // The place container maps to page 3 and the CNR container to page 2, following the
            // page order rather than the order of the containers.
            case R.id.place_radio:
                selectTab(3);
                viewPager.setCurrentItem(3,false);
                break;
            case R.id.cnr_radio:
                selectTab(2);
                viewPager.setCurrentItem(2,false);
                break;
        }

    }
    /**
     * Iterates over list.size() (4 pages), so listtext and linlist must hold at least that many
     * entries. For position 1, index 1 gets a #007dd5 underline and label, and the others get a
     * #FFFFFF underline and a #666666 label.
     */
    private void selectTab(int position){
        for (int i = 0; i < list.size(); i++) {
            if (position==i){
                linlist.get(i).setBackgroundColor(Color.parseColor("#007dd5"));
                listtext.get(i).setTextColor(Color.parseColor("#007dd5"));
            }else if (position!=i){
                linlist.get(i).setBackgroundColor(Color.parseColor("#FFFFFF"));
                listtext.get(i).setTextColor(Color.parseColor("#666666"));
            }
        }
    }
}
