/*
 * Membership product with id, current and old price, and its included features. The checked flag
 * is transient, so serialization skips it and it stays false on a newly built object.
 */
package com.dravetix.position.net.net.common.vo;

import java.util.List;

/**
 * 会员商品
 */
public class ProductVO {
    private long id;
    private double price;
    private double oldPrice;
    private List<ProductFeatureVO> productFeatures;
    //是否选中，只在本地使用
    private transient boolean checked;

    public long getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public List<ProductFeatureVO> getProductFeatures() {
        return productFeatures;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
