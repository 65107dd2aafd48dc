/*
 * Holds the signed-in user's answer. It inherits code and msg from Result and adds a ResultBean
 * with the profile, every field a raw string with no parsing of gender or birthday.
 */
package com.lornelor.dxxw.model.mybeans;

/**
 * Answer of userc/user/getUserInfoByToken: the signed-in user.
 */
public class User extends Result {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Only getters exist, so the profile cannot be changed once built.
     */
    public static class ResultBean {
        private String id;
        private String nickname;
        private String icon;
        private String gender;
        private String city;
        private String sign;
        private String birthday;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getIcon() {
            return icon;
        }

        public String getGender() {
            return gender;
        }

        public String getCity() {
            return city;
        }

        public String getSign() {
            return sign;
        }

        public String getBirthday() {
            return birthday;
        }
    }
}
