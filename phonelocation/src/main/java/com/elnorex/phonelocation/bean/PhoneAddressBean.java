/*
 * Models a geocoder reply as nested objects: the status at the top, then result, then location
 * with its two coordinates, plus a phone number the caller attaches.
 */
package com.elnorex.phonelocation.bean;

/**
 * 百度地理编码(geocoder)的返回：status 为 "OK" 时 result 中有坐标
 */
public class PhoneAddressBean {
    private String status;
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private LocationBean location;
        /**
         * 查询的号码，不在返回中，由调用方填入
         */
        private String phoneNumber;

        public LocationBean getLocation() {
            return location;
        }

        /**
         * This is the only setter in these classes; the other fields are only read here.
         */
        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public static class LocationBean {
            private double lng;
            private double lat;

            public double getLng() {
                return lng;
            }

            public double getLat() {
                return lat;
            }
        }
    }
}
