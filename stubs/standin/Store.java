package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** The lunch/shop stand-in's in-memory state, shared by both hosts. Every call runs locked on this class. */
public class Store {
    private static final AtomicInteger ids = new AtomicInteger(1000);

    /** A new id for anything the stand-in keeps. */
    public static String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Money as the app reads it: a plain decimal yuan string. */
    public static String yuan(double v) {
        return String.format("%.2f", v);
    }

    /** One line of a user's balance statement: detailType 1 = spending, 2 = income. */
    public static class LedgerLine {
        public String createTime;
        public String detailType;
        public String detailPrice;
        public String balance;
    }

    public static class User {
        public String userId;
        public String username;
        public String tel;
        public String password;
        public String payPassword;
        public String referrer;
        public String sessionId;
        public String regtime;
        public double balance;
        public double makedinner;
        public int growupval;
        public int levelId = 1;
        /** Each a bo.entity-shaped map, newest last. */
        public final List<Map<String, Object>> addresses = new ArrayList<>();
        public final List<Map<String, Object>> redPackets = new ArrayList<>();
        public final List<LedgerLine> ledger = new ArrayList<>();

        /** Pays amount from the balance: the pay password must match and the balance cover it. */
        public void payFromBalance(String payPassword, double amount) {
            if (this.payPassword == null || !this.payPassword.equals(payPassword)) {
                throw new LunchServer.ApiError("PAY_PWD_ERROR", "支付密码错误");
            }
            if (balance < amount) {
                throw new LunchServer.ApiError("BALANCE_NOT_ENOUGH", "余额不足，请先充值");
            }
            book(-amount);
        }

        /** Changes the balance by amount (negative = spending) and keeps a statement line. */
        public void book(double amount) {
            balance = Math.round((balance + amount) * 100) / 100.0;
            LedgerLine l = new LedgerLine();
            l.createTime = String.valueOf(now());
            l.detailType = amount < 0 ? "1" : "2";
            l.detailPrice = yuan(Math.abs(amount));
            l.balance = yuan(balance);
            ledger.add(l);
        }
    }

    public static final Map<String, User> users = new ConcurrentHashMap<>();
    /** The last SMS code "sent" per "tel|type" (there is no SMS gateway: tests read it here). */
    public static final Map<String, String> phoneCodes = new ConcurrentHashMap<>();
    /** Alipay payments waiting for their notify, by out_trade_no. */
    static final Map<String, Runnable> pendingPayments = new ConcurrentHashMap<>();

    public static User byTel(String tel) {
        for (User u : users.values()) {
            if (u.tel.equals(tel)) {
                return u;
            }
        }
        return null;
    }

    public static User byName(String username) {
        for (User u : users.values()) {
            if (u.username.equals(username)) {
                return u;
            }
        }
        return null;
    }

    public static User newUser(String username, String tel, String password) {
        User u = new User();
        u.userId = nextId();
        u.username = username;
        u.tel = tel;
        u.password = password;
        u.regtime = String.valueOf(now());
        users.put(u.userId, u);
        return u;
    }

    /**
     * An Alipay order string (mobile.securitypay.pay form) for a payment; when its notify arrives with
     * trade_status TRADE_SUCCESS, onPaid is applied once.
     */
    public static String alipayOrder(String subject, double totalFee, Runnable onPaid) {
        String tradeNo = "T" + nextId();
        pendingPayments.put(tradeNo, onPaid);
        return "partner=\"2088000000000000\"&seller_id=\"shop@mrhaosi.example\"&out_trade_no=\"" + tradeNo
                + "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + yuan(totalFee)
                + "\"&notify_url=\"" + LunchServer.LUNCH + "/notify/alipay\"&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
    }
}
