/*
 * Shows a paged list of comments for the channel whose id the application object holds, and lets
 * the user post text, emoticon tags or a picture to that channel. onCreateView builds the views
 * and wires the listeners, then inthttp fetches page 1. Swipe-to-refresh resets page to 1 and
 * scrolling to the bottom asks for the next page, both through inthttp, whose callback replaces or
 * extends commentbeen_listbeen and advances page. The fields page, pages and yibu are shared
 * between the scroll listener and the request callbacks to decide whether another page may be
 * requested. Text and picture posts use the same endpoint and reload from page 1 once the server
 * answers, while islogin comes from shared preferences and is updated by a sticky EventBus event.
 */
package com.lornelor.dxxw.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.BiaoqingbaoViewpagerAdapter;
import com.lornelor.dxxw.adapter.ErJiListviewAdapter;
import com.lornelor.dxxw.model.EventLogin;
import com.lornelor.dxxw.model.NetworkIntenBean;
import com.lornelor.dxxw.model.NewExpandableBean;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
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

/**
 * Serves as the click listener for the emoticon images, the more button and the two picture-source
 * buttons, and onClick dispatches on the view id.
 */
public class InteractionFragment extends Fragment implements View.OnClickListener {
    Context context;
    SwipeRefreshLayout swipe_layout;
    /**
     * page is the next page to request and starts at 1, while pages is the total count taken from
     * the page-1 response. Example: with pages 3, loading page 1 sets page to 2, and once page 3
     * has loaded page becomes 4, so scrolling to the end shows the end text instead of requesting
     * more.
     */
    int page = 1, pages = 1;
    ListView listView;
    ErJiListviewAdapter newworklistviewadapter;
    List<NewExpandableBean.ResultBean.ListBean> commentbeen_listbeen;
    Button button, biaoqingbaobutton;
    EditText editText;
    String type = "live";
    ImageView jia_gengduo;
    TextView foot_dibu;
    /**
     * Holds the last toast so that toast() can cancel it before showing another one.
     */
    Toast toast;
    ViewPager viewPager;
    BiaoqingbaoViewpagerAdapter biaoqingbaoViewpagerAdapter;
    List<View> biaoqingbaolist;
    RelativeLayout relative_biaoqingbao;
    View footview;
    View jia_view;
    /**
     * yibu is set to 0 when a list request starts and back to 1 when it ends. The scroll listener
     * requests a page only while it is 1, so repeated scrolling does not start overlapping
     * requests.
     */
    private int yibu = 0;
    String islogin;
    TextView pinglun_quanxian;
    /**
     * The Handler binds to the looper of the thread that constructs the fragment. The refresh
     * timer posts arg1 = 1 here because the SwipeRefreshLayout has to be changed on that thread
     * and not on the timer's own thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                swipe_layout.setRefreshing(false);
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // Registration is guarded because onCreateView can run again for the same instance when
        // its view is recreated, and EventBus rejects a second registration of one subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//订阅
        }
        View view = inflater.inflate(R.layout.interaction01_layout, null);
        // This context is kept for toast(), which may be called from request callbacks after this
        // method has returned.
        context = container.getContext();
        // Preferences must be initialised before read is called. A missing islogin value falls
        // back to "no", which counts as logged out.
        SharePreferenceU.initPrefers(getActivity());
        islogin = SharePreferenceU.read("islogin", "no");
        listView = (ListView) view.findViewById(R.id.listview);
        biaoqingbaobutton = (Button) view.findViewById(R.id.expressionimg);
        swipe_layout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        intiswipe();
        jia_gengduo = (ImageView) view.findViewById(R.id.moreimg);
        jia_gengduo.setOnClickListener(this);
        //初始化foot
        footview = inflater.inflate(R.layout.foot_loadcomplete, listView, false);
        // foot_dibu is the text inside that footer. It becomes visible once page has passed pages
        // or a response cannot be handled.
        foot_dibu = (TextView) footview.findViewById(R.id.text);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        relative_biaoqingbao = (RelativeLayout) view.findViewById(R.id.relative_biaoqingbao);
        view.findViewById(R.id.jia_image_01).setOnClickListener(this);
        view.findViewById(R.id.jia_image_02).setOnClickListener(this);
        //---------------表情包加载页全部的control-----------------
        biaoqingbaolist = new ArrayList<>();
        // Two emoticon pages feed the pager, images 01 to 12 on the first and 13 to 24 on the
        // second. Each image routes to onClick, which maps its id to a text tag.
        View nr1 = View.inflate(container.getContext(), R.layout.biaoqingbao_layout, null);
        View nr2 = View.inflate(container.getContext(), R.layout.biaoqingbao_2_layout, null);
        jia_view = View.inflate(container.getContext(), R.layout.jia_layout, null);
        biaoqingbaolist.add(nr1);
        biaoqingbaolist.add(nr2);
        biaoqingbaoViewpagerAdapter = new BiaoqingbaoViewpagerAdapter(biaoqingbaolist);
        viewPager.setAdapter(biaoqingbaoViewpagerAdapter);
        nr1.findViewById(R.id.image_01).setOnClickListener(this);
        nr1.findViewById(R.id.image_02).setOnClickListener(this);
        nr1.findViewById(R.id.image_03).setOnClickListener(this);
        nr1.findViewById(R.id.image_04).setOnClickListener(this);
        nr1.findViewById(R.id.image_05).setOnClickListener(this);
        nr1.findViewById(R.id.image_06).setOnClickListener(this);
        nr1.findViewById(R.id.image_07).setOnClickListener(this);
        nr1.findViewById(R.id.image_08).setOnClickListener(this);
        nr1.findViewById(R.id.image_09).setOnClickListener(this);
        nr1.findViewById(R.id.image_10).setOnClickListener(this);
        nr1.findViewById(R.id.image_11).setOnClickListener(this);
        nr1.findViewById(R.id.image_12).setOnClickListener(this);
        nr2.findViewById(R.id.image_13).setOnClickListener(this);
        nr2.findViewById(R.id.image_14).setOnClickListener(this);
        nr2.findViewById(R.id.image_15).setOnClickListener(this);
        nr2.findViewById(R.id.image_16).setOnClickListener(this);
        nr2.findViewById(R.id.image_17).setOnClickListener(this);
        nr2.findViewById(R.id.image_18).setOnClickListener(this);
        nr2.findViewById(R.id.image_19).setOnClickListener(this);
        nr2.findViewById(R.id.image_20).setOnClickListener(this);
        nr2.findViewById(R.id.image_21).setOnClickListener(this);
        nr2.findViewById(R.id.image_22).setOnClickListener(this);
        nr2.findViewById(R.id.image_23).setOnClickListener(this);
        nr2.findViewById(R.id.image_24).setOnClickListener(this);
        // The emoticon button toggles the shared panel relative_biaoqingbao. When opening, it
        // hides the soft keyboard first so the keyboard and panel do not both take the screen, and
        // it shows the pager, whereas the more button opens the same panel with the pager hidden.
        biaoqingbaobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (relative_biaoqingbao.getVisibility() == View.VISIBLE) {
                    relative_biaoqingbao.setVisibility(View.GONE);
                } else {
                    if (isSoftShowing()) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
                        relative_biaoqingbao.setVisibility(View.VISIBLE);
                    } else {
                        relative_biaoqingbao.setVisibility(View.VISIBLE);
                    }
                    viewPager.setVisibility(View.VISIBLE);
                }

            }
        });
        // The list has to exist before inthttp runs, because the response callback clears and
        // fills it.
        commentbeen_listbeen = new ArrayList<>();
        inticomment(view);
        inthttp();
        initlistview();
        return view;
    }

    /**
     * Pull-to-refresh reloads from page 1. The spinner is not tied to the response; a one-shot
     * Timer stops it after a fixed 2000 ms by posting to handler.
     */
    private void intiswipe() {
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                inthttp();
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.arg1 = 1;
                        handler.sendMessage(message);
                        // Cancelling inside the task ends the Timer thread after its single run.
                        timer.cancel();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Wires the input row. The send button is shown only while there is text, and otherwise the
     * more button takes its place. Touching or focusing the field closes the emoticon panel so the
     * panel and keyboard do not overlap.
     */
    private void inticomment(View view) {
        button = (Button) view.findViewById(R.id.sendtext);
        editText = (EditText) view.findViewById(R.id.edittext);
        editText.setHorizontallyScrolling(true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    jia_gengduo.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                } else {
                    jia_gengduo.setVisibility(View.VISIBLE);
                    button.setVisibility(View.GONE);
                }
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (relative_biaoqingbao.getVisibility() == View.VISIBLE) {
                    relative_biaoqingbao.setVisibility(View.GONE);
                }
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (relative_biaoqingbao.getVisibility() == View.VISIBLE) {
                    relative_biaoqingbao.setVisibility(View.GONE);
                }
            }
        });
        pinglun_quanxian = (TextView) view.findViewById(R.id.pinglun_quanxian);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // islogin holds a string flag, and "no" sends the user to login instead of
                // posting. Empty text is refused with a toast, and any exception thrown while
                // building the post is only printed.
                if (islogin.equals("no")) {
                    AppHelper.jumpLogin(getActivity());
                } else {
                    if (editText.getText().toString().equals("")) {
                        Toast.makeText(getActivity(), "不能为空", Toast.LENGTH_SHORT).show();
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

    }

    /**
     * Requests more rows only when scrolling has stopped with the bottom of the list on screen.
     */
    private void initlistview() {
        //设置加载监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                //判断状态
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes footer views, so the last visible position equals count -
                    // 1 exactly when the final row, or the attached footer, is in view.
                    if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                        // While page does not exceed pages, a request starts if none is running
                        // (yibu == 1); once page has passed pages the end text is shown instead.
                        if (pages >= page) {
                            if (yibu == 1) {
                                inthttp();
                            }
                        } else {
                            if (foot_dibu.getVisibility() == View.GONE) {
                                foot_dibu.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

    }

    //加载列表
    private void inthttp() {
        // Marks a request as in flight before it starts so that the scroll listener cannot launch
        // another one.
        yibu = 0;
        // The footer acts as a loading row. It is removed whenever the request ends.
        listView.addFooterView(footview);
        // The page number is captured so that a late response can be recognised. Example: page 3
        // is requested, a refresh sets page back to 1, and when the page-3 response arrives
        // requestPage 3 differs from page 1, so it is dropped.
        final int requestPage = page;
        // The query carries the channel id from MyApp, toId=-1 and the current page, and the
        // connection attempt gives up after 5000 ms.
        OkHttpUtils.post()
                .url(Constant.hudong + Constant.cesqqhdnr + "id=" + ((MyApp) getActivity().getApplication()).getTarget_id() + "&toId=-1&page=" + page)
                .build()
                .connTimeOut(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the loading row goes away and yibu is reset so the next
                        // scroll may retry. page is left unchanged, so the same page is requested
                        // again.
                        listView.removeFooterView(footview);
                        yibu = 1;
                        toast("网络不给力，请检查网络。");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (requestPage != page) {
                            listView.removeFooterView(footview);
                            return;
                        }
                        try {
                            Log.e("哈哈哈哈onResponse: ", response);
                            NewExpandableBean newExpandableBean = GSON.toObject(response, NewExpandableBean.class);
                            // An unsuccessful result shows pinglun_quanxian and posts
                            // NetworkIntenBean(1) on EventBus for other subscribers, without
                            // changing the list or page.
                            if (newExpandableBean.isSuccess()) {
                                pinglun_quanxian.setVisibility(View.GONE);
                                // Page 1 replaces the whole list and sets a new adapter, and pages
                                // is read only from this response. Later pages append to the same
                                // list and notify the existing adapter.
                                if (page == 1) {
                                    commentbeen_listbeen.clear();
                                    commentbeen_listbeen.addAll(newExpandableBean.getResult().getList());
                                    newworklistviewadapter = new ErJiListviewAdapter(commentbeen_listbeen);
                                    listView.setAdapter(newworklistviewadapter);
                                    pages = newExpandableBean.getResult().getPages();
                                    if (foot_dibu.getVisibility() == View.VISIBLE) {
                                        foot_dibu.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (pages >= page) {
                                        commentbeen_listbeen.addAll(newExpandableBean.getResult().getList());
                                        newworklistviewadapter.notifyDataSetChanged();
                                    }
                                }
                                // page advances only on success, so after page n has loaded it
                                // holds n + 1, the next page to fetch.
                                page++;
                                yibu = 1;
                                listView.removeFooterView(footview);
                            } else {
                                EventBus.getDefault().post(new NetworkIntenBean(1));
                                pinglun_quanxian.setVisibility(View.VISIBLE);
                                yibu = 1;
                                listView.removeFooterView(footview);
                            }
                        } catch (Exception e) {
                            //尾布局
                            if (foot_dibu.getVisibility() == View.GONE) {
                                foot_dibu.setVisibility(View.VISIBLE);
                            }
                            // A parse or data error is handled like reaching the end of the list:
                            // the end text shows and yibu is reset. page stays the same, so
                            // scrolling to the bottom again retries the same page.
                            yibu = 1;
                            listView.removeFooterView(footview);
                        }
                    }
                });
    }

    /**
     * Posts the text of editText with id 0 and toId -1 to the channel from MyApp, sending the user
     * id and name saved in preferences, which fall back to "0" and "***". The path is passed
     * through EncryptData.auth before it is appended. Any response counts as accepted.
     */
    void testCommentPost() throws Exception {
        String url = Constant.hudong + EncryptData.auth(Constant.pinglun);
        OkHttpUtils.post()
                .url(url)
                .addParams("id", "0")
                .addParams("content", editText.getText().toString())
                .addParams("fromUid", SharePreferenceU.read("id", "0"))
                .addParams("creater", SharePreferenceU.read("weibousername", "***"))
                .addParams("channelId", "" + ((MyApp) getActivity().getApplication()).getTarget_id())
                .addParams("toId", "-1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        toast("提交失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("onResponse:123 ", response);
                        toast("提交成功，审核中");
                        // Resetting page before calling inthttp makes the reload replace the list
                        // rather than append to it.
                        page = 1;
                        inthttp();
                        editText.setText("");
                    }
                });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy, not when the view is destroyed, matches the guarded register
        // in onCreateView, so one subscription spans recreated views.
        EventBus.getDefault().unregister(this);//反订阅
    }

    //订阅类 访问当前订阅函数
    @Subscribe(sticky = true)
    public void updateSc(EventLogin eventlogin) {
        // Because the subscription is sticky, the latest EventLogin posted before registration is
        // delivered at register time. The send and upload paths read islogin on each click, so
        // they see the newest state.
        islogin = eventlogin.getIsLogind();

    }

    //添加图片到输入框
    private void imageedit() {
        // Puts a four-character placeholder into the field, then covers its first two characters
        // with the default avatar drawable as an ImageSpan; the last two stay as text.
        editText.setText("ADCD");
        SpannableString string = new SpannableString(editText.getText().toString());
        ImageSpan imageSpan = new ImageSpan(getActivity(), R.drawable.avatar_default);
        string.setSpan(imageSpan, 0, 2, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        editText.setText(string);

    }

    /**
     * Compares the decor view height with the bottom of the visible display frame, and any
     * difference counts as the keyboard being shown. Example: a height of 1920 and a visible
     * bottom of 1100 leave 820, so it returns true.
     */
    private boolean isSoftShowing() {
        //获取当前屏幕的大小
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //若屏幕的可见区域的高小于屏幕的大小，说明软件盘弹出
        return screenHeight - rect.bottom != 0;
    }

    @Override
    public void onClick(View v) {
        // Each emoticon image inserts a bracketed text tag at the cursor, not an image. The tag is
        // then posted as plain text together with the rest of the comment.
        switch (v.getId()) {
            case R.id.image_01:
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
            case R.id.moreimg:
                // The more button opens the same panel as the emoticon button but hides the pager,
                // and a second press closes the panel.
                if (relative_biaoqingbao.getVisibility() == View.GONE) {
                    if (isSoftShowing()) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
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
                //相册
                Intent i_01 = new Intent(Intent.ACTION_PICK, null);
                // Request code 1 picks an image from the gallery, and onActivityResult handles the
                // result under the same code.
                i_01.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(i_01, 1);
                break;
            case R.id.jia_image_02:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Request code 2 asks the camera to write the image to a fixed file in external
                // storage. onActivityResult later rebuilds this path from the same name to read
                // the picture back.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), HEAD_IMAGE_FILE_NAME)));
                startActivityForResult(intent, 2);
                break;
        }
    }

    private void addChar(EditText editText, String str) {
        // Inserts at the selection start, so with text selected the tag goes before the selection
        // instead of replacing it.
        int index = editText.getSelectionStart(); //获取光标所在位置
        Editable edit = editText.getText();//获取EditText的文字
        edit.insert(index, str);//光标所在位置插入文字
    }


    /**
     * 照片选择
     */
    private static final String HEAD_IMAGE_FILE_NAME = "head.jpg";
    /**
     * head and phbase64 carry the chosen picture from onActivityResult to the upload. phbase64 is
     * the string form produced by EncryptData.bitmaptoString and is sent as the comment content.
     */
    private Bitmap head;
    String phbase64;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("进入了吗1234", "进入了" + requestCode);
        getActivity().getContentResolver();
        // Codes 1 and 2 require RESULT_OK and load a bitmap from a URI. Code 3 takes a bitmap
        // straight from the "data" extra without checking resultCode. Each successful path
        // converts the bitmap to a string and calls intokhttp_01.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Log.e("进入了吗123", "进入了");
                    // 获得图片的uri
                    Uri originalUri = data.getData();
                    if (originalUri != null) {
                        try {
                            head = EncryptData.getBitmapFormUri(getActivity(), originalUri);
                            phbase64 = EncryptData.bitmaptoString(head);
                            toast("正在上传中");
                            intokhttp_01();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("结果", e.toString());
                        }
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // Rebuilds the same path that the camera intent for code 2 was told to write
                    // to.
                    File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + HEAD_IMAGE_FILE_NAME);
                    Uri tempUri = Uri.fromFile(tempFile);
                    if (tempUri != null) {
                        try {
                            head = EncryptData.getBitmapFormUri(getActivity(), tempUri);
                            phbase64 = EncryptData.bitmaptoString(head);
                            toast("正在上传中");
                            intokhttp_01();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;
            case 3:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    head = bundle.getParcelable("data");
                    if (head != null) {
                        phbase64 = EncryptData.bitmaptoString(head);
                        intokhttp_01();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void intokhttp_01() {
        // An upload is refused for a logged-out user, who is sent to login instead, and is also
        // refused when the picture string is empty.
        if (islogin.equals("no")) {
            AppHelper.jumpLogin(getActivity());
        } else {
            if (phbase64.equals("")) {
                toast("不能为空");
            } else {
                try {
                    testCommentPost_photo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void testCommentPost_photo() {
        // Uses the same endpoint and fields as testCommentPost, except that content holds the
        // picture string and fileType is PIC.
        String url = Constant.hudong + EncryptData.auth(Constant.pinglun);
        OkHttpUtils.post()
                .url(url)
                .addParams("id", "0")
                .addParams("content", phbase64)
                .addParams("fileType", "PIC")
                .addParams("fromUid", SharePreferenceU.read("id", "0"))
                .addParams("creater", SharePreferenceU.read("weibousername", "***"))
                .addParams("channelId", "" + ((MyApp) getActivity().getApplication()).getTarget_id())
                .addParams("toId", "-1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        toast("提交失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        toast("提交成功，审核中");
                        // As with text posts, page is reset first so that the reload replaces the
                        // list.
                        page = 1;
                        inthttp();
                        // Clearing the field here also discards any text typed before the picture
                        // was chosen.
                        editText.setText("");
                    }
                });


    }

    public void toast(String toast_str) {
        if (toast != null) {
            toast.cancel();
        }
        // Cancelling the previous toast lets the new message replace it at once instead of
        // queueing behind it. It uses the context saved in onCreateView.
        toast = Toast.makeText(context, toast_str, Toast.LENGTH_SHORT);
        toast.show();
    }
}
