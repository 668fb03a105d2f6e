/*
 * Carries a registered activity's cover, title and start time as a Parcelable. writeToParcel
 * writes them in the order cover, title, start time. The private Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.briralix.op.hiker.http.collector.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The activity that a native registration was made for, as the success screen shows it.
 */
public class ActivityRegisterCollectorInfo2 implements Parcelable {

    private String cover;
    private String title;
    /**
     * Milliseconds.
     */
    private long start_time;

    public ActivityRegisterCollectorInfo2() {
    }

    /**
     * The read order must match writeToParcel exactly, or every later value is read into the wrong
     * field.
     */
    private ActivityRegisterCollectorInfo2(Parcel in) {
        cover = in.readString();
        title = in.readString();
        start_time = in.readLong();
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public long getStart_time() {
        return start_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cover);
        dest.writeString(title);
        dest.writeLong(start_time);
    }

    /**
     * Android finds this by its name when rebuilding instances, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<ActivityRegisterCollectorInfo2> CREATOR = new Parcelable.Creator<ActivityRegisterCollectorInfo2>() {
        @Override
        public ActivityRegisterCollectorInfo2 createFromParcel(Parcel in) {
            return new ActivityRegisterCollectorInfo2(in);
        }

        @Override
        public ActivityRegisterCollectorInfo2[] newArray(int size) {
            return new ActivityRegisterCollectorInfo2[size];
        }
    };
}
