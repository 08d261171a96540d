/*
 * Backs the settings screen: it builds the list of setting rows, keeps each row's icon or summary
 * in step with stored preferences, and reacts to row actions. buildItems must run first, since it
 * creates the row objects that every toggle, refresh and update callback then changes in place
 * before calling view.refreshList. Cache clearing runs on a background thread and comes back
 * through handler to clearCacheTask. Update checking takes two calls of showUpdateResult: the
 * first fetches version data through requestVersion, and a later one shows the update dialog or
 * the latest-version toast from the cached fields.
 */
package com.quasavex.wing.mvp.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.common.base.Preconditions;
import com.quasavex.database.download.PlayCapability;
import com.quasavex.database.repository.DatabaseManager;
import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.UpdateInfo;
import com.quasavex.network.api.common.request.CheckUpdateRequest;
import com.quasavex.tools.app.AppUtils;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.file.ImageCacheManager;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.mvp.main.user.usercenter.TopPadding;
import com.quasavex.wing.mvp.main.user.usercenter.UserCenterItem;
import com.quasavex.wing.mvp.message.b.PushHelper;
import com.quasavex.wing.mvp.setting.pages.AboutUsActivity;
import com.quasavex.wing.mvp.setting.pages.CalibrationActivity;
import com.quasavex.wing.widget.component.ToastUtils;
import com.quasavex.wing.widget.dialog.SelectableItem;
import com.quasavex.wing.widget.dialog.UpdateDialog;
import com.brilerel.vrlib.GyroZeroDriftCalculator;

import java.util.ArrayList;

public class SettingPresenter extends WeakPresenterRef<SettingView> {
	private SettingView view;
	/**
	 * Stays -1 if the version code cannot be read; requestVersion then skips the version
	 * comparison.
	 */
	private int mCurrentVersionCode = -1;
	private UserCenterItem notificationItem, wlanItem, versionItem, cacheItem,
			aboutItem, resolutionItem, calibrationItem;
	private String forceUpdateFlag;
	private String latestVersionCode;
	private String latestVersionName;
	private String downloadUrl, updateInfo;
	private boolean notificationEnabled = false;
	private boolean wlanDownloadAllowed = false;
	/**
	 * Set true only after a successful version request; showUpdateResult uses it to choose between
	 * showing the result and fetching it.
	 */
	private boolean mVersionChanked = false;;
	private boolean mNeedUpdate = false;
	/**
	 * Set by requestUpdateCheck so that network failures are only reported to the user when the
	 * check was asked for.
	 */
	private boolean mCheckUpdateThunder = false;
	private ArrayList unusedList = null;
	private ArrayList resolutionChoices = null;
	private String[] resolutionOptions;
	/**
	 * Created on the constructing thread, so clearCacheTask posted from the worker thread runs
	 * back on that thread.
	 */
	private Handler handler = new Handler();
	private UpdateDialog updateDialog = null;
	private Intent wifiConfigIntent;

	public SettingPresenter(Context context,
			SettingView settingView) {
		super(context, settingView);
		this.view = Preconditions.checkNotNull(settingView);
		mCurrentVersionCode = AppUtils.getVersionCode(context,
				context.getPackageName());
		updateDialog = new UpdateDialog(context,
				R.style.Dialog_BgNotDark);
		// Field initializers, including downloadListener declared further down, run before this
		// constructor body, so the listener passed here is already set.
		updateDialog.setListener(downloadListener);
		notificationEnabled = PushHelper.isPushEnabled(context);
		wlanDownloadAllowed = (PreferenceUtils.getBoolean(context,
				"SP_KEY_ALLOW_WLAN_DOWNLOAD", false));
		wifiConfigIntent = new Intent("com.quasavex.wing.wifi.wlan.config.changed");
		gyroCalculator = new GyroZeroDriftCalculator(context);

	}
	/**
	 * Flat list handed to the view: TopPadding spacers mixed with setting rows.
	 */
	ArrayList<Object> items = new ArrayList<Object>();

	ArrayList<UserCenterItem> settingItems = new ArrayList<UserCenterItem>(6);
	private GyroZeroDriftCalculator gyroCalculator;

	/**
	 * Appends to items and settingItems without clearing them, so a second call would add every
	 * row again. Rows come out in order notification, WLAN, optional resolution, calibration,
	 * version, cache, about.
	 */
	public void buildItems() {
		notificationItem = new UserCenterItem(
				appContext.getString(R.string.setting_title_0), "", 0,
				notificationEnabled ? R.drawable.my_install_news_on
						: R.drawable.my_install_news_off, false,
						15);
		notificationItem.setCompact(true);
		settingItems.add(notificationItem);
		wlanItem = new UserCenterItem(
				appContext.getString(R.string.setting_title_1), "", 0,
				wlanDownloadAllowed ? R.drawable.my_install_news_on
						: R.drawable.my_install_news_off, false,
						15);
		wlanItem.setCompact(true);
		settingItems.add(wlanItem);
		addResolutionItem();
		calibrationItem =new UserCenterItem(
				appContext.getString(R.string.setting_title_ext_0), "", 0,
				R.drawable.set_detail_normal, false, 15);
		// The summary shows one of two texts depending on whether the gyro calculator reports a
		// finished calibration; refreshItems repeats this on each resume.
		calibrationItem.setSummary(appContext.getString(gyroCalculator.IsCalculated() == false ? R.string.setting_title_ext_0_salve_0 : R.string.setting_title_ext_0_salve_1));		
		settingItems.add(calibrationItem);
		versionItem = new UserCenterItem(
				appContext.getString(R.string.setting_title_2), "", 0,
				R.drawable.set_detail_normal, false, 15);
		settingItems.add(versionItem);
		cacheItem = new UserCenterItem(
				appContext.getString(R.string.setting_clean_cache), "", 0,
				R.drawable.set_detail_normal, false, 15);
		String size = ImageCacheManager.getInstance().getCacheSizeText(
				appContext);
		cacheItem.setSummary(size);
		settingItems.add(cacheItem);
		aboutItem = new UserCenterItem(
				appContext.getString(R.string.setting_title_4), "", 0, 0,
				false, 15);
		settingItems.add(aboutItem);
		// One 6-unit gap on top, then an 18-unit gap after each row: with 7 rows that is 1 + 7 × 2
		// = 15 entries, and with 6 rows it is 13.
		items.add(new TopPadding(6));
		for (int i = 0; i < settingItems.size(); i++) {
			items.addAll(settingItems.subList(i, i + 1));
			items.add(new TopPadding(18));
		}
		view.showList(items);
	}

	private void addResolutionItem() {		
		// The resolution row and its choices exist only when no PlayCapability is cached;
		// otherwise resolutionItem and resolutionChoices stay null.
		if (!hasCachedUser(appContext)) {
			resolutionChoices = new ArrayList();
			// The three choices are formatted with 4, 2 and 1, and the stored preference is an
			// index into this array, so it must be 0, 1 or 2.
			resolutionOptions = new String[] {
					String.format(appContext.getResources().getString(
							R.string.setting_resolution_max_sel), Integer.valueOf(4)),
					String.format(appContext.getResources().getString(
							R.string.setting_resolution_max_sel), Integer.valueOf(2)),
					String.format(appContext.getResources().getString(
							R.string.setting_resolution_max_sel), Integer.valueOf(1)) };

			// With nothing stored the index is 2, which selects the last option, formatted with 1.
			int selectId = PreferenceUtils.getInt(appContext,
					"key_DOWNLOAD_VIDEO_RESOLUTION",
					2);
			//default  resolution
			if (selectId == 2) {
				// When the index is the default 2, it is written both to preferences and to the
				// settings store.
				PreferenceUtils.putInt(appContext, "key_DOWNLOAD_VIDEO_RESOLUTION", 2);
				DatabaseManager.getSettingDao(appContext.getApplicationContext()).putBoolean("key_DOWNLOAD_VIDEO_RESOLUTION", selectId);
			} 
			// Exactly the option whose index equals the stored value is checked; a stored 0, for
			// example, checks and shows the first option.
			for (int i = 0; i < resolutionOptions.length; i++) {
				SelectableItem item = new SelectableItem(resolutionOptions[i]);
				if (selectId == i) {
					item.setChecked(true);
				}
				resolutionChoices.add(item);

			}
			
			resolutionItem = new UserCenterItem(
					appContext.getString(R.string.setting_title_support_max_download_resolution), "",
					0, R.drawable.set_detail_normal, false,
					15);
			resolutionItem.setSummary(resolutionOptions[selectId]);		
			resolutionItem.setSubtitle(appContext.getString(R.string.setting_vidoe_resolution_sub_title));
			settingItems.add(resolutionItem);

		}
	}

	public void resume() {
		refreshItems();
	}

	public void pause() {
		// Drops a pending cache report while the screen is not shown.
		if (handler != null) {
			handler.removeCallbacks(clearCacheTask);
		}
	}

	/**
	 * Changes the push registration first and then flips the local flag, so the icon always
	 * follows the new state.
	 */
	public void toggleNotification() {		
		if (!notificationEnabled) {
			PushHelper.enablePush(WingApp.getInstance());
		} else {
			PushHelper.disablePush(WingApp.getInstance());
		}
		notificationEnabled = !notificationEnabled;
		notificationItem.setEndIcon(notificationEnabled ? R.drawable.my_install_news_on
				: R.drawable.my_install_news_off);
		// refreshList is called after every item change here.
		view.refreshList();
	}

	public void toggleWlanDownload() {
		// Turning WLAN download on only opens the download-hint dialog and changes nothing here;
		// toggleWlanFromDialog carries out that flip.
		if (!wlanDownloadAllowed) {		
			view.showDialog(CustomDialogType.CUSTOM_DIALOG_TYPE_DOWNLOAD_HINT);
		} else {
			// Turning it off applies at once: the preference is saved, the icon is swapped, and
			// the new value is broadcast with wifiConfigIntent.
			wlanDownloadAllowed = !wlanDownloadAllowed;	
			PreferenceUtils.putBoolean(appContext,
					"SP_KEY_ALLOW_WLAN_DOWNLOAD", wlanDownloadAllowed);
			wlanItem.setEndIcon(wlanDownloadAllowed ? R.drawable.my_install_news_on
					: R.drawable.my_install_news_off);
			view.refreshList();
			wifiConfigIntent.putExtra(
					"KEY_WIFI_WALN_CONFIG_CHANGED",
					wlanDownloadAllowed);
			appContext.sendBroadcast(wifiConfigIntent);
		}
	}

	public void showResolutionDialog() {
		if (view != null)
			view.showDialog(CustomDialogType.CUSTOM_DIALOG_TYPE_MAX_CACHE_VIDEO_RESOLUTION);
	}

	/**
	 * Flips the flag without asking, then saves, redraws and broadcasts just as the direct path in
	 * toggleWlanDownload does.
	 */
	public void toggleWlanFromDialog() {
		wlanDownloadAllowed = !wlanDownloadAllowed;
		PreferenceUtils.putBoolean(appContext,
				"SP_KEY_ALLOW_WLAN_DOWNLOAD", wlanDownloadAllowed);
		wlanItem.setEndIcon(wlanDownloadAllowed ? R.drawable.my_install_news_on
				: R.drawable.my_install_news_off);
		view.refreshList();
		wifiConfigIntent.putExtra("KEY_WIFI_WALN_CONFIG_CHANGED",
				wlanDownloadAllowed);
		appContext.sendBroadcast(wifiConfigIntent);
	}

	public void openCalibration() {
		view.navigateTo(CalibrationActivity.class);
	}

	public void requestUpdateCheck() {
		mCheckUpdateThunder = true;
		showUpdateResult();

	}

	/**
	 * The title shows the in-progress text until clearCacheTask calls updateCacheSize, which
	 * restores the normal title.
	 */
	public void clearCache() {
		cacheItem
		.setTitle(appContext.getString(R.string.doing_clean_cache));
		view.refreshList();
		startCacheClear();
	}

	public void openAbout() {
		view.navigateTo(AboutUsActivity.class);
	}

	/**
	 * Opens the download screen with the URL, version name and force flag taken from the update
	 * dialog.
	 */
	private UpdateDialog.OnUpdateListener downloadListener = new UpdateDialog.OnUpdateListener() {

		@Override
		public void onConfirm(String strMediaName, String strMediaId,
				String strMediaUrl, boolean updateMode) {
			Intent intent = new Intent(appContext,
					PSettingDownloadActivity.class);
			intent.putExtra("url", strMediaUrl);
			intent.putExtra("version", strMediaName);
			intent.putExtra("forceUpdate", updateMode);
			// The activity is started from appContext rather than from an Activity, which requires
			// FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);

		}
	};

	public void refreshItems() {
		calibrationItem.setSummary(appContext.getString(gyroCalculator.IsCalculated() == false ? R.string.setting_title_ext_0_salve_0 : R.string.setting_title_ext_0_salve_1));

		// Only when addResolutionItem, which alone creates resolutionItem, has created it.
		if (resolutionItem != null) {
			int selectId = PreferenceUtils.getInt(appContext,
					"key_DOWNLOAD_VIDEO_RESOLUTION",
					2);
			// Reads the same 0 to 2 index as addResolutionItem, so the summary follows a choice
			// saved elsewhere.
			resolutionItem.setSummary(resolutionOptions[selectId]);	
		} 
		
		String cacheText = ImageCacheManager.getInstance().getCacheSizeText(
				appContext);
		cacheItem.setSummary(cacheText);

		view.refreshList();
	}

	// Runs once the clear has finished, then refreshes the cache item (images still loading may
	// refill the cache at once, so it does not wait for an empty cache)
	Runnable clearCacheTask = new Runnable() {

		@Override
		public void run() {
			updateCacheSize();
			ToastUtils.showStyledToast(appContext, appContext
							.getString(R.string.done_clean_cache));
		}
	};

	public void startCacheClear() {
		// The memory cache is cleared on the calling thread, and the disk cache on a new thread.
		ImageCacheManager.getInstance().clearMemoryCache(appContext);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Off the main thread clearCache clears the disk cache before it returns.
				ImageCacheManager.getInstance().clearCache(
						appContext.getApplicationContext());
				// Runs clearCacheTask on handler's thread, where view updates are made; pause can
				// remove it if it has not run yet.
				handler.post(clearCacheTask);
			}
		}).start();
	}

	public void updateCacheSize() {
		String text = ImageCacheManager.getInstance().getCacheSizeText(
				appContext);
		cacheItem.setSummary(text);
		cacheItem
		.setTitle(appContext.getString(R.string.setting_clean_cache));
		view.refreshList();
	}

	public void showUpdateResult() {
		// The cached result is shown only while the network is available; with no network the
		// method falls through to the failure branch.
		if (mVersionChanked && NetworkUtils.isNetworkAvailable(appContext)) {
			if (mNeedUpdate) {
				boolean isForceUpdate = false;
				// Only the exact flag "1" makes the dialog a forced update.
				if (forceUpdateFlag != null
						&& "1"
								.equals(forceUpdateFlag)) {
					isForceUpdate = true;
				}
				Logger.debug("versionUpdate: " + isForceUpdate + ","
						+ latestVersionName + " " + downloadUrl + updateInfo);
				updateDialog.setUpdateInfo(isForceUpdate, latestVersionName,
						updateInfo, downloadUrl);

				updateDialog.show();
			} else {
				ToastUtils.showToast(appContext,
						R.string.is_last_version,
						R.drawable.point_bg);
			}
		} else if (NetworkUtils.isNetworkAvailable(appContext)) {
			// requestVersion's callback stores the result and sets the badge but does not call
			// back here, so the dialog or toast appears on the next call.
			view.setLoading(true);
			requestVersion();
		} else if (mCheckUpdateThunder) {
			// An automatic check with no network stays silent; only a check the user asked for
			// shows this toast.
			view.showToast(appContext.getString(
							R.string.warn_network_connection_failure_retry));
		}
	}

	public void requestVersion() {
		ApiClient apiClient = ApiClient.getInstance(appContext);
		CheckUpdateRequest updateSoftTask = apiClient
				.createRequest(CheckUpdateRequest.class);
		// Sends the current version code as a string, for example "-1" when it could not be read.
		updateSoftTask.setVersionCode("" + mCurrentVersionCode)
		.setCallback(new ResultListener<UpdateInfo>() {
			@Override
			public void onResult(UpdateInfo result) {
				Logger.debug("success: " + result.toString());
				forceUpdateFlag = result.getForceUpdate();
				latestVersionCode = result.getVersionCode();
				latestVersionName = result.getVersionName();
				downloadUrl = result.getUrl();
				updateInfo = result.getReleaseNote();
				// A release note of "{}" is treated as no text.
				if (updateInfo.equalsIgnoreCase("{}")) {
					updateInfo = "";
				}
				// A flag of "1" sets mNeedUpdate to true, and any other non-null flag sets it to
				// false; the version check below can still set it to true.
				if (forceUpdateFlag != null) {
					mNeedUpdate = "1"
							.equals(forceUpdateFlag);
				}
				// Example: installed code 40, latest "41" and flag "0": the flag sets mNeedUpdate
				// to false, then 41 > 40 sets it to true.
				if (latestVersionCode != null
						&& Integer.valueOf(latestVersionCode).intValue() > mCurrentVersionCode
						&& mCurrentVersionCode != -1) {
					mNeedUpdate = true;
				}
				Logger.debug("success:mNeedUpdate " + mNeedUpdate);
				// Badge state 1 marks the version row as having an update; 0 clears the mark.
				if (mNeedUpdate) {
					versionItem.setBadgeState(1);
				} else {
					versionItem.setBadgeState(0);
				}
				view.refreshList();
				mVersionChanked = true;
				view.setLoading(false);
			}
		}).setErrorCallback(new ErrorListener() {
			@Override
			public void onError(Exception error) {
				// Errors from automatic checks are dropped without clearing the loading state or
				// showing a message.
				if (mCheckUpdateThunder) {
					view.setLoading(false);
					view.showToast(ErrorMessageHelper.getInstance(
							appContext).getErrorMessage(error));
				}
			}
		}).execute();
	}

	/**
	 * Null when addResolutionItem skipped the resolution row because a PlayCapability was cached.
	 */
	public ArrayList getResolutionChoices() {
		return resolutionChoices;
	}

	/**
	 * True whenever PlayCapability.loadFromCache returns an object; the context argument is used
	 * in place of appContext.
	 */
	public boolean hasCachedUser(Context context) {
		PlayCapability playcapability = PlayCapability
				.loadFromCache(context);
		if (playcapability != null) {
			return true;
		} else {
			return false;
		}

	}

}
