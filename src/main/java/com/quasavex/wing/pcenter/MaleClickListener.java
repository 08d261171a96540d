package com.quasavex.wing.pcenter;

import android.view.View;

import com.quasavex.wing.R;

/**
 * Picks "male" in the gender choice and closes it.
 */
class MaleClickListener implements View.OnClickListener {

    private final PAccountEditActivity activity;

    MaleClickListener(PAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.genderText.setText(R.string.movie2d_account_edit_gender_male);
        activity.genderLayout.setVisibility(View.INVISIBLE);
    }
}
