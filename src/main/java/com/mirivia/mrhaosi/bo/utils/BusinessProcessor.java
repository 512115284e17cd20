package com.mirivia.mrhaosi.bo.utils;

import android.os.Handler;
import android.os.Message;

import com.mirivia.mrhaosi.bo.context.BOContext;
import com.mirivia.mrhaosi.bo.result.ResultBean;

import java.lang.reflect.Method;

public class BusinessProcessor {
    /**
     * 在后台线程调用BO方法（按方法名和参数个数查找），结果以ResultBean放入msg.obj发给handler
     */
    public static void asyncHandle(final String boName, final String methodName, final Object[] args, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                Object result;
                try {
                    Object bo = BOContext.getBO(boName);
                    Method target = null;
                    for (Method m : bo.getClass().getMethods()) {
                        if (m.getName().equals(methodName) && m.getParameterTypes().length == args.length) {
                            target = m;
                        }
                    }
                    result = target.invoke(bo, args);
                } catch (Throwable e) {
                    ResultBean<Object> failed = new ResultBean<Object>();
                    failed.setResult("N");
                    failed.setErrorCode("SYSTEM_EXCEPTION");
                    result = failed;
                }
                Message msg = handler.obtainMessage();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }.start();
    }
}
