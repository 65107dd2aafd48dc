// Backend stand-in for the app's servers (tests and the start command): test control endpoints.
// POST /_test/reset, GET /_test/sms?phone=, POST /_test/purchase, GET /_test/requests?path=,
// POST /_test/fail?path=[&off=1]

final class TestControl {
    static void register() {
        Backend.route(r -> {
            Backend.store.reset();
            return Backend.ok(null);
        }, "/_test/reset");

        Backend.route(r -> {
            String phone = r.p("phone");
            String code = Backend.store.sms.get(phone);
            if (code == null) return Backend.fail(404, "no sms for " + phone);
            return Backend.map("code", 0, "phone", phone, "smsCode", code, "result", code);
        }, "/_test/sms");

        // Records a purchase: the billing checks then answer paid for this user (userId param, or
        // "*" for everyone) and object (objectId/id param, or "*" for everything).
        Backend.route(r -> {
            String user = r.p("userId", "*");
            String object = r.p("objectId", r.p("id", "*"));
            Backend.store.purchases.add(user + "|" + object);
            return Backend.ok(Backend.map("userId", user, "objectId", object));
        }, "/_test/purchase");

        Backend.route(r -> {
            String path = r.p("path");
            if (path == null) return Backend.ok(Backend.store.requests);
            Integer n = Backend.store.requests.get(path);
            return Backend.map("code", 0, "path", path, "count", n == null ? 0 : n, "result", n == null ? 0 : n);
        }, "/_test/requests");

        // Requests to this path then fail with HTTP 503 until the next reset (or a call with off=1).
        Backend.route(r -> {
            if (r.p("off") != null) Backend.store.failing.remove(r.p("path"));
            else Backend.store.failing.add(r.p("path"));
            return Backend.ok(Backend.map("path", r.p("path")));
        }, "/_test/fail");
    }

    /** Whether a purchase was recorded for this user and object. */
    static boolean purchased(String userId, String objectId) {
        java.util.Set<String> p = Backend.store.purchases;
        return p.contains(userId + "|" + objectId) || p.contains("*|" + objectId)
                || p.contains(userId + "|*") || p.contains("*|*");
    }
}
