/*
 * Callbacks for the update check: UpdateInfo on success, or an error message string on failure.
 */
package com.quasavex.wing.mvp.message.pages.otapage;

import com.quasavex.network.api.common.pojo.UpdateInfo;
import com.quasavex.tools.mvp.Presenter;
import com.quasavex.tools.mvp.WeakPresenterRef;

interface OTAView extends Presenter<WeakPresenterRef> {
	public void showUpdateInfo(UpdateInfo info);
	public void showUpdateUrl(String url);
}
