/*
 * Stores the layout's user_fragment container into a PersonalEditActivity's field on construction
 * and nulls it on unbind; a second unbind throws because the first clears target.
 */
package com.cyratia.stock.master.activities;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyratia.stock.master.R;

public class PersonalEditActivity_ViewBinding implements Unbinder {
  private PersonalEditActivity target;

  public PersonalEditActivity_ViewBinding(PersonalEditActivity target, View source) {
    this.target = target;

    target.mUserFragment = Utils.findRequiredViewAsType(source, R.id.user_fragment, "field 'mUserFragment'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PersonalEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserFragment = null;
  }
}
