package com.quasavex.wing.pcenter;

import android.view.View;

/**
 * Takes the wheels' date as the birthday ("year-month-day", unpadded) and closes the picker.
 */
class SetClickListener implements View.OnClickListener {

    private final PAccountEditActivity activity;

    SetClickListener(PAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.birthdayText.setText(String.format("%d-%d-%d", activity.yearWheel.getCurrentItem() + 1950,
                activity.monthWheel.getCurrentItem() + 1, activity.dayWheel.getCurrentItem() + 1));
        activity.datePopup.dismiss();
    }
}
