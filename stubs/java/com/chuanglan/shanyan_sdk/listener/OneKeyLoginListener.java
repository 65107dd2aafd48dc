// Stand-in for the Shanyan one-key login SDK: callback with a status code and a result text.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
