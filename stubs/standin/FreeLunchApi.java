package standin;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.LunchServer.ApiError;
import standin.Store.User;

/**
 * The stand-in's free lunch (Freelunch/*, Freelunchalipay/*) and QR-code adverts with their prizes (Qrcode/*):
 * two lunches a day, a monthly quota per user, orders that cost only the delivery fee.
 */
public class FreeLunchApi {
    static int monthlyQuota = 10;
    static double fastmailPrice = 2;
    static final String[][] LUNCHES = {
            {"红烧排骨饭", "红烧排骨配时蔬、米饭"}, {"宫保鸡丁饭", "宫保鸡丁配青菜、米饭"},
            {"番茄牛腩饭", "番茄炖牛腩配米饭"}, {"香菇滑鸡饭", "香菇滑鸡配时蔬、米饭"}};
    static final String[][] SLOTS = {{"11:00", "11:30"}, {"11:30", "12:00"}, {"12:00", "12:30"}};
    static final List<Map<String, Object>> lunches = new ArrayList<>();
    static final List<Order> orders = new ArrayList<>();
    /** Adverts by the QR code that leads to them; each holds the prize its scratch card gives. */
    static final Map<String, Map<String, Object>> adverts = new LinkedHashMap<>();
    static final Map<String, List<Map<String, Object>>> prizes = new LinkedHashMap<>();

    static {
        for (String[] l : LUNCHES) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", Store.nextId());
            m.put("name", l[0]);
            m.put("introduce", l[1]);
            m.put("main_img", Catalogue.picture("lunch" + m.get("id") + ".png", Color.PINK));
            lunches.add(m);
        }
        advert("HS0001", "豪斯先生", "免费午餐，扫码有礼", "1", null, "3", "1", "5元红包", "5.00");
        advert("HS0002", "鲜果园", "鲜果园开业大酬宾", "2", "http://www.shop.example/ad/fruit.html", "5", "2", "精品果篮", "88.00");
    }

    static void advert(String code, String customer, String title, String type, String url, String seconds,
                       String prizeType, String prizeName, String prizeValue) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("title", title);
        m.put("img", Catalogue.picture("ad" + code + ".png", Color.CYAN));
        m.put("type", type);
        m.put("url", url);
        m.put("seconds", seconds);
        m.put("customerName", customer);
        m.put("prizeType", prizeType);
        m.put("prizeName", prizeName);
        m.put("prizeValue", prizeValue);
        adverts.put(code, m);
    }

    /** A free-lunch order; its map is what bo.entity.FreeLunchOrder reads. */
    static class Order {
        String userId;
        long createTime, day;
        double price;
        final Map<String, Object> m = new LinkedHashMap<>();

        /** The status (1 unpaid, 2 paid, 6 cancelled, 7 lapsed: unpaid for 30 minutes). */
        String status() {
            if ("1".equals(m.get("status")) && Store.now() - createTime >= 1800) {
                m.put("status", "7");
            }
            return (String) m.get("status");
        }

        /** As bo.entity.FreeLunchOrder reads it: it may be cancelled until its delivery day begins. */
        Map<String, Object> entity() {
            m.put("isCanCancel", ("1".equals(status()) || "2".equals(status())) && Store.now() < day ? "1" : "0");
            return m;
        }
    }

    static void register() {
        LunchServer.register("Freelunch/getTodayLunch", r -> {
            User u = Store.users.get(String.valueOf(r.param("userId")));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("lunchList", today());
            m.put("totalNum", String.valueOf(monthlyQuota));
            m.put("hasNum", String.valueOf(u == null ? 0 : booked(u, Calendar.MONTH)));
            m.put("hasBook", u != null && booked(u, Calendar.DATE) > 0 ? "1" : "0");
            return m;
        });
        LunchServer.register("Freelunch/goCreateOrder", r -> {
            User u = r.user();
            Map<String, Object> addr = new LinkedHashMap<>();
            for (Map<String, Object> a : u.addresses) {
                if ("1".equals(a.get("ismain"))) {
                    addr = a;
                }
            }
            List<Map<String, String>> slots = new ArrayList<>();
            for (String[] s : SLOTS) {
                Map<String, String> t = new LinkedHashMap<>();
                t.put("minTime", s[0]);
                t.put("maxTime", s[1]);
                slots.add(t);
            }
            Map<String, Object> mailTime = new LinkedHashMap<>();
            mailTime.put("lunchTimeList", slots);
            mailTime.put("dinnerTimeList", new ArrayList<>());
            List<String> dates = new ArrayList<>();
            for (int i = 1; i <= 2; i++) {
                dates.add(new SimpleDateFormat("yyyy-MM-dd").format(new Date(day(i) * 1000)));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("payPassword", u.payPassword == null ? "0" : "1");
            m.put("fastmailPrice", Store.yuan(fastmailPrice));
            m.put("message", "免费午餐只收配送费" + Store.yuan(fastmailPrice) + "元");
            m.put("dateList", dates);
            m.put("mailTime", mailTime);
            m.put("userAddr", addr);
            return m;
        });
        LunchServer.register("Freelunch/createOrder", r -> {
            User u = r.user();
            Map<String, Object> lunch = null;
            for (Map<String, Object> l : today()) {
                if ((l.get("id") + "_1").equals(r.param("goods"))) {
                    lunch = l;
                }
            }
            Map<String, Object> addr = null;
            for (Map<String, Object> a : u.addresses) {
                if (a.get("id").equals(r.param("addrId"))) {
                    addr = a;
                }
            }
            long day = Long.parseLong(r.param("orderTime"));
            if (lunch == null || addr == null || (day != day(1) && day != day(2))
                    || !Arrays.asList(SLOTS).stream().anyMatch(s -> s[0].equals(r.param("minTime")) && s[1].equals(r.param("maxTime")))) {
                throw new ApiError("PARAM_ERROR", "订单信息有误");
            }
            if (booked(u, Calendar.DATE) > 0) {
                throw new ApiError("HAS_BOOK", "今日已领过免费午餐");
            }
            if (booked(u, Calendar.MONTH) >= monthlyQuota) {
                throw new ApiError("NUM_OUT", "本月免费午餐已领完");
            }
            Order o = new Order();
            o.userId = u.userId;
            o.createTime = Store.now();
            o.day = day;
            o.price = fastmailPrice;
            String id = Store.nextId();
            Map<String, Object> goods = new LinkedHashMap<>();
            goods.put("id", lunch.get("id"));
            goods.put("name", lunch.get("name"));
            goods.put("price", "0.00");
            goods.put("num", "1");
            goods.put("httpMobImg", lunch.get("main_img"));
            o.m.put("id", id);
            o.m.put("code", "FL" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
            o.m.put("orderTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(day * 1000)) + " "
                    + r.param("minTime") + "-" + r.param("maxTime"));
            o.m.put("status", "1");
            o.m.put("realPrice", Store.yuan(o.price));
            o.m.put("goodsList", Collections.singletonList(goods));
            o.m.put("addrInfo", new LinkedHashMap<>(addr));
            orders.add(o);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("orderId", id);
            m.put("realPrice", Store.yuan(o.price));
            return m;
        });
        LunchServer.register("Freelunch/balancePay", r -> {
            User u = r.user();
            Order o = unpaid(u, r.param("orderId"));
            u.payFromBalance(r.param("payPassword"), o.price);
            o.m.put("status", "2");
            return new LinkedHashMap<>();
        });
        LunchServer.register("Freelunchalipay/aliPayAppFreeLunchToken", r -> {
            Order o = unpaid(r.user(), r.param("orderId"));
            return Store.alipayOrder("免费午餐配送费", o.price, () -> {
                if ("1".equals(o.status())) {
                    o.m.put("status", "2");
                }
            });
        });
        LunchServer.register("Freelunch/userOrderList", r -> {
            User u = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Order o : orders) {
                if (o.userId.equals(u.userId) && "1".equals(r.param("type")) == "1".equals(o.status())) {
                    list.add(0, o.entity());
                }
            }
            return new LunchServer.Page(list, r.param("nextStartId"), 10);
        });
        LunchServer.register("Freelunch/userCancelOrder", r -> {
            User u = r.user();
            Order o = order(u, r.param("orderId"));
            if (!"1".equals(o.entity().get("isCanCancel"))) {
                throw new ApiError("CANNOT_CANCEL", "该订单不能取消");
            }
            if ("2".equals(o.status())) {
                u.book(o.price);
            }
            o.m.put("status", "6");
            return new LinkedHashMap<>();
        });
        LunchServer.register("Qrcode/getAdLink", r -> {
            Map<String, Object> ad = adverts.get(r.param("qrcode"));
            if (ad == null) {
                throw new ApiError("QRCODE_INVALID", "无效的二维码");
            }
            return ad;
        });
        LunchServer.register("Qrcode/userOrderList", r -> {
            List<Map<String, Object>> list = new ArrayList<>(prizes.getOrDefault(r.user().userId, new ArrayList<>()));
            Collections.reverse(list);
            return new LunchServer.Page(list, r.param("nextStartId"), 10);
        });
        LunchServer.register("Qrcode/appendUserAddressForApp", r -> {
            Map<String, Object> p = null;
            for (Map<String, Object> x : prizes.getOrDefault(r.user().userId, new ArrayList<>())) {
                if (x.get("id").equals(r.param("orderId"))) {
                    p = x;
                }
            }
            if (p == null || !"1".equals(p.get("status")) || !"".equals(p.get("address"))
                    || Store.now() - Long.parseLong((String) p.get("createTime")) >= 1800) {
                throw new ApiError("CANNOT_APPEND", "该奖品不能补填地址");
            }
            p.put("contact", r.param("contact"));
            p.put("tel", r.param("tel"));
            p.put("address", r.param("address"));
            return "";
        });
    }

    /**
     * What the scratch-card web page does when the user wins on the advert's QR code: the user gets its prize
     * (a red packet is given at once; goods wait, status 1, for an address). Answers the prize as bo.entity.Prize.
     */
    public static Map<String, Object> award(String userId, String qrcode) {
        synchronized (Store.class) {
            Map<String, Object> ad = adverts.get(qrcode);
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", Store.nextId());
            p.put("name", ad.get("prizeName"));
            p.put("customerName", ad.get("customerName"));
            p.put("createTime", String.valueOf(Store.now()));
            p.put("fastmailDay", "3天内发货");
            p.put("type", ad.get("prizeType"));
            p.put("status", "1".equals(ad.get("prizeType")) ? "3" : "1");
            p.put("img", ad.get("img"));
            p.put("marketValue", ad.get("prizeValue"));
            p.put("tel", "");
            p.put("contact", "");
            p.put("address", "");
            if ("1".equals(ad.get("prizeType"))) {
                Map<String, Object> rp = new LinkedHashMap<>();
                rp.put("id", Store.nextId());
                rp.put("name", ad.get("customerName") + "红包");
                rp.put("state", "1");
                rp.put("totalValue", ad.get("prizeValue"));
                rp.put("faceValue", ad.get("prizeValue"));
                rp.put("createTime", p.get("createTime"));
                rp.put("valid", String.valueOf(Store.now() + 30 * 86400));
                Store.users.get(userId).redPackets.add(rp);
            }
            prizes.computeIfAbsent(userId, k -> new ArrayList<>()).add(p);
            return p;
        }
    }

    /** Today's two lunches, taking turns by day. */
    static List<Map<String, Object>> today() {
        int d = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        return Arrays.asList(lunches.get(d * 2 % lunches.size()), lunches.get((d * 2 + 1) % lunches.size()));
    }

    /** Local midnight, in unix seconds, plusDays from today (the app sends delivery dates so). */
    static long day(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, plusDays);
        return c.getTimeInMillis() / 1000;
    }

    /** The user's orders claimed, not cancelled or lapsed, since the start of this day (DATE) or month (MONTH). */
    static int booked(User u, int field) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day(0) * 1000);
        if (field == Calendar.MONTH) {
            c.set(Calendar.DATE, 1);
        }
        int n = 0;
        for (Order o : orders) {
            if (o.userId.equals(u.userId) && "12345".contains(o.status()) && o.createTime >= c.getTimeInMillis() / 1000) {
                n++;
            }
        }
        return n;
    }

    static Order order(User u, String id) {
        for (Order o : orders) {
            if (o.userId.equals(u.userId) && o.m.get("id").equals(id)) {
                return o;
            }
        }
        throw new ApiError("ORDER_NOT_EXIST", "订单不存在");
    }

    static Order unpaid(User u, String id) {
        Order o = order(u, id);
        if (!"1".equals(o.status())) {
            throw new ApiError("ORDER_STATE_ERROR", "该订单不能支付");
        }
        return o;
    }
}
