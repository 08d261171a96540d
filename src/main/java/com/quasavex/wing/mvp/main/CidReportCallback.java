package com.quasavex.wing.mvp.main;

import android.content.Context;

import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.log.Logger;
import com.quasavex.wing.mvp.message.b.PushHelper;

/**
 * Result of the push client id report: logs the client id. The
 * response object is not used.
 */
final class CidReportCallback implements ResultListener {

    private final Context context;

    private CidReportCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ResultListener create(Context context) {
        return new CidReportCallback(context);
    }

    @Override
    public void onResult(Object result) {
        Logger.debug(PushHelper.getClientId(context));
    }
}
