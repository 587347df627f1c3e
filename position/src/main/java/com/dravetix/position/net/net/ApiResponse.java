/*
 * Base reply with a code, where 0 counts as success, and a message; getMessage turns null into an
 * empty string so callers can show it without a check.
 */
package com.dravetix.position.net.net;

/**
 * 接口返回：code 为 0 即成功
 */
public class ApiResponse {
    /**
     * Defaults to 0, so a reply with no code field reads as success.
     */
    private int code;
    private String message = "";

    public boolean success() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public ApiResponse setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public ApiResponse setMessage(String message) {
        this.message = message;
        return this;
    }
}
