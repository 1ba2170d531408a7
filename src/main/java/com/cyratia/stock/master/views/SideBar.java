/*
 * Letters are spread evenly over the view's height, with the chosen one drawn in black and the
 * rest in gray. choose links touch and drawing: a touch sets it to the row under the finger and
 * redraws. Lifting or cancelling resets it to -1, hides the TextView and redraws. onTouchEvent
 * always returns true, so the bar keeps receiving a drag that started on it.
 */
package com.cyratia.stock.master.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A vertical strip of section letters beside a list. Touching or dragging over it reports the
 * letter under the finger once per change, and shows that letter in the TextView given by
 * setTextView until the finger lifts. Callers may replace letters and then redraw.
 */
public class SideBar extends View {

    public String[] letters = new String[0];
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView textView;
    /**
     * -1 means no row is chosen; any other value is an index into letters.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 sp converted to px with scaledDensity, so the letters follow the user's font-size
        // setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        float rowHeight = getHeight() / (float) letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.BLACK : Color.GRAY);
            // The baseline sits half a text height below the row's centre: with 50 px rows and 24
            // px text, the first letter's baseline is at (50 + 24) / 2 = 37.
            canvas.drawText(letters[i], getWidth() / 2f, rowHeight * i + (rowHeight + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        // The row under the finger: with 10 letters on a 500 px bar, y = 120 is the third.
        int index = getHeight() == 0 ? -1 : (int) (event.getY() / getHeight() * letters.length);
        // The cast truncates toward zero, so y = -5 on a 500 px bar with 10 letters gives -0.1,
        // which becomes row 0. y = 520 gives index 10, which equals letters.length and is skipped,
        // as is a repeat of the chosen row.
        if (index >= 0 && index < letters.length && index != choose) {
            choose = index;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
            }
            if (textView != null) {
                textView.setText(letters[index]);
                textView.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
