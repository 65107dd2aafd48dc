/*
 * Binds a mobile number to the account described by the WechatLoginInfo that arrives as JSON in
 * the "EXTRA" intent extra, then signs the user in. Tapping the code text requests an SMS code and
 * starts a 60-second countdown driven by the handler, with phoneCodeBtnEnabledFlag blocking repeat
 * requests until initPhoneCodeTextState resets it. commit() checks the fields, copies them into
 * the WechatLoginInfo and sends it as the username of a password-grant token request. On a token
 * it fetches the user profile, stores both through AppHelper, posts an EventLogin and finishes
 * with RESULT_OK. dispatchTouchEvent hides the soft keyboard when a touch lands outside the
 * focused EditText, unless it hits a view held in list.
 */
package com.lornelor.dxxw.m_mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.BaseActivity;
import com.lornelor.dxxw.PolicyActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.EventLogin;
import com.lornelor.dxxw.model.mybeans.Login;
import com.lornelor.dxxw.model.mybeans.Result;
import com.lornelor.dxxw.model.mybeans.User;
import com.lornelor.dxxw.model.mybeans.WechatLoginInfo;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.widgets.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class BindPhoneActivity extends BaseActivity {

    EditText editText_01;
    EditText editText_02;
    EditText editText_03;
    EditText editText_04;
    private EditText edittext_05;

    WechatLoginInfo wechatLogin;
    private TextView tinttext;

    boolean phoneCodeBtnEnabledFlag;//验证码倒计时标志位

    private int curTime;//接收到的倒计时
    TextView phoneCodeText;//发送验证码按钮
    final int MSG_TIMER = 100;//验证码倒计时定时消息
    /**
     * The handler is created while the activity is constructed, so it is bound to the main looper
     * and may touch views. Each MSG_TIMER tick lowers curTime and posts itself again one second
     * later. When curTime reaches 0 the button returns to idle. Trace from 60: the label reads "60
     * s", then "59 s" down to "0 s", and the tick after that resets it, so the countdown takes
     * about 61 seconds.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            if (msg.what == MSG_TIMER) {
                if (curTime == 0) {
                    initPhoneCodeTextState();
                } else {
                    phoneCodeText.setText((--curTime) + " s");
                    this.sendEmptyMessageDelayed(MSG_TIMER, 1000);
                }
            }
        }
    };
    /**
     * Puts the button back to idle: countdown start 60, requests allowed, default label. It runs
     * at startup and after any failed request, so the user can retry at once.
     */
    private void initPhoneCodeTextState() {
        curTime = 60;
        phoneCodeBtnEnabledFlag = true;
        phoneCodeText.setText("获取验证码");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // commit() later fills in and sends this object, so the caller must supply it in this
        // extra.
        String userStrr =getIntent().getStringExtra("EXTRA");
        wechatLogin= GSON.toObject(userStrr,WechatLoginInfo.class);

        StatusBarUtils.setWindowStatusBarColor(this,getResources().getColor(R.color.white));

        editText_01 = findViewById(R.id.edittext_01);
        editText_02 = findViewById(R.id.edittext_02);
        editText_03 = findViewById(R.id.edittext_03);
        editText_04 = findViewById(R.id.edittext_04);
        edittext_05 = findViewById(R.id.edittext_05);
        phoneCodeText = findViewById(R.id.icode);
        // Touches on views in this list never hide the keyboard, so tapping between these inputs
        // or on the code button keeps it open.
        list.add(editText_01);//点其他地方收回键盘用
        list.add(editText_02);
        list.add(editText_03);
        list.add(editText_04);
        list.add(phoneCodeText);

        // Must run before the first tap, because the countdown label and the handler both read the
        // curTime it sets.
        initPhoneCodeTextState();
        phoneCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the request goes out, so taps while the request is in
                // flight or the countdown runs show the waiting toast instead of sending again.
                if (phoneCodeBtnEnabledFlag) {
                    // A number passes only when its trimmed text is exactly 11 characters long.
                    // The characters themselves are not checked.
                    if (TextUtils.isEmpty(editText_02.getText())||editText_02.getText().toString().trim().length()!=11) {
                        Toast.makeText(BindPhoneActivity.this,"手机号错误",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    phoneCodeBtnEnabledFlag = false;
                    //获取验证码

                    String url = "https://gw.newsapp.example" + String.format("/userc/sms/%s/2", editText_02.getText().toString().trim());
                    LogUtils.i("jflskjaljew", "onclick--" + url);
                    String tenantId="DXNews";
                    OkHttpUtils
                            .get()
                            .url(url)
                            .addParams("tenantId",tenantId)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    initPhoneCodeTextState();
                                    Toast.makeText(BindPhoneActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                                    LogUtils.e("onError: ",e.toString());
                                }

                                @Override
                                public void onResponse(String response, int id) {

                                    // code 为 0 表示成功
                                    Log.e("出了啥", response);
                                    // Only code 0 starts the countdown. Any other code, or a body
                                    // that does not parse, resets the button and shows the server
                                    // message or a generic failure text.
                                    Result result= GSON.toObject(response, Result.class);
                                    if (result!=null&&result.getCode()==0){
                                        // curTime is still 60 from the last reset, so the label
                                        // shows "60 s" before the first tick.
                                        phoneCodeText.setText(curTime + " s");
                                        handler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
                                        Toast.makeText(BindPhoneActivity.this,"发送成功",Toast.LENGTH_SHORT).show();
                                    }else {
                                        initPhoneCodeTextState();
                                        Toast.makeText(BindPhoneActivity.this,result!=null?result.getMsg():"发送失败",Toast.LENGTH_SHORT).show();
                                    }



                                }
                            });
                } else {
                    Toast.makeText(BindPhoneActivity.this,"已为您发送验证码，请等待...",Toast.LENGTH_SHORT).show();

                }
            }
        });

        findViewById(R.id.commitbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });

        //使用SpannableString
        tinttext=findViewById(R.id.tinttext);
        // The color and click spans cover only the policy name appended after the protocol text.
        // With a protocol length p and a name length n, characters p to p+n turn blue and open
        // PolicyActivity.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_blue));
        //2.设置文字内容可被点击，并触发事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BindPhoneActivity.this, PolicyActivity.class));

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//设置文字无下划线
            }
        };
        String policyname=getResources().getString(R.string.policyname);
        String protocol=getResources().getString(R.string.viewuserpolicy);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        //将各段文字拼接
        spannableStringBuilder.append(protocol+policyname);
        //3.为某段文字设置字体样式
        spannableStringBuilder.setSpan(clickableSpan, protocol.length(), protocol.length() + policyname.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpan, protocol.length(), protocol.length() + policyname.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        tinttext.setMovementMethod(LinkMovementMethod.getInstance());
        tinttext.setText(spannableStringBuilder);
        findViewById(R.id.backimg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Mobile and code are trimmed, but the password and invite code are used as typed. The invite
     * code may be empty. A password must have at least 6 characters: "12345" is rejected and
     * "123456" passes.
     */
    private void commit() {
        String mobile = editText_02.getText().toString().trim();
        String code = editText_03.getText().toString().trim();
        String pwd = editText_04.getText().toString();
        String inviteCode = edittext_05.getText().toString();
        if (TextUtils.isEmpty(mobile)||TextUtils.isEmpty(pwd)||TextUtils.isEmpty(code)) {
            Toast.makeText(this,"必要内容不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (pwd.length()<6){
            Toast.makeText(this,"密码不能少于6位",Toast.LENGTH_SHORT).show();
            return;
        }
        // The WechatLoginInfo from the intent is changed in place and then serialized as the
        // username field. That field carries the binding data to the token endpoint together with
        // the plain password.
        wechatLogin.setCode(code);

        wechatLogin.setPassword(pwd);
        wechatLogin.setMobile(mobile);
        wechatLogin.setInviteCode(inviteCode);
        LoadingDialog mLoadDialog =new LoadingDialog(this);
        mLoadDialog.show();
        PostFormBuilder postFormBuilder=OkHttpUtils.post()
                .url("https://gw.newsapp.example/uua/oauth/token")
                .addParams("grant_type","password")
                .addParams("client_id","YOUR_CLIENT_ID")
                .addParams("client_secret","YOUR_CLIENT_SECRET")
                .addParams("username",GSON.toJson(wechatLogin))
                .addParams("password",pwd)
                .addParams("domain","c")
                .addParams("authenticationType","wxcodebind")
                .addParams("tenantId","DXNews");
        // Two requests run in a chain. When the token response has a non-empty access_token, a
        // profile request follows, sending the token both as a Bearer header and as a parameter.
        postFormBuilder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("onError:错误 ",e.toString());
                        // The loading dialog is dismissed on both the error path and the response
                        // path, so it cannot stay on screen after the first request ends.
                        mLoadDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mLoadDialog.dismiss();
                        // Any exception while parsing the response or building the profile request
                        // ends in the generic parse-failure toast.
                        try {
                            Login login=GSON.toObject(response, Login.class);
                            if (login!=null&&!TextUtils.isEmpty(login.getAccess_token())) {
                                OkHttpUtils.get().url("https://gw.newsapp.example/userc/user/getUserInfoByToken").addHeader("Authorization","Bearer "+login.getAccess_token())
                                        .addParams("tenantId","DXNews").addParams("token",login.getAccess_token()).build().execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        LogUtils.e("onError: ",e.getMessage());
                                        Toast.makeText(BindPhoneActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        LogUtils.e("onResponse: ", response);
                                        Toast.makeText(BindPhoneActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                        User user = GSON.toObject(response, User.class);
                                        // The login time is stamped before the login is handed to
                                        // AppHelper. The EventLogin tells subscribers that the
                                        // login changed, and RESULT_OK tells the caller that the
                                        // bind succeeded.
                                        login.setLoginTime(System.currentTimeMillis());
                                        AppHelper.setLoginIn(login, user);
                                        EventBus.getDefault().post(new EventLogin("yes"));
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                });
                            }else {
                                Toast.makeText(BindPhoneActivity.this,login.getMsg(),Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            Toast.makeText(BindPhoneActivity.this,"数据解析异常，登录失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }
    //以下内容用于点击EditText以外的位置隐藏键盘
    List<View> list = new ArrayList<>();//需要在onCreate()里添加 list.add(需要排除的View);

    /**
     * 隐藏键盘时调用
     *
     * @param activity       context
     * @param event          当前事件
     * @param filterViewList 指定过滤的View列表，即不收键盘的View
     */
    public static final void hideInputWhenTouchOtherView(Activity activity,
                                                         MotionEvent event, List<View> filterViewList) {
        // Only ACTION_DOWN is examined, so moves and releases never hide the keyboard. A touch
        // inside any filter view returns early and leaves the keyboard as it is.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (null != filterViewList && !filterViewList.isEmpty()) {
                for (int idx = 0; idx < filterViewList.size(); ++idx) {
                    if (isTouchView(filterViewList.get(idx), event)) {
                        return;
                    }
                }
            }
            // The keyboard is hidden only when the focused view is an EditText and the touch falls
            // outside it.
            View v = activity.getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * 指定的View是否被触摸
     *
     * @param view  被触摸的View
     * @param event 当前事件
     * @return true 被触摸；false 未被触摸。
     */
    public static final boolean isTouchView(View view, MotionEvent event) {
        if (null == view || null == event) {
            return false;
        }
        // The bounds test is strict, so a touch exactly on an edge counts as outside. Example:
        // left 100 and width 200 give 100 and 300 as outside, while 101 to 299 are inside.
        int[] l = {0, 0};
        view.getLocationInWindow(l);

        int left = l[0];
        int top = l[1];

        int bottom = top + view.getHeight();
        int right = left + view.getWidth();
        if (event.getRawX() > left && event.getRawX() < right
                && event.getRawY() > top && event.getRawY() < bottom) {
            return true;
        }
        return false;
    }

    /**
     * 根据当前事件、指定的View判断是否该隐藏键盘
     *
     * @param view           被触摸的View
     * @param event          当前事件
     * @return true 隐藏键盘；false 相反。
     */
    public static final boolean isShouldHideInput(View view, MotionEvent event) {
        if (view != null
                && (view instanceof EditText)) {
            return (!isTouchView(view, event));
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hiding happens before normal dispatch and never consumes the event, so the touch still
        // reaches its target view.
        hideInputWhenTouchOtherView(this, ev, list);
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onDestroy() {
        // Removing pending MSG_TIMER messages stops the countdown from updating views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 使用默认配置，避免系统字体大小改变影响界面文字大小
     */
    @Override
    public Resources getResources() {

        // This runs on every getResources() call, including those in onCreate. It replaces the
        // whole configuration with defaults, not only the font scale.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

}
