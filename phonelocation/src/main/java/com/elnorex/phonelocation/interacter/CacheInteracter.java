/*
 * Stores the last own position and its address in a private preferences file named location_cache.
 * saveLocation writes all three values in one edit; the getters read them back as 0, 0 and an
 * empty string when nothing has been saved.
 */
package com.elnorex.phonelocation.interacter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The own last known position (BD-09 latitude/longitude) and where it was, kept across starts.
 */
public class CacheInteracter {
    public static final String FILE_NAME = "location_cache";
    private final SharedPreferences sp;

    public CacheInteracter(Context context) {
        // The application context is used, so the held preferences keep no activity alive.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public double getLatitude() {
        // Doubles are kept as strings because SharedPreferences has no double type; an unset key
        // parses as 0.
        return Double.parseDouble(sp.getString("latitude", "0"));
    }

    public double getLongitude() {
        return Double.parseDouble(sp.getString("longitude", "0"));
    }

    public String getAddress() {
        return sp.getString("address", "");
    }

    public void saveLocation(double latitude, double longitude, String address) {
        // The three keys go into one edit, so they are updated together; apply writes to disk
        // asynchronously.
        sp.edit().putString("latitude", String.valueOf(latitude))
                .putString("longitude", String.valueOf(longitude))
                .putString("address", address)
                .apply();
    }
}
