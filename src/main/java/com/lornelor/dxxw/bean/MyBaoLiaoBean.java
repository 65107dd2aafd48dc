package com.lornelor.dxxw.bean;

/**
 * Answer of the "my posts" query: code 0 on success and one page of posts.
 */
public class MyBaoLiaoBean {
    private int code;
    private BaoliaoListBean result;

    public int getCode() {
        return code;
    }

    public BaoliaoListBean getResult() {
        return result;
    }
}
