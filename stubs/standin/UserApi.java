package standin;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.LunchServer.ApiError;
import standin.Store.User;

/**
 * The stand-in's user accounts on www.shop.example: SMS codes, register, log in, the account tab's figures,
 * login and pay passwords, feedback.
 */
public class UserApi {
    private static final Random random = new Random();
    /** Growth value at which each level (1..6) starts. */
    static final int[] LEVEL_GROWTH = {0, 100, 500, 1000, 3000, 6000};
    /** Feedback received: userId, suggestionDetail, createTime. */
    public static final List<Map<String, String>> suggestions = new CopyOnWriteArrayList<>();

    static void register() {
        LunchServer.register("User/sendPhoneCode", r -> {
            String code = String.format("%06d", random.nextInt(1000000));
            Store.phoneCodes.put(r.param("tel") + "|" + r.param("type"), code);
            System.out.println("[stand-in SMS] to " + r.param("tel") + ": " + code);
            return "";
        });
        LunchServer.register("User/register", r -> {
            checkPhoneCode(r.param("tel"), "1", r.param("phoneCode"));
            if (Store.byName(r.param("username")) != null) {
                throw new ApiError("USERNAME_EXIST", "用户名已存在");
            }
            if (Store.byTel(r.param("tel")) != null) {
                throw new ApiError("TEL_EXIST", "该手机号已注册");
            }
            User u = Store.newUser(r.param("username"), r.param("tel"), r.param("password"));
            u.referrer = r.param("refereename");
            r.openSession(u);
            return userInfo(u);
        });
        LunchServer.register("User/login", r -> {
            User u = Store.byTel(r.param("tel"));
            if (u == null || !u.password.equals(r.param("password"))) {
                throw new ApiError("PWD_ERROR", "手机号或密码错误");
            }
            r.openSession(u);
            return userInfo(u);
        });
        LunchServer.register("User/userCenterData", r -> {
            User u = r.user();
            u.levelId = 1;
            while (u.levelId < LEVEL_GROWTH.length && u.growupval >= LEVEL_GROWTH[u.levelId]) {
                u.levelId++;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("balance", Store.yuan(u.balance));
            m.put("makedinner", Store.yuan(u.makedinner));
            m.put("growupval", String.valueOf(u.growupval));
            int left = FreeLunchApi.monthlyQuota - FreeLunchApi.booked(u, Calendar.MONTH);
            m.put("haveNum", String.valueOf(Math.max(0, left)));
            m.put("levelId", String.valueOf(u.levelId));
            return m;
        });
        LunchServer.register("User/modifyPwd", r -> {
            User u = r.user();
            if (!u.password.equals(r.param("oldPassword"))) {
                throw new ApiError("OLD_PWD_ERROR", "原密码错误");
            }
            u.password = r.param("newPassword");
            return "";
        });
        LunchServer.register("User/setPayPassword", r -> {
            r.user().payPassword = r.param("payPassword");
            return new HashMap<String, String>();
        });
        LunchServer.register("User/findPayPassword", r -> {
            User u = Store.byTel(r.param("tel"));
            if (u == null) {
                throw new ApiError("TEL_NOT_EXIST", "该手机号未注册");
            }
            checkPhoneCode(r.param("tel"), "2", r.param("phoneCode"));
            u.payPassword = r.param("payPassword");
            return new HashMap<String, String>();
        });
        LunchServer.register("User/suggestion", r -> {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("userId", r.user().userId);
            m.put("suggestionDetail", r.param("suggestionDetail"));
            m.put("createTime", String.valueOf(Store.now()));
            suggestions.add(m);
            return new HashMap<String, String>();
        });
    }

    /** The SMS code last sent to tel for type must match; it is used up. */
    static void checkPhoneCode(String tel, String type, String code) {
        String sent = Store.phoneCodes.get(tel + "|" + type);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError("PHONE_CODE_ERROR", "验证码错误");
        }
        Store.phoneCodes.remove(tel + "|" + type);
    }

    /** The user as bo.entity.UserInfo reads it; payPassword is only the flag "0"/"1". */
    static Map<String, Object> userInfo(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.userId);
        m.put("username", u.username);
        m.put("tel", u.tel);
        m.put("regtime", u.regtime);
        m.put("growupval", String.valueOf(u.growupval));
        m.put("payPassword", u.payPassword == null ? "0" : "1");
        m.put("sessionId", u.sessionId);
        return m;
    }
}
