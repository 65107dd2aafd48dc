package com.lornelor.dxxw.model.mybeans;

/**
 * The social sign-in user (its openid) plus the phone, SMS code, password and invitation code the user
 * enters to bind it; sent whole as JSON in the "username" field of the token request.
 */
public class WechatLoginInfo {
    private String openid;
    private String code;
    private String password;
    private String mobile;
    private String inviteCode;

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
