package com.lornelor.dxxw.model.mybeans;

/**
 * Answer of userc/user/updateUserInfo: code 0 on success.
 */
public class UpdateUserInfo {
    private int code;

    public int getCode() {
        return code;
    }
}
