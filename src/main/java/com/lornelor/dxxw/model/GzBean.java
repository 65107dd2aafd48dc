/*
 * Mirrors a nested response: a top-level message, then a result object whose list holds entries
 * with a user name and an icon. None of the classes has setters, so the fields are only read
 * through the getters.
 */
package com.lornelor.dxxw.model;

import java.util.List;

/**
 * One page of the user's fans.
 */
public class GzBean {
    private String message;
    private ResultBean result;

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String userName;
            private String userIcon;

            public String getUserName() {
                return userName;
            }

            public String getUserIcon() {
                return userIcon;
            }
        }
    }
}
