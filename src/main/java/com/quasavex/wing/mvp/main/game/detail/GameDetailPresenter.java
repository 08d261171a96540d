/*
 * Loads one game's detail through GameRequest and keeps that game's download state in step with
 * the FileDownloader service. registerListeners binds the service and registers the cache-state
 * and unzip receivers; the network receiver is registered only once the service is bound, and
 * unregisterListeners removes all four. All receivers post to one handler, which routes network
 * changes, JSON progress updates and unzip results. currentTask is the single entity shown in the
 * list, and progress messages and syncDownloadState update it in place before refreshList redraws
 * it. needsLoad stops a second request from starting while one is in flight.
 */
package com.quasavex.wing.mvp.main.game.detail;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.database.repository.DatabaseManager;
import com.quasavex.database.unzip.UnzipQueue;
import com.quasavex.file.download.FileDownloader;
import com.quasavex.file.download.service.FileDownloadService;
import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.request.GameRequest;
import com.quasavex.tools.enumdefine.DownloadState;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.tools.listener.GameCacheStateListener;
import com.quasavex.tools.listener.UnzipGameListener;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.tools.net.NetworkListener;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.main.game.adapter.GameTagItem;
import com.quasavex.wing.widget.component.ToastUtils;

import java.util.ArrayList;
import java.util.Date;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏详情
 */
class GameDetailPresenter extends WeakPresenterRef<GameDetailView> {
	private boolean loadFailed = false;
	/**
	 * This is cleared when a load starts and set again when the load succeeds or fails.
	 * While it is false, loadIfNeeded does nothing.
	 */
	private boolean needsLoad = true;
	//  当前下载任务
	private GameDownloadEntity currentTask;
	//  文件下载服务
	protected FileDownloader downloadService = null;
	//  下载服务是否已绑定
	private boolean serviceBound = false;
	//  网络状态监听
	protected NetworkListener networkListener = null;
	//  游戏缓存状态监听
	private GameCacheStateListener cacheStateListener = null;
	//  游戏解压监听
	private UnzipGameListener unzipListener = null;
	private String gameId;

	public GameDetailPresenter(Context context, GameDetailView view, String tid) {
		super(context, view);
		this.gameId = tid;
		// Shows the error page immediately when no network is available while the presenter is
		// being built.
		checkNetworkState();
	}

	public void checkNetworkState() {
		if (!NetworkUtils.isNetworkAvailable(appContext)) {
			if (isPresenterAlive()) {
				presenterRef.get().hideLoading();
				presenterRef.get().showLoadError();
			}
		}
	}


	public void registerListeners() {
		bindDownloadService(); //连接下载服务
		registerCacheStateReceiver(); //注册游戏缓存状态接收器
		registerUnzipReceiver(); //注册游戏解压接收器
	}

	public void unregisterListeners() {
		unbindDownloadService();
		unregisterNetworkReceiver();
		unregisterCacheStateReceiver(); //注销游戏缓存状态接收器
		unregisterUnzipReceiver(); //注销游戏解压接收器
	}

	/**
	 * Reached from onNetworkChanged when the network is up and no list has been shown yet.
	 */
	public void loadIfNeeded() {
		if (needsLoad) {
			needsLoad = false; //标识不需要再次加载
			if (isPresenterAlive()) {
				presenterRef.get().showLoading();
			}
			loadGameDetail();
		}
	}

	public void startDownload(GameDownloadEntity downloadTask) {
		try {
			if (downloadService != null) {
				// The state is set to WAIT locally and the list refreshes at once. Nothing happens
				// if the service is not bound yet. The binder's addGameTask adds the game task from
				// its JSON form.
				downloadTask.setCompletedDate(new Date());
				downloadTask.setDownloadState(DownloadState.PVR_DOWNLOAD_WAIT);
				downloadService.addGameTask(downloadTask.toString());
				if (isPresenterAlive()) {
					presenterRef.get().refreshList();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resumeDownload(GameDownloadEntity downloadTask) {
		try {
			if (downloadService != null) {
				// Resume and pause address the service task by game id; remote failures are only
				// printed.
				downloadService.startTask(downloadTask.getGameId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauseDownload(GameDownloadEntity downloadTask) {
		try {
			if (downloadService != null) {
				downloadService.stopTask(downloadTask.getGameId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadGameDetail() {
		ApiClient.getInstance(appContext)
				.createRequest(GameRequest.class)
				.setGameId(gameId)
				.setCallback(new ResultListener<GameDownloadEntity>() {
					@Override
					public void onResult(GameDownloadEntity movieEntity) {
						// The list holds this same object, so later in-place updates to
						// currentTask show up after refreshList.
						currentTask = movieEntity;
						// Merged before the items are built, so the download row first appears
						// with the service's state rather than the server's.
						syncDownloadState();
						loadFailed = false; //标记加载成功
						needsLoad = true; //下一次进入时还需要加载
						// Item order is the download row, then the images, then the tag item built
						// from the introduction.
						ArrayList<Object> items = new ArrayList<>();
						items.add(currentTask);
						items.add(currentTask.getImages());
						items.add(new GameTagItem(currentTask.getIntroduction()));
						if (isPresenterAlive()) {
							presenterRef.get().showItems(items);
							presenterRef.get().hideLoading();
						}
					}
				})
				.setErrorCallback(new ErrorListener() {
					@Override
					public void onError(Exception e) {
						loadFailed = true; //标记加载失败
						needsLoad = true; //加载出错，下次还需要请求数据
						if (isPresenterAlive()) {
							presenterRef.get().hideLoading();
							presenterRef.get().showLoadError();
						}
					}
				})
				.execute();
	}

	private ServiceConnection downloadConnection = new ServiceConnection() {
		/**
		 * 界面与服务绑定完成
		 *
		 * @param name    服务名称
		 * @param service 传递的参数
		 */
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			downloadService = FileDownloader.Stub.asInterface(service);
			onDownloadServiceBound();
		}

		/**
		 * 服务意外消亡时调用 此方法并不是Service被调用了unbind后调用，是当service奔溃的时候调用
		 */
		// Called when the connection with the service disconnects unexpectedly
		@Override
		public void onServiceDisconnected(ComponentName name) {
			downloadService = null;
			Logger.debug("onServiceDisconnected ,mDownLoad is null");
		}
	};

	private void bindDownloadService() {
		Intent bindIntent = new Intent();
		bindIntent.setAction("com.quasavex.file.download");
		bindIntent.setPackage(appContext.getPackageName());
		bindIntent.setClass(appContext, FileDownloadService.class);
		// Records whether the bind succeeded, so unbindDownloadService never unbinds a connection
		// that was not registered, which Android would reject.
		serviceBound = appContext.bindService(bindIntent, downloadConnection, Context.BIND_AUTO_CREATE);
	}

	private void unbindDownloadService() {
		// Unbinding is skipped when the service was not bound.
		if (serviceBound) {
			appContext.unbindService(downloadConnection);
			serviceBound = false;
		}
		downloadService = null;
	}

	private void registerCacheStateReceiver() {
		// The null check makes a repeated register a no-op, and unregistering resets the field so
		// the next resume registers again; the network and unzip receivers follow the same
		// pattern.
		if (cacheStateListener == null) {
			cacheStateListener = new GameCacheStateListener(handler);
			appContext.registerReceiver(cacheStateListener, GameCacheStateListener.createFilter());
		}
	}

	private void unregisterCacheStateReceiver() {
		if (cacheStateListener != null) {
			appContext.unregisterReceiver(cacheStateListener);
			cacheStateListener = null;
		}
	}

	private void registerNetworkReceiver() {
		if (networkListener == null) {
			networkListener = new NetworkListener(handler);
			appContext.registerReceiver(networkListener, NetworkListener.getIntentFilter());
		}
	}

	private void unregisterNetworkReceiver() {
		if (networkListener != null) {
			appContext.unregisterReceiver(networkListener);
			networkListener = null;
		}
	}

	private void registerUnzipReceiver() {
		if (unzipListener == null) {
			unzipListener = new UnzipGameListener(handler);
			appContext.registerReceiver(unzipListener, UnzipGameListener.createFilter());
		}
	}

	private void unregisterUnzipReceiver() {
		if (unzipListener != null) {
			appContext.unregisterReceiver(unzipListener);
			unzipListener = null;
		}
	}

	protected void onDownloadServiceBound() {
		// If the list is already shown, the service's current state is pulled in at once.
		if (isPresenterAlive() && presenterRef.get().isListShown()) {
			syncDownloadState();
			if (isPresenterAlive()) {
				presenterRef.get().refreshList();
			}
		}
		// Because the network receiver is registered only here, a network-triggered load begins
		// after the service is bound, so the load's syncDownloadState can read the service's task.
		registerNetworkReceiver();
	}

	private void onNetworkChanged(int networkState) {
		// States 1 and 2 count as connected, matching the network types the activity checks; once
		// a list is shown, network changes are ignored.
		switch (networkState) {
			case 1:
			case 2:
				//有网情况
				if (isPresenterAlive() && !presenterRef.get().isListShown()) {
					loadIfNeeded();
				}
				break;
			default:
				//没网情况
				if (isPresenterAlive() && !presenterRef.get().isListShown()) {
					presenterRef.get().showLoadError();
				}
				break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 carries the network state for 12291; obj carries a JSON progress string for
			// 16394; the Bundle carries the title and result for 12289, which are only logged.
			switch (msg.what) {
				// 网络状态变化
				case 12291:
					Logger.debug("网络状态变化：" + msg.arg1);
					onNetworkChanged(msg.arg1);
					break;
				// 下载进度
				case 16394: {
					if (msg.obj != null) {
						String jsonString = msg.obj.toString();
						if (!TextUtils.isEmpty(jsonString)) {
							onProgressMessage(jsonString);
						}
					}
				}
				break;
				// 解压结果
				case 12289: {
					Bundle bundle = msg.getData();
					String source = bundle.getString("game_unzip_title");
					boolean result = bundle.getBoolean("game_unzip_result", false);
					int resultId = result ? R.string.game_unzip_success : R.string.game_unzip_failed;
					Logger.debug(source + appContext.getString(resultId));
				}
				break;
			}
		}
	};

	private void onProgressMessage(String jsonString) {
		try {
			if (currentTask != null) {
				JSONObject jsonObject = new JSONObject(jsonString);
				String taskId = jsonObject.getString("gid");
				// Progress for other games, and any progress that arrives before the detail has
				// loaded, is dropped.
				if (taskId.equals(gameId)) {
					currentTask.setSpeed(jsonObject.getLong("speed"));
					// "total" carries downloadedBytes (the full size) and "current" totalBytes
					// (bytes received), as DownloadManager2 keeps them swapped.
					currentTask.setDownloadedBytes(jsonObject.getLong("total"));
					currentTask.setTotalBytes(jsonObject.getLong("current"));
					// "state" is read as a DownloadState ordinal, so 0 maps to the first constant.
					currentTask.setDownloadState(DownloadState.values()[jsonObject.getInt("state")]);
					if (isPresenterAlive()) {
						presenterRef.get().refreshList();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void syncDownloadState() {
		try {
			if (currentTask != null && downloadService != null) {
				// Nothing is copied when either reference is null or the service returns an empty
				// string for this game.
				String taskString = downloadService.getGameTask(currentTask.getGameId());
				if (!TextUtils.isEmpty(taskString)) {
					GameDownloadEntity task = GameDownloadEntity.fromJsonString(taskString);
					if (task != null) {
						currentTask.setSpeed(task.getSpeed());
						currentTask.setDownloadedBytes(task.getDownloadedBytes());
						currentTask.setTotalBytes(task.getTotalBytes());
						currentTask.setDownloadState(task.getDownloadState());
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void cancelNotification(String notificationId) {
		if (!TextUtils.isEmpty(notificationId)) {
			NotificationManager systemService = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
			// The id must be numeric; NumberUtils.toInt turns anything else into 0.
			systemService.cancel(NumberUtils.toInt(notificationId));
		}
	}

	public void unzipGame(GameDownloadEntity downloadTask) {
		if (FileUtils.fileExists(downloadTask.getZipFilePath())) {
			ZipFile zipFile = null;
			try {
				zipFile = new ZipFile(downloadTask.getZipFilePath());
				// Entry names are decoded as UTF-8.
				zipFile.setFileNameCharset("UTF-8");
			} catch (ZipException e) {
				e.printStackTrace();
			}
			if (!zipFile.isValidZipFile()) {
				ToastUtils.showStyledToast(appContext, R.string.game_unzip_failed);
				deleteDownload(downloadTask);
			} else {
				// The state changes to unzipping only when the queue accepts the task.
				if (UnzipQueue.getInstance(appContext).enqueue(downloadTask)) {
					ToastUtils.showStyledToast(appContext, R.string.game_unZip);
					downloadTask.setDownloadState(DownloadState.PVR_UNZIP_DOING);
					presenterRef.get().refreshList();
				}
			}
		} else {
			deleteDownload(downloadTask);
			ToastUtils.showStyledToast(appContext, R.string.local_video_local_deleted);
		}
	}


	public void deleteDownload(GameDownloadEntity downloadTask) {
		// Going back to PVR_DOWNLOAD_COUNT makes the button offer a fresh download; zeroed byte
		// counts and the deleted zip and temp files are saved to the game download table.
		downloadTask.setDownloadState(DownloadState.PVR_DOWNLOAD_COUNT);
		FileUtils.deleteFileIfExists(downloadTask.getZipFilePath());
		FileUtils.deleteFileIfExists(downloadTask.getTempFilePath());
		downloadTask.setTotalBytes(0L);
		downloadTask.setDownloadedBytes(0L);
		DatabaseManager.getExGameDownloadDao(appContext).update(downloadTask);
		presenterRef.get().refreshList();
	}
}
