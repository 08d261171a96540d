package com.quasavex.wing.pcenter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Counts the feedback text ("n/250") and lets it be sent only when it is not blank.
 */
class FeedbackTextWatcher implements TextWatcher {

    private static final int MAX = 250;

    private final PAccountFeedbackActivity activity;

    FeedbackTextWatcher(PAccountFeedbackActivity activity) {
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
        activity.wordMarkText.setText(String.format("%d/%d", s.length(), MAX));
        activity.submitButton.setClickable(s.toString().trim().length() > 0);
    }
}
