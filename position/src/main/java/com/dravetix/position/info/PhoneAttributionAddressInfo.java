/*
 * Read-only shape of a geocoding reply: a status string and a result that holds a latitude and
 * longitude pair.
 */
package com.dravetix.position.info;

/**
 * 百度地理编码返回的结果
 */
public class PhoneAttributionAddressInfo {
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
         * The only field with a setter; no getter reads it here, so it just travels with the
         * parsed result.
         */
        private String phoneNumber;

        public LocationBean getLocation() {
            return location;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public static class LocationBean {
            private double lng;
            private double lat;

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }
        }
    }
}
