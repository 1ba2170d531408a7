/*
 * Share dialog with three share targets and a cancel button; callers attach their own click
 * handler to each target after construction. Back presses and outside touches are ignored, so the
 * cancel image's dismiss is the only built-in way to close it. Each setter binds the handler to
 * the icon and, when the layout has one, to its surrounding container view, so tapping either
 * triggers it.
 */
package com.cyratia.stock.master.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cyratia.stock.master.R;

public class ShareDialog extends Dialog {

	private ImageView	friendButton;
	private ImageView	circleButton;
	private ImageView	dynamicButton;
	private ImageView	cancelButton;

	public ShareDialog(Context context) {
		super(context, R.style.Theme_Dialog_NoShadow);
		setContentView(R.layout.dialog_share);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		friendButton = (ImageView) findViewById(R.id.share_firend_imageview);
		circleButton = (ImageView) findViewById(R.id.share_circle_imageview);
		dynamicButton = (ImageView) findViewById(R.id.share_dynamic_imageview);
		cancelButton = (ImageView) findViewById(R.id.share_cancel_imageview);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setOnCircleButtonClickListener(View.OnClickListener listener) {
		circleButton.setOnClickListener(listener);
		if (findViewById(R.id.share_circle_views) != null) {
			findViewById(R.id.share_circle_views).setOnClickListener(listener);
		}
	}

	public void setOnDynamicButtonClickListener(View.OnClickListener listener) {
		dynamicButton.setOnClickListener(listener);
		// Setting a handler is what makes the dynamic target's divider and container visible.
		findViewById(R.id.share_dynamic_split).setVisibility(View.VISIBLE);
		findViewById(R.id.share_dynamic_views).setVisibility(View.VISIBLE);
		if (findViewById(R.id.share_dynamic_views) != null) {
			findViewById(R.id.share_dynamic_views).setOnClickListener(listener);
		}
	}

	public void setOnFriendButtonClickListener(View.OnClickListener listener) {
		friendButton.setOnClickListener(listener);
		if (findViewById(R.id.share_friend_views) != null) {
			findViewById(R.id.share_friend_views).setOnClickListener(listener);
		}
	}
}
