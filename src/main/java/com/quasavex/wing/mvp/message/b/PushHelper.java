/*
 * Wraps the GeTui PushManager singleton and always passes it the application context. init
 * registers GeTuiPushService and MessageIntentService with the SDK, then caches the current client
 * id in preferences under getui_cid. The other methods read the client id or turn push delivery on
 * and off.
 */
package com.quasavex.wing.mvp.message.b;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.wing.mvp.message.service.GeTuiPushService;
import com.quasavex.wing.mvp.message.service.MessageIntentService;

public class PushHelper {

    public static void init (Context context){
        PushManager.getInstance().initialize(context.getApplicationContext(), GeTuiPushService.class);
        PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), MessageIntentService.class);
        // An empty client id is not written, so any value cached earlier stays in place.
        if (!TextUtils.isEmpty(getClientId(context))) {
            PreferenceUtils.putString(context, "getui_cid", getClientId(context));
        }
    }

    public static String getClientId(Context context) {
        return PushManager.getInstance().getClientid(context.getApplicationContext());
    }

    public static void disablePush(Context context) {
        PushManager.getInstance().turnOffPush(context.getApplicationContext());
    }

    public static void enablePush(Context context) {
        PushManager.getInstance().turnOnPush(context.getApplicationContext());
    }

    public static boolean isPushEnabled(Context context) {
        return PushManager.getInstance().isPushTurnedOn(context.getApplicationContext());
    }
}
