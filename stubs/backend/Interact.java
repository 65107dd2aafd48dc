// Backend stand-in for the app's servers (tests and the start command): interactions.
// /TB/user/*: likes (DZ), collects (SC) and follows (GZ) kept per user and object, the state
// check and the user's lists; /news-comment/*: comments and replies with likes and reply counts.

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Interact {
    static Store s() {
        return Backend.store;
    }

    static void register() {
        Backend.route(Interact::operation, "/TB/user/operation");
        Backend.route(Interact::withdrawal, "/TB/user/withdrawal");
        Backend.route(Interact::check, "/TB/user/checkLikeOrCollectEtc");
        Backend.route(Interact::userList, "/TB/user/list");
        Backend.route(Interact::comments, "/news-comment/get-comment-with-article-super");
        Backend.route(Interact::replies, "/news-comment/get-reply-by-comment-id");
        Backend.route(Interact::saveComment, "/news-comment/save-comment");
    }

    // ---- operations (seed collection "operations": userId, objectType, objectId, operationType, ...) ----

    static Map<String, Object> findOp(String userId, String objectId, String opType) {
        for (Map<String, Object> o : s().list("operations")) {
            if (userId.equals(Store.str(o.get("userId"))) && String.valueOf(objectId).equals(Store.str(o.get("objectId")))
                    && opType.equals(Store.str(o.get("operationType")))) return o;
        }
        return null;
    }

    static boolean has(String userId, String objectId, String opType) {
        return userId != null && objectId != null && findOp(userId, objectId, opType) != null;
    }

    static long count(String objectId, String opType) {
        return s().where("operations", "objectId", objectId, "operationType", opType).size();
    }

    /**
     * Who acts: the token's user; a call without a token acts for its userId, which the app sends on
     * every call (the tip-off detail and the chat room send no token).
     */
    static String actor(Req r) {
        if (r.tokens().isEmpty() && s().find("users", "id", r.p("userId")) != null) return r.p("userId");
        return Store.str(Accounts.requireUser(r).get("id"));
    }

    /** Adds a like / collect / follow for the acting user (idempotent). */
    static Object operation(Req r) {
        String userId = actor(r);
        String objectId = r.p("objectId");
        String opType = r.p("operationType");
        if (objectId == null || opType == null) return Backend.fail(1, "参数不完整");
        if (findOp(userId, objectId, opType) == null) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", s().newId());
            o.put("userId", userId);
            for (String f : new String[]{"businessId", "tenantId", "objectType", "objectId", "operationType", "objectInfo", "parentId"}) {
                if (r.p(f) != null) o.put(f, r.p(f));
            }
            o.put("createTime", Store.now());
            s().list("operations").add(o);
        }
        return Backend.ok(Backend.map("objectId", objectId, "operationType", opType, "num", count(objectId, opType)));
    }

    /** Takes a like / collect / follow back (idempotent). */
    static Object withdrawal(Req r) {
        String userId = actor(r);
        String objectId = r.p("objectId");
        String opType = r.p("operationType");
        if (objectId == null || opType == null) return Backend.fail(1, "参数不完整");
        Map<String, Object> o = findOp(userId, objectId, opType);
        if (o != null) s().list("operations").remove(o);
        return Backend.ok(Backend.map("objectId", objectId, "operationType", opType, "num", count(objectId, opType)));
    }

    static Object check(Req r) {
        String userId = Accounts.userId(r);
        String objectId = r.p("objectId");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("gz", has(userId, objectId, "GZ"));
        m.put("sc", has(userId, objectId, "SC"));
        m.put("dz", has(userId, objectId, "DZ"));
        m.put("gzNum", count(objectId, "GZ"));
        m.put("scNum", count(objectId, "SC"));
        m.put("dzNum", count(objectId, "DZ"));
        return Backend.ok(m);
    }

    /** The user's operations of one kind, newest first (e.g. collected articles). */
    static Object userList(Req r) {
        String userId = Accounts.userId(r);
        List<Map<String, Object>> out = new ArrayList<>();
        if (userId != null) {
            out.addAll(s().where("operations", "userId", userId, "operationType", r.p("operationType"),
                    "objectType", r.p("objectType"), "businessId", r.p("businessId")));
        }
        java.util.Collections.reverse(out);
        out.sort(Comparator.comparing((Map<String, Object> o) -> String.valueOf(o.get("createTime"))).reversed());
        Map<String, Object> m = Backend.ok(Backend.slice(out, r.i("pageNum", r.i("pageNo", 1)), r.i("pageSize", 10)));
        m.put("total", out.size());
        return m;
    }

    // ---- comments (seed collection "comments": commentId, articleId, parentCommentId, comment, userId, nickName, icon, createTime) ----

    static long commentCount(String articleId) {
        return s().where("comments", "articleId", articleId).size();
    }

    /** All replies under a comment (replies to replies included), oldest first. */
    static List<Map<String, Object>> repliesOf(String commentId) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        ids.add(commentId);
        for (int k = 0; k < ids.size(); k++) {
            for (Map<String, Object> c : s().list("comments")) {
                if (ids.get(k).equals(Store.str(c.get("parentCommentId")))) {
                    out.add(c);
                    ids.add(Store.str(c.get("commentId")));
                }
            }
        }
        out.sort(Comparator.comparing(c -> String.valueOf(c.get("createTime"))));
        return out;
    }

    static Map<String, Object> commentView(Map<String, Object> c, String userId) {
        Map<String, Object> m = new LinkedHashMap<>(c);
        String id = Store.str(c.get("commentId"));
        m.put("id", id);
        m.put("nickname", c.get("nickName"));
        long likes = Store.num(c.get("likesNum"), 0) + count(id, "DZ");
        m.put("likesNum", likes);
        m.put("praiseNumber", likes);
        m.put("likesFlag", has(userId, id, "DZ"));
        List<Map<String, Object>> replies = repliesOf(id);
        m.put("replyNum", replies.size());
        List<Object> sub = new ArrayList<>();
        for (Map<String, Object> x : replies) {
            if (sub.size() == 2) break;
            Map<String, Object> sc = new LinkedHashMap<>(x);
            sc.put("nickname", x.get("nickName"));
            sub.add(sc);
        }
        m.put("subComment", sub);
        return m;
    }

    static Object commentPage(Req r, List<Map<String, Object>> list) {
        String userId = Accounts.userId(r);
        List<Map<String, Object>> views = new ArrayList<>();
        for (Map<String, Object> c : list) views.add(commentView(c, userId));
        return Backend.ok(Backend.recordsPage(views, r.i("pageNo", 1), r.i("pageSize", 10)));
    }

    /** Top-level comments of an article, newest first. */
    static Object comments(Req r) {
        String article = r.p("articleId", "");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s().where("comments", "articleId", article)) {
            Object parent = c.get("parentCommentId");
            if (parent == null || String.valueOf(parent).isEmpty()) out.add(c);
        }
        java.util.Collections.reverse(out);
        out.sort(Comparator.comparing((Map<String, Object> c) -> String.valueOf(c.get("createTime"))).reversed());
        return commentPage(r, out);
    }

    static Object replies(Req r) {
        return commentPage(r, repliesOf(r.p("commentId", "")));
    }

    static Object saveComment(Req r) {
        Map<String, Object> u = Accounts.requireUser(r);
        String text = r.p("comment", "").trim();
        String article = r.p("articleId");
        if (text.isEmpty() || article == null || article.isEmpty()) return Backend.fail(1, "评论内容不能为空");
        String parent = r.p("parentCommentId");
        if (parent != null && !parent.isEmpty() && s().find("comments", "commentId", parent) == null) {
            return Backend.fail(1, "回复的评论不存在");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("commentId", s().newId());
        c.put("articleId", article);
        c.put("parentCommentId", parent == null || parent.isEmpty() ? null : parent);
        c.put("articleTitle", r.p("articleTitle"));
        c.put("channelId", r.p("channelId"));
        c.put("comment", text);
        c.put("userId", u.get("id"));
        c.put("nickName", r.p("nickName", Store.str(u.get("nickname"))));
        c.put("icon", r.p("icon", Store.str(u.get("icon"))));
        c.put("source", r.p("source"));
        c.put("tenantId", r.p("tenantId"));
        c.put("createTime", Store.now());
        s().list("comments").add(c);
        return Backend.ok(commentView(c, Store.str(u.get("id"))));
    }
}
