/*
 * Pairs each bar's volume with a rising flag, aligned to the input's indexes. The constructor
 * walks the bars from the last index down and then reverses both lists; null or empty input leaves
 * them empty.
 */
package com.android.futures.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VolumeTrend {
    private List<Double> volumes = new ArrayList<Double>();
    private List<Boolean> risingFlags = new ArrayList<Boolean>();

    public VolumeTrend(List<OHLCEntity> entities) {
        if (entities != null && entities.size() > 0) {
            for (int i = entities.size() - 1; i >= 0; i--) {
                volumes.add(entities.get(i).getVolume());
                // A bar whose close equals its open counts as rising when close beats the previous
                // close: open 10, close 10 and previous 9.5 give true.
                if (entities.get(i).getClose() == entities.get(i).getOpen()) {
                    risingFlags.add(entities.get(i).getClose() > entities.get(
                            i).getPreviousClose());
                } else {
                    risingFlags.add(entities.get(i).getClose() > entities.get(i)
                            .getOpen());
                }

            }
        }
        Collections.reverse(volumes);
        Collections.reverse(risingFlags);
    }

    public List<Double> getVolumes() {
        return this.volumes;
    }

    public List<Boolean> getRisingFlags() {
        return this.risingFlags;
    }
}
