// Stand-in for ShareSDK: a platform's stored account; the stand-in never signs in, so it holds no account.
package cn.sharesdk.framework;

public class PlatformDb {
    public String getToken() {
        return null;
    }

    public String getUserGender() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }
}
