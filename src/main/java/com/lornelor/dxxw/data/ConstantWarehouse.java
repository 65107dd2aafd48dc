package com.lornelor.dxxw.data;

/**
 * Base URLs of the Retrofit services (RetrofitFactory). Host only, so BaseNetworkService's
 * paths resolve from the root whether or not they start with "/".
 */
public class ConstantWarehouse {
    /** User centre: userc/user/... */
    public static final String userUrl = "https://gw.newsapp.example";
    /** Live rooms. */
    public static final String liveUrl = "https://api.videoportal.example";
    /** Follows, likes and collects: TB/user/... */
    public static final String followUrl = "https://interact.example";
    /** Comments: news-comment/... */
    public static final String commentUrl = "https://gw.newsapp.example";
}
