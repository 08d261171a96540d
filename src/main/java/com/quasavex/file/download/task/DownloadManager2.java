/*
 * Runs one game download at a time from a list loaded from the download database, moving each
 * entity through DownloadState values with setTaskState, which saves the entity and broadcasts its
 * progress. Setting a task to running stamps a fresh currentUuid and starts a
 * DownloadRecordNotifier. onItemChanged then opens a DownloadRequest whose started, data, failed
 * and completed callbacks drop any work whose requestID no longer equals currentUuid, or that
 * arrives after pauseAll. The three registered receivers post to the Handler, which pauses or
 * restarts the running task, and deletions finish on that Handler's thread.
 */
package com.quasavex.file.download.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.file.download.callback.ItemChangeListener;
import com.quasavex.file.download.resolve.DownloadRecordNotifier;
import com.quasavex.database.repository.DatabaseManager;
import com.quasavex.tools.config.QuasaVexPaths;
import com.quasavex.tools.enumdefine.DownloadState;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.tools.storage.StorageUtils;
import com.quasavex.tools.download.DownloadListener;
import com.quasavex.tools.download.DownloadRequest;
import com.quasavex.tools.listener.ShutdownListener;
import com.quasavex.tools.listener.WLANPermissionsListener;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.net.NetworkListener;
import com.quasavex.tools.net.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DownloadManager2
 * 下载器2
 * GameDownloadEntity keeps the bytes received so far in totalBytes and the file's full size in
 * downloadedBytes (its totalsize/currentsize columns are swapped the same way).
 */
public class DownloadManager2 implements ItemChangeListener,DownloadListener {
	
	/** 单例实体 */
	private static volatile DownloadManager2 instance = null;	
	
	/** 单例锁 */
	private static final Object instanceLock = new Object();	
		
	/** 当前连接标识符。 */
	private String currentUuid = null;
	
	/** 应用上下文。 */
	private android.content.Context appContext = null;
	
	/** 全局控制标志 是否已经暂停. */
	private boolean paused = false;
	
	/**
	 * Registered by registerReceivers and nulled by unregisterReceivers, so a non-null value means
	 * the receiver is currently registered; the two fields below follow the same rule.
	 */
	private NetworkListener networkListener;
	
	private WLANPermissionsListener wlanPermissionsListener;
	
	private ShutdownListener shutdownListener;
	
	/** Http客户端 */
	private OkHttpClient httpClient = null;
	
	/** 下载任务列表  */
	private List<GameDownloadEntity> taskList = null;
	
	
	/**
	 * 获取实例。
	 * 
	 * @param c 环境克隆。
	 * @return 当前实例。
	 */
	public static DownloadManager2 getInstance(Context c) {

		// Double-checked locking: the volatile field lets this unlocked check see a fully built
		// instance, and the second check inside the lock stops two threads that both saw null from
		// building two managers. Later calls ignore their Context.
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new DownloadManager2(c);
				}
			}
		}
		return instance;
	}
	
	/**
	 * 初始化文件下载器构造函数。
	 * 
	 * @param context
	 *            环境对象。
	 */
	private DownloadManager2(Context context) {
		// Only the application Context is kept, so the process-wide singleton holds no reference
		// to the caller's Context, such as an Activity.
		appContext = context.getApplicationContext();
	}
	

	
	/**
	 * 开启下载。
	 */
	public void start() {
		// 开启暂停控制
		paused = false;
		// 创建Http客户端
		initHttpClient();
		
		// The null checks below make repeated start calls register each receiver only once.
		// unregisterReceivers nulls the fields, so start can register them again after pauseAll.
		registerReceivers();

		// 获取下载任务列表
		taskList = DatabaseManager.getExGameDownloadDao(appContext).queryAll();
		// taskList stays null until this load, so start must run before any method that walks
		// taskList. A later start replaces the in-memory list with the stored one.
		for (GameDownloadEntity item : taskList) {
			// totalBytes is the byte count already received, so this logs each stored task's
			// progress.
			Logger.error("dev::" + item.getTitle() + " current size:" + item.getTotalBytes());
		}
	}
	
	/** Handler */
	private Handler handler = new Handler() {

		// The Handler is built by the no-argument constructor during construction of this
		// singleton, so it binds to that thread's Looper and every case below runs on that thread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 网络状态变化
			case 12291:
				handleNetworkState(msg.arg1);
				break;
			// 暂停所有任务
			case 16386:

				pauseAll();
				break;
			// 删除任务
			case 16394:
				@SuppressWarnings("unchecked")
				List<GameDownloadEntity> des = (List<GameDownloadEntity>) msg.obj;
				// The list is the message's own copy; removing from it does not touch taskList,
				// which removeTask and removeAllTasks have already cleared. Setting USER_PAUSE
				// first makes any callback still holding this entity see a non-running state and
				// abort before its database row and both files are deleted.
				for (Iterator<GameDownloadEntity> iterator = des.iterator(); iterator.hasNext();) {
					GameDownloadEntity gameDownloadEntity = iterator.next();
					gameDownloadEntity.setDownloadState(DownloadState.PVR_DOWNLOAD_USER_PAUSE);
					iterator.remove();
					DatabaseManager.getExGameDownloadDao(appContext).delete("" + gameDownloadEntity.getGameId());
					FileUtils.deleteFileIfExists(gameDownloadEntity.getTempFilePath());
					FileUtils.deleteFileIfExists(gameDownloadEntity.getZipFilePath());
				}
				break;
				
			// 数据网络下载权限变化
			case 16384:
				
				Logger.error("wlan Permission  " + (msg.arg1 == 1));
				// An arg1 of 1 means data-network downloading is allowed; only a revocation can
				// pause anything.
				handleWifiChange(msg.arg1 == 1);
				
				break;
			}
		}
	};
	
	/** 创建Http设置 */
	private  void initHttpClient() {
		// Both timeouts are 15 seconds. start rebuilds the client on every call, and requests
		// already created keep the client they were given.
		OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
		okHttpClientBuilder.connectTimeout(15, TimeUnit.SECONDS);
		okHttpClientBuilder.readTimeout(15, TimeUnit.SECONDS);
		httpClient = okHttpClientBuilder.build();
	}
	
	
	/** 注册广播接收器 */
	private void registerReceivers() {

		
		if (networkListener == null) {
			networkListener = new NetworkListener(handler);
			appContext.registerReceiver(networkListener, NetworkListener.getIntentFilter());
		}

		if (wlanPermissionsListener == null) {
			wlanPermissionsListener = new WLANPermissionsListener(handler);
			appContext.registerReceiver(wlanPermissionsListener, WLANPermissionsListener.createFilter());
		}

		
		if (shutdownListener == null) {
			shutdownListener = new ShutdownListener(handler);
			appContext.registerReceiver(shutdownListener, ShutdownListener.getIntentFilter());
		}
		
		
	
	}
	
	/** 取消注册广播接收器 */
	private void unregisterReceivers() {
		
		// Each receiver is unregistered only while its field is set, so repeated pauseAll calls
		// never unregister one that is not registered.
		if (networkListener != null) {
			appContext.unregisterReceiver(networkListener);
			networkListener = null;
		}

		if (wlanPermissionsListener != null) {
			appContext.unregisterReceiver(wlanPermissionsListener);
			wlanPermissionsListener = null;
		}

		if (shutdownListener != null) {
			appContext.unregisterReceiver(shutdownListener);
			shutdownListener = null;
		}

	}
	
	
	/**
	 * 将新任务添加到任务队列
	 * 
	 * @param model 游戏下载的实体.
	 * @return 添加结果状态。
	 */
	private synchronized boolean addTask(GameDownloadEntity model) {
		// New tasks go to the head of taskList, so the find methods, which return the first match,
		// favour the newest task.
		boolean result = false;
		if (model != null) {
			// 游戏添加到列表头，优先下载
			taskList.add(0, model);
			// 添加游戏到下载数据库
			DatabaseManager.getExGameDownloadDao(appContext).insert(model);
			// Files left at these paths are removed, so progress restarts at zero; a task that
			// cannot start now keeps the state it was parsed with.
			FileUtils.deleteFileIfExists(model.getTempFilePath());
			FileUtils.deleteFileIfExists(model.getZipFilePath());
			// 如果已经有正在下载的项目，则此项目等待
			if (findRunningTask() == null) {
				// 开启下载
				setTaskState(model, DownloadState.PVR_DOWNLOAD_RUN);
			}else{
				Logger.error("已存正在下载的项目  thread id = " + Thread.currentThread().getId());
			}
			// True means the task was added, whether it started or waits.
			result = true;
		} else {

			// Only a null model reaches this branch, and nothing is added.
			Logger.error("添加下载项目失败");
		}
		return result;
	}

	/**
	 * 开始任务或继续任务
	 * 
	 * @param model
	 *            游戏下载的实体
	 * @return 开始/继续任务结果
	 */
	private boolean startTask(GameDownloadEntity model) {
		// Running or completed tasks are left alone and still report true. Otherwise currentUuid
		// is cleared, any running task is paused, and this one is set running with a new uuid, so
		// the old request's callbacks no longer match.
		if (model.getDownloadState() != DownloadState.PVR_DOWNLOAD_RUN
				&& model.getDownloadState() != DownloadState.PVR_DOWNLOAD_COMPLETED) {
			currentUuid = null;
			setTaskState(findRunningTask(), DownloadState.PVR_DOWNLOAD_USER_PAUSE);
			setTaskState(model, DownloadState.PVR_DOWNLOAD_RUN);
		}
		return true;
	}

	/**
	 * 暂停任务首先判断状态是否非暂停，若非暂停，则设置状态为暂停
	 * 
	 * @param model 游戏下载的实体
	 * @return 暂停任务结果
	 */
	private boolean pauseTask(GameDownloadEntity model) {
		boolean result = false;

		// Only a running task can be paused; any other state returns false without change.
		if (model.getDownloadState() == DownloadState.PVR_DOWNLOAD_RUN) {
			// Clearing currentUuid makes every callback of the in-flight request stale, so its
			// next chunk aborts.
			currentUuid = null;
			// 设置状态为暂停
			setTaskState(model, DownloadState.PVR_DOWNLOAD_USER_PAUSE);
			
			// Wifi网络下开始等待中的任务
			if (NetworkUtils.getNetworkType(appContext) == 2) {
				// On network type 2, which handleNetworkState treats as Wi-Fi, the first waiting
				// task takes over; setTaskState ignores the null returned when nothing waits.
				setTaskState(findWaitingTask(), DownloadState.PVR_DOWNLOAD_RUN);
			}
			
			result = true;
		}
		return result;
	}


	/**
	 * 开始下一个任务。
	 */
	private void startNextTask() {

		// Priority is a task still marked running, restarted with a new uuid, then one paused by
		// network loss, then one waiting; if none exists nothing starts.
		GameDownloadEntity candidate = null;

		// 如果有正在运行的任务则重新启动该任务
		candidate = findRunningTask();
		if (candidate != null) {
			setTaskState(candidate, DownloadState.PVR_DOWNLOAD_RUN);
		}else {
			// 继续未完成的断网下载任务
			candidate = findNetworkPausedTask();
			if (candidate != null) {
				// 设置为运行状态
				setTaskState(candidate, DownloadState.PVR_DOWNLOAD_RUN);
			} else {
				// 等待下载
				candidate = findWaitingTask();
				if (candidate != null) {
					setTaskState(candidate, DownloadState.PVR_DOWNLOAD_RUN);
				}
			}
		}
	}

	/**
	 * 获取下载状态是运行的任务
	 * 
	 * @return 下载状态为运行的任务
	 */
	synchronized private GameDownloadEntity findRunningTask() {
		GameDownloadEntity result = null;

		// Progress is reset to the temp file's length, which File.length reports as 0 for a
		// missing file; unlike the other finders this change stays in memory until setTaskState
		// saves the entity.
		for (GameDownloadEntity model : taskList) {
			if (model.getDownloadState() == DownloadState.PVR_DOWNLOAD_RUN) {
				File file = new File(model.getTempFilePath());
				if (file.length() != model.getTotalBytes()) {
					model.setTotalBytes(file.length());
				}
				result = model;
				break;
			}
		}

		return result;
	}

	

	/**
	 * 寻找下载状态为断网暂停的任务
	 * @return 断网暂停的任务
	 */
	synchronized private GameDownloadEntity findNetworkPausedTask() {
		GameDownloadEntity result = null;

		// Same length sync as findRunningTask, but a corrected size is written to the database at
		// once.
		for (GameDownloadEntity model : taskList) {
			if (model.getDownloadState() == DownloadState.PVR_DOWNLOAD_NETWORK_PAUSE) {

				File file = new File(model.getTempFilePath());
				if (file.length() != model.getTotalBytes()) {
					model.setTotalBytes(file.length());
					DatabaseManager.getExGameDownloadDao(appContext).update(model);
				}
				result = model;
				break;
			}
		}

		return result;
	}

	/**
	 * 寻找下载状态为等待的任务
	 * @return 等待的任务
	 */
	synchronized private GameDownloadEntity findWaitingTask() {
		GameDownloadEntity result = null;

		for (GameDownloadEntity model : taskList) {
			if (model.getDownloadState() == DownloadState.PVR_DOWNLOAD_WAIT) {
				File file = new File(model.getTempFilePath());
				if (file.length() != model.getTotalBytes()) {
					model.setTotalBytes(file.length());
					DatabaseManager.getExGameDownloadDao(appContext).update(model);
				}
				result = model;
				break;
			}
		}

		return result;
	}

	
	/**
	 * 验证已经完成的文件。
	 * 
	 * @param model 游戏下载的实体
	 */
	private void verifyCompletedFile(GameDownloadEntity model) {
		// A task marked completed whose zip is gone gets progress 0 and USER_PAUSE, so it shows as
		// resumable instead of reporting a missing file as done.
		if (model.getDownloadState() == DownloadState.PVR_DOWNLOAD_COMPLETED
				&& !FileUtils.fileExists(model.getZipFilePath())) {
			model.setTotalBytes(0L);
			setTaskState(model, DownloadState.PVR_DOWNLOAD_USER_PAUSE);
		}
	}
	
	/**
	 * 广播通知磁盘满空间不够了
	 */
	private void notifyDiskFull() {

		// The broadcast carries no extras; receivers only learn that writing stopped for lack of
		// space.
		Intent intent = new Intent("com.quasavex.wing.download.disk.full.notify");
		appContext.sendBroadcast(intent);
	}

	/**
	 * 发送状态改变的广播。
	 * 
	 * @param model 游戏下载的实体
	 */
	private void broadcastStateChanged(GameDownloadEntity model) {
		JSONObject inJson;

		if (model == null) {
			return;
		}

		try {
			Intent intent = new Intent("com.quasavex.wing.game.download.state.changed");

			inJson = new JSONObject();
			inJson.put("state", model.getDownloadState().getIndex());
			// Because the fields are swapped, total carries the full size and current the bytes
			// received; 4,000 of 10,000 bytes sends total 10000 and current 4000.
			inJson.put("total", model.getDownloadedBytes());
			inJson.put("current", model.getTotalBytes());
			inJson.put("speed", model.getSpeed());
			inJson.put("gid", model.getGameId());

			intent.putExtra("DOWNLOADER_STATE_CHANGED_KEY", inJson
					.toString());
			appContext.sendBroadcast(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置任务状态。
	 * 
	 * @param model 游戏下载的实体
	 * @param newType 下载状态枚举
	 */
	private void setTaskState(GameDownloadEntity model, DownloadState newType) {

		// Null is ignored, so callers can pass a finder's result directly.
		if (model != null) {

			model.setDownloadState(newType);
			// Each listed non-running state zeroes the speed; every state is then saved and
			// broadcast.
			switch (newType) {
			case PVR_DOWNLOAD_WAIT: {
				model.setSpeed(0L);
				break;
			}

			case PVR_DOWNLOAD_RUN: {
				// A new uuid invalidates every callback still carrying the previous one, so only
				// the request started for this uuid can keep writing; the notifier receives this
				// uuid and this manager as listener.
				currentUuid = java.util.UUID.randomUUID().toString();
				
				Logger.debug("开始查找URL： "+currentUuid);
				DownloadRecordNotifier notifier = new DownloadRecordNotifier(
						appContext, currentUuid, this, model);
				notifier.start();
				break;
			}
			case PVR_DOWNLOAD_USER_PAUSE: {
				model.setSpeed(0L);
				break;
			}
			case PVR_DOWNLOAD_COMPLETED: {
				model.setSpeed(0L);
				break;
			}
			case PVR_DOWNLOAD_NETWORK_PAUSE: {
				model.setSpeed(0L);
				break;
			}
			default:
				break;
			}
			// 更新下载数据库
			DatabaseManager.getExGameDownloadDao(appContext).update(model);
			// 发送广播消息
			broadcastStateChanged(model);

		}
	}

	// -------------------------------------------------------------
	// 公开的方法
	// -------------------------------------------------------------

	/**
	 * 暂停所有的任务，并注销广播接收器
	 */
	public void pauseAll() {

		paused = true;
		// Raising paused first makes every in-flight callback stop. Unregistering means network
		// changes cannot restart downloads until start runs again.
		setTaskState(findRunningTask(), DownloadState.PVR_DOWNLOAD_USER_PAUSE);
		unregisterReceivers();
	}

	/**
	 * 插入下载任务。
	 * @param taskJson 任务信息　json.
	 * @return 是否加入等待列表。
	 */
	public boolean insertTask(String taskJson) {		
		Logger.verbose("insertDownloadTask json ="+taskJson);

		// 解析JSON对象
		GameDownloadEntity model = GameDownloadEntity
				.fromJsonString(taskJson);
		Logger.verbose("insertDownloadTask  model ="+model);

		// addTask turns a null model into a false result.
		return addTask(model);
		
	}
	
	/**
	 * 继续下载任务。
	 * 
	 * @param appId 应用id
	 * @return 是否继续成功。
	 */
	public boolean resumeTask(String appId) {
		GameDownloadEntity model = findTaskById(appId);
		// Unknown ids return false; for a found task startTask always returns true, even if it was
		// already running or completed.
		return model != null && startTask(model);
	}

	/**
	 * 暂停下载任务。
	 * 
	 * @param appId 应用id
	 * @return 是否暂停成功。
	 */
	public boolean pauseTaskById(String appId) {
		GameDownloadEntity model = findTaskById(appId);
		// False when the id is unknown or the task is not running.
		return model != null && pauseTask(model);
	}

	/**
	 * 删除指定的任务。
	 * 
	 * @param appId
	 *            应用id
	 * @return 删除任务的 true：成功 false：失败
	 */
	public synchronized boolean removeTask(String appId) {
		GameDownloadEntity model = findTaskById(appId);
		if (model != null) {
			// Removal from taskList happens here under the lock, while database and file cleanup
			// is posted to the Handler; true is returned even when no task has the id.
			taskList.remove(model);
			List<GameDownloadEntity> des = new ArrayList<GameDownloadEntity>();
			des.add(model);
			Message msg = Message.obtain();
			msg.what = 16394;
			msg.obj = des;
			handler.sendMessage(msg);
		}
		return true;
	}

	/**
	 * 删除所有下载任务。
	 */
	public synchronized void removeAllTasks() {
		List<GameDownloadEntity> des = new ArrayList<GameDownloadEntity>();
		// A copy is posted because taskList is cleared next; the Handler then pauses, deletes and
		// cleans up each copied entity.
		des.addAll(taskList);
		taskList.clear();
		Message msg = Message.obtain();
		msg.what = 16394;
		msg.obj = des;
		handler.sendMessage(msg);
	}


	/**
	 * 判断是否存在某一任务。
	 * 
	 * @param appId 应用id
	 * @return 是否存在。
	 */
	public boolean hasTask(String appId) {
		return findTaskById(appId) != null;
	}

	/**
	 * 获取任务列表。
	 * 
	 * @return 任务列表的JSON字符串，无任务时为null
	 */
	public synchronized String getTasksJson() {
		String tasks = null;
		JSONArray jsonArray;
		JSONObject json;
		// Returns null both before start has loaded the list and when the list is empty.
		if (taskList != null && taskList.size() != 0) {
			jsonArray = new JSONArray();
			for (GameDownloadEntity model : taskList) {
				
				// A completed task whose zip is missing changes state here, which also saves and
				// broadcasts it, before it is serialized.
				verifyCompletedFile(model);
								
				json = model.toJsonObject();
				
				if (json != null) {
					jsonArray.put(json);
				}
				
			}

			tasks = jsonArray.toString();
		}

		return tasks;
	}

	/**
	 * 根据appId查找相应任务。
	 * @param appId 应用id
	 * @return 任务实体。
	 */
	public synchronized GameDownloadEntity findTaskById(String appId) {
		// Empty or null ids return null without scanning.
		if (!TextUtils.isEmpty(appId)) {
			for (GameDownloadEntity model : taskList)
				if (appId.equals(model.getGameId())) {
					File file = new File(model.getTempFilePath());
					// Progress is synced to the temp file length and saved before the
					// completed-file check runs.
					if (file.length() != model.getTotalBytes()) {
						model.setTotalBytes(file.length());
						DatabaseManager.getExGameDownloadDao(appContext).update(model);
					}
					verifyCompletedFile(model);
					return model;
				}
		}

		return null;
	}
	
	/**
	 * 根据下载地址查找任务实体
	 * @param taskKey 下载地址
	 * @return  下载任务 实体
	 */
	public synchronized GameDownloadEntity findTaskByKey(String taskKey) {
		// Matches on download URL and, unlike findTaskById, does not sync progress to the temp
		// file.
		if (!TextUtils.isEmpty(taskKey)) {
			for (GameDownloadEntity model : taskList)
				if (taskKey.equals(model.getDownloadUrl())) {
					verifyCompletedFile(model);
					return model;
				}
		}
		return null;
	}
	
	private void handleWifiChange(boolean permission){
		// Only a revoked permission while not on network type 2 pauses the running task; granting
		// permission starts nothing here.
		if(!permission&&NetworkUtils.getNetworkType(appContext) != 2){
			Logger.info("禁止数据网络下缓存，暂停之前的下载项");
			setTaskState(findRunningTask(),DownloadState.PVR_DOWNLOAD_USER_PAUSE);
		}
	}	
	
	/**
	 * 处理网络状态。
	 * 
	 * @param arg1
	 *            网络状态。
	 */
	private void handleNetworkState(int arg1) {

		// Types 0 and 1 pause the running task. For type 2, clearing currentUuid before re-running
		// it makes the old connection's callbacks stale, and the new uuid's request resumes from
		// the temp file length.
		switch (arg1) {
		// 网络断开
		case 0:
			Logger.info("网络断开，暂停之前的下载项");

			setTaskState(findRunningTask(),
					DownloadState.PVR_DOWNLOAD_USER_PAUSE);
			break;
		// 数据网络
		case 1:
			Logger.info("数据网络，暂停之前的下载项");
			setTaskState(findRunningTask(),
					DownloadState.PVR_DOWNLOAD_USER_PAUSE);
			break;
		// Wifi网络
		case 2:
			Logger.info("Wifi网络，切换网络下载");
			currentUuid = null;
			setTaskState(findRunningTask(), DownloadState.PVR_DOWNLOAD_RUN);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDownloadStarted(DownloadRequest request, Object tag, String requestID,
			long remainSize) throws IOException {
		
		Logger.debug("开始下载UUID ："+requestID);
		Logger.debug("开始下载当前UUID ："+currentUuid);
		
		// The tag is the entity handed to DownloadRequest in onItemChanged.
		GameDownloadEntity model = (GameDownloadEntity) tag;
		
		// 验证当前的请求是否可以继续，否则停止下载
		if (paused || !requestID.equals(currentUuid) || model.getDownloadState() != DownloadState.PVR_DOWNLOAD_RUN) {
			cancelTask(request, model);
		}
		
		// 记录当前下载的长度
		if (model.getDownloadedBytes() == 0) {
			model.setDownloadedBytes(model.getTotalBytes() + remainSize);
			DatabaseManager.getExGameDownloadDao(appContext).update(model);
			
			broadcastStateChanged(model);
		} else {
			
			// A known size that disagrees, e.g. 3,000 + 8,000 against 10,000, means the server
			// file changed: local files and both counters are cleared and the request is
			// cancelled, so the next run starts from zero.
			if (model.getTotalBytes() + remainSize != model.getDownloadedBytes()) {
				Logger.error("服务器文件变化,清除本地文件，暂停下载  getCurrentsize = " + model.getTotalBytes());
				Logger.error("服务器文件变化,清除本地文件，暂停下载  totalsize = " + remainSize);
				Logger.error("服务器文件变化,清除本地文件，暂停下载  getTotalsize = " + model.getDownloadedBytes());
				Logger.error("服务器文件变化,清除本地文件，暂停下载  gameid = " + model.getGameId());
				FileUtils.deleteFileIfExists(model.getTempFilePath());
				FileUtils.deleteFileIfExists(model.getZipFilePath());
				model.setTotalBytes(0L);
				model.setDownloadedBytes(0L);
				cancelTask(request, model);
			}
		}
	}

	@Override
	public void onDataReceived(DownloadRequest request, Object tag, String requestID, byte[] content, int length) throws IOException {		
		Logger.debug("读取UUID ："+requestID);
		Logger.debug("读取当前UUID ："+currentUuid);
		GameDownloadEntity model = (GameDownloadEntity)tag;		
		Logger.debug("title: "+model.getTitle()+" , current download size ="+length+" , totalSize ="+model.getDownloadedBytes());	
		// 验证当前的请求是否可以继续，否则停止下载
		if (paused || !requestID.equals(currentUuid) || model.getDownloadState() != DownloadState.PVR_DOWNLOAD_RUN) {
			// Throwing is how this listener stops the transfer when the uuid is stale, pauseAll
			// has run, or the task has left the running state.
			throw new IOException("Content type Error");
		}				
		
		// The directory is ensured before each write, in case it was removed mid-download.
		FileUtils.createDirectory(QuasaVexPaths.gameDownloadDir);
		//判断磁盘空间
		if (!StorageUtils.hasEnoughSpace()) {

			Logger.info("磁盘剩余空间不足50M，暂停下载  gameid = " + model.getGameId());
			//通知应用压入容量不足的广播
			notifyDiskFull();

			// Both failure branches pause the task through cancelTask and throw, so the chunk is
			// never counted.
			cancelTask(request, model);
		} else if (!FileUtils.appendBytes(model.getTempFilePath(),
					content, length)) {

			Logger.info("文件写入失败，暂停下载  gameid = " + model.getGameId());

			cancelTask(request, model);
		} else {

			// 当前下载进度 = 已下载进度  + 本次下载进度
			long downloadedSize = model.getTotalBytes() + length;
			Logger.info("Game  download current total Size is "+downloadedSize);
			// 更新下载进度
			model.setTotalBytes(downloadedSize);
			DatabaseManager.getExGameDownloadDao(appContext).update(model);
					
			// beginTime is when the previous chunk arrived and the model's endTime is the last
			// broadcast. An 8,192-byte chunk 200 ms after the previous one gives 8192 / 0.2 =
			// 40,960 bytes per second, and a broadcast goes out only once 1.5 s have passed since
			// the last one.
			long endTime = (new Date()).getTime();
			double time = (endTime - model.getEndTime()) / 1000.0;
			
			// 距上次接收数据的毫秒数，至少为1
			long speed = (endTime - model.getBeginTime()) == 0 ? 1
					: (endTime - model.getBeginTime());
							
			//计算速度
			model.setSpeed((long) (length / (speed / 1000.0)));
			// beginTime moves on every chunk and endTime only on broadcast, so speed is measured
			// per chunk while broadcasts are throttled.
			model.setBeginTime(endTime);
			// 每间隔1.5秒广播一次
			if (time >= 1.5) {
				model.setEndTime(endTime);
				broadcastStateChanged(model);
			}
		}	
		
	}

	@Override
	public void onDownloadFailed(DownloadRequest request, Object tag, String requestID) {
		Logger.debug("下载失败UUID ："+requestID);
		Logger.debug("下载失败当前UUID ："+currentUuid);

		GameDownloadEntity model = (GameDownloadEntity)tag;

		Logger.info("下载失败  gameid = " + model.getGameId()+"status = " + model.getDownloadState());		
		Logger.info("下载失败  title = " + model.getTitle() +",Currentsize = "+model.getTotalBytes()+" Totalsize = "+model.getDownloadedBytes());

		// Failures of stale requests, or after pauseAll, change nothing.
		if (!paused && requestID.equals(currentUuid)) {

			// 如果当前是运行状态
			if (DownloadState.PVR_DOWNLOAD_RUN == model.getDownloadState()){
				setTaskState(model,
						DownloadState.PVR_DOWNLOAD_USER_PAUSE);
			}			
			
			// On network type 2 the next task starts; since this one is now paused, startNextTask
			// takes another still marked running, or else a network-paused or waiting one.
			if (NetworkUtils.getNetworkType(appContext) == 2) {
				Logger.info("开始下一个");
				// 开始下一个下载。
				startNextTask();
			}

		}
		
	}

	@Override
	public void onDownloadCompleted(DownloadRequest request, Object tag, String requestID) {
		GameDownloadEntity model = (GameDownloadEntity)tag;
		
		Logger.info("下载完成  gameid = " + model.getGameId()+",title ="+model.getTitle());
		
		// The temp file is renamed and the task marked completed even for a stale uuid or after
		// pauseAll; only starting the next task is gated.
		FileUtils.renameFile(model.getTempFilePath(),model.getZipFilePath());		
		setTaskState(model,
				DownloadState.PVR_DOWNLOAD_COMPLETED);
		// 当前请求不是暂停并且uuid相等，并且是Wifi网络，则开始下一个下载
		if (!paused && requestID.equals(currentUuid)
				&& NetworkUtils.getNetworkType(appContext) == 2) {
			startNextTask();
		}
	}

	// -------------------------------------------------------------
	// 私有方法
	// -------------------------------------------------------------
	
	/**
	 * 取消当前的下载请求。
	 * 
	 * @param request 下载请求。
	 * @param model 游戏下载任务的实体对象。
	 * 
	 */
	private void cancelTask(DownloadRequest request, GameDownloadEntity model)
			throws IOException {
		// 设置暂停状态，清理状态，中断下载
		setTaskState(model, DownloadState.PVR_DOWNLOAD_USER_PAUSE);
		// The exception always reaches the caller, so a cancel also ends the callback that called
		// it.
		throw new IOException(" Cancel Download Error");
	}


	@Override
	public void onItemChanged(String requestID, String url,
			GameDownloadEntity model) {
		
		Logger.debug("结束查找URL，查找UUID ："+requestID);
		Logger.debug("结束查找URL，当前UUID ："+currentUuid);
		
		// Results for an older uuid, or for a task no longer running, are dropped.
		if (requestID.equals(currentUuid)&&model.getDownloadState()==DownloadState.PVR_DOWNLOAD_RUN) {
			// 当前数据有效
			if (TextUtils.isEmpty(url)) {

				// An empty URL pauses the task and, on network type 2 while not paused, moves on
				// to the next task.
				Logger.error("URL 转换失败无法下载");
				setTaskState(model, DownloadState.PVR_DOWNLOAD_USER_PAUSE);
				if (!paused
						&& NetworkUtils.getNetworkType(appContext) == 2) {
					startNextTask();
				}
			} else {
				//获取文件大小
				File file = new File(model.getTempFilePath());

				// 转换URL成功，设置为当前游戏，下载该游戏
				DownloadRequest downloadRequest = null;

				//创建当前的Http请求 - 从服务器的指定位置开始请求
				if (file.length() == model.getTotalBytes()) {
					// Both branches build the same request; the other branch first sets totalBytes
					// to the bytes on disk, and that count is the offset the request starts from.
					downloadRequest = new DownloadRequest(httpClient,model,requestID,this);					
				} else {
					model.setTotalBytes(file.length());
					downloadRequest = new DownloadRequest(httpClient,model,requestID,this);
				}
				
				//设置http请求头
				downloadRequest.setCategory("game");
				//启动下载
				downloadRequest.start(url,model.getTotalBytes());
			}
		}
	}
}
