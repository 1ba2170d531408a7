/*
 * Charts the account rate and the index rate of a list of points against the first point's rate.
 * setEarningsList resets state, stores the list, takes the first rate as baseValue, finds
 * maxDeviation and posts a redraw. onDraw then derives grid spacing, horizontal step, vertical
 * scale and baseY from the view size and those values, and draws grid, lines and labels in that
 * order, since drawLines and drawAxisLabels read the fields it has just set.
 */
package com.android.futures.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.android.futures.entity.EarningsPoint;
import com.cyratia.stock.master.utils.DensityUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Draws rate and indexRate as two lines over a five-line grid. Axis labels show deviation relative
 * to the first point's rate.
 */
public class EarningsView extends View {
    private static final PathEffect dashEffect = new DashPathEffect(
            new float[]{3, 3, 3, 3}, 1);
    private List<EarningsPoint> earnings;
    private int backgroundRes;
    private int gridColor;
    private float margin;
    private PathEffect pathEffect;
    /**
     * strokeWidth and textSize are static, so each initialize call from any instance resets them
     * for every EarningsView.
     */
    protected static int strokeWidth = 2;
    protected float gridSpacing;
    protected static int textSize = 10;
    private float stepX;
    private double baseValue;
    private float maxDeviation;
    private float scale;
    private float baseY;
    public EarningsView(Context context) {
        super(context);
        initialize();
    }

    public EarningsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public EarningsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        backgroundRes = android.R.color.white;
        gridColor = 0xfff1f1f1;
        pathEffect = dashEffect;
        strokeWidth = DensityUtil.dip2px(getContext(), 1);
        textSize = DensityUtil.dip2px(getContext(), 10);
        earnings = null;
        margin = DensityUtil.dip2px(getContext(), 30);
        stepX = 0;
        baseValue = 1;
        maxDeviation = 0;
        scale = 0;
    }

    private void drawAxisLabels(Canvas canvas) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(Color.BLACK);

        // The percent pattern multiplies by 100: baseValue 1.0 and maxDeviation 0.2 give -20%,
        // -10%, 0.00%, 10% and 20% from bottom to top.
        canvas.drawText(new DecimalFormat("#.##%").format((-maxDeviation) / baseValue), 1, baseY, paint);
        canvas.drawText(new DecimalFormat("#.##%").format((-maxDeviation * 0.5f) / baseValue), 1, baseY - gridSpacing, paint);
        canvas.drawText("0.00%", 1, baseY - gridSpacing * 2, paint);
        canvas.drawText(new DecimalFormat("#.##%").format((maxDeviation * 0.5f) / baseValue), 1, baseY - gridSpacing * 3.0f, paint);
        canvas.drawText(new DecimalFormat("#.##%").format(maxDeviation / baseValue), 1, gridSpacing, paint);

        paint.setColor(Color.BLACK);

        // End labels need at least two points; the last point's label goes at the right and the
        // first at the left.
        if (earnings.size() >= 2) {
            canvas.drawText(earnings.get(earnings.size() - 1).getLabel(), getWidth() - margin - textSize * 3, getHeight() - textSize, paint);
            canvas.drawText(earnings.get(0).getLabel(), margin - textSize, getHeight() - textSize, paint);
        }

        paint.setStrokeWidth(strokeWidth);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText("上证", getWidth() - textSize * 2, textSize, paint);
        // The legend line colors match drawLines: 0xffffc000 for indexRate and 0xff00d8ff for
        // rate.
        paint.setColor(0xffffc000);
        canvas.drawLine(getWidth() - textSize * 2 - DensityUtil.dip2px(getContext(), 5), textSize / 2, getWidth() - textSize * 2 - DensityUtil.dip2px(getContext(), 30), textSize / 2, paint);
        paint.setColor(Color.BLACK);
        canvas.drawText("收益率", getWidth() - textSize * 5 - DensityUtil.dip2px(getContext(), 55), textSize, paint);
        paint.setColor(0xff00d8ff);
        canvas.drawLine(getWidth() - textSize * 5 - DensityUtil.dip2px(getContext(), 60), textSize / 2, getWidth() - textSize * 5 - DensityUtil.dip2px(getContext(), 85), textSize / 2, paint);
    }

    /**
     * Draws lines at 1 + i * step for i from 1 to 5; with a step of height / 6 they sit on the
     * label rows from gridSpacing down to baseY.
     */
    private void drawGrid(Canvas canvas, int height, int width, float step) {
        Paint paint = new Paint();
        paint.setColor(gridColor);
        paint.setStrokeWidth(2);
        for (int i = 1; i <= 5; i++) {
            canvas.drawLine(1, 1 + i * step, width - 1, 1 + i * step, paint);
        }
    }

    private void drawLines(Canvas canvas) {
        float startX = textSize * 2 + margin;
        float lastY = 0;
        float lastIndexY = 0;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);

        for (int i = 0; i < earnings.size(); i++) {
            EarningsPoint point = earnings.get(i);
            // baseValue maps to 3 * gridSpacing, baseValue + maxDeviation to gridSpacing and
            // baseValue - maxDeviation to baseY. Example: gridSpacing 100, baseValue 1.0,
            // maxDeviation 0.2, scale 1000 and rate 1.1 give y = 500 - 0.3 * 1000 = 200.
            float y = (float) (baseY - (point.getRate() + maxDeviation - baseValue) * scale);
            float indexY = (float) (baseY - (point.getIndexRate() + maxDeviation - baseValue) * scale);

            // The first point only records its position, so segments begin with the second point.
            if (i != 0) {
                paint.setColor(0xff00d8ff);
                canvas.drawLine(startX, lastY, startX + stepX, y, paint);
                paint.setColor(0xffffc000);
                canvas.drawLine(startX, lastIndexY, startX + stepX, indexY, paint);
                startX += stepX;
            }

            lastY = y;
            lastIndexY = indexY;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackgroundResource(backgroundRes);
        int h = getHeight();
        int w = getWidth();
        // This is integer division: a height of 601 gives a spacing of 100.
        gridSpacing = h / 6;
        drawGrid(canvas, h, w, gridSpacing);

        if (earnings != null && earnings.size() > 0) {
            // Points spread over the width left after the label column and both margins. With one
            // point the divisor is 0 and the float result is not finite, but drawLines then draws
            // no segment.
            stepX = (getWidth() - textSize * 2 - margin * 2) / (earnings.size() - 1);

            // scale is 2 * gridSpacing / maxDeviation, so maxDeviation spans two grid rows on each
            // side of the middle; when maxDeviation is 0, scale keeps the 0 from initialize and
            // every point lies on baseY.
            if (maxDeviation > 0) {
                scale = gridSpacing * 4 / maxDeviation / 2;
            }

            baseY = gridSpacing * 5;
            drawLines(canvas);
            drawAxisLabels(canvas);
        }
    }

    public void setEarningsList(List<EarningsPoint> data) {
        // Null or empty data is ignored, and the current chart stays as it was.
        if (data != null && data.size() > 0) {
            // initialize resets maxDeviation to 0, so the search below starts fresh for the new
            // list.
            initialize();
            earnings = data;
            baseValue = data.get(0).getRate();

            for (int i = 0; i < data.size(); i++) {
                EarningsPoint point = data.get(i);
                double indexRate = point.getIndexRate();
                double earning = point.getRate();
                // maxDeviation is the largest absolute distance of either rate or indexRate from
                // baseValue, narrowed to float.
                maxDeviation = (maxDeviation > Math.abs(earning - baseValue)) ? maxDeviation : (float) Math.abs(earning - baseValue);
                maxDeviation = (maxDeviation > Math.abs(indexRate - baseValue)) ? maxDeviation : (float) Math.abs(indexRate - baseValue);
            }

            // postInvalidate schedules onDraw and may be called off the UI thread.
            postInvalidate();
        }
    }
}
