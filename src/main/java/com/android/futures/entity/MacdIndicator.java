/*
 * Computes DIF, DEA and histogram series from closing prices, one value per bar, aligned to the
 * input's indexes. Two exponential averages of the close, with weights 2/13 and 2/27, are seeded
 * with the last bar's close and updated while walking down to index 0; DIF is their difference,
 * DEA smooths DIF with weight 0.2, and the histogram is DIF minus DEA. Results are gathered
 * reversed and copied back, and null or empty input leaves all three lists empty.
 */
package com.android.futures.entity;

import java.util.ArrayList;
import java.util.List;

public class MacdIndicator {
    private List<Double> deaValues = new ArrayList<Double>();
    private List<Double> difValues = new ArrayList<Double>();
    private List<Double> histogramValues = new ArrayList<Double>();

    public MacdIndicator(List<OHLCEntity> entities) {
        List<Double> deaRevertedValues = new ArrayList<Double>();
        List<Double> difRevertedValues = new ArrayList<Double>();
        List<Double> histogramRevertedValues = new ArrayList<Double>();

        if (entities != null && entities.size() > 0) {
            double lastEMA12 = 0;
            double lastEMA26 = 0;
            double lastDEA = 0;

            for (int i = entities.size() - 1; i >= 0; i--) {
                double thisEMA12 = 0;
                double thisEMA26 = 0;

                OHLCEntity todayEntity = entities.get(i);

                // Seeding both averages with the same close makes the first DIF, DEA and histogram
                // all 0.
                if (i == entities.size() - 1) {
                    thisEMA12 = todayEntity.getClose();
                    thisEMA26 = todayEntity.getClose();
                } else {
                    // Example: seeds of 10 and a next close of 12 give averages 10.308 and 10.148,
                    // DIF 0.160, DEA 0.032 and histogram 0.128.
                    thisEMA12 = 11.0 * lastEMA12 / 13.0
                            + 2.0 * todayEntity.getClose() / 13.0;
                    thisEMA26 = 25.0 * lastEMA26 / 27.0
                            + todayEntity.getClose() * 2.0 / 27.0;
                }

                double thisDIF = thisEMA12 - thisEMA26;
                double thisDEA = 2.0 * thisDIF / 10.0
                        + 8.0 * lastDEA / 10.0;
                double thisHistogram = thisDIF - thisDEA;

                lastEMA12 = thisEMA12;
                lastEMA26 = thisEMA26;
                lastDEA = thisDEA;

                deaRevertedValues.add(thisDEA);
                difRevertedValues.add(thisDIF);
                histogramRevertedValues.add(thisHistogram);
            }

            for (int i = deaRevertedValues.size() - 1; i >= 0; i--) {
                deaValues.add(deaRevertedValues.get(i));
                difValues.add(difRevertedValues.get(i));
                histogramValues.add(histogramRevertedValues.get(i));
            }
        }
    }

    public List<Double> getDeaValues() {
        return this.deaValues;
    }

    public List<Double> getDifValues() {
        return this.difValues;
    }

    public List<Double> getHistogramValues() {
        return this.histogramValues;
    }
}
