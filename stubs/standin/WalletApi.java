package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.LunchServer.ApiError;
import standin.Store.User;

/**
 * The stand-in's wallet on www.shop.example: recharge and red-packet purchase by Alipay (applied by the notify),
 * the balance, its statement and the user's red packets.
 */
public class WalletApi {
    /** Days a bought red packet stays usable. */
    static final int RED_PACKET_DAYS = 30;
    static final int PAGE = 10;

    static void register() {
        LunchServer.register("Recharge/aliPayAppRechargeToken", r -> {
            final User u = r.user();
            final double fee = amount(r.param("totalFee"));
            return Store.alipayOrder("账户充值", fee, () -> u.book(fee));
        });
        LunchServer.register("Buyoffset/aliPayAppBuyOffsetToken", r -> {
            final User u = r.user();
            final double value = amount(r.param("faceValue"));
            final String name = r.param("faceValue") + "元红包";
            return Store.alipayOrder(name, value, () -> {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("id", Store.nextId());
                p.put("name", name);
                p.put("state", "1");
                p.put("totalValue", Store.yuan(value));
                p.put("faceValue", Store.yuan(value));
                p.put("createTime", String.valueOf(Store.now()));
                p.put("valid", String.valueOf(Store.now() + RED_PACKET_DAYS * 86400L));
                u.redPackets.add(p);
            });
        });
        LunchServer.register("User/userAccount", r -> {
            Map<String, Object> m = new HashMap<>();
            m.put("balance", Store.yuan(r.user().balance));
            return m;
        });
        LunchServer.register("User/accountDetail", r -> {
            User u = r.user();
            long since = Store.now() - Long.parseLong(r.param("days")) * 86400;
            String type = r.param("type");
            List<Store.LedgerLine> lines = new ArrayList<>();
            for (Store.LedgerLine l : u.ledger) {
                if (Long.parseLong(l.createTime) >= since && ("0".equals(type) || l.detailType.equals(type))) {
                    lines.add(l);
                }
            }
            Collections.reverse(lines);
            return new LunchServer.Page(lines, r.param("nextStartId"), PAGE);
        });
        LunchServer.register("User/offsetList", r -> {
            User u = r.user();
            String state = r.param("state");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : u.redPackets) {
                boolean expired = Long.parseLong((String) p.get("valid")) <= Store.now();
                String shown = "1".equals(p.get("state")) && expired ? "3" : (String) p.get("state");
                if (shown.equals(state)) {
                    list.add(p);
                }
            }
            Collections.reverse(list);
            return new LunchServer.Page(list, r.param("nextStartId"), PAGE);
        });
    }

    /** A paid amount in yuan: a positive number. */
    static double amount(String s) {
        try {
            double v = Double.parseDouble(s);
            if (v > 0) {
                return v;
            }
        } catch (RuntimeException e) {
            // refused below
        }
        throw new ApiError("AMOUNT_ERROR", "金额错误");
    }
}
