// Backend stand-in for the app's servers (tests and the start command): the HTTP/HTTPS server.
// Routes by path only (all hosts share one store), answers from the in-memory Store seeded from
// the JSON data file named on the command line. Ports: -Dbackend.http (80), -Dbackend.https (443).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    /** One endpoint: computes the answer (a JSON value, or a Raw) from the store and the request. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A non-JSON answer: bytes with a content type and status. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] data;

        Raw(int status, String type, byte[] data) {
            this.status = status;
            this.type = type;
            this.data = data;
        }
    }

    /** Thrown by handlers to end with a JSON answer (e.g. code 610 for a bad token). */
    static final class Answer extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Object body;

        Answer(Object body) {
            super(null, null, false, false);
            this.body = body;
        }
    }

    static final Map<String, Handler> routes = new LinkedHashMap<>();
    static final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    static Store store;

    static void route(Handler h, String... paths) {
        for (String p : paths) routes.put(p, h);
    }

    static void prefix(String p, Handler h) {
        prefixRoutes.put(p, h);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: Backend <data.json>");
            System.exit(2);
        }
        store = new Store(args[0]);
        TestControl.register();
        Accounts.register();
        Cms.register();
        Interact.register();
        Tipoffs.register();
        Wz.register();
        Media.register();
        Misc.register();
        Old.register();

        String host = System.getProperty("backend.host", "127.0.0.1");
        int httpPort = Integer.getInteger("backend.http", 80);
        int httpsPort = Integer.getInteger("backend.https", 443);
        String keystore = System.getProperty("backend.keystore", "target/backend/keystore.p12");
        char[] pass = System.getProperty("backend.keystore.password", "changeit").toCharArray();

        HttpServer http = HttpServer.create(new InetSocketAddress(host, httpPort), 64);
        http.createContext("/", Backend::serve);
        http.setExecutor(Executors.newFixedThreadPool(8));

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(host, httpsPort), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", Backend::serve);
        https.setExecutor(Executors.newFixedThreadPool(8));

        http.start();
        https.start();
        System.out.println("backend stand-in: http " + httpPort + ", https " + httpsPort + ", data " + args[0]);
        System.out.println("backend ready");
        System.out.flush();
    }

    static void serve(HttpExchange ex) {
        try {
            Req r = new Req(ex, readAll(ex.getRequestBody()));
            Object out;
            Handler h = routes.get(r.path);
            if (h == null) {
                for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                    if (r.path.startsWith(e.getKey())) {
                        h = e.getValue();
                        break;
                    }
                }
            }
            synchronized (store) {
                store.count(r.path);
                // A bearer token sent without TLS is also counted under "cleartext-token <path>".
                if (!(ex instanceof HttpsExchange) && !r.tokens().isEmpty()) store.count("cleartext-token " + r.path);
                if (store.failing.contains(r.path)) {
                    out = new Raw(503, "application/json;charset=utf-8",
                            Json.write(fail(503, "unavailable")).getBytes(StandardCharsets.UTF_8));
                } else if (h == null) {
                    // a seeded or uploaded file, else 404
                    out = Misc.file(r.path);
                    if (out == null) {
                        out = new Raw(404, "application/json;charset=utf-8",
                                Json.write(fail(404, "no such path: " + r.path)).getBytes(StandardCharsets.UTF_8));
                    }
                } else if (!r.path.startsWith("/_test/") && !r.path.equals("/uua/oauth/token")
                        && !r.tokens().isEmpty() && Accounts.user(r) == null) {
                    // A request carrying a bearer token is checked wherever it goes.
                    out = fail(610, "登录信息过期，请重新登录");
                } else {
                    try {
                        out = h.handle(r);
                    } catch (Answer a) {
                        out = a.body;
                    }
                }
            }
            Raw raw = out instanceof Raw ? (Raw) out
                    : new Raw(200, "application/json;charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.type);
            boolean head = "HEAD".equals(r.method);
            ex.sendResponseHeaders(raw.status, head ? -1 : (raw.data.length == 0 ? -1 : raw.data.length));
            if (!head && raw.data.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(raw.data);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                byte[] b = Json.write(fail(500, String.valueOf(t))).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    // ---- answer shapes shared by the modules ----

    /** {code:0, msg, success:true, result} - the envelope the app's beans read (getCode(), getResult()). */
    static Map<String, Object> ok(Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("msg", "success");
        m.put("success", true);
        m.put("result", result);
        return m;
    }

    static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("success", false);
        return m;
    }

    /** Ends the request with {code, msg}. */
    static Answer stop(int code, String msg) {
        return new Answer(fail(code, msg));
    }

    /** Spring-style page (cms lists): content, totalElements, totalPages, number, size, first, last. pageNo is 1-based. */
    static Map<String, Object> springPage(List<?> all, int pageNo, int size) {
        Map<String, Object> m = new LinkedHashMap<>();
        List<Object> content = slice(all, pageNo, size);
        int pages = pages(all.size(), size);
        m.put("content", content);
        m.put("totalElements", all.size());
        m.put("totalPages", pages);
        m.put("totalPage", pages);
        m.put("number", pageNo - 1);
        m.put("pageNo", pageNo);
        m.put("size", size);
        m.put("numberOfElements", content.size());
        m.put("first", pageNo <= 1);
        m.put("last", pageNo >= pages);
        return m;
    }

    /** MyBatis-style page (comments): records, total, size, current, pages. */
    static Map<String, Object> recordsPage(List<?> all, int pageNo, int size) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("records", slice(all, pageNo, size));
        m.put("total", all.size());
        m.put("size", size);
        m.put("current", pageNo);
        m.put("pages", pages(all.size(), size));
        return m;
    }

    static List<Object> slice(List<?> all, int pageNo, int size) {
        List<Object> out = new ArrayList<>();
        if (pageNo < 1) pageNo = 1;
        if (size < 1) size = 10;
        long from = (long) (pageNo - 1) * size;
        for (long k = from; k < all.size() && k < from + size; k++) out.add(all.get((int) k));
        return out;
    }

    static int pages(int total, int size) {
        if (size < 1) size = 10;
        return (total + size - 1) / size;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) m.put(String.valueOf(kv[k]), kv[k + 1]);
        return m;
    }
}
