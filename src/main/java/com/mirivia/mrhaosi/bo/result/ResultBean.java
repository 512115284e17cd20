package com.mirivia.mrhaosi.bo.result;

public class ResultBean<T> {
    private String result;
    private String errorCode;
    private String msg;
    private T data;
    private String nextStartId;

    public boolean isSuccess() {
        return "Y".equals(result);
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getNextStartId() {
        return nextStartId;
    }

    public void setNextStartId(String nextStartId) {
        this.nextStartId = nextStartId;
    }
}
