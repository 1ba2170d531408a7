package com.android.futures.entity;

/**
 * One chart point holding a label and two series values, rate and maxRate.
 */
public class EarningsPoint {
    private String label;
    private double rate;
    private double maxRate;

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

    public void setMaxRate(double maxRate) {
        this.maxRate = maxRate;
    }

    public double getMaxRate() {
        return maxRate;
    }
}
