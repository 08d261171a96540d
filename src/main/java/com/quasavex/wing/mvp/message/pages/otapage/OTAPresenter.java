/*
 * Checks for an app update: the constructor sends a request with the installed version code. A
 * success passes the UpdateInfo to showUpdateInfo; a failure passes a readable error message to
 * showUpdateUrl. Either callback clears the checking flag. The view is reached only while
 * isPresenterAlive() is true. markRead separately marks a stored message read and saves it.
 */
package com.quasavex.wing.mvp.message.pages.otapage;

import android.content.Context;
import android.text.TextUtils;

import com.quasavex.database.download.MessageModel;
import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.UpdateInfo;
import com.quasavex.network.api.common.request.CheckUpdateRequest;
import com.quasavex.tools.app.AppUtils;
import com.quasavex.tools.enumdefine.MessageState;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.wing.mvp.message.b.MessageManager;

public class OTAPresenter extends WeakPresenterRef<OTAView> {
	/**
	 * Blocks checkUpdate from sending again while a request is in flight; both callbacks reset it.
	 */
	private boolean checking = false;

	public OTAPresenter(Context context, OTAView view) {
		super(context, view);
		this.checkUpdate();
	}

	public void checkUpdate() {
		if (checking) {
			return;
		}
		int version = AppUtils.getVersionCode(this.appContext,
				appContext.getPackageName());
		// The installed version code is sent as a decimal string, for example 104 becomes "104".
		this.requestUpdate(String.valueOf(version));
		checking = true;
	}

	public void requestUpdate(String ota_version) {
		ApiClient.getInstance(appContext)
				.createRequest(CheckUpdateRequest.class)
				.setVersionCode(ota_version)
				.setCallback(new ResultListener<UpdateInfo>() {

					@Override
					public void onResult(UpdateInfo updateInfo) {
						Logger.debug("CheckUpdate success: " + updateInfo.toString());
						checking = false;
						if (isPresenterAlive()) {
							presenterRef.get().showUpdateInfo(updateInfo);
						}
					}

				}).setErrorCallback(new ErrorListener() {
					@Override
					public void onError(Exception e) {
						checking = false;
						if (isPresenterAlive()) {
							// The error text goes through showUpdateUrl, so the view must treat
							// that string as a message, not a link.
							presenterRef
									.get()
									.showUpdateUrl(
											ErrorMessageHelper.getInstance(
													appContext)
													.getErrorMessage(e));
						}
					}
				}).execute();
	}
	public void markRead(String msgId){
		// An empty or null id does nothing.
		if (!TextUtils.isEmpty(msgId)){
			MessageModel message = MessageManager.getInstance(appContext.getApplicationContext()).findMessage(msgId);
			if (message != null){
				// The state is set and saved even if the message was already read.
				message.setState(MessageState.MESSAGE_STATE_READED);
				MessageManager.getInstance(appContext.getApplicationContext()).saveMessage(message);
			}
		}
	}
}
