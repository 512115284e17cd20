package standin.cloud;

import static standin.cloud.BaiduCloud.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the iermu vendor's pages on www.camvendor.example (cam_api.php: comments on a camera;
 * view_share.php: the page of a shared camera; log.php: the client's diagnostic logs) and for Weibo's webcam
 * directory (iot.sina.cn/webcam/api/1/device/update), where an owner publishes a shared camera.
 */
class Vendor {
    static final List<Map<String, Object>> logs = new ArrayList<>();
    static final Map<String, Map<String, String>> weibo = new LinkedHashMap<>();

    static void register() {
        apis.put("/cam_api.php", p -> {
            Camera c = PcsDevice.known(p.get("deviceid"));
            if ("getPopcomment".equals(p.get("method"))) {
                return c.comments;
            }
            if (!"createPopcomment".equals(p.get("method"))) {
                throw new Err(400, 31023, "unknown method");
            }
            c.comments.add(map("deviceid", c.id, "critics", p.get("critics"),
                    "refresh_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                    "popcomment", p.get("popcomment")));
            return map("deviceid", c.id, "count", c.comments.size());
        });
        apis.put("/view_share.php", p -> {
            Camera c = PcsDevice.shared(p.get("shareid"), p.get("uk"), true);
            return "<html><head><title>" + c.desc + "</title></head><body><h1>" + c.desc + "</h1><p>rtmp://"
                    + PcsDevice.LIVE_SERVER + "/live/" + c.streamId + "</p></body></html>";
        });
        apis.put("/log.php", p -> {
            logs.add(map("deviceid", p.get("deviceid"), "type", p.get("type"), "data", p.get("data")));
            return map("count", logs.size());
        });
        apis.put("/webcam/api/1/device/update", p -> {
            boolean signed = false;
            for (App a : apps.values()) {
                if (a.weiboToken != null) {
                    String[] items = {a.weiboToken, p.get("timestamp"), p.get("nonce")};
                    Arrays.sort(items);
                    signed |= digest("SHA-1", items[0] + items[1] + items[2]).equalsIgnoreCase(p.get("signature"));
                }
            }
            if (!signed) {
                throw new Err(403, 40001, "signature error");
            }
            weibo.put(p.get("id"), new HashMap<>(p));
            return map("id", p.get("id"), "uk", p.get("uk"));
        });
    }
}
