/*
 * Loads the video category tree, stores it in HomeCacheManager, and drives the VideoView through a
 * weak reference. onResume applies any category requested through the cache's language and region
 * values (used here as main and sub category ids), clears them, and registers a network receiver;
 * onPause unregisters it. A fetch starts only from onRetry, which runs on a warning-page tap or on
 * a network change while nothing is cached. The categoryLoading flag keeps requests from
 * overlapping.
 */
package com.quasavex.wing.mvp.main.video.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.Category;
import com.quasavex.network.api.common.request.AllCategoriesRequest;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.tools.net.NetworkListener;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.home.HomeCacheManager;

import java.util.ArrayList;

public class VideoPresenter extends WeakPresenterRef<VideoView> {

	/**
	 * true means a fetch may start. onRetry sets it to false, and both the success and the error
	 * callback set it back to true.
	 */
	private boolean categoryLoading = true;
	/**
	 * 网络改变广播接收器
	 */
	private NetworkListener networkListener = null;

	public VideoPresenter(Context appContext, VideoView presenterRef) {
		super(appContext, presenterRef);
		// loadCategories does not fetch anything. When offline, it shows the warning page; the
		// actual fetch runs through onRetry.
		loadCategories();
	}

	public void loadCategories() {
		if (!NetworkUtils.isNetworkAvailable(appContext) && isPresenterAlive()) {
			presenterRef.get().showContent();
			presenterRef.get().showNetworkError();
		}
	}

	public void onPause() {
		unregisterNetworkListener();
	}

	public void onResume() {
		HomeCacheManager cacheManager = HomeCacheManager.getInstance(appContext);
		if (cacheManager.hasCategories()) {
			if (!presenterRef.get().isCategoriesLoaded()) {
				presenterRef.get().restoreCategory(cacheManager.getLanguage(), cacheManager.getRegion());
			} else {
				presenterRef.get().showCategory(cacheManager.getLanguage(), cacheManager.getRegion());
			}
			// Clearing the requested ids means they are applied only once; later resumes reuse the
			// current selection.
			cacheManager.setLanguage(null);
			cacheManager.setRegion(null);
		}
		registerNetworkListener();
	}

	public void onRetry() {
		if (categoryLoading) {
			categoryLoading = false;
			fetchCategories();
			// The loading view appears only when nothing is cached. With a cache, the existing
			// pages stay visible while the fetch runs.
			if (isPresenterAlive() && !HomeCacheManager.getInstance(appContext).hasCategories()) {
				presenterRef.get().showLoading();
			}
		}
	}

	private void registerNetworkListener() {
		// The null check stops a second registration when onResume and onHiddenChanged both resume
		// the presenter.
		if (networkListener == null) {
			networkListener = new NetworkListener(networkHandler);
			appContext.registerReceiver(networkListener, NetworkListener.getIntentFilter());
		}
	}

	private void unregisterNetworkListener() {
		if (networkListener != null) {
			appContext.unregisterReceiver(networkListener);
			// Set to null so the next registerNetworkListener creates and registers a fresh
			// receiver.
			networkListener = null;
		}
	}

	private void fetchCategories() {
		ApiClient
				.getInstance(appContext)
				.createRequest(AllCategoriesRequest.class)
				.setCallback(new ResultListener<ArrayList<Category>>() {
					@Override public void onResult(ArrayList<Category> categoryList) {
						Logger.debug("GetCategories12 success= " + new Gson().toJson(categoryList));
						categoryLoading = true;

						// 在每个分类的子分类前插入“全部”
						for (Category category : categoryList) {
							// Each category's sub-list gets an extra entry at index 0, built from
							// the parent's id, parent id and arrangement, with the localized "all"
							// title. Example: subs [A, B] become [All, A, B], so tab 0 shows the
							// whole category. The returned lists are modified in place.
							category.getSubCategories().add(0, new Category(category
									.getCategoryId(), category
									.getParentId(), appContext.getResources()
									.getString(R.string.movie_view_category_title_all), category
									.getArrangement(), null));
						}

						HomeCacheManager cacheManager = HomeCacheManager.getInstance(appContext);
						// The list is cached before the view is notified, because restoreCategory
						// reads the list back from the cache.
						cacheManager.setCategories(categoryList);

						if (isPresenterAlive()) {
							presenterRef.get().showContent();

							presenterRef.get().restoreCategory(cacheManager.getLanguage(),
									cacheManager.getRegion());
							cacheManager.setLanguage(null);
							cacheManager.setRegion(null);
						}
					}
				}).setErrorCallback(new ErrorListener() {
			@Override public void onError(Exception e) {
				categoryLoading = true;
				Logger.debug("GetCategories12 failed= " + e.toString());
				if (isPresenterAlive()) {
					presenterRef.get().showContent();
					presenterRef.get().showNetworkError();
				}
			}
		}).execute();
	}

	/**
	 * Network types 1 and 2 retry the fetch. Any other type shows the warning page. Both branches
	 * act only while the category cache is empty.
	 */
	private void onNetworkChanged(int networkType) {
		switch (networkType) {
			case 1:
			case 2:
				if (isPresenterAlive() &&
						!HomeCacheManager.getInstance(appContext).hasCategories()) {
					onRetry();
				}
				break;
			default:
				if (isPresenterAlive() &&
						!HomeCacheManager.getInstance(appContext).hasCategories()) {
					presenterRef.get().showNetworkError();
				}
				break;
		}
	}

	/**
	 * This Handler is bound to the looper of the thread that creates the presenter. It handles
	 * only messages with what 12291, whose arg1 carries the network type.
	 */
	private Handler networkHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 12291: {
					Logger.debug("网络状态变化：" + msg.arg1);
					onNetworkChanged(msg.arg1);
					break;
				}
				default:
					break;
			}
		}

	};
}
