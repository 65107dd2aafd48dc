/*
 * Shows one album's detail screen. The album arrives as JSON in the "item" intent extra and fills
 * the header, keywords and cover. One ListView shows either the album's episodes or recommended
 * albums. Two tab bars switch between the lists: the inline bar, and a pinned copy that appears
 * once the inline bar scrolls under the top. Each switch clears the list, resets paging and calls
 * okhttplistview_05 or okhttplistview_06, whose responses build the adapter and set the tags on
 * textveiw_05 and textveiw_06 that record which list is showing. Reaching the bottom of the
 * episode list loads the next page, and for a logged-in user the favourite and like icons mirror
 * server state.
 */
package com.lornelor.dxxw.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.DPZJListviewAdapter;
import com.lornelor.dxxw.adapter.ZJTJAdapter;
import com.lornelor.dxxw.m_mine.MineActivity;
import com.lornelor.dxxw.model.DZBean;
import com.lornelor.dxxw.model.DZSCBean;
import com.lornelor.dxxw.model.EventLogin;
import com.lornelor.dxxw.model.XWBean;
import com.lornelor.dxxw.model.YinpinBean;
import com.lornelor.dxxw.model.YinpinzhuboBean;
import com.lornelor.dxxw.model.ZJTJBean;
import com.lornelor.dxxw.personview.MyScollView;
import com.lornelor.dxxw.personview.ScrollViewListener;
import com.lornelor.dxxw.personview.ShapeLoadingDialog;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.pysh.DensityU;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import tyrantgit.widget.HeartLayout;

public class DPZJActivity extends AppCompatActivity implements View.OnClickListener ,ScrollViewListener{

    /**
     * Album shown by this screen, parsed in onCreate from the "item" extra; every request and the
     * share sheet read its id, name, description or share path.
     */
    XWBean.ListBean xl;
    ListView listview;

    List<YinpinBean.ListBean> itembeanlist = new ArrayList<>();
    DPZJListviewAdapter mainlistviewadapter;
    /**
     * Next episode page to request; it starts at 1 and okhttplistview_05 adds one after each
     * parsed response.
     */
    int pagess=1;
    /**
     * Total episode page count, taken from the first page's response; later pages are appended
     * only while it is at least pagess.
     */
    int pagesss=1;

    TextView textveiw_02,textveiw_03,textveiw_04;
    TextView textveiw_05,textveiw_06,textveiw_07,textveiw_08,textView_09;
    RelativeLayout relativelayout_01;
    ImageView imageView01,imageView02,imageView03,imageView04,imageView05;
    List<TextView> listtext_01 = new ArrayList<>();
    List<TextView> listtext_02 = new ArrayList<>();
    /**
     * Page counter for the recommended list; only the page == 1 branch of okhttplistview_06 builds
     * anything, so later increments add no rows.
     */
    int page=1;
    int pages=1;
    ZJTJAdapter newworklistviewadapter;
    PopupWindow popupWindow;

    TextView textview_01;
    String type="live";
    ImageView imageview,imageView06;

    TextView l_02_text_01,l_02_text_02,l_02_text_03,l_02_text_04,l_02_text_05;
    String islogin;
    int isdianzan=0;

    RelativeLayout dianzhan,fenxiang,shouchang,xiazai;
    HeartLayout heartLayout,heart_layout_02;

    List<TextView> listtext_03 = new ArrayList<>();
    List<TextView> listtext_04 = new ArrayList<>();

    LinearLayout linearLayout;
    String xuanzhe;

    Button button;
    LinearLayout dingbulinearlayout;
    TextView dingbutextview_01,dingbutextview_02,dingbutextview_03,dingbutextview_04;
    List<ZJTJBean.ListBean> commentbeen_listbeen;

    ImageView xiazaiimage,shoucangimage,fenxiangimage,dianzanimage;
    MyScollView mscrollview;

    EditText editText;

    /**
     * Status bar height in pixels, or -1 if the system dimension is not found; added to 35dp to
     * get the pinned-bar threshold in onScrollChanged.
     */
    int statusBarHeight1 = -1;
    /**
     * Holds the five keyword TextViews in order, so initforkey can address them by keyword index.
     */
    List<TextView > forlist = new ArrayList<>();
    /**
     * Used only to delay hiding the loading dialog by one second after a list loads.
     */
    Handler handler = new Handler();
    private ShapeLoadingDialog shapeLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dpzj);
        StatusBarUtils.setWindowStatusBarColor(this);
        shapeLoadingDialog = new ShapeLoadingDialog.Builder(this)
                .loadText("加载中...")
                .build();
        shapeLoadingDialog.setCanceledOnTouchOutside(false);
        SharePreferenceU.initPrefers(this);
        int resourceId=0;
        // This goes through the overridden getResources below, so the configuration reset also
        // applies to this lookup.
        resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight1 = getResources().getDimensionPixelSize(resourceId);
        }

        // Every later access to xl assumes this parse worked; a missing or malformed extra leaves
        // nothing to fall back on.
        xl = GSON.toObject(getIntent().getStringExtra("item"), XWBean.ListBean.class);
        // Registration is balanced by the unregister in onDestroy, and it delivers any sticky
        // EventLogin to updateSc right away.
        EventBus.getDefault().register(this);
        listview = (ListView)findViewById(R.id.listview);
        listview.setFocusable(false);

        imageView06 = (ImageView)findViewById(R.id.imageview_06);
        imageView06.setOnClickListener(this);
        // Tag 0 makes okhttplistview_05 request Constant.zjlist; tag 1 would switch it to
        // Constant.yinpindaoxu.
        imageView06.setTag(0);

        textview_01 = (TextView)findViewById(R.id.textview_01);
        textveiw_02 = (TextView)findViewById(R.id.textview_02);
        textveiw_03 = (TextView)findViewById(R.id.textview_03);
        textveiw_04 = (TextView)findViewById(R.id.textview_04);

        imageview = (ImageView)findViewById(R.id.main_play);
        imageview.setOnClickListener(this);

        l_02_text_01 =(TextView)findViewById(R.id.l_02_text_01);
        l_02_text_02 =(TextView)findViewById(R.id.l_02_text_02);
        l_02_text_03 =(TextView)findViewById(R.id.l_02_text_03);
        l_02_text_04 =(TextView)findViewById(R.id.l_02_text_04);
        l_02_text_05 =(TextView)findViewById(R.id.l_02_text_05);

        imageView01 = (ImageView)findViewById(R.id.imageveiw_02);
        imageView01.setOnClickListener(this);

        initforkey();

        fenxiangimage = (ImageView)findViewById(R.id.imageview_fenxiang);
        xiazaiimage = (ImageView)findViewById(R.id.iamgeveiw_piliang);
        shoucangimage= (ImageView)findViewById(R.id.imageview_soucang);
        shoucangimage.setOnClickListener(this);
        dianzanimage = (ImageView)findViewById(R.id.imageview_dianzan);
        heart_layout_02 = (HeartLayout)findViewById(R.id.hear_layout_02);
        relativelayout_01 = (RelativeLayout)findViewById(R.id.relativelayout_01);
        dingbulinearlayout = (LinearLayout)findViewById(R.id.dingbu_layout);
        dingbutextview_01 = (TextView)findViewById(R.id.dingbu_text_01);
        dingbutextview_02 = (TextView)findViewById(R.id.dingbu_text_02);
        dingbutextview_03 = (TextView)findViewById(R.id.dingbu_text_03);
        dingbutextview_04 = (TextView)findViewById(R.id.dingbu_text_04);
        mscrollview = (MyScollView)findViewById(R.id.scrollview);
        mscrollview.setScrollViewListener(this);


        findViewById(R.id.main_login).setOnClickListener(this);

        textview_01.setText(""+xl.getName());

        textveiw_02.setText("主播：未知");
        textveiw_03.setText("分类："+xl.getCategory());

        textveiw_04.setText("详情："+xl.getDescription());

        textveiw_05 = (TextView)findViewById(R.id.text_01);
        textveiw_06 = (TextView)findViewById(R.id.text_02);
        textveiw_07 = (TextView)findViewById(R.id.text_03);
        textveiw_08 = (TextView)findViewById(R.id.text_04);
        imageView05 = (ImageView)findViewById(R.id.imageview_01);
        textView_09 = (TextView)findViewById(R.id.textview_09);
        textView_09.setText("选集（共"+xl.getTotal()+"集）");

        // An empty icon URL shows the bundled default cover instead of asking Glide to load an
        // empty address.
        if(xl.getIcon_url().equals("")){
            imageView05.setImageResource(R.drawable.zjdef);
        }else {
            Glide.with(this).load(xl.getIcon_url()).into(imageView05);
        }
        initscdz();
        findViewById(R.id.relative_fenxiang).setOnClickListener(this);

        // Tag 2 means the server state is not known yet. The favourite click handler ignores taps
        // while the tag is still 2, and initscdz replaces it with 0 or 1.
        dianzanimage.setTag( 2);
        shoucangimage.setTag(2);

        listtext_03.add(dingbutextview_01);
        listtext_03.add(dingbutextview_02);
        listtext_04.add(dingbutextview_03);
        listtext_04.add(dingbutextview_04);


        listtext_01.add(textveiw_05);
        listtext_01.add(textveiw_06);
        listtext_02.add(textveiw_07);
        listtext_02.add(textveiw_08);
        // Tag 1 on textveiw_05 marks the episode list as active. The item click handler and
        // onScrollChanged read it, and each list loader rewrites it when its response arrives.
        textveiw_05.setTag(1);


        commentbeen_listbeen = new ArrayList<>();


        // Switching to the recommended tab clears the old recommendations, resets that tab's
        // counters and hides relativelayout_01, then reloads from the first page.
        textveiw_06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shapeLoadingDialog.show();
                commentbeen_listbeen.clear();
                highlightTab(1);
                page=1;
                pages=1;
                relativelayout_01.setVisibility(View.GONE);
                initlistview();
                okhttplistview_06();
            }
        });

        // Switching to the episode tab clears the rows and notifies the adapter at once so stale
        // rows vanish, resets all three page counters to 1, restores the pxshang icon and shows
        // relativelayout_01 again.
        textveiw_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shapeLoadingDialog.show();
                itembeanlist.clear();
                if (mainlistviewadapter != null) mainlistviewadapter.notifyDataSetChanged();
                imageView06.setImageResource(R.drawable.pxshang);
                highlightTab(0);
                pagess=1;
                pagesss=1;
                // Setting xindepage equal to pagess (both 1) keeps the bottom-of-scroll check from
                // requesting while the first page is still loading.
                xindepage=1;
                relativelayout_01.setVisibility(View.VISIBLE);
                okhttplistview_05();
            }
        });

        // Same reset as the inline episode tab, plus the pinned-bar highlight, so both bars agree.
        dingbutextview_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shapeLoadingDialog.show();
                itembeanlist.clear();
                if (mainlistviewadapter != null) mainlistviewadapter.notifyDataSetChanged();
                imageView06.setImageResource(R.drawable.pxshang);
                highlightTab(0);
                pagess=1;
                pagesss=1;
                xindepage=1;
                relativelayout_01.setVisibility(View.VISIBLE);

                highlightPinnedTab(0);
                initlistview();
                okhttplistview_05();
            }
        });

        // Same reset as the inline recommended tab, plus the pinned-bar highlight.
        dingbutextview_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shapeLoadingDialog.show();
                commentbeen_listbeen.clear();
                highlightTab(1);
                page=1;
                pages=1;
                relativelayout_01.setVisibility(View.GONE);
                highlightPinnedTab(1);
                initlistview();
                okhttplistview_06();
            }
        });

        inioclick();
        // Start-up loads the episode list first, so the episode tab is highlighted to match.
        initlistview();
        okhttplistview_05();
        highlightTab(0);
        inilistview();
    }



    private void inilistview() {
        // Returning false leaves the touch for the scroll view to handle; the listener only logs
        // when the scroll offset equals child height minus view height, i.e. at the bottom.
        mscrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mscrollview.getScaleY();
                if (mscrollview.getChildAt(0).getHeight()-mscrollview.getHeight()==mscrollview.getScrollY()){
                    Log.e("怎么回事啊","看看咋回事");
                }
                return false;
            }
        });
    }

    /**
     * Being sticky, a login event posted before this screen registered is still delivered on
     * register; only an event whose flag is "yes" refetches the favourite and like states.
     */
    @Subscribe(sticky = true)
    public void updateSc(EventLogin eventLogin) {
        //判断是否是需要更新的事件
        if (eventLogin.getIsLogind().equals("yes")) {
            initscdz();
        }
    }

    /**
     * Keywords are split on commas and fill at most five views; extra keywords are dropped. For
     * "a,b", views 0 and 1 show " a " and " b " and views 2 to 4 are hidden. An empty keyword
     * string leaves all five views as the layout set them.
     */
    private  void initforkey(){
        forlist.add(l_02_text_01);
        forlist.add(l_02_text_02);
        forlist.add(l_02_text_03);
        forlist.add(l_02_text_04);
        forlist.add(l_02_text_05);
        if (!xl.getKeywords().equals("")) {
            String[] keywords = xl.getKeywords().split(",");
            for (int i = 0; i < 5; i++) {
                if (i<keywords.length) {
                    forlist.get(i).setVisibility(View.VISIBLE);
                    forlist.get(i).setText(" " + keywords[i] + " ");
                }else {
                    forlist.get(i).setVisibility(View.GONE);
                }
            }
        }
    }




    /**
     * Runs only when the stored login flag is "yes". It posts id -1, the stored user id and the
     * album id with a 3 second connect timeout, then sets each icon's image and tag from the
     * result's isCollect and isUpvote flags. An error or a parse failure leaves the tags at their
     * previous values.
     */
    private void initscdz() {
        Log.e("点赞返回", "怎么回事" + SharePreferenceU.read("islogin","no"));

        if("yes".equals(SharePreferenceU.read("islogin","no"))){
           Log.e("点赞返回1", "怎么回事" + SharePreferenceU.read("islogin","no"));
            OkHttpUtils.post().url(Constant.hudong+ EncryptData.auth(Constant.scdz)).addParams("id","-1").addParams("uid",SharePreferenceU.read("id","0"))
                    .addParams("channelId",xl.getId())
                    .build()
                    .connTimeOut(3000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("点赞返回","没返回");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("点赞返回",response);
                            try {
                                DZSCBean dzscBean = GSON.toObject(response,DZSCBean.class);
                                // Mapping used here: isCollect true gives heisoucang with tag 0,
                                // and false gives collect_selected with tag 1; the like icon
                                // follows the same pattern with isUpvote.
                                if(dzscBean.getResult().isCollect()){
                                    shoucangimage.setImageResource(R.drawable.heisoucang);
                                    shoucangimage.setTag( 0);
                                }else{
                                    shoucangimage.setImageResource(R.drawable.collect_selected) ;
                                    shoucangimage.setTag( 1);
                                }

                                if(dzscBean.getResult().isUpvote()){
                                    dianzanimage.setImageResource(R.drawable.heidianzan);
                                    dianzanimage.setTag( 0);
                                }else{
                                    dianzanimage.setImageResource(R.drawable.praise_selected_45);
                                    dianzanimage.setTag(1);
                                }
                            }catch (Exception e){

                            }
                        }
                    });
        }
    }



    /**
     * Replaces the list's click listener each time it is called, so calling it again after an
     * adapter swap is harmless. The handler reads textveiw_05's tag at click time to decide which
     * list the position refers to.
     */
    private void initlistview(){
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Recommended mode: this opens a fresh copy of this screen for the chosen album
                // and finishes the current one, so back does not return to the previous album.
                if ((int)textveiw_05.getTag()==0) {
                    Intent intent = new Intent(DPZJActivity.this, DPZJActivity.class);
                    intent.putExtra("item", GSON.toJson(commentbeen_listbeen.get(i)));
                    startActivity(intent);
                    DPZJActivity.this.finish();
                }else {
                    // Episode mode: the host details for the episode id are fetched first. The
                    // app-wide playback fields are then filled from the episode and host before
                    // the player starts. A failed request or parse opens nothing.
                    OkHttpUtils.post().url(Constant.main_url+Constant.yinpinhuoquzhubo+itembeanlist.get(i).getId()).build().execute(new StringCallback() {
                        @Override
                        public void onResponse(final String zd, int id) {
                            try {
                                YinpinzhuboBean yinpinzhuboBean = GSON.toObject(zd,YinpinzhuboBean.class);
                                Intent intent_gs = new Intent(DPZJActivity.this, DPplayerActivity.class);
                                ((MyApp)getApplication()).setTarget_id(Integer.parseInt(itembeanlist.get(i).getId()));
                                ((MyApp)getApplication()).setThe_name(itembeanlist.get(i).getTitle());
                                ((MyApp)getApplication()).setDescription(itembeanlist.get(i).getChannel());
                                ((MyApp)getApplication()).setPlay_live(5);
                                ((MyApp)getApplication()).setCompere(yinpinzhuboBean.getUsername());
                                ((MyApp)getApplication()).setImageurl(itembeanlist.get(i).getSrc());
                                ((MyApp)getApplication()).setUrl(itembeanlist.get(i).getPlaylist());
                                ((MyApp)getApplication()).setCompere_icon(yinpinzhuboBean.getUsericon());
                                ((MyApp)getApplication()).setCompere_desc(yinpinzhuboBean.getUserdesc());
                                ((MyApp)getApplication()).setSharestring(itembeanlist.get(i).getSharepath());
                                // The episode is also passed as JSON under the same "item" key
                                // this screen reads.
                                intent_gs.putExtra("item",GSON.toJson(itembeanlist.get(i)));
                                startActivity(intent_gs);
                            }catch (Exception e){
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }
                    });

                }
            }
        });
    }
    /**
     * The request URL is the base URL, the endpoint picked from imageView06's tag, the album id
     * and "&page=" plus pagess. Page 1 builds a new adapter and records the total page count;
     * later pages append only while pagesss >= pagess. Example: with 3 pages, requests for pages 2
     * and 3 append rows, and a request for page 4 is parsed but adds nothing. pagess grows after
     * every parsed response either way.
     */
    private synchronized void okhttplistview_05() {
        if((int)imageView06.getTag()==1){
            xuanzhe=Constant.yinpindaoxu;
        }else {xuanzhe=Constant.zjlist;}
        Log.e("地址方向", Constant.main_url+xuanzhe+xl.getId()+"&page="+pagess);
        OkHttpUtils.get().url(Constant.main_url+xuanzhe+xl.getId()+"&page="+pagess).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                shapeLoadingDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("呵呵", response);
                Log.e("么么哒", Constant.main_url+xuanzhe+xl.getId()+"&page="+pagess);
                try {
                    YinpinBean ym = GSON.toObject(response,YinpinBean.class);
                    if(pagess==1) {


                        itembeanlist.addAll(ym.getList());

                        mainlistviewadapter = new DPZJListviewAdapter(itembeanlist);
                        // A new adapter is set on page 1 because the tab switch may have left the
                        // recommendations adapter on the list.
                        listview.setAdapter(mainlistviewadapter);
                        initlistview();
                        pagesss = Integer.parseInt(ym.getPages());

                        // Tags are flipped only once data has arrived, so clicks and scroll paging
                        // follow the list actually on screen.
                        textveiw_05.setTag(1);
                        textveiw_06.setTag(0);
                    }else {
                        if(pagesss>=pagess) {
                            itembeanlist.addAll(ym.getList());
                            mainlistviewadapter.notifyDataSetChanged();
                        }
                    }
                    pagess+=1;
                    // Hiding the dialog is delayed one second after the rows are added.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shapeLoadingDialog.dismiss();
                        }
                    }, 1000);

                }catch (Exception e){
                    Toast.makeText(DPZJActivity.this,"数据错误加载异常",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches the recommended albums from a single URL with no page parameter. Only the first
     * response builds the adapter and dismisses the dialog; each response still increments page
     * and marks this tab as active.
     */
    private synchronized void okhttplistview_06() {
        OkHttpUtils.get().url(Constant.main_url+Constant.tuijianzj).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                shapeLoadingDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("推荐的啥",response);
                    try {
                        if (page == 1) {
                            ZJTJBean zjtjBean = GSON.toObject(response, ZJTJBean.class);
                            commentbeen_listbeen.addAll(zjtjBean.getList());
                            newworklistviewadapter = new ZJTJAdapter(commentbeen_listbeen);
                            listview.setAdapter(newworklistviewadapter);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    shapeLoadingDialog.dismiss();
                                }
                            }, 1000);
                        }
                            page+=1;

                        textveiw_05.setTag(0);
                        textveiw_06.setTag(1);
                    }catch (Exception e){

                    }
                }
        });
    }

    /**
     * Colours tab ii orange, both its label in listtext_01 and its underline in listtext_02, and
     * greys every other tab. Index 0 is the episode tab and 1 the recommended tab. listtext_02
     * must be at least as long as listtext_01.
     */
    private void highlightTab(int ii) {
        for (int i = 0; i < listtext_01.size(); i++) {
            if (i == ii) {
                listtext_01.get(i).setTextColor(Color.parseColor("#FD8335"));
                listtext_02.get(i).setBackgroundColor(Color.parseColor("#FD8335"));
                Log.e("走到了哪","ii=i");
            } else {
                listtext_01.get(i).setTextColor(Color.parseColor("#333333"));
                listtext_02.get(i).setBackgroundColor(Color.parseColor("#333333"));
                Log.e("走到了哪","ii!=i");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backimg:
                finish();
                break;

            // Shows the album description in a popup under the tapped image.
            case R.id.imageveiw_02:
                showPopUp(imageView01);
                break;

            case R.id.text_01:
                highlightTab(0);
                break;
            case R.id.text_02:
                highlightTab(1);
                break;

            // Logged-out users are sent to login. For logged-in users, taps are ignored until
            // initscdz has replaced the initial tag 2, and otherwise sc() is called.
            case R.id.imageview_soucang:
                Log.e("onClick: ", "拉拉1");
                if(SharePreferenceU.read("islogin","no").equals("yes")){
                    if((int)shoucangimage.getTag()==2){
                        Log.e("onClick: ", "拉拉");
                    }else {
                        sc();
                    }
                }else {
                    AppHelper.jumpLogin(this);
                }
                break;



            case R.id.main_login:
                if(SharePreferenceU.read("islogin","no").equals("yes")){
                    startActivity(new Intent(DPZJActivity.this,MineActivity.class));
                }else {
                    AppHelper.jumpLogin(this);
                }
                break;

            case R.id.relative_fenxiang:
                showShare();
                break;

        }
    }
    /**
     * Posts type 1 to the Constant.dz endpoint. A success response marks the album as favourited.
     * Any other response calls qxsc(), so a second tap on a favourited album removes the
     * favourite.
     */
    private synchronized void sc(){
        OkHttpUtils.post().url(Constant.hudong+EncryptData.auth(Constant.dz)).addParams("id","-1").addParams("uid", SharePreferenceU.read("id","0"))
                .addParams("channelId",xl.getId()).addParams("type","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("onError: ", "怎么样");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("结果",response);
                        try {
                            DZBean dzBean = GSON.toObject(response, DZBean.class);
                           if(dzBean.isSuccess()){
                               Toast.makeText(DPZJActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
                               shoucangimage.setTag(1);
                               shoucangimage.setImageResource(R.drawable.collect_selected);
                               heart_layout_02.addHeart(Color.parseColor("#FB8437"),R.drawable.heisoucang,R.drawable.heisoucang);
                           }else { //取消收藏
                               qxsc();
                           }
                        }catch (Exception e){

                        }



                    }
                });
    }


    /**
     * Like request: the same endpoint and parameters as sc() but with type 0. Success sets tag 1
     * and the selected like icon; otherwise a toast reports the album was already liked.
     */
    private synchronized void dz(){
        OkHttpUtils.post().url(Constant.hudong+EncryptData.auth(Constant.dz)).addParams("id","-1").addParams("uid",SharePreferenceU.read("id","0"))
                .addParams("channelId",xl.getId()).addParams("type","0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("onError: ", "怎么样");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            DZBean dzBean = GSON.toObject(response, DZBean.class);
                           if(dzBean.isSuccess()){
                               Toast.makeText(DPZJActivity.this,"点赞成功",Toast.LENGTH_SHORT).show();
                               dianzanimage.setTag( 1);
                               dianzanimage.setImageResource(R.drawable.praise_selected_45) ;
                           }else {
                               Toast.makeText(DPZJActivity.this,"已经点过赞",Toast.LENGTH_SHORT).show();
                           }
                            // The heart animation runs after either branch; any exception here is
                            // caught together with the parse errors.
                            heartLayout.addHeart(Color.parseColor("#FB8437"),R.drawable.praise_unselected_45,R.drawable.praise_unselected_45);
                        }catch (Exception e){
                        }


                    }
                });
    }


    /**
     * Same highlight as highlightTab, but on the pinned bar. It loops over listtext_01's size, so
     * listtext_03 and listtext_04 must have at least as many entries.
     */
    private void highlightPinnedTab(int ii) {
        for (int i = 0; i < listtext_01.size(); i++) {
            if (i == ii) {
                listtext_03.get(i).setTextColor(Color.parseColor("#FD8335"));
                listtext_04.get(i).setBackgroundColor(Color.parseColor("#FD8335"));
                Log.e("走到了哪","ii=i");
            } else {
                listtext_03.get(i).setTextColor(Color.parseColor("#333333"));
                listtext_04.get(i).setBackgroundColor(Color.parseColor("#333333"));
                Log.e("走到了哪","ii!=i");
            }
        }
    }


    /**
     * Last page number that scrolling has requested. Paging runs only while it differs from
     * pagess, so repeated scroll events at the bottom trigger one request per page. Example: after
     * page 1 loads, pagess is 2 and xindepage 1; reaching the bottom requests page 2 and sets
     * xindepage to 2, and no further request goes out until the response makes pagess 3.
     */
    int xindepage=1;
    @Override
    public void onScrollChanged(MyScollView scrollView, int x, int y, int oldx, int oldy) {
        // first child of the scrollview
        View view = (View) scrollView.getChildAt(0);

        int g[] = new int[2];
        // g[1] receives the inline tab bar's top edge in window coordinates; the pinned bar is
        // judged from it.
        textveiw_05.getLocationInWindow(g);
        //tab bar scrolled under the top: show the pinned copy
        if (g[1] > DensityU.dip2px(this,35)+statusBarHeight1) {
            dingbulinearlayout.setVisibility(View.GONE);
        }else {
            dingbulinearlayout.setVisibility(View.VISIBLE);
            // The pinned highlight follows the active list: tag 0 on textveiw_05 means
            // recommendations (index 1), any other value means episodes (index 0).
            if((int)textveiw_05.getTag()==0){
                highlightPinnedTab(1);
            }else { highlightPinnedTab(0);}
        }
        // bottom has been reached: load the next page
        if (view != null&&view.getMeasuredHeight() <= mscrollview.getScrollY() + mscrollview.getHeight()) {
            // Only the episode list pages; the recommended list never loads more on scroll.
            if((int)textveiw_05.getTag()==1&&xindepage!=pagess) {
                okhttplistview_05();
                xindepage=pagess;
            }
        }else if(mscrollview.getScrollY()==0){
            Log.e("走了100页","嗯啊巴拉");
        }
    }

    /**
     * Removes the favourite with type 1 at the Constant.qxsc endpoint. Success sets tag 0, the
     * heisoucang icon and a grey heart; a failure response shows a toast and leaves the icon as it
     * was.
     */
    private synchronized void qxsc(){
        OkHttpUtils.post().url(Constant.hudong+EncryptData.auth(Constant.qxsc)).addParams("id","-1").addParams("uid",SharePreferenceU.read("id","0"))
                .addParams("channelId",xl.getId()).addParams("type","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            DZBean dzBean = GSON.toObject(response, DZBean.class);
                            if(dzBean.isSuccess()){
                                Toast.makeText(DPZJActivity.this,"取消成功",Toast.LENGTH_SHORT).show();
                                shoucangimage.setTag(0);
                               shoucangimage.setImageResource(R.drawable.heisoucang);
                                heart_layout_02.addHeart(Color.parseColor("#BCBCBC"),R.drawable.heisoucang,R.drawable.heisoucang);
                            }else {
                                Toast.makeText(DPZJActivity.this,"取消失败",Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                        }
                    }
                });
    }


    /**
     * Builds a grey box holding the album description in white text, shown in a 720 by 120 pixel
     * popup below the anchor view.
     */
    private void showPopUp(View view) {
        LinearLayout mLinearLayout = new LinearLayout(this);
        mLinearLayout.setBackgroundColor(Color.GRAY);

        TextView mTextView = new TextView(this);
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView.setLayoutParams(mParams);

        String st =xl.getDescription();
        mTextView.setText(""+st);
        mTextView.setTextColor(Color.WHITE);
        mLinearLayout.addView(mTextView);

        popupWindow = new PopupWindow(mLinearLayout,720,120);
        // Focusable and outside-touchable together let the popup be dismissed by tapping elsewhere
        // or pressing back. A background drawable is set because older Android versions only
        // dismiss on outside touch when one is present.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] arr = new int[2];
        view.getLocationOnScreen(arr);
        popupWindow.showAsDropDown(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//反注册EventBus
    }



    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }


    /**
     * Sets the share sheet's title, text, image and links from the album. The callback then
     * changes only the Sina Weibo content: the link goes into the text, the URL field is cleared
     * and the cover image is kept.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(xl.getName());
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(xl.getSharepath());//自定义
        // text是分享文本，所有平台都需要这个字段
        oks.setText(xl.getDescription());
        // setImageUrl是网络图片的url地址,设置了ImageUrl，imagePath不生效
        oks.setImageUrl(xl.getIcon_url());
        // url在微信、Facebook等平台中使用
        oks.setUrl(xl.getSharepath());

        // comment是我对这条分享的评论，仅在QQ空间使用
        oks.setComment(xl.getDescription());
        // site是分享此内容的网站名称，仅在QQ空间使用

        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(xl.getSharepath());

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    paramsToShare.setText("分享文章"+xl.getSharepath());
                    paramsToShare.setUrl(null);
                    paramsToShare.setImageUrl(xl.getIcon_url());
                }
            }
        });


        // 启动分享GUI
        oks.show(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void inioclick() {
    }
}
