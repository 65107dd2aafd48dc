/*
 * Static logging entry points taking a tag and a message. Every body is empty, so calls such as
 * the one in NativeImageLoader.computeScale produce no output.
 */
package com.lornelor.dxxw.m_share.utils;

public class LogUtils {

    public static void str(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }
}
