package com.mirivia.mrhaosi.enums;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.mirivia.mrhaosi.bo.result.ResultBean;

public enum ErrorCodeEnum {
    NO_NETWORK("网络不可用，请检查网络设置"),
    NO_REQUEST_DATA("服务器没有返回数据，请稍后再试"),
    DATA_EXCEPTION("数据异常，请稍后再试"),
    URL_INVALID("请求地址无效"),
    SYSTEM_EXCEPTION("系统异常，请稍后再试");

    private static final String DEFAULT_MSG = "操作失败，请稍后再试";

    private final String msg;

    ErrorCodeEnum(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /** 错误码对应的提示：已知错误码用其提示，否则用服务器返回的msg，再否则用默认提示 */
    public static String getErrorMsg(ResultBean<?> result) {
        for (ErrorCodeEnum e : values()) {
            if (e.name().equals(result.getErrorCode())) {
                return e.msg;
            }
        }
        return result.getMsg() != null ? result.getMsg() : DEFAULT_MSG;
    }

    public static void showErrorMsg(ResultBean<?> result, Context context) {
        Toast.makeText(context, getErrorMsg(result), Toast.LENGTH_SHORT).show();
    }

    public static void showErrorMsg(ResultBean<?> result, Context context, TextView errorView) {
        errorView.setText(getErrorMsg(result));
    }
}
