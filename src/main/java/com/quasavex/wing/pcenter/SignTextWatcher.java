package com.quasavex.wing.pcenter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Counts the signature text ("n/30").
 */
class SignTextWatcher implements TextWatcher {

    private final PAccountEditActivity activity;

    SignTextWatcher(PAccountEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.wordCountText.setText(String.format("%d/%d", s.length(), 30));
    }
}
