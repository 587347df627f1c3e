/*
 * Generic reply holder that pairs a result head with a typed data payload, a use-time value and
 * the JSON request that produced the reply. Setters are plain assignments with no checks, and only
 * setHead returns this for chaining. toString prints all four fields.
 */
package com.dravetix.position.net;

import java.io.Serializable;

import org.json.JSONObject;

public class ResponseBaseBean<T> implements Serializable {
    private ResponseHeadBean head;
    /**
     * Stays 0 until setUseTime is called; this class fixes no unit for it.
     */
    private long useTime = 0;
    /**
     * Typed by T, except in subclasses that extend the raw type, where it is Object.
     */
    private T data;
    private JSONObject requestData;

    public ResponseHeadBean getHead() {
        return head;
    }

    /**
     * Returns the raw type, so a chained call on a parameterized reference loses T.
     */
    public ResponseBaseBean setHead(ResponseHeadBean head) {
        this.head = head;
        return this;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public JSONObject getRequestData() {
        return requestData;
    }

    public void setRequestData(JSONObject requestData) {
        this.requestData = requestData;
    }

    @Override
    public String toString() {
        return "ResponseBaseBean{" +
                "head=" + head +
                ", useTime=" + useTime +
                ", data=" + data +
                ", requestData='" + requestData + '\'' +
                '}';
    }
}
