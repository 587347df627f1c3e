/*
 * Maps request names to the response bean classes used to parse their replies. Names are
 * uppercased on both insert and lookup, so "login" and "LOGIN" find the same class.
 */
package com.elnorex.phonelocation.net;

import com.elnorex.phonelocation.bean.LocationResponseBean;

import java.util.concurrent.ConcurrentHashMap;

public class ResponseManager {
    /**
     * Filled once in the static block, since put is private, and only read afterwards.
     */
    private static final ConcurrentHashMap<String, Class> maps;

    static {
        maps = new ConcurrentHashMap<>();
        put("pay", PayResponseBean.class);
        put("login", LoginResponseBean.class);
        put("register", RegisterResponseBean.class);
        put("reset_password", ResetPasswordResponseBean.class);
        put("vip_list", VipListResponseBean.class);
        put("vip_info", VipInfoResponseBean.class);
        put("gold_info", GoldInfoResponseBean.class);
        put("gold_type", GoldTypeResponseBean.class);
        put("gold_add", AddResponseBean.class);
        put("location_add", LocationResponseBean.class);
        put("location_query", LocationResponseBean.class);
    }

    public static Class<Object> classByName(String name) {
        // An unknown name returns null: "location_query" gives LocationResponseBean but "logout"
        // gives null. A null name throws.
        return maps.get(name.toUpperCase());
    }

    private static void put(String name, Class clazz) {
        maps.put(name.toUpperCase(), clazz);
    }
}
