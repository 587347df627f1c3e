/*
 * Request sent to the server about one city, given by its name.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

public class IsCityFreeDto extends BaseDto {

    public String city;

    public IsCityFreeDto(String city) {
        this.city = city;
    }
}
