/*
 * Holds one chart series as a title, an int color and a list of float values; setValues keeps the
 * list reference it is given.
 */
package com.android.futures.entity;

import java.util.List;

public class ChartSeries {
    private String title;
    private int color;
    private List<Float> values;

    public List<Float> getValues() {
        return values;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValues(List<Float> values) {
        this.values = values;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }
}
