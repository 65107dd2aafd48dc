/*
 * Hosts a two-page ViewPager, with a programme fragment at index 0 and a chat fragment at index 1,
 * under two tab labels, plus a video player view driven by EventBus events. Which tab is current
 * is stored as Boolean tags on the two TextViews. Clicks and page changes set the tags, and
 * highlightTab colours the labels from them. The fragment registers with EventBus when its view is
 * first created and unregisters in onDestroy. Its subscribers start or switch playback, or pause
 * it when other pages are reported, and text-size changes are passed on to both child fragments.
 */
package com.lornelor.dxxw.m_video;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelor.dxxw.GlobalConfigChangeInterface;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.DPViewpagerAdapter;
import com.lornelor.dxxw.m_walkmusic.ChatRoomFrag;
import com.lornelor.dxxw.model.EventLiveBean;
import com.lornelor.dxxw.model.HenanBean;
import com.lornelor.dxxw.model.ViewPagerBean;
import com.lornelor.dxxw.model.VradioBean;
import com.lornelor.dxxw.personview.UserVideoView;
import com.lornelor.dxxw.pysh.MyListView;
import com.lornelor.dxxw.pysh.SharePreferenceU;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class New_VideoFragment extends Fragment implements View.OnClickListener ,GlobalConfigChangeInterface{


    /**
     * Cached root. The early return in onCreateView also keeps the one-time setup below from
     * running twice.
     */
    private View view;
    private TextView radio_liaotian,radio_jiemudan;
    private ViewPager radio_viewpager;
    /**
     * Order matters: index 0 is the programme page and index 1 the chat page, matching the indexes
     * used in onClick and the page listener. onTextSizeChanged casts every entry to
     * GlobalConfigChangeInterface, so each must implement it or a ClassCastException follows.
     */
    private List<Fragment> fragments;
    private Context context;
    private ImageView c_logo;
    private List<HenanBean> list;
    private MyListView myListView_01,myListView_02;
    private List<HenanBean> list_01;
    private UserVideoView userVideoView;
    private Handler handler;
    private String zuijin_id;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view!=null){
            ViewGroup parent=(ViewGroup)view.getParent();
            if(parent!=null){
                parent.removeView(view);
            }
            return view;
        }
        view=inflater.inflate(R.layout.new_videofragment_layout,null);
        SharePreferenceU.initPrefers(getContext());
        // Runs only on the first onCreateView because later calls return the cached view early. It
        // pairs with the single unregister in onDestroy, since greenrobot EventBus throws if the
        // same subscriber registers twice.
        EventBus.getDefault().register(this);
        context=getContext();
        // initview must run before inidata and highlightTab: they use radio_viewpager and the Boolean tags
        // it sets.
        initview();
        inidata();
        highlightTab();
        return view;
    }

    private void highlightTab() {
        // The tag is unboxed to boolean, so it must be a non-null Boolean. initview sets both tags
        // before this first runs.
        if ((boolean) radio_jiemudan.getTag()) {
            radio_jiemudan.setTextColor(getResources().getColor(R.color.blue));
            radio_liaotian.setTextColor(getResources().getColor(R.color.f40_color));
        } else {
            radio_jiemudan.setTextColor(getResources().getColor(R.color.f40_color));
            radio_liaotian.setTextColor(getResources().getColor(R.color.blue));
        }
    }

    private void inidata() {
        fragments = new ArrayList<>();
        ProgrammeFragment programmeFragment=new ProgrammeFragment();
        Bundle bundle11=new Bundle();
        bundle11.putInt("type",11);
        programmeFragment.setArguments(bundle11);

        ChatRoomFrag chatRoomFragment2=new ChatRoomFrag();
        Bundle bundle244=new Bundle();
        bundle244.putInt("type",0);
        chatRoomFragment2.setArguments(bundle244);

        fragments.add(programmeFragment);
        fragments.add(chatRoomFragment2);

        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        radio_viewpager.setAdapter(new DPViewpagerAdapter(getChildFragmentManager(), fragments));
        radio_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // setCurrentItem from onClick and finished swipes both end up here. For example,
                // landing on page 1 sets jiemudan false and liaotian true, which colours
                // radio_liaotian blue.
                onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Tab colours follow the current item as a swipe settles. Page indexes other than 0
                // and 1 change nothing.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    switch (radio_viewpager.getCurrentItem()) {
                        case 0:
                            radio_jiemudan.setTag(true);
                            radio_liaotian.setTag(false);
                            highlightTab();
                            break;
                        case 1:
                            radio_jiemudan.setTag(false);
                            radio_liaotian.setTag(true);
                            highlightTab();
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.radio_jiemudan:
                radio_jiemudan.setTag(true);
                radio_liaotian.setTag(false);
                highlightTab();
                // Tags and colours change before the page switch. When the page actually changes,
                // onPageSelected then sets the same tags again, which has no further effect.
                radio_viewpager.setCurrentItem(0);
                break;
            case R.id.radio_liaotian:
                radio_jiemudan.setTag(false);
                radio_liaotian.setTag(true);
                highlightTab();
                radio_viewpager.setCurrentItem(1);
                break;
        }
    }
    @Override
    public void onLocation(String myLocation) {

    }
    private void initview() {
        radio_jiemudan=(TextView)view.findViewById(R.id.radio_jiemudan);
        // The initial tags select the first tab, matching the ViewPager's default current item of
        // 0.
        radio_jiemudan.setTag(true);
        radio_jiemudan.setOnClickListener(this);
        radio_liaotian=(TextView)view.findViewById(R.id.radio_liaotian);
        radio_liaotian.setTag(false);
        radio_liaotian.setOnClickListener(this);
        radio_viewpager=(ViewPager)view.findViewById(R.id.radio_viewpager);
        c_logo=(ImageView)view.findViewById(R.id.c_logo);
        userVideoView=(UserVideoView)view.findViewById(R.id.user_video_view);
        radio_jiemudan.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_15());
        radio_liaotian.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_15());

    }

    @Subscribe
    public void setVideo(EventLiveBean eventLiveBean){
        // With no PLAY_URL, the player gets a background image and a path from the live URL.
        // Otherwise the shared player state is switched when it reads 0, and PLAY_URL is handed to
        // qiehuan.
        if(eventLiveBean.getPLAY_URL()==null){
            userVideoView.setback(eventLiveBean.getIMAGE_URL());
            userVideoView.setpath(eventLiveBean.getLive_Url());
        }else{
            if(MyApp.getMyApp().getPlayerState()==0){
                MyApp.getMyApp().switchPlayerState();
            }
            userVideoView.qiehuan(eventLiveBean.getPLAY_URL());
        }
    }
    @Subscribe
    public void getViewPager(ViewPagerBean viewPagerBean){
        // Playback is paused for any reported position other than 1, and only while isPlay is
        // true. The null check covers events that arrive before initview assigns the view.
        if(viewPagerBean.getPostion()!=1 && userVideoView!=null){
            if(userVideoView.isPlay){
                userVideoView.onPause();
            }
        }
    }
    @Subscribe
    public void setViewPager(VradioBean vradioBean){
        // Same pause rule as getViewPager, but for VradioBean, whose exempt position is 2.
        if(vradioBean.getPostion()!=2 && userVideoView!=null){
            if(userVideoView.isPlay){
                userVideoView.onPause();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy rather than onDestroyView keeps the subscribers active while
        // the cached view is detached and reattached.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTextSizeChanged() {
        // radio_jiemudan is null until the first onCreateView. Once it is set, `fragments` has
        // also been built in the same call, so the loop below can run.
        if(radio_jiemudan!=null){
            radio_jiemudan.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_15());
            radio_liaotian.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_15());
            for (Fragment f:fragments) {
                ((GlobalConfigChangeInterface)f).onTextSizeChanged();
            }
        }
    }

    @Override
    public void onNetReconnect() {

    }


}
