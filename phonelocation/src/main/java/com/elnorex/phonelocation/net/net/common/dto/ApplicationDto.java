/*
 * Request carrying only the base fields. The one-argument constructor overwrites the package name
 * that BaseDto set.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class ApplicationDto extends BaseDto {

    public ApplicationDto() {
    }

    public ApplicationDto(String application) {
        this.application = application;
    }
}
