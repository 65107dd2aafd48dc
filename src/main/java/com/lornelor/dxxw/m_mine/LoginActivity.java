/*
 * Signs the user in, either with a username and password or through a WeChat, QQ or Weibo account
 * via ShareSDK. Password login posts to the OAuth token endpoint, then fetches user details with
 * the bearer token, stores both through AppHelper.setLoginIn, posts an EventLogin on EventBus,
 * sets RESULT_OK and finishes. WeChat login uses this activity as the PlatformActionListener:
 * onComplete exchanges the openid for a token the same way, and the callbacks relay toasts through
 * UIHandler to handleMessage. The QQ and Weibo listeners fill the shared usericon, username and
 * openid fields, then call testUserThirdLoginCallback, which posts to a URL signed by auth. A
 * single lazily built loadingDialog is shared by these flows.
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
 * Acts as the click listener for every tappable view, as the Handler.Callback that UIHandler
 * delivers messages to, and as the WeChat authorization listener.
 */
public class LoginActivity extends SwipeBackBaseActivity implements View.OnClickListener
, Handler.Callback, PlatformActionListener{

    ImageView imageView_qq, imageView_weibo, imageView_weixin;
    EditText editText01, editText02;
    RelativeLayout rela_back;
    Button button;
    OkHttpClient client = new OkHttpClient();
    /**
     * Besides being the WeChat button, this view is used in onComplete to post work onto the UI
     * thread.
     */
    private ImageView wechatimg;

    /**
     * Dispatches on msg.arg1, which holds the codes 1100, 2200 and 3300 set by onComplete, onError
     * and onCancel. Returning false reports the message as not fully handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1100: {
                //成功
                Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
            }
            break;
            case 2200: {
                //失败
                Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                // For 2200, msg.obj is the Throwable from onError, while the other codes carry the
                // Platform. The match is on the simple class name, so any of the three named
                // exceptions prompts the user to install the WeChat client.
                String simpleClsName = msg.obj.getClass().getSimpleName();
                if (("WechatClientNotExistException").equals(simpleClsName) || ("WechatTimelineNotSupportedException"
                        .equals(simpleClsName)) || ("WechatFavoriteNotSupportedException").equals(simpleClsName)) {
                    Toast.makeText(this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 3300: {
                //取消
                Toast.makeText(this, "取消····", Toast.LENGTH_SHORT).show();
            }
            break;
        }
        return false;
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Only forwards the cancel to handleMessage. arg2 carries the platform action code, which
        // handleMessage does not read.
        Message msg = new Message();
        msg.arg1 = 3300;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Shared state written by the third-party listeners and read by testUserThirdLoginCallback, so
     * each listener sets all three before calling it.
     */
    String usericon, username, openid;

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (hashMap == null || hashMap.isEmpty()) {
            return;
        }
        // The map's JSON is kept here and passed on to BindPhoneActivity if the server asks for a
        // phone binding.
        String json = GSON.toJson(hashMap);
        if(TextUtils.isEmpty(json)) return;
        Message msg = new Message();
        msg.arg1 = 1100;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
        PlatformDb db = platform.getDb();//获取数平台数据DB
        username = db.getUserName();
        usericon = db.getUserIcon();
        // The openid comes from the response map, whereas the QQ and Weibo flows use
        // PlatformDb.getUserId.
        openid = hashMap.get("openid").toString();
        Log.e("火热火热合伙人", json);
        // The avatar URL is persisted before the server login runs, so it is stored even if that
        // login later fails. This needs SharePreferenceU.initPrefers from onCreate to have run.
        SharePreferenceU.write("USER_ICON", usericon);
        // View.post queues the dialog creation and show on the UI thread's message queue.
        wechatimg.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null)
                    loadingDialog = new LoadingDialog(LoginActivity.this);
                loadingDialog.show();
            }
        });
        // Requests a token with the openid as username and an empty password, marked by
        // authenticationType "wxcodecheck". The dialog stays up until one of the branches below
        // dismisses it.
        OkHttpUtils
                .post()
                .url("https://gw.service.example/uua/oauth/token")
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
                            // The server counts as accepting only when both error fields are
                            // empty. Even then, an empty access token means failure, and the
                            // server's msg is shown.
                            if (TextUtils.isEmpty(login.getError()) && TextUtils.isEmpty(login.getError_description())) {
                                if (TextUtils.isEmpty(login.getAccess_token())) {
                                    loadingDialog.dismiss();
                                    AlertUtils.getsingleton().toast(login.getMsg());
                                } else {
                                    //获取用户信息
                                    OkHttpUtils
                                            .get()
                                            .url("https://gw.service.example/userc/user/getUserInfoByToken")
                                            .addHeader("Authorization", "Bearer " + login.getAccess_token())
                                            .addParams("tenantId", "YOUR_TENANT_ID")
                                            .addParams("token", login.getAccess_token())
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    LogUtils.e("onError: ", e.getMessage());
                                                    if (loadingDialog != null) {
                                                        loadingDialog.dismiss();
                                                    }
                                                }

                                                @Override
                                                public void onResponse(String response, int id) {
                                                    if (loadingDialog != null) {
                                                        loadingDialog.dismiss();
                                                    }
                                                    LogUtils.e("onResponse: ", response);
                                                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT)
                                                            .show();
                                                    User user = GSON.toObject(response, User.class);
                                                    //保存登录信息
                                                    login.setLoginTime(System.currentTimeMillis());//登录时间
                                                    AppHelper.setLoginIn(login, user);
                                                    EventBus.getDefault().post(new EventLogin("yes"));//登录成功以后发送消息
                                                    // RESULT_OK tells the caller the user is now signed
                                                    // in.
                                                    LoginActivity.this.setResult(RESULT_OK);
                                                    finish();
                                                }
                                            });
                                }
                            } else if (login.getCode() == 611) {
                                loadingDialog.dismiss();
                                startActivityForResult(
                                        new Intent(LoginActivity.this, BindPhoneActivity.class).putExtra("EXTRA", json),
                                        109);
                            } else {
                                loadingDialog.dismiss();
                                AlertUtils.getsingleton().toast(login.getError_description());
                            }
                        } catch (Exception e) {
                            loadingDialog.dismiss();
                            AlertUtils.getsingleton().toast("数据解析异常");
                        }

                    }
                });
    }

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 109  && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);
        setContentView(R.layout.activity_login);
        // This must run before the WeChat flow writes USER_ICON.
        SharePreferenceU.initPrefers(this);


        findViewById(R.id.backimg).setOnClickListener(this);
        imageView_qq = findViewById(R.id.imageview_qq);
        // Sizes the status-bar spacer view to the height that EncryptData.getStateBar returns.
        findViewById(R.id.statusbar).getLayoutParams().height = EncryptData.getStateBar(this);
        imageView_weibo = findViewById(R.id.imageview_weibo);
        imageView_weixin = findViewById(R.id.imagview_weixin);
        wechatimg = findViewById(R.id.wechatimg);
        editText01 = findViewById(R.id.edittext_admin);
        editText02 = findViewById(R.id.edittext_password);
        // One watcher serves both fields and re-reads both on every change, so the button is
        // enabled only while both trimmed texts are non-empty. The button is looked up further
        // down, and the watcher only touches it once the text changes.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String admin = editText01.getText().toString().trim();
                String password = editText02.getText().toString().trim();
                if (TextUtils.isEmpty(admin) || TextUtils.isEmpty(password)) {
                    button.setEnabled(false);
                } else {
                    button.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        editText01.addTextChangedListener(textWatcher);
        editText02.addTextChangedListener(textWatcher);

        findViewById(R.id.textView28).setOnClickListener(this);
        findViewById(R.id.zhuche).setOnClickListener(this);

        // The submit button is not disabled here, so its starting state comes from the layout
        // until the first edit.
        button = findViewById(R.id.commitbtn);
        button.setOnClickListener(this);

        wechatimg.setOnClickListener(this);
        imageView_weibo.setOnClickListener(this);
        imageView_weixin.setOnClickListener(this);
        imageView_qq.setOnClickListener(this);

        findViewById(R.id.mianmi_rela).setOnClickListener(this);
    }

    /**
     * Requests the current Weibo user's profile. The anonymous listener acts only on
     * ACTION_USER_INFOR, and its error and cancel callbacks do nothing, so failures give no
     * feedback.
     */
    public void weibo() {
        Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (i == platform.ACTION_USER_INFOR) {
                    PlatformDb platformDb = platform.getDb();//获取数平台数据DB
                    //通过DB获取各种数据
                    platformDb.getToken();
                    platformDb.getUserGender();
                    // These profile values go into the shared fields read by
                    // testUserThirdLoginCallback.
                    usericon = platformDb.getUserIcon();
                    openid = platformDb.getUserId();
                    username = platformDb.getUserName();

                    // The exception is caught here because testUserThirdLoginCallback declares
                    // throws Exception.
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
        platform.showUser(null);
    }

    /**
     * Same flow as weibo but for QQ. It also fills the shared fields from PlatformDb and then
     * calls testUserThirdLoginCallback.
     */
    public void qq() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (i == platform.ACTION_USER_INFOR) {
                    PlatformDb platformDb = platform.getDb();//获取数平台数据DB
                    //通过DB获取各种数据
                    platformDb.getToken();
                    platformDb.getUserGender();
                    usericon = platformDb.getUserIcon();
                    openid = platformDb.getUserId();
                    username = platformDb.getUserName();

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
        qq.showUser(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backimg:
                finish();
                break;
            case R.id.imageview_qq:
                qq();
                break;
            case R.id.imageview_weibo:
                weibo();
                break;
            case R.id.imagview_weixin://微信登录
            case R.id.wechatimg: {
                Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                // Registers this activity, so its onComplete, onError and onCancel handle the
                // result.
                weixin.setPlatformActionListener(this);//授权回调监听，监听onComplete方法
                if (weixin.isAuthValid()) {//判读用户是否授权
                    weixin.removeAccount(true);//删除用户授权
                }
                weixin.showUser(null);
            }
            break;
            case R.id.commitbtn:
                // login() checks for empty fields itself, so it still works if the button is
                // enabled.
                login();
                break;
            case R.id.textView28:
                startActivity(new Intent(this, ChangePwdByPhoneActivity.class));
                break;
            case R.id.zhuche:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            // This screen closes after starting the other login screen, so pressing back there
            // does not return here.
            case R.id.mianmi_rela:
                startActivity(new Intent(this, MianMiLoginActivity.class));
                finish();
                break;
        }
    }

    /**
     * 第三方授权登录接口
     */
    public void testUserThirdLoginCallback() throws Exception {
        Map<String, String> map = new HashMap();
        map.put("unionid", openid);//第三方平台用户id
        map.put("gender", "1");
        map.put("nickname", username);  //用户昵称
        map.put("icon", usericon);
        map.put("sign", "");
        String jsonString = GSON.toJson(map);
        OkHttpUtils.post()
                .url(Constant.host_verson + auth("/api/user/thirdLoginCallback"))
                .addParams("json", jsonString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.e("第三方登录", response);
                            Login login = GSON.toObject(response, Login.class);
                            if (login != null && !TextUtils.isEmpty(login.getAccess_token())) {
                                //保存登录信息
                                login.setLoginTime(System.currentTimeMillis());
                                AppHelper.setLoginIn(login, null);
                                EventBus.getDefault().post(new EventLogin("yes"));
                                finish();
                            } else {
                                // If the response cannot be parsed and login is null, this line
                                // throws, and the catch below shows the parse-error toast instead.
                                Toast.makeText(LoginActivity.this, login.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(LoginActivity.this, "数据解析异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AlertUtils.getsingleton().toast("登录失败，请检查您的网络");
                    }
                });
    }

    /**
     * 通过Timestamp和SHA1签名的方式接入，需要在URL后面增加参数：timestamp，appID，token。其中token是通过sign算法签名获得的
     */
    String auth(String url) {
        // The timestamp is in milliseconds, and the same value goes into both the signed text and
        // the final URL.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String q = url + (url.indexOf('?') > 0 ? "&" : "?");
        String signature = String.format("%stimestamp=%s&appID=%s&appSecret=%s", q, timestamp, Constant.appID, Constant.appSecret);
        String token = DigestUtils.shaHex(signature);
        String newUrl = String.format("%stimestamp=%s&appID=%s&token=%s", q, timestamp, Constant.appID, token);
        System.out.println(newUrl);
        return newUrl;
    }
    /**
     * Created on first use by login() or by the WeChat flow and reused afterwards, so one dialog
     * instance serves every flow on this screen.
     */
    LoadingDialog loadingDialog;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Password login. The username is trimmed but the password is sent exactly as typed. The empty
     * check uses the raw texts, so whitespace-only input passes it.
     */
    private void login() {
        String username = editText01.getText().toString().trim();
        String password = editText02.getText().toString();
        if (TextUtils.isEmpty(editText01.getText()) || TextUtils.isEmpty(editText02.getText())) {
            Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // The dialog covers only the token request and is dismissed as soon as the first response
        // arrives.
        loadingDialog.show();
        //密码登录
        OkHttpUtils
                .post()
                .url("https://gw.service.example/uua/oauth/token")
                .addParams("grant_type", "password")
                .addParams("client_id", "YOUR_CLIENT_ID")
                .addParams("client_secret", "YOUR_CLIENT_SECRET")
                .addParams("username", username)
                .addParams("password", password)
                .addParams("domain", "c")
                .addParams("authenticationType", "password")
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 loadingDialog.dismiss();
                                 Toast.makeText(LoginActivity.this, "连接异常", Toast.LENGTH_SHORT).show();
                             }

                             @Override
                             public void onResponse(String response, int id) {
                                 // Unlike the WeChat path, the dialog is already gone while user
                                 // details are fetched.
                                 loadingDialog.dismiss();
                                 try {
                                     final Login login = GSON.toObject(response, Login.class);
                                     // A null Login or an empty access token falls to the else
                                     // branch, and there a null login throws into the catch below.
                                     if (login != null && !TextUtils.isEmpty(login.getAccess_token())) {
                                         //获取用户详细信息
                                         OkHttpUtils
                                                 .get()
                                                 .url("https://gw.service.example/userc/user/getUserInfoByToken")
                                                 .addHeader("Authorization", "Bearer " + login.getAccess_token())
                                                 .addParams("tenantId", "YOUR_TENANT_ID")
                                                 .addParams("token", login.getAccess_token())
                                                 .build()
                                                 .execute(new StringCallback() {
                                                     @Override
                                                     public void onError(Call call, Exception e, int id) {
                                                         LogUtils.e("onError: ", e.getMessage());
                                                         Toast.makeText(LoginActivity.this, "登录失败，请检查您的网络", Toast.LENGTH_SHORT).show();
                                                     }

                                                     @Override
                                                     public void onResponse(String response, int id) {
                                                         LogUtils.e("onResponse: ", response);
                                                         Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT)
                                                                 .show();
                                                         User user = GSON.toObject(response, User.class);
                                                         //保存登录信息
                                                         login.setLoginTime(System.currentTimeMillis());//登录时间
                                                         // The login is stored only after both requests
                                                         // succeed.
                                                         AppHelper.setLoginIn(login, user);
                                                         EventBus.getDefault().post(new EventLogin("yes"));
                                                         LoginActivity.this.setResult(RESULT_OK);
                                                         finish();
                                                     }
                                                 });
                                     } else {
                                         Toast.makeText(LoginActivity.this, login.getMsg(), Toast.LENGTH_SHORT).show();
                                     }
                                 } catch (Exception e) {
                                     Toast.makeText(LoginActivity.this, "数据解析异常，登录失败", Toast.LENGTH_SHORT)
                                             .show();
                                 }

                             }
                         }
                );

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume to report this screen's session to the Umeng analytics agent.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public Resources getResources() {//强制改为正常字体大小
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
