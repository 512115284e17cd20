package standin.cloud;

import static standin.cloud.BaiduCloud.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import standin.Store;

/**
 * Stand-in for Baidu PCS rest/2.0/pcs/device (cameras: register, lists, live and recorded video, thumbnails,
 * sharing, subscriptions, grants, clips, cloud recording, control) and rest/2.0/pcs/file (the user's clip files),
 * on pcs.baidu.com and on the iermu server www.camvendor.example alike.
 */
class PcsDevice {
    static final String LIVE_SERVER = "live.pcs.baidu.com:1935";
    static final long QUOTA = 5L << 30;

    static void register() {
        api("register", p -> {
            User u = user(p.get("access_token"));
            if (cameras.containsKey(p.get("deviceid"))) {
                throw new Err(403, 31350, "device already exist");
            }
            Camera c = new Camera();
            c.id = p.get("deviceid");
            c.desc = p.get("desc");
            c.owner = u;
            c.streamId = hex(16);
            cameras.put(c.id, c);
            return map("deviceid", c.id, "stream_id", c.streamId, "description", c.desc);
        });
        api("drop", p -> {
            Camera c = camera(p, true);
            cameras.remove(c.id);
            unshare(c);
            return map("deviceid", c.id);
        });
        api("check", p -> {
            app(p.get("appid"));
            return map("deviceid", known(p.get("deviceid")).id);
        });
        api("update", p -> {
            Camera c = camera(p, true);
            c.desc = p.get("desc");
            return map("deviceid", c.id, "description", c.desc);
        });
        api("meta", p -> {
            JSONArray in = JSON.parseObject(p.get("param")).getJSONArray("list");
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < in.size(); i++) {
                if (p.containsKey("access_token")) {
                    User u = user(p.get("access_token"));
                    Camera c = cameras.get(in.getString(i));
                    if (c != null && (c.owner == u || c.grants.containsKey(u.uk))) {
                        out.add(camJson(c));
                    }
                } else {
                    JSONObject s = in.getJSONObject(i);
                    Camera c = shared(s.getString("shareid"), s.getString("uk"), false);
                    if (c != null) {
                        out.add(shareJson(c));
                    }
                }
            }
            return map("count", out.size(), "list", out);
        });
        api("list", p -> {
            User u = user(p.get("access_token"));
            List<Object> out = new ArrayList<>();
            for (Camera c : cameras.values()) {
                if (c.owner == u) {
                    out.add(camJson(c));
                }
            }
            return map("count", out.size(), "list", out);
        });
        api("info", p -> {
            Camera c = camera(p, false);
            return map("deviceid", c.id, "stream_id", c.streamId, "status", c.status(), "server", LIVE_SERVER,
                    "description", c.desc);
        });
        api("liveplay", p -> {
            Camera c = p.containsKey("shareid") ? shared(p.get("shareid"), p.get("uk"), true) : camera(p, false);
            return map("deviceid", c.id, "url", "rtmp://" + LIVE_SERVER + "/live/" + c.streamId, "description", c.desc,
                    "status", c.status());
        });

        // recorded video and thumbnails
        api("playlist", p -> {
            Camera c = camera(p, false);
            List<Object> out = new ArrayList<>();
            for (long[] r : c.recordings) {
                if (r[1] > num(p, "st") && r[0] < num(p, "et")) {
                    out.add(r);
                }
            }
            return map("stream_id", c.streamId, "results", out);
        });
        api("dropvideo", p -> {
            Camera c = camera(p, true);
            long st = num(p, "st"), et = num(p, "et");
            List<long[]> kept = new ArrayList<>();
            for (long[] r : c.recordings) {
                if (r[0] < st) {
                    kept.add(new long[] {r[0], Math.min(r[1], st), r[2]});
                }
                if (r[1] > et) {
                    kept.add(new long[] {Math.max(r[0], et), r[1], r[2]});
                }
            }
            c.recordings.clear();
            c.recordings.addAll(kept);
            return map("deviceid", c.id);
        });
        api("vodseek", p -> {
            Camera c = camera(p, false);
            long t = num(p, "time"), found = -1;
            for (long[] r : c.recordings) {
                long at = r[0] <= t && t < r[1] ? t : r[0];
                if (at >= t && (found < 0 || at < found)) {
                    found = at;
                }
            }
            if (found < 0) {
                throw new Err(404, 31358, "no video");
            }
            return map("start_time", found);
        });
        api("thumbnail", p -> {
            List<Map<String, Object>> out;
            if (p.containsKey("shareid")) {
                out = thumbnails(shared(p.get("shareid"), p.get("uk"), true), 0, Long.MAX_VALUE);
                out = out.isEmpty() ? out : out.subList(out.size() - 1, out.size());
            } else {
                out = thumbnails(camera(p, false), num(p, "st"), num(p, "et"));
            }
            return map("count", out.size(), "list", out);
        });

        // sharing and subscriptions
        api("createshare", p -> {
            Camera c = camera(p, true);
            if (!"1".equals(p.get("share")) && !"2".equals(p.get("share"))) {
                throw new Err(400, 31023, "param error");
            }
            c.share = p.get("share");
            c.shareId = c.shareId.isEmpty() ? hex(16) : c.shareId;
            return map("shareid", c.shareId, "uk", c.owner.uk);
        });
        api("cancelshare", p -> {
            Camera c = camera(p, true);
            unshare(c);
            return map("deviceid", c.id);
        });
        api("listshare", p -> {
            App a = signed(p, "");
            int start = (int) num(p, "start"), n = (int) num(p, "num");
            List<Object> out = new ArrayList<>();
            for (Camera c : cameras.values()) {
                if ("1".equals(c.share) && start-- <= 0 && out.size() < n) {
                    out.add(shareJson(c));
                }
            }
            return map("count", out.size(), "device_list", out);
        });
        api("subscribe", p -> {
            User u = user(p.get("access_token"));
            Camera c = shared(p.get("shareid"), p.get("uk"), true);
            if (!u.subscriptions.contains(c)) {
                u.subscriptions.add(c);
            }
            return map("shareid", c.shareId, "uk", c.owner.uk);
        });
        api("unsubscribe", p -> {
            User u = user(p.get("access_token"));
            Camera c = shared(p.get("shareid"), p.get("uk"), true);
            if (!u.subscriptions.remove(c)) {
                throw new Err(404, 31355, "not subscribed");
            }
            return map("shareid", c.shareId, "uk", c.owner.uk);
        });
        api("listsubscribe", p -> {
            List<Object> out = new ArrayList<>();
            for (Camera c : user(p.get("access_token")).subscriptions) {
                out.add(shareJson(c));
            }
            return map("count", out.size(), "device_list", out);
        });

        // grants: to a user by the owner, or to an app by its sign
        api("grant", p -> {
            if (p.containsKey("sign")) {
                Camera c = known(p.get("deviceid"));
                c.appGrants.put(signed(p, p.get("auth_code")).id, p.get("auth_code"));
                return map("count", 1, "device_list", List.of(shareJson(c)));
            }
            Camera c = camera(p, true);
            User to = null;
            for (User u : users.values()) {
                to = u.uk.equals(p.get("uk")) ? u : to;
            }
            if (to == null) {
                throw new Err(404, 31361, "user not exist");
            }
            c.grants.put(to.uk, map("uk", to.uk, "name", p.get("name"), "auth_code", p.get("auth_code"),
                    "time", String.valueOf(Store.now())));
            return map("deviceid", c.id);
        });
        api("listgrantuser", p -> {
            List<Object> out = new ArrayList<>(camera(p, true).grants.values());
            return map("count", out.size(), "list", out);
        });
        api("dropgrantuser", p -> {
            if (camera(p, true).grants.remove(p.get("uk")) == null) {
                throw new Err(404, 31361, "user not granted");
            }
            return map("deviceid", p.get("deviceid"));
        });
        api("listgrantdevice", p -> {
            User u = user(p.get("access_token"));
            List<Object> out = new ArrayList<>();
            for (Camera c : cameras.values()) {
                if (c.grants.containsKey(u.uk)) {
                    out.add(camJson(c));
                }
            }
            return map("count", out.size(), "list", out);
        });
        api("dropgrantdevice", p -> {
            User u = user(p.get("access_token"));
            if (known(p.get("deviceid")).grants.remove(u.uk) == null) {
                throw new Err(403, 31354, "no permission");
            }
            return map("deviceid", p.get("deviceid"));
        });

        // device tokens: the owner leaves a refresh token with the cloud, his camera gets access tokens from it
        api("addusertoken", p -> {
            User u = user(p.get("access_token"));
            Token t = tokens.get(p.get("refresh_token"));
            if (t == null || !t.refresh || t.user != u) {
                throw new Err(400, 110, "refresh token invalid");
            }
            u.refreshToken = p.get("refresh_token");
            return map("uid", u.uid);
        });
        api("getusertoken", p -> {
            Camera c = camera(p, true);
            Token t = tokens.get(p.get("access_token"));
            String key = p.get("access_token").split("\\.")[1];
            if (!digest("MD5", c.id + t.app.id + key + t.app.signKey).equalsIgnoreCase(p.get("sign"))) {
                throw new Err(403, 31357, "sign error");
            }
            if (c.owner.refreshToken == null) {
                throw new Err(400, 110, "no user token");
            }
            return map("access_token", BaiduCloud.token("21", c.owner, t.app, false), "expires_in", 2592000);
        });

        // clips into the user's files, and cloud recording
        api("clip", p -> {
            Camera c = camera(p, true);
            long st = num(p, "st"), et = num(p, "et"), secs = 0;
            for (long[] r : c.recordings) {
                secs += Math.max(0, Math.min(r[1], et) - Math.max(r[0], st));
            }
            String name = p.containsKey("name") ? p.get("name") : c.id + "_" + st;
            String path = "/apps/iermu/clip/" + name + ".mp4";
            if (secs == 0) {
                throw new Err(404, 31358, "no video");
            }
            if (c.owner.files.containsKey(path)) {
                throw new Err(400, 31061, "file already exists");
            }
            c.owner.files.put(path, map("fs_id", Long.parseLong(hex(6), 16), "path", path, "size", secs * 32768,
                    "ctime", Store.now(), "mtime", Store.now(), "isdir", 0));
            c.clips.add(map("name", name, "st", st, "et", et, "status", "finished", "progress", 100));
            return map("name", name);
        });
        api("infoclip", p -> {
            Camera c = camera(p, true);
            if ("task".equals(p.get("type"))) {
                return map("count", c.clips.size(), "list", c.clips);
            }
            long used = 0;
            for (Map<String, Object> f : c.owner.files.values()) {
                used += (Long) f.get("size");
            }
            return map("total", QUOTA, "used", used);
        });
        api("cvrstatus", p -> map("list", camera(p, true).cvr));

        // control: the cloud hands the userCmd to the camera and answers with its userData
        api("control", p -> {
            Camera c = camera(p, false);
            String reply = c.device == null ? null : c.device.userCmd(p.get("command"));
            if (reply == null) {
                throw new Err(400, 31356, "device offline");
            }
            return map("data", "{\"content\":" + JSON.toJSONString(map("userData", reply)) + "}");
        });

        // rest/2.0/pcs/file
        apis.put("file?meta", p -> {
            Map<String, Object> f = user(p.get("access_token")).files.get(p.get("path"));
            if (f == null) {
                throw new Err(404, 31066, "file does not exist");
            }
            return map("list", List.of(f));
        });
        apis.put("file?list", p -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : user(p.get("access_token")).files.values()) {
                String path = (String) f.get("path");
                if (path.startsWith(p.get("path")) && path.indexOf('/', p.get("path").length()) < 0) {
                    out.add(0, f);
                }
            }
            String[] limit = p.getOrDefault("limit", "0-" + out.size()).split("-");
            int from = Math.min(out.size(), Integer.parseInt(limit[0]));
            return map("list", out.subList(from, Math.max(from, Math.min(out.size(), Integer.parseInt(limit[1])))));
        });
    }

    static void api(String method, Api a) {
        apis.put("device?" + method, a);
    }

    static long num(Map<String, String> p, String name) {
        try {
            return Long.parseLong(p.get(name));
        } catch (NumberFormatException e) {
            throw new Err(400, 31023, "param error: " + name);
        }
    }

    static Camera known(String deviceid) {
        Camera c = deviceid == null ? null : cameras.get(deviceid);
        if (c == null) {
            throw new Err(404, 31353, "device not exist");
        }
        return c;
    }

    /** The camera of the call's deviceid, if the token's user owns it (or, unless ownerOnly, was granted it). */
    static Camera camera(Map<String, String> p, boolean ownerOnly) {
        User u = user(p.get("access_token"));
        Camera c = known(p.get("deviceid"));
        if (c.owner != u && (ownerOnly || !c.grants.containsKey(u.uk))) {
            throw new Err(403, 31354, "no permission");
        }
        return c;
    }

    /** The camera shared as shareid by the user with uk; null (or, if required, an error) when there is none. */
    static Camera shared(String shareid, String uk, boolean required) {
        for (Camera c : cameras.values()) {
            if (!"0".equals(c.share) && c.shareId.equals(shareid) && c.owner.uk.equals(uk)) {
                return c;
            }
        }
        if (required) {
            throw new Err(404, 31355, "share not exist");
        }
        return null;
    }

    static void unshare(Camera c) {
        c.share = "0";
        c.shareId = "";
        for (User u : users.values()) {
            u.subscriptions.remove(c);
        }
    }

    /** An app's sign "appid-AK-MD5(appid+extra+expire+AK+SK)" that has not expired. */
    static App signed(Map<String, String> p, String extra) {
        String sign = String.valueOf(p.get("sign"));
        for (App a : apps.values()) {
            if (sign.equalsIgnoreCase(a.id + "-" + a.apiKey + "-"
                    + digest("MD5", a.id + extra + p.get("expire") + a.apiKey + a.secretKey))
                    && num(p, "expire") >= Store.now()) {
                return a;
            }
        }
        throw new Err(403, 31357, "sign error");
    }

    /** One thumbnail a minute of recorded video, from st to et. */
    static List<Map<String, Object>> thumbnails(Camera c, long st, long et) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (long[] r : c.recordings) {
            for (long t = r[0]; t < r[1]; t += 60) {
                if (t >= st && t <= et) {
                    out.add(map("time", t, "url", "https://pcs.baidu.com/thumbnail/" + c.id + "/" + t + ".jpg"));
                }
            }
        }
        out.sort(Comparator.comparingLong(m -> (Long) m.get("time")));
        return out;
    }

    static String latestThumbnail(Camera c) {
        List<Map<String, Object>> t = thumbnails(c, 0, Long.MAX_VALUE);
        return t.isEmpty() ? "" : (String) t.get(t.size() - 1).get("url");
    }

    static Map<String, Object> camJson(Camera c) {
        Map<String, Object> cvr = c.cvr.isEmpty() ? map("cvr_day", 0, "end_time", 0) : c.cvr.get(c.cvr.size() - 1);
        return map("deviceid", c.id, "description", c.desc, "status", c.status(), "stream_id", c.streamId,
                "thumbnail", latestThumbnail(c), "share", c.share, "cvr_day", cvr.get("cvr_day"),
                "cvr_end_time", cvr.get("end_time"));
    }

    static Map<String, Object> shareJson(Camera c) {
        return map("deviceid", c.id, "shareid", c.shareId, "uk", c.owner.uk, "description", c.desc,
                "status", c.status(), "thumbnail", latestThumbnail(c), "share", c.share);
    }
}
