/*
 * Computes K, D and J series from price bars, one value per bar, aligned to the input's indexes.
 * The constructor walks the bars from the last index down to 0, widens a running high and low
 * range, turns each close into an RSV percentage and smooths it into K and D; J is derived from
 * both. Results are gathered reversed, then copied back so index i matches entity i. Null or empty
 * input leaves all three lists empty.
 */
package com.android.futures.entity;

import java.util.ArrayList;
import java.util.List;

public class KdjIndicator {
    private ArrayList<Double> kValues = new ArrayList<Double>();
    private ArrayList<Double> dValues = new ArrayList<Double>();
    private ArrayList<Double> jValues = new ArrayList<Double>();

    public KdjIndicator(List<OHLCEntity> entities) {
        ArrayList<Double> kRevertedValues = new ArrayList<Double>();
        ArrayList<Double> dRevertedValues = new ArrayList<Double>();
        ArrayList<Double> jRevertedValues = new ArrayList<Double>();
        // Keeps the previous value when the price range is zero
        double currentRSV = 0d;

        if (entities != null && entities.size() > 0) {
            double currentK = 0;
            double currentD = 0;

            // The range starts from the last bar alone; minMinPrice then holds the highest high
            // seen and maxMaxPrice the lowest low.
            OHLCEntity todayEntity = entities.get(entities.size() - 1);
            double minMinPrice = todayEntity.getHigh();
            double maxMaxPrice = todayEntity.getLow();
            for (int i = entities.size() - 1; i >= 0; i--) {
                if (i < entities.size() - 1) {
                    todayEntity = entities.get(i);
                    // Both tests extend the range over every bar from the last index down to i,
                    // with no fixed window length.
                    if (!(minMinPrice > todayEntity.getHigh())) {
                        minMinPrice = todayEntity.getHigh();
                    }
                    if (!(maxMaxPrice < todayEntity.getLow())) {
                        maxMaxPrice = todayEntity.getLow();
                    }
                }

                if (minMinPrice != maxMaxPrice) {
                    // Example: highest high 10, lowest low 8 and close 9 give an RSV of 50.
                    currentRSV = ((todayEntity.getClose() - maxMaxPrice) / (minMinPrice - maxMaxPrice)) * 100;
                }

                if (i == entities.size() - 1) {
                    currentK = currentRSV;
                    currentD = currentRSV;
                } else {
                    // Example: with K and D seeded at 50, a next RSV of 80 gives K 60, D 53.33 and
                    // J 73.33.
                    currentK = currentRSV / 3.0
                            + 2.0 * currentK / 3.0;
                    currentD = 2.0 * currentD / 3.0
                            + currentK / 3.0;
                }

                double currentJ = 3 * currentK - 2 * currentD;

                kRevertedValues.add(currentK);
                dRevertedValues.add(currentD);
                jRevertedValues.add(currentJ);
            }

            for (int i = kRevertedValues.size() - 1; i >= 0; i--) {
                kValues.add(kRevertedValues.get(i));
                dValues.add(dRevertedValues.get(i));
                jValues.add(jRevertedValues.get(i));
            }
        }
    }

    public ArrayList<Double> getKValues() {
        return this.kValues;
    }

    public ArrayList<Double> getDValues() {
        return this.dValues;
    }

    public ArrayList<Double> getJValues() {
        return this.jValues;
    }
}
