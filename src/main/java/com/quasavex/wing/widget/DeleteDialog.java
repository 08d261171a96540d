/*
 * Asks the user to confirm a delete. Callers set the title and button texts, assign
 * deleteListener, then show the dialog. Tapping done runs the listener and then dismisses, while
 * cancel only dismisses.
 */
package com.quasavex.wing.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quasavex.wing.R;

public class DeleteDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private View contentView;
	
	private TextView titleText;
	private TextView cancelButton;
	private TextView doneButton;
	/**
	 * Must be assigned before the user taps done, since onClick calls it without checking.
	 */
	public OnDeleteListener deleteListener;
	
	public DeleteDialog(Context context, int theme) {

		super(context, theme);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.view_movies_delete_dialog, null);
		titleText = (TextView) contentView.findViewById(R.id.title);
		cancelButton = (TextView) contentView.findViewById(R.id.cancel);
		doneButton = (TextView) contentView.findViewById(R.id.done);
		cancelButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
 
		setContentView(contentView);
		
		Window dialogWindow = getWindow();

		// Requires an Activity context. The window takes 90% of the display width and 30% of its
		// height, e.g. 972 x 576 px on a 1080 x 1920 display, and is shifted 200 px up.
		Display d = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = (int) (d.getWidth() * 0.9);
		p.height = (int) (d.getHeight() * 0.3);
		p.y = -200; 

		dialogWindow.setAttributes(p);
	}
	
	public final void setTitleText(String text){
		titleText.setText(text);
	}
	
	public final void setCancelText(String text){
		cancelButton.setText(text);
	}
	
	public final void setDoneText(String text){
		doneButton.setText(text);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.cancel:
				dismiss();
				break;
			case R.id.done:
				// The listener runs before dismiss, so the dialog is still showing while it runs.
				deleteListener.onDelete();
				dismiss();
				break;
			default:
				break;
			
		}
	}


	public interface OnDeleteListener {
		public void onDelete();
	}
}
