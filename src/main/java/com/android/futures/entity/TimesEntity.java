/*
 * Holds one point of a time-based price series and carries it across Android components as a
 * Parcel. writeToParcel and the CREATOR's parseEntity exchange all ten fields in one fixed order,
 * so a rebuilt instance matches the written one field by field. changeRate, volumeRate and
 * totalAmount have no getters, and changeRate and volumeRate have no setters either; within the
 * class, only parseEntity assigns those two.
 */
package com.android.futures.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable point of a time-based series, with time label, prices, volume, amounts, end minute,
 * average price and two rates.
 */
public class TimesEntity implements Parcelable {
    private String time;
    private double price;
    private double latestPrice;
    private double volume;
    private int amount;
    private int totalAmount;
    private int endMinute;
    private float changeRate;
    private float volumeRate;
    private double averagePrice;

    public String getTime() {
        return time;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the price field set by setPrice, not latestPrice.
     */
    public double getCurrentPrice() {
        return price;
    }

    public void setLatestPrice(double latestPrice) {
        this.latestPrice = latestPrice;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getLatestPrice() {
        return latestPrice;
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

    /**
     * Zero reports that no file descriptors or other special objects are written into the parcel.
     */
    public int describeContents() {
        return 0;
    }

    public int getAmount() {
        return amount;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setAveragePrice(double averagePrice) {
        this.averagePrice = averagePrice;
    }

    public double getAveragePrice() {
        return averagePrice;
    }

    /**
     * This write order is the parcel format. parseEntity reads the same ten values in the same
     * order, and any field added here must be added there at the same position.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(time);
        out.writeDouble(price);
        out.writeDouble(latestPrice);
        out.writeDouble(volume);
        out.writeInt(amount);
        out.writeInt(totalAmount);
        out.writeInt(endMinute);
        out.writeFloat(changeRate);
        out.writeFloat(volumeRate);
        out.writeDouble(averagePrice);
    }

    /**
     * Android finds this public static CREATOR field by name when it rebuilds TimesEntity
     * instances from a parcel.
     */
    public static final Parcelable.Creator<TimesEntity> CREATOR = new Parcelable.Creator() {
        public TimesEntity createFromParcel(Parcel in) {
            return parseEntity(in);
        }

        // Returns an array of the requested size with every slot null.
        public TimesEntity[] newArray(int size) {
            return newEntityArray(size);
        }

        public TimesEntity parseEntity(Parcel in) {
            TimesEntity entity = new TimesEntity();
            entity.setTime(in.readString());
            entity.setPrice(in.readDouble());
            entity.setLatestPrice(in.readDouble());
            entity.setVolume(in.readDouble());
            entity.setAmount(in.readInt());
            entity.setTotalAmount(in.readInt());
            entity.setEndMinute(in.readInt());
            // changeRate and volumeRate have no setters, so they are assigned directly; the
            // anonymous Creator is nested in TimesEntity and may reach its private fields.
            entity.changeRate = in.readFloat();
            entity.volumeRate = in.readFloat();
            entity.setAveragePrice(in.readDouble());
            return entity;
        }

        public TimesEntity[] newEntityArray(int size) {
            return new TimesEntity[size];
        }
    };
}
