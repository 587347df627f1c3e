/*
 * Wraps a DataResponse holding a Boolean, set in the constructor and replaceable later; the
 * response object is stored as given, not copied.
 */
package com.dravetix.position.info.eventbus;

import com.dravetix.position.net.net.DataResponse;

public class IsCityFreeEvent {
    private DataResponse<Boolean> cityFree;

    public IsCityFreeEvent(DataResponse<Boolean> cityFree) {
        this.cityFree = cityFree;
    }

    public DataResponse<Boolean> getCityFree() {
        return cityFree;
    }

    public void setCityFree(DataResponse<Boolean> cityFree) {
        this.cityFree = cityFree;
    }
}
