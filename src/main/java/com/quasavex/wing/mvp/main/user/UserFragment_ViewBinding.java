/*
 * Fills UserFragment's list view and string fields from an inflated view, and clears the view
 * field again on unbind. The constructor throws if the view with the list id is missing.
 * scoreFormat is read from the source view's resources and stays set after unbind. A second unbind
 * throws.
 */
package com.quasavex.wing.mvp.main.user;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quasavex.wing.R;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

public class UserFragment_ViewBinding implements Unbinder {
  private UserFragment target;

  public UserFragment_ViewBinding(UserFragment target, View source) {
    this.target = target;

    target.mPicoMultiTypeView = Utils.findRequiredViewAsType(source, R.id.multi_type_main_content,
        "field 'mPicoMultiTypeView'", PicoMultiTypeView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.scoreFormat = res.getString(R.string.pico_integral);
  }

  @Override
  public void unbind() {
    UserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPicoMultiTypeView = null;
  }
}
