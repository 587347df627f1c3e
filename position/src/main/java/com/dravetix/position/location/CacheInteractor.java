/*
 * Stores the latest own latitude and longitude in a private preferences file. Doubles are saved as
 * long bit patterns because SharedPreferences has no double type, and the getters convert them
 * back. With nothing stored, both getters return 0.0.
 */
package com.dravetix.position.location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存自己的最新位置
 */
public class CacheInteractor {
    private static final String NAME = "location_cache";
    private final SharedPreferences sp;

    public CacheInteractor(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public double getLatitude() {
        return Double.longBitsToDouble(sp.getLong("latitude", Double.doubleToLongBits(0)));
    }

    public void setLatitude(double latitude) {
        // apply writes in the background, and latitude and longitude are saved as two separate
        // edits.
        sp.edit().putLong("latitude", Double.doubleToRawLongBits(latitude)).apply();
    }

    public double getLongitude() {
        return Double.longBitsToDouble(sp.getLong("longitude", Double.doubleToLongBits(0)));
    }

    public void setLongitude(double longitude) {
        sp.edit().putLong("longitude", Double.doubleToRawLongBits(longitude)).apply();
    }
}
