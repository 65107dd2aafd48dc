/*
 * Adds an "Authorization: Bearer <token>" header to each outgoing request when an access token is
 * stored, and sends the request unchanged otherwise.
 */
package com.lornelor.dxxw.network;

import android.text.TextUtils;

import com.lornelor.dxxw.pysh.SharePreferenceU;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class WithTokenIfNotExpired implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Headers headers = original.headers().newBuilder().build();
        Request newRequest = original.newBuilder().headers(headers).build();

        //  登录状态  获取token
        String token = SharePreferenceU.getAccess_token();
        // TextUtils.isEmpty covers both null and "", so without a login no header is sent.
        if (!TextUtils.isEmpty(token)) {
            newRequest = newRequest.newBuilder().addHeader("Authorization", "Bearer "+token).build();
        }

        return chain.proceed(newRequest);
    }
}
