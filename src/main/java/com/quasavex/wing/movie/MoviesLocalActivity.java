/*
 * Lists videos stored on the device, draws a used/free storage bar, and lets the user rescan
 * storage or select and delete videos. onCreate registers a receiver for the
 * "android.intent.action.localscan" broadcast, binds the views, draws the storage bar and loads
 * the list from VideoLoadManager. Tapping the scan area starts ScanfileIntentService and spins an
 * animation, which onScanFinished undoes. Select mode, toggled by the trash icon, marks rows
 * through updateSelection and fills selectedFiles. Confirming the delete dialog calls onDelete,
 * which starts a background delete task chosen by showingAll. onDestroy stops the scan service and
 * unregisters the receiver.
 */
package com.quasavex.wing.movie;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quasavex.unitylib.manager.VideoLoadManager;
import com.quasavex.unitylib.model.VideoModel;
import com.quasavex.unitylib.scanfile.ScanfileIntentService;
import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.pulltorefresh.PullToRefreshBase.Mode;
import com.quasavex.wing.pulltorefresh.PullToRefreshListView;
import com.quasavex.wing.util.ScreenUtils;
import com.quasavex.wing.util.StorageUtil;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.util.UserSession;
import com.quasavex.wing.widget.DeleteDialog;
import com.quasavex.wing.widget.LoadingDialog;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoviesLocalActivity extends MoviesBaseActivity implements View.OnClickListener, DeleteDialog.OnDeleteListener {

	private final int requestCodeFirst = 2385;
	private final int requestCodeSecond = 2386;
	TextView scanText;
	TextView numberText;
	List localFiles = new ArrayList();
	/**
	 * Maps a video's mediaId to its playUrl path; deleteFile reads the path back from the entry
	 * value.
	 */
	HashMap selectedFiles = new HashMap();
	TextView chooseText;
	LocalVideoAdapter adapter;
	boolean selectMode;
	RelativeLayout deleteLayout;
	PullToRefreshListView listView;
	ListView listViewContent;
	RelativeLayout scanLayout;
	RelativeLayout sizeLayout;
	ImageView chooseImage;
	ImageView searchImage;
	ImageView scanImage;
	private TextView usedText;
	private TextView availableText;
	private View usedSizeView;
	private TextView sizeText;
	private TextView noFindText;
	/**
	 * True when the style query found nothing and the list fell back to all videos; onDelete uses
	 * it to choose the delete task.
	 */
	boolean showingAll = true;
	private TextView deleteText;
	DisplayImageOptions imageOptions;
	ImageLoader imageLoader = WingApp.getInstance().imageLoader;

	Handler handler;
	private DeleteDialog deleteDialog;

	VideoLoadManager storageInfo;

	private Animation loadingAnimation2;
	private ScanReceiver scanReceiver;

	public MoviesLocalActivity() {
		// Created at construction, before onCreate, with a LocalHandler that holds this activity.
		handler = new LocalHandler(this);
	}

	// Formats a byte count as K, M (one decimal) or G (two decimals).
	static String formatFileSize(long size) {
		// Examples: any size up to 1024 bytes, including 0 or negative, gives "1K". 5000 gives
		// 5000/1024 = 4, "4K", truncated. 1572864 gives 1.5, "1.5M". 2097152 gives "2.0M".
		// 1610612736 gives 1.5, padded by setScale(2) to "1.50G".
		String result = null;
		if (size <= 1024L) {
			result = "1K";
		} else if (size > 1024L && size <= 1048576L) {
			result = size / 1024L + "K";
		} else if (size > 1048576L && size <= 1073741824L) {
			// Concatenating the double uses Double.toString. BigDecimal then takes the double's
			// exact binary value and rounds it half up.
			String value = "" + size / 1048576.0;
			if (value.contains(".")) {
				double parsed = Double.parseDouble(value);
				value = new BigDecimal(parsed).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
			}
			result = value + "M";
		} else if (size > 1073741824L) {
			String value = "" + size / 1073741824.0;
			if (value.contains(".")) {
				double parsed = Double.parseDouble(value);
				value = new BigDecimal(parsed).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
			}
			result = value + "G";
		}
		return result;
	}

	/**
	 * Sends an intent with the given action, limited to this app's package. It carries the file
	 * URI, type "local", blank metadata, play time 0 and the current session fields. If the path
	 * is not an existing regular file, a toast appears instead; a null playUrl makes new File
	 * throw NullPointerException.
	 */
	static void playLocalVideo(MoviesLocalActivity activity, VideoModel video, String action) {
		String path = video.playUrl;
		File file = new File(path);
		if (file.isFile() && file.exists()) {
			Intent intent = new Intent(action);
			intent.putExtra("uri", Uri.fromFile(file).toString());
			intent.putExtra("PlayUriType", "local");
			intent.putExtra("VideoType", "");
			intent.putExtra("Videowidth", "");
			intent.putExtra("VideoHeigth", "");
			intent.putExtra("PlayVideName", "");
			intent.putExtra("Mediumid", "");
			intent.putExtra("Mediumitemid", "");
			intent.putExtra("PlayTime", 0);
			String[] loginInfo = {UserSession.isLoggedIn() ? "login" : "logout", UserSession.getUserName(),
					UserSession.getPhoneNumber(), UserSession.getUserId(), UserSession.getToken()};
			intent.putExtra("LoginStatus", loginInfo[0]);
			intent.putExtra("UserName", loginInfo[1]);
			intent.putExtra("PhoneNumber", loginInfo[2]);
			intent.putExtra("UserId", loginInfo[3]);
			intent.putExtra("Token", loginInfo[4]);
			intent.setPackage(activity.getPackageName());
			activity.startActivity(intent);
		} else {
			ToastUtil.show(activity, R.string.movies_local_deleted);
		}
	}

	/**
	 * The entry's value is the file path. Missing paths and directories are skipped, and a failed
	 * delete is not reported.
	 */
	static void deleteFile(Map.Entry entry) {
		String path = (String) entry.getValue();
		File file = new File(path);
		if (file.isFile() && file.exists()) {
			file.delete();
		}
	}

	/**
	 * Only touches rows currently attached to the ListView, as getChildCount counts attached
	 * children. Rows without an R.id.selected view are skipped.
	 */
	void updateSelection(boolean isVisible, boolean isSelected) {
		int count = listViewContent.getChildCount();
		for (int index = 0; index < count; index++) {
			View view = listViewContent.getChildAt(index);
			ImageView selectedView = (ImageView) view.findViewById(R.id.selected);
			if (selectedView != null) {
				if (isSelected) {
					selectedView.setImageResource(R.drawable.movies_history_select_pressed);
				} else {
					selectedView.setImageResource(R.drawable.movies_history_select_normal);
				}
				if (isVisible) {
					selectedView.setVisibility(View.VISIBLE);
				} else {
					selectedView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Queries by style "" first; an empty result falls back to every video and sets showingAll
	 * true. The adapter is created once, and later calls only notify it. The count text shows the
	 * size of whichever list was kept.
	 */
	void loadLocalVideos() {
		localFiles = storageInfo.getVideosByStyle("");
		if (localFiles.size() == 0) {
			showingAll = true;
			localFiles = storageInfo.getAllVideos();
		} else {
			showingAll = false;
		}
		if (adapter == null) {
			adapter = new LocalVideoAdapter(this);
			listViewContent.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		listViewContent.setEmptyView(noFindText);
		numberText.setText(localFiles.size() + "");
	}

	/**
	 * Splits the screen width by usage. With width 1080, total 64G and 16G available, used is 48G:
	 * 1080*48/64 = 810 px used and 270 px free. The product is computed in long before dividing,
	 * and a total of zero throws ArithmeticException.
	 */
	void refreshStorageBar() {
		long total = StorageUtil.getTotalSize();
		long available = StorageUtil.getAvailableSize();
		long used = total - available;
		StorageUtil.getSdcardPath(this);
		int totalSPaceInPlace = ScreenUtils.getScreenWidth(this);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) usedText.getLayoutParams();
		params.width = (int) (totalSPaceInPlace * used / total);
		usedText.setLayoutParams(params);
		params = (ViewGroup.MarginLayoutParams) availableText.getLayoutParams();
		params.width = totalSPaceInPlace - (int) (totalSPaceInPlace * used / total);
		availableText.setLayoutParams(params);
		params = (ViewGroup.MarginLayoutParams) usedSizeView.getLayoutParams();
		params.width = 0;
		usedSizeView.setLayoutParams(params);
		String usedSize = StorageUtil.formatSize(used);
		String availableSize = StorageUtil.formatSize(available);
		String size = getString(R.string.movies_local_size);
		// The format string takes two arguments: used size, then available size.
		sizeText.setText(String.format(size, usedSize, availableSize));
	}

	/**
	 * Returns to browsing: clears the selection, hides all marks and resets the select-all button.
	 * Unlike the trash toggle in onClick, it also redraws the storage bar, but it leaves the
	 * pull-to-refresh mode unchanged.
	 */
	static void exitSelectMode(MoviesLocalActivity activity) {
		activity.selectMode = false;
		activity.refreshStorageBar();
		activity.scanLayout.setVisibility(View.VISIBLE);
		activity.sizeLayout.setVisibility(View.VISIBLE);
		activity.deleteLayout.setVisibility(View.GONE);
		activity.mTrashView.setImageResource(R.drawable.movies_history_trash_normal);
		activity.selectedFiles.clear();
		activity.updateSelection(false, false);
		activity.chooseImage.setImageResource(R.drawable.movies_delete_normal);
		activity.chooseText.setText(R.string.select_all);
	}

	/**
	 * Undoes the scan branch of onClick and re-enables the scan area and trash icon. Setting
	 * showingAll false makes the next delete use DeleteScannedVideosTask; pull-to-refresh is
	 * turned back on.
	 */
	static void onScanFinished(MoviesLocalActivity activity) {
		activity.scanLayout.setClickable(true);
		activity.mTrashView.setClickable(true);
		activity.scanText.setText(R.string.movies_local_search);
		activity.searchImage.setVisibility(View.VISIBLE);
		activity.scanImage.clearAnimation();
		activity.scanImage.setVisibility(View.GONE);
		activity.showingAll = false;
		activity.listView.onRefreshComplete();
		activity.listView.setMode(Mode.PULL_FROM_START);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.scanLayout) {
			// Pull-to-refresh and the scan area stay disabled until onScanFinished restores them.
			listView.setMode(Mode.DISABLED);
			scanText.setText(R.string.movies_local_scan);
			searchImage.setVisibility(View.GONE);
			scanImage.startAnimation(loadingAnimation2);
			scanImage.setVisibility(View.VISIBLE);
			scanLayout.setClickable(false);
			Intent intent = new Intent(MoviesLocalActivity.this, ScanfileIntentService.class);

			startService(intent);

		} else if (id == R.id.trashImage) {
			// Toggling works only when the list is non-empty. Entering select mode shows the
			// delete bar with every mark visible but unselected; leaving clears the selection.
			// Both paths reset the select-all button.
			if (localFiles.size() > 0) {
				selectMode = !selectMode;
				if (selectMode) {
					listView.setMode(Mode.DISABLED);

					scanLayout.setVisibility(View.GONE);
					sizeLayout.setVisibility(View.GONE);
					deleteLayout.setVisibility(View.VISIBLE);
					mTrashView.setImageResource(R.drawable.movies_history_trash_pressed);

					updateSelection(true, false);

				} else {
					listView.setMode(Mode.PULL_FROM_START);
					scanLayout.setVisibility(View.VISIBLE);
					sizeLayout.setVisibility(View.VISIBLE);
					deleteLayout.setVisibility(View.GONE);
					mTrashView.setImageResource(R.drawable.movies_history_trash_normal);
					selectedFiles.clear();
					updateSelection(false, false);

				}
				chooseImage.setImageResource(R.drawable.movies_delete_normal);
				chooseText.setText(R.string.select_all);
			}

		} else if (id == R.id.chooseImage) {

			// Fewer selected entries than listed videos means select all; otherwise deselect all.
			// Videos sharing a mediaId take one key, so the map can stay smaller than the list.
			if (selectedFiles.size() < localFiles.size()) {
				chooseImage.setImageResource(R.drawable.movies_delete_selected);
				chooseText.setText(R.string.deselect_all);
				for (VideoModel file : (List<VideoModel>) localFiles) {
					if (!selectedFiles.containsKey(file.mediaId)) {
						selectedFiles.put(file.mediaId, file.playUrl);
					}
				}

				updateSelection(true, true);
			} else {
				chooseImage.setImageResource(R.drawable.movies_delete_normal);
				chooseText.setText(R.string.select_all);
				selectedFiles.clear();
				updateSelection(true, false);
			}

		} else if (id == R.id.deleteText) {

			// An empty selection only shows a toast. Otherwise the confirm dialog opens, and its
			// listener is this activity's onDelete.
			if (selectedFiles.size() == 0) {
				ToastUtil.show(this, R.string.movies_delete_no_choose);
			} else {
				deleteDialog.show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.movies_local);
		mLayoutBGDrawableId = R.drawable.bg_b;

		// The same default poster covers loading, empty URIs and failures; images are cached in
		// memory and on disk.
		this.imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.the_default_poster_a)
				.showImageForEmptyUri(R.drawable.the_default_poster_a)
				.showImageOnFail(R.drawable.the_default_poster_a).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).cacheOnDisk(true).build();

		scanReceiver = new ScanReceiver(this);
		IntentFilter filter = new IntentFilter();
		// Registered here and unregistered in onDestroy, so the pair must stay matched.
		filter.addAction("android.intent.action.localscan");
		registerReceiver(scanReceiver, filter);

		this.initTitleBarView();

		mTrashView.setOnClickListener(this);

		loadingAnimation2 = AnimationUtils.loadAnimation(this, R.anim.loading_anim);

		deleteLayout = (RelativeLayout) findViewById(R.id.deletelayout);
		numberText = (TextView) findViewById(R.id.numberText);
		deleteText = (TextView) findViewById(R.id.deleteText);
		deleteText.setOnClickListener(this);
		chooseText = (TextView) findViewById(R.id.chooseText);
		chooseImage = (ImageView) findViewById(R.id.chooseImage);
		chooseImage.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnRefreshListener(new LocalRefreshListener(this));
		
		noFindText = (TextView) findViewById(R.id.noFindText);
		usedText = (TextView) findViewById(R.id.usedText);
		availableText = (TextView) findViewById(R.id.availableText);
		usedSizeView = findViewById(R.id.picoUsedSizeView);
		sizeText = (TextView) findViewById(R.id.sizeText);
		sizeLayout = (RelativeLayout) findViewById(R.id.sizeLayout);
		scanLayout = (RelativeLayout) findViewById(R.id.scanLayout);
		scanLayout.setOnClickListener(this);
		scanText = (TextView) findViewById(R.id.scanText);
		searchImage = (ImageView) findViewById(R.id.searchImg);
		scanImage = (ImageView) findViewById(R.id.scanImg);
		
		storageInfo = new VideoLoadManager(this);
		deleteDialog = new DeleteDialog(this, R.style.Dialog_BgNotDark);
		deleteDialog.deleteListener = this;
		// Items, adapter and selection marks all use the inner ListView of the pull-to-refresh
		// wrapper.
		listViewContent = listView.getRefreshableView();
		listViewContent.setOnItemClickListener(new LocalItemClickListener(this));

		// The storage bar is drawn first, then the video list is loaded.
		refreshStorageBar();
		loadLocalVideos();
	}

	/**
	 * Reset to zero in onDelete before each background delete starts.
	 */
	int deleteCount = 0;

	@Override
	public void onDelete() {

		// With no selection nothing happens. Otherwise the loading dialog is shown first, and
		// showingAll picks DeleteVideosTask or DeleteScannedVideosTask, run on a new thread.
		if (showingAll) {
			if (selectedFiles.size() > 0) {
				deleteCount = 0;
				LoadingDialog.showLoading(this);
				new Thread(new DeleteVideosTask(this)).start();
			}
		} else {
			if (selectedFiles.size() > 0) {
				deleteCount = 0;
				LoadingDialog.showLoading(this);
				new Thread(new DeleteScannedVideosTask(this)).start();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the scan service started from the scan area and unregisters the receiver
		// registered in onCreate.
		Intent intent = new Intent(MoviesLocalActivity.this, ScanfileIntentService.class);
		this.stopService(intent);
		this.unregisterReceiver(scanReceiver);
	}
}
