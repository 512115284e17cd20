package com.mirivia.mrhaosi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mirivia.mrhaosi.activity.MyApplication;
import com.mirivia.mrhaosi.bo.entity.UserInfo;
import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.LunchServer;
import standin.Store;

/** What the tests share: the stand-in server and waiting on the app's worker threads. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startServer() {
        startWhenFree(LunchServer::start);
    }

    /** A stand-in's start. */
    public interface Start {
        void run() throws Exception;
    }

    /**
     * Starts a stand-in; waits while another test JVM on this machine holds its port. The first start in a JVM
     * also takes a machine-wide lock, held until the JVM ends, so two test JVMs never each hold one stand-in's
     * port while waiting for the other's.
     */
    public static void startWhenFree(Start start) {
        synchronized (System.class) {
            if (!System.getProperties().containsKey("standin.lock")) {
                try {
                    java.nio.channels.FileChannel ch = java.nio.channels.FileChannel.open(
                            java.nio.file.Paths.get(System.getProperty("java.io.tmpdir"), "mrhaosi-standins.lock"),
                            java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.WRITE);
                    System.getProperties().put("standin.lock", ch.lock());
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
            }
        }
        long end = System.currentTimeMillis() + 600000;
        while (true) {
            try {
                start.run();
                return;
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError(e);
                }
                sleep(1000);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A user of the stand-in, logged in on both sides (for jobs that start behind the login). */
    public static Store.User logIn(String username, String tel) {
        Store.User u = Store.newUser(username, tel, "e10adc3949ba59abbe56e057f20f883e");
        u.sessionId = "session" + u.userId;
        UserInfo info = new UserInfo();
        info.setUserId(u.userId);
        info.setUsername(u.username);
        info.setTel(u.tel);
        info.setSessionId(u.sessionId);
        info.setPayPassword(u.payPassword == null ? "0" : "1");
        MyApplication.setCurrentUser(info);
        return u;
    }

    /** Runs the main looper until the condition holds (the app's BO calls answer on worker threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            sleep(20);
        }
    }

    /** As idleUntil, while the main looper's clock runs on (for the screens' delayed posts and layout passes). */
    public static void runUntil(BooleanSupplier condition) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * Takes the steps while the stand-in answers no request (it answers under Store's lock), then runs the main
     * looper, its clock kept still, until every BO call on its way has answered and been handled.
     */
    public static void answerAfter(Runnable steps) {
        synchronized (Store.class) {
            steps.run();
        }
        idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getEnclosingClass() == BusinessProcessor.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a BO through BusinessProcessor as the screens do and answers the ResultBean it posts. */
    @SuppressWarnings("unchecked")
    public static <T> ResultBean<T> call(String bo, String method, Object... args) {
        final AtomicReference<Object> got = new AtomicReference<>();
        BusinessProcessor.asyncHandle(bo, method, args, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                got.set(msg.obj);
            }
        });
        idleUntil(() -> got.get() != null);
        return (ResultBean<T>) got.get();
    }
}
