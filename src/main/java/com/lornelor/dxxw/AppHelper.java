package com.lornelor.dxxw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lornelor.dxxw.m_mine.LoginActivity;
import com.lornelor.dxxw.m_mine.OnekeyLoginActivity;
import com.lornelor.dxxw.model.mybeans.Login;
import com.lornelor.dxxw.model.mybeans.User;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;

/**
 * The login store: the tokens (SharePreferenceU LOGIN_INFO) and the user's fields, also under
 * the keys the older screens read ("islogin", "id", "weibousername", "usericon").
 */
public class AppHelper {

    private static final String[] USER_KEYS = {"id", "weibousername", "usericon", "USER_NICKNAME",
            "USER_ICON", "USER_GENDER", "USER_CITY", "USER_SIGN", "USER_BIRTHDAY"};

    /**
     * What the one-key login SDK answers on success: {"token": "..."}.
     */
    public static class Token {
        private String token;

        public String getToken() {
            return token;
        }
    }

    public static void init(Context context) {
        SharePreferenceU.initPrefers(context);
    }

    public static boolean isLogined() {
        return !TextUtils.isEmpty(SharePreferenceU.getAccess_token());
    }

    /**
     * Stores a login and the user it belongs to.
     */
    public static void setLoginIn(Login login, User user) {
        SharePreferenceU.write(SharePreferenceU.LOGIN_INFO, GSON.toJson(login));
        User.ResultBean u = user == null ? null : user.getResult();
        if (u != null) {
            SharePreferenceU.write("id", nonNull(u.getId()));
            SharePreferenceU.write("weibousername", nonNull(u.getNickname()));
            SharePreferenceU.write("usericon", nonNull(u.getIcon()));
            SharePreferenceU.write("USER_NICKNAME", nonNull(u.getNickname()));
            SharePreferenceU.write("USER_ICON", nonNull(u.getIcon()));
            SharePreferenceU.write("USER_GENDER", nonNull(u.getGender()));
            SharePreferenceU.write("USER_CITY", nonNull(u.getCity()));
            SharePreferenceU.write("USER_SIGN", nonNull(u.getSign()));
            SharePreferenceU.write("USER_BIRTHDAY", nonNull(u.getBirthday()));
        }
        SharePreferenceU.write("islogin", "yes");
    }

    /**
     * Replaces the stored tokens with refreshed ones; the user stays.
     */
    public static void refreshToken(Login login) {
        SharePreferenceU.write(SharePreferenceU.LOGIN_INFO, GSON.toJson(login));
    }

    /**
     * Forgets the login and the user (logout, or the server refused the token).
     */
    public static void cleanLoginState() {
        SharePreferenceU.remove(SharePreferenceU.LOGIN_INFO);
        SharePreferenceU.remove(USER_KEYS);
        SharePreferenceU.write("islogin", "no");
    }

    /**
     * Opens login: the one-key login when its SDK is ready, else the password login.
     */
    public static void jumpLogin(Context context) {
        if (context == null) {
            return;
        }
        Class<?> target = MyApp.myApp != null && MyApp.myApp.isShanyanInited
                ? OnekeyLoginActivity.class : LoginActivity.class;
        Intent intent = new Intent(context, target);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Remembers when the app version was last checked. */
    public static void setApkVersionCheckTime() {
        SharePreferenceU.write("APK_VERSION_CHECK_TIME", String.valueOf(System.currentTimeMillis()));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
