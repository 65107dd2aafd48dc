package com.lornelor.dxxw.model.mybeans;

/**
 * Plain answer of the gateway: code 0 on success, else msg tells why.
 */
public class Result {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
