/*
 * Binds UserInfoActivity's five views and its pico_integral string with ButterKnife, and attaches
 * debounced click listeners on the logout and edit controls that call logout and edit. unbind
 * clears the view fields and both listeners once; a second call throws.
 */
package com.quasavex.wing.auth.ui;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quasavex.wing.R;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  private View viewLogout;

  private View viewEdit;

  /**
   * A missing id makes findRequiredViewAsType or findRequiredView throw with the quoted field or
   * method description.
   */
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    target.avatar = Utils.findRequiredViewAsType(source, R.id.movie2d_account_icon, "field 'avatar'", ImageView.class);
    target.vipWidget = Utils.findRequiredViewAsType(source, R.id.vip_widget, "field 'vipWidget'", ImageView.class);
    target.accountName = Utils.findRequiredViewAsType(source, R.id.movie2d_account_name, "field 'accountName'", TextView.class);
    target.accountScore = Utils.findRequiredViewAsType(source, R.id.movie2d_account_integral, "field 'accountScore'", TextView.class);
    target.mPicoMultiTypeView = Utils.findRequiredViewAsType(source, R.id.multi_type_main_content, "field 'mPicoMultiTypeView'", PicoMultiTypeView.class);
    view = Utils.findRequiredView(source, R.id.movie2d_account_display_logout, "method 'logout'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logout();
      }
    });
    view = Utils.findRequiredView(source, R.id.movie2d_account_display_edit, "method 'edit'");
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.edit();
      }
    });

    // The string is read through the source view's context, and unbind leaves scoreFormat set
    // because it only clears views.
    Resources res = source.getContext().getResources();
    target.scoreFormat = res.getString(R.string.pico_integral);
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // this.target acts as the bound flag, where null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.vipWidget = null;
    target.accountName = null;
    target.accountScore = null;
    target.mPicoMultiTypeView = null;

    // Detaching the listeners drops their reference to the activity.
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
  }
}
