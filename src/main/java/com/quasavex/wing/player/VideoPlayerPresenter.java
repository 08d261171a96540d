/*
 * Presenter that drives one IjkVideoPlayer inside a RelativeLayout and keeps a weakly held
 * PlayerCallback view in step with it. The host calls applyIntent, then resume, pause, release and
 * clear over its lifecycle. A reset drops the session id; when the player reports UNREADY, a fresh
 * session id is made and PlaylistManager is asked for the play address. findPlayUrlCompleted
 * accepts only a result whose session id and source still match, then the handler starts the
 * source at the stored play time. Player, listener and completion callbacks are posted to one
 * Handler, and a one-second ticker writes the play position back into playInfo and broadcasts it
 * as history.
 */
package com.quasavex.wing.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.quasavex.database.download.HistoryModel;
import com.quasavex.database.download.VideoResolutions;
import com.quasavex.network.api.common.pojo.VideoItem;
import com.quasavex.player.IjkVideoPlayer;
import com.quasavex.player.listener.EpisodeRequestListener;
import com.quasavex.player.listener.PlayUrlListener;
import com.quasavex.player.listener.PlayerEventListener;
import com.quasavex.player.url.PlaylistManager;
import com.quasavex.player.view.PlayerView;
import com.quasavex.tools.battery.BatteryListener;
import com.quasavex.tools.enumdefine.EXPlayerState;
import com.quasavex.tools.enumdefine.PlayerAspectType;
import com.quasavex.tools.enumdefine.PlayerErrorType;
import com.quasavex.tools.enumdefine.PlayerType;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.tools.listener.SystemTimeListener;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.tools.volume.VolumeListener;
import com.quasavex.wing.R;
import com.quasavex.wing.widget.component.ToastUtils;

import java.util.Date;
import java.util.UUID;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Serves as the surface listener for the PlayerView it creates, and as the player, episode-list
 * and play-address listener registered in initPlayers.
 */
public class VideoPlayerPresenter extends WeakPresenterRef<PlayerCallback> implements TextureView.SurfaceTextureListener, PlayerEventListener, EpisodeRequestListener, PlayUrlListener {

	/** the container of player view */
	private RelativeLayout container;
	/** the current player */
	private IjkVideoPlayer player;
	/**
	 * Null until the first playerVideoPrepared, so the rotation and size callbacks skip while it
	 * is null; a new PlayerView replaces it on every prepare.
	 */
	private PlayerView videoView;
	/**
	 * Built from the TextureView's SurfaceTexture when it becomes available and released when that
	 * texture is destroyed.
	 */
	private Surface surface;

	/**
	 * Set by applyIntent when a different album arrives and consumed by resume, so a new intent
	 * takes effect only on the next resume.
	 */
	private boolean pendingReload = false;
	/**
	 * The item being played: updatePlayInfo replaces it as a whole, the progress ticker updates
	 * its play time, and findPlayUrlCompleted compares against it with equals.
	 */
	private HistoryModel playInfo;
	/** the controller of video episode */
	private PlaylistManager episodeController;

	/**
	 * These three receivers are null whenever they are unregistered, which makes each register and
	 * unregister call a no-op when repeated.
	 */
	private BatteryListener batteryListener;
	private SystemTimeListener timeListener;
	private VolumeListener volumeListener;

	/**
	 * Null between a reset and the next UNREADY state, then a fresh UUID for each address request;
	 * results carrying any other id are discarded.
	 */
	private String sessionId;
	
	public VideoPlayerPresenter(Context context, PlayerCallback _callback, RelativeLayout _container) {
		super(context, _callback);
		container = _container;
	}

	/**
	 * episodeController is read right after this check, so the first call must pass newly as true
	 * to build the player and the controller.
	 */
	public void applyIntent(Intent intent, boolean newly) {
		if (newly) {
			initPlayers();
		}

		HistoryModel albumInfo = episodeController.getAlbum();
		HistoryModel newPlayInfo = HistoryModel.fromIntent(appContext, intent, PlayerType.PVR_PLAYER_2D);
		// Reloads only when no album is known yet or the mid differs; an intent for the album
		// already loaded leaves playback as it is.
		if (albumInfo == null || !(albumInfo.getMid().equals(newPlayInfo.getMid()))) {
			playInfo = newPlayInfo;
			pendingReload = true;
		}
	}

	/**
	 * Every register call does nothing if its receiver is already registered, so repeated resumes
	 * stay balanced with the single unregister in release.
	 */
	public void resume() {
		startProgressTicker();
		registerTimeReceiver();
		registerBatteryReceiver();
		registerVolumeReceiver();
		player.onEnterForeground();
		// The reset clears the session, and the following UNREADY state requests the address for
		// the playInfo stored by applyIntent.
		if (pendingReload) {
			pendingReload = false;
			resetSession();
		}
		// The volume receiver is off between release and resume, so the level is read again here.
		if (isPresenterAlive()) {
			presenterRef.get().getView().updateVolume();
		}
	}

	public void pause() {
		player.pause();
	}

	/**
	 * 播放下一集
	 */
	public void playNext() {
		if (episodeController.hasNext()) {
			updatePlayInfo(episodeController.getNext());
		} else {
			ToastUtils.showStyledToast(appContext.getApplicationContext(), R.string.hint_current_player_last_episode);
		}
	}

	/**
	 * @param videoItem
	 *            将要播放的资源
	 */
	public void updatePlayInfo(VideoItem videoItem) {
		// Album-level fields come from the current playInfo and item-level fields from videoItem;
		// the play time is not carried over.
		HistoryModel nextPlayInfo = new HistoryModel();
		nextPlayInfo.setMid(playInfo.getMid());
		nextPlayInfo.setTotal(playInfo.getTotal());
		nextPlayInfo.setEpisode(playInfo.getEpisode());
		nextPlayInfo.setProvider(playInfo.getProvider());
		nextPlayInfo.setMovieType(playInfo.getMovieType());
		nextPlayInfo.setMediaType(playInfo.getMediaType());
		nextPlayInfo.setLogoType(playInfo.getLogoType());
		nextPlayInfo.setImageLink(playInfo.getImageLink());

		nextPlayInfo.setItemId(videoItem.getItemId());
		nextPlayInfo.setTitle(videoItem.getTitle());
		nextPlayInfo.setPlayUrl(videoItem.getPlayUrl());
		nextPlayInfo.setDuration(videoItem.getDuration());
		nextPlayInfo.setPlay265M3u8(videoItem.getH265M3u8());
		nextPlayInfo.setPlay264M3u8(videoItem.getH264M3u8());
		nextPlayInfo.setPlay265Mp4(videoItem.getMp4H265());
		nextPlayInfo.setPlay264Mp4(videoItem.getMp4H264());
		// playInfo must be replaced before the reset, because the UNREADY handling reads it to
		// request the new address.
		playInfo = nextPlayInfo;
		videoItem.setPlayed(true);
		resetSession();
	}

	public void togglePlayPause() {
		// With an error, a network type of 1 shows the mobile-network dialog; any other type
		// clears the error and unlocks the request to retry.
		if (player.hasError()) {
			switch (NetworkUtils.getNetworkType(appContext)) {
				case 1:
					presenterRef.get().getView().hideLoading();
					presenterRef.get().showMobileNetworkDialog();
					break;
				default:
					player.setErrorType(PlayerErrorType.PVR_CODEC_ERROR_NONE);
					player.unlockRequest();
					break;
			}
		} else if (player.isCompleted()) {
			player.start();
		} else {
			EXPlayerState eXPlayerState = player.getState();
			// Playing or ready pauses and paused resumes; any other state is ignored.
			if (eXPlayerState == EXPlayerState.PVR_EXPLAYER_PLAYING || eXPlayerState == EXPlayerState.PVR_EXPLAYER_READY) {
				player.pause();
			} else if (eXPlayerState == EXPlayerState.PVR_EXPLAYER_PAUSED) {
				player.start();
			}
		}
	}

	public HistoryModel getPlayInfo() {
		return playInfo;
	}

	public void seekTo(long position) {
		player.seekTo(position);
	}

	/**
	 * Like the retry in reload, but also allows mobile data, and it does not check the network
	 * type first.
	 */
	public void restart() {
		player.setErrorType(PlayerErrorType.PVR_CODEC_ERROR_NONE);
		player.unlockRequest();
		player.setMobileDataAllowed(true);
	}

	public void reload() {
		switch (NetworkUtils.getNetworkType(appContext)) {
			case 1:
				presenterRef.get().getView().showRetryButton("重新加载");
				break;
			default:
				player.setErrorType(PlayerErrorType.PVR_CODEC_ERROR_NONE);
				player.unlockRequest();
				break;

		}
	}

	/**
	 * A malformed stream closes the screen and an address decode failure resets the session to
	 * request the address again; other error types are ignored here.
	 */
	public void handleCodecError() {
		PlayerErrorType errorType = player.getErrorType();
		switch (errorType) {
			case PVR_CODEC_ERROR_MALFORMED:
				if (isPresenterAlive()) {
					presenterRef.get().exit();
				}
				break;
			case PVR_CODEC_ERROR_URL_DECODE:
				resetSession();
				break;
		}
	}

	/**
	 * The ticker is stopped before one last progress write, so the final position is saved once
	 * before the player goes to the background.
	 */
	public void release() {
		// 停止进度检查器
		stopProgressTicker();
		// 更新播放进度
		updateProgress();
		unregisterTimeReceiver();
		unregisterBatteryReceiver();
		unregisterVolumeReceiver();
		player.onEnterBackground();
	}

	@Override
	public void clear() {
		// The session id is cleared before the player is released, so an address result that
		// arrives later fails the equals check and is dropped.
		super.clear();
		// 上报历史
		broadcastUploadHistory();
		
		sessionId = null;
		player.release();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// If the native player already exists, the new surface is attached at once.
		this.surface = new Surface(surface);
		IjkMediaPlayer mp = player.getPlayer();
		if (mp != null) {
			mp.setSurface(this.surface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Detaches the display and releases the wrapper; returning true lets the TextureView
		// release its SurfaceTexture.
		IjkMediaPlayer mp = player.getPlayer();
		if (mp != null) {
			mp.setDisplay(null);
		}
		this.surface.release();
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {}

	/**
	 * 初始化更新剧集
	 */
	public void resetEpisodes() {
		// episodeController was built with this presenter as its listener in initPlayers.
		episodeController.load();
	}

	@Override
	public void requestEpisodeStarted() {
		if (isPresenterAlive()) {
			presenterRef.get().getView().showEpisodeLoading();
		}

	}

	@Override
	public void requestEpisodeCompleted() {
		// On success the view gets the current item, the history and the episode list; otherwise
		// it shows the load failure.
		if (episodeController.hasNoError()) {
			if (isPresenterAlive()) {
				presenterRef.get().getView().showEpisodes(playInfo, episodeController.getHistory(), episodeController.getEpisodes());
			}
		} else {
			if (isPresenterAlive()) {
				presenterRef.get().getView().showEpisodeLoadFailed();
			}
		}
	}

	@Override
	public void findPlayUrlStarted() {
		// Posted rather than applied directly, so the state change runs on the handler's thread.
		handler.sendEmptyMessage(16402);
	}

	@Override
	public void findPlayUrlCompleted(String _sessionId, VideoResolutions definition, HistoryModel source) {
		// Both the session id and the source must match. For example, switching episodes before
		// the first address returns nulls the id and makes a new one on UNREADY, so the old result
		// carries the old id and is dropped.
		if (_sessionId.equals(sessionId) && source.equals(playInfo)) {
			broadcastHistoryDownload();
			Message handlerMsg = Message.obtain();
			handlerMsg.what = 16403;
			handlerMsg.obj = definition;
			handler.sendMessage(handlerMsg);
		}
	}

	/**
	 * The listener is set only after createPlayer, and episodeController exists before any player
	 * callback can reach this presenter.
	 */
	private void initPlayers() {
		player = new IjkVideoPlayer(appContext);
		episodeController = new PlaylistManager(appContext, this);
		player.createPlayer();
		player.setPlayerListener(this);
	}

	private void resetSession() {
		// Clearing the id first invalidates any address request still outstanding before the
		// player is reset.
		sessionId = null;
		player.reset();
	}

	private void setPosition(int p) {
		// Broadcasts only when the value changes, so the once-a-second ticker sends nothing while
		// playback is paused.
		if (playInfo.getPlayTime() != p) {
			playInfo.setPlayTime(p);
			broadcastHistoryDownload();
		}
	}

	/**
	 * 通知更新播放历史
	 */
	private void broadcastHistoryDownload() {
		// Only items that belong to an album are recorded; each is marked reported "0", stamped
		// with the current time and sent as its string form.
		if (episodeController.hasAlbum()) {
			playInfo.setReported("0");
			playInfo.setUpdateTime(new Date());
			Intent intent = new Intent("com.quasavex.wing.report.video_history_download");
			intent.putExtra("key_update_history_download_data", playInfo.toString());
			appContext.sendBroadcast(intent);
		}
	}

	private void broadcastUploadHistory() {
		Logger.error("------------------------ notifyUploadHistory ------------------- ");
		if (episodeController.hasAlbum()) {
			Intent intent = new Intent();
			intent.setAction("com.quasavex.wing.report.video_history");
			appContext.sendBroadcast(intent);
		}
	}

	/**
	 * 通知已看过的剧集发生变化
	 * 
	 * @param mid
	 *            专辑ID
	 * @param itemId
	 *            播放资源ID
	 */
	private void broadcastEpisodeLooked(String mid, String itemId) {
		// The view is refreshed even though the broadcast is sent regardless of whether the
		// presenter is alive.
		if (isPresenterAlive()) {
			presenterRef.get().getView().refreshLookedEpisodes();
		}
		Intent looked = new Intent("com.quasavex.wing.episode.looked.change");
		looked.putExtra("episode_looked_mid_change", mid);
		looked.putExtra("episode_looked_itemId_change", itemId);
		appContext.sendBroadcast(looked);
	}

	/**
	 * 注册系统时间广播接收器
	 */
	protected void registerTimeReceiver() {
		if (timeListener == null) {
			timeListener = new SystemTimeListener(handler);
			appContext.registerReceiver(timeListener, SystemTimeListener.getIntentFilter());
		}
	}

	/**
	 * 停止系统时间广播接收器
	 */
	protected void unregisterTimeReceiver() {
		if (timeListener != null) {
			appContext.unregisterReceiver(timeListener);
			timeListener = null;
		}
	}

	/**
	 * 注册电量广播接收器
	 */
	protected void registerBatteryReceiver() {
		if (batteryListener == null) {
			batteryListener = new BatteryListener(handler);
			appContext.registerReceiver(batteryListener, BatteryListener.createBatteryFilter());
		}
	}

	/** 停止电量广播接收器 */
	protected void unregisterBatteryReceiver() {
		if (batteryListener != null) {
			appContext.unregisterReceiver(batteryListener);
			batteryListener = null;
		}
	}

	/** 注册声音广播接收器 */
	protected void registerVolumeReceiver() {
		if (volumeListener == null) {
			volumeListener = new VolumeListener(handler);
			appContext.registerReceiver(volumeListener, VolumeListener.createFilter());
		}
	}

	/** 停止声音广播接收器 */
	protected void unregisterVolumeReceiver() {
		if (volumeListener != null) {
			appContext.unregisterReceiver(volumeListener);
			volumeListener = null;
		}
	}

	/**
	 * Restarts the progress ticker, which keeps updating the progress every
	 * second, no matter whether media is playing/paused, until it is stopped.
	 */
	protected void startProgressTicker() {
		// remove pending progress ticker
		stopProgressTicker();
		// start new ticker
		handler.postDelayed(progressTicker, 0);
	}

	protected void stopProgressTicker() {
		handler.removeCallbacks(progressTicker);
	}

	/** 开始缓冲计时器 显示网络速度 */
	private void startBufferTicker() {
		// Same remove-then-post pattern as the progress ticker, so repeated buffering starts never
		// stack chains.
		stopBufferTicker();
		handler.postDelayed(speedTicker, 0);
	}

	protected void stopBufferTicker() {
		handler.removeCallbacks(speedTicker);
	}

	/**
	 * Keeps running while paused or unready, because updateProgress itself skips any work until
	 * the player is ready.
	 */
	private Runnable progressTicker = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			handler.postDelayed(this, 1000);
		}
	};

	private Runnable speedTicker = new Runnable() {
		@Override
		public void run() {
			updateSpeed();
			handler.postDelayed(this, 1000);
		}
	};

	private void updateSpeed() {
		if (isPresenterAlive()) {
			// Shows the formatted network speed with a "/S" suffix in the loading text.
			presenterRef.get().getView().showLoadingText(FileUtils.formatFileSize(player.getNetworkSpeed()) + "/S");
		}
	}

	private void updateProgress() {
		if (player.isReady()) {
			reportProgress();
		}
	}

	private void reportProgress() {
		int currentPosition;
		int duration;
		// For the PICO and WASU providers the duration comes from playInfo; for any other provider
		// it comes from the player.
		switch (playInfo.getProvider()) {
			case PVR_PROVIDER_PICO:
			case PVR_PROVIDER_WASU:
				currentPosition = player.getCurrentPosition();
				duration = playInfo.getDuration();
				break;
			default:
				currentPosition = player.getCurrentPosition();
				duration = player.getDuration();
				break;
		}
		// Clamps to the duration at completion or on overshoot; for example, a position of 3602
		// against a duration of 3600 is stored and shown as 3600.
		if (player.isCompleted() || currentPosition > duration) {
			currentPosition = duration;
		}
		// update history
		setPosition(currentPosition);
		if (isPresenterAlive()) {
			presenterRef.get().getView().setProgress(duration, currentPosition);
		}
	}

	@Override
	public void bufferingUpdated(int percent) {
		if (isPresenterAlive()) {
			presenterRef.get().getView().setBufferingPercent(percent);
		}
	}

	@Override
	public void playerBufferingStart() {
		// The speed ticker starts only while a view exists to display it.
		if (isPresenterAlive()) {
			startBufferTicker();
		}
	}

	@Override
	public void playerBufferingEnded() {
		stopBufferTicker();
		if (isPresenterAlive()) {
			presenterRef.get().getView().hideLoading();
		}
	}

	@Override
	public void playerCompleted() {
		Logger.error("播放结束(PVR_EXPLAYER_ENDED)");
		stopBufferTicker();
		if (isPresenterAlive()) {
			presenterRef.get().getView().setPlaying(false);
		}
		// Posted so the episode switch or replay prompt runs through the handler.
		handler.sendEmptyMessage(16401);
	}

	@Override
	public void playerStateChanged(EXPlayerState state) {
		switch (state) {
			// Order matters: the old item is reported and marked as looked first, then a new
			// session id is made before startDownload, so that only this request's result passes
			// the check in findPlayUrlCompleted.
			case PVR_EXPLAYER_UNREADY:
				Logger.error("播放器被销毁了(PVR_EXPLAYER_UNREADY)");
				// 停止网速显示
				stopBufferTicker();
				// 上报播放历史
				broadcastUploadHistory();
				// 设置播放已经看过的视频
				broadcastEpisodeLooked(playInfo.getMid(), playInfo.getItemId());

				// 请求播放器真实播放地址
				sessionId = UUID.randomUUID().toString();
				episodeController.setAlbum(playInfo);
				if (isPresenterAlive()) {
					presenterRef.get().getView().hideLoading();
					presenterRef.get().getView().resetControls();
					presenterRef.get().getView().setPlaying(false);
					presenterRef.get().getView().showVideoTitle(playInfo.getTitle(), episodeController.hasEpisodeId());
				}
				episodeController.startDownload(sessionId, this, playInfo);
				break;
			case PVR_EXPLAYER_PARSEURL:
				Logger.error("解析播放地址(PVR_EXPLAYER_PARSEURL)");
				if (isPresenterAlive()) {
					presenterRef.get().getView().showLoadingText("地址解析中...");
				}
				break;
			case PVR_EXPLAYER_PREPAREING:
				Logger.error("准备播放(PVR_EXPLAYER_PREPAREING)");
				if (isPresenterAlive()) {
					presenterRef.get().getView().showLoadingText("视频载入中...");
				}
				break;
			// Only logs; the view keeps its loading state until PLAYING arrives.
			case PVR_EXPLAYER_READY:
				Logger.error("准备完成(PVR_EXPLAYER_READY)");
				break;
			case PVR_EXPLAYER_PLAYING:
				Logger.error("开始播放(PVR_EXPLAYER_PLAYING)");
				stopBufferTicker();
				if (isPresenterAlive()) {
					presenterRef.get().getView().hideLoading();
					presenterRef.get().getView().setPlaying(true);
				}
				break;
			case PVR_EXPLAYER_PAUSED:
				Logger.error("暂停播放(PVR_EXPLAYER_PAUSED)");
				stopBufferTicker();
				if (isPresenterAlive()) {
					presenterRef.get().getView().hideLoading();
					presenterRef.get().getView().setPlaying(false);
				}
				break;
		}
	}

	@Override
	public void playerVideoRotationChanged(int degrees) {
		if (videoView != null) {
			videoView.setVideoRoation(degrees);
		}
	}

	@Override
	public void playerVideoPrepared(IjkMediaPlayer mp) {
		// Clears the container so that only one PlayerView exists; the new view's surface callback
		// attaches the surface to the player.
		if(container.getChildCount()>0){
			container.removeAllViews();
		}
		videoView = new PlayerView(appContext);
		videoView.setRotation(0);
		videoView.setSurfaceTextureListener(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(videoView, params);
	}

	@Override
	public void playerVideoSizeChanged(int w, int h, int sarNum, int sarDen) {
		if (videoView != null) {
			videoView.setVideoSize(w, h);
			videoView.setSampleAspectRatio(sarNum, sarDen);
			// The fill-parent aspect is applied again on every size change.
			videoView.setAspectRatio(PlayerAspectType.PVR_ASPECT_FILL_PARENT);
		}
	}

	@Override
	public void playerVideoInfoChanged(String avsync, String avdecode, String videoFps, String videoPacket, String audioFps, String audioPacket) {
		if (isPresenterAlive()) {
			presenterRef.get().getView().updateVideoInfo(avsync, avdecode, videoFps, videoPacket, audioFps, audioPacket);
		}
	}

	@Override
	public void playerErrorOccurred(PlayerErrorType errorType) {
		// Errors are posted to the handler rather than handled on the caller's thread.
		Message ms = Message.obtain();
		ms.what = 16404;
		ms.obj = errorType;
		handler.sendMessage(ms);
	}

	/**
	 * Every posted code is dispatched here: the volume, battery and time updates, player errors,
	 * the address request's start and result, and the end of an episode.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				/**
				 * VolumeListener 的广播
				 */
				case 16387:
					if (isPresenterAlive()) {
						presenterRef.get().getView().updateVolume();
					}
					break;
				/**
				 * BatteryListener 的广播
				 */
				case 12295:
					if (isPresenterAlive()) {
						presenterRef.get().getView().updateBattery(batteryListener.getLevel(), batteryListener.getPlugged());
					}
					break;

				/**
				 * SystemTimeListener 广播 更新系统时间
				 */
				case 12292:
					if (isPresenterAlive()) {
						presenterRef.get().getView().updateSystemTime();
					}
					break;

				/**
				 * 播放错误
				 */
				case 16404:
					PlayerErrorType errorType = null;
					// A missing obj leaves the error type null.
					if (msg.obj == null) {
						errorType = null;
					} else {
						errorType = (PlayerErrorType) msg.obj;
					}
					handleError(errorType);
					break;
				/**
				 * 网络请求开始 加载进度动画显示
				 */
				case 16402:
					player.setState(EXPlayerState.PVR_EXPLAYER_PARSEURL);
					break;
				/**
				 * 网络请求完毕 并且获取到播放请求
				 */
				case 16403:
					VideoResolutions definition = null;
					if (msg.obj == null) {
						definition = null;
					} else {
						definition = (VideoResolutions) msg.obj;
					}
					// Stored play time and duration are multiplied by 1000L in long arithmetic;
					// for example, a duration of 5400 becomes 5,400,000 with no int overflow.
					player.setVideoSource(playInfo.getPlayTime() * 1000L, playInfo.getDuration() * 1000L, definition.getPlayResolution());
					break;
				/**
				 * 播放集数切换
				 */
				case 16401:
					// The next episode is loaded only while the presenter is alive; otherwise
					// nothing happens.
					if (episodeController.hasNext()) {
						if (isPresenterAlive()) {
							updatePlayInfo(episodeController.getNext());
						}
					} else {
						if (isPresenterAlive()) {
							presenterRef.get().getView().showRetryButton("重播");
						}
					}
					break;
			}
		}
	};

	/**
	 * Everything is skipped when the presenter is gone; the view's error flag is set for any type
	 * other than NONE.
	 */
	private void handleError(PlayerErrorType errorType) {
		Logger.error("error ------ " + errorType);
		if (isPresenterAlive()) {
			presenterRef.get().getView().setErrorOccurred(errorType != PlayerErrorType.PVR_CODEC_ERROR_NONE);
			switch (errorType) {
				case PVR_CODEC_ERROR_NONE:
					presenterRef.get().getView().hideLoading();
					// For NONE, a player still preparing gets its PREPAREING state set again, and
					// one that is buffering restarts the speed ticker.
					if (EXPlayerState.PVR_EXPLAYER_PREPAREING == player.getState()) {
						player.setState(EXPlayerState.PVR_EXPLAYER_PREPAREING);
					} else if (player.isBuffering()) {
						startBufferTicker();
					}
					break;
				case PVR_CODEC_ERROR_WLAN:
					stopBufferTicker();
					presenterRef.get().getView().hideLoading();
					presenterRef.get().showMobileNetworkDialog();
					break;
				case PVR_CODEC_ERROR_URL_DECODE:
					stopBufferTicker();
					presenterRef.get().getView().showError("获取视频地址失败,请点击重试",null);
					break;
				case PVR_CODEC_ERROR_MALFORMED:
					stopBufferTicker();
					presenterRef.get().getView().showError("视频格式无法识别，请点击退出",null);
					break;
				// A reconnect stops the speed display and shows a retry hint instead of an error;
				// types not listed here only set the error flag.
				case PVR_CODEC_ERROR_RECONTENT:
					// show reconnect tip
					stopBufferTicker();
					presenterRef.get().getView().showLoadingText("正在尝试重连...");
					break;
			}
		}
	}
}
