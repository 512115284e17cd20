package standin;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The stand-in's System controller: the client update check and the live-kitchen video switch. */
public class SystemApi {
    /** The latest client version the stand-in holds, what it brings, and the oldest version still allowed. */
    public static String latestVersion = "1.0";
    public static String minVersion = "1.0";
    public static String[] latestNotes = {"修复了已知问题", "新增免费午餐", "优化下单流程"};
    /** Whether the live-kitchen video is on (off while under maintenance). */
    public static boolean liveVideoOn = true;

    static void register() {
        LunchServer.register("System/updateClient", r -> {
            String ver = r.param("versionName");
            Map<String, Object> m = new HashMap<>();
            boolean need = compare(ver, latestVersion) < 0;
            m.put("needUpdate", need);
            m.put("mustUpdate", need && compare(ver, minVersion) < 0);
            if (need) {
                m.put("updateInfo", Arrays.asList("新版本" + latestVersion + "更新内容：", String.join("|", latestNotes)));
                m.put("updateUrl", LunchServer.serveFile("mrhaosi-" + latestVersion + ".apk",
                        ("mrhaosi apk " + latestVersion).getBytes()));
            }
            return m;
        });
        LunchServer.register("System/appLiveVideoStatus", r -> Collections.singletonMap("switch", liveVideoOn ? "on" : "off"));
    }

    /** Compares dotted version names part by part. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
