/*
 * Handle returned by ValidationBuilder.bind whose isValid runs the bound field's rules on demand.
 */
package com.quasavex.wing.widget.component.validation;

public abstract class Validation {

    public abstract boolean isValid();

}
