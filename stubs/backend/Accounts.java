// Backend stand-in for the app's servers (tests and the start command): accounts.
// SMS codes (recorded, readable through /_test/sms), register, OAuth-style tokens on
// /uua/oauth/token (password / verify code / social / one-key / sms / refresh_token grants),
// user info, profile updates, password change and reset. A bad or expired token answers code 610.

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Answers the account routes that register() binds on Backend, keeping all state in the shared
 * Store that s() returns, so handlers see each other's changes. Users are maps in the store's
 * "users" list, and handlers change them in place; publicUser sends a copy without password and
 * openid. Each grant that succeeds goes through issue(), which saves an access token that expires
 * after settings.tokenSeconds (7200 s by default) and a refresh token that lasts 30 days. Using a
 * refresh token removes it, and a matching SMS code is dropped once checkSms accepts it, so both
 * work only once.
 */
final class Accounts {
    static Store s() {
        return Backend.store;
    }

    static void register() {
        Backend.prefix("/userc/sms/", Accounts::sendSms);
        Backend.route(Accounts::token, "/uua/oauth/token");
        Backend.route(Accounts::registerUser, "/userc/user/register");
        Backend.route(r -> Backend.ok(publicUser(requireUser(r))), "/userc/user/getUserInfoByToken");
        Backend.route(Accounts::updateUserInfo, "/userc/user/updateUserInfo");
        Backend.route(Accounts::updatePassword, "/userc/user/updatePassword");
        Backend.route(Accounts::forgetPassword, "/userc/user/appForgetPassword");
        Backend.route(Accounts::thirdLoginCallback, "/api/user/thirdLoginCallback");
    }

    // ---- tokens ----

    /** The user the request's token names: Authorization Bearer, else token / access_token param. Null if none is valid. */
    static Map<String, Object> user(Req r) {
        java.util.List<String> tokens = r.tokens();
        if (tokens.isEmpty()) {
            if (r.p("access_token") != null) tokens.add(r.p("access_token"));
            else if (r.p("token") != null) tokens.add(r.p("token"));
        }
        for (String t : tokens) {
            Store.Token tok = s().access.get(t);
            if (tok != null && tok.expires > System.currentTimeMillis()) {
                Map<String, Object> u = s().find("users", "id", tok.userId);
                if (u != null) return u;
            }
        }
        return null;
    }

    /** The user of the request's token; otherwise the request ends with code 610. */
    static Map<String, Object> requireUser(Req r) {
        Map<String, Object> u = user(r);
        if (u == null) throw Backend.stop(610, "登录信息过期，请重新登录");
        return u;
    }

    /** The acting user id: the token's user, else the userId / uid parameter, else null. */
    static String userId(Req r) {
        Map<String, Object> u = user(r);
        if (u != null) return Store.str(u.get("id"));
        String id = r.p("userId", r.p("uid"));
        return id == null || id.isEmpty() || "0".equals(id) ? null : id;
    }

    static Map<String, Object> issue(Map<String, Object> user) {
        long seconds = Store.num(s().obj("settings").get("tokenSeconds"), 7200);
        String id = Store.str(user.get("id"));
        String at = UUID.randomUUID().toString();
        String rt = UUID.randomUUID().toString();
        s().access.put(at, new Store.Token(id, System.currentTimeMillis() + seconds * 1000));
        s().refresh.put(rt, new Store.Token(id, System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("msg", "success");
        m.put("access_token", at);
        m.put("token_type", "bearer");
        m.put("refresh_token", rt);
        m.put("expires_in", seconds);
        m.put("scope", "all");
        m.put("userId", id);
        return m;
    }

    static Map<String, Object> denied(int code, String msg) {
        Map<String, Object> m = Backend.fail(code, msg);
        m.put("error", code == 610 ? "invalid_token" : "invalid_grant");
        m.put("error_description", msg);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Object token(Req r) {
        String grant = r.p("grant_type", "");
        String username = r.p("username", "");
        String password = r.p("password", "");
        switch (grant) {
            case "refresh_token": {
                Store.Token t = s().refresh.remove(r.p("refresh_token", ""));
                Map<String, Object> u = t == null || t.expires < System.currentTimeMillis() ? null : s().find("users", "id", t.userId);
                if (u == null) return denied(610, "refresh token无效或已过期");
                return issue(u);
            }
            case "sms":
                return smsLogin(r.p("mobile", username), r.p("code", r.p("verifyCode", password)));
            case "password":
                break;
            default:
                return denied(400, "不支持的授权类型");
        }
        switch (r.p("authenticationType", "password")) {
            case "verifycode":
                return smsLogin(username, password);
            case "wxcodecheck": {
                Map<String, Object> u = username.isEmpty() ? null : s().find("users", "openid", username);
                if (u == null) return denied(611, "该账号未绑定手机号");
                return issue(u);
            }
            case "wxcodebind": {
                Map<String, Object> info;
                try {
                    info = (Map<String, Object>) Json.parse(username);
                } catch (RuntimeException e) {
                    return denied(400, "绑定信息有误");
                }
                String mobile = Store.str(info.get("mobile"));
                if (!checkSms(mobile, Store.str(info.get("code")))) return denied(400, "验证码错误");
                Map<String, Object> u = s().find("users", "mobile", mobile);
                if (u == null) {
                    u = newUser(mobile, Store.str(info.get("password")), Store.str(info.get("inviteCode")));
                    if (info.get("nickname") != null) u.put("nickname", info.get("nickname"));
                    if (info.get("headimgurl") != null) u.put("icon", info.get("headimgurl"));
                }
                String openid = Store.str(info.get("openid"));
                if (openid == null) openid = Store.str(info.get("unionid"));
                if (openid != null) u.put("openid", openid);
                return issue(u);
            }
            case "shanyan": {
                // The one-key sign-in token stands for the phone number it was issued for.
                Map<String, Object> u = s().find("users", "mobile", username);
                if (u == null && username.matches("1\\d{10}")) u = newUser(username, null, null);
                if (u == null) return denied(400, "一键登录失败");
                return issue(u);
            }
            default: {
                Map<String, Object> u = s().find("users", "mobile", username);
                if (u == null) u = s().find("users", "username", username);
                if (u == null || password.isEmpty() || !password.equals(Store.str(u.get("password"))))
                    return denied(400, "用户名或密码错误");
                return issue(u);
            }
        }
    }

    static Object smsLogin(String mobile, String code) {
        if (!checkSms(mobile, code)) return denied(400, "验证码错误");
        Map<String, Object> u = s().find("users", "mobile", mobile);
        if (u == null) u = newUser(mobile, null, null);
        return issue(u);
    }

    // ---- sms, register, passwords ----

    static Object sendSms(Req r) {
        String[] seg = r.path.substring("/userc/sms/".length()).split("/");
        String phone = seg.length > 0 ? seg[0] : "";
        if (!phone.matches("1\\d{10}")) return Backend.fail(1, "手机号格式错误");
        String code = String.format("%06d", s().random.nextInt(1000000));
        s().sms.put(phone, code);
        System.out.println("sms to " + phone + ": " + code);
        return Backend.map("code", 0, "msg", "发送成功", "success", true);
    }

    static boolean checkSms(String phone, String code) {
        if (phone == null || code == null || code.isEmpty()) return false;
        if (!code.equals(s().sms.get(phone))) return false;
        s().sms.remove(phone);
        return true;
    }

    static Map<String, Object> newUser(String mobile, String password, String inviteCode) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", s().newId());
        u.put("mobile", mobile);
        u.put("password", password == null ? "" : password);
        u.put("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        u.put("icon", "");
        u.put("gender", "1");
        u.put("sign", "");
        u.put("city", "");
        u.put("birthday", "");
        u.put("inviteCode", inviteCode == null ? "" : inviteCode);
        u.put("createTime", Store.now());
        s().list("users").add(u);
        return u;
    }

    static Map<String, Object> publicUser(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>(u);
        m.remove("password");
        m.remove("openid");
        return m;
    }

    static Object registerUser(Req r) {
        String mobile = r.p("mobile", "");
        String pwd = r.p("password", "");
        if (!mobile.matches("1\\d{10}")) return Backend.fail(1, "手机号格式错误");
        if (s().find("users", "mobile", mobile) != null) return Backend.fail(1, "该手机号已注册");
        if (pwd.length() < 6) return Backend.fail(1, "密码不能少于6位");
        if (!checkSms(mobile, r.p("verifyCode"))) return Backend.fail(1, "验证码错误");
        Map<String, Object> u = newUser(mobile, pwd, r.p("inviteCode"));
        Map<String, Object> m = Backend.ok(publicUser(u));
        m.put("msg", "注册成功");
        return m;
    }

    static Object updateUserInfo(Req r) {
        Map<String, Object> u = requireUser(r);
        String id = r.p("id");
        if (id != null && !id.isEmpty() && !id.equals(Store.str(u.get("id")))) return Backend.fail(403, "无权修改他人信息");
        for (String f : new String[]{"nickname", "gender", "sign", "city", "birthday", "icon"}) {
            if (r.p(f) != null) u.put(f, r.p(f));
        }
        return Backend.ok(publicUser(u));
    }

    static Object updatePassword(Req r) {
        Map<String, Object> u = requireUser(r);
        if (!r.p("oldPassword", "").equals(Store.str(u.get("password")))) return Backend.fail(1, "原密码错误");
        String pwd = r.p("newPassword", "");
        if (pwd.length() < 6) return Backend.fail(1, "密码不能少于6位");
        u.put("password", pwd);
        return Backend.map("code", 0, "msg", "修改成功", "success", true, "result", "修改成功");
    }

    static Object forgetPassword(Req r) {
        String mobile = r.p("mobile", "");
        Map<String, Object> u = s().find("users", "mobile", mobile);
        if (u == null) return Backend.map("code", 1, "msg", "该手机号未注册", "result", "该手机号未注册");
        String pwd = r.p("newPassword", "");
        if (pwd.length() < 6) return Backend.map("code", 1, "msg", "密码不能少于6位", "result", "密码不能少于6位");
        if (!checkSms(mobile, r.p("verifyCode"))) return Backend.map("code", 1, "msg", "验证码错误", "result", "验证码错误");
        u.put("password", pwd);
        return Backend.map("code", 0, "msg", "修改成功", "success", true, "result", "修改成功");
    }

    /** Old social sign-in callback: json = {unionid, nickname, icon, gender, sign}; finds or makes the user. */
    @SuppressWarnings("unchecked")
    static Object thirdLoginCallback(Req r) {
        Map<String, Object> info;
        try {
            info = (Map<String, Object>) Json.parse(r.p("json", "{}"));
        } catch (RuntimeException e) {
            return Backend.fail(1, "参数有误");
        }
        String openid = Store.str(info.get("unionid"));
        if (openid == null || openid.isEmpty()) return Backend.fail(1, "参数有误");
        Map<String, Object> u = s().find("users", "openid", openid);
        if (u == null) {
            u = newUser("", null, null);
            u.put("openid", openid);
            for (String f : new String[]{"nickname", "icon", "gender", "sign"}) {
                if (info.get(f) != null) u.put(f, info.get(f));
            }
        }
        return issue(u);
    }
}
