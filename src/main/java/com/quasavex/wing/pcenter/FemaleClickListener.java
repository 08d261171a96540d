package com.quasavex.wing.pcenter;

import android.view.View;

import com.quasavex.wing.R;

/**
 * Picks "female" in the gender choice and closes it.
 */
class FemaleClickListener implements View.OnClickListener {

    private final PAccountEditActivity activity;

    FemaleClickListener(PAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.genderText.setText(R.string.movie2d_account_edit_gender_female);
        activity.genderLayout.setVisibility(View.INVISIBLE);
    }
}
