package com.quasavex.nest.telemetry;

import android.content.Context;
import android.util.Log;

import com.quasavex.nest.NestConfig;
import com.quasavex.nest.interfaces.SendPolicy;
import com.quasavex.nest.util.ClientData;
import com.quasavex.nest.util.DeviceUtils;
import com.quasavex.nest.util.Logger;
import com.quasavex.nest.util.NetworkUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one event and either sends it at once or caches it for a later batch upload.
 */
public final class RunnableEvent implements Runnable {
	private Context context;
	private int duration;
	private String eventId;
	private String value;
	private long timestamp;
	private Map<String, String> mapData;

	public RunnableEvent(Context context, String itemID, String label,
			Map<String, String> map, int duration, long l) {
		this.context = context;
		this.duration = duration;
		this.eventId = itemID;
		this.value = label;
		this.timestamp = l;
		this.mapData = map;
	}

	/**
	 * Generate json data.
	 *
	 * @return json data.
	 */
	private JSONObject buildJson() {
		JSONObject object = new JSONObject();
		try {

			// An empty value becomes null, and putting null drops the "value" key from the JSON.
			if("".equals(value) || value == null){
				value = null;
			}
			object.put("session", DeviceUtils.getSessionId(context));
			object.put("ts", timestamp + "");
			object.put("event_id", eventId);
			object.put("value", value);
			// Negative durations are reported as 0.
			object.put("duration", duration > 0 ? duration : 0);
			JSONObject mapJosn = new JSONObject();
			// map_ekv is added only when the map has entries.
			if (mapData != null && mapData.size() > 0) {
				for (Map.Entry<String, String> entry : mapData.entrySet()) {
					mapJosn.put(entry.getKey(), entry.getValue());
				}
				object.put("map_ekv", mapJosn);
			}

			Log.i("RunnableEvent" , object.toString() );
		} catch (JSONException e) {
			Logger.logError("RunnableEvent", "prepareEventJSON() "
							+ e.toString());
		}
		return object;
	}

	public final void run() {
		if (context == null) {
			Logger.logError("RunnableEvent", "context is null");
			return;
		}
		if ("".equals(eventId) || eventId == null) {
			Log.i("RunnableEvent","event id  is empty");
			return;
		}
		JSONObject object;
		try {
			object = buildJson();
		} catch (Exception e1) {
			Logger.logError("RunnableEvent",
					"postEventInfo() " + e1.toString());
			return;
		}
        // Sends at once only when the policy is REALTIME, debug is on and the network is up. Every
        // other case caches the event.
        if (!(DeviceUtils.getReportPolicy() == SendPolicy.REALTIME && NestConfig.debug)
				|| !DeviceUtils.isNetworkAvailable(context)) {
			DeviceUtils.saveInfo("eventInfo", object, context);
			return;
		}
		String result;
		try {
			result = NetworkUtil.sendReport(NestConfig.serverUrl,
					ClientData.toReport("eventInfo", object).toString());
		} catch (Exception e) {
			Logger.logException("RunnableEvent", e);
			result = null;
		}
		AppUtils msg = NetworkUtil.parseResult(result);

		// With no parsed response the event is cached. Among error codes only -4 is cached; other
		// negative codes drop the event.
		if (msg == null) {
			DeviceUtils.saveInfo("eventInfo", object, context);
		} else {
			if (msg.getCode() < 0) {
				Logger.logError("RunnableEvent", "Error Code=" + msg.getCode() + ",Message=" + msg.getMessage());
				/*result = -4, save the message*/
				if (msg.getCode() == -4) {
					DeviceUtils.saveInfo("eventInfo", object, context);
				}
			}
		}
	}
}
