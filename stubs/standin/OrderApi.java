package standin;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Catalogue.Dish;
import standin.LunchServer.ApiError;
import standin.Store.User;

/**
 * The stand-in's shop on www.api-server.example: dish lists and details from the Catalogue, the order
 * confirmation, pricing and creating orders, paying them by balance or Alipay, and my orders.
 */
public class OrderApi {
    /** Delivery fee, free from 50 元 of goods. */
    static final double FASTMAIL = 5, FREE_FASTMAIL_FROM = 50;
    static final String[][] LUNCH_TIMES = {{"11:00", "11:30"}, {"11:30", "12:00"}, {"12:00", "12:30"}};
    static final List<Order> orders = new ArrayList<>();

    static class Order {
        String id, code, userId, orderTime, createTime, remarker, offsetId, status = "1", payType = "未付款";
        double goodsPrice, fastmailPrice, offsetValue, mkdValue, realPrice;
        int totalNum;
        Map<String, Object> userAddr;
        final Map<Dish, Integer> goods = new LinkedHashMap<>();

        /** The order as bo.entity.Order reads it (goodsList for the list, orderGoodsList for the detail). */
        Map<String, Object> entity() {
            List<Map<String, Object>> goodsList = new ArrayList<>(), orderGoodsList = new ArrayList<>();
            for (Map.Entry<Dish, Integer> g : goods.entrySet()) {
                Map<String, Object> m = g.getKey().product();
                m.remove("commonPrice");
                m.put("num", String.valueOf(g.getValue()));
                m.put("price", m.get("flexiblePrice"));
                goodsList.add(m);
                m = new LinkedHashMap<>(m);
                m.put("realGoodPrice", m.remove("price"));
                orderGoodsList.add(m);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("code", code);
            m.put("createTime", createTime);
            m.put("orderTime", orderTime);
            m.put("status", status);
            m.put("payType", payType);
            m.put("remarker", remarker);
            m.put("userAddr", userAddr);
            m.put("totalNum", String.valueOf(totalNum));
            m.put("fastmailPrice", Store.yuan(fastmailPrice));
            m.put("offsetValue", Store.yuan(offsetValue));
            m.put("mkdValue", Store.yuan(mkdValue));
            m.put("realPrice", Store.yuan(realPrice));
            m.put("goodsList", goodsList);
            m.put("orderGoodsList", orderGoodsList);
            return m;
        }
    }

    static void register() {
        LunchServer.register("Product/productList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            String type = r.param("type");
            for (Dish d : Catalogue.dishes) {
                if (d.category.equals(type) || d.todaySpecial && "todaySpecial".equals(type)
                        || d.nArrival && "nArrivals".equals(type)) {
                    list.add(d.product());
                }
            }
            return new LunchServer.Page(list, r.param("nextStartId"), 9);
        });
        LunchServer.register("Product/productDetail", r -> dish(r.param("lunchId")).product());
        LunchServer.register("User/goCreateOrder", r -> {
            User u = r.user();
            List<String> dates = new ArrayList<>();
            for (int i = 1; i <= 3; i++) {
                dates.add(LocalDate.now().plusDays(i).toString());
            }
            List<Map<String, Object>> times = new ArrayList<>();
            for (String[] t : LUNCH_TIMES) {
                times.add(Map.of("minTime", t[0], "maxTime", t[1]));
            }
            Map<String, Object> addr = new LinkedHashMap<>();
            for (Map<String, Object> a : u.addresses) {
                if ("1".equals(a.get("ismain"))) {
                    addr = a;
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("payPassword", u.payPassword == null ? "0" : "1");
            m.put("fastmailPrice", Store.yuan(FASTMAIL));
            m.put("makeDinnerBalance", Store.yuan(u.makedinner));
            m.put("dateList", dates);
            m.put("mailTime", Map.of("lunchTimeList", times));
            m.put("userAddr", addr);
            m.put("offsetList", usableRedPackets(u));
            return m;
        });
        LunchServer.register("User/createOrder", r -> {
            User u = r.user();
            Order o = new Order();
            for (String g : r.param("goods").split(",")) {
                String[] idCount = g.split("_");
                Dish d = dish(idCount[0]);
                int n = Integer.parseInt(idCount[1]);
                o.goods.merge(d, n, Integer::sum);
                o.totalNum += n;
                o.goodsPrice += Double.parseDouble(d.flexiblePrice) * n;
            }
            for (Map<String, Object> a : u.addresses) {
                if (String.valueOf(a.get("id")).equals(r.param("addrId"))) {
                    o.userAddr = new LinkedHashMap<>(a);
                }
            }
            if (o.userAddr == null) {
                throw new ApiError("ADDRESS_ERROR", "请选择配送地址");
            }
            o.fastmailPrice = o.goodsPrice < FREE_FASTMAIL_FROM ? FASTMAIL : 0;
            double rest = o.goodsPrice + o.fastmailPrice;
            if (r.param("offsetId") != null) {
                Map<String, Object> p = usableRedPackets(u).stream()
                        .filter(x -> String.valueOf(x.get("id")).equals(r.param("offsetId"))).findFirst()
                        .orElseThrow(() -> new ApiError("OFFSET_ERROR", "红包不可用"));
                o.offsetId = r.param("offsetId");
                o.offsetValue = Math.min(rest, Double.parseDouble(String.valueOf(p.get("faceValue"))));
                rest -= o.offsetValue;
            }
            if (r.param("makeDinnerBalance") != null) {
                double use = Double.parseDouble(r.param("makeDinnerBalance"));
                if (use > u.makedinner) {
                    throw new ApiError("MAKEDINNER_NOT_ENOUGH", "饭钱不足");
                }
                o.mkdValue = Math.min(rest, use);
                rest -= o.mkdValue;
            }
            o.realPrice = Math.max(0, Math.round(rest * 100) / 100.0);
            o.id = Store.nextId();
            o.userId = u.userId;
            o.code = new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id;
            o.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            o.orderTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(r.param("orderTime")) * 1000))
                    + " " + r.param("minTime") + "-" + r.param("maxTime");
            o.remarker = r.param("remark");
            orders.add(o);
            return Map.of("orderId", o.id, "realPrice", Store.yuan(o.realPrice));
        });
        LunchServer.register("User/balancePay", r -> {
            User u = r.user();
            Order o = unpaid(u, r.param("orderId"));
            u.payFromBalance(r.param("payPassword"), o.realPrice);
            paid(u, o, "余额支付");
            return Map.of();
        });
        LunchServer.register("Consume/aliPayAppConsumeToken", r -> {
            User u = r.user();
            Order o = unpaid(u, r.param("orderId"));
            return Store.alipayOrder("好嘶订单" + o.code, o.realPrice, () -> paid(u, o, "支付宝"));
        });
        LunchServer.register("User/userOrderList", r -> {
            User u = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order o = orders.get(i);
                if (o.userId.equals(u.userId) && o.status.equals("1") == "1".equals(r.param("type"))) {
                    list.add(o.entity());
                }
            }
            return new LunchServer.Page(list, r.param("nextStartId"), 10);
        });
        LunchServer.register("User/userOrderDetail", r -> order(r.user(), r.param("orderId")).entity());
    }

    static Dish dish(String id) {
        Dish d = Catalogue.byId(id);
        if (d == null) {
            throw new ApiError("PRODUCT_NOT_EXIST", "商品不存在");
        }
        return d;
    }

    /** The user's red packets that are unused (state "1") and not yet expired. */
    static List<Map<String, Object>> usableRedPackets(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : u.redPackets) {
            if ("1".equals(p.get("state")) && Long.parseLong(String.valueOf(p.get("valid"))) > Store.now()) {
                list.add(p);
            }
        }
        return list;
    }

    static Order order(User u, String id) {
        for (Order o : orders) {
            if (o.id.equals(id) && o.userId.equals(u.userId)) {
                return o;
            }
        }
        throw new ApiError("ORDER_NOT_EXIST", "订单不存在");
    }

    static Order unpaid(User u, String id) {
        Order o = order(u, id);
        if (!o.status.equals("1")) {
            throw new ApiError("ORDER_PAID", "订单已支付");
        }
        return o;
    }

    /** Marks the order paid: its red packet is used up and its 饭钱 taken. */
    static void paid(User u, Order o, String payType) {
        o.status = "2";
        o.payType = payType;
        for (Map<String, Object> p : u.redPackets) {
            if (String.valueOf(p.get("id")).equals(o.offsetId)) {
                p.put("state", "2");
            }
        }
        u.makedinner = Math.round((u.makedinner - o.mkdValue) * 100) / 100.0;
    }
}
