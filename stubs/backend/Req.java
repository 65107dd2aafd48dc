// Backend stand-in for the app's servers (tests and the start command): one parsed request.
// Parameters come from the query string, a urlencoded form, a JSON body or multipart fields.

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
    /** One multipart part. */
    static final class Part {
        String name, filename, type;
        byte[] data;
    }

    final String method, path, contentType;
    final byte[] body;
    final Map<String, List<String>> params = new LinkedHashMap<>();
    final List<String> authorization;
    final List<Part> parts = new ArrayList<>();
    Map<String, Object> json;

    @SuppressWarnings("unchecked")
    Req(HttpExchange ex, byte[] body) {
        this.method = ex.getRequestMethod();
        String p = ex.getRequestURI().getRawPath();
        this.path = decode(p == null ? "/" : p).trim();
        this.body = body;
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        this.contentType = ct == null ? "" : ct.toLowerCase();
        List<String> auth = ex.getRequestHeaders().get("Authorization");
        this.authorization = auth == null ? new ArrayList<>() : auth;
        parseQuery(ex.getRequestURI().getRawQuery());
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8));
        } else if (contentType.startsWith("multipart/")) {
            parseMultipart();
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    json = (Map<String, Object>) Json.parse(text);
                } catch (RuntimeException ignored) {
                }
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseQuery(String q) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            String v = eq < 0 ? "" : kv.substring(eq + 1);
            try {
                k = URLDecoder.decode(k, "UTF-8");
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception ignored) {
            }
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private void parseMultipart() {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = contentType.substring(b + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) boundary = boundary.substring(0, semi);
        // The content type was lower-cased; take the boundary with its case from the raw body.
        String latin = new String(body, StandardCharsets.ISO_8859_1);
        int first = latin.toLowerCase().indexOf("--" + boundary);
        if (first < 0) return;
        String delim = latin.substring(first, first + 2 + boundary.length());
        int pos = first;
        while (true) {
            int start = latin.indexOf("\r\n", pos + delim.length());
            if (start < 0 || latin.startsWith("--", pos + delim.length())) break;
            int headEnd = latin.indexOf("\r\n\r\n", start);
            int next = latin.indexOf("\r\n" + delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start + 2, headEnd - start - 2, StandardCharsets.UTF_8);
            Part part = new Part();
            for (String line : head.split("\r\n")) {
                String low = line.toLowerCase();
                if (low.startsWith("content-disposition:")) {
                    part.name = attr(line, "name");
                    part.filename = attr(line, "filename");
                } else if (low.startsWith("content-type:")) {
                    part.type = line.substring(13).trim();
                }
            }
            part.data = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            if (part.filename == null && part.name != null) {
                params.computeIfAbsent(part.name, x -> new ArrayList<>()).add(new String(part.data, StandardCharsets.UTF_8));
            } else {
                parts.add(part);
            }
            pos = next + 2;
        }
    }

    private static String attr(String line, String name) {
        int k = line.indexOf(" " + name + "=\"");
        if (k < 0) k = line.indexOf(";" + name + "=\"");
        if (k < 0) return null;
        int s = k + name.length() + 3;
        int e = line.indexOf('"', s);
        return e < 0 ? null : line.substring(s, e);
    }

    /** First value of a parameter (query, form, multipart field or JSON body field), or null. */
    String p(String name) {
        List<String> v = params.get(name);
        if (v != null && !v.isEmpty()) return v.get(0);
        if (json != null && json.get(name) != null) return Store.str(json.get(name));
        return null;
    }

    String p(String name, String def) {
        String v = p(name);
        return v == null || v.isEmpty() ? def : v;
    }

    int i(String name, int def) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** The bearer tokens the request carries (Authorization headers, then token/access_token params). */
    List<String> tokens() {
        List<String> out = new ArrayList<>();
        for (String a : authorization) {
            String t = a.trim();
            if (t.regionMatches(true, 0, "Bearer", 0, 6)) t = t.substring(6).trim();
            if (!t.isEmpty() && !"null".equals(t)) out.add(t);
        }
        return out;
    }
}
