/*
 * Loads pages of games for a category, merges each game's live download state from a bound
 * download service, and hands the results to a weakly held view. register() binds the service and
 * adds the cache and unzip receivers. The network receiver is added only once the service
 * connects, in onServiceBound, and unregister() removes all of them. Receivers and delayed
 * requests all post to one Handler, which routes messages to progress updates, network reactions
 * and load-more completion. The page counter and idle flag are shared by the three list loaders,
 * so at most one list request runs at a time and only a successful page moves the counter on.
 */
package com.quasavex.wing.mvp.main.game.download;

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
import com.quasavex.network.api.common.request.AdaptationInfoRequest;
import com.quasavex.network.api.common.request.CategoryGameRequest;
import com.quasavex.network.api.common.request.OperationGameRequest;
import com.quasavex.network.api.common.pojo.FeaturedItem;
import com.quasavex.network.api.common.pojo.HomeFeed;
import com.quasavex.network.api.common.pojo.TextItem;
import com.quasavex.network.api.model.Category2;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.enumdefine.DownloadState;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.tools.listener.GameCacheStateListener;
import com.quasavex.tools.listener.UnzipGameListener;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.tools.net.NetworkListener;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.widget.component.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPresenter extends WeakPresenterRef<GameFeaturedView>{
	/**
	 * Next page to request, starting at 1. Page 1 replaces the category's channel list and higher
	 * pages append to it.
	 */
	private int page = 1;
	protected Category2 request = null;
	/**
	 * False while a list request is outstanding. The load methods do nothing while it is false,
	 * and both callbacks of each request set it back to true.
	 */
	protected boolean idle = true;
	/**
	 * Binder proxy, set on connect and cleared on disconnect or unbind. Each use checks for null,
	 * so actions taken before the service connects do nothing.
	 */
	protected FileDownloader downloadManager = null;
	/**
	 * Holds bindService's return value, so unbindService is only called after a bind that
	 * succeeded.
	 */
	private boolean serviceBound = false;
	protected NetworkListener networkListener = null;
	private GameCacheStateListener cacheStateListener = null;
	private UnzipGameListener unzipListener = null;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The proxy is assigned before onServiceBound runs, so that method can already query
			// task state.
			downloadManager = FileDownloader.Stub.asInterface(service);
			onServiceBound();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// After a disconnect, download, resume, pause and state merging do nothing until the
			// service connects again.
			downloadManager = null;
			Logger.debug("onServiceDisconnected ,mDownLoad is null");
		}
	};
	/**
	 * Cached copy of the stored adaption preference. An empty value makes the adaption feed fetch
	 * the info before showing its page.
	 */
	private String adaptionInfo = null;
	/**
	 * Receives every FeaturedItem from each adaption feed response and is never cleared here.
	 */
	ArrayList<FeaturedItem> adaptionList = new ArrayList<FeaturedItem>();

	public DownloadPresenter(Context appContext, Category2 request, GameFeaturedView view){
		super(appContext, view);
		this.request = request;
		if(hasData()){
			// continue paging after the games already held, 30 per page
			int count = request.getChannels().size();
			// Worked example: 60 held games gives 60/30+1 = 3, 45 gives 45/30+2 = 3, and 20 gives
			// 0+2 = 2.
			if(count % 30 == 0){
				page = (count/30) + 1;
			}else{
				page = (count/30) + 2;
			}
		}
	}
	
	public void checkNetwork() {
		// Every presenterRef.get() is guarded by isPresenterAlive because the view is held weakly.
		// When a network is available, nothing happens.
		if(!NetworkUtils.isNetworkAvailable(appContext) && isPresenterAlive()) {
			this.presenterRef.get().hideLoading();
			this.presenterRef.get().showError(page);
		}
	}

	/**
	 * Call this once and pair it with unregister. Receivers are created only when null, but
	 * bindService is issued on every call.
	 */
	public void register() {
		bindDownloadService();
		registerCacheReceiver();
		registerUnzipReceiver();

	}
	
	public void unregister() {
		// Also removes the network receiver that onServiceBound registered.
		unbindDownloadService();
		unregisterNetworkReceiver();
		unregisterCacheReceiver();
		unregisterUnzipReceiver();
	}
	
	public void scheduleViewRefresh() {
		// After 500 ms the handler answers this message by calling finishLoadMore on the view.
		handler.sendEmptyMessageDelayed(16396, 500L);
	}
	
	

	
	/**
	 * Marks the game as waiting, stamps it with the current time, and asks the service to add
	 * the task from the entity's JSON string form (the binder's addGameTask adds a game task).
	 * Exceptions from the service are only printed.
	 */
	public void download(GameDownloadEntity game) {
		try {
			if(downloadManager != null){
				game.setCompletedDate(new Date());
				game.setDownloadState(DownloadState.PVR_DOWNLOAD_WAIT);
				downloadManager.addGameTask(game.toString());
				if(isPresenterAlive()) {
					this.presenterRef.get().refreshGameItem(game);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the service task is restarted by game id. The entity and the view are not touched, and
	 * service errors are only printed.
	 */
	public void resume(GameDownloadEntity game) {
		try {
			if(downloadManager != null){
				downloadManager.startTask(game.getGameId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stops the service task by game id, with the same null check and error handling as resume.
	 */
	public void pause(GameDownloadEntity game) {
		try {
			if(downloadManager != null){
				downloadManager.stopTask(game.getGameId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void loadByType() {
		// the category id selects which list request is sent
		switch(NumberUtils.toInt(request.getId())) {
		case 0:
			loadGameList();
			break;
		case 1:
			loadGameListV2();
			break;
		// Id 3 starts the featured feed and then reads the stored adaption info. The result
		// callback reads it again and uses that value to decide whether requestAdaption runs.
		case 3:
			loadGameListWithAdaption();
			adaptionInfo = PreferenceUtils.getString(this.appContext, "SP_KEY_ADAPTION_INFO", "");
			if (TextUtils.isEmpty(adaptionInfo)) {
			}
			break;
		// Ids other than 0, 1 and 3 load nothing.
		default:
			break;
		}
	}
	

	
	private void bindDownloadService() {
		Intent downloadService = new Intent();
        downloadService.setAction("com.quasavex.file.download");
        downloadService.setPackage(appContext.getPackageName());
        // An explicit class plus package targets FileDownloadService inside this app.
        // BIND_AUTO_CREATE starts the service if it is not running.
        downloadService.setClass(appContext, FileDownloadService.class);
        serviceBound = appContext.bindService(downloadService, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private void unbindDownloadService() {
		// Unbinding is skipped when the service was not bound.
		if(serviceBound){
    		appContext.unbindService(serviceConnection);
    		serviceBound = false;
    	}
		// Cleared even when nothing was bound, so the action methods do nothing after unregister.
		downloadManager = null;
	}
	
	private void registerCacheReceiver() {
		if(cacheStateListener == null){
    		// Each listener gets the shared handler, so its broadcasts arrive as messages in
    		// handleMessage.
    		cacheStateListener = new GameCacheStateListener(handler);
    		appContext.registerReceiver(cacheStateListener, GameCacheStateListener.createFilter());
    	}
	}
	
	private void unregisterCacheReceiver() {
		if(cacheStateListener != null){
			appContext.unregisterReceiver(cacheStateListener);
			cacheStateListener = null;
		}
	}
	
	private void registerNetworkReceiver() {
		if(networkListener == null){
    		networkListener= new NetworkListener(handler);
    		appContext.registerReceiver(networkListener, NetworkListener.getIntentFilter());
    	}
	}
	
	private void unregisterNetworkReceiver() {
		if(networkListener != null){
			appContext.unregisterReceiver(networkListener);
			networkListener = null;
		}
	}
	
	private void registerUnzipReceiver() {
		if(unzipListener == null){
			unzipListener= new UnzipGameListener(handler);
    		appContext.registerReceiver(unzipListener, UnzipGameListener.createFilter());
    	}
	}
	
	private void unregisterUnzipReceiver() {
		if(unzipListener != null){
			appContext.unregisterReceiver(unzipListener);
			unzipListener = null;
		}
	}
	
	/**
	 * type comes from msg.arg1. Types 1 and 2 reload the current category, and any other type
	 * shows the error view. Both happen only while no games are held, so a list on screen is left
	 * as it is.
	 */
	private void onNetworkChanged(int type) {
		switch (type){
		case 1:
		case 2:
			if(isPresenterAlive() && !hasData()){
				loadByType();
			}
			break;
		default:
			if(isPresenterAlive() && !hasData()){
				this.presenterRef.get().showError(page);
			}
			break;
		}
	}
	
	/**
	 * A null list and an empty list both count as no data.
	 */
	private boolean hasData(){
		List<GameDownloadEntity> data = request.getChannels();
		return data != null && !data.isEmpty();
	}
	
	protected void onServiceBound() {
		// Games passed in through the constructor get their service state merged first. They are
		// then shown if the view has not loaded yet, and otherwise the view's list is cleared.
		if(isPresenterAlive() && hasData()){
			fillDownloadState(request.getChannels());
			if(!this.presenterRef.get().isLoaded()){
				this.presenterRef.get().showGames(page, request.getChannels(),request.getTags());
			}else {
				this.presenterRef.get().clearGameList();
			}
		}
		// Registered on every connection, whether or not games are held. Network changes are
		// therefore handled only after the service connects.
		registerNetworkReceiver();
	}
	
	private void loadGameList() {
		// A call made while a request is in flight is dropped rather than queued.
		if(idle){
			idle = false;
			requestGameList();
			// The loading indicator is shown only for the first page, since later pages use
			// load-more.
			if(isPresenterAlive() && page == 1){
				this.presenterRef.get().showLoading();
			}
		}
	}
	
	private void loadGameListWithAdaption() {
		if(idle){
			idle = false;
			requestGameListWithAdaption();
			if(isPresenterAlive() && page == 1){
				this.presenterRef.get().showLoading();
			}
		}
	}
	
	private void requestGameList() {
		final Context context = appContext;
		// Requests 30 games for the current page and this category id. The V2 variant sends no
		// category id.
		ApiClient.getInstance(context).createRequest(CategoryGameRequest.class).setLimit("30").setPage(""+page).setCategoryId(request.getId()).setErrorCallback(new ErrorListener() {
			
			@Override
			public void onError(Exception e) {
				idle = true;
				if(isPresenterAlive()){
					presenterRef.get().hideLoading();
					presenterRef.get().showError(page);
				}
			}
		}).setCallback(new ResultListener<ArrayList<GameDownloadEntity>>() {
			
			@Override
			public void onResult(ArrayList<GameDownloadEntity> games) {
				idle = true;
				// Later pages append to the existing channel list, so that list must already be
				// non-null. The view receives only the new page.
				if(page == 1){
					request.setChannels(games);
				}else{
					request.getChannels().addAll(games);
				}
				if(isPresenterAlive()){
					fillDownloadState(games);
					presenterRef.get().hideLoading();
					presenterRef.get().showGames(page, games,null);
				}
				// Advances even when the view is gone. On error the page stays the same, so the
				// next load retries it.
				page++;
			}
		}).execute();
	}
	
	/**
	 * Loads a page of games together with their featured items; fetches the
	 * adaption info first when none is stored yet.
	 */
	private void requestGameListWithAdaption() {
		final Context context = appContext;
		ApiClient.getInstance(context).createRequest(OperationGameRequest.class).setLimit("30").setPage(""+page).setOcid("1").
		setErrorCallback(new ErrorListener() {
			
			@Override
			public void onError(Exception e) {
				idle = true;
				if(isPresenterAlive()){
					presenterRef.get().hideLoading();
					presenterRef.get().showError(page);
				}
			}
		}).
		setCallback(new ResultListener<HomeFeed>() {
			
			@Override
			public void onResult(HomeFeed homefeed) {
				idle = true;
				List<Object> items = homefeed.getItems();
				
				ArrayList<GameDownloadEntity> games = new ArrayList<GameDownloadEntity>();
				// Feed items are split by type, and items that are neither games nor featured
				// items are skipped.
				for(Object obj: items) {
					if(obj instanceof GameDownloadEntity) {
						games.add((GameDownloadEntity)obj);
					}
					if(obj instanceof FeaturedItem) {
						adaptionList.add((FeaturedItem)obj);
					}
				}
				// Channels and tags are set on page 1 only. Later pages append their games to the
				// channels.
				if(page == 1) {
					request.setChannels(games);
					request.setTags(adaptionList);
				}else {
					request.getChannels().addAll(games);
				}
				adaptionInfo = PreferenceUtils.getString(appContext, "SP_KEY_ADAPTION_INFO", "");
				// With stored info, the page is shown and the counter advances here. Otherwise
				// both steps move to requestAdaption's success callback.
				if (!TextUtils.isEmpty(adaptionInfo)) {
					if(isPresenterAlive()){
						fillDownloadState(games);
						presenterRef.get().hideLoading();
						presenterRef.get().showGames(page, games,adaptionList);
					}
					page++;
				} else {
					requestAdaption(games, adaptionList);
				}
			}
		}).
		execute();
	}
	
	private void loadGameListV2() {
		if(idle){
			idle = false;
			requestGameListV2();
			if(isPresenterAlive() && page == 1){
				this.presenterRef.get().showLoading();
			}
		}
	}
	
	private void requestGameListV2() {
		final Context context = appContext;
		// No category id is set, unlike requestGameList. Otherwise the paging and result handling
		// match it.
		ApiClient.getInstance(context).createRequest(CategoryGameRequest.class).setLimit("30").
		setPage(""+page).setErrorCallback(new ErrorListener() {
			
			@Override
			public void onError(Exception e) {
				idle = true;
				if(isPresenterAlive()){
					presenterRef.get().hideLoading();
					presenterRef.get().showError(page);
				}
			}
		}).setCallback(new ResultListener<ArrayList<GameDownloadEntity>>() {
			
			@Override
			public void onResult(ArrayList<GameDownloadEntity> games) {
				idle = true;
				if(page == 1){
					request.setChannels(games);
				}else{
					request.getChannels().addAll(games);
				}
				if(isPresenterAlive()){
					fillDownloadState(games);
					presenterRef.get().hideLoading();
					presenterRef.get().showGames(page, games,null);
				}
				page++;
			}
		}).execute();
	}
	
	
	/**
	 * Fetches the adaption info, stores it and then shows the given games.
	 * @param games
	 * @param tags
	 */
	public void requestAdaption(final ArrayList<GameDownloadEntity> games,final ArrayList<FeaturedItem> tags) {
		ApiClient.getInstance(this.appContext)
		.createRequest(AdaptationInfoRequest.class)
		.setErrorCallback(new ErrorListener() {
			
			@Override
			public void onError(Exception e) {
				// The page is not advanced on error, so the next load asks for the same page. idle
				// was already reset by the feed callback.
				Logger.error("request adaption info failed:" + e.getMessage());
				if(isPresenterAlive()){
					presenterRef.get().hideLoading();
					presenterRef.get().showError(page);
				}
			}
		})
		.setCallback(new ResultListener<TextItem>() {
			@Override
			public void onResult(TextItem item) {
				if(isPresenterAlive()){
					// The info is stored only while the view is alive. If the view is gone,
					// nothing is saved, yet the page still advances.
					PreferenceUtils.putString(appContext, "SP_KEY_ADAPTION_INFO", item.getContent());
					fillDownloadState(games);
					presenterRef.get().hideLoading();
					presenterRef.get().showGames(page, games,tags);
				}
				page++;
			}
		}).execute();
	}
	
	/**
	 * data is a JSON object with gid, speed, total, current and state. Only the first channel with
	 * a matching game id is updated and refreshed.
	 */
	private void updateProgress(String data) {
		try {
			JSONObject json = new JSONObject(data);
			String gameId = json.getString("gid");
			if (request != null && !CollectionUtils.isEmpty(request.getChannels())) {
				for (GameDownloadEntity item : request.getChannels()) {
					if (gameId.equals(item.getGameId())) {
						item.setSpeed(json.getLong("speed"));
						// "total" carries downloadedBytes (the full size) and "current" totalBytes
						// (bytes received), as DownloadManager2 keeps them swapped.
						item.setDownloadedBytes(json.getLong("total"));
						item.setTotalBytes(json.getLong("current"));
						// state is used as an ordinal into DownloadState.values(), so it must fall
						// inside the enum's range.
						item.setDownloadState(DownloadState.values()[json.getInt("state")]);
						if(isPresenterAlive()) {
							this.presenterRef.get().refreshGameItem(item);
						}
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	
	/**
	 * For each game, the service's task JSON replaces speed, byte counts and state. Games with no
	 * task, an empty string or an unparsable record are left as they are. A RemoteException ends
	 * the whole loop, so later games in the list are not merged.
	 */
	private void fillDownloadState(List<GameDownloadEntity> list) {
		try {
			if(!CollectionUtils.isEmpty(list)){
				for(GameDownloadEntity game:list){
					if(downloadManager != null){
						String data = downloadManager.getGameTask(game.getGameId());
						if (!TextUtils.isEmpty(data)) {
							GameDownloadEntity state = GameDownloadEntity.fromJsonString(data);
							if(state != null){
								game.setSpeed(state.getSpeed());
								game.setDownloadedBytes(state.getDownloadedBytes());
								game.setTotalBytes(state.getTotalBytes());
								game.setDownloadState(state.getDownloadState());
							}
						}
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created with no Looper argument, so it runs on the thread that builds the presenter.
	 * Receiver callbacks and view updates all run there.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// unzip finished
				case 12289:
					Bundle data = msg.getData();
					String title = data.getString("game_unzip_title");
					boolean result = data.getBoolean("game_unzip_result",false);
					// The unzip result only chooses which string is logged. The view is not
					// updated here.
					int msg_id = result?R.string.game_unzip_success:R.string.game_unzip_failed;
					Logger.debug(title + appContext.getString(msg_id));
					break;
				// network state changed
				case 12291:
					Logger.debug("网络状态变化：" + msg.arg1);
					onNetworkChanged(msg.arg1);
					break;
				// download progress update
				case 16394:
					if (msg.obj != null) {
						// The payload's toString() is treated as the progress JSON.
						String json = msg.obj.toString();
						if (!TextUtils.isEmpty(json)) {
							updateProgress(json);
						}
					}
					break;
				// delayed refresh requested by scheduleViewRefresh
				case 16396:
					if(isPresenterAlive()){
						presenterRef.get().finishLoadMore();
					}
					break;
				default:
					break;
			}
		}
		
	};
	
	
	public void open(GameDownloadEntity game){
		// An existing zip is validated and then queued for unzip. A missing zip resets the game
		// and shows a deleted notice.
		if(FileUtils.fileExists(game.getZipFilePath())){
			//判断文件是否损坏
			ZipFile zipFile = null;
			try {
				zipFile = new ZipFile(game.getZipFilePath());
				zipFile.setFileNameCharset("UTF-8");
			} catch (ZipException e) {
				e.printStackTrace();
			}
			// A corrupt archive goes through resetGame, which deletes the zip and the temp file.
			if(!zipFile.isValidZipFile()){
				ToastUtils.showStyledToast(appContext, R.string.game_unzip_failed);
				resetGame(game);
				return;
			}

			// State and view change only if enqueue accepts the game. Otherwise nothing happens.
			if(UnzipQueue.getInstance(appContext).enqueue(game)){
				ToastUtils.showStyledToast(appContext, R.string.game_unZip);
				game.setDownloadState(DownloadState.PVR_UNZIP_DOING);
				this.presenterRef.get().refreshGameItem(game);
			}
		}else{
			//该游戏压缩包不存在或被删除，需要重置该游戏状态
			resetGame(game);
			ToastUtils.showStyledToast(appContext, R.string.local_video_local_deleted);
		}
	}
	
	public void resetGame(GameDownloadEntity game){
		// Returns the game to PVR_DOWNLOAD_COUNT with zero byte counts.
		game.setDownloadState(DownloadState.PVR_DOWNLOAD_COUNT);
		FileUtils.deleteFileIfExists(game.getZipFilePath());
		FileUtils.deleteFileIfExists(game.getTempFilePath());
		game.setTotalBytes((long)0);
		game.setDownloadedBytes((long)0);
		// The reset is saved through the DAO so that it persists, then the view item is refreshed.
		DatabaseManager.getExGameDownloadDao(appContext).update(game);
		this.presenterRef.get().refreshGameItem(game);
	}
	

}
