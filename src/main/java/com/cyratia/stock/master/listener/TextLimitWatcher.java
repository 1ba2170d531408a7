/*
 * Shows a live character count as "length/max" in a TextView and pops a toast once the watched
 * text reaches the limit.
 */
package com.cyratia.stock.master.listener;

import android.content.Context;
import android.text.Editable;
import android.widget.TextView;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.utils.ToastUtil;

public class TextLimitWatcher extends SimpleTextWatcher {
    public TextView textView;
    private Context context;
    private int maxLength;

    public TextLimitWatcher(TextView textView, int maxLength) {
        super();
        this.textView = textView;
        this.context = textView.getContext();
        this.maxLength = maxLength;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // For maxLength 140 and 12 characters the counter reads "12/140"; this watcher only
        // reports and does not shorten the text.
        textView.setText(s.length() + "/" + maxLength);
        // The toast repeats on every edit while the length stays at or above the limit, including
        // the edit that first reaches it.
        if (s.length() >= maxLength) {
            ToastUtil.show(context, context.getString(R.string.edit_num_too_long));
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);

    }

}
