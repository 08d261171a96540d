/*
 * Shows a message with up to two buttons, configured through the setters and applied once in
 * onCreate. The setters must be called before the dialog is first shown, because later field
 * changes are not pushed into the views. A button stays hidden unless given a nonzero text id. A
 * click does not dismiss the dialog; the listeners passed in decide that.
 */
package com.quasavex.wing.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quasavex.wing.R;

public class TransparentDialog extends Dialog {
	private Context context = null;

	public TransparentDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public final void setMessageRes(int textID) {
		// Resolves the text at once through the constructor's context.
		this.message = this.context.getResources().getString(textID);
	}

	public final void setAffirmButton(int textID,
			View.OnClickListener clickListener) {
		// A zero id keeps the button hidden but still stores the listener.
		if (textID != 0) {
			this.affirmButtonVisibility = View.VISIBLE;
			this.affirmText = this.context.getResources().getString(textID);
		}
		this.affirmListener = clickListener;
	}

	public final void setCancelButton(int textID,
			View.OnClickListener clickListener) {
		if (textID != 0) {
			this.cancelButtonVisibility = View.VISIBLE;
			this.cancelText = this.context.getResources().getString(textID);
		}
		this.cancelListener = clickListener;
	}

	private int affirmButtonVisibility = View.GONE;
	private int cancelButtonVisibility = View.GONE;

	private Button affirmButton;
	private Button cancelButton;
	private TextView messageText;

	public String message = null;
	private String affirmText = null;
	private String cancelText = null;

	private View.OnClickListener affirmListener = null;
	private View.OnClickListener cancelListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_transparent);
		messageText = (TextView) findViewById(R.id.dialog_message);
		// A null message leaves the layout's own text in place.
		if (message != null)
			messageText.setText(message);
		affirmButton = (Button) findViewById(R.id.affirm_button);
		affirmButton.setVisibility(affirmButtonVisibility);
		if (affirmText != null)
			affirmButton.setText(affirmText);
		if (affirmListener != null)
			affirmButton.setOnClickListener(affirmListener);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setVisibility(cancelButtonVisibility);
		if (cancelText != null)
			cancelButton.setText(cancelText);
		if (cancelListener != null)
			cancelButton.setOnClickListener(cancelListener);

	}

}
