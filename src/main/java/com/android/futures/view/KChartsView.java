/*
 * Draws a scrollable candlestick chart in three stacked panes: candles with three moving averages,
 * volume bars, and a MACD or KDJ pane. setOHLCData builds the average series and the indicator
 * objects from one shared list. onDraw reads all of them by the same bar index and scales each
 * pane to the bars in the window start..start+SHOW_COUNT. Touches change either start, through
 * setStart, or fingerIndex, through showFinger and setFingerIndex; each of these notifies its
 * listener and invalidates. The long-press Runnable posted on ACTION_DOWN is removed once a drag
 * passes the touch slop or the finger lifts, so only a press held still shows the finger detail.
 */
package com.android.futures.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.android.futures.entity.ChartSeries;
import com.android.futures.entity.KdjIndicator;
import com.android.futures.entity.MacdIndicator;
import com.android.futures.entity.OHLCEntity;
import com.android.futures.entity.VolumeTrend;
import com.cyratia.stock.master.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Candles with MA5/10/20 over the volume and a MACD or KDJ pane (a tap on that pane switches).
 * Bars are newest first: index start is drawn at the right edge and older bars to its left.
 * Dragging sideways scrolls and reports the new start; a long press shows the finger detail of
 * the bar under the finger until it is lifted.
 */
public class KChartsView extends View {
    /** Bars shown across the width at once. */
    private static final int SHOW_COUNT = 50;
    /**
     * Periods of the moving averages; entry k pairs with LINE_COLORS[k], and those colours are
     * reused in order for the indicator lines and every legend.
     */
    private static final int[] AVERAGE_DAYS = {5, 10, 20};
    private static final int[] LINE_COLORS = {0xffff9900, 0xff3399ff, 0xffcc33cc};
    /**
     * Used for a rising bar's candle and volume and for a non-negative MACD histogram; DOWN_COLOR
     * covers the rest.
     */
    private static final int UP_COLOR = 0xffdd2200;
    private static final int DOWN_COLOR = 0xff33aa11;

    /**
     * Called after every accepted drag step with the new start and SHOW_COUNT, including a drag
     * past the oldest bar held.
     */
    public interface StartChangeListener {
        void onStartChange(int start, int count);
    }

    /**
     * Kept by reference; index 0 is the newest bar.
     */
    private List<OHLCEntity> ohlcData;
    /**
     * The three indicator objects are rebuilt together in setOHLCData, and onDraw indexes their
     * lists with the same bar index as ohlcData.
     */
    private MacdIndicator macd;
    private KdjIndicator kdj;
    private VolumeTrend volumeTrend;
    /**
     * One series per AVERAGE_DAYS entry in the same order, each as long as ohlcData.
     */
    private List<ChartSeries> averages = new ArrayList<ChartSeries>();
    /**
     * Newest bar on screen, drawn at the right edge; setOHLCData and setStart keep it within
     * 0..size()-SHOW_COUNT, or at 0 when fewer bars are held.
     */
    private int start;
    /**
     * -1 while no finger detail is shown; otherwise a bar index inside the window.
     */
    private int fingerIndex = -1;
    private boolean showKdj;
    /**
     * Set once the current gesture moves beyond the touch slop; it then keeps scrolling for the
     * rest of the gesture and blocks the pane-switch tap on lift.
     */
    private boolean scrolling;
    /**
     * downX is where the press began, used for the slop test and by the long press; lastX is where
     * the last whole-bar scroll step was taken.
     */
    private float downX;
    private float lastX;
    private OnShowFingerListener onShowFingerListener;
    private StartChangeListener startChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final int touchSlop;
    /**
     * Posted on ACTION_DOWN with the system long-press timeout and removed on a drag or lift; if
     * it runs, it marks the bar under the press point.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            showFinger(downX);
        }
    };

    public KChartsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KChartsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 10dp in pixels, used as the text size and as the unit for the gaps that hold each pane's
        // legend.
        textSize = DensityUtil.dip2px(context, 10);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextSize(textSize);
    }

    /**
     * Keeps the list itself and works out the averages and indicators again; callers append older
     * pages to the same list and pass it again, so the bars on screen stay where they are.
     */
    public void setOHLCData(List<OHLCEntity> ohlcData) {
        this.ohlcData = ohlcData;
        macd = new MacdIndicator(ohlcData);
        kdj = new KdjIndicator(ohlcData);
        volumeTrend = new VolumeTrend(ohlcData);
        averages.clear();
        for (int k = 0; k < AVERAGE_DAYS.length; k++) {
            averages.add(average(AVERAGE_DAYS[k], LINE_COLORS[k]));
        }
        // Re-clamps start to the new size; e.g. start 70 with 100 bars gives 50, and with 30 bars
        // min(70, -20) = -20 is raised to 0.
        start = Math.max(0, Math.min(start, size() - SHOW_COUNT));
    }

    public void setOnShowFingerListener(OnShowFingerListener onShowFingerListener) {
        this.onShowFingerListener = onShowFingerListener;
    }

    public void setStartChangeListener(StartChangeListener startChangeListener) {
        this.startChangeListener = startChangeListener;
    }

    private int size() {
        // Treats missing data as zero bars, so drawing and touches work before setOHLCData is
        // called.
        return ohlcData == null ? 0 : ohlcData.size();
    }

    /** Close averaged over the bar and the days - 1 older ones; NaN where fewer bars are held. */
    private ChartSeries average(int days, int color) {
        List<Float> values = new ArrayList<Float>();
        double sum = 0;
        // Walks from the oldest bar to the newest, keeping a running sum of the last days closes.
        for (int i = size() - 1; i >= 0; i--) {
            sum += ohlcData.get(i).getClose();
            // Drops the close that has just left the window.
            if (i + days < size()) {
                sum -= ohlcData.get(i + days).getClose();
            }
            // A full window exists once i + days reaches size; e.g. with days 5 and 10 bars,
            // indices 9..6 get NaN and index 5 is the first average.
            values.add(i + days <= size() ? (float) (sum / days) : Float.NaN);
        }
        // Values were collected oldest first, so reversing lines them up with ohlcData indices.
        Collections.reverse(values);
        ChartSeries series = new ChartSeries();
        series.setTitle("MA" + days);
        series.setColor(color);
        series.setValues(values);
        return series;
    }

    private float xOf(int index) {
        // Each bar gets a slot of width/SHOW_COUNT, centred in it; e.g. width 500 puts start at
        // 495, start+1 at 485 and start+49 at 5.
        return getWidth() - (index - start + 0.5f) * getWidth() / SHOW_COUNT;
    }

    /** The y of value on a pane from top (high) to bottom (low); the middle when high equals low. */
    static float yOf(double value, double high, double low, float top, float bottom) {
        // Linear mapping in which values outside high..low fall outside the pane; e.g. high 10,
        // low 0, top 0, bottom 100 maps 2.5 to 75. TimesView uses it too.
        return high == low ? (top + bottom) / 2 : (float) (top + (high - value) / (high - low) * (bottom - top));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        // Panes end at 55%, 75% and the full height, and each starts 1.5 text heights below the
        // one above to leave room for its legend. onTouchEvent uses the same 0.75 line to find a
        // tap on the lowest pane, so the two must change together.
        float candleTop = textSize * 1.5f, candleBottom = getHeight() * 0.55f;
        float volumeTop = candleBottom + textSize * 1.5f, volumeBottom = getHeight() * 0.75f;
        float indexTop = volumeBottom + textSize * 1.5f, indexBottom = getHeight() - 1;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffdddddd);
        canvas.drawRect(0, candleTop, w - 1, candleBottom, paint);
        canvas.drawRect(0, volumeTop, w - 1, volumeBottom, paint);
        canvas.drawRect(0, indexTop, w - 1, indexBottom, paint);
        // Three inner lines split the candle pane into quarters.
        for (int i = 1; i < 4; i++) {
            float y = candleTop + (candleBottom - candleTop) * i / 4;
            canvas.drawLine(0, y, w, y, paint);
        }
        // Frames and grid are drawn even with no data.
        if (size() == 0) {
            return;
        }
        // end is exclusive; with fewer than SHOW_COUNT bars held, the left part of the panes stays
        // empty.
        int end = Math.min(size(), start + SHOW_COUNT);
        // Legends show the finger bar while it is on screen, else the newest visible bar.
        int shown = fingerIndex >= start && fingerIndex < end ? fingerIndex : start;
        // Three series for the lowest pane; index 2 is the J line or the MACD histogram.
        List<List<Double>> lines = new ArrayList<List<Double>>();
        if (showKdj) {
            lines.add(kdj.getKValues());
            lines.add(kdj.getDValues());
            lines.add(kdj.getJValues());
        } else {
            lines.add(macd.getDifValues());
            lines.add(macd.getDeaValues());
            lines.add(macd.getHistogramValues());
        }
        // indexHigh and indexLow start at 0, so the zero level always lies inside the indicator
        // scale and zeroY stays inside the pane.
        double high = -Double.MAX_VALUE, low = Double.MAX_VALUE, maxVolume = 0, indexHigh = 0, indexLow = 0;
        for (int i = start; i < end; i++) {
            high = Math.max(high, ohlcData.get(i).getHigh());
            low = Math.min(low, ohlcData.get(i).getLow());
            for (ChartSeries series : averages) {
                float value = series.getValues().get(i);
                // NaN averages at the old end of a short history are left out of the price range.
                if (!Float.isNaN(value)) {
                    high = Math.max(high, value);
                    low = Math.min(low, value);
                }
            }
            maxVolume = Math.max(maxVolume, volumeTrend.getVolumes().get(i));
            for (List<Double> line : lines) {
                indexHigh = Math.max(indexHigh, line.get(i));
                indexLow = Math.min(indexLow, line.get(i));
            }
        }
        // Half the body width is 40% of a slot, so bodies fill 80% and leave a gap between bars.
        float half = w / SHOW_COUNT * 0.4f;
        float zeroY = yOf(0, indexHigh, indexLow, indexTop, indexBottom);
        for (int i = start; i < end; i++) {
            OHLCEntity entity = ohlcData.get(i);
            float x = xOf(i);
            float open = yOf(entity.getOpen(), high, low, candleTop, candleBottom);
            float close = yOf(entity.getClose(), high, low, candleTop, candleBottom);
            paint.setStyle(Paint.Style.FILL);
            // The colour comes from the volume trend's rising flag, not from open versus close,
            // and is shared by the wick, the body and the volume bar.
            paint.setColor(volumeTrend.getRisingFlags().get(i) ? UP_COLOR : DOWN_COLOR);
            canvas.drawLine(x, yOf(entity.getHigh(), high, low, candleTop, candleBottom), x,
                    yOf(entity.getLow(), high, low, candleTop, candleBottom), paint);
            // The extra pixel keeps a bar with open equal to close visible as a thin body.
            canvas.drawRect(x - half, Math.min(open, close), x + half, Math.max(open, close) + 1, paint);
            // Volume is scaled from 0 at the pane bottom to maxVolume at the top; if every visible
            // volume is 0, yOf puts the tops at mid-pane.
            canvas.drawRect(x - half, yOf(volumeTrend.getVolumes().get(i), maxVolume, 0, volumeTop, volumeBottom),
                    x + half, volumeBottom, paint);
            // MACD histogram values are drawn as vertical lines from the zero level rather than as
            // a path.
            if (!showKdj) {
                double histogram = lines.get(2).get(i);
                paint.setColor(histogram >= 0 ? UP_COLOR : DOWN_COLOR);
                canvas.drawLine(x, zeroY, x, yOf(histogram, indexHigh, indexLow, indexTop, indexBottom), paint);
            }
        }
        String[] titles = new String[averages.size()];
        double[] values = new double[averages.size()];
        for (int k = 0; k < averages.size(); k++) {
            titles[k] = averages.get(k).getTitle();
            values[k] = averages.get(k).getValues().get(shown);
            // Average lines are drawn after the candles, so they lie on top of them.
            drawLine(canvas, averages.get(k).getValues(), LINE_COLORS[k], end, high, low, candleTop, candleBottom);
        }
        drawLegend(canvas, candleTop - textSize * 0.4f, titles, values);
        drawLegend(canvas, volumeTop - textSize * 0.4f, new String[]{"VOL"},
                new double[]{volumeTrend.getVolumes().get(shown)});
        titles = showKdj ? new String[]{"K", "D", "J"} : new String[]{"DIF", "DEA", "MACD"};
        values = new double[titles.length];
        for (int k = 0; k < titles.length; k++) {
            values[k] = lines.get(k).get(shown);
            // The MACD histogram is only listed in the legend because it was drawn as bars above;
            // in KDJ mode all three lines are drawn.
            if (showKdj || k < 2) {
                drawLine(canvas, lines.get(k), LINE_COLORS[k], end, indexHigh, indexLow, indexTop, indexBottom);
            }
        }
        drawLegend(canvas, indexTop - textSize * 0.4f, titles, values);
        paint.setColor(0xff888888);
        // The price range of the window is labelled at the top and bottom of the candle pane.
        canvas.drawText(String.format("%.2f", high), 2, candleTop + textSize, paint);
        canvas.drawText(String.format("%.2f", low), 2, candleBottom - 2, paint);
        // Crosshair: a vertical line through all panes at the finger bar and a horizontal one at
        // its close.
        if (fingerIndex >= start && fingerIndex < end) {
            float y = yOf(ohlcData.get(fingerIndex).getClose(), high, low, candleTop, candleBottom);
            canvas.drawLine(xOf(fingerIndex), candleTop, xOf(fingerIndex), indexBottom, paint);
            canvas.drawLine(0, y, w, y, paint);
        }
    }

    private void drawLine(Canvas canvas, List<? extends Number> values, int color, int end, double high,
                          double low, float top, float bottom) {
        // Skips NaN values: the path starts at the first valid point, and any NaN further on is
        // bridged by a straight segment. It leaves the shared paint set to STROKE and color, which
        // is why onDraw sets FILL again before every bar.
        Path path = new Path();
        boolean first = true;
        for (int i = start; i < end; i++) {
            double value = values.get(i).doubleValue();
            if (!Double.isNaN(value)) {
                if (first) {
                    path.moveTo(xOf(i), yOf(value, high, low, top, bottom));
                } else {
                    path.lineTo(xOf(i), yOf(value, high, low, top, bottom));
                }
                first = false;
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    private void drawLegend(Canvas canvas, float y, String[] titles, double[] values) {
        // Entries run left to right, one text size apart, each coloured by LINE_COLORS[k], so
        // titles may hold at most LINE_COLORS.length entries.
        float x = 2;
        paint.setStyle(Paint.Style.FILL);
        for (int k = 0; k < titles.length; k++) {
            String text = titles[k] + ":" + String.format("%.2f", values[k]);
            paint.setColor(LINE_COLORS[k]);
            canvas.drawText(text, x, y, paint);
            x += paint.measureText(text) + textSize;
        }
    }

    /**
     * Moves the window, kept inside the bars held, and reports a changed start; a drag towards
     * older bars is reported even at the oldest bar held, so the caller can page in older ones.
     */
    private void setStart(int newStart) {
        // older is taken before clamping, so a drag towards older bars still reports; e.g. with
        // 120 bars and start at its maximum of 70, 72 clamps back to 70 but the listener is still
        // called. A drag past 0 clamps to 0 and is not reported.
        boolean older = newStart > start;
        newStart = Math.max(0, Math.min(newStart, size() - SHOW_COUNT));
        if (newStart != start || older) {
            start = newStart;
            if (startChangeListener != null) {
                startChangeListener.onStartChange(start, SHOW_COUNT);
            }
            invalidate();
        }
    }

    private void showFinger(float x) {
        if (size() > 0) {
            // Counts slots leftwards from the right edge; e.g. width 500, x 495 gives slot 0
            // (start), and x 0 gives 50, clamped to the last bar on screen.
            int index = start + (int) ((getWidth() - x) * SHOW_COUNT / getWidth());
            setFingerIndex(Math.max(start, Math.min(index, Math.min(size(), start + SHOW_COUNT) - 1)));
        }
    }

    private void setFingerIndex(int index) {
        // Listener and redraw run only on a change, so repeated moves over one bar report it once;
        // clearing reports -1.
        if (index != fingerIndex) {
            fingerIndex = index;
            if (onShowFingerListener != null) {
                onShowFingerListener.onShowFinger(index);
            }
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets the scroll state; lastX moves as whole bars are consumed.
                downX = lastX = event.getX();
                scrolling = false;
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger detail is up, moves only track the finger and never scroll.
                if (fingerIndex != -1) {
                    showFinger(event.getX());
                } else if (scrolling || Math.abs(event.getX() - downX) > touchSlop) {
                    removeCallbacks(longPress);
                    scrolling = true;
                    // Dragging to the right brings older bars in from the left.
                    float barWidth = (float) getWidth() / SHOW_COUNT;
                    // Moves in whole bars only; e.g. width 500 gives 10px bars, so a 27px drag
                    // moves 2 bars and advances lastX by 20, carrying 7px into the next move.
                    int bars = (int) ((event.getX() - lastX) / barWidth);
                    if (bars != 0) {
                        lastX += bars * barWidth;
                        // A drag to the right gives a positive count and so a larger start, which
                        // means older bars.
                        setStart(start + bars);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the lowest pane switches between MACD and KDJ.
                if (!scrolling && fingerIndex == -1 && event.getY() > getHeight() * 0.75f) {
                    showKdj = !showKdj;
                    invalidate();
                }
                // falls through: a lift ends the finger detail like a cancel
            case MotionEvent.ACTION_CANCEL:
                // Cancels a pending long press and clears the finger detail; -1 is reported only
                // if a detail was shown.
                removeCallbacks(longPress);
                setFingerIndex(-1);
                break;
            default:
                break;
        }
        // Every event is consumed, so this view receives the whole gesture.
        return true;
    }
}
