/*
 * Stores one price bar and moves it between Android components as a Parcel. writeToParcel writes
 * nine values in a fixed order, and the CREATOR's parseEntity reads them back in that order into a
 * new instance through the setters. The Date field is not written, so an instance rebuilt from a
 * parcel has a null date and keeps only dateText, which getDateString returns.
 */
package com.android.futures.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Parcelable price bar for one period, with open, high, low and close, the previous close, volume,
 * change percent, stock type and date text.
 */
public class OHLCEntity implements Parcelable {
    private double open;

    private double high;

    private double low;

    private double close;

    /**
     * VolumeTrend compares close with this value to set a bar's direction when close equals open.
     */
    private double previousClose;

    private Date date;

    private double volume;

    private double changePercent;

    private int stockType;

    private String dateText;

    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public void setStockType(int stockType) {
        this.stockType = stockType;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public double getClose() {
        return close;
    }

    public void setClose(double close) {
        this.close = close;
    }

    /**
     * Zero reports that the parcel carries no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getDateString() {
        return dateText;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public double getVolume() {
        return volume;
    }

    public void setChangePercent(double changePercent) {
        this.changePercent = changePercent;
    }

    public double getChangePercent() {
        return changePercent;
    }

    public void setPreviousClose(double previousClose) {
        this.previousClose = previousClose;
    }

    public double getPreviousClose() {
        return previousClose;
    }

    public int getStockType() {
        return stockType;
    }

    /**
     * Changing the order or type of any write here needs the same change in parseEntity, or every
     * later value is read from the wrong position.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(open);
        out.writeDouble(high);
        out.writeDouble(low);
        out.writeDouble(close);
        out.writeString(dateText);
        out.writeDouble(volume);
        out.writeDouble(changePercent);
        out.writeDouble(previousClose);
        out.writeInt(stockType);
    }

    public static final Parcelable.Creator<OHLCEntity> CREATOR = new Parcelable.Creator() {
        // Delegates to parseEntity, which builds a fresh instance on each call.
        public OHLCEntity createFromParcel(Parcel in) {
            return parseEntity(in);
        }

        // Returns an array of the requested size with every slot null.
        public OHLCEntity[] newArray(int size) {
            return newEntityArray(size);
        }

        // Reads four prices, then date text, volume, change percent, previous close and stock
        // type, mirroring writeToParcel.
        public OHLCEntity parseEntity(Parcel in) {
            OHLCEntity entity = new OHLCEntity();
            entity.setOpen(in.readDouble());
            entity.setHigh(in.readDouble());
            entity.setLow(in.readDouble());
            entity.setClose(in.readDouble());
            entity.setDateText(in.readString());
            entity.setVolume(in.readDouble());
            entity.setChangePercent(in.readDouble());
            entity.setPreviousClose(in.readDouble());
            entity.setStockType(in.readInt());
            return entity;
        }

        public OHLCEntity[] newEntityArray(int size) {
            return new OHLCEntity[size];
        }
    };
}
