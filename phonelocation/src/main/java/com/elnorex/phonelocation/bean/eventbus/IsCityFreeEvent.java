/*
 * Wraps a DataResponse holding a boolean so that it can be posted as an event.
 */
package com.elnorex.phonelocation.bean.eventbus;

import com.elnorex.phonelocation.net.net.DataResponse;

public class IsCityFreeEvent {
    private DataResponse<Boolean> response;

    public IsCityFreeEvent(DataResponse<Boolean> response) {
        this.response = response;
    }
}
