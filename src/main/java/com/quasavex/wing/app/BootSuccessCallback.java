package com.quasavex.wing.app;

import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.log.Logger;
import com.quasavex.wing.mvp.message.b.PushHelper;

/**
 * On success, logs the push client id and a masked auth token joined by '#'. The response object is not
 * used.
 */
final class BootSuccessCallback implements ResultListener {

    private final WingApp app;

    private BootSuccessCallback(WingApp app) {
        this.app = app;
    }

    public static ResultListener create(WingApp app) {
        return new BootSuccessCallback(app);
    }

    @Override
    public void onResult(Object go) {
        String cid = PushHelper.getClientId(app);
        String authToken = AccountUtils.getAuthToken(app);

        StringBuilder builder = new StringBuilder();
        builder.append(cid);
        builder.append("#");
        builder.append(authToken == null ? "null" : "***");

        Logger.debug(builder.toString());
    }
}
