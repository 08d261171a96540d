package com.quasavex.tools.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Frame placed around an activity's content that hides the soft keyboard when the user touches
 * outside the focused text field. Touches still reach the content unchanged.
 */
public class WrapperLayout extends FrameLayout {
    private final int[] focusedLocation = new int[2];

    public WrapperLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View focused = findFocus();
            if (focused instanceof EditText) {
                focused.getLocationOnScreen(focusedLocation);
                float x = event.getRawX() - focusedLocation[0];
                float y = event.getRawY() - focusedLocation[1];
                if (x < 0 || y < 0 || x >= focused.getWidth() || y >= focused.getHeight()) {
                    hideKeyboard(focused);
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Closes the soft keyboard opened for the view's window; does nothing for a null view.
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
