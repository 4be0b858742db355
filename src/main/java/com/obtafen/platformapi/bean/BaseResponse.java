package com.obtafen.platformapi.bean;

/** Every platform answer: a status code (1000 is success), a message and the data. */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return code == 1000;
    }
}
