package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.LunchServer.ApiError;
import standin.Store.User;

/**
 * The stand-in's delivery addresses on www.api-server.example: the regions and communities it serves, each user's
 * addresses (bo.entity.Address maps in Store.User.addresses, ismain "1" = default) and requests to serve a new
 * address.
 */
public class AddressApi {
    /** The communities served: provinceId, province, cityId, city, areaId, area, communityId, street, highRise. */
    static final String[][] communities = {
            {"1", "北京市", "101", "北京市", "10101", "海淀区", "1010101", "中关村大街", "海龙大厦"},
            {"1", "北京市", "101", "北京市", "10101", "海淀区", "1010102", "学院路", "学清嘉创大厦"},
            {"1", "北京市", "101", "北京市", "10102", "朝阳区", "1010201", "建国路", "华贸中心"},
            {"2", "浙江省", "201", "杭州市", "20101", "西湖区", "2010101", "文三路", "东部软件园"},
            {"2", "浙江省", "201", "杭州市", "20102", "滨江区", "2010201", "江南大道", "星耀城"},
            {"2", "浙江省", "202", "宁波市", "20201", "鄞州区", "2020101", "天童南路", "万达广场"},
    };
    /** Requests to serve an address no community covers yet: addr, contact, contactTel. */
    public static final List<Map<String, String>> applications = new ArrayList<>();

    static void register() {
        LunchServer.register("System/provinces", r -> regions(-1, null, 0, "province"));
        LunchServer.register("System/citys", r -> regions(0, r.param("provinceId"), 2, "city"));
        LunchServer.register("System/areas", r -> regions(2, r.param("cityId"), 4, "area"));
        LunchServer.register("System/community", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (String[] c : communities) {
                if (c[4].equals(r.param("areaId")) && (c[7] + c[8]).contains(r.param("community"))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", c[6]);
                    m.put("street", c[7]);
                    m.put("highRise", c[8]);
                    found.add(m);
                }
            }
            return found;
        });
        LunchServer.register("User/userAddressList", r -> r.user().addresses);
        LunchServer.register("User/addUserAddress", r -> {
            User u = r.user();
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("id", Store.nextId());
            a.put("ismain", u.addresses.isEmpty() ? "1" : "0");
            fill(a, r);
            u.addresses.add(a);
            return a;
        });
        LunchServer.register("User/modifyUserAddress", r -> fill(address(r.user(), r.param("id")), r));
        LunchServer.register("User/delUserAddress", r -> {
            User u = r.user();
            Map<String, Object> a = address(u, r.param("addrId"));
            u.addresses.remove(a);
            if ("1".equals(a.get("ismain")) && !u.addresses.isEmpty()) {
                u.addresses.get(0).put("ismain", "1");
            }
            return new HashMap<>();
        });
        LunchServer.register("User/setDefaultUserAddr", r -> {
            User u = r.user();
            Map<String, Object> main = address(u, r.param("addrId"));
            for (Map<String, Object> a : u.addresses) {
                a.put("ismain", a == main ? "1" : "0");
            }
            return new HashMap<>();
        });
        LunchServer.register("User/applyAddress", r -> {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("addr", r.param("addr"));
            m.put("contact", r.param("contact"));
            m.put("contactTel", r.param("contactTel"));
            applications.add(m);
            return new HashMap<>();
        });
    }

    /** The distinct regions (id at column col, name at col+1) under the parent whose id is at parentCol. */
    static List<Map<String, Object>> regions(int parentCol, String parentId, int col, String nameKey) {
        Map<String, Map<String, Object>> found = new LinkedHashMap<>();
        for (String[] c : communities) {
            if (parentCol < 0 || c[parentCol].equals(parentId)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", c[col]);
                m.put(nameKey, c[col + 1]);
                found.putIfAbsent(c[col], m);
            }
        }
        return new ArrayList<>(found.values());
    }

    /** The user's address with this id. */
    static Map<String, Object> address(User u, String id) {
        for (Map<String, Object> a : u.addresses) {
            if (a.get("id").equals(id)) {
                return a;
            }
        }
        throw new ApiError("ADDRESS_NOT_EXIST", "地址不存在");
    }

    /** Sets the address from the request; its region and full address come from the community. */
    static Map<String, Object> fill(Map<String, Object> a, LunchServer.Request r) {
        for (String[] c : communities) {
            if (c[6].equals(r.param("communityId"))) {
                a.put("contact", r.param("contact"));
                a.put("contactSex", r.param("contactSex"));
                a.put("contactTel", r.param("contactTel"));
                a.put("communityId", c[6]);
                a.put("addr", r.param("addr"));
                a.put("fullAddr", c[1] + c[3] + c[5] + c[7] + c[8]);
                a.put("provinceId", c[0]);
                a.put("cityId", c[2]);
                a.put("areaId", c[4]);
                return a;
            }
        }
        throw new ApiError("COMMUNITY_NOT_EXIST", "该小区暂未开通");
    }
}
