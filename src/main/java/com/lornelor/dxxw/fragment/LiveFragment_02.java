/*
 * Shows a paged comment list for one live room and lets the user post text or image comments to
 * it. onCreateView wires the views, reads the room id from PortraitPlayerActivity.ld and calls
 * inthttp for page 1. Each accepted inthttp response fills commentbeen_listbeen and advances the
 * shared page counter. Scrolling to the end reuses that counter, while pull-to-refresh, a
 * successful post and an EventbusLivebean event reset it to 1 before calling inthttp again.
 * Emoticon buttons insert bracketed tokens at the cursor, and images from the gallery or camera
 * come back through onActivityResult, become the phbase64 string and are posted by
 * testCommentPost_photo.
 */
package com.lornelor.dxxw.fragment;

import android.app.Activity;
import android.content.ContentResolver;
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
import android.text.TextWatcher;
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
import android.widget.Toast;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.activity.PortraitPlayerActivity;
import com.lornelor.dxxw.adapter.BiaoqingbaoViewpagerAdapter;
import com.lornelor.dxxw.adapter.NewworkListviewAdapter;
import com.lornelor.dxxw.model.EventLogin;
import com.lornelor.dxxw.model.EventbusLivebean;
import com.lornelor.dxxw.model.LiveBean;
import com.lornelor.dxxw.model.NewCommentBean;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick switch serves the more button, the two
 * image-source buttons and all 24 emoticon images. The emoticon button and the send button have
 * listeners of their own.
 */
public class LiveFragment_02 extends Fragment implements View.OnClickListener {
    ViewPager viewPager;
    List<View> biaoqingbaolist;
    Button button, biaoqingbaobutton;
    EditText editText;
    ImageView jia_gengduo;
    /**
     * page is the number of the next page inthttp will request, and pages is the total that the
     * last page-1 response reported. Both start at 1, so the scroll-end check pages >= page passes
     * before any response has arrived.
     */
    int page = 1, pages = 1;
    /**
     * islogin holds "no" while logged out; only that exact value blocks sending. zhiboid is the
     * room id sent with every list and text-comment request.
     */
    String zhiboid, islogin, type = "live";
    LiveBean.DataBean ld;
    SwipeRefreshLayout swipe_layout;
    RelativeLayout relative_biaoqingbao;
    /**
     * Backing list shared with newworklistviewadapter. inthttp clears it and builds a new adapter
     * for page 1, and on later pages appends to it and only notifies the existing adapter.
     */
    List<NewCommentBean.ResultBean.ListBean> commentbeen_listbeen;
    ListView listView;
    NewworkListviewAdapter newworklistviewadapter;
    /**
     * Built on the thread that creates the fragment, so the messages that the Timer thread in
     * intiswipe sends are handled there and may stop the refresh spinner. Only messages with arg1
     * == 1 are acted on.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.interaction_layout, null);
        // Paired with the unregister in onDestroy. Both subscribers are sticky, so the last
        // EventLogin or EventbusLivebean already posted can be delivered as soon as this
        // registration happens.
        EventBus.getDefault().register(this);
        SharePreferenceU.initPrefers(getActivity());
        // Falls back to "no" when the key is absent, which the send and upload paths treat as
        // logged out.
        islogin = SharePreferenceU.read("islogin", "no");
        listView = (ListView) view.findViewById(R.id.listview);
        swipe_layout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        // Must come after swipe_layout is found, because intiswipe sets its listener on that
        // field.
        intiswipe();
        biaoqingbaobutton = (Button) view.findViewById(R.id.expressionimg);
        jia_gengduo = (ImageView) view.findViewById(R.id.moreimg);
        jia_gengduo.setOnClickListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        relative_biaoqingbao = (RelativeLayout) view.findViewById(R.id.relative_biaoqingbao);
        biaoqingbaolist = new ArrayList<View>();
        // The two emoticon pages, kept in page order in biaoqingbaolist for the ViewPager. Their
        // context comes from container, so container must be non-null here.
        View view_biaoqingbao = View.inflate(container.getContext(), R.layout.biaoqingbao_layout, null);
        View view_biaoqingbao_2 = View.inflate(container.getContext(), R.layout.biaoqingbao_2_layout, null);
        biaoqingbaolist.add(view_biaoqingbao);
        biaoqingbaolist.add(view_biaoqingbao_2);
        viewPager.setAdapter(new BiaoqingbaoViewpagerAdapter(biaoqingbaolist));
        view.findViewById(R.id.jia_image_01).setOnClickListener(this);
        view.findViewById(R.id.jia_image_02).setOnClickListener(this);
        // These lookups go through the page views, not view, because the pages were inflated on
        // their own with no parent and are not in view's hierarchy at this point.
        view_biaoqingbao.findViewById(R.id.img).setOnClickListener(this);
        view_biaoqingbao.findViewById(R.id.image_02).setOnClickListener(this);
        view_biaoqingbao.findViewById(R.id.image_03).setOnClickListener(this);
        view_biaoqingbao.findViewById(R.id.image_04).setOnClickListener(this);
        view_biaoqingbao.findViewById(R.id.image_05).setOnClickListener(this);
        view_biaoqingbao.findViewById(R.id.image_06).setOnClickListener(this);
        view_biaoqingbao.findViewById(R.id.image_07).setOnClickListener(this);
        view_biaoqingbao.findViewById(R.id.image_08).setOnClickListener(this);
        view_biaoqingbao.findViewById(R.id.image_09).setOnClickListener(this);
        view_biaoqingbao.findViewById(R.id.image_10).setOnClickListener(this);
        view_biaoqingbao.findViewById(R.id.image_11).setOnClickListener(this);
        view_biaoqingbao.findViewById(R.id.image_12).setOnClickListener(this);
        view_biaoqingbao_2.findViewById(R.id.image_13).setOnClickListener(this);
        view_biaoqingbao_2.findViewById(R.id.image_14).setOnClickListener(this);
        view_biaoqingbao_2.findViewById(R.id.image_15).setOnClickListener(this);
        view_biaoqingbao_2.findViewById(R.id.image_16).setOnClickListener(this);
        view_biaoqingbao_2.findViewById(R.id.image_17).setOnClickListener(this);
        view_biaoqingbao_2.findViewById(R.id.image_18).setOnClickListener(this);
        view_biaoqingbao_2.findViewById(R.id.image_19).setOnClickListener(this);
        view_biaoqingbao_2.findViewById(R.id.image_20).setOnClickListener(this);
        view_biaoqingbao_2.findViewById(R.id.image_21).setOnClickListener(this);
        view_biaoqingbao_2.findViewById(R.id.image_22).setOnClickListener(this);
        view_biaoqingbao_2.findViewById(R.id.image_23).setOnClickListener(this);
        view_biaoqingbao_2.findViewById(R.id.image_24).setOnClickListener(this);
        // Toggles relative_biaoqingbao. When opening it, the soft keyboard is hidden first if
        // isSoftShowing reports one, and the ViewPager is made visible. The moreimg case in
        // onClick opens the same panel with the ViewPager hidden, so the two buttons show
        // different contents of it.
        biaoqingbaobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (relative_biaoqingbao.getVisibility() == View.VISIBLE) {
                    relative_biaoqingbao.setVisibility(View.GONE);
                } else {
                    if (isSoftShowing()) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        relative_biaoqingbao.setVisibility(View.VISIBLE);
                    } else {
                        relative_biaoqingbao.setVisibility(View.VISIBLE);
                    }
                    viewPager.setVisibility(View.VISIBLE);
                }

            }
        });
        // Created before inthttp runs, so its callback has a list to clear or append to.
        commentbeen_listbeen = new ArrayList<>();
        inticomment(view);
        // Reads a static field of PortraitPlayerActivity, so that activity must have set it before
        // this view is created. This assignment also replaces any room id that a sticky event set
        // during registration above.
        zhiboid = PortraitPlayerActivity.ld.getLive_roomid();
        inthttp();
        initlistview();
        return view;
    }

    /**
     * Relies on jia_gengduo and viewPager already being found, which is why onCreateView calls it
     * after looking them up. Sending requires a login and non-empty text before testCommentPost
     * runs.
     */
    private void inticomment(View view) {
        button = (Button) view.findViewById(R.id.sendtext);
        editText = (EditText) view.findViewById(R.id.edittext);
        editText.setHorizontallyScrolling(true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing one character hides jia_gengduo and shows the send button, and
                // deleting it back to length 0 reverses that. After any edit, exactly one of the
                // two is visible.
                if (s.length() > 0) {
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
            public void onClick(View v) {
                // Hides only the pager and leaves relative_biaoqingbao open. The focus listener
                // below does the same when focus moves either way.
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
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compared by value, so any string other than "no", including an empty one, counts
                // as logged in.
                if (islogin.equals("no")) {
                    AppHelper.jumpLogin(getActivity());
                } else {
                    // Only an exactly empty string is refused. Text made only of spaces is sent as
                    // it is.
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
     * Requests the next page when a scroll comes to rest with the last row visible. Example with
     * pages = 3: after page 1 loads, page is 2, so two such stops request pages 2 and 3. Once page
     * reaches 4, the check fails and no further requests go out.
     */
    private void initlistview() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_IDLE) {
                    if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                        if (pages >= page) {
                            inthttp();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    /**
     * Posts the room id and the current page. requested records the page number at send time, and
     * a response is applied only if page still equals it. This drops a duplicate reply when two
     * scroll stops ask for the same page. It also drops a reply for an older later page after a
     * refresh or post has reset page to 1.
     */
    private void inthttp() {
        final int requested = page;
        OkHttpUtils
                .post()
                .url(Constant.hudong + EncryptData.auth(Constant.plll))
                .addParams("id", zhiboid)
                .addParams("page", page + "")
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 // Failures are only logged. page is left unchanged, so the next
                                 // scroll, refresh or post asks for the same page again.
                                 Log.e("啊哈哈哈嘎嘎onError: ", e.toString());
                             }

                             @Override
                             public void onResponse(String response, int id) {
                                 Log.e("返回", response);
                                 if (requested != page) {
                                     return;
                                 }
                                 try {
                                     Log.e("哈哈哈哈onResponse: ", response);
                                     NewCommentBean newCommentBean = GSON.toObject(response, NewCommentBean.class);
                                     // A page-1 reply replaces the list, builds a fresh adapter
                                     // and takes the total page count from this response. Later
                                     // pages only append and notify, so they depend on an adapter
                                     // created by an earlier page-1 load.
                                     if (page == 1) {
                                         commentbeen_listbeen.clear();
                                         commentbeen_listbeen.addAll(newCommentBean.getResult().getList());
                                         newworklistviewadapter = new NewworkListviewAdapter(commentbeen_listbeen);
                                         listView.setAdapter(newworklistviewadapter);
                                         pages = newCommentBean.getResult().getPages();
                                     } else {
                                         if (pages >= page) {
                                             commentbeen_listbeen.addAll(newCommentBean.getResult().getList());
                                             newworklistviewadapter.notifyDataSetChanged();
                                         }
                                     }
                                     // Advances only after an applied reply, so the next request
                                     // asks for the following page. A parse or null failure lands
                                     // in the empty catch before this line, which leaves page as
                                     // it was.
                                     page++;
                                 } catch (Exception e) {

                                 }
                             }
                         }

                );
    }

    /**
     * Sends the current editText content with the user id and name from preferences, which default
     * to empty strings. The reply is expected to be JSON with a boolean "success" and, on failure,
     * a "message" that is shown to the user.
     */
    void testCommentPost() throws Exception {
        //提交云评
        String url = Constant.hudong + EncryptData.auth(Constant.tjpl);
        OkHttpUtils
                .post()
                .url(url)
                .addParams("id", zhiboid)
                .addParams("Uid", SharePreferenceU.read("id", ""))
                .addParams("userName", SharePreferenceU.read("weibousername", ""))
                .addParams("content", editText.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("h和呵呵呵", e.toString());
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("onResponse:123 ", response);
                        // The reply can arrive after the fragment has lost its activity. Returning
                        // here skips both the toast and the reload in that case.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply without a usable "success" key throws JSONException, which
                            // is only printed, so no toast is shown.
                            if (!jsonObject.getBoolean("success")) {
                                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "提交成功，审核中", Toast.LENGTH_SHORT).show();
                                // Reset before inthttp so that the reload replaces the list with
                                // page 1. The changed page also makes inthttp's check drop any
                                // later-page reply still in flight.
                                page = 1;
                                inthttp();
                                editText.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true)
    public void updateSc(EventLogin t) {
        // Replaces islogin with the value from each delivered EventLogin. The send and upload
        // paths check this value.
        islogin = t.getIsLogind();
    }

    //重新加载列表
    @Subscribe(sticky = true)
    public void updateSc(EventbusLivebean eventbusLivebean) {
        // Switches to the room whose id is parsed from the event's JSON and reloads from page 1.
        // page is reset first so that replies still in flight for other page numbers are dropped
        // by inthttp's check.
        zhiboid = GSON.toObject(eventbusLivebean.eventbuslive, LiveBean.DataBean.class).getLive_roomid();
        page = 1;
        inthttp();
    }

    /**
     * Inserts at the selection start. Example: with text "ab" and the cursor after "a", adding
     * "[顶]" gives "a[顶]b". With a selection, the token goes in front of the selected text instead
     * of replacing it.
     */
    private void addChar(EditText editText, String msg) {
        int index = editText.getSelectionStart();
        Editable editable = editText.getText();
        editable.insert(index, msg);
    }

    /**
     * Treats any difference between the decor view's height and the bottom of the visible frame as
     * an open keyboard. Example: a height of 1920 with a visible bottom of 1200 gives 720 and
     * returns true, while equal values give 0 and false. Because the threshold is 0, any nonzero
     * difference, negative ones included, returns true.
     */
    private boolean isSoftShowing() {
        //获取屏幕的高度
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        //获取当前界面可视部分
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //计算差值
        int heightDisparity = screenHeight - rect.bottom;
        int minKeyboardHeight = 0;
        //高度差不为0，认为有软键盘出现
        if (heightDisparity != minKeyboardHeight) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds the last picked or captured bitmap. phbase64 holds its string form from
     * EncryptData.bitmaptoString, which testCommentPost_photo sends.
     */
    private Bitmap head;
    String phbase64;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only GONE counts as closed, so a panel that is INVISIBLE takes the close branch.
            // Opening it hides the ViewPager, the opposite of what the emoticon button does.
            case R.id.moreimg:
                if (relative_biaoqingbao.getVisibility() == View.GONE) {
                    if (isSoftShowing()) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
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
                // Request code 1, which onActivityResult matches to read the chosen image's Uri
                // from the result Intent.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
                break;
            case R.id.jia_image_02:
                // Request code 2. The camera writes to head.jpg in the external storage root, and
                // onActivityResult rebuilds that same path instead of reading the result Intent.
                Intent intent_01 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent_01.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
                startActivityForResult(intent_01, 2);
                break;
            // Each emoticon id inserts its own bracketed token at the cursor through addChar. img
            // is the first image of the first page.
            case R.id.img:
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
                addChar(editText, "[哎]");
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
                addChar(editText, "[ij]");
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
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("进入了吗1234", "进入了" + requestCode);
        ContentResolver resolver = getActivity().getContentResolver();
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Log.e("进入了吗123", "进入了");
                    Uri orginalUri = data.getData();
                    if (orginalUri != null) {
                        try {
                            // A failure to decode or convert the image is caught and logged, and
                            // no upload is attempted.
                            head = EncryptData.getBitmapFormUri(getActivity(), orginalUri);
                            phbase64 = EncryptData.bitmaptoString(head);
                            Toast.makeText(getActivity(), "正在上传中", Toast.LENGTH_SHORT).show();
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
                    // Must point at the same file that the camera intent was given as
                    // EXTRA_OUTPUT, or a different image would be read.
                    Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/head.jpg"));
                    if (uri != null) {
                        try {
                            head = EncryptData.getBitmapFormUri(getActivity(), uri);
                            phbase64 = EncryptData.bitmaptoString(head);
                            Log.e("字符串", phbase64);
                            Toast.makeText(getActivity(), "正在上传中", Toast.LENGTH_LONG).show();
                            intokhttp_01();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("结果", e.toString());
                        }
                    }
                }
                break;
            case 3:
                // Takes the bitmap from the result's "data" extra instead of a Uri and uploads it
                // without a toast. This case checks only that data is non-null, not resultCode.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    head = extras.getParcelable("data");
                    if (head != null) {
                        phbase64 = EncryptData.bitmaptoString(head);
                        intokhttp_01();
                    }
                }
                break;
        }
        // Runs after the switch, so the superclass still receives every result, including request
        // codes not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses the same login check as the text send. An empty phbase64 shows the empty-input toast
     * instead of uploading.
     */
    private void intokhttp_01() {
        if (islogin.equals("no")) {
            AppHelper.jumpLogin(getActivity());
        } else {
            if (phbase64.equals("")) {
                Toast.makeText(getActivity(), "不能为空", Toast.LENGTH_SHORT).show();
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
     * Posts the image string to a different endpoint from text comments. It sends a fixed id "0",
     * fileType PIC and toId "-1", preference fallbacks "0" and "***", and the channel id from
     * MyApp's getTarget_id. Any reply, whatever its content, shows the success toast, reloads page
     * 1 and clears editText.
     */
    private void testCommentPost_photo() {
        String url = Constant.hudong + EncryptData.auth(Constant.pinglun);
        OkHttpUtils
                .post()
                .url(url)
                .addParams("id", "0")
                .addParams("content", phbase64)
                .addParams("fileType", "PIC")
                .addParams("fromUid", SharePreferenceU.read("id", "0"))
                .addParams("creater", SharePreferenceU.read("weibousername", "***"))
                .addParams("channelId", ((MyApp) getActivity().getApplication()).getTarget_id() + "")
                .addParams("toId", "-1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("h和呵呵呵", e.toString());
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("onResponse:123 ", response);
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), "提交成功，审核中", Toast.LENGTH_SHORT).show();
                        page = 1;
                        inthttp();
                        editText.setText("");
                    }
                });
    }

    /**
     * On pull-to-refresh, reloads page 1 and stops the spinner after a fixed 2000 ms through the
     * handler. The stop does not depend on when, or whether, the response arrives.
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
                        // Calling cancel inside run lets this one-shot Timer's thread finish. The
                        // spinner is stopped through the handler message rather than from this
                        // thread.
                        timer.cancel();
                        Message message = new Message();
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    }
                }, 2000);
            }
        });
    }
}
