/*
 * Handles a failed package load by switching the screen to the warning page and then clearing the
 * loading indicator; the exception itself is not used.
 */
package com.quasavex.wing.mvp.vip;

import com.quasavex.network.api.common.client.ErrorListener;

final class PresenterErrorHandler implements ErrorListener {
    private final VIPTypeListPresenter presenter;

    private PresenterErrorHandler(VIPTypeListPresenter presenter) {
        this.presenter = presenter;
    }

    public static ErrorListener create(VIPTypeListPresenter presenter) {
        return new PresenterErrorHandler(presenter);
    }

    @Override
    public void onError(Exception exception) {
        presenter.view.showLoadError();
        presenter.view.setLoading(false);
    }

}
