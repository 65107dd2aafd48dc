// Backend stand-in for the app's servers (tests and the start command): radio and TV stations,
// their programme schedules (daily templates turned into a given day's programmes, with catch-up
// URLs for what has already aired), search, "guess you like", CNR schedules, and the
// video-portal lists (shuffled picks, column categories).

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Media {
    static Store s() {
        return Backend.store;
    }

    static void register() {
        Backend.prefix("/program/get/channels/", Media::channels);
        Backend.prefix("/program/get/programs/", Media::programs);
        Backend.prefix("/program/get/vod/", Media::programs);
        Backend.prefix("/program/get/search/", Media::search);
        Backend.prefix("/program/get/favorites/", Media::favorites);
        Backend.prefix("/program/get/listentotv", r -> stations("11"));
        Backend.route(Media::cnrProgram, "/cnr/program");
        Backend.route(Media::shuffle, "/cms/randomarticles");
        Backend.route(Media::articleList, "/cms/articlelist");
        Backend.route(r -> Backend.ok(s().list("videoColumns")), "/cms/columnclassification");
    }

    /** Path segments after the prefix, e.g. /program/get/programs/dxtv/1/1700000000 -> [dxtv, 1, 1700000000]. */
    static String[] segments(Req r, String prefix) {
        String rest = r.path.substring(prefix.length());
        if (rest.endsWith(".json")) rest = rest.substring(0, rest.length() - 5);
        return rest.split("/");
    }

    static String last(Req r) {
        String[] seg = r.path.split("/");
        String v = seg[seg.length - 1];
        return v.endsWith(".json") ? v.substring(0, v.length() - 5) : v;
    }

    // ---- schedules (seed "programmes": cid, title, start "HH:mm", end "HH:mm", optional compere) ----

    static int minutes(Object hhmm) {
        String[] p = String.valueOf(hhmm).split(":");
        return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
    }

    static String vodBase() {
        Object v = s().obj("settings").get("vodBase");
        return v == null ? "http://stream.radio.example/vod" : String.valueOf(v);
    }

    /** The programmes of a station on the day starting at midnightSecs, in start order. */
    static List<Map<String, Object>> day(String cid, long midnightSecs) {
        List<Map<String, Object>> tpl = new ArrayList<>(s().where("programmes", "cid", cid));
        tpl.sort(Comparator.comparingInt(p -> minutes(p.get("start"))));
        long now = System.currentTimeMillis() / 1000;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : tpl) {
            long begin = midnightSecs + minutes(p.get("start")) * 60L;
            int endMin = minutes(p.get("end"));
            if (endMin <= minutes(p.get("start"))) endMin += 24 * 60;
            long end = midnightSecs + endMin * 60L;
            Map<String, Object> m = new LinkedHashMap<>(p);
            m.put("beginTime", begin);
            m.put("endTime", end);
            List<Object> urls = new ArrayList<>();
            if (end <= now) urls.add(vodBase() + "/" + cid + "/" + begin + ".m3u8");
            m.put("playUrl", urls);
            m.put("programName", p.get("title"));
            out.add(m);
        }
        return out;
    }

    static long todayMidnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** A station with live (current programme) and time computed from today's schedule. */
    static Map<String, Object> station(Map<String, Object> st) {
        Map<String, Object> m = new LinkedHashMap<>(st);
        long now = System.currentTimeMillis() / 1000;
        for (Map<String, Object> p : day(Store.str(st.get("cid")), todayMidnight())) {
            if (Store.num(p.get("beginTime"), 0) <= now && now < Store.num(p.get("endTime"), 0)) {
                m.put("live", p.get("title"));
                m.put("time", p.get("start") + "-" + p.get("end"));
            }
        }
        return m;
    }

    static List<Map<String, Object>> stations(String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> st : s().where("stations", "type", type)) out.add(station(st));
        return out;
    }

    /** /program/get/channels/{tenant}/{type}: the stations of one type (1 radio, 2 net radio, 3 local, 5 CNR, 11 TV, ...). */
    static Object channels(Req r) {
        return stations(last(r));
    }

    /** /program/get/programs/{tenant}/{cid}/{midnightSecs} and /program/get/vod/{cid}/{midnightSecs}.json */
    static Object programs(Req r) {
        String[] seg = r.path.startsWith("/program/get/vod/") ? segments(r, "/program/get/vod/") : segments(r, "/program/get/programs/");
        if (seg.length < 2) return Backend.fail(400, "参数有误");
        String cid = seg[seg.length - 2];
        long day = Store.num(seg[seg.length - 1], todayMidnight());
        return Backend.map("code", 0, "cid", cid, "programs", day(cid, day));
    }

    /** /program/get/search/{tenant}/{key}: stations whose name or current programme contains the key. */
    static Object search(Req r) {
        String key = last(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> st : s().list("stations")) {
            Map<String, Object> m = station(st);
            if (String.valueOf(m.get("name")).contains(key) || String.valueOf(m.get("live")).contains(key)) out.add(m);
        }
        return out;
    }

    /** /program/get/favorites/{tenant}/{cid,cid,...}: radio stations the listener has not heard recently. */
    static Object favorites(Req r) {
        List<String> recent = java.util.Arrays.asList(last(r).split(","));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> st : s().where("stations", "type", "1")) {
            if (!recent.contains(Store.str(st.get("cid")))) out.add(station(st));
        }
        return Backend.map("code", 0, "favorites", out);
    }

    /** /cnr/program?date=yyyy-MM-dd&channel_id=N: the schedule of CNR station cid 1000+N. */
    static Object cnrProgram(Req r) throws Exception {
        String channel = r.p("channel_id", "0");
        String cid = String.valueOf(1000 + Store.num(channel, 0));
        if (s().where("programmes", "cid", cid).isEmpty()) cid = channel;
        Date date = r.p("date") == null ? new Date() : new SimpleDateFormat("yyyy-MM-dd").parse(r.p("date"));
        Map<String, Object> st = s().find("stations", "cid", cid);
        String live = st == null || !(st.get("streams") instanceof List) || ((List<?>) st.get("streams")).isEmpty()
                ? "" : String.valueOf(((List<?>) st.get("streams")).get(0));
        long now = System.currentTimeMillis() / 1000;
        List<Object> program = new ArrayList<>();
        for (Map<String, Object> p : day(cid, date.getTime() / 1000)) {
            List<?> vod = (List<?>) p.get("playUrl");
            boolean airing = Store.num(p.get("beginTime"), 0) <= now && now < Store.num(p.get("endTime"), 0);
            String url = !vod.isEmpty() ? String.valueOf(vod.get(0)) : airing ? live : "";
            program.add(Backend.map("programName", p.get("title"), "start", p.get("start"), "end", p.get("end"),
                    "compere", p.get("compere"), "stream", java.util.Collections.singletonList(Backend.map("url", url))));
        }
        return Backend.map("code", 0, "data", Backend.map("date", r.p("date"), "channel_id", channel, "program", program));
    }

    // ---- video portal ----

    /** "换一换": the next six articles of the channel, rotating on each call. */
    static Object shuffle(Req r) {
        List<Map<String, Object>> all = new ArrayList<>();
        String channel = r.p("channelId");
        for (Map<String, Object> a : Cms.sorted(r)) {
            if (channel == null || channel.equals(Store.str(a.get("channelId")))) all.add(a);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        int n = Math.min(6, all.size());
        int start = all.isEmpty() ? 0 : (s().requests.getOrDefault(r.path, 1) - 1) * n % all.size();
        for (int k = 0; k < n; k++) out.add(Cms.view(all.get((start + k) % all.size()), Accounts.userId(r), false));
        return Backend.ok(out);
    }

    /** Articles of a channel (optionally with a tag) as a plain list, one page. */
    static Object articleList(Req r) {
        @SuppressWarnings("unchecked")
        Map<String, Object> page = (Map<String, Object>) ((Map<String, Object>) Cms.articles(r)).get("result");
        return Backend.ok(page.get("content"));
    }
}
