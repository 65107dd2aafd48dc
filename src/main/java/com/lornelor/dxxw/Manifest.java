/*
 * Holds the custom permission name for JPush messages as a string constant.
 */
package com.lornelor.dxxw;

public final class Manifest {
    public static final class permission {
        /**
         * 极光推送权限 权限名称
         */
        public static final String JPUSH_MESSAGE = "com.lornelor.dxxw.permission.JPUSH_MESSAGE";
    }
}
