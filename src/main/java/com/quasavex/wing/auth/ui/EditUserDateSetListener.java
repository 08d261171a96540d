package com.quasavex.wing.auth.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Passes the picker's date to EditUserActivity.onBirthdayPicked unchanged. month keeps DatePicker's
 * zero-based value, so January arrives as 0.
 */
final class EditUserDateSetListener implements DatePickerDialog.OnDateSetListener {
  private final EditUserActivity activity;

  private EditUserDateSetListener(EditUserActivity activity) {
    this.activity = activity;
  }

  public static DatePickerDialog.OnDateSetListener create(EditUserActivity activity) {
    return new EditUserDateSetListener(activity);
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    EditUserActivity.onBirthdayPicked(activity, view, year, month, dayOfMonth);
  }
}
