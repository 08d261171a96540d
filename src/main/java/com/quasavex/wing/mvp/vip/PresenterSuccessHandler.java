/*
 * Handles a successful package load: it shows the list, stores the result on the presenter,
 * rebuilds the rows and then clears the loading indicator.
 */
package com.quasavex.wing.mvp.vip;

import com.quasavex.network.api.common.client.ResultListener;

import java.util.ArrayList;

final class PresenterSuccessHandler implements ResultListener {
  private final VIPTypeListPresenter presenter;
  private PresenterSuccessHandler(VIPTypeListPresenter presenter) {
    this.presenter = presenter;
  }

  public static ResultListener create(VIPTypeListPresenter presenter) {
    return new PresenterSuccessHandler(presenter);
  }

  @Override
  public void onResult(Object obj) {
    presenter.view.showList();
    // Unchecked cast; buildItems then iterates the list as Product, so the list must be assigned
    // before buildItems runs.
    presenter.vipPackages = ((ArrayList) obj);
    presenter.buildItems();
    presenter.view.setLoading(false);
  }
}
