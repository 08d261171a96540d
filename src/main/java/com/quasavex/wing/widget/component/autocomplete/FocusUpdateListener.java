/*
 * Focus listener that refreshes an AutoCompleteEditText's clear icon from the real focus state.
 */
package com.quasavex.wing.widget.component.autocomplete;

import android.view.View;

final class FocusUpdateListener implements View.OnFocusChangeListener {

	private final AutoCompleteEditText editText;

	private FocusUpdateListener(AutoCompleteEditText editText) {
		this.editText = editText;
	}

	public static View.OnFocusChangeListener create(AutoCompleteEditText editText) {
		return new FocusUpdateListener(editText);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Passing hasFocus hides the icon when the field loses focus, which the text watcher's
		// fixed true cannot do.
		editText.updateClearIcon(editText.length(), hasFocus);
	}
}
