/*
 * Holds three lists of map coordinates and makes them Parcelable so they can travel between
 * Android components. writeToParcel and the Parcel constructor must keep the same field order,
 * because a Parcel is read back strictly in sequence; CREATOR is the hook Android uses to rebuild
 * the object.
 */
package com.dravetix.position.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * 1 一次模拟体验的内容
 */

public class SimulationExperienceInfo implements Parcelable {

    private List<LatLng> toDayLatLngs;
    private List<LatLng> yesterdayLatLngs;
    private List<LatLng> vorgesternLatLngs;

    /**
     * Keeps the given lists by reference without copying, so later changes made by the caller show
     * through.
     */
    public SimulationExperienceInfo(List<LatLng> toDayLatLngs, List<LatLng> yesterdayLatLngs, List<LatLng> vorgesternLatLngs) {
        this.toDayLatLngs = toDayLatLngs;
        this.yesterdayLatLngs = yesterdayLatLngs;
        this.vorgesternLatLngs = vorgesternLatLngs;
    }

    public List<LatLng> getToDayLatLngs() {
        return toDayLatLngs;
    }

    public void setToDayLatLngs(List<LatLng> toDayLatLngs) {
        this.toDayLatLngs = toDayLatLngs;
    }

    public List<LatLng> getYesterdayLatLngs() {
        return yesterdayLatLngs;
    }

    public void setYesterdayLatLngs(List<LatLng> yesterdayLatLngs) {
        this.yesterdayLatLngs = yesterdayLatLngs;
    }

    public List<LatLng> getVorgesternLatLngs() {
        return vorgesternLatLngs;
    }

    public void setVorgesternLatLngs(List<LatLng> vorgesternLatLngs) {
        this.vorgesternLatLngs = vorgesternLatLngs;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a length before the items, or -1 for a null list, so a null list
        // is read back as null.
        dest.writeTypedList(this.toDayLatLngs);
        dest.writeTypedList(this.yesterdayLatLngs);
        dest.writeTypedList(this.vorgesternLatLngs);
    }

    protected SimulationExperienceInfo(Parcel in) {
        // Reads in the same order as writeToParcel; swapping two of these lines would silently put
        // one list's points into another field.
        this.toDayLatLngs = in.createTypedArrayList(LatLng.CREATOR);
        this.yesterdayLatLngs = in.createTypedArrayList(LatLng.CREATOR);
        this.vorgesternLatLngs = in.createTypedArrayList(LatLng.CREATOR);
    }

    public static final Parcelable.Creator<SimulationExperienceInfo> CREATOR = new Parcelable.Creator<SimulationExperienceInfo>() {
        @Override
        public SimulationExperienceInfo createFromParcel(Parcel source) {
            return new SimulationExperienceInfo(source);
        }

        @Override
        public SimulationExperienceInfo[] newArray(int size) {
            return new SimulationExperienceInfo[size];
        }
    };
}
