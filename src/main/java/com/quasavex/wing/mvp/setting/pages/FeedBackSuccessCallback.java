/*
 * Adapts the network ResultListener to FeedBackActivity.SubmitTask.onSubmitSuccess for the submit
 * task captured by create; the result is cast to Void, so the success path carries no data.
 */
package com.quasavex.wing.mvp.setting.pages;

import com.quasavex.network.api.common.client.ResultListener;

final class FeedBackSuccessCallback implements ResultListener {
    private final FeedBackActivity.SubmitTask owner;

    private FeedBackSuccessCallback(FeedBackActivity.SubmitTask owner) {
        this.owner = owner;
    }

    public static ResultListener create(FeedBackActivity.SubmitTask owner) {
        return new FeedBackSuccessCallback(owner);
    }

    @Override
    public void onResult(Object result) {
        FeedBackActivity.SubmitTask.onSubmitSuccess(this.owner, (Void) result);
    }
}
