/*
 * Holds the status code and message of a reply. The setters return this, so a head can be built in
 * one chained expression.
 */
package com.elnorex.phonelocation.net;

/**
 * Status part of a reply: resultCode "0" is success.
 */
public class ResponseHeadBean {
    /**
     * Kept as a string, so compare it with "0" using equals, not as a number.
     */
    private String resultCode;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public ResponseHeadBean setResultCode(String resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public ResponseHeadBean setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
        return this;
    }
}
