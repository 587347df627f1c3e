/*
 * Common base for replies that carry a status head. T is declared, but no field of this class has
 * type T.
 */
package com.elnorex.phonelocation.net;

public class ResponseBaseBean<T> {
    private ResponseHeadBean head;

    public ResponseHeadBean getHead() {
        return head;
    }

    public ResponseBaseBean<T> setHead(ResponseHeadBean head) {
        this.head = head;
        return this;
    }
}
