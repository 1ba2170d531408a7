/*
 * Waiting dialog whose message line starts hidden and is revealed by either setMessage overload,
 * one taking a string resource and one taking text; a back press can close it.
 */
package com.cyratia.stock.master.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyratia.stock.master.R;

public class Waiter extends Dialog {
	public Waiter(Context context) {
		super(context, R.style.Theme_Dialog);
		setContentView(R.layout.waiter);
		setCancelable(true);
		findViewById(R.id.message).setVisibility(View.GONE);
	}

	public void setMessage(int resId) {
		TextView message = (TextView) findViewById(R.id.message);
		message.setVisibility(View.VISIBLE);
		message.setText(resId);
	}

	public void setMessage(CharSequence message) {
		TextView msg = (TextView) findViewById(R.id.message);
		msg.setVisibility(View.VISIBLE);
		msg.setText(message);
	}
}
