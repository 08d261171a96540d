/*
 * Binds SignInActivity's views and click handlers with ButterKnife. The constructor looks up each
 * required view by id in the source view, assigns the typed ones to the activity's fields and
 * attaches six debounced click listeners that call activity methods. unbind reverses this once,
 * clearing the fields and detaching the listeners so the views no longer reach the activity; a
 * second call throws.
 */
package com.quasavex.wing.auth.ui;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quasavex.wing.R;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.component.autocomplete.AutoCompleteEditText;

public class SignInActivity_ViewBinding implements Unbinder {
  private SignInActivity target;

  /**
   * Each view* field keeps a clickable view so unbind can detach its listener.
   */
  private View viewLogin;

  private View viewLoginQq;

  private View viewLoginSina;

  private View viewLoginWechat;

  private View viewRegister;

  private View viewForgotPassword;

  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    this.target = target;

    View view;
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etAccount'", AutoCompleteEditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", AutoCompleteEditText.class);
    // The sign-in button is looked up once and serves as both the signInButton field and a click
    // source; a missing id makes findRequiredView throw with this description string.
    view = Utils.findRequiredView(source, R.id.sign_in_button, "field 'signInButton' and method 'onSignIn'");
    target.signInButton = Utils.castView(view, R.id.sign_in_button, "field 'signInButton'", Button.class);
    viewLogin = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap calls onSignIn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignIn();
      }
    });
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingView'", LoadingView.class);
    // The three social-login buttons all call onSsoIn with the clicked view v, which is the only
    // thing that differs between the three calls; they get no typed field.
    view = Utils.findRequiredView(source, R.id.btn_login_qq, "method 'onSsoIn'");
    viewLoginQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSsoIn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_sina, "method 'onSsoIn'");
    viewLoginSina = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSsoIn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_wechat, "method 'onSsoIn'");
    viewLoginWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSsoIn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_register, "method 'onRegister'");
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegister(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_forgot_password, "method 'onFindPassword'");
    viewForgotPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFindPassword(v);
      }
    });
  }

  @Override
  public void unbind() {
    SignInActivity target = this.target;
    // Clearing this.target before the cleanup makes any later unbind hit this guard.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAccount = null;
    target.etPassword = null;
    target.signInButton = null;
    target.loadingView = null;

    // The view* fields are non-null here because the constructor either set all six or threw.
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewLoginQq.setOnClickListener(null);
    viewLoginQq = null;
    viewLoginSina.setOnClickListener(null);
    viewLoginSina = null;
    viewLoginWechat.setOnClickListener(null);
    viewLoginWechat = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
  }

}
