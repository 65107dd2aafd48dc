// Backend stand-in for the app's servers (tests and the start command): the in-memory store.
// Seeded from the JSON data file: a top-level object whose keys are collections (arrays of
// records) or single config objects. reset() reloads the seed and clears all state.

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Store {
    /** A token issued by /uua/oauth/token. */
    static final class Token {
        final String userId;
        final long expires;

        Token(String userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    private final String file;
    private Map<String, Object> db;
    final Map<String, String> sms = new HashMap<>();
    final Map<String, Token> access = new HashMap<>();
    final Map<String, Token> refresh = new HashMap<>();
    final Set<String> purchases = new HashSet<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    final Map<String, Integer> requests = new HashMap<>();
    /** Paths that answer HTTP 503 until reset (set by /_test/fail), as an unreachable server would. */
    final Set<String> failing = new HashSet<>();
    final Random random = new Random();
    private long seq;

    Store(String file) throws Exception {
        this.file = file;
        reset();
    }

    @SuppressWarnings("unchecked")
    void reset() throws Exception {
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        db = (Map<String, Object>) Json.parse(text);
        sms.clear();
        access.clear();
        refresh.clear();
        purchases.clear();
        files.clear();
        fileTypes.clear();
        requests.clear();
        failing.clear();
        seq = 0;
        // Seeded files: {path, type, text | base64}.
        for (Map<String, Object> f : list("files")) {
            String data = str(f.get("text"));
            byte[] bytes = data != null ? data.getBytes(StandardCharsets.UTF_8)
                    : java.util.Base64.getDecoder().decode(str(f.get("base64")) == null ? "" : str(f.get("base64")));
            files.put(str(f.get("path")), bytes);
            fileTypes.put(str(f.get("path")), str(f.get("type")));
        }
    }

    void count(String path) {
        requests.merge(path, 1, Integer::sum);
    }

    /** The records of a collection (created empty when missing); changes are kept until reset. */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> list(String name) {
        Object v = db.get(name);
        if (!(v instanceof List)) {
            v = new ArrayList<>();
            db.put(name, v);
        }
        return (List<Map<String, Object>>) v;
    }

    /** A single config object (empty when missing). */
    @SuppressWarnings("unchecked")
    Map<String, Object> obj(String name) {
        Object v = db.get(name);
        if (!(v instanceof Map)) {
            v = new LinkedHashMap<>();
            db.put(name, v);
        }
        return (Map<String, Object>) v;
    }

    /** First record of the collection whose field equals the value (compared as text), or null. */
    Map<String, Object> find(String coll, String field, Object value) {
        if (value == null) return null;
        String v = str(value);
        for (Map<String, Object> m : list(coll)) {
            if (v.equals(str(m.get(field)))) return m;
        }
        return null;
    }

    /** Records whose fields equal the given values (pairs field, value; a null value matches all). */
    List<Map<String, Object>> where(String coll, Object... kv) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list(coll)) {
            boolean ok = true;
            for (int k = 0; k + 1 < kv.length && ok; k += 2) {
                if (kv[k + 1] == null) continue;
                ok = str(kv[k + 1]).equals(str(m.get(str(kv[k]))));
            }
            if (ok) out.add(m);
        }
        return out;
    }

    /** A new unique id (digits, like the app's server ids). */
    String newId() {
        return String.valueOf(1900000000000000000L + (++seq));
    }

    /** A new small numeric id for collections that use small ids. */
    long nextNumber(String coll, String field) {
        long max = 0;
        for (Map<String, Object> m : list(coll)) max = Math.max(max, num(m.get(field), 0));
        return max + 1;
    }

    static String str(Object o) {
        if (o == null) return null;
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return String.valueOf(o);
    }

    static long num(Object o, long def) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return Long.parseLong(String.valueOf(o).trim());
        } catch (Exception e) {
            return def;
        }
    }

    static boolean bool(Object o) {
        if (o instanceof Boolean) return (Boolean) o;
        String s = String.valueOf(o);
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }
}
