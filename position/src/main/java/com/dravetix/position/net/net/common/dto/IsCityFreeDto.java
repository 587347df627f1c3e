/*
 * Body for isCityFree that holds the city name, set at construction.
 */
package com.dravetix.position.net.net.common.dto;

import com.dravetix.position.net.net.BaseDto;

public class IsCityFreeDto extends BaseDto {

    public String city;

    public IsCityFreeDto(String city) {
        this.city = city;
    }
}
