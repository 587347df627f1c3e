/*
 * A product with its current and previous price and its feature list, plus a checked flag used
 * only on the client to mark the selected row. The flag is transient, so Java serialization, and
 * any serializer that honours that modifier, leaves it out of the product data.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import java.util.List;

public class ProductVO {
    private long id;
    private double price;
    private double oldPrice;
    private List<ProductFeatureVO> productFeatures;
    // 只在客户端用：列表里选中的商品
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
