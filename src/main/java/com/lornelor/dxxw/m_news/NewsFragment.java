/*
 * Loads the current city's channel list, merges it with the user's saved channels from the local
 * database, and shows one pager page per channel with a custom tab strip. DPViewpagerAdapter holds
 * the tab list, builds the child fragment type that matches each channel code, and picks the
 * starting tab. getDatas runs on view creation, the retry button, network reconnect and a new
 * located city. curCity, newLocateCity and onDataGeted decide which city's answer is applied and
 * when a location change triggers a reload. Channel editing goes through ChannelActivity with
 * request 100, and its result rebuilds the tabs.
 */
package com.lornelor.dxxw.m_news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.ModuleFragment;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_news.channel.ChannelActivity;
import com.lornelor.dxxw.m_news.search.SearchActivity;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.m_share.utils.NetUtils;
import com.lornelor.dxxw.model.NewsTitleBean;
import com.lornelor.dxxw.model.local.DbManager;
import com.lornelor.dxxw.personview.ScreenUtils;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.widgets.NewsChannelTablayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NewsFragment extends ModuleFragment implements View.OnClickListener {

    /**
     * A state pager that can destroy off-screen pages and rebuild them through getItem from
     * titlelist. It drives the outer viewPager and customeTablayout, so refreshData and the
     * selectChannel methods need onCreateView to have set those first.
     */
    public class DPViewpagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Tab chosen by the last refreshData. If neither rule there matches, it keeps its previous
         * value, which starts at 0.
         */
        int defaultIndex = 0;
        ArrayList<NewsTitleBean.ResultBean> titlelist = new ArrayList<>();


        public DPViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Replaces the whole tab list, notifies the pager, then jumps to defaultIndex without
         * animation and selects the same tab in the strip.
         */
        public void refreshData(List<NewsTitleBean.ResultBean> channels) {
            titlelist.clear();
            titlelist.addAll(channels);

            int titlesize = titlelist.size();

            // The host activity must be a HomeActivity, or this cast throws.
            int thecurselnews = ((HomeActivity) getActivity()).curSelectNewsfragIndex;
            // The stored index must be below size - 1, so the last tab is not restored this way.
            // With 5 channels, index 4 falls through to the search for the recommend channel. That
            // loop keeps the last match.
            if (thecurselnews > -1 && thecurselnews < titlelist.size() - 1) {
                defaultIndex = thecurselnews;
            } else {
                for (int i = 0; i < titlesize; i++) {
                    if ("recommend".equals(titlelist.get(i).getChannelCode())) {
                        defaultIndex = i;
                    }
                }
            }

            notifyDataSetChanged();
            viewPager.setCurrentItem(defaultIndex, false);
            customeTablayout.selectTab(defaultIndex);

        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment with its channel under "EXTRA", which NewsDxFrag reads
            // in onCreateView.
            NewsTitleBean.ResultBean channelsBean = titlelist.get(position);
            Fragment frag = null;
            Bundle bundle = new Bundle();
            bundle.putParcelable("EXTRA", channelsBean);
            // A saved channel the city's list lacks has no code; like unknown codes it falls back
            // to NewsMultiTypeFrag.
            switch (String.valueOf(channelsBean.getChannelCode())) {
                case "attention":
                    frag = new NewsGzFrag();
                    frag.setArguments(bundle);
                    break;
                case "recommend":
                    frag = new NewsMultiTypeFrag();
                    frag.setArguments(bundle);
                    break;
                case "daxiang":
                    frag = new NewsDxFrag();
                    frag.setArguments(bundle);
                    break;
                default:
                    frag = new NewsMultiTypeFrag();
                    frag.setArguments(bundle);
                    break;
            }
            return frag;
        }

        @Override
        public int getCount() {
            return titlelist.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titlelist.get(position).getChannelName();
        }

        public void selectChannel(NewsTitleBean.ResultBean channelsBean) {
            // Finds the channel through the bean's equals. A channel that is not in the list is
            // ignored silently, while the int overload toasts.
            int position = titlelist.indexOf(channelsBean);
            if (position != -1) {
                customeTablayout.selectTab(position);
            }
        }

        public void selectChannel(int position) {
            if (position >= 0 && position < titlelist.size()) {
                customeTablayout.selectTab(position);
            } else {
                AlertUtils.getsingleton().toast("此频道不存在");
            }
        }

        /**
         * Empties the pager when loading channels fails, so no stale tabs stay behind the error
         * layout.
         */
        public void clear() {
            titlelist.clear();
            notifyDataSetChanged();
        }
    }

    NewsChannelTablayout customeTablayout;
    ViewPager viewPager;
    private DPViewpagerAdapter dpViewpagerAdapter;
    View view;
    Activity activity;
    ArrayList<NewsTitleBean.ResultBean> channelBeanList;
    RelativeLayout error_layout;
    Button freshBtn;
    ImageView addimg;
    /**
     * Count of automatic getDatas retries after errors while the network is up, capped at 3. It is
     * reset only by the loads in onCreateView, not by the retry button, reconnect or a location
     * change.
     */
    int retryCount;
    DisplayMetrics metrics;

    @Override
    public void onTextSizeChanged() {
        super.onTextSizeChanged();
        if (customeTablayout == null) {
            return;
        }

        int tabcount = customeTablayout.getTabCount();
        TabLayout.Tab tabAt;
        TextView title;
        for (int i = 0; i < tabcount; i++) {
            tabAt = customeTablayout.getTabAt(i);
            if (tabAt != null) {
                title = (TextView) tabAt.getCustomView().findViewById(R.id.text);
                title.setTextSize(tabAt.isSelected() ? MyApp.myApp.textSizeStyle.getChanneltitleselected()
                        : MyApp.myApp.textSizeStyle.getChanneltitleUnselected());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }

            // A reused view whose channel load failed or was cleared has no pages, so the channels
            // are requested again. Otherwise the existing pages are only notified.
            if (dpViewpagerAdapter.getCount() == 0) {
                retryCount = 0;
                getDatas(SharePreferenceU.getCity());
            } else {
                dpViewpagerAdapter.notifyDataSetChanged();
            }
        } else {
            view = inflater.inflate(R.layout.frag_news, null);
            int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
            float titlebarHeight = getResources().getDimension(R.dimen.titlebar_height);
            // The title bar height adds the status bar height, so its content sits below the
            // status bar. For example, 24 px plus a 48 px dimension gives 72 px.
            view.findViewById(R.id.titlelayout).getLayoutParams().height = (int) (statusBarHeight + titlebarHeight);

            activity = getActivity();
            // Preferences are set up here, before getCity is read further down.
            SharePreferenceU.initPrefers(activity);
            // 手机屏幕信息（如屏幕宽度、高度、分辨率）
            WindowManager wm = activity.getWindowManager();
            metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            customeTablayout = (NewsChannelTablayout) view.findViewById(R.id.horscrollview);// 头部

            viewPager = (ViewPager) view.findViewById(R.id.pager);// 真正切换内容的

            error_layout = (RelativeLayout) view.findViewById(R.id.error_layout);
            freshBtn = (Button) view.findViewById(R.id.freshbtn);

            view.findViewById(R.id.searchimg).setOnClickListener(this);

            addimg = (ImageView) view.findViewById(R.id.addimg);
            addimg.setOnClickListener(this);

            freshBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    error_layout.setVisibility(View.INVISIBLE);
                    getDatas(SharePreferenceU.getCity());
                }
            });
            dpViewpagerAdapter = new DPViewpagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(dpViewpagerAdapter);
            customeTablayout.setupWithViewPager(viewPager, this);

            retryCount = 0;
            getDatas(SharePreferenceU.getCity());
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With onDataGeted false, onLocation ignores new cities until the next getDatas starts.
        curCity = null;
        onDataGeted = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNetReconnect() {
        super.onNetReconnect();
        getDatas(SharePreferenceU.getCity());

        List<Fragment> fragments = getChildFragmentManager().getFragments();

        for (Fragment frag : fragments) {
            if (frag instanceof NewsMultiTypeFrag) {
                ((NewsMultiTypeFrag) frag).onNetReconnect();
            } else if (frag instanceof NewsDxFrag) {
                ((NewsDxFrag) frag).onNetReconnect();
            } else if (frag instanceof NewsGzFrag) {
                ((NewsGzFrag) frag).onNetReconnect();
            }
        }
    }

    @Override
    public void onSelect() {
        super.onSelect();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        int thecurselnews = ((HomeActivity) activity).curSelectNewsfragIndex;
        // Uses the same bound as refreshData, strictly below count - 1. Afterwards only child
        // pages that are currently visible are refreshed.
        if (dpViewpagerAdapter != null && thecurselnews > -1 && dpViewpagerAdapter.getCount() - 1 > thecurselnews) {
            viewPager.setCurrentItem(thecurselnews, false);
            customeTablayout.selectTab(thecurselnews);


            List<Fragment> fragments = getChildFragmentManager().getFragments();
            for (Fragment frag : fragments) {
                if (!frag.isVisible()) {
                    continue;
                }

                if (frag instanceof NewsMultiTypeFrag) {
                    ((NewsMultiTypeFrag) frag).refresh();
                } else if (frag instanceof NewsDxFrag) {
                    ((NewsDxFrag) frag).refresh();
                } else if (frag instanceof NewsGzFrag) {
                    ((NewsGzFrag) frag).refresh();
                }
            }
        }
    }

    /**
     * Latest city from onLocation. While it is non-null, channel responses for any other city are
     * dropped.
     */
    String newLocateCity;
    /**
     * City of the most recent getDatas request; error retries reuse it.
     */
    String curCity;
    /**
     * Set once a channel request has been issued, not when its answer arrives, so location changes
     * can trigger reloads from then on.
     */
    boolean onDataGeted = false;

    @Override
    public void onLocation(String city) {
        super.onLocation(city);
        newLocateCity = city;

        // Reloads only when a load has already been started and the located city differs from the
        // requested one. For example, curCity "A" and location "B" calls getDatas("B"). The city
        // passed in must not be null.
        if (onDataGeted && !newLocateCity.equals(curCity)) {
            getDatas(newLocateCity);
        }
    }


    private synchronized void getDatas(final String city) {
        // Recorded before the request, so a newer call overwrites the city that retries will use.
        curCity = city;
        OkHttpUtils.get().url("https://api.newsapp.example/cms/channelswithcity")
                .addParams("tenantId", "DXNews")
                .addParams("city", city)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("导航", e.getMessage());
                        // On failure the error layout shows and the pager is emptied. While the
                        // network is up, up to 3 retries reuse curCity; offline only a toast is
                        // shown.
                        if (error_layout.getVisibility() != View.VISIBLE) {
                            error_layout.setVisibility(View.VISIBLE);
                        }
                        dpViewpagerAdapter.clear();
                        viewPager.removeAllViews();
                        viewPager.requestLayout();
                        if (NetUtils.isNetworkAvailable(getActivity())) {
                            if (retryCount < 3) {
                                retryCount++;
                                getDatas(curCity);
                            }
                        } else {
                            AlertUtils.getsingleton().toast("请检查您的网络");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.e("导航", response);
                        if (error_layout.getVisibility() == View.VISIBLE) {
                            error_layout.setVisibility(View.INVISIBLE);
                        }

                        // The error layout is already hidden before a stale answer is dropped.
                        // Until a location arrives, newLocateCity is null and every answer is
                        // applied.
                        if (newLocateCity != null && !city.equals(newLocateCity)) {
                            return;
                        }

                        try {
                            NewsTitleBean newsTitleBean = GSON.toObject(response, NewsTitleBean.class);
                            channelBeanList = newsTitleBean.getResult();
                            //查询用户关注的列表
                            List<NewsTitleBean.ResultBean> listfromdb = DbManager.getInstance(getActivity()).getChannelDao().getUserChannel();
                            int indexs;

                            // Saved channels found in the server list take the server's name and
                            // code, and the tab order follows the saved list. A null saved list
                            // falls back to the server list, while a non-null empty one gives no
                            // tabs.
                            if (listfromdb != null) {
                                for (NewsTitleBean.ResultBean channelsBean : listfromdb) {
                                    indexs = channelBeanList.indexOf(channelsBean);
                                    if (indexs != -1) {
                                        channelsBean.setChannelName(channelBeanList.get(indexs).getChannelName());
                                        channelsBean.setChannelCode(channelBeanList.get(indexs).getChannelCode());
                                    }
                                }
                            } else {
                                listfromdb = channelBeanList;
                            }
                            dpViewpagerAdapter.refreshData(listfromdb);
                        } catch (Exception e) {
                            LogUtils.e("导航", e.getMessage());
                            error_layout.setVisibility(View.VISIBLE);
                        }
                    }
                });
        onDataGeted = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addimg:
                // The channel editor needs the server list, so before the first successful load
                // this button does nothing.
                if (channelBeanList == null) {
                    return;
                }
                Intent intent = new Intent(activity, ChannelActivity.class);
                // Sends both the full server list and the tabs shown now, so the editor can tell
                // which channels are chosen.
                intent.putExtra("EXTRA", channelBeanList);
                intent.putExtra("EXTRA_1", dpViewpagerAdapter.titlelist);
                startActivityForResult(intent, 100);
                break;
            case R.id.searchimg:
                intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the request sent from onClick.
        if (requestCode == 100) {
            //从ChannelActivity返回    选择了频道
            if (resultCode == ChannelActivity.RESULT_CHANNEL_CHANGED) {
                // The returned list replaces all tabs through refreshData, which also reselects
                // the starting tab.
                List<NewsTitleBean.ResultBean> channelBeanList = (List<NewsTitleBean.ResultBean>) data
                        .getSerializableExtra("EXTRA");//用户选择的频道列表
                dpViewpagerAdapter.refreshData(channelBeanList);//刷新引导栏
            }

            // Read after any rebuild, so the selected channel is looked up in the new tab list.
            NewsTitleBean.ResultBean selectedItem = data.getParcelableExtra("EXTRA_1");//用户选择的某个频道
            if (selectedItem != null) {
                dpViewpagerAdapter.selectChannel(selectedItem);//选中此频道
            }

        }
    }
}
