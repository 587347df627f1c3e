/*
 * One reported position of a user: coordinates, network name, address, report time and the friend
 * remark. The setters return this so a record can be filled in one chained expression, while id,
 * netName and friendRemark have neither getter nor setter here. getLocationTime hands back the
 * Timestamp object held in the field.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import java.sql.Timestamp;

public class LocationHistory {

    private long id;
    private String userName;
    private double logituide;
    private double latituide;
    private String netName;
    private String address;
    /**
     * Written with the full java.sql name although Timestamp is imported; both name the same type.
     */
    private java.sql.Timestamp locationTime;
    private String friendRemark;

    public String getUserName() {
        return userName;
    }

    public LocationHistory setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public double getLogituide() {
        return logituide;
    }

    public LocationHistory setLogituide(double logituide) {
        this.logituide = logituide;
        return this;
    }

    public double getLatituide() {
        return latituide;
    }

    public LocationHistory setLatituide(double latituide) {
        this.latituide = latituide;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public LocationHistory setAddress(String address) {
        this.address = address;
        return this;
    }

    public Timestamp getLocationTime() {
        return locationTime;
    }
}
