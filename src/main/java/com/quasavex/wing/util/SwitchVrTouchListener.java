package com.quasavex.wing.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the pressed background behind the switch-to-VR button while it is touched. The touch is
 * not consumed, so the button's click still fires.
 */
public final class SwitchVrTouchListener implements View.OnTouchListener {

    private final ImageView background;

    public SwitchVrTouchListener(Activity activity, ImageView background) {
        this.background = background;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                background.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                background.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        return false;
    }
}
