/*
 * Runs a one-key phone login. It starts a loading animation, applies the authorization page theme
 * and asks the SDK to open that page. If the page fails to open, or the login result code is
 * neither 1000 nor 1011, it opens MianMiLoginActivity instead. A usable result carries a token,
 * which is posted to the OAuth token endpoint to get an access token. That access token then
 * fetches the user profile; both are handed to AppHelper, a login event is posted on EventBus, and
 * the activity finishes with RESULT_OK.
 */
package com.lornelor.dxxw.m_mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.EventLogin;
import com.lornelor.dxxw.model.mybeans.Login;
import com.lornelor.dxxw.model.mybeans.User;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.utils.ConfigUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import okhttp3.Call;

/**
 * 一键登录
 */
public class OnekeyLoginActivity extends Activity {

    /**
     * Comes from the background of animImg, so the layout must give that view an AnimationDrawable
     * background or the cast in onCreate fails. It is shared by the SDK callbacks and each network
     * callback, which stop and restart it.
     */
    private AnimationDrawable animationDrawable;
    private View animImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onkey_login);
        animImg = findViewById(R.id.animImg);
        animationDrawable = (AnimationDrawable) animImg.getBackground();
        animationDrawable.start();
        //设置授权页面样式（包括登录框，窗口，控件样式等）
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCJSConfig(getApplicationContext()));
        //调用授权接口，SDK拉起授权页面
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                //回调，返回码与信息。1000为拉起授权页返回成功
                animationDrawable.stop();
                animImg.setVisibility(View.INVISIBLE);
                // Any code other than 1000 opens the alternate login screen. This activity is not
                // finished here, so it stays beneath it.
                if (code != 1000) {

                    startActivity(new Intent(OnekeyLoginActivity.this, MianMiLoginActivity.class));
                }
                Log.e("VVV", "getAuthCode=" + code + "result=" + result);
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                //code:状态码  result:各种状态码下描述信息
                dataProcessing(code, result);
            }
        });

    }

    private void dataProcessing(int code, String result) {

        com.lornelor.dxxw.m_share.utils.LogUtils.e("VVV", "点击一键登录code=" + code);
        // Codes 1000 and 1011 both go on to parse a token from the result string. Every other code
        // opens the alternate login screen in the else branch.
        if (code == 1000 || code == 1011) {
            AppHelper.Token token = null;
            try {
                // A parse error is swallowed and leaves token null. The check below then skips the
                // request, and the user sees no message.
                token = GSON.toObject(result, AppHelper.Token.class);
            } catch (Exception e) {
            }
            if (token != null && !TextUtils.isEmpty(token.getToken())) {
                // The animation was stopped when the authorization page opened, so it is shown and
                // restarted for the network steps.
                animImg.setVisibility(View.VISIBLE);
                animationDrawable.start();
                // Password grant in which the SDK token serves as the username, with a fixed
                // password and authenticationType marking the login source.
                OkHttpUtils.post().url("https://gw.newsportal.example/uua/oauth/token")
                        .addParams("grant_type", "password")
                        .addParams("client_id", "YOUR_CLIENT_ID")
                        .addParams("client_secret", "YOUR_CLIENT_SECRET")
                        .addParams("username", token.getToken())
                        .addParams("password", "android")
                        .addParams("domain", "c")
                        .addParams("authenticationType", "shanyan")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // On a network failure only the animation stops. The authorization
                                // page and this activity stay open, so the user can try again.
                                AlertUtils.getsingleton().toast("登录失败，请检查您的网络");
                                animationDrawable.stop();
                                animImg.setVisibility(View.INVISIBLE);

                            }

                            @Override
                            public void onResponse(String s, int id) {
                                LogUtils.i("fdkslajdkad", "token response received");
                                try {
                                    // A parse failure, or a null login, goes to the catch below,
                                    // which stops the animation and shows a parse-error toast.
                                    Login login = GSON.toObject(s, Login.class);
                                    // Only code 0 goes on to fetch the user. Any other code stops
                                    // the animation and shows a failure message.
                                    if (login.getCode() == 0) {
                                        //通过token获取用户数据
                                        OkHttpUtils.get()
                                                .url("https://gw.newsportal.example/userc/user/getUserInfoByToken")
                                                .addHeader("Authorization", "Bearer " + login.getAccess_token())
                                                .addParams("tenantId", "DXNews")
                                                .addParams("token", login.getAccess_token())
                                                .build()
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onError(Call call, Exception e, int id) {
                                                        // If the profile fetch fails, the authorization page
                                                        // and this activity close without storing the login
                                                        // and without setting RESULT_OK.
                                                        animationDrawable.stop();
                                                        animImg.setVisibility(View.INVISIBLE);
                                                        LogUtils.e("onError: ", e.getMessage());
                                                        OneKeyLoginManager.getInstance().finishAuthActivity();
                                                        OnekeyLoginActivity.this.finish();
                                                    }

                                                    @Override
                                                    public void onResponse(String s, int id) {
                                                        animationDrawable.stop();
                                                        animImg.setVisibility(View.INVISIBLE);
                                                        LogUtils.e("onResponse: ", s);
                                                        Toast.makeText(OnekeyLoginActivity.this,"登录成功",Toast.LENGTH_SHORT).show();
                                                        // The profile is parsed after the success toast.
                                                        // Login time is stamped in milliseconds before both
                                                        // objects go to AppHelper.
                                                        User user = GSON.toObject(s, User.class);
                                                        login.setLoginTime(System.currentTimeMillis());
                                                        AppHelper.setLoginIn(login, user);

                                                        // Posted before finishing, so listeners see the
                                                        // login while this screen is still closing.
                                                        EventBus.getDefault().post(new EventLogin("yes"));
                                                        OneKeyLoginManager.getInstance().finishAuthActivity();
                                                        // The result is set before finish() so the caller
                                                        // receives RESULT_OK. The SDK's authorization page
                                                        // is closed first, on the line above.
                                                        OnekeyLoginActivity.this.setResult(RESULT_OK);
                                                        OnekeyLoginActivity.this.finish();
                                                    }
                                                });
                                    } else {
                                        animationDrawable.stop();
                                        animImg.setVisibility(View.INVISIBLE);
                                        AlertUtils.getsingleton().toast("登录失败");
                                    }

                                } catch (Exception e) {
                                    animationDrawable.stop();
                                    animImg.setVisibility(View.INVISIBLE);
                                    AlertUtils.getsingleton().toast("数据解析异常");

                                }
                            }
                        });
            }

        } else {
            // Any result code other than 1000 or 1011 sends the user to the alternate login
            // screen.
            startActivity(new Intent(this, MianMiLoginActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static class Token {
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
