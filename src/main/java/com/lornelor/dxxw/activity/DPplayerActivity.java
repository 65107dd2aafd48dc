/*
 * Runs a playback screen whose current item is held in the MyApp application object. A header view
 * shows that item with a play button and a seek bar, and the list below switches between a
 * recommended audio list and a comment thread. onCreate wires the views, starts the network loads
 * and starts a one-second Timer that copies position and duration from MyApp into the seek bar and
 * posts arg1 10010 to the Handler to refresh the time labels. It also registers for sticky
 * EventBus play-state and login events. Like and collect icons keep their state in view tags and
 * toggle through OkHttpUtils posts, and the comment bar sends text with inserted emoji codes or a
 * picked or captured photo, after which the comment list reloads from page 1.
 */
package com.lornelor.dxxw.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.BiaoqingbaoViewpagerAdapter;
import com.lornelor.dxxw.adapter.DPZJListviewAdapter;
import com.lornelor.dxxw.adapter.NewworkListviewAdapter;
import com.lornelor.dxxw.model.DZBean;
import com.lornelor.dxxw.model.DZSCBean;
import com.lornelor.dxxw.model.EventBusPlayBean;
import com.lornelor.dxxw.model.EventLogin;
import com.lornelor.dxxw.model.NewCommentBean;
import com.lornelor.dxxw.model.YinpinBean;
import com.lornelor.dxxw.personview.Mydiglog;
import com.lornelor.dxxw.personview.PlayerSeekBar;
import com.lornelor.dxxw.personview.ShapeLoadingDialog;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import tyrantgit.widget.HeartLayout;

/**
 * Acts as the shared click listener for the more button, photo actions, emoji buttons and tab
 * cases handled in onClick, and as the change listener for the header seek bar.
 */
public class DPplayerActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * textveiw_05 and textveiw_06 are the two tab labels and textveiw_07 and textveiw_08 their
     * underlines. The tag on textveiw_05 doubles as the list mode: 1 means the recommended list
     * and 0 means comments.
     */
    TextView textview_01, textveiw_02, textveiw_03, textveiw_05, textveiw_06, textveiw_07, textveiw_08, textview_09, textview_10, textview_11;
    /**
     * imageView07 (like) and imageView_14 (collect) keep their state in the view tag. The tag is 2
     * until initscdz gets an answer, then 1 while the icon shows the selected drawable and 0 while
     * it shows the unselected one.
     */
    ImageView imageView01, imageView02, imageView03, imageView04, imageView05,imageView06,imageView07,imageView08,imageView09,imageView10,imageView11,imageView12,imageView13,imageView_14,jia_gengduo;
    ListView listview;
    View view;
    /**
     * Rows of the recommended list. Adapter row n maps to index n - 1 here, because the header
     * view takes row 0.
     */
    List<YinpinBean.ListBean> itembeanlist = new ArrayList<>();
    /**
     * Counter for the recommended list. A response replaces the rows only when it is 1, and every
     * successfully parsed response increments it.
     */
    int pagess = 1;
    /**
     * Parallel lists indexed by tab: entry j of listtext_01 is a tab label and entry j of
     * listtext_02 is its underline, and highlightTab recolours both by the same index.
     */
    List<TextView> listtext_01 = new ArrayList<>();
    List<TextView> listtext_02 = new ArrayList<>();
    DPZJListviewAdapter mainlistviewadapter;//专辑的适配器
    PlayerSeekBar seekbar;
    /**
     * Backing list for the comment adapter; it is cleared and refilled on page 1 and appended to
     * on later pages.
     */
    List<NewCommentBean.ResultBean.ListBean> commentbeen_listbeen;
    NewworkListviewAdapter newworklistviewadapter;
    /**
     * page is the next 1-based comment page to request, and pages is the total page count taken
     * from the first page's response. Appending stops once page passes pages.
     */
    int page = 1, pages = 1;

    /**
     * time1 drives the once-a-second progress refresh; tim delays dismissal of the loading dialog.
     * onDestroy cancels both.
     */
    Timer time1, tim;
    TextView textshichang, zongtextView;

    String type = "live";
    /**
     * heartLayout floats a heart after a like request; hear_layout_02 floats one after collect or
     * uncollect succeeds.
     */
    HeartLayout heartLayout,hear_layout_02;

    int isdianzan = 0;

    int type1 = 5;

    /**
     * Panel toggled by the more button and the emoji button. The emoji ViewPager is hidden when
     * the more button opens the panel and shown when the emoji button opens it.
     */
    RelativeLayout relative_biaoqingbao;
    /**
     * Created in intihandler. It receives the 10010 tick from inittimer and the messages that
     * Mydiglog can send, since inticlick passes this handler to the dialog.
     */
    Handler handler;
    Mydiglog mydiglog;
    EditText editText;
    Button button, biaoqingbutton;
    ViewPager viewPager;
    List<View> biaoqingbaolist;
    LinearLayout linearLayout;
    /**
     * Last picked or captured image. phbase64 holds its string form from
     * EncryptData.bitmaptoString and is the content that testCommentPost_photo sends.
     */
    private Bitmap head;
    String phbase64;
    /**
     * Login flag read once in onCreate and refreshed by updateSc; the send button and intokhttp_01
     * compare it with "no".
     */
    String islogin;
    /**
     * Shown by the tab clicks and dismissed two seconds after a list response through intsldialog.
     */
    private ShapeLoadingDialog shapeLoadingDialog;

    /**
     * Setup order matters here. Views and tags must exist before initscdz, the tab lists must be
     * filled before highlightTab, the handler must exist before inittimer, and every view must be
     * found before EventBus registration can deliver sticky events.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dpplayer);
        // Preferences must be initialised before any SharePreferenceU.read, including the reads in
        // initscdz a few lines below.
        SharePreferenceU.initPrefers(this);

        shapeLoadingDialog = new ShapeLoadingDialog.Builder(this)
                .loadText("加载中...")
                .build();
        // Taps outside do not close the dialog, so it goes away only through the delayed dismiss
        // in intsldialog.
        shapeLoadingDialog.setCanceledOnTouchOutside(false);

        listview = (ListView) findViewById(R.id.listview);
        view = View.inflate(this, R.layout.dpplistviewheader_layout, null);
        // The header is added as non-selectable. It occupies list position 0, so every item
        // position from the click listener is one higher than its data index.
        listview.addHeaderView(view, null, false);
        textview_01 = (TextView) view.findViewById(R.id.anchor);
        textveiw_02 = (TextView) view.findViewById(R.id.contenttext);
        textveiw_03 = (TextView) view.findViewById(R.id.jianjie);
        textveiw_05 = (TextView) view.findViewById(R.id.text_01);
        heartLayout = (HeartLayout) findViewById(R.id.hear_layout);//点赞
        jia_gengduo=(ImageView)findViewById(R.id.moreimg);
        jia_gengduo.setOnClickListener(this);
        hear_layout_02=(HeartLayout)findViewById(R.id.hear_layout_02);//收藏

        // Starts in recommended-list mode. The scroll and item-click listeners cast this tag to
        // int, so it must be set before they can fire.
        textveiw_05.setTag(1);
        textveiw_06 = (TextView) view.findViewById(R.id.text_02);

        relative_biaoqingbao = (RelativeLayout) findViewById(R.id.relative_biaoqingbao);
        findViewById(R.id.jia_image_01).setOnClickListener(this);
        findViewById(R.id.jia_image_02).setOnClickListener(this);

        textveiw_07 = (TextView) view.findViewById(R.id.text_03);
        textveiw_08 = (TextView) view.findViewById(R.id.text_04);

        textview_09 = (TextView) view.findViewById(R.id.textview_04);
        textview_10 = (TextView) view.findViewById(R.id.textview_05);

        imageView01 = (ImageView) view.findViewById(R.id.imageView2);
        imageView02 = (ImageView) view.findViewById(R.id.backimg);
        imageView03 = (ImageView) findViewById(R.id.fenxiang);
        imageView04 = (ImageView) findViewById(R.id.avatarImageView);
        imageView05 = (ImageView) findViewById(R.id.imageview_01);
        imageView06 = (ImageView) findViewById(R.id.imageview_02);
        imageView07 = (ImageView) findViewById(R.id.imageview_03);
        imageView08 = (ImageView) findViewById(R.id.img);
        imageView09 = (ImageView) findViewById(R.id.image_02);
        imageView10 = (ImageView) findViewById(R.id.image_04);
        imageView11 = (ImageView) findViewById(R.id.image_03);
        imageView12 = (ImageView) findViewById(R.id.image_05);
        imageView13 = (ImageView) view.findViewById(R.id.out_imageview);
        imageView_14 = (ImageView) view.findViewById(R.id.image_06);

        textshichang = (TextView) findViewById(R.id.music_duration_played);
        zongtextView = (TextView) findViewById(R.id.music_duration);
        textview_11 = (TextView) view.findViewById(R.id.out_imageview_mengcheng);
        // An alpha of 100 out of 255 leaves the overlay background at roughly 39% opacity over the
        // cover image.
        textview_11.getBackground().setAlpha(100);

        // Tag 2 makes the like and collect clicks only log until initscdz writes the server's
        // state. When the prefs say logged out, initscdz sends nothing, the tags stay 2, and those
        // clicks go to login instead.
        imageView07.setTag(2);
        imageView_14.setTag(2);

        // Must come after the tags above are set, because its responses overwrite them with 0 or
        // 1.
        initscdz();

        seekbar = (PlayerSeekBar) view.findViewById(R.id.seekbar);

        seekbar.setOnSeekBarChangeListener(this);


        // Index 0 is the recommended tab and index 1 the comments tab, matching highlightTab(0) in
        // the textveiw_05 listener and highlightTab(1) in the textveiw_06 listener.
        listtext_01.add(textveiw_05);
        listtext_01.add(textveiw_06);
        listtext_02.add(textveiw_07);
        listtext_02.add(textveiw_08);

        // An empty presenter icon URL falls back to the default avatar; any other value is loaded
        // with Glide.
        if (((MyApp) getApplication()).getCompere_icon().equals("")) {
            imageView04.setImageResource(R.drawable.avatar_default);
        } else {
            Glide.with(this).load(MyApp.myApp.getCompere_icon()).into(imageView04);
        }


        // A null or empty image URL gives the back_play drawable for the header cover; otherwise
        // Glide loads the URL.
        if (((MyApp) getApplication()).getImageurl() != null && !"".equals(((MyApp) getApplication()).getImageurl())) {
            Glide.with(this).load(MyApp.myApp.getImageurl()).into(imageView13);
        } else {
            imageView13.setImageResource(R.drawable.back_play);
        }

        // The same null-or-empty test picks the zjdef drawable for the album thumbnail.
        if (((MyApp) getApplication()).getImageurl() == null || ((MyApp) getApplication()).getImageurl().equals("")) {
            imageView12.setImageResource(R.drawable.zjdef);
        } else {
            Glide.with(this).load(MyApp.myApp.getImageurl()).into(imageView12);
        }

        intitextview_01();

        textveiw_02.setText("主播：" + ((MyApp) getApplication()).getCompere());

        textveiw_03.setText("" + ((MyApp) getApplication()).getCompere_desc());

        textview_09.setText("" + ((MyApp) getApplication()).getThe_name());

        textview_10.setText("" + ((MyApp) getApplication()).getDescription());

        commentbeen_listbeen = new ArrayList<>();
        // Reads "no" when the key has never been written, which the send and upload paths treat as
        // logged out.
        islogin = SharePreferenceU.read("islogin", "no");

        // The icon is chosen from the state before the switch: state 0 shows dpplayer and state 1
        // shows zbpause, then MyApp flips the state. Any other state leaves the icon and still
        // switches.
        imageView01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((MyApp) getApplication()).getPlayerState() == 0) {
                    imageView01.setImageResource(R.drawable.dpplayer);
                } else   if (((MyApp) getApplication()).getPlayerState() == 1) {
                    imageView01.setImageResource(R.drawable.zbpause);
                }
                ((MyApp) getApplication()).switchPlayerState();

            }
        });
        // Switches to comment mode. Tag 0 makes the scroll listener call inthttp, both comment
        // counters restart at 1, the input bar becomes visible and the first page is requested.
        // itembeanlist is emptied so that returning to the other tab starts the recommended list
        // over.
        textveiw_06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shapeLoadingDialog.show();
                itembeanlist.clear();
                textveiw_05.setTag(0);
                highlightTab(1);
                page = 1;
                pages = 1;
                linearLayout.setVisibility(View.VISIBLE);
                inthttp();
            }
        });
        // Switches back to recommended mode. Tag 1 routes paging to okhttplistview, pagess 1 lets
        // the next response rebuild the list, and intview re-finds and hides the input bar before
        // the reload.
        textveiw_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shapeLoadingDialog.show();
                commentbeen_listbeen.clear();
                textveiw_05.setTag(1);
                highlightTab(0);
                pagess = 1;
                linearLayout.setVisibility(View.GONE);
                intview();
                intidata();

            }
        });

        // Login is checked from the prefs on each tap rather than from the islogin field. With tag
        // 2 the tap only logs; with tag 0 or 1 it calls dz, which posts a like whatever the
        // current tag is.
        imageView07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SharePreferenceU.read("islogin", "no").equals("yes")) {
                    if ((int) imageView07.getTag() == 2) {
                        Log.e("onClick: ", "拉拉");
                    } else {
                        dz();
                    }
                } else {
                    AppHelper.jumpLogin(DPplayerActivity.this);
                }
            }
        });


        initplayer();
        // Binds the header buttons. It needs the image views found above and the dialog launched
        // from imageView06 needs the handler, which exists before any tap can arrive.
        inioclick();
        // Finds editText, viewPager and the send button. onClick, the panel toggles and the photo
        // upload all depend on these.
        inticomment();
        // Must run before either tab can be tapped, because both tab listeners touch linearLayout.
        intview();
        initlistview();
        // First load of the recommended list with pagess at 1. The response installs a new adapter
        // and schedules the dialog dismiss, although the dialog is not shown here.
        intidata();
        // highlightTab(0) relies on listtext_01 and listtext_02 being filled above, so it has to come after
        // those adds.
        highlightTab(0);
        // The handler has to exist before inittimer runs, because the first timer tick fires
        // immediately and posts to it.
        intihandler();
        inittimer();
        // Registering delivers any sticky EventBusPlayBean and EventLogin already posted, so
        // updateDz and updateSc can run at this point against the views found above.
        EventBus.getDefault().register(this);
        ((MyApp) getApplication()).startMusicService();

    }

    /**
     * Sets the title label from MyApp. onItemClick sets the same label inline after a new row is
     * chosen.
     */
    private void intitextview_01() {
        textview_01.setText("" + ((MyApp) getApplication()).getThe_name());
    }

    //更新演播室播放状态
    @Subscribe(sticky = true)
    public void updateDz(EventBusPlayBean eventBus) {
        // Play value 1 shows the dpplayer drawable and 0 shows the zbpause drawable; any other
        // value leaves the icon unchanged.
        if (eventBus.getPlay() == 1 ) {
            imageView01.setImageResource(R.drawable.dpplayer);
        } else if (eventBus.getPlay() == 0) {
            imageView01.setImageResource(R.drawable.zbpause);
        }
    }
    @Subscribe(sticky = true)
    public void updateSc(EventLogin eventBus) {
             // Stores the new login flag for the send button and photo upload, then re-queries
             // like and collect status. initscdz decides from the prefs, not from this field.
             islogin=eventBus.getIsLogind();
             initscdz();
    }



    /**
     * Sends two independent posts when the prefs say logged in, each with the user id from prefs
     * ("0" if absent) and the channel id. One uses the current target id and its isUpvote drives
     * the like icon. The other uses id -1, the same id that sc and qxsc send, and its isCollect
     * drives the collect icon. Each response touches only its own view, so their arrival order
     * does not matter.
     */
    private void initscdz() {
        Log.e("点赞返回", "怎么回事"+SharePreferenceU.read("islogin","no"));
        if ("yes".equals(SharePreferenceU.read("islogin","no"))){
            Log.e("点赞返回1", "怎么回事"+SharePreferenceU.read("islogin","no"));
            OkHttpUtils.post()
                    .url(Constant.hudong + EncryptData.auth(Constant.scdz))
                    .addParams("id", "" + ((MyApp) getApplication()).getTarget_id())
                    .addParams("uid", SharePreferenceU.read("id", "0"))
                    .addParams("channelId", ((MyApp) getApplication()).getChannelId())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("点赞返回", "没返回");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("点赞返回", response);
                            try {
                                DZSCBean zibean=GSON.toObject(response,DZSCBean.class);
                                // isUpvote true gives the unselected drawable with tag 0; false
                                // gives the selected drawable with tag 1. Any parse error,
                                // including a missing result, is swallowed and leaves the icon and
                                // tag as they were.
                                if (zibean.getResult().isUpvote()){
                                    imageView07.setImageResource(R.drawable.praise_unselected_45);
                                    imageView07.setTag(0);

                                }else {
                                    imageView07.setImageResource(R.drawable.praise_selected_45);
                                    imageView07.setTag(1);
                                }
                            }catch (Exception c){

                            }

                        }
                    });
            // Same endpoint with id -1, so the collect state is checked for the same id that sc
            // and qxsc post.
            OkHttpUtils.post()
                    .url(Constant.hudong + EncryptData.auth(Constant.scdz))
                    .addParams("id", "-1")
                    .addParams("uid", SharePreferenceU.read("id", "0"))
                    .addParams("channelId", ((MyApp) getApplication()).getChannelId())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("点赞返回", "没返回");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("点赞返回", response);
                            try {
                                DZSCBean zibean=GSON.toObject(response,DZSCBean.class);
                                // isCollect true gives the heisoucang drawable with tag 0; false
                                // gives collect_selected with tag 1.
                                if (zibean.getResult().isCollect()){
                                    imageView_14.setImageResource(R.drawable.heisoucang);
                                    imageView_14.setTag(0);

                                }else {
                                    imageView_14.setImageResource(R.drawable.collect_selected);
                                    imageView_14.setTag(1);
                                }
                            }catch (Exception c){

                            }

                        }
                    });

        }


    }

    /**
     * Wires back (finish), share, the imageView06 dialog and the collect icon. The other listeners
     * set here have empty bodies, so those taps are consumed and do nothing.
     */
    private void inioclick() {
        imageView02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageView03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        imageView04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imageView05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imageView06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inticlick();
            }
        });
        imageView08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imageView09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imageView10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imageView11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imageView12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Follows the same rules as the like icon: logged-out taps go to login, and tag 2 only
        // logs. Tag 0 or 1 calls sc, which tries to collect first.
        imageView_14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharePreferenceU.read("islogin", "no").equals("yes")) {
                    if ((int) imageView_14.getTag() == 2) {
                        Log.e("onClick: ", "拉拉");
                    } else {
                        sc();
                    }
                } else {
                    AppHelper.jumpLogin(DPplayerActivity.this);
                }

            }
        });

    }
    //收藏
    private synchronized void sc() {
            // Posts a collect with id -1 and type 1. When the server answers success false, the
            // code falls through to qxsc to cancel, so one tap toggles the state. The method
            // returns once the request is enqueued and the outcome arrives in the callback.
            OkHttpUtils.post()
                    .url(Constant.hudong + EncryptData.auth(Constant.dz))
                    .addParams("id", "-1")
                    .addParams("uid", SharePreferenceU.read("id", "0"))
                    .addParams("channelId", ((MyApp) getApplication()).getChannelId())
                    .addParams("type", "1")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("onError: ", "怎么样");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("结果", response);

                            try {
                            DZBean bean = GSON.toObject(response, DZBean.class);

                            if (bean.isSuccess() == true) {
                                Toast.makeText(DPplayerActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                                imageView_14.setTag(1);
                                imageView_14.setImageResource(R.drawable.collect_selected);
                                // Floats an orange #FB8437 heart only on a successful collect; a
                                // failed collect hands off to qxsc, which floats a grey one if its
                                // cancel succeeds.
                                hear_layout_02.addHeart(Color.parseColor("#FB8437"),R.drawable.heisoucang,R.drawable.heisoucang);

                            }else {
                                qxsc();
                            }
                        }catch (Exception c){}

                        }
                    });

    }
    /**
     * Cancels the collect with the same id, uid, channel and type as sc. Success resets tag 0 and
     * the unselected drawable and floats a grey heart; success false only shows a toast. Network
     * errors are dropped silently.
     */
    private synchronized void qxsc() {
        OkHttpUtils.post()
                .url(Constant.hudong + EncryptData.auth(Constant.qxsc))
                .addParams("id", "-1")
                .addParams("uid", SharePreferenceU.read("id", "0"))
                .addParams("channelId", ((MyApp) getApplication()).getChannelId())
                .addParams("type", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("我想看看返回值",response);
                        try {
                            DZBean bean = GSON.toObject(response, DZBean.class);

                            if (bean.isSuccess() == true) {
                                Toast.makeText(DPplayerActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                                imageView_14.setTag(0);
                                imageView_14.setImageResource(R.drawable.heisoucang);
                                hear_layout_02.addHeart(Color.parseColor("#BCBCBC"),R.drawable.heisoucang,R.drawable.heisoucang);

                            }else {
                                Toast.makeText(DPplayerActivity.this, "取消失败", Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception c){}
                    }
                });


    }

    /**
     * Looks up the input bar and hides it. The recommended tab runs this on every switch, and it
     * keeps the bar hidden until the comments tab shows it.
     */
    private void intview() {
        linearLayout = (LinearLayout) findViewById(R.id.out_biao_sent);
        linearLayout.setVisibility(View.GONE);
    }

    /**
     * Entry point for the recommended-list load, used both at startup and by the recommended tab.
     */
    private void intidata() {
        okhttplistview();
    }

    /**
     * Paging trigger: when scrolling settles with the last row visible, the mode tag on
     * textveiw_05 picks which loader runs.
     */
    private void initlistview() {
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


                if (scrollState == SCROLL_STATE_IDLE) {

                    //判提是否完全拉到底
                    if (listview.getLastVisiblePosition() == listview.getCount() - 1) {
                        if ((int) textveiw_05.getTag() == 1) {
                            okhttplistview();
                        } else {
                            inthttp();
                        }

                    }

                }


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only recommended rows are playable; in comment mode taps do nothing. The row's
                // id, title, channel, cover and playlist are written into MyApp and play_live is
                // set to 5 before startMusicService runs with the new item.
                if ((int) textveiw_05.getTag() == 1) {
                    ((MyApp) getApplication()).setTarget_id(Integer.parseInt(itembeanlist.get(position - 1).getId()));
                    ((MyApp) getApplication()).setThe_name(itembeanlist.get(position - 1).getTitle());
                    ((MyApp) getApplication()).setDescription(itembeanlist.get(position - 1).getChannel());
                    ((MyApp) getApplication()).setPlay_live(5);
                    ((MyApp) getApplication()).setImageurl(itembeanlist.get(position - 1).getSrc());
                    ((MyApp) getApplication()).setUrl(itembeanlist.get(position - 1).getPlaylist());
                    // Refreshes the title from the value just stored, as intitextview_01 does in
                    // onCreate.
                    textview_01.setText("" + ((MyApp) getApplication()).getThe_name());

                    Glide.with(DPplayerActivity.this).load(itembeanlist.get(position - 1).getSrc()).into(imageView13);
                    // A null or empty src falls back to the back_play drawable; otherwise Glide
                    // loads the row's cover.
                    if (itembeanlist.get(position - 1).getSrc() == null || "".equals(itembeanlist.get(position - 1).getSrc())) {
                        imageView13.setImageResource(R.drawable.back_play);
                    } else {
                        Glide.with(DPplayerActivity.this).load(itembeanlist.get(position - 1).getSrc()).into(imageView13);
                    }
                    ((MyApp) getApplication()).startMusicService();


                }


            }
        });
    }

    /**
     * GET of recommendations for the current target id. The URL carries no page number, so every
     * call asks for the same set.
     */
    private void okhttplistview() {
        OkHttpUtils
                .get()
                .url(Constant.main_url + Constant.tuijianyp+ ((MyApp) getApplication()).getTarget_id())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Dismisses the dialog on failure too, so the spinner does not stay up
                        // after an error.
                        intsldialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("呵呵", response);
                        try {
                            intsldialog();
                            YinpinBean yinpinBean = GSON.toObject(response, YinpinBean.class);
                            // Only a response arriving while pagess is 1 replaces the rows and
                            // installs a new adapter. Later responses are parsed and only advance
                            // the counter. A malformed body lands in the catch, shows the
                            // data-error toast and leaves pagess unchanged.
                            if (pagess == 1) {
                                itembeanlist.clear();
                                itembeanlist.addAll(yinpinBean.getList());
                                mainlistviewadapter = new DPZJListviewAdapter(itembeanlist);
                                listview.setAdapter(mainlistviewadapter);

                            }

                            pagess++;
                        } catch (Exception e) {
                            Toast.makeText(DPplayerActivity.this, "数据错误加载异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Colours tab i and its underline #FD8335 and every other tab #333333. For example,
     * highlightTab(1) turns tab 0 grey and tab 1 orange. Both lists must hold the same number of
     * entries, because the loop indexes listtext_02 by listtext_01's size.
     */
    private void highlightTab(int i) {
        for (int j = 0; j < listtext_01.size(); j++) {
            if (j == i) {
                listtext_01.get(j).setTextColor(Color.parseColor("#FD8335"));
                listtext_02.get(j).setBackgroundColor(Color.parseColor("#FD8335"));
                Log.e("走到了哪", "ii=i");
            } else {
                listtext_01.get(j).setTextColor(Color.parseColor("#333333"));
                listtext_02.get(j).setBackgroundColor(Color.parseColor("#333333"));
                Log.e("走到了哪", "ii!=i");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One handler for the more button, the two photo actions, every emoji button and the two
        // tab cases.
        switch (v.getId()) {
            case R.id.moreimg:
                // When the panel is hidden, the keyboard is closed first if it is open, the panel
                // is shown and the emoji pager hidden. When the panel is already visible, this tap
                // closes it.
                if (relative_biaoqingbao.getVisibility() == View.GONE) {
                    if (isSoftShowing()) {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        relative_biaoqingbao.setVisibility(View.VISIBLE);
                    } else {
                        relative_biaoqingbao.setVisibility(View.VISIBLE);

                    }
                    viewPager.setVisibility(View.GONE);
                } else {
                    relative_biaoqingbao.setVisibility(View.GONE);
                }
                break;
            case R.id.jia_image_01:
                // Request code 1 opens a gallery pick; onActivityResult reads the chosen image
                // from data.getData().
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
                break;
            case R.id.jia_image_02:
                Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Request code 2 opens the camera and has it write to head.jpg at the external
                // storage root. onActivityResult reads the same path back, so the file name must
                // match in both places.
                intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
                startActivityForResult(intent2, 2);
                break;
            case R.id.img:
                // Each emoji button inserts its bracketed code at the cursor through addChar, and
                // the code is sent as part of the text comment.
                addChar(editText, "[顶]");
                break;
            case R.id.image_02:
                addChar(editText, "[撒花]");
                break;
            case R.id.image_03:
                addChar(editText, "[爱你]");
                break;
            case R.id.image_04:
                addChar(editText, "[天使]");
                break;
            case R.id.image_05:
                addChar(editText, "[踩]");
                break;
            case R.id.image_06:
                addChar(editText, "[呸]");
                break;
            case R.id.image_07:
                addChar(editText, "[唉]");
                break;
            case R.id.image_08:
                addChar(editText, "[呜呜呜]");
                break;
            case R.id.image_09:
                addChar(editText, "[一分也是爱]");
                break;
            case R.id.image_10:
                addChar(editText, "[谢谢金主]");
                break;
            case R.id.image_11:
                addChar(editText, "[红包砸我]");
                break;
            case R.id.image_12:
                addChar(editText, "[吃土]");
                break;
            case R.id.image_13:
                addChar(editText, "[ps]");
                break;
            case R.id.image_14:
                addChar(editText, "[程序员]");
                break;
            case R.id.image_15:
                addChar(editText, "[记仇]");
                break;
            case R.id.image_16:
                addChar(editText, "[666]");
                break;
            case R.id.image_17:
                addChar(editText, "[对不起]");
                break;
            case R.id.image_18:
                addChar(editText, "[吨吨吨]");
                break;
            case R.id.image_19:
                addChar(editText, "[你来]");
                break;
            case R.id.image_20:
                addChar(editText, "[身体被掏空]");
                break;
            case R.id.image_21:
                addChar(editText, "[摔]");
                break;
            case R.id.image_22:
                addChar(editText, "[迁就我]");
                break;
            case R.id.image_23:
                addChar(editText, "[该吃药了]");
                break;
            case R.id.image_24:
                addChar(editText, "[重组你语言]");
                break;
            // These cases only recolour the tabs. The listeners set on the tab labels in onCreate
            // also switch mode and load data.
            case R.id.text_01:
                highlightTab(0);
                break;
            case R.id.text_02:
                highlightTab(1);
                break;


        }
    }

    /**
     * Builds the comment bar: the input, the send button, the emoji pager and its button
     * listeners, and the focus and text rules that swap the send and more buttons.
     */
    private void inticomment() {
        button = (Button) findViewById(R.id.sendtext);
        editText = (EditText) findViewById(R.id.edittext);

        // Keeps the input on one line that scrolls sideways instead of wrapping.
        editText.setHorizontallyScrolling(true);
        biaoqingbutton = (Button) findViewById(R.id.expressionimg);
        viewPager = (ViewPager) findViewById(R.id.pager);


        biaoqingbaolist = new ArrayList<>();
        View biaoqingbaoView = View.inflate(this, R.layout.biaoqingbao_layout, null);
        View biaoqingbao2View = View.inflate(this, R.layout.biaoqingbao_2_layout, null);

        biaoqingbaolist.add(biaoqingbaoView);
        biaoqingbaolist.add(biaoqingbao2View);
        // Two emoji pages: the first holds img and image_02 to image_12, the second holds image_13
        // to image_24, and all of them route to onClick.
        viewPager.setAdapter(new BiaoqingbaoViewpagerAdapter(biaoqingbaolist));
        biaoqingbaoView.findViewById(R.id.img).setOnClickListener(this);

        biaoqingbaoView.findViewById(R.id.image_02).setOnClickListener(this);
        biaoqingbaoView.findViewById(R.id.image_03).setOnClickListener(this);
        biaoqingbaoView.findViewById(R.id.image_04).setOnClickListener(this);
        biaoqingbaoView.findViewById(R.id.image_05).setOnClickListener(this);
        biaoqingbaoView.findViewById(R.id.image_06).setOnClickListener(this);
        biaoqingbaoView.findViewById(R.id.image_07).setOnClickListener(this);
        biaoqingbaoView.findViewById(R.id.image_08).setOnClickListener(this);
        biaoqingbaoView.findViewById(R.id.image_09).setOnClickListener(this);
        biaoqingbaoView.findViewById(R.id.image_10).setOnClickListener(this);
        biaoqingbaoView.findViewById(R.id.image_11).setOnClickListener(this);
        biaoqingbaoView.findViewById(R.id.image_12).setOnClickListener(this);
        biaoqingbao2View.findViewById(R.id.image_13).setOnClickListener(this);
        biaoqingbao2View.findViewById(R.id.image_14).setOnClickListener(this);
        biaoqingbao2View.findViewById(R.id.image_15).setOnClickListener(this);
        biaoqingbao2View.findViewById(R.id.image_16).setOnClickListener(this);
        biaoqingbao2View.findViewById(R.id.image_17).setOnClickListener(this);
        biaoqingbao2View.findViewById(R.id.image_18).setOnClickListener(this);
        biaoqingbao2View.findViewById(R.id.image_19).setOnClickListener(this);
        biaoqingbao2View.findViewById(R.id.image_20).setOnClickListener(this);
        biaoqingbao2View.findViewById(R.id.image_21).setOnClickListener(this);
        biaoqingbao2View.findViewById(R.id.image_22).setOnClickListener(this);
        biaoqingbao2View.findViewById(R.id.image_23).setOnClickListener(this);
        biaoqingbao2View.findViewById(R.id.image_24).setOnClickListener(this);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // With any text present, the send button replaces the more button; when the text
                // is emptied, the more button returns.
                if (s.length() > 0) {
                    jia_gengduo.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                } else {
                    jia_gengduo.setVisibility(View.VISIBLE);
                    button.setVisibility(View.GONE);
                }
            }
        });
        biaoqingbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the panel when it is visible. Otherwise the keyboard is hidden first,
                // then the panel and the emoji pager are shown.
                if (relative_biaoqingbao.getVisibility() == View.VISIBLE) {
                    relative_biaoqingbao.setVisibility(View.GONE);
                } else {
                    if (isSoftShowing()) {
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        relative_biaoqingbao.setVisibility(View.VISIBLE);
                    } else {

                        relative_biaoqingbao.setVisibility(View.VISIBLE);
                    }
                    viewPager.setVisibility(View.VISIBLE);


                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the islogin field, so a login made elsewhere counts here only after
                // updateSc has run. Only an exactly empty string is rejected, so whitespace-only
                // text is sent.
                if (islogin.equals("no")) {
                    AppHelper.jumpLogin(DPplayerActivity.this);
                } else {
                    if (editText.getText().toString().equals("")) {
                        Toast.makeText(DPplayerActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            testCommentPost();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping or focusing the input hides the emoji pager but leaves the surrounding
                // panel as it is.
                if (viewPager.getVisibility() == View.VISIBLE) {
                    viewPager.setVisibility(View.GONE);
                }
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (viewPager.getVisibility() == View.VISIBLE) {
                    viewPager.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Comment-only form of the paging listener that also requires pages >= page before calling
     * inthttp.
     */
    private void initlistview_01() {
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


                if (scrollState == SCROLL_STATE_IDLE) {

                    //判提是否完全拉到底
                    if (listview.getLastVisiblePosition() == listview.getCount() - 1) {
                        if (pages >= page) {
                            inthttp();
                        }

                    }


                }


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }


    //    showpunlun
    private void inthttp() {
        // Fetches comment page `page` for the current target with toId 0. The first page replaces
        // the list, installs a new adapter and stores the total in pages. Later pages append only
        // while page is within pages, and page increments after every parsed response. For
        // example, with pages 3, the requests for pages 1, 2 and 3 add rows; a fourth leaves the
        // list unchanged but moves page to 5.
        OkHttpUtils.post()
                .url(Constant.hudong + Constant.showpunlun)
                .addParams("id", "" + ((MyApp) getApplication()).getTarget_id())
                .addParams("toId", "" + 0)
                .addParams("page", "" + page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("啊哈哈哈嘎嘎onError: ", e.toString());
                        intsldialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // The dismiss is scheduled before parsing, so it still happens when the
                        // body fails to parse.
                        intsldialog();

                        Log.e("怎么就来而", "来傲来");
                        try {
                            Log.e("哈哈哈哈onResponse: ", response);
                            NewCommentBean zongNewsBean = GSON.toObject(response, NewCommentBean.class);
                            if (page == 1) {
                                commentbeen_listbeen.clear();
                                commentbeen_listbeen.addAll(zongNewsBean.getResult().getList());
                                newworklistviewadapter = new NewworkListviewAdapter(commentbeen_listbeen);
                                listview.setAdapter(newworklistviewadapter);
                                pages = zongNewsBean.getResult().getPages();

                            } else {
                                if (pages >= page) {
                                    commentbeen_listbeen.addAll(zongNewsBean.getResult().getList());
                                    newworklistviewadapter.notifyDataSetChanged();
                                }

                            }
                            page++;

                        } catch (Exception e) {

                        }
                    }
                });
    }
    /**
     * Cancels any earlier delay so that only the latest response schedules a dismiss, then closes
     * the dialog 2000 ms later from the Timer's thread.
     */
    private void intsldialog() {

        if (tim != null) {
            tim.cancel();
        }
        tim = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                shapeLoadingDialog.dismiss();

            }
        };
        tim.schedule(timerTask, 2000);
    }
    /**
     * Posts the typed text with the target id, the user id from prefs ("0" if absent), the name
     * from prefs ("***" if absent), the channel id and toId 0. Any response body counts as
     * success: it shows a toast, resets page to 1 and reloads, so inthttp replaces the comment
     * adapter.
     */
    void testCommentPost() throws Exception {
        String url = Constant.hudong + EncryptData.auth(Constant.pinglun);

        OkHttpUtils.post()
                .url(url)
                .addParams("id", "" + ((MyApp) getApplication()).getTarget_id())
                .addParams("content", editText.getText().toString())
                .addParams("fromUid", SharePreferenceU.read("id", "0"))
                .addParams("creater", SharePreferenceU.read("weibousername", "***"))
                .addParams("channelId", ((MyApp) getApplication()).getChannelId())
                .addParams("toId", 0 + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("h和呵呵呵", e.toString());
                        Toast.makeText(DPplayerActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("onResponse:123 ", response);
                        Toast.makeText(DPplayerActivity.this, "提交成功，审核中", Toast.LENGTH_SHORT).show();
                        page = 1;
                        inthttp();
                    }
                });
    }


    private void intihandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);


                // Three arg1 codes are handled and any other code is ignored. 10086 only closes
                // the dialog, 10088 closes it and schedules the alarm, and 10010 refreshes the
                // elapsed and total time labels from MyApp.
                if (msg.arg1 == 10086) {

                    mydiglog.dismiss();
                } else if (msg.arg1 == 10088) {

                    mydiglog.dismiss();

                    Intent intent = new Intent("pw.msdx.ACTION_SEND");
                    PendingIntent pi = PendingIntent.getBroadcast(DPplayerActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // Cancelling the same PendingIntent (request code 0, same action) first leaves
                    // at most one pending alarm for it.
                    am.cancel(pi);
                    // arg2 is in minutes. For example, arg2 30 gives 30 * 60 * 1000 = 1,800,000 ms
                    // after now, and RTC_WAKEUP fires even if the device is asleep.
                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + msg.arg2 * 60 * 1000, pi);
                    Toast.makeText(DPplayerActivity.this, msg.arg2 + "分钟之后将暂停", Toast.LENGTH_SHORT).show();
                } else if (msg.arg1 == 10010) {
                    textshichang.setText(EncryptData.shichang(((MyApp) getApplication()).getShichang()));
                    zongtextView.setText(EncryptData.shichang(((MyApp) getApplication()).getZongshichang()));
                }

            }
        };
    }

    /**
     * Opens Mydiglog with the shared handler and sizes it to 70% of the screen width; on a
     * 1080-pixel-wide screen that is (int) 756.0 = 756.
     */
    private void inticlick() {
        mydiglog = new Mydiglog(this, handler);
        // Window features must be requested before the dialog's content is created, so this comes
        // before show.
        mydiglog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mydiglog.show();
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高

        WindowManager.LayoutParams p = mydiglog.getWindow().getAttributes();  //获取对话框当前的参数值

        p.width = (int) (d.getWidth() * 0.7);    //宽度设置为屏幕的0.7

        mydiglog.getWindow().setAttributes(p);     //设置生效
    }


    /**
     * Posts a like for the current target with type 0. Success marks the icon selected with tag 1,
     * while success false only reports that it was already liked and leaves the tag. The heart
     * floats in both cases, but not when parsing throws.
     */
    private synchronized void dz() {
            OkHttpUtils.post()
                    .url(Constant.hudong + EncryptData.auth(Constant.dz))
                    .addParams("id", "" + ((MyApp) getApplication()).getTarget_id())
                    .addParams("uid", SharePreferenceU.read("id", "0"))
                    .addParams("channelId", ((MyApp) getApplication()).getChannelId())
                    .addParams("type", "0")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("onError: ", "怎么样");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {

                            DZBean bean = GSON.toObject(response, DZBean.class);


                            if (bean.isSuccess() == true) {
                                Toast.makeText(DPplayerActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
                                imageView07.setTag(1);
                                imageView07.setImageResource(R.drawable.praise_selected_45);
                            } else {
                                Toast.makeText(DPplayerActivity.this, "已经点过赞", Toast.LENGTH_SHORT).show();
                            }
                            heartLayout.addHeart(Color.parseColor("#FB8437"), R.drawable.praise_unselected_45, R.drawable.praise_unselected_45);
                        }catch (Exception c){

                        }
                            }
                    });

    }

    /**
     * Stops MyApp's timer while the thumb is dragged; onStopTrackingTouch restarts it, so the two
     * calls pair.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ((MyApp) getApplication()).stoptimer();

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


    }

    /**
     * Stores the drop position in MyApp before seekbar() so the seek uses it, then restarts the
     * timer. Progress uses the same units as MyApp's shichang and zongshichang, because inittimer
     * copies those values straight into the bar.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();

        seekbar.setProgress(progress);

        ((MyApp) getApplication()).setShichang(progress);
        ((MyApp) getApplication()).seekbar();

        ((MyApp) getApplication()).starttime();


    }

    /**
     * Cancels any previous timer, then ticks immediately and every 1000 ms after. Each tick copies
     * duration and position from MyApp into the bar and posts arg1 10010 so the handler updates
     * the time labels.
     */
    private void inittimer() {

        if (time1 != null) {
            time1.cancel();
        }
        time1 = new Timer();
        seekbar.setMax(((MyApp) getApplication()).getZongshichang());

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                // Max is set before progress on each tick so that a newly loaded, longer item's
                // position is not clamped to the old duration.
                seekbar.setMax(((MyApp) getApplication()).getZongshichang());
                seekbar.setProgress(((MyApp) getApplication()).getShichang());

                Message message = new Message();
                message.arg1 = 10010;
                handler.sendMessage(message);
            }
        };
        time1.schedule(timerTask, 0, 1000);


    }


    /**
     * Unregisters from EventBus and cancels both timers. time1 is always set by inittimer in
     * onCreate, while tim exists only after a list response.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        time1.cancel();
        if (tim != null) {
            tim.cancel();
        }
    }

    /**
     * Builds a OnekeyShare from MyApp's title, share link and description. The image falls back to
     * Constant.dificon when the URL is null or empty, and the callback adjusts parameters per
     * platform.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle(((MyApp) getApplication()).getThe_name());
        // 标题的网络链接
        oks.setTitleUrl(((MyApp) getApplication()).getSharestring());
        // 分享文本
        oks.setText(((MyApp) getApplication()).getDescription());
        Log.e("分享", ((MyApp) getApplication()).getCompere_icon());

        Log.e("名字", ((MyApp) getApplication()).getThe_name());
        Log.e("分享地址", ((MyApp) getApplication()).getSharestring());
        Log.e("备注", ((MyApp) getApplication()).getDescription());
        // 图片的网络路径，没有时使用默认图标
        if (((MyApp) getApplication()).getImageurl() == null || ((MyApp) getApplication()).getImageurl().equals("")) {
            oks.setImageUrl(Constant.dificon);
        } else {
            oks.setImageUrl(((MyApp) getApplication()).getImageurl());
        }

        oks.setComment("" + ((MyApp) getApplication()).getDescription());
        oks.setSite(this.getString(R.string.app_name));
        oks.setSiteUrl(((MyApp) getApplication()).getSharestring());

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // For SinaWeibo, the share link is appended to the text and the url is cleared, so
                // the link travels in the text body.
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    paramsToShare.setText("分享文章" + ((MyApp) getApplication()).getSharestring());
                    paramsToShare.setUrl(null);
                    if (((MyApp) getApplication()).getImageurl() == null || ((MyApp) getApplication()).getImageurl().equals("")) {
                        paramsToShare.setImageUrl(Constant.dificon);
                    } else {
                        paramsToShare.setImageUrl(((MyApp) getApplication()).getImageurl());
                    }
                }

                // For Wechat and WechatMoments, the item is shared as SHARE_MUSIC, with MyApp's
                // url as the music URL and the share link as the page URL.
                if (WechatMoments.NAME.equals(platform.getName()) || (Wechat.NAME.equals(platform.getName()))) {
                    Log.e("走了哪", "怕怕");
                    paramsToShare.setTitle(((MyApp) getApplication()).getThe_name());
                    paramsToShare.setText(((MyApp) getApplication()).getDescription());
                    if (((MyApp) getApplication()).getImageurl() == null || ((MyApp) getApplication()).getImageurl().equals("")) {
                        paramsToShare.setImageUrl(Constant.dificon);
                    } else {
                        paramsToShare.setImageUrl(((MyApp) getApplication()).getImageurl());
                    }
                    paramsToShare.setUrl(((MyApp) getApplication()).getSharestring());
                    paramsToShare.setMusicUrl(((MyApp) getApplication()).getUrl());

                    paramsToShare.setShareType(Platform.SHARE_MUSIC);
                }

            }
        });
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Treats any gap between the decor view height and the bottom of the visible frame as a
     * keyboard. For example, a height of 1920 with rect.bottom 1100 gives 820, so the method
     * returns true; equal values give 0 and false.
     */
    private boolean isSoftShowing() {
        //获取当前屏幕的绝对高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //当前窗口可视区域大小
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //键盘高度=屏幕高度-可视部分高度
        int keyHeight = screenHeight - rect.bottom;
        return keyHeight != 0;
    }

    /**
     * Inserts at the cursor, so with "ab" and the cursor at 1, inserting "[顶]" gives "a[顶]b".
     */
    private void addChar(EditText editText, String str) {
        int start = editText.getSelectionStart();
        editText.getText().insert(start, str);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e("进入了吗1234", "进入了" + requestCode);
        getContentResolver();
        // Request codes 1 (gallery) and 2 (camera) require RESULT_OK, then decode the image,
        // convert it to a string and upload it. Code 3 takes a bitmap from the result's "data"
        // extra without checking resultCode. Other codes fall through to super only.
        switch (requestCode) {
            case 1:
                if (resultCode == this.RESULT_OK) {
                    Log.e("进入了吗123", "进入了");
                    // The picked image comes from the result data; a null uri skips the upload
                    // without a message.
                    Uri uri = data.getData();
                    if (uri != null) {
                        try {


                            head = EncryptData.getBitmapFormUri(this, uri);
                            phbase64 = EncryptData.bitmaptoString(head);

                            Toast.makeText(this, "正在上传中", Toast.LENGTH_SHORT).show();
                            intokhttp_01();

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("结果", e.toString());
                        }
                    }
                }
                break;
            case 3:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // Only a non-null bitmap is encoded and uploaded; a result without the extra
                    // is ignored.
                    head = (Bitmap) extras.getParcelable("data");
                    if (head != null) {
                        phbase64 = EncryptData.bitmaptoString(head);
                        intokhttp_01();
                    }

                }
                break;
            case 2:
                if (resultCode == this.RESULT_OK) {
                    // Rebuilds the same head.jpg path given to the camera in onClick. Decode and
                    // encode errors are logged and skip the upload.
                    File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
                    Uri uri = Uri.fromFile(temp);
                    if (uri != null) {
                        try {
                            head = EncryptData.getBitmapFormUri(this,uri);
                            phbase64 = EncryptData.bitmaptoString(head);
                            Log.e("字符串", phbase64);
                            Toast.makeText(this, "正在上传中", Toast.LENGTH_LONG).show();
                            intokhttp_01();

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("结果", e.toString());
                        }
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks the islogin field before uploading, and sends only when the encoded string is
     * non-empty.
     */
    private void intokhttp_01() {
        if (islogin.equals("no")) {
            AppHelper.jumpLogin(DPplayerActivity.this);
        } else {
            if (phbase64.equals("")) {
                Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    testCommentPost_photo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the encoded image as content with fileType PIC, id 0, the target id in channelId and
     * toId -1. Any response counts as success: page resets to 1 and the comment list reloads.
     */
    private void testCommentPost_photo() {
        String url = Constant.hudong + EncryptData.auth(Constant.pinglun);

        OkHttpUtils.post()
                .url(url)
                .addParams("id", "" + 0)
                .addParams("content", phbase64)
                .addParams("fileType", "PIC")
                .addParams("fromUid", SharePreferenceU.read("id", "0"))
                .addParams("creater", SharePreferenceU.read("weibousername", "***"))
                .addParams("channelId", "" + ((MyApp) getApplication()).getTarget_id())
                .addParams("toId", -1 + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("h和呵呵呵", e.toString());
                        Toast.makeText(DPplayerActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("onResponse:123 ", response);
                        Toast.makeText(DPplayerActivity.this, "提交成功，审核中", Toast.LENGTH_SHORT).show();
                        page = 1;
                        inthttp();
                        // Clears the input after the upload reply; the text comment path leaves
                        // its text in place.
                        editText.setText("");
                    }
                });
    }

    // 使用默认配置，不随系统字体缩放
    @Override
    public Resources getResources() {
        // Runs on every resource lookup, so the default configuration, including a font scale of
        // 1, is reapplied each time.
        Resources mResources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        mResources.updateConfiguration(configuration, mResources.getDisplayMetrics());
        return mResources;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng analytics session calls are paired here and in onResume so each visible period is
        // counted.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void initplayer() {
    }

}
