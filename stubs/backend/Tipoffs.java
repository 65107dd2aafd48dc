// Backend stand-in for the app's servers (tests and the start command): tip-offs (报料 / 拍客).
// Save (login required), public feed by type with the user's like flag, the user's own list,
// detail with the editors' replies. Wz serves the public-affairs questions the same way.

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Tipoffs {
    static Store s() {
        return Backend.store;
    }

    static void register() {
        Backend.route(r -> save(r, "breakingNews"), "/dxnewsapp/breakingNews/saveBreakingNews");
        Backend.route(r -> feed(r, "breakingNews"), "/dxnewsapp/breakingNews/queryBreakingNews");
        Backend.route(Tipoffs::mine, "/dxnewsapp/breakingNews/queryMyBreakingNews");
        Backend.route(r -> byId(r, "breakingNews"), "/dxnewsapp/breakingNews/getBreakingNewsById");
    }

    static boolean isVideo(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".mp4") || p.endsWith(".3gp") || p.endsWith(".mov") || p.endsWith(".avi") || p.endsWith(".mkv");
    }

    /** A tip-off as the app reads it: media list, poster icon, like state and count. */
    static Map<String, Object> view(Map<String, Object> b, String userId) {
        Map<String, Object> m = new LinkedHashMap<>(b);
        String id = Store.str(b.get("id"));
        List<Object> media = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        String files = Store.str(b.get("fileUrl"));
        if (files != null) {
            for (String f : files.split(",")) {
                f = f.trim();
                if (f.isEmpty()) continue;
                String url = Misc.fileUrl(f);
                urls.add(url);
                media.add(Backend.map("dataUrl", url, "videoPicture", isVideo(f) ? url : null));
            }
        }
        m.put("fileUrl", String.join(",", urls));
        if (m.get("videoUrl") == null) m.put("videoUrl", media);
        Map<String, Object> u = s().find("users", "id", b.get("userId"));
        if (m.get("icon") == null) m.put("icon", u == null ? "" : u.get("icon"));
        if (m.get("nickname") == null) m.put("nickname", u == null ? "" : u.get("nickname"));
        if (m.get("list") == null) m.put("list", new ArrayList<>());
        long likes = Store.num(b.get("likesNum"), 0) + Interact.count(id, "DZ");
        m.put("likesNum", likes);
        m.put("dz", Interact.has(userId, id, "DZ"));
        m.put("commentNum", Interact.commentCount(id));
        return m;
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> list) {
        List<Map<String, Object>> out = new ArrayList<>(list);
        Collections.reverse(out);
        out.sort(Comparator.comparing((Map<String, Object> b) -> String.valueOf(b.get("breakingTime"))).reversed());
        return out;
    }

    static Object page(Req r, List<Map<String, Object>> list, String userId) {
        List<Map<String, Object>> views = new ArrayList<>();
        for (Map<String, Object> b : newestFirst(list)) views.add(view(b, userId));
        Map<String, Object> p = Backend.springPage(views, r.i("pageNo", 1), r.i("pageSize", 10));
        p.put("contentSize", ((List<?>) p.get("content")).size());
        return Backend.ok(p);
    }

    /** Public records of the collection, optionally of one type (0 报料, 1 拍客). */
    static Object feed(Req r, String coll) {
        String type = r.p("type");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : s().list(coll)) {
            if (type != null && !type.isEmpty() && !type.equals(Store.str(b.get("breakingType")))) continue;
            if (b.get("publicFlag") != null && !Store.bool(b.get("publicFlag"))) continue;
            out.add(b);
        }
        Map<String, Object> u = Accounts.user(r);
        return page(r, out, u == null ? null : Store.str(u.get("id")));
    }

    /** The token user's own tip-offs (public or not), optionally of one type. */
    static Object mine(Req r) {
        String userId = Store.str(Accounts.requireUser(r).get("id"));
        List<Map<String, Object>> out = new ArrayList<>(s().where("breakingNews", "userId", userId, "breakingType", r.p("type")));
        return page(r, out, userId);
    }

    static Object byId(Req r, String coll) {
        Map<String, Object> b = s().find(coll, "id", r.p("id"));
        if (b == null) return Backend.fail(404, "报料不存在");
        Map<String, Object> u = Accounts.user(r);
        return Backend.ok(view(b, u == null ? null : Store.str(u.get("id"))));
    }

    static Object save(Req r, String coll) {
        Map<String, Object> u = Accounts.requireUser(r);
        String describe = r.p("breakingDescribe", "").trim();
        if (describe.isEmpty()) return Backend.fail(1, "请填写报料内容");
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", s().newId());
        b.put("breakingType", Store.num(r.p("breakingType"), 0));
        b.put("breakingName", r.p("breakingName", describe));
        b.put("breakingDescribe", describe);
        b.put("breakingPeople", r.p("breakingPeople", Store.str(u.get("nickname"))));
        b.put("breakingPhone", r.p("breakingPhone", Store.str(u.get("mobile"))));
        b.put("fileUrl", r.p("fileUrl", ""));
        b.put("publicFlag", Store.num(r.p("publicFlag"), 1));
        b.put("city", r.p("city", ""));
        b.put("tenantId", r.p("tenantId", "DXNews"));
        b.put("userId", u.get("id"));
        b.put("createUser", u.get("id"));
        String now = Store.now();
        b.put("breakingTime", now);
        b.put("createTime", now);
        b.put("updateTime", now);
        b.put("pageId", r.p("pageId"));
        s().list(coll).add(b);
        return Backend.ok(view(b, Store.str(u.get("id"))));
    }
}
