package com.quasavex.wing.widget;

/**
 * Called once per tap on the delete dialog's done button, before the dialog closes.
 */
public interface DeleteDialog$OnDeleteListener{
	public void onDelete();
}
