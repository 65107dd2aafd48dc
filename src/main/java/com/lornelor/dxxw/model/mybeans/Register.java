package com.lornelor.dxxw.model.mybeans;

/**
 * Answer of the register request: code 0 on success, else msg tells why.
 */
public class Register {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
