package com.lornelor.dxxw.pysh;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lornelor.dxxw.model.local.TextSizeStyle;
import com.lornelor.dxxw.model.mybeans.Login;

/**
 * The app's preferences. initPrefers must run once (MyApp does it) before any read or write.
 * The login (LOGIN_INFO) and the user's fields are written by AppHelper.
 */
public class SharePreferenceU {

    private static final String NAME = "dxxw";
    public static final String LOGIN_INFO = "LOGIN_INFO";
    public static final String CUR_CITY = "CUR_CITY";
    public static final String TEXT_SIZE_STYLE = "TEXT_SIZE_STYLE";
    public static final String ALLOW_FLOATING_WINDOW = "ALLOW_FLOATING_WINDOW";
    /** City used until location finds one. */
    private static final String DEFAULT_CITY = "郑州";

    private static SharedPreferences sp;

    public static void initPrefers(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String read(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static int read(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static boolean read(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void write(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static void write(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static void write(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static void remove(String... keys) {
        SharedPreferences.Editor editor = sp.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * The stored login, or an empty one (no tokens) when nobody is logged in or it cannot be read.
     */
    public static Login getLoginInfo() {
        String json = read(LOGIN_INFO, "");
        Login login = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                login = GSON.toObject(json, Login.class);
            } catch (Exception e) {
                login = null;
            }
        }
        return login == null ? new Login() : login;
    }

    /** The access token of the stored login, "" when logged out. */
    public static String getAccess_token() {
        String token = getLoginInfo().getAccess_token();
        return token == null ? "" : token;
    }

    /** The logged-in user's id, "" when logged out. */
    public static String getUserId() {
        return read("id", "");
    }

    public static String getCity() {
        return read(CUR_CITY, DEFAULT_CITY);
    }

    public static void saveCurCity(String city) {
        write(CUR_CITY, city);
    }

    /** Whether a playing video may go on in a floating window when its screen is left. */
    public static boolean isAllowFloatingWindow() {
        return read(ALLOW_FLOATING_WINDOW, true);
    }

    /** The saved text sizes, normal when none were saved. */
    public static TextSizeStyle getTextSizeStyle() {
        String json = read(TEXT_SIZE_STYLE, "");
        TextSizeStyle style = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                style = GSON.toObject(json, TextSizeStyle.class);
            } catch (Exception e) {
                style = null;
            }
        }
        return style == null ? new TextSizeStyle().normal() : style;
    }

    /** 1 normal, 2 larger, 3 largest. */
    public static int getTextSizeIndex() {
        return getTextSizeStyle().getText_size_index();
    }

    public static void writeTextStyle(TextSizeStyle style) {
        write(TEXT_SIZE_STYLE, GSON.toJson(style));
    }
}
