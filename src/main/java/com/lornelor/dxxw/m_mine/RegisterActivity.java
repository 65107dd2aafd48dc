/*
 * Lets a user sign up with a mobile number, password, SMS verification code and optional invite
 * code. Tapping the code label sends an SMS request: a successful reply starts a one-second
 * Handler countdown that keeps the label locked until it runs out, and a failed reply re-enables
 * the label at once. The submit button validates the fields, posts the registration and closes the
 * screen when the result code is zero. Touch dispatch hides the soft keyboard when a tap lands
 * outside the focused field and outside every view in list. getResources applies a default
 * configuration on each call.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import com.lornelor.dxxw.BaseActivity;
import com.lornelor.dxxw.PolicyActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.mybeans.Register;
import com.lornelor.dxxw.model.mybeans.Result;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.widgets.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RegisterActivity extends BaseActivity {
    TextView phoneCodeText;
    EditText editText_01;
    EditText editText_02;
    EditText editText_03;
    EditText editText_04;
    private EditText edittext_05;
    private TextView tinttext;

    /**
     * Seconds left in the countdown; initPhoneCodeTextState sets it to 60 and the handler counts
     * it down.
     */
    private int curTime;
    /**
     * True while a new SMS code may be requested; it is cleared as soon as a request is sent and
     * set again only by initPhoneCodeTextState.
     */
    boolean phoneCodeBtnEnabledFlag;

    /**
     * Returns the code label to its idle state; called on creation, on a failed or rejected SMS
     * request, and when the countdown reaches zero.
     */
    private void initPhoneCodeTextState() {
        curTime = 60;
        phoneCodeBtnEnabledFlag = true;
        phoneCodeText.setText("获取验证码");
    }

    final int MSG_TIMER = 100;

    // 验证码倒计时，每秒刷新一次
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TIMER) {
                // Worked trace: the success path shows "60 s" and posts the first tick, ticks then
                // show 59 down to 0, and the tick after "0 s" finds curTime at 0 and resets, so
                // the label stays locked for about 61 seconds.
                if (curTime == 0) {
                    initPhoneCodeTextState();
                } else {
                    phoneCodeText.setText((--curTime) + " s");
                    // Each tick reposts itself, so one message is in flight at a time and
                    // onDestroy can end the chain by removing MSG_TIMER.
                    sendEmptyMessageDelayed(MSG_TIMER, 1000);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        StatusBarUtils.setWindowStatusBarColor(this, this.getResources().getColor(R.color.white));

        editText_01 = (EditText)findViewById(R.id.edittext_01);
        editText_02 = (EditText)findViewById(R.id.edittext_02);
        editText_03 = (EditText)findViewById(R.id.edittext_03);
        editText_04 = (EditText)findViewById(R.id.edittext_04);
        edittext_05 = (EditText)findViewById(R.id.edittext_05);
        phoneCodeText = (TextView) findViewById(R.id.icode);
        // Views in list are exempt from keyboard hiding, so tapping these four fields or the code
        // label keeps the keyboard up; the invite field is not added.
        list.add(editText_01);
        list.add(editText_02);
        list.add(editText_03);
        list.add(editText_04);
        list.add(phoneCodeText);
        initPhoneCodeTextState();

        phoneCodeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(phoneCodeBtnEnabledFlag) {
                    // The number is trimmed and must be exactly 11 characters; no other format
                    // check is made here.
                    if(TextUtils.isEmpty(editText_02.getText()) || editText_02.getText().toString().trim().length() != 11) {
                        Toast.makeText(RegisterActivity.this, "手机号错误", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Cleared before the request goes out, so repeated taps while it is
                        // pending only show the wait toast instead of sending again.
                        phoneCodeBtnEnabledFlag = false;
                        String url = "https://gw.news-platform.example" + String.format("/userc/sms/%s/2", editText_02.getText().toString().trim());
                        LogUtils.i("jflskjaljew", "onclick--" + url);
                        OkHttpUtils.get().url(url).addParams("tenantId", "YOUR_TENANT_ID").build()
                                .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure re-enables the label at once, with no countdown.
                initPhoneCodeTextState();
                Toast.makeText(RegisterActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                LogUtils.e("onError: ",e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("出了啥", "666" + response);
                // A body that does not parse can leave result null; the check below sends that
                // case to the failure branch with a generic message.
                Result result = GSON.toObject(response, Result.class);
                if(result != null && result.getCode() == 0) {
                    // curTime is still 60 here, so the label shows "60 s" before the first tick.
                    phoneCodeText.setText(curTime + " s");
                    handler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
                    Toast.makeText(RegisterActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                } else {
                    initPhoneCodeTextState();
                    Toast.makeText(RegisterActivity.this, result != null ? result.getMsg() : "发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "已为您发送验证码，请等待...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.commitbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });

        tinttext = (TextView) findViewById(R.id.tinttext);

        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.text_blue));
        // Opens PolicyActivity when the policy name is tapped; updateDrawState turns off the
        // underline, so only the blue color marks the link.
        ClickableSpan spanclickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(RegisterActivity.this, PolicyActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);

            }

        };



        String policyname = getResources().getString(R.string.policyname);
        String viewuserpolicy = getResources().getString(R.string.viewuserpolicy);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(viewuserpolicy + policyname);

        // Both spans cover only the policy name, which follows the prefix text: with a 7-character
        // prefix and a 4-character name they span indices 7 to 11.
        builder.setSpan(spanclickable, viewuserpolicy.length(),
                viewuserpolicy.length() + policyname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(span, viewuserpolicy.length(),
                viewuserpolicy.length() + policyname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        tinttext.setMovementMethod(LinkMovementMethod.getInstance());
        tinttext.setText(builder);

        findViewById(R.id.backimg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void commit() {
        String username = editText_01.getText().toString().trim();
        String phone = editText_02.getText().toString().trim();
        String pwdconfim = editText_03.getText().toString().trim();
        // The password is not trimmed, so surrounding spaces count toward its length and are sent
        // as typed.
        String pwd = editText_04.getText().toString();
        String share = edittext_05.getText().toString();

        // Phone, password and the third field are required; the invite code may be empty and is
        // then sent as an empty string.
        if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdconfim)) {
            Toast.makeText(this, "必要内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a minimum length is enforced: "abc12" is rejected, "abc123" passes.
        if(pwd.length() < 6) {
            Toast.makeText(this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
            return;
        }

        //手机号， 密码  验证码
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        OkHttpUtils.post().url("https://gw.news-platform.example/userc/user/register").addParams("mobile", phone)
                .addParams("password", pwd)
                .addParams("verifyCode", pwdconfim)
                .addParams("inviteCode", share)
                .addParams("tenantId", "YOUR_TENANT_ID").build()
                .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("onError:错误 ",e.toString());
                // Both callbacks dismiss the dialog first, so it does not stay up after the
                // request ends.
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                loadingDialog.dismiss();
                Log.e("呵呵呵呵",response);
                Register register = GSON.toObject(response, Register.class);
                String msg = register.getMsg();
                // Code 0 means success: the server message is shown, or a default text if it is
                // empty, and the screen closes.
                if(register.getCode() == 0) {
                    Toast.makeText(RegisterActivity.this, TextUtils.isEmpty(msg) ? "注册成功" : msg, Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    List<View> list = new ArrayList<>();

    /**
     * Acts only on ACTION_DOWN; a tap inside any view in list returns early, otherwise the
     * keyboard is hidden when the focused view is an EditText and the tap is outside it.
     */
    public static final void hideInputWhenTouchOtherView(Activity activity, MotionEvent ev, List<View> list) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if(null != list && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    if(isTouchView(list.get(i), ev)){
                        return;
                    }
                }
            }
            View focusView = activity.getCurrentFocus();
            // isShouldHideInput returns false for a null focus, which keeps focusView non-null in
            // the call below.
            if(isShouldHideInput(focusView, ev)) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != imm) {
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Tests whether the event's raw point lies strictly inside the view's bounds from
     * getLocationInWindow; a point on an edge counts as outside, e.g. a view at y 100 with height
     * 50 contains y 120 but not 100 or 150, and a null view or event gives false.
     */
    public static final boolean isTouchView(View view, MotionEvent ev) {
        if ((null != view) && (null != ev)) {
            int[] loc = {0, 0};
            view.getLocationInWindow(loc);
            int left = loc[0];
            int top = loc[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if(ev.getRawX() <= left || ev.getRawX() >= right
                    || ev.getRawY() <= top || ev.getRawY() >= bottom) {
                return false;
            }
            return true;
        }
        return false;
    }

    public static final boolean isShouldHideInput(View view, MotionEvent ev) {
        // Hides only when the focused view is an EditText and the tap is outside it; any other
        // focus, or none, gives false.
        if ((null != view) && (view instanceof EditText)) {
            return !isTouchView(view, ev);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the normal dispatch and does not consume the event, so the tap still reaches
        // its target.
        hideInputWhenTouchOtherView(this, ev, list);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so no tick updates phoneCodeText after the activity is
        // destroyed.
        handler.removeMessages(MSG_TIMER);
        super.onDestroy();
    }


    @Override
    public Resources getResources() {
        // Applies a fresh default Configuration on every call, which sets the font scale back to 1
        // so text here ignores the system font size; the color and string lookups in onCreate go
        // through this too.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
