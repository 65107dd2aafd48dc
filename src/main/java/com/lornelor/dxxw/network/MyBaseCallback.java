/*
 * Adapts Retrofit callbacks to the app's response envelope. onResponse branches on the body's
 * code: 0 goes to onSuccess, 610 clears the login state and opens the login screen, and any other
 * code goes to onFail. onFailure turns transport exceptions into short messages for onFail.
 * Subclasses override onSuccess and onFail, which do nothing here. The Activity is used only to
 * open the login screen.
 */
package com.lornelor.dxxw.network;

import android.app.Activity;
import android.util.Log;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.bean.BaseEntity;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyBaseCallback<T extends BaseEntity> implements Callback<T> {
    Activity activity;

    public MyBaseCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response != null && response.body() != null) {
            switch (response.body().getCode()) {
                case 0:
                    LogUtils.i("fjdksajlkdsa", response.body().toString());
                    onSuccess(response.body());
                    break;
                // This branch calls neither onSuccess nor onFail, so the subclass gets no callback
                // when the token has expired.
                case 610: // token过期
                    AppHelper.cleanLoginState();
                    AppHelper.jumpLogin(activity);
                    break;
                default:
                    onFail(response.body().toString());
                    break;
            }
        } else {
            // Retrofit leaves body null for non-2xx statuses, so HTTP errors land here with a
            // generic message before the error body is logged.
            onFail("数据走丢了~");
            try {
                if (response != null && response.errorBody() != null) {
                    Log.e("Retrofit---服务器异常时的数据", response.errorBody().string());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable e) {
        String s = e.toString();
        LogUtils.i("fjdksajlkdsa", s);
        // This matches the exception's text, so any message containing "401" counts as an expired
        // login, except for timeouts and unreachable hosts, which are reported as network errors.
        if (s.contains("401") && !(e instanceof SocketTimeoutException)
                && !(e instanceof ConnectException) && !(e instanceof UnknownHostException)) {
            AppHelper.cleanLoginState();
            AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
            AppHelper.jumpLogin(activity);
        } else if (e instanceof SocketTimeoutException) {
            onFail("连接超时");
        } else if (e instanceof ConnectException) {
            onFail("网络未连接");
        } else if (e instanceof RuntimeException) {
            onFail("网络错误");
        } else if (e instanceof UnknownHostException) {
            onFail("网络未连接");
        } else {
            onFail("数据走丢了~");
        }
    }

    public void onSuccess(T t) {
    }

    public void onFail(String msg) {
    }

}
