// Stand-in for okhttputils (com.zhy): runs one built request on OkHttp's dispatcher and reports to the callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private long connTimeOut;

    public RequestCall(Request request) {
        this.request = request;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public <T> void execute(final Callback<T> callback) {
        // Callbacks always get id 0 here; okhttputils passes the id set on the request builder,
        // which is 0 only by default.
        final int id = 0;
        final Handler main = new Handler(Looper.getMainLooper());
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (connTimeOut > 0) {
            client = client.newBuilder().connectTimeout(connTimeOut, TimeUnit.MILLISECONDS).build();
        }
        // onBefore is posted to the main looper, so it runs after execute returns; okhttputils
        // calls it directly on the calling thread before enqueuing.
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, id);
            }
        });
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(main, call, e, callback, id);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        fail(main, call, new IOException("Canceled"), callback, id);
                    } else if (!response.isSuccessful()) {
                        fail(main, call, new IOException("request failed, response code: " + response.code()), callback, id);
                    } else {
                        final T result = callback.parseNetworkResponse(response, id);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, id);
                                callback.onAfter(id);
                            }
                        });
                    }
                } catch (Exception e) {
                    fail(main, call, e, callback, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void fail(Handler main, final Call call, final Exception e, final Callback<?> callback, final int id) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }
}
