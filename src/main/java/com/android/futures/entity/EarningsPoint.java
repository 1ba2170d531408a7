package com.android.futures.entity;

/**
 * One chart point holding a label and two series values: the account's rate and indexRate, the
 * market index against its first value.
 */
public class EarningsPoint {
    private String label;
    private double rate;
    private double indexRate;

    public String getLabel() {
        return label;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getRate() {
        return rate;
    }

    public void setIndexRate(double indexRate) {
        this.indexRate = indexRate;
    }

    public double getIndexRate() {
        return indexRate;
    }
}
