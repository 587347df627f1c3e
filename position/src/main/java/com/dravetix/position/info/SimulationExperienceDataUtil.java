/*
 * Builds a fixed sample SimulationExperienceInfo: three hard-coded routes of four Baidu map points
 * each, passed to the constructor in its parameter order.
 */
package com.dravetix.position.info;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 1 一次模拟体验的内容
 */
public class SimulationExperienceDataUtil {

    /**
     * Public constant; nothing in this class reads it.
     */
    public static final String oneAddress = "示例省样本市演示路1号";

    /**
     * Each call allocates new lists, so a caller may change the returned routes without affecting
     * later calls.
     */
    public static SimulationExperienceInfo getOneData(){
        List<LatLng> lngs1 = new ArrayList<>();
        // LatLng takes latitude first, then longitude.
        lngs1.add(new LatLng(39.938428,116.397239));
        lngs1.add(new LatLng(39.938049,116.397244));
        lngs1.add(new LatLng(39.938128,116.399304));
        lngs1.add(new LatLng(39.938757,116.399192));

        List<LatLng> lngs2 = new ArrayList<>();
        lngs2.add(new LatLng(39.938045,116.397234));
        lngs2.add(new LatLng(39.938017,116.396048));
        lngs2.add(new LatLng(39.936231,116.396166));
        lngs2.add(new LatLng(39.936186,116.395238));

        List<LatLng> lngs3 = new ArrayList<>();
        lngs3.add(new LatLng(39.934496,116.396236));
        lngs3.add(new LatLng(39.933360,116.396311));
        lngs3.add(new LatLng(39.933406,116.392073));
        lngs3.add(new LatLng(39.934903,116.391419));

        return new SimulationExperienceInfo(lngs1,lngs2,lngs3);
    }

}
