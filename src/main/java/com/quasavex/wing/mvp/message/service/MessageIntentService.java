/*
 * Receives callbacks from the push SDK's intent service. Transmitted payloads are decoded to text
 * and handed to MessageManager for storage. A newly assigned client id is saved to preferences and
 * then broadcast to the app. Process id, online state and command results are only logged, and
 * command results are broken into fields only for the feedback action.
 */
package com.quasavex.wing.mvp.message.service;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.wing.mvp.message.b.MessageManager;

import java.io.UnsupportedEncodingException;

public class MessageIntentService extends GTIntentService {
	@Override
	public void onReceiveServicePid(Context context, final int pid) {
		Logger.debug("onReceiveServicePid -> " + pid);
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
		String appid = gtTransmitMessage.getAppid();
		String taskId = gtTransmitMessage.getTaskId();
		String messageId = gtTransmitMessage.getMessageId();
		byte[] payload = gtTransmitMessage.getPayload();
		String pkg = gtTransmitMessage.getPkgName();
		String cid = gtTransmitMessage.getClientId();

		Logger.debug("onReceiveMessageData -> appid = " + appid +
				"\ntaskid = " + taskId +
				"\nmessageid = " + messageId +
				"\npkg = " + pkg +
				"\ncid = " + cid
		);

		String data;
		try {
			// The payload bytes are decoded as UTF-8. The catch branch, which uses the platform
			// default charset, runs only if UTF-8 is reported as unsupported.
			data = new String(payload, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			data = new String(payload);
		}
		Logger.debug("receiver payload = " + data);

		// Each transmitted message becomes exactly one stored string; an empty payload is stored
		// as an empty string.
		MessageManager.getInstance(context).storeMessage(data);
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		Logger.error("onReceiveClientId -> clientid = " + clientid);
		// The id is written to preferences before the broadcast goes out, so a receiver of the
		// broadcast can also find it there. The broadcast itself carries the id in the "value_cid"
		// extra.
		PreferenceUtils.putString(context, "getui_cid", clientid);
		Intent intent = new Intent("com.quasavex.wing.pushmessage.report_cid");
		intent.putExtra("value_cid", clientid);
		context.sendBroadcast(intent);
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		Logger.debug("onReceiveOnlineState -> " + (online ? "online" : "offline"));
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		Logger.debug("onReceiveCommandResult -> " + cmdMessage);
		int action = cmdMessage.getAction();
		switch (action) {
			case 10006: // feedback command result
				// The cast depends on the SDK delivering a FeedbackCmdMessage for this action.
				// Every other action falls through to default and gets only the log line above.
				logFeedbackResult((FeedbackCmdMessage) cmdMessage);
				break;
			default:
				break;
		}
	}

	private void logFeedbackResult(FeedbackCmdMessage feedbackCmdMessage) {
		String appid = feedbackCmdMessage.getAppid();
		String taskId = feedbackCmdMessage.getTaskId();
		String actionId = feedbackCmdMessage.getActionId();
		String result = feedbackCmdMessage.getResult();
		long timestamp = feedbackCmdMessage.getTimeStamp();
		String cid = feedbackCmdMessage.getClientId();

		Logger.debug("onReceiveCommandResult -> appid = " + appid +
				"\ntaskid = " + taskId + "\n" +
				"actionid = " + actionId
				+ "\n" +
				"result = " + result
				+ "\n" +
				"cid = " + cid
				+ "\n" +
				"timestamp = " + timestamp);
	}
}
