package com.galderix.kit.bean;

/**
 * The server's reply: code (200 = success), msg and the data of type T.
 */
public class Result<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
