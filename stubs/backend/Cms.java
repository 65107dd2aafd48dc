// Backend stand-in for the app's servers (tests and the start command): news content (/cms/*).
// Channels per city, paged article lists with filters, article detail with related articles,
// accounts (origins) and their categories, followed feed, search, live-room host posts.

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Cms {
    static Store s() {
        return Backend.store;
    }

    static void register() {
        Backend.route(Cms::articleWithRelated, "/cms/articlewithrelated");
        Backend.route(Cms::articles, "/cms/articles");
        Backend.route(Cms::channels, "/cms/channelswithcity");
        Backend.route(Cms::channelAndOrigins, "/cms/channelandorigins");
        Backend.route(Cms::sourceMatrixInfo, "/cms/findsourcematrixinfo");
        Backend.route(Cms::originsByUser, "/cms/originsbyuser");
        Backend.route(Cms::sourceMatrixMulti, "/cms/sourcematrixmuti");
        Backend.route(Cms::origins, "/cms/origins");
        Backend.route(Cms::search, "/cms/search");
        Backend.route(Cms::liveComments, "/cms/searchlivecomment");
    }

    /** An article as the app's NewsItem reads it, with counts and the user's like flag computed. */
    static Map<String, Object> view(Map<String, Object> a, String userId, boolean withBody) {
        Map<String, Object> m = new LinkedHashMap<>(a);
        if (!withBody) m.remove("contentBody");
        m.remove("relatedIds");
        String id = Store.str(a.get("id"));
        long likes = Store.num(a.get("likesNum"), 0) + Interact.count(id, "DZ");
        m.put("likesNum", likes);
        m.put("praiseNumber", likes);
        m.put("likesFlag", userId != null && Interact.has(userId, id, "DZ"));
        m.put("collectNum", Store.num(a.get("collectNum"), 0) + Interact.count(id, "SC"));
        m.put("commentNumber", Store.num(a.get("commentNumber"), 0) + Interact.commentCount(id));
        m.put("visitUrl", a.get("shareUrl"));
        return m;
    }

    static List<Map<String, Object>> views(List<Map<String, Object>> list, String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : list) out.add(view(a, userId, false));
        return out;
    }

    /** Articles of the request's tenant, pinned first, then newest first. */
    static List<Map<String, Object>> sorted(Req r) {
        return sorted(r.p("tenantId"));
    }

    /** Articles of the tenant (records without tenantId belong to every tenant), pinned first, then newest first. */
    static List<Map<String, Object>> sorted(String tenant) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : s().list("articles")) {
            if (tenant != null && a.get("tenantId") != null && !tenant.equals(Store.str(a.get("tenantId")))) continue;
            out.add(a);
        }
        out.sort(Comparator.comparing((Map<String, Object> a) -> a.get("topFlag") != null && Store.bool(a.get("topFlag")) ? 0 : 1)
                .thenComparing(a -> String.valueOf(a.get("publishDate")), Comparator.reverseOrder()));
        return out;
    }

    static boolean tagged(Map<String, Object> a, String tag) {
        Object t = a.get("tags");
        if (t instanceof List) {
            for (Object o : (List<?>) t) if (tag.equals(Store.str(o))) return true;
            return false;
        }
        return t != null && ("," + t + ",").contains("," + tag + ",");
    }

    static Object page(Req r, List<Map<String, Object>> list) {
        int pageNo = r.i("pageNo", r.i("pageNum", 1));
        int size = r.i("pageSize", 10);
        Map<String, Object> p = Backend.springPage(views(list, Accounts.userId(r)), pageNo, size);
        p.put("contentSize", ((List<?>) p.get("content")).size());
        p.put("total", list.size());
        return Backend.ok(p);
    }

    static Object articles(Req r) {
        String channel = r.p("channelId");
        String notTag = r.p("mustNotTag");
        String tag = r.p("mustTag");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : sorted(r)) {
            if (channel != null && !channel.isEmpty() && !channel.equals(Store.str(a.get("channelId")))) continue;
            if (notTag != null && !notTag.isEmpty() && tagged(a, notTag)) continue;
            if (tag != null && !tag.isEmpty() && !tagged(a, tag)) continue;
            out.add(a);
        }
        return page(r, out);
    }

    static Object articleWithRelated(Req r) {
        Map<String, Object> a = s().find("articles", "id", r.p("articleId"));
        if (a == null) return Backend.fail(404, "文章不存在");
        String userId = Accounts.userId(r);
        Map<String, Object> m = view(a, userId, true);
        if (m.get("contentBody") == null) m.put("contentBody", "");
        m.put("articleId", a.get("id"));
        m.put("articleTitle", a.get("title"));
        m.put("publishTime", a.get("publishDate"));
        List<Map<String, Object>> related = new ArrayList<>();
        Object ids = a.get("relatedIds");
        if (ids instanceof List) {
            for (Object id : (List<?>) ids) {
                Map<String, Object> x = s().find("articles", "id", id);
                if (x != null) related.add(view(x, userId, false));
            }
        } else {
            for (Map<String, Object> x : sorted(r)) {
                if (x == a || !String.valueOf(a.get("channelId")).equals(String.valueOf(x.get("channelId")))) continue;
                related.add(view(x, userId, false));
                if (related.size() == 5) break;
            }
        }
        m.put("relatedList", related);
        return Backend.ok(m);
    }

    static Object channels(Req r) {
        String city = r.p("city");
        String tenant = r.p("tenantId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s().list("channels")) {
            if (tenant != null && c.get("tenantId") != null && !tenant.equals(Store.str(c.get("tenantId")))) continue;
            Object cc = c.get("city");
            if (cc != null && !String.valueOf(cc).isEmpty() && !String.valueOf(cc).equals(city)) continue;
            out.add(c);
        }
        out.sort(Comparator.comparingLong(c -> Store.num(c.get("sort"), 0)));
        return Backend.ok(out);
    }

    /** Articles of an accounts channel: those filed in the channel and those by the channel's origins. */
    static Object channelAndOrigins(Req r) {
        String channel = r.p("channelId", "");
        List<String> names = new ArrayList<>();
        for (Map<String, Object> o : s().where("origins", "channelId", channel)) names.add(Store.str(o.get("dictDetailName")));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : sorted(r)) {
            if (channel.equals(Store.str(a.get("channelId"))) || names.contains(Store.str(a.get("origin")))) out.add(a);
        }
        return page(r, out);
    }

    static Map<String, Object> originView(Map<String, Object> o, String userId) {
        Map<String, Object> m = new LinkedHashMap<>(o);
        String name = Store.str(o.get("dictDetailName"));
        m.put("followFlag", userId != null && Interact.has(userId, name, "GZ"));
        m.put("fansNum", Store.num(o.get("fansNum"), 0) + Interact.count(name, "GZ"));
        return m;
    }

    static Object sourceMatrixInfo(Req r) {
        String matrix = r.p("sourceMatrixId");
        String userId = Accounts.userId(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : s().list("origins")) {
            if (matrix != null && !matrix.isEmpty() && !matrix.equals(Store.str(o.get("sourceMatrixId")))) continue;
            out.add(originView(o, userId));
        }
        return Backend.ok(out);
    }

    static Object sourceMatrixMulti(Req r) {
        String type = r.p("sourceMatrixType");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s().list("sourceMatrix")) {
            if (type != null && c.get("sourceMatrixType") != null && !type.equals(Store.str(c.get("sourceMatrixType")))) continue;
            out.add(c);
        }
        return Backend.ok(out);
    }

    static Object originsByUser(Req r) {
        String userId = Accounts.userId(r);
        List<Map<String, Object>> out = new ArrayList<>();
        if (userId != null) {
            for (Map<String, Object> a : sorted(r)) {
                if (Interact.has(userId, Store.str(a.get("origin")), "GZ")) out.add(a);
            }
        }
        return page(r, out);
    }

    static Object origins(Req r) {
        String name = r.p("origins", "");
        String channel = r.p("channelId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : sorted(r)) {
            if (!name.equals(Store.str(a.get("origin")))) continue;
            if (channel != null && !channel.isEmpty() && !channel.equals(Store.str(a.get("channelId")))) continue;
            out.add(a);
        }
        return page(r, out);
    }

    /** Title / summary search over all tenants (the app sends a placeholder tenantId here). */
    static Object search(Req r) {
        String key = r.p("allKeywords", r.p("keyword", "")).trim();
        List<Map<String, Object>> out = new ArrayList<>();
        if (!key.isEmpty()) {
            for (Map<String, Object> a : sorted((String) null)) {
                String text = a.get("title") + " " + a.get("summary");
                if (text.contains(key)) out.add(a);
            }
        }
        return page(r, out);
    }

    /** Host posts of a live room, oldest first; idGreater keeps only newer ones. */
    static Object liveComments(Req r) {
        String article = r.p("articleId", "");
        long greater = Store.num(r.p("idGreater"), 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s().list("liveComments")) {
            if (article.equals(Store.str(c.get("articleId"))) && Store.num(c.get("id"), 0) > greater) out.add(c);
        }
        out.sort(Comparator.comparingLong(c -> Store.num(c.get("id"), 0)));
        Map<String, Object> p = Backend.springPage(out, r.i("pageNo", 1), r.i("pageSize", 10));
        p.put("contentSize", ((List<?>) p.get("content")).size());
        p.put("total", out.size());
        return Backend.ok(p);
    }
}
