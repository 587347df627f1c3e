/*
 * Response bean that binds ResponseBaseBean to a payload of VipListBean lists. Each entry carries
 * a title, a floor string and a list of VipTypListBean items with a type number, a name, two
 * prices and a time value.
 */
package com.elnorex.phonelocation.net;

import java.util.List;

public class VipListResponseBean extends ResponseBaseBean<List<VipListResponseBean.VipListBean>> {

    /**
     * Declared static so reflective deserializers can create it without an enclosing
     * VipListResponseBean instance.
     */
    public static class VipListBean {

        private String title;
        private String floor;
        /**
         * Null until set; getVipTypList returns this same list reference rather than a copy, so
         * changes made through it alter the bean.
         */
        private List<VipTypListBean> vipTypList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFloor() {
            return floor;
        }

        public void setFloor(String floor) {
            this.floor = floor;
        }

        public List<VipTypListBean> getVipTypList() {
            return vipTypList;
        }

        public void setVipTypList(List<VipTypListBean> vipTypList) {
            this.vipTypList = vipTypList;
        }

        public static class VipTypListBean {
            private boolean isSelected;

            private int viptypeno;
            private String viptypename;
            /**
             * Prices are floats, so a value such as 19.9 is stored approximately; compare with a
             * tolerance rather than ==.
             */
            private float viptypeprice;
            /**
             * Stored alongside viptypeprice, with no relation between the two enforced by this
             * class.
             */
            private float viptypecurrentprice;
            private int viptime;

            public boolean isSelected() {
                return isSelected;
            }

            /**
             * Returns this, as every setter in VipTypListBean does, so calls chain, e.g. new
             * VipTypListBean().setViptypeno(1).setViptime(30).
             */
            public VipTypListBean setSelected(boolean selected) {
                isSelected = selected;
                return this;
            }

            public int getViptypeno() {
                return viptypeno;
            }

            public VipTypListBean setViptypeno(int viptypeno) {
                this.viptypeno = viptypeno;
                return this;
            }

            public String getViptypename() {
                return viptypename;
            }

            public VipTypListBean setViptypename(String viptypename) {
                this.viptypename = viptypename;
                return this;
            }

            public float getViptypeprice() {
                return viptypeprice;
            }

            public VipTypListBean setViptypeprice(float viptypeprice) {
                this.viptypeprice = viptypeprice;
                return this;
            }

            public float getViptypecurrentprice() {
                return viptypecurrentprice;
            }

            public VipTypListBean setViptypecurrentprice(float viptypecurrentprice) {
                this.viptypecurrentprice = viptypecurrentprice;
                return this;
            }

            public int getViptime() {
                return viptime;
            }

            public VipTypListBean setViptime(int viptime) {
                this.viptime = viptime;
                return this;
            }
        }
    }
}
