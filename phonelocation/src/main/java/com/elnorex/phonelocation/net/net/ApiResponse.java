package com.elnorex.phonelocation.net.net;

/**
 * Envelope of every server answer: code 0 is success, 900 a bad token, 101/102 the friend answers.
 */
public class ApiResponse {
    private int code;
    private String message;

    /**
     * code stays 0 when the reply has no code field, so a missing code counts as success.
     */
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
        return message;
    }

    public ApiResponse setMessage(String message) {
        this.message = message;
        return this;
    }
}
