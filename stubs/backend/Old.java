// Backend stand-in for the app's servers (tests and the start command): the older station APIs
// the activity/ and fragment/ screens call through Constant's base URLs: station comments and
// live-room chat (/hngbApp/api/...), likes and collects by uid, live rooms and replays, audio
// albums and episodes (/api/...), podcasts, the paid-video check (unpaid unless a test recorded
// a purchase through /_test/purchase), the old password screens and the department list.

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Old {
    static Store s() {
        return Backend.store;
    }

    static void register() {
        Backend.route(r -> comments(r, r.p("id")), "/hngbApp/api/comment/showCommentByTree.do", "/hngbApp/api/comment/showComment.do",
                "/hngbApp/api/live/comment/list.do");
        Backend.route(Old::saveComment, "/hngbApp/api/comment/save.do", "/hngbApp/api/live/comment/save.do");
        Backend.route(Old::repliesToMe, "/hngbApp/api/comment/replyToMe.do");
        Backend.route(r -> praise(r, true), "/hngbApp/api/praise/save.do");
        Backend.route(r -> praise(r, false), "/hngbApp/api/praise/cancel.do");
        Backend.route(Old::praiseCheck, "/hngbApp/api/praise/check.do");
        Backend.route(Old::enterRoom, "/hngbApp/api/live/enter.do");
        Backend.route(Old::fans, "/hngbApp/api/user/fans.do");

        Backend.route(r -> liveBean(rooms("1", null), 1, 1000), "/api/live/list");
        Backend.route(r -> liveBean(rooms("2", null), r.i("page", 1), 10), "/api/live/replay");
        Backend.route(Old::recommendedReplays, "/api/live/recommend");
        Backend.route(r -> liveBean(rooms(null, r.p("id")), r.i("page", 1), 10), "/api/video/album");
        Backend.route(Old::episodes, "/api/audio/list");
        Backend.route(Old::recommendedEpisodes, "/api/audio/recommend");
        Backend.route(Old::anchor, "/api/audio/anchor");
        Backend.route(r -> Backend.map("code", 0, "list", s().where("audioAlbums", "recommend", true)), "/api/audio/albums/recommend");
        Backend.route(Old::albums, "/api/audio/albums");
        Backend.route(r -> comments(r, r.p("target_id")), "/api/comment/list");
        Backend.route(Old::saveComment, "/api/comment/post");
        Backend.route(Old::forgetPassword, "/api/user/forgetPassword");
        Backend.route(Old::updatePassword, "/api/user/updatePassword");
        Backend.route(r -> s().list("departments"), "/api/department/list");

        Backend.route(Old::toggle, "/TB/user/toggle");
        Backend.route(Old::isPaid, "/pay/isPay");
        Backend.route(Old::updatePaid, "/pay/updatePay");
        Backend.route(Old::sign, "/pay/sign");
        Backend.route(Old::podcasts, "/nblog/api.php");
    }

    /** The old list envelope: {success, code, message, result:{list, pages, total, page}}. */
    static Map<String, Object> oldPage(List<?> all, int page, int size) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("code", 0);
        m.put("message", all.isEmpty() ? "暂无数据" : "查询成功");
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("list", Backend.slice(all, page, size));
        res.put("pages", Backend.pages(all.size(), size));
        res.put("total", all.size());
        res.put("page", page);
        m.put("result", res);
        m.put("list", res.get("list"));
        m.put("pages", res.get("pages"));
        return m;
    }

    static Map<String, Object> said(boolean ok, String message) {
        return Backend.map("success", ok, "code", ok ? 0 : 1, "message", message, "msg", message);
    }

    static boolean topLevel(Object toId) {
        String t = toId == null ? "" : String.valueOf(toId);
        return t.isEmpty() || "-1".equals(t) || "0".equals(t);
    }

    // ---- station comments (seed "radioComments": id, target, toId, content, fromUid, creater, createTime) ----

    static Map<String, Object> commentView(Map<String, Object> c) {
        Map<String, Object> m = new LinkedHashMap<>(c);
        List<Object> children = new ArrayList<>();
        for (Map<String, Object> x : s().where("radioComments", "toId", c.get("id"))) children.add(new LinkedHashMap<>(x));
        m.put("children", children);
        m.put("replyNum", children.size());
        Map<String, Object> u = s().find("users", "id", c.get("fromUid"));
        if (m.get("icon") == null && u != null) m.put("icon", u.get("icon"));
        m.put("username", m.get("creater"));
        m.put("usericon", m.get("icon"));
        m.put("createtime", m.get("createTime"));
        return m;
    }

    /** Top-level comments on a target (station, episode, live room), newest first, with their replies. */
    static Object comments(Req r, String target) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s().where("radioComments", "target", target)) {
            if (topLevel(c.get("toId"))) out.add(commentView(c));
        }
        Collections.reverse(out);
        out.sort(Comparator.comparing((Map<String, Object> c) -> String.valueOf(c.get("createTime"))).reversed());
        return oldPage(out, r.i("page", 1), r.i("pageSize", 10));
    }

    /** Comment, reply or picture comment (fileType PIC: content is the image in base64). */
    static Object saveComment(Req r) {
        String content = r.p("content", "").trim();
        if (content.isEmpty()) return said(false, "评论内容不能为空");
        String id = r.p("id", "");
        String target;
        if (r.path.equals("/api/comment/post")) target = r.p("target_id", "");
        else if (r.path.equals("/hngbApp/api/live/comment/save.do")) target = id;
        else target = topLevel(id) ? r.p("channelId", "") : id;
        String uid = r.p("fromUid", r.p("Uid", r.p("user_id", "0")));
        Map<String, Object> u = s().find("users", "id", uid);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", s().nextNumber("radioComments", "id"));
        c.put("target", target);
        c.put("targetType", r.p("target"));
        c.put("channelId", r.p("channelId"));
        c.put("toId", r.p("toId", "-1"));
        if ("PIC".equals(r.p("fileType"))) {
            try {
                String b64 = content.startsWith("data:") ? content.substring(content.indexOf(',') + 1) : content;
                content = Misc.fileUrl(Store.str(Misc.store("comment.jpg", "image/jpeg", Base64.getMimeDecoder().decode(b64), null).get("filePath")));
            } catch (IllegalArgumentException e) {
                return said(false, "图片格式有误");
            }
            c.put("fileType", "PIC");
        }
        c.put("content", content);
        c.put("fromUid", uid);
        String name = r.p("creater", r.p("userName"));
        c.put("creater", name == null || name.isEmpty() || "***".equals(name) ? (u == null ? "网友" : u.get("nickname")) : name);
        c.put("icon", u == null ? "" : u.get("icon"));
        c.put("createTime", Store.now());
        s().list("radioComments").add(c);
        Map<String, Object> m = said(true, "提交成功，审核中");
        m.put("result", c);
        return m;
    }

    /** Replies to the user's comments, newest first. */
    static Object repliesToMe(Req r) {
        String uid = r.p("uid", "");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s().list("radioComments")) {
            if (topLevel(c.get("toId"))) continue;
            Map<String, Object> parent = s().find("radioComments", "id", c.get("toId"));
            if (parent != null && uid.equals(Store.str(parent.get("fromUid")))) out.add(commentView(c));
        }
        Collections.reverse(out);
        return oldPage(out, r.i("page", 1), 10);
    }

    // ---- likes / collects by uid (kept in "operations" like the app's other interactions) ----

    static String objectKey(Req r) {
        String id = r.p("id", "");
        return id.isEmpty() || "-1".equals(id) ? r.p("channelId", "") : id;
    }

    static Object praise(Req r, boolean add) {
        String uid = r.p("uid", "0");
        if (uid.isEmpty() || "0".equals(uid)) return said(false, "请先登录");
        String key = objectKey(r);
        String op = "1".equals(r.p("type")) ? "SC" : "DZ";
        Map<String, Object> o = Interact.findOp(uid, key, op);
        if (add) {
            if (o != null) return said(false, "SC".equals(op) ? "已经收藏过" : "已经点过赞");
            s().list("operations").add(Backend.map("id", s().newId(), "userId", uid, "objectType", "OLD", "objectId", key,
                    "operationType", op, "createTime", Store.now()));
            return said(true, "SC".equals(op) ? "收藏成功" : "点赞成功");
        }
        if (o == null) return said(false, "SC".equals(op) ? "尚未收藏" : "尚未点赞");
        s().list("operations").remove(o);
        return said(true, "取消成功");
    }

    /** upvote / collect are true while the action is still open (not yet liked / collected), as the players read them. */
    static Object praiseCheck(Req r) {
        String uid = r.p("uid", "0");
        String key = objectKey(r);
        Map<String, Object> m = said(true, "查询成功");
        m.put("result", Backend.map("upvote", !Interact.has(uid, key, "DZ"), "collect", !Interact.has(uid, key, "SC"),
                "upvoteNum", Interact.count(key, "DZ"), "collectNum", Interact.count(key, "SC")));
        return m;
    }

    /** Toggles a like / collect for the userId parameter (old radio player). */
    static Object toggle(Req r) {
        String uid = r.p("userId", "");
        String key = r.p("objectId");
        String op = r.p("operationType");
        if (uid.isEmpty() || key == null || op == null) return Backend.fail(1, "参数不完整");
        Map<String, Object> o = Interact.findOp(uid, key, op);
        if (o != null) {
            s().list("operations").remove(o);
        } else {
            Map<String, Object> n = Backend.map("id", s().newId(), "userId", uid, "objectId", key, "operationType", op,
                    "objectType", r.p("objectType"), "businessId", r.p("businessId"), "objectInfo", r.p("objectInfo"), "createTime", Store.now());
            s().list("operations").add(n);
        }
        return Backend.ok(Backend.map("objectId", key, "operationType", op, "state", o == null));
    }

    static Object fans(Req r) {
        String uid = r.p("uid", "");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> o : s().where("operations", "objectId", uid, "operationType", "GZ")) {
            Map<String, Object> u = s().find("users", "id", o.get("userId"));
            if (u != null) out.add(Backend.map("uid", u.get("id"), "userName", u.get("nickname"), "userIcon", u.get("icon"),
                    "sign", u.get("sign"), "createTime", o.get("createTime")));
        }
        return oldPage(out, r.i("page", 1), 10);
    }

    // ---- live rooms (seed "liveRooms": live_roomid, live_title, live_remark, live_state 0/1/2, liveStream, vod_url, logo, articleid, albumId, expense) ----

    static List<Map<String, Object>> rooms(String state, String album) {
        return s().where("liveRooms", "live_state", state, "albumId", album);
    }

    static Map<String, Object> liveBean(List<?> all, int page, int size) {
        return Backend.map("code", 0, "success", true, "data", Backend.slice(all, page, size),
                "pages", String.valueOf(Math.max(1, Backend.pages(all.size(), size))), "total", all.size());
    }

    static Object recommendedReplays(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> room : rooms("2", null)) {
            if (!String.valueOf(r.p("id")).equals(Store.str(room.get("articleid")))) out.add(room);
        }
        return liveBean(out, 1, 6);
    }

    static Object enterRoom(Req r) {
        Map<String, Object> room = s().find("liveRooms", "live_roomid", r.p("id"));
        if (room == null) return said(false, "直播间不存在");
        room.put("visits", Store.num(room.get("visits"), 0) + 1);
        Map<String, Object> m = said(true, "进入直播间");
        m.put("result", room);
        return m;
    }

    // ---- audio albums and episodes (seed "audioAlbums": id, name, category, ...; "audioEpisodes": id, albumId, title, playlist, anchorId, ...) ----

    static Map<String, Object> yinpin(List<?> all, int page, int size) {
        return Backend.map("code", 0, "list", Backend.slice(all, page, size),
                "pages", String.valueOf(Math.max(1, Backend.pages(all.size(), size))), "total", all.size());
    }

    /** Episodes of an album, by sort order (order=desc reverses). */
    static Object episodes(Req r) {
        List<Map<String, Object>> out = new ArrayList<>(s().where("audioEpisodes", "albumId", r.p("id")));
        out.sort(Comparator.comparingLong(e -> Store.num(e.get("sort"), Store.num(e.get("id"), 0))));
        if ("desc".equals(r.p("order"))) Collections.reverse(out);
        return yinpin(out, r.i("page", 1), 10);
    }

    /** Other episodes of the given episode's album. */
    static Object recommendedEpisodes(Req r) {
        Map<String, Object> e = s().find("audioEpisodes", "id", r.p("id"));
        List<Map<String, Object>> out = new ArrayList<>();
        if (e != null) {
            for (Map<String, Object> x : s().where("audioEpisodes", "albumId", e.get("albumId"))) {
                if (x != e) out.add(x);
            }
        }
        return yinpin(out, 1, 10);
    }

    static Object anchor(Req r) {
        Map<String, Object> e = s().find("audioEpisodes", "id", r.p("id"));
        Map<String, Object> a = e == null ? null : s().find("anchors", "id", e.get("anchorId"));
        if (a == null) return Backend.map("code", 1, "msg", "暂无主播信息", "username", "", "usericon", "", "userdesc", "");
        Map<String, Object> m = new LinkedHashMap<>(a);
        m.put("code", 0);
        return m;
    }

    static Object albums(Req r) {
        List<Map<String, Object>> out = s().where("audioAlbums", "category", r.p("category"));
        return yinpin(out, r.i("page", 1), 10);
    }

    // ---- old password screens ----

    /** Sets a new password for a phone that has a pending SMS code (the code is used up). */
    static Object forgetPassword(Req r) {
        String mobile = r.p("mobile", "");
        Map<String, Object> u = s().find("users", "mobile", mobile);
        if (u == null) return Backend.map("code", 1, "msg", "该手机号未注册");
        if (s().sms.remove(mobile) == null) return Backend.map("code", 1, "msg", "请先获取验证码");
        if (r.p("password", "").length() < 6) return Backend.map("code", 1, "msg", "密码不能少于6位");
        u.put("password", r.p("password"));
        return Backend.map("code", 0, "msg", "密码修改成功");
    }

    static Object updatePassword(Req r) {
        Map<String, Object> u = s().find("users", "id", r.p("id"));
        if (u == null) return Backend.map("code", 1, "msg", "用户不存在");
        String p1 = r.p("password", "");
        if (!p1.equals(r.p("password2"))) return Backend.map("code", 1, "msg", "两次密码不一致");
        if (p1.length() < 6) return Backend.map("code", 1, "msg", "密码不能少于6位");
        u.put("password", p1);
        return Backend.map("code", 0, "msg", "密码修改成功");
    }

    // ---- paid video (billing stays unpaid unless a test recorded a purchase) ----

    static Object isPaid(Req r) {
        boolean paid = TestControl.purchased(r.p("userId", ""), r.p("videoId", ""));
        return Backend.map("code", 0, "status", paid ? 1 : 0, "msg", paid ? "已购买" : "未支付");
    }

    /** Confirms a payment: only a purchase the test recorded counts. */
    static Object updatePaid(Req r) {
        boolean paid = TestControl.purchased(r.p("userId", ""), r.p("videoId", ""));
        return Backend.map("code", 0, "status", paid ? 1 : 0, "msg", paid ? "更新成功" : "未查询到支付记录");
    }

    /** An order string for the payment SDK (text). */
    static Object sign(Req r) {
        Object price = s().obj("settings").get("videoPrice");
        // The order string carries no sign or sign_type field, whereas an Alipay app-pay order
        // string that the payment SDK accepts is signed by the server.
        String order = "app_id=backend-stand-in&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + s().newId()
                + "&total_amount=" + (price == null ? "1.00" : price) + "&subject=video&timestamp=" + Store.now().replace(' ', '+');
        return new Backend.Raw(200, "text/plain;charset=utf-8", Misc.utf8(order));
    }

    // ---- podcasts (seed "podcasts": catid, catname, picurl, itemid, banner) ----

    /** The banners lead the list, as the app opens list item i for banner i. */
    static Object podcasts(Req r) {
        int size = r.i("size", 9);
        List<Map<String, Object>> all = new ArrayList<>(s().list("podcasts"));
        all.sort(Comparator.comparing((Map<String, Object> p) -> Store.bool(p.get("banner")) ? 0 : 1));
        List<Object> images = new ArrayList<>();
        for (Map<String, Object> p : all.subList(0, Math.min(size, all.size()))) {
            if (Store.bool(p.get("banner"))) {
                Map<String, Object> m = new LinkedHashMap<>(p);
                m.put("image", p.get("picurl"));
                m.put("title", p.get("catname"));
                images.add(m);
            }
        }
        return Backend.map("code", 0, "status", 1, "data", Backend.map("images", images, "list", Backend.slice(all, r.i("page", 1), size),
                "pages", Backend.pages(all.size(), size), "total", all.size()));
    }
}
