package com.quasavex.wing.movie;

import android.view.View;

/**
 * Once the introduction is laid out: longer than 6 lines, it is cut to 6 and the expand switch
 * shows; otherwise the switch stays hidden.
 */
class IntroductionLayoutRunnable implements Runnable {

    private final MoviesDetailActivity activity;

    IntroductionLayoutRunnable(MoviesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean longText = activity.introductionText.getLineCount() > 6;
        if (longText) {
            activity.introductionText.setMaxLines(6);
        }
        activity.expandLayout.setVisibility(longText ? View.VISIBLE : View.GONE);
        activity.expandLine.setVisibility(longText ? View.VISIBLE : View.GONE);
    }
}
