package com.cyratia.stock.master.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyratia.stock.master.R;

/**
 * 自定义提示框
 */
public class NormalDialog extends Dialog implements
        View.OnClickListener {

  private NormalParams P;
  private LinearLayout headView;// 头布局
  private LinearLayout contentView;// 内容展示区域
  private TextView tv_title;// 标题
  private TextView tv_description;// 描述信息
  private Button btn_positive;// 确定按钮
  private Button btn_neutral;// 其他选择
  private Button btn_negative;// 取消按钮
  private View split1;// 分割线,在两个btn之间
  private View split2;// 分割线,在两个btn之间
  private ImageView iv_icon;// 提示图标

  /**
   * All three buttons start GONE; setButton is what shows each one.
   */
  public NormalDialog(Context context) {
    super(context, R.style.Theme_Dialog);
    setContentView(R.layout.dialog_common2);
    P = new NormalParams(context);
    tv_title = (TextView) findViewById(R.id.textview_title);
    tv_description = (TextView) findViewById(R.id.textview_description);
    btn_positive = (Button) findViewById(R.id.button_positive);
    btn_neutral = (Button) findViewById(R.id.button_neutral);
    btn_negative = (Button) findViewById(R.id.button_negative);
    split1 = findViewById(R.id.split1);
    split2 = findViewById(R.id.split2);
    iv_icon = (ImageView) findViewById(R.id.imageview_icon);

    btn_positive.setOnClickListener(this);
    btn_neutral.setOnClickListener(this);
    btn_negative.setOnClickListener(this);
    btn_positive.setVisibility(View.GONE);
    btn_neutral.setVisibility(View.GONE);
    btn_negative.setVisibility(View.GONE);
    contentView = (LinearLayout) findViewById(R.id.framelayout_content);
    headView = (LinearLayout) findViewById(R.id.linearlayout_head);

    // split1 is hidden while the positive or negative button is held and shown again on release.
    // Returning false lets the click still fire.
    View.OnTouchListener touchListener = new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          split1.setVisibility(View.VISIBLE);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          split1.setVisibility(View.INVISIBLE);
        }
        return false;
      }
    };
    btn_positive.setOnTouchListener(touchListener);
    btn_negative.setOnTouchListener(touchListener);
  }


  /**
   * 在两个btn之间添加分割线
   */
  private void invalidateSplit() {
    // Only ever shows dividers and never hides them. split1 pairs the positive button with either
    // of the others; split2 pairs negative with neutral.
    if (btn_positive.getVisibility() == View.VISIBLE && btn_negative.getVisibility() == View.VISIBLE) {
      split1.setVisibility(View.VISIBLE);
    }

    if (btn_positive.getVisibility() == View.VISIBLE && btn_neutral.getVisibility() == View.VISIBLE) {
      split1.setVisibility(View.VISIBLE);
    }

    if (btn_negative.getVisibility() == View.VISIBLE && btn_neutral.getVisibility() == View.VISIBLE) {
      split2.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Each button runs its listener first, if one is set, and then always dismisses the dialog.
    if (id == R.id.button_positive) {
      if (P.mPositiveButtonListener != null) {
        P.mPositiveButtonListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
      }
      dismiss();
    } else if (id == R.id.button_neutral) {
      if (P.mNeutralButtonListener != null) {
        P.mNeutralButtonListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
      }
      dismiss();
    } else if (id == R.id.button_negative) {
      if (P.mNegativeButtonListener != null) {
        P.mNegativeButtonListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
      }
      dismiss();
    }
  }

  /**
   * Set the text and a listener to be invoked when the given button of the
   * dialog is pressed.
   *
   * @param whichButton Which button to set the listener on, can be one of
   *                    {@link DialogInterface#BUTTON_POSITIVE},
   *                    {@link DialogInterface#BUTTON_NEUTRAL},
   *                    {@link DialogInterface#BUTTON_NEGATIVE}
   * @param buttonText  The text to display in the button.
   */
  public void setButton(int whichButton, CharSequence buttonText,
                        DialogInterface.OnClickListener listener) {
    // Calling this again for the same button replaces its text and listener.
    switch (whichButton) {
      case DialogInterface.BUTTON_POSITIVE:
        P.mPositiveButtonText = buttonText;
        btn_positive.setText(buttonText);
        btn_positive.setVisibility(View.VISIBLE);
        P.mPositiveButtonListener = listener;
        break;
      case DialogInterface.BUTTON_NEUTRAL:
        P.mNeutralButtonText = buttonText;
        btn_neutral.setText(buttonText);
        btn_neutral.setVisibility(View.VISIBLE);
        P.mNeutralButtonListener = listener;
        break;
      case DialogInterface.BUTTON_NEGATIVE:
        P.mNegativeButtonText = buttonText;
        btn_negative.setText(buttonText);
        btn_negative.setVisibility(View.VISIBLE);
        P.mNegativeButtonListener = listener;
        break;
      default:
        // Any other value throws IllegalArgumentException.
        throw new IllegalArgumentException("Button does not exist");
    }
    invalidateSplit();
  }

  public void setGravity(int gravity) {
    P.mGravity = gravity;
    if (tv_description != null) {
      tv_description.setGravity(gravity);
    }
  }

  public void setIcon(int resId) {
    P.mIconId = resId;
    if (iv_icon != null) {
      if (resId > 0) {
        iv_icon.setImageResource(resId);
      } else if (resId == 0) {
        iv_icon.setVisibility(View.GONE);
      }
    }
  }

  public void setIcon(Drawable icon) {
    P.mIcon = icon;
    if (iv_icon != null && icon != null) {
      iv_icon.setImageDrawable(icon);
    }
  }

  public void setNormalDescription(CharSequence description) {
    P.mDescription = description;
    if (tv_description != null) {
      tv_description.setVisibility(View.VISIBLE);
      tv_description.setText(description);
    }
  }

  public void setNormalTitle(CharSequence title) {
    P.mTitle = title;
    if (tv_title != null) {
      tv_title.setText(title);
    }
  }

  /**
   * Inflated without a parent, so the layout's root layout_* attributes are dropped.
   */
  public void setView(int layoutResId) {
    View view = LayoutInflater.from(getContext()).inflate(layoutResId, null);
    setView(view);
  }

  public void setView(View view) {
    // Appends to contentView, so each call adds another view rather than replacing the previous
    // one.
    if (view != null && contentView != null) {
      contentView.addView(view);
    }
  }


  /**
   * Holds what the Builder collects; apply pushes it onto a dialog. The dialog's own P is a
   * separate instance filled by its setters.
   */
  private static class NormalParams {

    public final Context mContext;
    public CharSequence mTitle;
    public Drawable mIcon;
    public CharSequence mDescription;
    public CharSequence mPositiveButtonText;
    public DialogInterface.OnClickListener mPositiveButtonListener;
    public CharSequence mNeutralButtonText;
    public DialogInterface.OnClickListener mNeutralButtonListener;
    public CharSequence mNegativeButtonText;
    public DialogInterface.OnClickListener mNegativeButtonListener;
    public View mView;
    public int mViewResourceId;
    public int mGravity;
    public boolean mCancelable;
    public int mIconId = 0;

    public NormalParams(Context context) {
      mCancelable = true;
      mContext = context;
    }

    public void apply(NormalDialog dialog) {
      if (mTitle != null) {
        dialog.setNormalTitle(mTitle);
      }
      if (mIcon != null) {
        dialog.setIcon(mIcon);
      }
      // Also true for the default 0, so setIcon(0) is called when no icon id was given.
      if (mIconId >= 0) {
        dialog.setIcon(mIconId);
      }
      if (mDescription != null) {
        dialog.setNormalDescription(mDescription);
      }
      // Gravity 0 counts as unset and leaves the layout's own gravity.
      if (mGravity != 0) {
        dialog.setGravity(mGravity);
      }
      // Buttons are applied positive, negative, neutral. Each setButton call refreshes the
      // dividers.
      if (mPositiveButtonText != null) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText,
                mPositiveButtonListener);
      }
      if (mNegativeButtonText != null) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText,
                mNegativeButtonListener);
      }
      if (mNeutralButtonText != null) {
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText,
                mNeutralButtonListener);
      }

      // A non-cancelable dialog consumes the back key on release so it stays open; other keys pass
      // through.
      if (!mCancelable) {
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

          @Override
          public boolean onKey(DialogInterface dialog, int keyCode,
                               KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP) {
              if (mCancelable) {
                dialog.dismiss();
              }
              return true;
            } else {
              return false;
            }
          }
        });
      }
      // Both a layout resource and a View can be given; the resource's view is added first.
      if (mViewResourceId != 0) {
        dialog.setView(mViewResourceId);
      }
      if (mView != null) {
        dialog.setView(mView);
      }
    }
  }

  public static class Builder {
    NormalParams P;

    public Builder(Context context) {
      P = new NormalParams(context);
    }

    /**
     * Each call builds a new dialog from the same params, so repeated calls share the same
     * listeners.
     */
    public NormalDialog create() {
      NormalDialog dialog = new NormalDialog(P.mContext);
      P.apply(dialog);
      return dialog;
    }

    public Builder setCancelable(boolean cancelable) {
      P.mCancelable = cancelable;
      return this;
    }

    public Builder setGravity(int gravity) {
      P.mGravity = gravity;
      return this;
    }

    public Builder setIcon(int iconId) {
      P.mIconId = iconId;
      return this;
    }

    /**
     * Set a listener to be invoked when the negative button of the dialog is
     * pressed.
     *
     * @param textId   The resource id of the text to display in the negative
     *                 button
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     */
    public Builder setNegativeButton(int textId,
                                     DialogInterface.OnClickListener listener) {
      // The text is resolved now from the builder's context; an unknown id throws
      // Resources.NotFoundException.
      P.mNegativeButtonText = P.mContext.getText(textId);
      P.mNegativeButtonListener = listener;
      return this;
    }

    /**
     * Set a listener to be invoked when the negative button of the dialog is
     * pressed.
     *
     * @param text     The text to display in the negative button
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     */
    public Builder setNegativeButton(CharSequence text,
                                     DialogInterface.OnClickListener listener) {
      P.mNegativeButtonText = text;
      P.mNegativeButtonListener = listener;
      return this;
    }

    /**
     * Set a listener to be invoked when the neutral button of the dialog is
     * pressed.
     *
     * @param textId   The resource id of the text to display in the neutral
     *                 button
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     */
    public Builder setNeutralButton(int textId,
                                    DialogInterface.OnClickListener listener) {
      P.mNeutralButtonText = P.mContext.getText(textId);
      P.mNeutralButtonListener = listener;
      return this;
    }

    /**
     * Set a listener to be invoked when the neutral button of the dialog is
     * pressed.
     *
     * @param text     The text to display in the neutral button
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     */
    public Builder setNeutralButton(CharSequence text,
                                    DialogInterface.OnClickListener listener) {
      P.mNeutralButtonText = text;
      P.mNeutralButtonListener = listener;
      return this;
    }

    public Builder setNormalDescription(CharSequence description) {
      P.mDescription = description;
      return this;
    }

    public Builder setNormalTitle(CharSequence title) {
      P.mTitle = title;
      return this;
    }

    /**
     * Set a listener to be invoked when the positive button of the dialog is
     * pressed.
     *
     * @param textId   The resource id of the text to display in the positive button
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     */
    public Builder setPositiveButton(int textId,
                                     DialogInterface.OnClickListener listener) {
      P.mPositiveButtonText = P.mContext.getText(textId);
      P.mPositiveButtonListener = listener;
      return this;
    }

    /**
     * Set a listener to be invoked when the positive button of the dialog is
     * pressed.
     *
     * @param text     The text to display in the positive button
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     */
    public Builder setPositiveButton(CharSequence text,
                                     DialogInterface.OnClickListener listener) {
      P.mPositiveButtonText = text;
      P.mPositiveButtonListener = listener;
      return this;
    }

    public Builder setView(int resourceId) {
      P.mViewResourceId = resourceId;
      return this;
    }

    public Builder setView(View view) {
      P.mView = view;
      return this;
    }

    /**
     * Returns the shown dialog so the caller can dismiss it later.
     */
    public NormalDialog show() {
      NormalDialog dialog = create();
      dialog.show();
      return dialog;
    }

  }

}
