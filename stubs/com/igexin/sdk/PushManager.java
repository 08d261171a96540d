// Stand-in for the Getui push SDK, which is not available here. It initialises and keeps the
// on/off switch, but registers with no server: it gives no client id and delivers nothing.
package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the push SDK's entry object.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private boolean pushOn = true;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public void initialize(Context context, Class<?> userPushService) {
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
    }

    /** No registration happens here, so there is never a client id. */
    public String getClientid(Context context) {
        return null;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }
}
