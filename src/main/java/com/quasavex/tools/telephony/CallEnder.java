package com.quasavex.tools.telephony;

import android.telephony.TelephonyManager;

import com.quasavex.tools.log.Logger;

import java.lang.reflect.Method;

/**
 * Hangs up the current call through the hidden ITelephony interface behind TelephonyManager.
 */
public final class CallEnder {

    private CallEnder() {
    }

    /**
     * Ends the call if the platform still allows it; failures are only logged.
     */
    public static void endCall(TelephonyManager telephonyManager) {
        if (telephonyManager == null) {
            return;
        }
        try {
            Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            Object telephony = getITelephony.invoke(telephonyManager);
            if (telephony == null) {
                Logger.warn("endCall: no telephony service");
                return;
            }
            Method endCall = telephony.getClass().getMethod("endCall");
            endCall.invoke(telephony);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Logger.error("endCall failed: " + e);
        }
    }
}
