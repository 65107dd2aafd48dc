package com.lornelor.dxxw.util;

public class MyStringUtils {

    /**
     * True when s holds text: not null, not blank and not the word "null".
     */
    public static boolean isString(String s) {
        return s != null && s.trim().length() > 0 && !"null".equalsIgnoreCase(s.trim());
    }
}
