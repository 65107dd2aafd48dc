/*
 * Shows four pages in a ViewPager under a four-tab bar, plus a search entry that opens
 * SearchActivity. Each tab is a label and an underline view at the same index, and highlightTab
 * restyles them so the selected page stands out. Tab taps call highlightTab directly, and swipes
 * reach it through the page-change listener. The inflated view is cached in a field, so setup runs
 * only on the first onCreateView and in a fixed order: find views, size the status-bar spacer,
 * build lists and pager, then highlight page 0.
 */
package com.lornelor.dxxw.m_vradio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.DPViewpagerAdapter;
import com.lornelor.dxxw.m_news.NewsVideoFrag;
import com.lornelor.dxxw.m_news.search.SearchActivity;
import com.lornelor.dxxw.model.NewsTitleBean;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.GSON;

import java.util.ArrayList;
import java.util.List;

public class New_VradioFragment extends Fragment implements View.OnClickListener {
    private View view, title_view_02;
    private ViewPager view_pager;
    private Context context;
    private RelativeLayout vradio_rela_01, vradio_rela_02, vradio_rela_03, vradio_rela_04;
    private TextView vradio_text_01, vradio_text_02, vradio_text_03, vradio_text_04,
            vradio_text_05, vradio_text_06, vradio_text_07, vradio_text_08;
    /**
     * Parallel lists indexed by tab: vradiolist_01 holds the labels that change colour, size and
     * weight, and vradiolist_02 holds the views whose background marks the selected tab.
     */
    private List<TextView> vradiolist_01, vradiolist_02;
    private List<Fragment> list;
    /**
     * JSON parsed with GSON.toObject into a NewsTitleBean.ResultBean, which becomes the "EXTRA"
     * argument of the second page.
     */
    private String zbjson = "{\"channelId\":\"1126330365716336640\",\"channelCode\":\"zb\",\"channelName\":\"直播\",\"iconUrl\":\"\",\"seqNo\":null,\"stampSetting\":null,\"extFieldsList\":null,\"tagRule\":null,\"categoryId\":\"\",\"domainName\":null,\"parentChannelIds\":\"1117723149841076224\"}";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls reuse the cached view, so none of the setup below runs again. The view is
        // first detached from its old parent because a View with a parent cannot be added to
        // another one.
        if (null != view) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeView(view);
            }
            return view;
        } else {
            // Inflated with a null root, so the container is not used to resolve the root's layout
            // params.
            view = inflater.inflate(R.layout.new_vradiofragment_layout, null);
            context = getContext();
        }
        iniview();
        setview();
        inidata();
        // Must run after inidata(), which fills the lists highlightTab() reads; page 0 starts highlighted.
        highlightTab(0);
        return view;
    }

    private void setview() {
        // Sets the spacer's height to the value EncryptData.getStateBar returns for this context.
        title_view_02.getLayoutParams().height = EncryptData.getStateBar(getContext());
    }

    private void inidata() {
        vradiolist_01 = new ArrayList<>();
        vradiolist_02 = new ArrayList<>();
        list = new ArrayList<>();
        // The order of the adds is the tab index order used by highlightTab() and onClick().
        vradiolist_01.add(vradio_text_01);
        vradiolist_01.add(vradio_text_02);
        vradiolist_01.add(vradio_text_03);
        vradiolist_01.add(vradio_text_04);
        vradiolist_02.add(vradio_text_05);
        vradiolist_02.add(vradio_text_06);
        vradiolist_02.add(vradio_text_07);
        vradiolist_02.add(vradio_text_08);
        // Page order fixes the tab index: 0 New_VideoFragment, 1 NewsVideoFrag with the "zb"
        // arguments, 2 New_RadioFragment, 3 VideoFrag.
        list.add(new New_VideoFragment());
        Fragment fragment = new NewsVideoFrag();
        Bundle bundle = new Bundle();
        // putParcelable needs a Parcelable, so ResultBean must implement it. The second page also
        // gets "zb" under "EXTRA_TYPE".
        bundle.putParcelable("EXTRA", GSON.toObject(zbjson, NewsTitleBean.ResultBean.class));
        bundle.putString("EXTRA_TYPE", "zb");
        fragment.setArguments(bundle);
        list.add(fragment);
        list.add(new New_RadioFragment());
        list.add(new VideoFrag());
        view_pager.setAdapter(new DPViewpagerAdapter(getChildFragmentManager(), list));
        // The highlight follows swipes through onPageSelected and the settling state.
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Covers swipes. Tab taps already call highlightTab before changing the page.
                highlightTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Update the tab highlight once the pager is settling on a page
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    highlightTab(view_pager.getCurrentItem());
                }
            }
        });
    }

    /**
     * Loops over the four labels, which match by index with the underline views. For pos 2, index
     * 2 gets the title_bar colour at 20sp bold with a title_bar underline, and indices 0, 1 and 3
     * get f55_ziti at 16sp normal with a white underline. Any pos outside 0–3 resets all four. It
     * needs inidata() to have run first, because the lists are null before then.
     */
    private void highlightTab(int pos) {

        for (int i = 0; i < vradiolist_01.size(); i++) {
            if (pos == i) {
                vradiolist_01.get(i).setTextColor(getResources().getColor(R.color.title_bar));
                vradiolist_01.get(i).setTextSize(20);
                vradiolist_01.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                vradiolist_02.get(i).setBackgroundColor(getResources().getColor(R.color.title_bar));
            } else {
                vradiolist_01.get(i).setTextColor(getResources().getColor(R.color.f55_ziti));
                vradiolist_01.get(i).setTextSize(16);
                vradiolist_01.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                vradiolist_02.get(i).setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    private void iniview() {
        // This container is the search entry, and onClick starts SearchActivity from it.
        view.findViewById(R.id.new_vradio_rela).setOnClickListener(this);
        vradio_text_01 = view.findViewById(R.id.vradio_text_01);
        vradio_text_02 = view.findViewById(R.id.vradio_text_02);
        vradio_text_03 = view.findViewById(R.id.vradio_text_03);
        vradio_text_04 = view.findViewById(R.id.vradio_text_04);
        vradio_text_05 = view.findViewById(R.id.vradio_text_05);
        vradio_text_06 = view.findViewById(R.id.vradio_text_06);
        vradio_text_07 = view.findViewById(R.id.vradio_text_07);
        vradio_text_08 = view.findViewById(R.id.vradio_text_08);
        vradio_rela_01 = view.findViewById(R.id.vradio_rela_01);
        vradio_rela_02 = view.findViewById(R.id.vradio_rela_02);
        vradio_rela_03 = view.findViewById(R.id.vradio_rela_03);
        vradio_rela_04 = view.findViewById(R.id.vradio_rela_04);
        view_pager = view.findViewById(R.id.view_pager);
        title_view_02 = view.findViewById(R.id.title_view_02);
        // All four tab containers and the search entry send clicks to onClick, which tells them
        // apart by view id.
        vradio_rela_01.setOnClickListener(this);
        vradio_rela_02.setOnClickListener(this);
        vradio_rela_03.setOnClickListener(this);
        vradio_rela_04.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each tab id maps to the page at the same index, and the page jumps there without
            // animation.
            case R.id.vradio_rela_01:
                highlightTab(0);
                // With smoothScroll false there may be no settling state, so highlightTab() is called
                // explicitly just above.
                view_pager.setCurrentItem(0, false);
                break;
            case R.id.vradio_rela_02:
                highlightTab(1);
                view_pager.setCurrentItem(1, false);
                break;
            case R.id.vradio_rela_03:
                highlightTab(2);
                view_pager.setCurrentItem(2, false);
                break;
            case R.id.vradio_rela_04:
                highlightTab(3);
                view_pager.setCurrentItem(3, false);
                break;
            case R.id.new_vradio_rela:
                // Uses the context captured when the view was first inflated.
                startActivity(new Intent(context, SearchActivity.class));
                break;
        }
    }
}
