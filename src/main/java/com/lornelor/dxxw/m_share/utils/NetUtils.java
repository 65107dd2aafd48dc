/*
 * Network helpers: a check for a connected active network, and a refresh of the logged-in user's
 * profile from the server. syncUserInfo sends the stored access token, saves the returned user
 * through AppHelper.setLoginIn and then calls the listener; with no user logged in it does
 * nothing.
 */
package com.lornelor.dxxw.m_share.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.model.mybeans.Result;
import com.lornelor.dxxw.model.mybeans.User;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class NetUtils {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False for a null context, a missing ConnectivityManager or no active network; a network
        // that exists but is not yet connected also gives false.
        return info != null && info.isConnected();
    }

    /**
     * Fetches the logged-in user from the server, stores the fields and hands the user to the
     * listener. Failures and refusals are only logged.
     */
    public static void syncUserInfo(final OnResultListener listener) {
        // Without a login the request is never sent and the listener is never called.
        if (!AppHelper.isLogined()) {
            return;
        }
        // The token is read once and sent both as the Bearer header and as the token parameter.
        final String token = SharePreferenceU.getAccess_token();
        OkHttpUtils.get()
                .url("https://gw.newsapp.example/userc/user/getUserInfoByToken")
                .addHeader("Authorization", "Bearer " + token)
                .addParams("tenantId", "DXNews")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("syncUserInfo", String.valueOf(e));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            User user = GSON.toObject(response, User.class);
                            if (user != null && user.getCode() == 0 && user.getResult() != null) {
                                // Checked again because the login can end while the request is
                                // out; nothing is then stored, though the listener still receives
                                // the user.
                                if (AppHelper.isLogined()) {
                                    AppHelper.setLoginIn(SharePreferenceU.getLoginInfo(), user);
                                }
                                // A null listener fails here and lands in the catch below, after
                                // the user has already been stored.
                                listener.onDataFormatSuc(user);
                            } else {
                                LogUtils.e("syncUserInfo", response);
                            }
                        } catch (Exception e) {
                            LogUtils.e("syncUserInfo", e.toString());
                        }
                    }
                });
    }

    public interface OnResultListener {
        void onDataFormatSuc(Result result);
    }
}
