package com.mirivia.mrhaosi.activity;

import android.content.Context;
import android.util.Log;

/** 未捕获异常处理：记录日志后交给系统默认处理 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final ExceptionHandler INSTANCE = new ExceptionHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private ExceptionHandler() {
    }

    public static ExceptionHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("ExceptionHandler", context.getPackageName() + " crashed in " + thread.getName(), ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
