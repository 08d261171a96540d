package com.quasavex.network.api.usercenter.response;

/**
 * The user centre's reply: a result code ("0" is success), its message and the data.
 */
public class BaseEntity<T> {
    public static final String OK = "0";

    private String ret_code;
    private String ret_msg;
    private T data;

    public boolean isOk() {
        return OK.equals(ret_code);
    }

    public T getData() {
        return data;
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String retCode) {
        this.ret_code = retCode;
    }

    public void setRet_msg(String retMsg) {
        this.ret_msg = retMsg;
    }
}
