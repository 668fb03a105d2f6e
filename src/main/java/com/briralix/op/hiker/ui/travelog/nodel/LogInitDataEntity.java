/*
 * Carries a travelog summary (title, creator, start date, day and photo counts, cover) to the next
 * screen as a Parcelable intent extra. writeToParcel and CREATOR.createFromParcel form a pair and
 * must keep the same field order and types.
 */
package com.briralix.op.hiker.ui.travelog.nodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * LogInitDataEntity.java
 * </p>
 * <p>
 * Log模块用到的初始数据，通过intent传递.
 * <p>
 */
public class LogInitDataEntity implements Parcelable {

    public String title;
    public long creatorProfileId;
    public String creatorName;
    public String creatorAvatar;
    public String createTime;
    public int days;
    public int picNums;
    public String cover;

    public LogInitDataEntity() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // The order here must match createFromParcel exactly, because the parcel holds values by
        // position; a new field has to go into the same place in both methods.
        dest.writeString( title );
        dest.writeLong( creatorProfileId );
        dest.writeString( creatorName );
        dest.writeString( creatorAvatar );
        dest.writeString( createTime );
        dest.writeInt( days );
        dest.writeInt( picNums );
        dest.writeString( cover );
    }

    public static final Parcelable.Creator<LogInitDataEntity> CREATOR = new Parcelable.Creator<LogInitDataEntity>() {

        @Override
        public LogInitDataEntity createFromParcel( Parcel source ) {
            // Reads the values back in write order, starting from the defaults set by the
            // no-argument constructor.
            LogInitDataEntity data = new LogInitDataEntity();
            data.title = source.readString();
            data.creatorProfileId = source.readLong();
            data.creatorName = source.readString();
            data.creatorAvatar = source.readString();
            data.createTime = source.readString();
            data.days = source.readInt();
            data.picNums = source.readInt();
            data.cover = source.readString();
            return data;
        }

        @Override
        public LogInitDataEntity[] newArray( int size ) {
            return new LogInitDataEntity[ size ];
        }

    };

}
