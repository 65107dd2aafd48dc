// Backend stand-in for the app's servers (tests and the start command): app config and files.
// Update check (appinfo), launch page config, service-tab function groups, weather, feedback,
// file uploads (multipart and base64) kept in memory and served back at their paths.

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Misc {
    static Store s() {
        return Backend.store;
    }

    static void register() {
        Backend.route(Misc::appInfo, "/appinfoconfigget/appinfo/findAppInfoDetailByTenantIdAndName");
        Backend.route(r -> Backend.ok(s().obj("launchPage")), "/autoconfig/openimage/tenantId");
        Backend.route(Misc::kvGroups, "/kvconfig/findGroupsByTenantIdAndTag");
        Backend.prefix("/program/get/weather/", Misc::weather);
        Backend.route(Misc::feedback, "/dxnewsapp/feedback/addFeedback");
        Backend.route(Misc::upload, "/basefile/upload");
        Backend.route(Misc::base64Upload, "/dxnewsapp/breakingNews/fileUpload");
    }

    /** Host that serves uploaded files (the app joins it with the returned filePath). */
    static String fileHost() {
        Object h = s().obj("settings").get("fileHost");
        return h == null ? "http://cmsres.newsapp.example" : String.valueOf(h);
    }

    static String fileUrl(String path) {
        return path.startsWith("/") ? fileHost() + path : path;
    }

    /** The newest release of the named app for the flag (false: release, true: test build). */
    static Object appInfo(Req r) {
        String name = r.p("name", "");
        boolean test = Store.bool(r.p("flag", "false"));
        Map<String, Object> best = null;
        for (Map<String, Object> a : s().list("appInfo")) {
            if (!name.equals(Store.str(a.get("name")))) continue;
            if (Store.bool(a.get("flag")) != test) continue;
            if (best == null || Store.num(a.get("versionCode"), 0) > Store.num(best.get("versionCode"), 0)) best = a;
        }
        return Backend.ok(best);
    }

    static Object kvGroups(Req r) {
        List<Map<String, Object>> out = s().where("kvGroups", "tenantId", r.p("tenantId"), "tag", r.p("tag"));
        return Backend.ok(out);
    }

    /** /program/get/weather/{tenant}/{cityCode}: the city's record; week is today's when the record has none. */
    static Object weather(Req r) {
        String[] seg = r.path.substring("/program/get/weather/".length()).split("/");
        String city = seg[seg.length - 1];
        Map<String, Object> w = s().find("weather", "cityCode", city);
        if (w == null) return Backend.fail(404, "无此城市天气");
        Map<String, Object> m = new LinkedHashMap<>(w);
        if (m.get("week") == null) {
            String[] days = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
            m.put("week", days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]);
        }
        m.put("code", 0);
        return m;
    }

    static Object feedback(Req r) {
        Map<String, Object> u = Accounts.requireUser(r);
        String content = r.p("content", "").trim();
        if (content.isEmpty()) return Backend.fail(1, "内容不能为空");
        Map<String, Object> f = Backend.map("id", s().newId(), "userId", u.get("id"), "content", content,
                "type", r.p("type"), "tenantId", r.p("tenantId"), "createTime", Store.now());
        s().list("feedback").add(f);
        return Backend.ok(f);
    }

    static Map<String, Object> store(String name, String type, byte[] data, String refId) {
        String ext = name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
        Calendar c = Calendar.getInstance();
        String id = s().newId();
        String path = "/upload/" + c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + "/" + id + ext;
        s().files.put(path, data);
        s().fileTypes.put(path, type);
        Map<String, Object> f = Backend.map("id", id, "fileName", name, "filePath", path, "fileUrl", fileUrl(path),
                "fileSize", data.length, "fileType", type, "fileRefId", refId, "createTime", Store.now());
        s().list("uploads").add(f);
        return f;
    }

    /** Multipart upload: every file part is kept; answers the first (the app sends one per call). */
    static Object upload(Req r) {
        if (r.parts.isEmpty()) return Backend.fail(1, "没有文件");
        List<Object> all = new ArrayList<>();
        for (Req.Part p : r.parts) {
            all.add(store(p.filename, p.type == null ? "application/octet-stream" : p.type, p.data, r.p("fileRefId")));
        }
        Map<String, Object> m = Backend.ok(all.get(0));
        m.put("list", all);
        return m;
    }

    /** Base64 images in a JSON body (any string array field); answers the stored paths joined by commas. */
    static Object base64Upload(Req r) {
        List<String> paths = new ArrayList<>();
        if (r.json != null) {
            for (Object v : r.json.values()) {
                if (!(v instanceof List)) continue;
                for (Object o : (List<?>) v) {
                    String b64 = String.valueOf(o);
                    int comma = b64.indexOf(',');
                    if (b64.startsWith("data:") && comma > 0) b64 = b64.substring(comma + 1);
                    try {
                        paths.add(Store.str(store("image.jpg", "image/jpeg", Base64.getMimeDecoder().decode(b64), null).get("filePath")));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        }
        if (paths.isEmpty()) return Backend.fail(1, "没有图片");
        return Backend.ok(String.join(",", paths));
    }

    /** A seeded or uploaded file at this path, or null. */
    static Backend.Raw file(String path) {
        byte[] data = s().files.get(path);
        if (data == null) return null;
        String type = s().fileTypes.get(path);
        if (type == null) type = guessType(path);
        return new Backend.Raw(200, type, data);
    }

    static String guessType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (p.endsWith(".html")) return "text/html;charset=utf-8";
        if (p.endsWith(".json")) return "application/json;charset=utf-8";
        return "application/octet-stream";
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
