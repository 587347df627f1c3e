/*
 * Body for productList that carries one FeatureEnum value, set by the constructor but left public.
 */
package com.dravetix.position.net.net.common.dto;

import com.dravetix.position.net.net.BaseDto;
import com.dravetix.position.net.net.constants.FeatureEnum;

public class ProductListDto extends BaseDto {

    public FeatureEnum feature;

    public ProductListDto(FeatureEnum feature) {
        this.feature = feature;
    }
}
