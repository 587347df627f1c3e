/*
 * Carries three thumbnail strings, small, medium and large, in a Serializable bean with plain
 * getters and setters and no checks.
 */
package com.dravetix.position.data.bean;

import java.io.Serializable;

public class ChannelIcon implements Serializable {
    /**
     * Each field is null until it is set, so a caller choosing an image size must handle a missing
     * one.
     */
    private String small_thumb;
    private String medium_thumb;
    private String large_thumb;

    public String getSmall_thumb() {
        return small_thumb;
    }

    public void setSmall_thumb(String small_thumb) {
        this.small_thumb = small_thumb;
    }

    public String getMedium_thumb() {
        return medium_thumb;
    }

    public void setMedium_thumb(String medium_thumb) {
        this.medium_thumb = medium_thumb;
    }

    public String getLarge_thumb() {
        return large_thumb;
    }

    public void setLarge_thumb(String large_thumb) {
        this.large_thumb = large_thumb;
    }
}
