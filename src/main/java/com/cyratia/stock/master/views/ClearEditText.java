/*
 * Keeps the right compound-drawable slot in step with focus and text. Every text change and focus
 * change calls updateClearIcon, which puts clearDrawable in that slot only while the field is
 * focused and non-empty and keeps the other three drawables. onTouchEvent treats a finger lifted
 * within the icon's width from the right padding as a tap on the icon.
 */
package com.cyratia.stock.master.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear icon at its right end while it has focus and text; tapping the icon
 * empties the field. The icon is the right drawable set in the layout, or the platform's clear
 * icon when none is set.
 */
public class ClearEditText extends EditText {

    private Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passes the standard editTextStyle attribute so the field keeps the platform's EditText
        // look.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable icon = getCompoundDrawables()[2];
        if (icon == null) {
            icon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
            // setCompoundDrawables draws a drawable at its own bounds, so this fallback icon needs
            // them set here, as a square one line high; a layout drawable arrives with bounds
            // already set.
            icon.setBounds(0, 0, getLineHeight(), getLineHeight());
        }
        clearDrawable = icon;
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The drawable shown now is checked rather than clearDrawable, so taps in that area do
        // nothing while the icon is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            // setText triggers onTextChanged, which hides the icon because the text is now empty;
            // the event still goes on to super.
            setText("");
        }
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        // Also called while the parent constructor sets the first text, before the icon exists.
        if (clearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }
}
