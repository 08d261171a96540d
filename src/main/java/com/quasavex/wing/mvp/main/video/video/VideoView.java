/*
 * Callbacks VideoPresenter uses to toggle overlays, restore or switch categories, and query
 * first-load state.
 */
package com.quasavex.wing.mvp.main.video.video;

import com.quasavex.tools.mvp.Presenter;

public interface VideoView extends Presenter<VideoPresenter> {

	void showContent();

	void showLoading();

	void showNetworkError();

	void restoreCategory(String lastMainCategory, String lastSubCategory);

	void showCategory(String mainCategoryId, String subCategoryId);

	boolean isCategoriesLoaded();
}
