package com.quasavex.wing.pcenter;

import com.quasavex.unitylib.web.ICallBack;

/**
 * Answer of the user-info request of the account page: handed to checkLoginJson.
 */
class AccountInfoCallback implements ICallBack {

    private final PAccountDisplayActivity activity;

    AccountInfoCallback(PAccountDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String tag, boolean isSuccess, int statusCode, String response) {
        if (isSuccess && response != null) {
            activity.checkLoginJson(response);
        }
    }
}
