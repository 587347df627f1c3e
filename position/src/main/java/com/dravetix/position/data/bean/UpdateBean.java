/*
 * Holds whether an upgrade is needed and the address of the package to fetch. shouldUpgrade
 * defaults to false and apkUrl to null until they are set.
 */
package com.dravetix.position.data.bean;

public class UpdateBean {
    private boolean shouldUpgrade;
    private String apkUrl;

    public boolean isShouldUpgrade() {
        return shouldUpgrade;
    }

    public void setShouldUpgrade(boolean shouldUpgrade) {
        this.shouldUpgrade = shouldUpgrade;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }
}
