/*
 * Builds BaseNetworkService proxies for several base URLs. Each factory method creates a fresh
 * Retrofit and OkHttpClient with Gson conversion and RxJava2 call adaptation, so proxies share no
 * connection pool or state. The clients differ in interceptor and timeouts: the token client
 * attaches the stored bearer token through WithTokenIfNotExpired, while the others use
 * MyInterceptor. Every proxy exposes the whole interface, so the caller must pick the factory
 * whose host serves the endpoint it calls.
 */
package com.lornelor.dxxw.network;

import com.lornelor.dxxw.data.ConstantWarehouse;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {


    /**
     * 封装retrofit请求工具类
     * 请求不带token
     *
     * @return
     */
    public static BaseNetworkService createUserApi() {

        // Retrofit resolves interface paths against this base. Paths starting with "/" replace any
        // path of the base URL, while relative ones such as "dxnewsapp/..." are appended to it.
        return new Retrofit.Builder().
                baseUrl(ConstantWarehouse.userUrl).
                client(buildOkHttpClientWithoutToken()).
                addConverterFactory(GsonConverterFactory.create()).
                addCallAdapterFactory(RxJava2CallAdapterFactory.create()).
                build().
                create(BaseNetworkService.class);
    }

    /**
     * 封装retrofit请求工具类
     * 请求带token
     *
     * @return
     */
    public static BaseNetworkService createUserApiWithToken() {
        return new Retrofit.Builder()
                .baseUrl(ConstantWarehouse.userUrl)
                .client(buildOkHttpClientWithToken())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(BaseNetworkService.class);
    }

    /**
     * 封装retrofit请求工具类
     * 请求不带token
     *
     * @return
     */
    public static BaseNetworkService createGWApi() {

        // The gateway host is written here directly, not taken from ConstantWarehouse like the
        // other bases.
        return new Retrofit.Builder().
                baseUrl("https://gw.app-host.example").
                client(buildOkHttpClientWithoutToken()).
                addConverterFactory(GsonConverterFactory.create()).
                addCallAdapterFactory(RxJava2CallAdapterFactory.create()).
                build().
                create(BaseNetworkService.class);
    }

    /**
     * 封装retrofit请求工具类
     * 请求带token
     *
     * @return
     */
    public static BaseNetworkService createGWApiWithToken() {
        return new Retrofit.Builder()
                .baseUrl("https://gw.app-host.example")
                .client(buildOkHttpClientWithToken())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(BaseNetworkService.class);
    }


    /**
     * 直播接口的retrofit请求工具
     * 请求不带token
     *
     * @return
     */
    public static BaseNetworkService createLiveApi() {
        return new Retrofit.Builder()
                .baseUrl(ConstantWarehouse.liveUrl)
                .client(buildOkHttpClientWithoutToken())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(BaseNetworkService.class);
    }


    /**
     * 请求添加token
     *
     * @return
     */
    public static BaseNetworkService createActionApiWithToken() {
        // Uses the follow URL with the token-adding client, so the server sees the bearer header
        // whenever a token is stored.
        return new Retrofit.Builder()
                .baseUrl(ConstantWarehouse.followUrl)
                .client(buildOkHttpClientWithToken())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(BaseNetworkService.class);
    }


    public static BaseNetworkService createCommentApiWithToken() {
        return new Retrofit.Builder()
                .baseUrl(ConstantWarehouse.commentUrl)
                .client(buildOkHttpClientWithToken())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(BaseNetworkService.class);
    }

    /**
     * 文件上传的retrofit请求工具
     * 请求不带token
     *
     * @return
     */
    public static BaseNetworkService createFileApi() {
        // Uploads use the long-timeout client, so large files are not cut off by the 8-second
        // limits.
        return new Retrofit.Builder()
                .baseUrl("http://fupload.app-host.example")
                .client(buildOkHttpClientWithoutTokenLonetime())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(BaseNetworkService.class);
    }





    /**
     * 8000 ms gives 8 seconds for each write and read. The connect timeout stays at OkHttp's
     * default of 10 seconds.
     */
    public static OkHttpClient buildOkHttpClientWithToken() {
        return new OkHttpClient.Builder()
                .writeTimeout(8000, TimeUnit.MILLISECONDS)
                .readTimeout(8000, TimeUnit.MILLISECONDS)
                .addInterceptor(new WithTokenIfNotExpired())
                .build();
    }

    public static OkHttpClient buildOkHttpClientWithoutToken() {
        return new OkHttpClient.Builder()
                .writeTimeout(8000, TimeUnit.MILLISECONDS)
                .readTimeout(8000, TimeUnit.MILLISECONDS)
                .addInterceptor(new MyInterceptor())
                .build();
    }

    /**
     * 600000 ms gives 10 minutes for each write and read, for file transfers.
     */
    public static OkHttpClient buildOkHttpClientWithoutTokenLonetime() {
        return new OkHttpClient.Builder()
                .writeTimeout(600000, TimeUnit.MILLISECONDS)
                .readTimeout(600000, TimeUnit.MILLISECONDS)
                .addInterceptor(new MyInterceptor())
                .build();
    }

}
