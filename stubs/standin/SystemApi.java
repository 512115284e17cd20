package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in's System controller: the client update check, the home page (appIndex) and the live-kitchen video switch. */
public class SystemApi {
    /** The latest client version the stand-in holds, what it brings, and the oldest version still allowed. */
    public static String latestVersion = "1.0";
    public static String minVersion = "1.0";
    public static String[] latestNotes = {"修复了已知问题", "新增免费午餐", "优化下单流程"};
    /** Whether the latest version's apk is on the server; while it is not, its download answers 404. */
    public static boolean apkUploaded = true;
    /** Whether the live-kitchen video is on (off while under maintenance). */
    public static boolean liveVideoOn = true;

    /** How many dishes each of the home page's four lists shows (the rest is behind its "more" link). */
    public static int homeListSize = 6;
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
                if (!apkUploaded) {
                    LunchServer.files.remove("mrhaosi-" + latestVersion + ".apk");
                }
            }
            return m;
        });
        LunchServer.register("System/appIndex", r -> {
            List<Object> todaySpecial = new ArrayList<>(), nArrivals = new ArrayList<>(), fruits = new ArrayList<>(), snacks = new ArrayList<>();
            for (Catalogue.Dish d : Catalogue.dishes) {
                add(todaySpecial, d, d.todaySpecial);
                add(nArrivals, d, d.nArrival);
                add(fruits, d, d.category.equals("14"));
                add(snacks, d, d.category.equals("15"));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("iconList", Catalogue.icons);
            m.put("indexBannerList", Catalogue.banner);
            m.put("todaySpecial", todaySpecial);
            m.put("nArrivals", nArrivals);
            m.put("fruits", fruits);
            m.put("snacks", snacks);
            return m;
        });
        LunchServer.register("System/appLiveVideoStatus", r -> Collections.singletonMap("switch", liveVideoOn ? "on" : "off"));
    }

    private static void add(List<Object> list, Catalogue.Dish d, boolean belongs) {
        if (belongs && list.size() < homeListSize) {
            list.add(d.product());
        }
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
