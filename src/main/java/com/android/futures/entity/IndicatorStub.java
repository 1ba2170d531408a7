/*
 * Takes a list of price bars in its constructor and stores nothing.
 */
package com.android.futures.entity;

import java.util.List;

public class IndicatorStub {
    public IndicatorStub(List<OHLCEntity> entities){
    }
}
