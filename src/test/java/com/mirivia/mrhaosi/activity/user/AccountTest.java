package com.mirivia.mrhaosi.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mirivia.mrhaosi.R;
import com.mirivia.mrhaosi.TestSupport;
import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.activity.center.pwd.ModifyLoginPwd;
import com.mirivia.mrhaosi.activity.center.pwd.ModifyPayPwd;
import com.mirivia.mrhaosi.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final String tel = String.format("139%08d", new Random().nextInt(100000000));

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Builds the screen the click on id in from starts. */
    static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Asks for an SMS code to tel and types the code the stand-in "sent". */
    private void smsCode(Activity a, String type) {
        type(a, R.id.mobile_no, tel);
        a.findViewById(R.id.get_check_code).performClick();
        TestSupport.idleUntil(() -> !a.findViewById(R.id.get_check_code).isClickable());
        type(a, R.id.check_code, Store.phoneCodes.get(tel + "|" + type));
    }

    @Test
    public void registerWithTheSmsCodeMakesAUserThatARestartRestores() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        RegistActivity a = open(login.get(), R.id.regist, RegistActivity.class);
        type(a, R.id.username, "u" + tel);
        smsCode(a, "1");
        type(a, R.id.password, "abc");
        a.findViewById(R.id.submit).performClick();
        assertEquals("密码为6-20位字母或数字组成", ShadowToast.getTextOfLatestToast());

        type(a, R.id.password, "abc123");
        a.findViewById(R.id.submit).performClick();
        TestSupport.idleUntil(a::isFinishing);
        Store.User u = Store.byTel(tel);
        assertEquals(MD5Util.encode("abc123"), u.password);
        assertEquals(u.userId, MyApplication.getCurrentUser().getUserId());
        login.pause().resume();
        assertTrue(login.get().isFinishing());

        MyApplication.getSession().clear();
        assertEquals(u.userId, MyApplication.getCurrentUser().getUserId());
        assertEquals(u.sessionId, MyApplication.getCurrentUser().getSessionId());
        assertEquals("u" + tel, MyApplication.getCurrentUser().getUsername());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndTheRightOneLogsIn() {
        Store.User u = Store.newUser("u" + tel, tel, MD5Util.encode("abc123"));
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.mobile_no, tel);
        type(a, R.id.password, "abc124");
        a.findViewById(R.id.login).performClick();
        TestSupport.idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(MyApplication.getCurrentUser());

        type(a, R.id.password, "abc123");
        a.findViewById(R.id.login).performClick();
        TestSupport.idleUntil(a::isFinishing);
        assertEquals(u.sessionId, MyApplication.getCurrentUser().getSessionId());
        MyApplication.getSession().clear();
        assertEquals(u.userId, MyApplication.getCurrentUser().getUserId());
    }

    @Test
    public void changingTheLoginPasswordChecksTheOldOneAndThenOnlyTheNewOneLogsIn() {
        TestSupport.logIn("u" + tel, tel);
        AccountSettings settings = Robolectric.buildActivity(AccountSettings.class).setup().get();
        ModifyLoginPwd a = open(settings, R.id.modify_login_pwd, ModifyLoginPwd.class);
        type(a, R.id.old_pwd, "654321");
        type(a, R.id.new_pwd, "abc123");
        type(a, R.id.re_new_pwd, "abc123");
        a.findViewById(R.id.submit).performClick();
        TestSupport.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(a, R.id.old_pwd, "123456");
        a.findViewById(R.id.submit).performClick();
        TestSupport.idleUntil(a::isFinishing);
        assertFalse(TestSupport.call("userBO", "login", tel, MD5Util.encode("123456"), "").isSuccess());
        assertTrue(TestSupport.call("userBO", "login", tel, MD5Util.encode("abc123"), "").isSuccess());
    }

    @Test
    public void thePayPasswordIsResetWithAnSmsCode() {
        Store.User u = TestSupport.logIn("u" + tel, tel);
        AccountSettings settings = Robolectric.buildActivity(AccountSettings.class).setup().get();
        ModifyPayPwd a = open(settings, R.id.modify_pay_pwd, ModifyPayPwd.class);
        smsCode(a, "2");
        type(a, R.id.new_pay_password, "246810");
        a.findViewById(R.id.submit).performClick();
        TestSupport.idleUntil(a::isFinishing);
        assertEquals(MD5Util.encode("246810"), u.payPassword);
        assertEquals("1", MyApplication.getCurrentUser().getPayPassword());
    }
}
