/*
 * Hosts two tabs inside a ViewPager, one with a programme list and one with a chat room, and
 * styles the two tab labels to match the selected page. Each label carries a Boolean view tag that
 * updateTabStyle() reads. Tab clicks and page changes both set these tags first and then restyle.
 * A play/pause icon mirrors MyApp's player state and toggles it when clicked. EventBus BroadBean
 * events update the channel logo and the icon. The inflated view is cached, so the setup runs only
 * on the first onCreateView.
 */
package com.lornelor.dxxw.m_walkmusic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.GlobalConfigChangeInterface;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.DPViewpagerAdapter;
import com.lornelor.dxxw.m_video.ProgrammeFragment;
import com.lornelor.dxxw.model.BroadBean;
import com.lornelor.dxxw.model.HenanBean;
import com.lornelor.dxxw.pysh.MyListView;
import com.lornelor.dxxw.pysh.SharePreferenceU;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class New_RadioFragment extends Fragment implements View.OnClickListener, GlobalConfigChangeInterface {

    private TextView radio_jiemudan;    //节目单
    private TextView radio_liaotian;    //聊天
    private ViewPager radio_viewpager;
    private View view;
    private String zuijin_id;
    private ImageView c_logo;
    private ImageView music;
    private Context context;
    /**
     * Page order matters: index 0 is the programme fragment and index 1 is the chat fragment,
     * matching the tab indices used in onClick and the page listener.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private List<HenanBean> list_01;
    private List<HenanBean> list;
    private MyListView myListView_02;
    private MyListView myListView_01;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the fragment is re-created over the cached view, that view is detached from its
        // previous parent and returned unchanged, so it can be attached again without repeating
        // the setup below.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.new_radiofragment_layout, null);
        SharePreferenceU.initPrefers(getContext());
        // Registration happens only on the first inflation. onDestroy unregisters, which keeps it
        // to one subscription per fragment instance.
        EventBus.getDefault().register(this);
        context = getContext();
        // initview must run first, because inidata and updateTabStyle use the views and tags it
        // sets up.
        initview();
        inidata();
        updateTabStyle();

        return view;
    }

    private void updateTabStyle() {
        // Unboxes the tag as a boolean, so both labels must have a Boolean tag set before this is
        // called, as initview does.
        if ((boolean) radio_jiemudan.getTag()) {
            radio_jiemudan.setTextColor(getResources().getColor(R.color.blue));
            radio_jiemudan.getPaint().setFakeBoldText(true);
            radio_liaotian.setTextColor(getResources().getColor(R.color.f40_color));
            radio_liaotian.getPaint().setFakeBoldText(false);
        } else {
            radio_jiemudan.setTextColor(getResources().getColor(R.color.f40_color));
            radio_jiemudan.getPaint().setFakeBoldText(false);
            radio_liaotian.setTextColor(getResources().getColor(R.color.blue));
            radio_liaotian.getPaint().setFakeBoldText(true);
        }
    }

    private void inidata() {
        setplayer();
        ProgrammeFragment prodraBroadcastFragment = new ProgrammeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        prodraBroadcastFragment.setArguments(bundle);


        ChatRoomFrag chatFragment = new ChatRoomFrag();
        //把type传递给Fragment
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", 1);
        chatFragment.setArguments(bundle1);


        fragments.add(prodraBroadcastFragment);
        fragments.add(chatFragment);
        radio_viewpager.setAdapter(new DPViewpagerAdapter(getChildFragmentManager(), fragments));
        radio_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page selection reuses the settling branch, so a swipe recolours the tabs from
                // getCurrentItem() just as a tab click does.
                onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        switch (radio_viewpager.getCurrentItem()) {
                            case 0:
                                radio_jiemudan.setTag(true);
                                radio_liaotian.setTag(false);
                                updateTabStyle();
                                break;
                            case 1:
                                radio_jiemudan.setTag(false);
                                radio_liaotian.setTag(true);
                                updateTabStyle();
                                break;
                        }
                        break;
                }
            }
        });
    }

    private void setplayer() {
        // State 1 shows the pause icon. Every other value shows the broadcast icon.
        if (MyApp.getMyApp().getPlayerState() == 1) {
            music.setImageResource(R.drawable.ic_bo_pause);
        } else {
            music.setImageResource(R.drawable.ic_guangbo);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_jiemudan:
                radio_jiemudan.setTag(true);
                radio_liaotian.setTag(false);
                updateTabStyle();

                radio_viewpager.setCurrentItem(0);
                break;
            case R.id.radio_liaotian:
                radio_jiemudan.setTag(false);
                radio_liaotian.setTag(true);
                updateTabStyle();

                radio_viewpager.setCurrentItem(1);
                break;
            case R.id.music:
                // State -1 starts the music service without changing the icon. Otherwise, the icon
                // is flipped to the state it will have after the toggle: 0 shows pause, anything
                // else shows the broadcast icon.
                if (MyApp.getMyApp().getPlayerState() == -1) {
                    MyApp.getMyApp().startMusicService();
                } else {
                    if (MyApp.getMyApp().getPlayerState() == 0) {
                        music.setImageResource(R.drawable.ic_bo_pause);
                    } else {
                        music.setImageResource(R.drawable.ic_guangbo);
                    }
                    MyApp.getMyApp().switchPlayerState();
                }
                break;
        }
    }

    private void initview() {
        radio_jiemudan = (TextView) view.findViewById(R.id.radio_jiemudan);
        // The programme tab starts selected, which matches the ViewPager's initial page 0.
        radio_jiemudan.setTag(true);
        radio_jiemudan.setOnClickListener(this);
        radio_liaotian = (TextView) view.findViewById(R.id.radio_liaotian);
        radio_liaotian.setTag(false);
        radio_liaotian.setOnClickListener(this);
        radio_viewpager = (ViewPager) view.findViewById(R.id.radio_viewpager);
        c_logo = (ImageView) view.findViewById(R.id.c_logo);
        music = (ImageView) view.findViewById(R.id.music);
        music.setOnClickListener(this);
        radio_jiemudan.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_15());
        radio_liaotian.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_15());

    }

    @Subscribe
    public void setimage(BroadBean broadBean) {
        // Uses the context captured in onCreateView to load the logo URL from the event, then
        // refreshes the play icon from the current player state.
        Glide.with(context).load(broadBean.getUrl()).into(c_logo);
        setplayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTextSizeChanged() {
        // Skipped until the views exist. Each child fragment is cast to
        // GlobalConfigChangeInterface, so every page added to fragments must implement it.
        if (radio_jiemudan != null) {
            radio_jiemudan.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_15());
            radio_liaotian.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_15());
            for (Fragment fragment : fragments) {
                ((GlobalConfigChangeInterface) fragment).onTextSizeChanged();
            }
        }
    }

    @Override
    public void onLocation(String city) {
    }

    @Override
    public void onNetReconnect() {

    }


}
