/*
 * An ApiResponse with a typed payload that Gson fills from the reply's data field. On failures
 * built by HttpUtils the payload stays null.
 */
package com.elnorex.phonelocation.net.net;

public class DataResponse<T> extends ApiResponse {
    private T data;

    public T getData() {
        return data;
    }
}
