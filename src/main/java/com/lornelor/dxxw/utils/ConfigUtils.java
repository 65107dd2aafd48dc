package com.lornelor.dxxw.utils;

import android.content.Context;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * The look of the one-key login's authorisation page.
 */
public class ConfigUtils {

    public static ShanYanUIConfig getCJSConfig(Context context) {
        return new ShanYanUIConfig();
    }
}
