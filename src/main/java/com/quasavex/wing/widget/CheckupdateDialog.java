/*
 * Shows an update prompt with a version line and a release note, which setUpdateInfo fills in
 * after construction. Back cannot dismiss the dialog, so only its two buttons close it. The stored
 * forceUpdate flag ("1" means forced) decides whether cancel quits the app, and it is passed to
 * PSettingDownloadActivity with url and version when the user accepts.
 */
package com.quasavex.wing.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quasavex.wing.R;

import com.quasavex.wing.WingApp;
import com.quasavex.wing.psetting.PSettingDownloadActivity;

public class CheckupdateDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private View view;
	
	private TextView cancelButton;
	private TextView doneButton;
	
	
	private TextView versionText;
	private TextView noteText;
	
	private String forceUpdate;
	private String version;
	private String note;
	private String url;
	
	public CheckupdateDialog (Context context, int theme) {

		super(context, theme);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.view_movies_update_dialog, null);
		cancelButton = (TextView) view.findViewById(R.id.cancel);
		doneButton = (TextView) view.findViewById(R.id.done);
		cancelButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		
		versionText = (TextView) view.findViewById(R.id.version);
		noteText = (TextView) view.findViewById(R.id.note);
		
		setCancelable(false);
		setContentView(view);
		
		Window dialogWindow = getWindow();

		// The context must be an Activity or this cast fails. The width is 90% of the display,
		// e.g. 972 px on a 1080 px wide screen.
		Display d = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = (int) (d.getWidth() * 0.9);

		// Moves the window 200 pixels up from its gravity position.
		p.y = -200; 

		dialogWindow.setAttributes(p);
	}
	
	public final void setUpdateInfo(String forceUpdate, String version, String note, String url){
		this.forceUpdate = forceUpdate;
		this.version = version;
		this.note = note;
		this.url = url;
		// Every literal %s in the resource text is replaced with version, so the resource needs
		// that placeholder for the version to appear.
		versionText.setText(context.getString(R.string.checkupdate_version).replace("%s", this.version));
		noteText.setText(this.note);
		cancelButton.setText("1".equals(this.forceUpdate)?R.string.checkupdate_force_cancel:R.string.checkupdate_cancle);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.cancel:
				// On a forced update, declining quits the whole app instead of only closing the
				// dialog.
				if("1".equals(forceUpdate)){
					WingApp.getInstance().exitApp();
				}
				
				dismiss();
				break;
			case R.id.done:
				Intent intent = new Intent(context, PSettingDownloadActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("version", version);
				if("1".equals(forceUpdate)){
					intent.putExtra("forceUpdate", true);
				}else{
					intent.putExtra("forceUpdate", false);
				}
				
				context.startActivity(intent);
				
				dismiss();
				break;
			default:
				break;
			
		}
	}

}
