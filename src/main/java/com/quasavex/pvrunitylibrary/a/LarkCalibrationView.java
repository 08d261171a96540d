/*
 * RelativeLayout whose only work is to inflate view_lark_calibration into itself during
 * construction. The one- and two-argument constructors chain down to the three-argument one, so
 * each creation path inflates it exactly once.
 */
package com.quasavex.pvrunitylibrary.a;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quasavex.pvrunitylibrary.R;

public class LarkCalibrationView extends RelativeLayout {

    public LarkCalibrationView(Context context) {
        this(context, null);
    }

    public LarkCalibrationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LarkCalibrationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.view_lark_calibration, this);
    }
}
