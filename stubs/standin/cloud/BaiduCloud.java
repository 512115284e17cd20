package standin.cloud;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import standin.LunchServer;
import standin.Store;

/**
 * Stand-in for the Baidu cloud that the iermu client (com.cms.iermu.baidu.pcs.pcs) talks to, and for the hosts
 * around it: openapi.baidu.com (OAuth token, passport user), pcs.baidu.com (rest/2.0/pcs/device and /file),
 * www.camvendor.example (the iermu vendor's server: the same APIs, plus c.php, cam_api.php, view_share.php,
 * log.php) and iot.sina.cn (Weibo's webcam directory). All state lives here, in memory; every call runs
 * locked on this class. Errors answer {"error_code","error_msg"} with a non-200 status.
 * TLS is served on 127.0.0.1:443 and 127.0.0.2:443, plain HTTP on 127.0.0.2:80 (www.camvendor.example's http
 * pages; the lunch stand-in is on 127.0.0.3:443). The key pair is the JVM's javax.net.ssl.keyStore, made by
 * keytool at build time; clients trust it through javax.net.ssl.trustStore.
 * Baidu's sign-in is not rebuilt: signIn hands out an authorization code for a known user and password.
 */
public class BaiduCloud {
    /** An app registered with Baidu: appid, API key (client_id), secret key, device-token sign key; Weibo token. */
    static class App {
        String id, apiKey, secretKey, signKey, weiboToken;
    }

    public static class User {
        public String uid, uname, password;
        public String uk;
        String refreshToken;
        final List<Camera> subscriptions = new ArrayList<>();
        final Map<String, Map<String, Object>> files = new LinkedHashMap<>();
    }

    static class Token {
        User user;
        App app;
        boolean refresh;
    }

    static class Camera {
        String id, streamId, desc, share = "0", shareId = "";
        User owner;
        Device device;
        /** Recorded video: {start, end, alarm 0/1}. */
        final List<long[]> recordings = new ArrayList<>();
        final Map<String, Map<String, Object>> grants = new LinkedHashMap<>();
        final Map<String, String> appGrants = new HashMap<>();
        final List<Map<String, Object>> cvr = new ArrayList<>();
        final List<Map<String, Object>> clips = new ArrayList<>();
        final List<Map<String, Object>> comments = new ArrayList<>();

        int status() {
            return device == null ? 0 : device.status();
        }
    }

    /** A refused call: HTTP status, error_code, error_msg. */
    static class Err extends RuntimeException {
        final int http, code;

        Err(int http, int code, String msg) {
            super(msg);
            this.http = http;
            this.code = code;
        }
    }

    interface Api {
        Object call(Map<String, String> p) throws Exception;
    }

    static final Map<String, App> apps = new HashMap<>();
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, Token> tokens = new HashMap<>();
    static final Map<String, User> codes = new HashMap<>();
    static final Map<String, Camera> cameras = new LinkedHashMap<>();
    /** "path" or "device?method" / "file?method" → handler; "POST path" for a path served to POST alone. */
    static final Map<String, Api> apis = new HashMap<>();
    static final SecureRandom random = new SecureRandom();
    private static final List<HttpServer> servers = new ArrayList<>();
    private static long requestId;

    public static synchronized void start() throws Exception {
        if (!servers.isEmpty()) {
            return;
        }
        OpenApi.register();
        PcsDevice.register();
        Vendor.register();
        SSLContext tls = SSLContext.getDefault();
        try {
            for (String host : new String[] {"127.0.0.1", "127.0.0.2"}) {
                HttpsServer s = HttpsServer.create(new InetSocketAddress(host, 443), 0);
                s.setHttpsConfigurator(new HttpsConfigurator(tls));
                serve(s);
            }
            serve(HttpServer.create(new InetSocketAddress("127.0.0.2", 80), 0));
        } catch (IOException e) {
            for (HttpServer s : servers) {
                s.stop(0);
            }
            servers.clear();
            throw e;
        }
    }

    private static void serve(HttpServer s) {
        s.createContext("/", BaiduCloud::exchange);
        s.start();
        servers.add(s);
    }

    /** Registers an app with the cloud (Baidu's developer console). */
    public static synchronized void addApp(String appid, String apiKey, String secretKey, String signKey, String weiboToken) {
        App a = new App();
        a.id = appid;
        a.apiKey = apiKey;
        a.secretKey = secretKey;
        a.signKey = signKey;
        a.weiboToken = weiboToken;
        apps.put(appid, a);
    }

    /** Opens a Baidu account. */
    public static synchronized User addUser(String uname, String password) {
        User u = new User();
        u.uk = String.valueOf(100000 + users.size());
        u.uid = String.valueOf(3000000000L + 100000 + users.size());
        u.uname = uname;
        u.password = password;
        users.put(uname, u);
        return u;
    }

    /** Baidu's sign-in page: a known user and password get an authorization code (bdconnect://success?code=...). */
    public static synchronized String signIn(String uname, String password) {
        User u = users.get(uname);
        if (u == null || !u.password.equals(password)) {
            return null;
        }
        String code = hex(16);
        codes.put(code, u);
        return code;
    }

    /** The owner shares the camera publicly under the given share id (one an app already names). */
    public static synchronized void share(String deviceid, String shareid) {
        cameras.get(deviceid).share = "1";
        cameras.get(deviceid).shareId = shareid;
    }

    /** A camera comes online: from now on the cloud hands it the device's control commands. */
    public static synchronized void connect(String deviceid, Device device) {
        cameras.get(deviceid).device = device;
    }

    /** The camera's video from st to et (seconds) reaches the cloud recording. */
    public static synchronized void upload(String deviceid, long st, long et, boolean alarm) {
        cameras.get(deviceid).recordings.add(new long[] {st, et, alarm ? 1 : 0});
    }

    /** A paid cloud-recording plan (billing): days kept, from start to end. */
    public static synchronized void addCvr(String deviceid, int days, long start, long end) {
        cameras.get(deviceid).cvr.add(map("deviceid", deviceid, "cvr_day", days, "start_time", start,
                "end_time", end, "operate_time", Store.now()));
    }

    static void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = LunchServer.form(ex.getRequestURI().getRawQuery());
            p.putAll(LunchServer.form(new String(LunchServer.readAll(ex.getRequestBody()), "UTF-8")));
            String key = path.startsWith("/rest/2.0/pcs/") ? path.substring(14) + "?" + p.get("method") : path;
            Api api = apis.getOrDefault(ex.getRequestMethod() + " " + key, apis.get(key));
            if (api == null) {
                throw new Err(404, 31023, "unknown api " + path);
            }
            synchronized (BaiduCloud.class) {
                out = api.call(p);
            }
        } catch (Err e) {
            status = e.http;
            out = map("error_code", e.code, "error_msg", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = map("error_code", 31000, "error_msg", String.valueOf(e));
        }
        if (out instanceof Map) {
            synchronized (BaiduCloud.class) {
                ((Map<String, Object>) out).put("request_id", ++requestId);
            }
        }
        byte[] body = (out instanceof String ? (String) out : JSON.toJSONString(out)).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", out instanceof String ? "text/html; charset=UTF-8" : "application/json");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The user of a valid access token. */
    static User user(String accessToken) {
        Token t = tokens.get(accessToken);
        if (t == null || t.refresh) {
            throw new Err(401, 110, "Access token invalid or no longer valid");
        }
        return t.user;
    }

    static App app(String appid) {
        App a = appid == null ? null : apps.get(appid);
        if (a == null) {
            throw new Err(400, 31023, "unknown appid");
        }
        return a;
    }

    /** Issues an access token (and its refresh token) to the user for the app: {access_token, refresh_token, ...}. */
    static Map<String, Object> issue(User u, App a) {
        String access = token("21", u, a, false);
        return map("access_token", access, "refresh_token", token("22", u, a, true), "expires_in", 2592000,
                "scope", "basic netdisk");
    }

    /** Baidu's token shape "ver.key.expires_in.expire_time.uid-appid"; pcs signs with its second part. */
    static String token(String ver, User u, App a, boolean refresh) {
        String s = ver + "." + hex(16) + ".2592000." + (Store.now() + 2592000) + "." + u.uid + "-" + a.id;
        Token t = new Token();
        t.user = u;
        t.app = a;
        t.refresh = refresh;
        tokens.put(s, t);
        return s;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] b) {
        return b.length == 0 ? "" : String.format("%0" + b.length * 2 + "x", new BigInteger(1, b));
    }

    /** Hex digest (MD5 or SHA-1) of the text. */
    static String digest(String alg, String s) {
        try {
            return hex(MessageDigest.getInstance(alg).digest(s.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
