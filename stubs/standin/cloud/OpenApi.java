package standin.cloud;

import static standin.cloud.BaiduCloud.*;

import java.util.Map;

import standin.Store;

/**
 * Stand-in for Baidu's sign-in side (openapi.baidu.com, and the same paths on www.camvendor.example): OAuth
 * tokens for an authorization code or a password (asked by POST), the passport's logged-in user, and the iermu
 * vendor's c.php token for a signed user name. It refuses codes, passwords and tokens it did not issue.
 */
class OpenApi {
    static void register() {
        apis.put("POST /oauth/2.0/token", OpenApi::token); // OAuth 2.0: a POST, its form (secret, password) in the body
        apis.put("/rest/2.0/passport/users/getLoggedInUser", OpenApi::loggedInUser);
        apis.put("/c.php", OpenApi::vendorToken);
    }

    static Object token(Map<String, String> p) {
        App app = null;
        for (App a : apps.values()) {
            if (a.apiKey.equals(p.get("client_id")) && a.secretKey.equals(p.get("client_secret"))) {
                app = a;
            }
        }
        if (app == null) {
            throw new Err(401, 100, "invalid client");
        }
        User u = null;
        if ("authorization_code".equals(p.get("grant_type"))) {
            u = codes.remove(p.get("code"));
        } else if ("password".equals(p.get("grant_type"))) {
            u = users.get(p.get("username"));
            u = u != null && u.password.equals(p.get("password")) ? u : null;
        }
        if (u == null) {
            throw new Err(400, 100, "invalid grant");
        }
        return issue(u, app);
    }

    /** Baidu's REST API answers its errors with status 200. */
    static Object loggedInUser(Map<String, String> p) {
        Token t = tokens.get(p.get("access_token"));
        if (t == null || t.refresh) {
            return map("error_code", 110, "error_msg", "Access token invalid or no longer valid");
        }
        return map("uid", t.user.uid, "uname", t.user.uname, "portrait", digest("MD5", t.user.uid).substring(0, 16));
    }

    /** c=appid, u=user name, i=uid, e=time, s=MD5(user+password+e)[0..16]; refusals come with status 200. */
    static Object vendorToken(Map<String, String> p) {
        User u = users.get(p.get("u"));
        App app = apps.get(p.get("c"));
        long e = Long.parseLong(p.get("e"));
        if (app == null || u == null || !u.uid.equals(p.get("i")) || Math.abs(Store.now() - e) > 600
                || !digest("MD5", u.uname + u.password + e).substring(0, 16).equalsIgnoreCase(p.get("s"))) {
            throw new Err(200, 110, "sign in refused");
        }
        return map("access_token", BaiduCloud.token("21", u, app, false), "expires_in", 2592000);
    }
}
