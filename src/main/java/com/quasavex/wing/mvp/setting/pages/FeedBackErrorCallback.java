/*
 * Adapts the network ErrorListener interface to the static
 * FeedBackActivity.SubmitTask.onSubmitError, passing the submit task captured by create along with
 * the exception the request reported.
 */
package com.quasavex.wing.mvp.setting.pages;

import com.quasavex.network.api.common.client.ErrorListener;

final class FeedBackErrorCallback implements ErrorListener {
    private final FeedBackActivity.SubmitTask owner;

    private FeedBackErrorCallback(FeedBackActivity.SubmitTask owner) {
        this.owner = owner;
    }

    public static ErrorListener create(FeedBackActivity.SubmitTask owner) {
        return new FeedBackErrorCallback(owner);
    }

    @Override
    public void onError(Exception e) {
        FeedBackActivity.SubmitTask.onSubmitError(this.owner, e);
    }
}
