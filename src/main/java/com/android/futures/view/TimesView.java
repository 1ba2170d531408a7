/*
 * Draws one trading day's minute line: the price path and the average-price path over volume
 * lines, on a price scale that is symmetric around the previous close. Points are spread across at
 * least POINTS slots, so a day still in progress fills only the left part of the width.
 * onTouchEvent maps a touch to the nearest minute and setFingerIndex stores it, notifies the
 * listener and redraws with a crosshair. Price positions come from KChartsView.yOf.
 */
package com.android.futures.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.futures.entity.TimesEntity;
import com.cyratia.stock.master.utils.DensityUtil;

import java.util.List;

/**
 * Minute line of one trading day: price and average price around the previous close, with the
 * volume below. While a finger is on the chart the minute under it is marked and reported.
 */
public class TimesView extends View {
    /** 9:30 to 11:30 and 13:00 to 15:00, one point a minute plus the opening one. */
    private static final int POINTS = 241;
    /**
     * Each volume line is coloured by its price against the previous minute; the colours also
     * label the top and bottom of the scale.
     */
    private static final int UP_COLOR = 0xffdd2200;
    private static final int DOWN_COLOR = 0xff33aa11;

    /**
     * Kept by reference; entry i is the i-th point from the open.
     */
    private List<TimesEntity> timesData;
    /**
     * A value of 0 or less means no previous close, and the first price becomes the base.
     */
    private double close;
    /**
     * -1 while no finger is on the chart.
     */
    private int fingerIndex = -1;
    private OnShowFingerListener onShowFingerListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;

    public TimesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textSize = DensityUtil.dip2px(context, 10);
        paint.setTextSize(textSize);
    }

    /**
     * Keeps the list itself; close is the previous close the price scale is centred on.
     */
    public void setTimesData(List<TimesEntity> timesData, double close) {
        // Nothing is invalidated here, so a redraw has to be requested separately.
        this.timesData = timesData;
        this.close = close;
    }

    public void setOnShowFingerListener(OnShowFingerListener onShowFingerListener) {
        this.onShowFingerListener = onShowFingerListener;
    }

    private int size() {
        return timesData == null ? 0 : timesData.size();
    }

    private float xOf(int index) {
        // Index 0 sits at the left edge and POINTS-1 at the right; e.g. width 481 gives 2px per
        // minute. More than POINTS entries are squeezed into the width.
        return index * (getWidth() - 1f) / (Math.max(POINTS, size()) - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The price pane takes 70% of the height; the volume pane follows after a gap that holds
        // the time labels.
        float w = getWidth() - 1, priceBottom = getHeight() * 0.7f;
        float volumeTop = priceBottom + textSize * 1.5f, volumeBottom = getHeight() - 1;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffdddddd);
        canvas.drawRect(0, 0, w, priceBottom, paint);
        canvas.drawRect(0, volumeTop, w, volumeBottom, paint);
        // The vertical centre line lines up with the middle time label, and the horizontal one is
        // the base price because the scale is symmetric.
        canvas.drawLine(w / 2, 0, w / 2, volumeBottom, paint);
        canvas.drawLine(0, priceBottom / 2, w, priceBottom / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff888888);
        canvas.drawText("09:30", 2, volumeTop - textSize * 0.4f, paint);
        canvas.drawText("11:30/13:00", w / 2 - paint.measureText("11:30/13:00") / 2, volumeTop - textSize * 0.4f, paint);
        canvas.drawText("15:00", w - paint.measureText("15:00"), volumeTop - textSize * 0.4f, paint);
        if (size() == 0) {
            return;
        }
        // The scale is symmetric around the previous close (or the first price without one).
        double base = close > 0 ? close : timesData.get(0).getCurrentPrice();
        // range becomes the largest distance from base of any price or positive average price.
        double range = 0, maxVolume = 0;
        for (TimesEntity entity : timesData) {
            range = Math.max(range, Math.abs(entity.getCurrentPrice() - base));
            // An average price of 0 or less is treated as missing and skipped here and in the
            // path.
            if (entity.getAveragePrice() > 0) {
                range = Math.max(range, Math.abs(entity.getAveragePrice() - base));
            }
            maxVolume = Math.max(maxVolume, entity.getVolume());
        }
        if (range == 0) {
            // A flat day still gets a band; e.g. base 20 gives range 0.2, so after the margin
            // below high is 20.22 and low 19.78.
            range = base > 0 ? base * 0.01 : 1;
        }
        // A 10% margin keeps the extremes off the pane edges; e.g. base 10 and range 0.5 give
        // 10.55 and 9.45.
        double high = base + range * 1.1, low = base - range * 1.1;
        Path pricePath = new Path(), averagePath = new Path();
        boolean firstAverage = true;
        for (int i = 0; i < size(); i++) {
            TimesEntity entity = timesData.get(i);
            float x = xOf(i), y = KChartsView.yOf(entity.getCurrentPrice(), high, low, 0, priceBottom);
            if (i == 0) {
                pricePath.moveTo(x, y);
            } else {
                pricePath.lineTo(x, y);
            }
            if (entity.getAveragePrice() > 0) {
                y = KChartsView.yOf(entity.getAveragePrice(), high, low, 0, priceBottom);
                // The average path starts at the first positive average, and later gaps are
                // bridged by straight segments.
                if (firstAverage) {
                    averagePath.moveTo(x, y);
                } else {
                    averagePath.lineTo(x, y);
                }
                firstAverage = false;
            }
            // The first point is compared with base, so its colour shows the move from the
            // previous close.
            double previous = i == 0 ? base : timesData.get(i - 1).getCurrentPrice();
            paint.setColor(entity.getCurrentPrice() >= previous ? UP_COLOR : DOWN_COLOR);
            // One vertical line per point, from the pane bottom up to its volume against
            // maxVolume.
            canvas.drawLine(x, KChartsView.yOf(entity.getVolume(), maxVolume, 0, volumeTop, volumeBottom), x, volumeBottom, paint);
        }
        paint.setColor(UP_COLOR);
        canvas.drawText(String.format("%.2f", high), 2, textSize, paint);
        // Percent labels relative to base; e.g. base 10 and high 10.55 give 5.50%. Without a
        // positive base they show 0.00%.
        drawRight(canvas, String.format("%.2f%%", base > 0 ? (high - base) / base * 100 : 0), textSize);
        paint.setColor(DOWN_COLOR);
        canvas.drawText(String.format("%.2f", low), 2, priceBottom - 2, paint);
        drawRight(canvas, String.format("%.2f%%", base > 0 ? (low - base) / base * 100 : 0), priceBottom - 2);
        paint.setColor(0xff888888);
        canvas.drawText(String.format("%.2f", base), 2, priceBottom / 2 - 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xff3399ff);
        // The price paths are drawn after the volume lines, over the grid.
        canvas.drawPath(pricePath, paint);
        paint.setColor(0xffff9900);
        canvas.drawPath(averagePath, paint);
        // Crosshair at the finger minute's price.
        if (fingerIndex >= 0 && fingerIndex < size()) {
            float x = xOf(fingerIndex);
            float y = KChartsView.yOf(timesData.get(fingerIndex).getCurrentPrice(), high, low, 0, priceBottom);
            paint.setColor(0xff888888);
            canvas.drawLine(x, 0, x, volumeBottom, paint);
            canvas.drawLine(0, y, w, y, paint);
        }
    }

    private void drawRight(Canvas canvas, String text, float y) {
        // Right-aligned flush with the last pixel column.
        canvas.drawText(text, getWidth() - 1 - paint.measureText(text), y, paint);
    }

    private void setFingerIndex(int index) {
        // The listener and redraw run only on a change, so sliding within one minute reports it
        // once.
        if (index != fingerIndex) {
            fingerIndex = index;
            if (onShowFingerListener != null) {
                onShowFingerListener.onShowFinger(index);
            }
            invalidate();
        }
    }

    /**
     * The finger marks the nearest minute from the press on, and -1 is reported when it is lifted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (size() > 0) {
                    // Inverse of xOf rounded to the nearest minute; e.g. width 481 and x 101 give
                    // 50.5, which rounds to 51. The clamp keeps a touch beyond the last point on
                    // the latest minute.
                    int index = Math.round(event.getX() * (Math.max(POINTS, size()) - 1) / (getWidth() - 1f));
                    setFingerIndex(Math.max(0, Math.min(size() - 1, index)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling reports -1 and removes the crosshair.
                setFingerIndex(-1);
                break;
            default:
                break;
        }
        // Every event is consumed, so moves keep arriving after ACTION_DOWN.
        return true;
    }
}
