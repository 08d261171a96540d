/*
 * Dialog-styled screen that offers an app update for a message. Creating the presenter marks the
 * message read and starts a version check. onResume shows the update dialog. Confirmation and the
 * check result can arrive in either order: the flags updateConfirmed and dataLoaded let
 * proceedWithUpdate run its main branch only once both are in, with a loading dialog shown
 * meanwhile. Then it either shows the error text, reports the latest version, or opens
 * PSettingDownloadActivity with the URL, version and force flag, and finishes.
 */
package com.quasavex.wing.mvp.message.pages.otapage;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quasavex.nest.NestAgent;
import com.quasavex.network.api.common.pojo.UpdateInfo;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.app.AppUtils;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.setting.PSettingDownloadActivity;
import com.quasavex.wing.widget.component.ToastUtils;
import com.quasavex.wing.widget.dialog.CustomDialog;

import org.apache.commons.lang3.math.NumberUtils;

public class MessageOTAActivity extends BaseActivity implements OTAView {
	/**
	 * Set by either presenter callback, the success or the error one.
	 */
	private boolean dataLoaded = false;
	private boolean updateConfirmed = false;
	private String msgId;
	private String updateUrl;
	private UpdateInfo updateInfo;
	private OTAPresenter presenter;
	/**
	 * Stays -1 until initPresenter reads the installed version code.
	 */
	private int currentVersion = -1;
	private Dialog loadingDialog = null;
	private NotificationManager notificationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature and theme are set before super.onCreate so they apply to this window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.ex_dialog_style);
		super.onCreate(savedInstanceState);
		initPresenter();
	}

	private void initPresenter() {
		currentVersion = AppUtils.getVersionCode(this,this.getPackageName());
		// The presenter constructor already sends the update request, so either callback may come
		// back any time after this.
		this.presenter = new OTAPresenter(this,this);
		msgId = this.getIntent().getStringExtra("msgid");
		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		this.presenter.markRead(msgId);
	}

	@Override
	public void onConfirm(CustomDialog customDialog, Object forceType,
			Object content, CustomDialogType type) {
		if (CustomDialogType.CUSTOM_DIALOG_TYPE_UPDATE_VERSION == type) {
			// NumberUtils.toInt turns a null or non-numeric id into 0.
			notificationManager.cancel(NumberUtils.toInt(msgId));
			// Set before proceedWithUpdate, so a result that arrives later also continues the flow.
			this.updateConfirmed = true;
			proceedWithUpdate();
		}

	}

	@Override
	public void onCancel(CustomDialog customDialog, Object forceType,
			Object content, CustomDialogType type) {
		if (CustomDialogType.CUSTOM_DIALOG_TYPE_UPDATE_VERSION == type) {
			notificationManager.cancel(NumberUtils.toInt(msgId));
			finish();
		}

	}

	@Override
	public void showUpdateInfo(UpdateInfo info) {
		this.updateInfo = info;
		dataLoaded = true;
		// Whichever of confirmation and result comes second calls proceedWithUpdate and continues.
		if (updateConfirmed) {
			proceedWithUpdate();
		}
	}

	@Override
	public void showUpdateUrl(String url) {
		dataLoaded = true;
		this.updateUrl = url;
		if (updateConfirmed) {
			proceedWithUpdate();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the update dialog is shown again each time the activity comes
		// back.
		showCustomDialog(null, null, CustomDialogType.CUSTOM_DIALOG_TYPE_UPDATE_VERSION);
		NestAgent.onResume(this);
		NestAgent.onPageStart(className);
	}

	@Override
	protected void onPause() {
		super.onPause();
		NestAgent.onPause(this);
		NestAgent.onPageEnd(className);
	}

	private void proceedWithUpdate() {
		if (!dataLoaded) {
			// show loading dialog
			if (loadingDialog == null) {
				Dialog pd = createLoadingDialog(this);
				pd.show();
			}
			return;
		}
		
		// hide loading dialog
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		
		// A null updateInfo means the error callback came, and updateUrl then holds the error
		// message, not a link.
		if (this.updateInfo == null && dataLoaded) {
			if (!TextUtils.isEmpty(updateUrl)) {
				ToastUtils.showStyledToast(this,
						updateUrl);
				this.finish();
			}
		} else if (Integer.valueOf(this.updateInfo.getVersionCode()).intValue() <= this.currentVersion) {
			ToastUtils
					.showToast(this, R.string.is_last_version, R.drawable.point_bg);
			this.finish();
		} else {
			Intent intent = new Intent(this, PSettingDownloadActivity.class);
			intent.putExtra("url", updateInfo.getUrl());
			intent.putExtra("version", updateInfo.getVersionCode());
			// Forced only when the server field is exactly "1".
			intent.putExtra("forceUpdate", "1".equals(updateInfo.getForceUpdate()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CollectionUtils.startActivity(this, intent);
			this.finish();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the presenter here lets no later callback reach it through this activity.
		this.presenter = null;
		notificationManager = null;
	}

	/**
	 * Also assigns loadingDialog, so proceedWithUpdate can dismiss it later. The back key can cancel it,
	 * but an outside touch cannot.
	 */
	public Dialog createLoadingDialog(Context context) {
		// overall layout view
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog,
				null);
		LinearLayout layout = (LinearLayout) v
				.findViewById(R.id.loading_container);

		// loading image
		ImageView loadingImg = (ImageView) v.findViewById(R.id.loading_img);
		Animation loadingAnimation = AnimationUtils.loadAnimation(context,
				R.anim.loading_anim);
		loadingImg.startAnimation(loadingAnimation);

		// dialog
		loadingDialog = new Dialog(context, R.style.loading_dialog);
		// Together with setCancelable(true), the back key can close the dialog, but a touch
		// outside cannot.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		return loadingDialog;
	}
}
