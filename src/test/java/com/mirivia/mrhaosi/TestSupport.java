package com.mirivia.mrhaosi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mirivia.mrhaosi.bo.result.ResultBean;
import com.mirivia.mrhaosi.bo.utils.BusinessProcessor;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.LunchServer;

/** What the tests share: the stand-in server and waiting on the app's worker threads. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startServer() {
        try {
            LunchServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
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
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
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
