/*
 * Holds a web registration's success page and makes it Parcelable so that it can cross component
 * boundaries. writeToParcel and the private Parcel constructor must keep the same field order:
 * page_url, rank, then percent.
 */
package com.briralix.op.hiker.http.collector.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The registration success page of a web registration: its address, and the user's rank and
 * percentage that the page shows.
 */
public class ActivityRegisterCollectorInfo implements Parcelable {

    private String page_url;
    private int rank;
    private String percent;

    /**
     * Leaves page_url and percent null and rank 0 until they are filled.
     */
    public ActivityRegisterCollectorInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one without the other mixes the
     * fields up.
     */
    private ActivityRegisterCollectorInfo(Parcel in) {
        page_url = in.readString();
        rank = in.readInt();
        percent = in.readString();
    }

    public String getPage_url() {
        return page_url;
    }

    public int getRank() {
        return rank;
    }

    public String getPercent() {
        return percent;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(page_url);
        dest.writeInt(rank);
        dest.writeString(percent);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances; newArray gives an array of nulls.
     */
    public static final Parcelable.Creator<ActivityRegisterCollectorInfo> CREATOR = new Parcelable.Creator<ActivityRegisterCollectorInfo>() {
        @Override
        public ActivityRegisterCollectorInfo createFromParcel(Parcel in) {
            return new ActivityRegisterCollectorInfo(in);
        }

        @Override
        public ActivityRegisterCollectorInfo[] newArray(int size) {
            return new ActivityRegisterCollectorInfo[size];
        }
    };
}
