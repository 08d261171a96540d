/*
 * A toggle button whose clicks do not flip its checked state, because toggle does nothing; the
 * state changes only when it is set from code.
 */
package com.quasavex.wing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class MyToggleButton extends ToggleButton {

	public MyToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 点击时不自动切换开关状态
	@Override
	public void toggle() {
	}
}
