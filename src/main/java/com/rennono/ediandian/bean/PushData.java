package com.rennono.ediandian.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One message of the long connection, {"method":..,"code":..,"con":{...}}; con is the data.
 */
public class PushData<T> {
    /**
     * The "con" key maps onto data. The method and code keys are not kept.
     */
    @SerializedName("con")
    private T data;

    public T getData() {
        return data;
    }
}
