/*
 * Signs the user in either with a phone number and SMS verification code or through a Wechat,
 * Weibo or QQ account. The phone path requests a code (which starts a 60-second countdown on
 * mhandler) and then posts the phone and code to the OAuth token endpoint. On success it fetches
 * the user profile with the bearer token, stores both through AppHelper.setLoginIn, posts
 * EventLogin and finishes with RESULT_OK. Wechat uses this activity as its PlatformActionListener,
 * exchanges the openid for a token, and may hand off to BindPhoneActivity under request 109. Weibo
 * and QQ copy the profile into the shared username, usericon and openid fields and send it to
 * thirdLoginCallback with a URL signed by auth.
 */
package com.lornelor.dxxw.m_mine;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.SwipeBackBaseActivity;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.EventLogin;
import com.lornelor.dxxw.model.mybeans.Login;
import com.lornelor.dxxw.model.mybeans.Result;
import com.lornelor.dxxw.model.mybeans.User;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.widgets.LoadingDialog;
import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 免密登录
 */
public class MianMiLoginActivity extends SwipeBackBaseActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {

    /**
     * Holds the phone number; it is sent as the OAuth username and put into the SMS URL after an
     * 11-character length check.
     */
    EditText editText01;
    /**
     * Holds the SMS verification code, which is sent as the OAuth password in login().
     */
    EditText editText02;
    /**
     * Enabled only while both fields are non-empty after trimming. The two TextWatchers decide
     * this, and they only read the field once text changes, after onCreate has bound it.
     */
    Button button;

    RelativeLayout rela_back;
    /**
     * These three fields are filled by the platform SDK callbacks and read later by onComplete's
     * token request and by testUserThirdLoginCallback.
     */
    String username;
    String usericon;
    String openid;

    ImageView imageView_weibo, imageView_weixin, imageView_qq;

    OkHttpClient client = new OkHttpClient();

    /**
     * Created lazily by whichever login path first needs it and reused afterwards; onDestroy
     * dismisses it if it exists.
     */
    LoadingDialog loadingDialog;

    private TextView code_text;      //获取验证码按钮

    /**
     * Seconds left before another code may be requested; initPhoneCodeTextState resets it to 60
     * and each MSG_TIMER tick lowers it by one.
     */
    private int curTime;             //倒计时

    /**
     * Set to false from the moment an SMS request goes out until the countdown ends or sending
     * fails, so repeated taps cannot send a second request.
     */
    boolean phoneCodeBtnEnabledFlag; //获取验证码按钮是否可点击

    final int MSG_TIMER = 100;
    /**
     * Drives the countdown: a successful send shows "60 s" and queues the first tick. Ticks 1 to
     * 60 show 59 down to 0, and tick 61 finds curTime at 0 and restores the button, so the wait is
     * about 61 seconds.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TIMER) {
                // At zero no further message is queued, which ends the chain of ticks.
                if (curTime == 0) {
                    initPhoneCodeTextState();
                } else {
                    curTime--;
                    code_text.setText(curTime + " s");
                    // Each tick schedules the next one; onDestroy removes any pending tick so none
                    // runs after the activity is gone.
                    sendEmptyMessageDelayed(MSG_TIMER, 1000);
                }
            }
        }
    };

    /**
     * Receives the messages that the Wechat callbacks pass through UIHandler and dispatches on
     * arg1, so the toasts are shown from the handler rather than from the SDK callback. It returns
     * false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // These codes must match the arg1 values set in onComplete, onError and onCancel; changing
        // one side alone leaves that case unhandled.
        final int ACTION_AUTHORIZED = 1100;//授权完成
        final int ACTION_FAILED = 2200;//操作失败
        final int ACTION_CANCEL = 3300;//操作取消
        switch (msg.arg1) {
            case ACTION_AUTHORIZED: {//授权
                Toast.makeText(MianMiLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
            }
            break;
            case ACTION_FAILED: {//失败
                Toast.makeText(MianMiLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                // In the failure case msg.obj is the Throwable stored by onError. Comparing simple
                // class names detects a missing or unsupported Wechat client without importing
                // those exception classes.
                String expName = msg.obj.getClass().getSimpleName();
                if ("WechatClientNotExistException".equals(expName)
                        || "WechatTimelineNotSupportedException".equals(expName)
                        || "WechatFavoriteNotSupportedException".equals(expName)) {
                    Toast.makeText(MianMiLoginActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case ACTION_CANCEL: {//取消
                Toast.makeText(MianMiLoginActivity.this, "取消····", Toast.LENGTH_SHORT).show();
            }
            break;
        }
        return false;
    }

    /**
     * Forwards a cancelled Wechat authorization to handleMessage with code 3300, keeping the
     * platform and action in the message.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        Message msg = new Message();
        msg.arg1 = 3300;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Runs after Wechat authorization and returns the user's profile map. It shows the loading
     * dialog, then posts the openid to the token endpoint; an empty or null map ends the flow with
     * no message.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (hashMap != null && !hashMap.isEmpty()) {
            // This JSON copy of the profile is what BindPhoneActivity later receives as EXTRA when
            // the server asks for a phone binding.
            String wexininfo = GSON.toJson(hashMap);
            if (TextUtils.isEmpty(wexininfo)) return;
            Message msg = new Message();
            msg.arg1 = 1100;
            msg.arg2 = i;
            msg.obj = platform;
            UIHandler.sendMessage(msg, this);
            PlatformDb db = platform.getDb();
            username = db.getUserName();//获取名称
            usericon = db.getUserIcon();//获取头像
            // The openid from the profile map becomes the OAuth username for the wxcodecheck grant
            // below.
            openid = hashMap.get("openid").toString();//获取id
            Log.e("火热火热合伙人", wexininfo);

            // The avatar URL is saved before the server login, so it stays stored even when the
            // login that follows fails.
            SharePreferenceU.write("USER_ICON", usericon);//存储头像

            // The dialog is shown through the view's message queue so it runs on the UI thread, in
            // the same way that the toasts above go through UIHandler.
            wechatimg.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(MianMiLoginActivity.this);
                    }
                    loadingDialog.show();
                }
            });
            // Token request for a Wechat account: the openid is the username, the password is
            // empty, and authenticationType wxcodecheck selects that kind of check on the server.
            OkHttpUtils.post()
                    .url("https://gw.app.example/uua/oauth/token")
                    .addParams("grant_type", "password")
                    .addParams("client_id", "YOUR_CLIENT_ID")
                    .addParams("client_secret", "YOUR_CLIENT_SECRET")
                    .addParams("username", openid)
                    .addParams("password", "")
                    .addParams("domain", "c")
                    .addParams("authenticationType", "wxcodecheck")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            loadingDialog.dismiss();
                            AlertUtils.getsingleton().toast("登录失败，请检查您的网络");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                final Login login = GSON.toObject(response, Login.class);
                                // Counts as success only when both error and error_description are
                                // empty; an access token must then also be present before the
                                // profile is fetched.
                                if (TextUtils.isEmpty(login.getError()) && TextUtils.isEmpty(login.getError_description())) {
                                    if (!TextUtils.isEmpty(login.getAccess_token())) {
                                        // The token is sent both as a Bearer Authorization header
                                        // and as a token query parameter when fetching the user
                                        // profile.
                                        OkHttpUtils.get()
                                                .url("https://gw.app.example/userc/user/getUserInfoByToken")
                                                .addHeader("Authorization", "Bearer " + login.getAccess_token())
                                                .addParams("tenantId", "DXNews")
                                                .addParams("token", login.getAccess_token())
                                                .build()
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onError(Call call, Exception e, int id) {
                                                        LogUtils.e("onError: ", e.getMessage());
                                                        if (loadingDialog != null) loadingDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onResponse(String response, int id) {
                                                        if (loadingDialog != null) loadingDialog.dismiss();
                                                        LogUtils.e("onResponse: ", response);
                                                        Toast.makeText(MianMiLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                                        User user = GSON.toObject(response, User.class);
                                                        // The login time is stamped before
                                                        // AppHelper.setLoginIn stores the login together
                                                        // with the fetched user.
                                                        login.setLoginTime(System.currentTimeMillis());
                                                        AppHelper.setLoginIn(login, user);
                                                        EventBus.getDefault().post(new EventLogin("yes"));
                                                        // RESULT_OK tells the screen that started this one
                                                        // that the user is now logged in.
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    }
                                                });
                                    } else {
                                        if (loadingDialog != null) loadingDialog.dismiss();
                                        AlertUtils.getsingleton().toast(login.getMsg());
                                    }
                                } else if (login.getCode() == 611) {
                                    if (loadingDialog != null) loadingDialog.dismiss();
                                    startActivityForResult(new Intent(MianMiLoginActivity.this, BindPhoneActivity.class).putExtra("EXTRA", wexininfo), 109);
                                } else {
                                    if (loadingDialog != null) loadingDialog.dismiss();
                                    AlertUtils.getsingleton().toast(login.getError_description());
                                }
                            } catch (Exception e) {
                                if (loadingDialog != null) loadingDialog.dismiss();
                                AlertUtils.getsingleton().toast("数据解析异常");
                            }
                        }
                    });

        }
    }

    /**
     * Prints the error and forwards the Throwable as msg.obj with code 2200, so handleMessage can
     * check its class name for a missing Wechat client.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2200;
        msg.arg2 = i;
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(4, platform);
    }

    /**
     * Request 109 matches the BindPhoneActivity launch in onComplete; a successful binding is
     * passed on as this screen's own RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 109 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        setTranslucentStatus(true);
        setContentView(R.layout.activity_mianmilogin);
        // Preferences must be initialised here, before onComplete writes USER_ICON through
        // SharePreferenceU.
        SharePreferenceU.initPrefers(this);
        findViewById(R.id.backimg).setOnClickListener(this);

        //分享控件 点击事件初始化
        imageView_qq = (ImageView) findViewById(R.id.imageview_qq);

        //适应全面
        findViewById(R.id.statusbar).getLayoutParams().height = EncryptData.getStateBar(this);

        imageView_weibo = (ImageView) findViewById(R.id.imageview_weibo);
        imageView_weixin = (ImageView) findViewById(R.id.imagview_weixin);
        wechatimg = (ImageView) findViewById(R.id.wechatimg);
        editText01 = (EditText) findViewById(R.id.edittext_admin);
        editText02 = (EditText) findViewById(R.id.edittext_password);

        // Both watchers run the same check on both fields, so an edit in either one re-evaluates
        // the button.
        editText01.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = editText01.getText().toString().trim();
                String password = editText02.getText().toString().trim();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                    button.setEnabled(false);
                } else {
                    button.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        editText02.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = editText01.getText().toString().trim();
                String password = editText02.getText().toString().trim();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                    button.setEnabled(false);
                } else {
                    button.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.textView28).setOnClickListener(this);
        findViewById(R.id.zhuche).setOnClickListener(this);
        // The button is bound after the watchers are registered; no text change can occur before
        // onCreate returns.
        button = (Button) findViewById(R.id.commitbtn);
        code_text = (TextView) findViewById(R.id.code_text);
        code_text.setOnClickListener(this);

        button.setOnClickListener(this);
        wechatimg.setOnClickListener(this);
        //点击事件
        imageView_weibo.setOnClickListener(this);
        imageView_weixin.setOnClickListener(this);
        //qq
        imageView_qq.setOnClickListener(this);
        findViewById(R.id.mianmi_rela).setOnClickListener(this);

        // Must run after code_text is bound, because it writes the label; it also sets curTime to
        // 60 and enables code requests.
        initPhoneCodeTextState();
    }

    /*微博点击事件*/
    public void weibo() {
        // Starts Weibo authorization. Only the ACTION_USER_INFOR completion is handled: it copies
        // id, name and icon into the shared fields and calls testUserThirdLoginCallback. Errors
        // and cancellations do nothing, so no message is shown for them.
        Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (i == Platform.ACTION_USER_INFOR) {
                    PlatformDb db = platform.getDb();
                    String token = db.getToken();// 获取授权token
                    String gender = db.getUserGender();// 获取用户性别，m = 男, f = 女
                    usericon = db.getUserIcon();//获取头像
                    openid = db.getUserId();// 获取用户id
                    username = db.getUserName(); // 获取用户名字

                    try {
                        testUserThirdLoginCallback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            /*失败的回调函数*/
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        // A null account asks the SDK for the profile of the user who is authorizing, and its
        // result arrives in the listener's onComplete.
        platform.showUser(null); // 执行登录，登录后在回调里面获取用户资料
    }

    /*qq*/
    public void qq() {
        // Same flow as weibo() on the QQ platform: the ACTION_USER_INFOR result fills the shared
        // fields and calls testUserThirdLoginCallback, while errors and cancellations are ignored.
        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (i == Platform.ACTION_USER_INFOR) {
                    PlatformDb db = platform.getDb();

                    String token = db.getToken();// 获取授权token
                    String gender = db.getUserGender();// 获取用户性别，m = 男, f = 女

                    usericon = db.getUserIcon();//获取头像

                    openid = db.getUserId();// 获取用户id
                    username = db.getUserName(); // 获取用户名字

                    try {
                        testUserThirdLoginCallback();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {


            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        platform.showUser(null); // 执行登录，登录后在回调里面获取用户资料

    }

    /**
     * Bound in onCreate and used both as a Wechat login button and as the view whose post() shows
     * the loading dialog from onComplete.
     */
    private ImageView wechatimg;

    @Override
    public void onClick(View v) {
        // Routes every click registered in onCreate; ids without a case fall to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.imageview_weibo:
                weibo();        //点击登录微博
                break;
            case R.id.imagview_weixin:
            // Both Wechat views share one path with this activity as listener, so the results
            // arrive in onComplete, onError and onCancel above.
            case R.id.wechatimg:
                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                weixin.setPlatformActionListener(this);
                // A stored authorization is cleared first, so showUser asks again and onComplete
                // receives a fresh profile.
                if (weixin.isAuthValid()) {
                    weixin.removeAccount(true);
                }
                weixin.showUser(null);
                break;
            case R.id.imageview_qq:
                qq();
                break;
            case R.id.backimg:
                finish();
                break;
            // Switches to LoginActivity and closes this screen, so back does not return here.
            case R.id.mianmi_rela:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.commitbtn:       //登录
                login();
                break;
            case R.id.textView28:
                startActivity(new Intent(this, ChangePwdByPhoneActivity.class));
                break;
            case R.id.zhuche:
                startActivity(new Intent(this, RegisterActivity.class));       //注册页面
                break;

            case R.id.code_text:        //获取验证码

                getcode();
                break;
            default:
                break;

        }
    }

    //获取验证码的方法；

    private void getcode() {
        // getcode() reads the phone field. A request is sent only while the flag is true and the
        // trimmed number is exactly 11 characters; otherwise the user gets a toast.
        String registerPhone = editText01.getText().toString().trim();
        if (phoneCodeBtnEnabledFlag) {            //true也就是他是可以点击，点击后发送短信
            if (TextUtils.isEmpty(registerPhone) || registerPhone.length() != 11) {
                AlertUtils.getsingleton().toast("手机号错误");              //手机号错误后的提示
                return;
            }

            // The flag is cleared before the request goes out, so taps during the request or the
            // countdown get the waiting toast instead of sending again.
            phoneCodeBtnEnabledFlag = false;
            // The phone number is placed in the URL path; for example 13800000000 gives
            // /userc/sms/13800000000/2.
            String url = "https://gw.app.example" + String.format("/userc/sms/%s/2", registerPhone);
            LogUtils.i("jflskjaljew", "onclick--" + url);
            OkHttpUtils.get().url(url)
                    .addParams("tenantId", "DXNews")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            initPhoneCodeTextState();
                            AlertUtils.getsingleton().toast("发送失败");
                            LogUtils.e("onError: ", e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils.i("jfkaldfad", response);
                            Result result = GSON.toObject(response, Result.class);
                            if (result != null && result.getCode() == 0) {
                                // The countdown starts only when the result code is 0; curTime is
                                // 60 here, so the label first reads "60 s".
                                code_text.setText(curTime + " s");
                                mhandler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
                                AlertUtils.getsingleton().toast("发送成功");
                            } else {
                                // Any other result resets the button so the user can retry, using
                                // the server's message when it has one and a default otherwise.
                                initPhoneCodeTextState();
                                AlertUtils.getsingleton().toast(result == null || TextUtils.isEmpty(result.getMsg()) ? "发送失败" : result.getMsg());
                            }
                        }
                    });
        } else {
            AlertUtils.getsingleton().toast("已为您发送验证码，请等待...");
        }
    }


    /**
     * Called from onCreate, at the end of the countdown and after a failed send; it makes a new
     * code request possible.
     */
    private void initPhoneCodeTextState() {
        curTime = 60;
        phoneCodeBtnEnabledFlag = true;
        code_text.setText("获取验证码");
    }

    /**
     * 第三方登录回调接口
     */

    public void testUserThirdLoginCallback() throws Exception {

        // The profile is sent as one form parameter named json; gender is fixed at "1" and sign is
        // empty whatever the platform reported.
        Map<String, String> map = new HashMap<>();
        map.put("unionid", openid);
        map.put("gender", "1");
        map.put("nickname", username);
        map.put("icon", usericon);
        map.put("sign", "");
        String json = GSON.toJson(map);
        OkHttpUtils.post()
                .url(Constant.host_verson + auth("/api/user/thirdLoginCallback"))
                .addParams("json", json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AlertUtils.getsingleton().toast("登录失败，请检查您的网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.e("第三方登录", response);
                            Login login = GSON.toObject(response, Login.class);
                            // Only the access token decides success; the login is stored with a
                            // null user because this path fetches no profile.
                            if (login != null && !TextUtils.isEmpty(login.getAccess_token())) {
                                //保存登录信息
                                login.setLoginTime(System.currentTimeMillis());
                                AppHelper.setLoginIn(login, null);
                                EventBus.getDefault().post(new EventLogin("yes"));
                                finish();
                            } else {
                                Toast.makeText(MianMiLoginActivity.this, login.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(MianMiLoginActivity.this, "数据解析异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Builds a signed query string. For "/api/user/thirdLoginCallback", which has no '?', it
     * returns "/api/user/thirdLoginCallback?timestamp=T&appID=A&token=H". H is the 40-character
     * SHA-1 hex of the same path with "?timestamp=T&appID=A&appSecret=S". The secret feeds the
     * hash but is not in the result, and a path that already has a '?' after index 0 gets '&'
     * instead.
     */
    String auth(String url) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String deli = url + (url.indexOf('?') > 0 ? "&" : "?");

        String removeTokenAndSign = String.format("%stimestamp=%s&appID=%s&appSecret=%s", deli, timestamp, Constant.appID, Constant.appSecret);

        // shaHex from Commons Codec returns SHA-1 as lowercase hex.
        String sec = DigestUtils.shaHex(removeTokenAndSign);

        String signStr = String.format("%stimestamp=%s&appID=%s&token=%s", deli, timestamp, Constant.appID, sec);
        // The signed path is printed to standard output on every call.
        System.out.println(signStr);
        return signStr;
    }

    /**
     * Removing all callbacks and messages stops the countdown from updating code_text after
     * destruction; the dialog is dismissed so it does not outlive the window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mhandler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * Phone and code login: the name is trimmed, the code is sent as typed, and the empty check
     * looks at the untrimmed field text.
     */
    private void login() {
        String userName = editText01.getText().toString().trim();
        String pwd = editText02.getText().toString();

        if (TextUtils.isEmpty(editText01.getText()) || TextUtils.isEmpty(editText02.getText())) {
            Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(MianMiLoginActivity.this);
            }
            loadingDialog.show();
            // Same token endpoint as the Wechat path but with authenticationType verifycode, so
            // the SMS code is checked as the password.
            OkHttpUtils.post()
                    .url("https://gw.app.example/uua/oauth/token")
                    .addParams("grant_type", "password")
                    .addParams("client_id", "YOUR_CLIENT_ID")
                    .addParams("client_secret", "YOUR_CLIENT_SECRET")
                    .addParams("username", userName)
                    .addParams("password", pwd)
                    .addParams("domain", "c")
                    .addParams("authenticationType", "verifycode")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            loadingDialog.dismiss();
                            Toast.makeText(MianMiLoginActivity.this, "连接异常", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The dialog closes as soon as the token response arrives, so the
                            // profile request below runs without it.
                            loadingDialog.dismiss();
                            try {
                                final Login login = GSON.toObject(response, Login.class);
                                // Unlike onComplete, only the access token is checked here; the
                                // error fields are not examined.
                                if (login != null && !TextUtils.isEmpty(login.getAccess_token())) {
                                    OkHttpUtils.get()//网络请求
                                            .url("https://gw.app.example/userc/user/getUserInfoByToken")
                                            .addHeader("Authorization", "Bearer " + login.getAccess_token())
                                            .addParams("tenantId", "DXNews")
                                            .addParams("token", login.getAccess_token())
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    LogUtils.e("onError: ", e.getMessage());
                                                    Toast.makeText(MianMiLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onResponse(String response, int id) {
                                                    LogUtils.e("onResponse: ", response);
                                                    Toast.makeText(MianMiLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                                    User user = GSON.toObject(response, User.class);
                                                    login.setLoginTime(System.currentTimeMillis());
                                                    AppHelper.setLoginIn(login, user);
                                                    EventBus.getDefault().post(new EventLogin("yes"));
                                                    setResult(RESULT_OK);
                                                    finish();
                                                }
                                            });
                                } else {
                                    Toast.makeText(MianMiLoginActivity.this, login.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(MianMiLoginActivity.this, "数据解析异常，登录失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Pairs with MobclickAgent.onResume in onResume so analytics can measure the time spent on
     * this screen.
     */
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


    /**
     * 禁止切换字体
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置成默认值
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        return resources;
    }
}
