/*
 * Forwards each request with a rebuilt copy of its own headers. It logs an error when the response
 * body declares a content length of 0, and returns the response unchanged.
 */
package com.lornelor.dxxw.network;

import android.util.Log;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MyInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain)
            throws IOException {
        Request original = chain.request();

        Headers headers = original.headers().newBuilder().build();
        Request newRequest = original.newBuilder().headers(headers).build();

        Response response = chain.proceed(newRequest);

        ResponseBody body = response.body();
        if (body != null) {
            long contentLength = body.contentLength();
            // OkHttp reports -1 when the length is unknown, so only a body declared empty is
            // logged.
            if (contentLength == 0) {
                Log.e("interceptor", "length = 0");
            }
        }

        return response;
    }


}
