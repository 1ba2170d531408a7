package com.android.futures.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable point of a time-based series, with time label, prices, volume, minute range, day
 * count and two rates.
 */
public class TimesEntity implements Parcelable {
    private String time;
    private double open;
    private double close;
    private double volume;
    private int dayCount;
    private int startMinute;
    private int endMinute;
    private float changeRate;
    private float volumeRate;

    public String getTime() {
        return time;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getOpen() {
        return open;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public double getClose() {
        return close;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public double getVolume() {
        return volume;
    }

    public int describeContents() {
        return 0;
    }

    public int getDayCount() {
        return dayCount;
    }

    public int getEndMinute() {
        return endMinute;
    }

    /**
     * This write order is the parcel format. parseEntity reads the same nine values in the same
     * order, and any field added here must be added there at the same position.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(time);
        out.writeDouble(open);
        out.writeDouble(close);
        out.writeDouble(volume);
        out.writeInt(dayCount);
        out.writeInt(startMinute);
        out.writeInt(endMinute);
        out.writeFloat(changeRate);
        out.writeFloat(volumeRate);
    }

    /**
     * The Parcelable machinery looks this object up by the field name CREATOR, so the name must
     * stay.
     */
    public static final Parcelable.Creator<TimesEntity> CREATOR = new Parcelable.Creator() {
        public TimesEntity createFromParcel(Parcel in) {
            return parseEntity(in);
        }

        public TimesEntity[] newArray(int size) {
            return newEntityArray(size);
        }

        public TimesEntity parseEntity(Parcel in) {
            TimesEntity entity = new TimesEntity();
            entity.setTime(in.readString());
            entity.setOpen(in.readDouble());
            entity.setClose(in.readDouble());
            entity.setVolume(in.readDouble());
            entity.setDayCount(in.readInt());
            entity.setStartMinute(in.readInt());
            entity.setEndMinute(in.readInt());
            // changeRate and volumeRate have no setters, so they are assigned directly.
            entity.changeRate = in.readFloat();
            entity.volumeRate = in.readFloat();
            return entity;
        }

        public TimesEntity[] newEntityArray(int size) {
            return new TimesEntity[size];
        }
    };
}
