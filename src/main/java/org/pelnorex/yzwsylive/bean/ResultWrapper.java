/*
 * Generic response envelope that pairs an integer code and a message with a payload of type T. The
 * fields stay 0 and null until set.
 */
package org.pelnorex.yzwsylive.bean;

public class ResultWrapper<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
