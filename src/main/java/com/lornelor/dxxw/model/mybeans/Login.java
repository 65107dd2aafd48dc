package com.lornelor.dxxw.model.mybeans;

/**
 * Answer of uua/oauth/token: the access and refresh tokens, or an error (error, error_description,
 * or a code and msg such as 611, phone not bound yet). loginTime is set by the app when it stores the login.
 */
public class Login {
    private int code;
    private String msg;
    private String access_token;
    private String refresh_token;
    private String error;
    private String error_description;
    private long loginTime;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getError() {
        return error;
    }

    public String getError_description() {
        return error_description;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
