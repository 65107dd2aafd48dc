/*
 * Resets an account password using a phone number and an SMS code. The code text requests the code
 * and starts the same handler-driven 60-second countdown, with phoneCodeBtnEnabledFlag blocking
 * repeat requests until initPhoneCodeTextState resets it. The activity itself handles clicks on
 * the back and commit buttons. commit() checks the number length, the required fields and that
 * both passwords match, then posts the reset. A response with code 0 closes the screen.
 */
package com.lornelor.dxxw.m_mine;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelor.dxxw.BaseActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.mybeans.ChangePwd;
import com.lornelor.dxxw.model.mybeans.Result;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.pysh.GSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ChangePwdByPhoneActivity extends BaseActivity implements View.OnClickListener {

    boolean phoneCodeBtnEnabledFlag;//验证码倒计时标志位
    EditText codeedit;
    TextView phoneCodeText;//发送验证码按钮
    private int curTime;//接收到的倒计时
    private EditText pwdedit1;
    private EditText pwdedit2;
    EditText phoneedit;
    int time = 1;
    final int MSG_TIMER = 100;//验证码倒计时定时消息
    /**
     * Each tick lowers curTime and posts itself again after one second. At 0 the button resets, so
     * a countdown from 60 shows "60 s" through "0 s".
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
     * Restores countdown start 60, allows a new request and restores the label. It is called at
     * startup and after every failed send.
     */
    private void initPhoneCodeTextState() {
        curTime = 60;
        phoneCodeBtnEnabledFlag = true;
        phoneCodeText.setText("获取验证码");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd_byphone);

        StatusBarUtils.setWindowStatusBarColor(this,getResources().getColor(R.color.white));

        findViewById(R.id.backimg).setOnClickListener(this);
        findViewById(R.id.commitbtn).setOnClickListener(this);
        phoneCodeText=findViewById(R.id.codetext);
        phoneedit=findViewById(R.id.phoneedit);
        codeedit=findViewById(R.id.codeedit);
        pwdedit1=findViewById(R.id.pwdedit1);
        pwdedit2=findViewById(R.id.pwdedit2);
        initPhoneCodeTextState();
        phoneCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read and trimmed on each tap, before the flag check.
                String phone = phoneedit.getText().toString().trim();


                // The flag is cleared before the request, so further taps show the waiting toast
                // until a failure or the end of the countdown resets it.
                if (phoneCodeBtnEnabledFlag) {
                    if (TextUtils.isEmpty(phone)||phone.length()!=11) {
                        Toast.makeText(ChangePwdByPhoneActivity.this,"手机号错误",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    phoneCodeBtnEnabledFlag = false;
                    //获取验证码

                    String url = "https://gw.newsapp.example" + String.format("/userc/sms/%s/2", phone);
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
                                    Toast.makeText(ChangePwdByPhoneActivity.this,"发送失败",Toast.LENGTH_SHORT).show();
                                    LogUtils.e("onError: ",e.toString());
                                }

                                @Override
                                public void onResponse(String response, int id) {

                                    // code 为 0 表示成功
                                    LogUtils.i("jfkaldfad",response);
                                    // Code 0 starts the countdown from the current curTime of 60.
                                    // Otherwise the button resets, and the server message is shown
                                    // only when it is present.
                                    Result result= GSON.toObject(response, Result.class);
                                    if (result!=null&&result.getCode()==0){
                                        phoneCodeText.setText(curTime + " s");
                                        handler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
                                        Toast.makeText(ChangePwdByPhoneActivity.this,"发送成功",Toast.LENGTH_SHORT).show();
                                    }else {
                                        initPhoneCodeTextState();
                                        Toast.makeText(ChangePwdByPhoneActivity.this,result==null||TextUtils.isEmpty(result.getMsg())?"发送失败":result.getMsg(),Toast.LENGTH_SHORT).show();
                                    }



                                }
                            });
                } else {
                    Toast.makeText(ChangePwdByPhoneActivity.this,"已为您发送验证码，请等待...",Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // The code text has its own listener, so this switch sees only the back and commit
        // buttons.
        switch (v.getId())
        {
            case R.id.backimg:
            {
                finish();
            }
            break;


            case R.id.commitbtn:
            {
                commit();
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void commit() {
        String phone = phoneedit.getText().toString().trim();
        String code = codeedit.getText().toString().trim();
        String pwd1 = pwdedit1.getText().toString();
        String pwd2 = pwdedit2.getText().toString();
        // The length check runs first, so an empty number also gets the number-error message.
        if (TextUtils.isEmpty(phone)||phone.length()!=11) {
            Toast.makeText(this, "手机号错误", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(phone)||TextUtils.isEmpty(pwd1)||TextUtils.isEmpty(code)||TextUtils.isEmpty(pwd2)) {
            Toast.makeText(this,"必要内容不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        //两次密码验证

        if (!pwd1.equals(pwd2)){
            // Passwords are compared exactly as typed, without trimming, so "abc " and "abc"
            // differ. Both fields are cleared so the user types both again.
            AlertUtils.getsingleton().toast("两次输入的密码不相同，请重新输入");
            pwdedit1.setText(null);
            pwdedit2.setText(null);
            return;
        }

        // The reset sends the trimmed number, the first password and the trimmed code as form
        // fields.
        OkHttpUtils
                .post()
                .url("https://gw.newsapp.example/userc/user/appForgetPassword")
                .addParams("mobile",phone)
                .addParams("newPassword",pwd1)
                .addParams("verifyCode", code)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("onError:错误 ",e.toString());
                        AlertUtils.getsingleton().toast(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("呵呵呵呵",response);

                        // Code 0 closes the screen. Any other code leaves it open. Either way a
                        // non-empty result text is shown instead of the default message.
                        ChangePwd changePwd= GSON.toObject(response,ChangePwd.class);
                        String result=changePwd.getResult();
                        if (changePwd.getCode()==0){
                            Toast.makeText(ChangePwdByPhoneActivity.this,TextUtils.isEmpty(result)?"修改成功":result,Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            Toast.makeText(ChangePwdByPhoneActivity.this,TextUtils.isEmpty(result)?"修改失败":result,Toast.LENGTH_SHORT).show();

                        }

                    }
                });
    }
    /**
     * 使用默认配置，避免系统字体大小改变影响界面文字大小
     */
    @Override
    public Resources getResources() {

        // Runs on every call and replaces the whole configuration with defaults, so system font
        // size changes do not reach this screen's resources.
        Resources res=super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }
}
