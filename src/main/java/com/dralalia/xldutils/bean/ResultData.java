/*
 * Generic wrapper for a server reply's code, message and payload; the fields match the JSON keys
 * and are only read through getters.
 */
package com.dralalia.xldutils.bean;

/**
 * 服务器返回的统一结构: {"result_code":0,"message":"...","data":...}
 */
public class ResultData<T> {
    private int result_code;
    private String message;
    private T data;

    public int getResult_code() {
        return result_code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
