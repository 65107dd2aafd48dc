package com.lornelor.dxxw.model.mybeans;

/**
 * Answer of the password reset: code 0 on success and the server's text.
 */
public class ChangePwd {
    private int code;
    private String result;

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
