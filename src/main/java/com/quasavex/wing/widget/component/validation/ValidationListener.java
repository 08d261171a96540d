/*
 * Callback that ValidationBuilder hands each failed rule's message and the field.
 */
package com.quasavex.wing.widget.component.validation;

import android.widget.EditText;

public abstract class ValidationListener {

	/**
	 * Package-private, so only classes in this package can implement it.
	 */
	abstract void onValidationFailed(String message, EditText editText);
}
