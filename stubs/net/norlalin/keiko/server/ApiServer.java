// Stands in for the app's own JSON server, which can't be had here: HTTP on loopback, one path per API name of lib.ApiClient.
package net.norlalin.keiko.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every API answers HTTP 200 with {code, msg, data, extra_vars}; code 0 is success. Replies are
 * computed from the state in {@link Store} and the request, the user being the one whose token
 * came in X-TOKEN. "read" answers with the chapter text itself, as the reader takes it.
 */
public final class ApiServer {
    interface Handler {
        void handle(Call c) throws Exception;
    }

    /** A business error: the reply carries this code and message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final JSONObject extra;

        Fail(int code, String msg, JSONObject extra) {
            super(msg);
            this.code = code;
            this.extra = extra;
        }
    }

    static Fail fail(int code, String msg) {
        return new Fail(code, msg, null);
    }

    /** One request and the reply being built for it. */
    static final class Call {
        final Store st;
        final String text, token, device, base;
        final JSONObject in;
        int code = 0;
        String msg = "ok";
        Object data = new JSONObject();
        JSONObject extra = new JSONObject();
        byte[] raw;

        Call(Store st, String text, HttpExchange ex, String base) {
            this.st = st;
            this.text = text;
            this.base = base;
            JSONObject body;
            try {
                body = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
            } catch (Exception e) {
                body = new JSONObject();
            }
            in = body;
            token = ex.getRequestHeaders().getFirst("X-TOKEN");
            String dev = ex.getRequestHeaders().getFirst("X-DEVICE-ID");
            device = dev == null ? "" : dev;
        }

        JSONObject data() {
            return (JSONObject) data;
        }

        /** The signed-in user, or null. */
        JSONObject user() {
            Integer uid = token == null ? null : st.tokens.get(token);
            return uid == null ? null : st.users.get(uid);
        }

        /** The signed-in user; without one the reply is 1001, which makes the app sign out. */
        JSONObject me() {
            JSONObject u = user();
            if (u == null) throw fail(1001, "请先登录");
            return u;
        }

        int i(String key) {
            return in.optInt(key);
        }

        String s(String key) {
            return in.optString(key, "");
        }
    }

    private final HttpServer http;
    private final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();

    private ApiServer(int port) throws IOException {
        AccountApi.register(routes);
        BookApi.register(routes);
        CommentApi.register(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on loopback; port 0 takes any free port. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the app's apiUrl setting; it ends with "/". */
    public String apiUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port() + "/";
    }

    /** The value for the app's apiBase setting (the config fetch); the same server. */
    public String apiBase() {
        return apiUrl();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last verification code sent to a phone number or email address, as the app sent it; null if none. */
    public String lastCode(String target) {
        synchronized (store) {
            return store.lastCodes.get(target);
        }
    }

    /** A fresh session token of a seeded or registered user, for a test that starts signed in. */
    public String tokenFor(int uid) {
        synchronized (store) {
            return store.issueToken(store.users.get(uid)).optString("token");
        }
    }

    /** The reports received on comments and books, oldest first. */
    public List<JSONObject> reports() {
        synchronized (store) {
            return new ArrayList<>(store.reports);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if ("GET".equals(ex.getRequestMethod())) {
                synchronized (store) {
                    get(ex, path, ex.getRequestURI().getQuery());
                }
                return;
            }
            Handler h = routes.get(path);
            if (h == null) {
                send(ex, 404, "text/plain", "no such api".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call c = new Call(store, text, ex, apiUrl());
            synchronized (store) {
                try {
                    checkClock(ex);
                    h.handle(c);
                } catch (Fail f) {
                    c.code = f.code;
                    c.msg = f.getMessage();
                    c.data = new JSONObject();
                    if (f.extra != null) c.extra = f.extra;
                } catch (Exception e) {
                    c.code = 400;
                    c.msg = "bad request: " + e.getMessage();
                    c.data = new JSONObject();
                }
            }
            if (c.raw != null) {
                send(ex, 200, "text/plain; charset=utf-8", c.raw);
                return;
            }
            JSONObject reply = Store.o("code", c.code, "msg", c.msg, "data", c.data, "extra_vars", c.extra);
            send(ex, 200, "application/json; charset=utf-8", ascii(reply.toString()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** A signing time more than five minutes off the server clock gets 9007 with the server time. */
    private static void checkClock(HttpExchange ex) {
        String t = ex.getRequestHeaders().getFirst("X-SIGN-TIME");
        long time;
        try {
            time = Long.parseLong(t.trim());
        } catch (Exception e) {
            return;
        }
        if (Math.abs(time - Store.now()) > 300)
            throw new Fail(9007, "本地时间与服务器不一致", Store.o("remote-time", Store.now()));
    }

    /** Plain downloads that replies link to: the update package, the agreement and article pages. */
    private void get(HttpExchange ex, String path, String query) throws IOException {
        JSONObject update = store.seed.optJSONObject("update"), page = null;
        if (path.equals("download/" + update.optInt("build") + ".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", new byte[update.optInt("size")]);
            return;
        }
        if (path.equals("page/agreement")) page = store.seed.optJSONObject("agreement");
        for (JSONObject a : store.articles)
            if (path.equals("page/article") && ("id=" + a.optInt("id")).equals(query))
                page = Store.o("title", a.optString("subject"), "about", a.optString("about"));
        if (page == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String html = "<html><body><h1>" + page.optString("title") + "</h1><p>" + page.optString("about") + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Escapes every non-ASCII character, so the app reads the same text whatever its default charset. */
    static String ascii(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char ch : s.toCharArray()) {
            if (ch < 128) sb.append(ch);
            else sb.append(String.format("\\u%04x", (int) ch));
        }
        return sb.toString();
    }
}
