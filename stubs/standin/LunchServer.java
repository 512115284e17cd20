package standin;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's two servers (www.api-server.example/lunchapp/App/ and www.shop.example/shop/App/):
 * one process with shared in-memory state, HTTPS on 127.0.0.3:443. Form-encoded POST in, ResultBean JSON out
 * ({"result":"Y","data":..,"nextStartId":..} or {"result":"N","errorCode":..,"msg":..}).
 * Each area registers its endpoints as "Controller/action"; files are served under /files/.
 * The key pair is the JVM's javax.net.ssl.keyStore, as for the stand-in cloud (standin.cloud.BaiduCloud).
 */
public class LunchServer {
    public static final String LUNCH = "https://www.api-server.example";
    public static final String SHOP = "https://www.shop.example";

    /** An endpoint: answers the data of a successful call, or throws ApiError. */
    public interface Endpoint {
        Object handle(Request r) throws Exception;
    }

    /** A refused call: its errorCode and message go back in the ResultBean. */
    public static class ApiError extends RuntimeException {
        final String code;

        public ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A page of a list with the cursor of the next page ("-1" when there is no more). */
    public static class Page {
        final List<?> data;
        final String nextStartId;

        public Page(List<?> items, String startId, int size) {
            int start = startId == null || startId.isEmpty() ? 0 : Integer.parseInt(startId);
            int end = Math.min(items.size(), start + size);
            this.data = items.subList(Math.min(start, end), end);
            this.nextStartId = end < items.size() ? String.valueOf(end) : "-1";
        }
    }

    public static class Request {
        public final Map<String, String> params;
        public final Map<String, String> cookies;
        String setCookie;

        Request(Map<String, String> params, Map<String, String> cookies) {
            this.params = params;
            this.cookies = cookies;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The logged-in user of a call that sends userId and sessionId. */
        public Store.User user() {
            Store.User u = Store.users.get(String.valueOf(param("userId")));
            if (u == null || u.sessionId == null || !u.sessionId.equals(param("sessionId"))) {
                throw new ApiError("NO_LOGIN", "请先登录");
            }
            return u;
        }

        /** Opens a new session for the user and sets its PHPSESSID cookie. */
        public String openSession(Store.User u) {
            u.sessionId = UUID.randomUUID().toString().replace("-", "");
            setCookie = "PHPSESSID=" + u.sessionId + "; Path=/";
            return u.sessionId;
        }
    }

    static final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static HttpsServer server;

    public static void register(String path, Endpoint e) {
        endpoints.put(path, e);
    }

    /** Serves a file at https://www.api-server.example/files/name and answers its URL. */
    public static String serveFile(String name, byte[] content) {
        files.put(name, content);
        return LUNCH + "/files/" + name;
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        SystemApi.register();
        UserApi.register();
        WalletApi.register();
        AddressApi.register();
        OrderApi.register();
        FreeLunchApi.register();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.3", Integer.getInteger("standin.port", 443)), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", LunchServer::exchange);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] f = files.get(path.substring(7));
                reply(ex, f == null ? 404 : 200, "application/octet-stream", f == null ? new byte[0] : f);
                return;
            }
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            params.putAll(form(new String(readAll(ex.getRequestBody()), "UTF-8")));
            Map<String, String> cookies = new HashMap<>();
            for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
                for (String c : h.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2) {
                        cookies.put(kv[0], kv[1]);
                    }
                }
            }
            if (path.equals("/notify/alipay")) {
                Runnable paid = "TRADE_SUCCESS".equals(params.get("trade_status"))
                        ? Store.pendingPayments.remove(params.get("out_trade_no")) : null;
                if (paid != null) {
                    synchronized (Store.class) {
                        paid.run();
                    }
                }
                reply(ex, 200, "text/plain", (paid != null ? "success" : "fail").getBytes());
                return;
            }
            Request r = new Request(params, cookies);
            String key = path.replaceFirst("^/(shop|lunchapp)/App/", "");
            Endpoint e = endpoints.get(key);
            Map<String, Object> out = new LinkedHashMap<>();
            if (e == null) {
                reply(ex, 404, "text/plain", new byte[0]);
                return;
            }
            try {
                Object data;
                synchronized (Store.class) {
                    data = e.handle(r);
                }
                out.put("result", "Y");
                if (data instanceof Page) {
                    out.put("data", ((Page) data).data);
                    out.put("nextStartId", ((Page) data).nextStartId);
                } else {
                    out.put("data", data);
                }
            } catch (ApiError err) {
                out.put("result", "N");
                out.put("errorCode", err.code);
                out.put("msg", err.getMessage());
            }
            if (r.setCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
            }
            reply(ex, 200, "application/json; charset=UTF-8", JSON.toJSONString(out).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", new byte[0]);
        }
    }

    public static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String p : s.split("&")) {
                String[] kv = p.split("=", 2);
                m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return m;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Runs the stand-in on its own until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in lunch/shop server on 127.0.0.3:" + Integer.getInteger("standin.port", 443));
    }
}
