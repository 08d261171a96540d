/*
 * Extracts game archives one at a time on a background HandlerThread. enqueue adds a game unless
 * one with the same gameId is already waiting or unzipping, then posts message 16392. The handler
 * peeks at the head of the list and starts an UnzipTask only while unzipFinished is true. The game
 * stays at the head until onUnzipFinished removes it and posts 16392 again, directly on error or
 * after the APK install on completeHandler. start must run before enqueue, since it creates the
 * list, lock and handler.
 */
package com.quasavex.database.unzip;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.tools.app.AppUtils;
import com.quasavex.tools.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class UnzipQueue implements UnzipListener {
	private static final Object LOCK = new Object();
	private static volatile UnzipQueue INSTANCE = null;

	private Context appContext;

	private UpdateHandler updateHandler;
	private HandlerThread handlerThread;
	private ArrayList<GameDownloadEntity> pendingQueue;
	private ReadWriteLock queueLock;

	private boolean unzipFinished = true;

	/**
	 * Double-checked creation under LOCK; the volatile field makes the built instance visible to
	 * other threads. Only the first caller's context is used, and only its application context is
	 * kept.
	 */
	public static UnzipQueue getInstance(final Context context) {
		if (INSTANCE == null) {
			synchronized (LOCK) {
				if (INSTANCE == null) {
					INSTANCE = new UnzipQueue(context);
				}
			}
		}
		return INSTANCE;
	}

	private UnzipQueue(final Context context) {
		this.appContext = context.getApplicationContext();
	}

	/**
	 * Calling this again replaces the list with an empty one, dropping any pending games.
	 */
	public void start() {
		this.handlerThread = new HandlerThread("UpdateDataQueue");
		this.handlerThread.start();
		this.updateHandler = new UpdateHandler(this.handlerThread.getLooper());
		this.pendingQueue = new ArrayList<GameDownloadEntity>();
		this.queueLock = new ReentrantReadWriteLock();
	}

	/**
	 * After this, the null checks in onUnzipFinished and completeHandler end the chain of
	 * next-game requests.
	 */
	public void stop() {
		this.handlerThread.getLooper().quit();
		this.updateHandler = null;
		this.handlerThread = null;
	}

	private void lockQueue() {
		this.queueLock.writeLock().lock();
	}

	private void unlockQueue() {
		this.queueLock.writeLock().unlock();
	}

	/**
	 * Returns false and adds nothing when a game with the same gameId is already in the list,
	 * including the one currently unzipping. The check calls equals on the queued game's id, so
	 * that id must be non-null.
	 */
	public boolean enqueue(GameDownloadEntity game) {
		lockQueue();
		boolean haveGame = true;
		Iterator<GameDownloadEntity> iterator = pendingQueue.iterator();
		while (iterator.hasNext()) {
			GameDownloadEntity queueGame = iterator.next();
			if(queueGame.getGameId().equals(game.getGameId())){
				haveGame = false;
				Logger.error("pushRecvData -- game blocking Queue has this game ,and is unziping ");
			}
		}
		if(haveGame){
			Logger.error("pushRecvData -- game blocking Queue has not this game, and will add queue ");
			pendingQueue.add(game);
			// 16392: pop the next queued game
			this.updateHandler.sendEmptyMessage(16392);
		}
		unlockQueue();
		return haveGame;
	}

	/**
	 * Peeks without removing: the head stays in the list while it unzips, so enqueue keeps
	 * rejecting it until onUnzipFinished removes it.
	 */
	public GameDownloadEntity dequeue() {
		GameDownloadEntity game = null;
		lockQueue();
		if (!pendingQueue.isEmpty()) {
			game = pendingQueue.get(0);
		}
		unlockQueue();
		Logger.error("popRecvData -- game blocking Queue data is " + (game != null?game.toString():""));
		return game;
	}

	private void removeFromQueue(GameDownloadEntity game) {
		lockQueue();
		pendingQueue.remove(game);
		unlockQueue();
	}

	/**
	 * Runs on the UnzipTask thread. Removing the game first lets it be enqueued again, and setting
	 * unzipFinished before any 16392 is posted lets the handler start the next game.
	 */
	@Override
	public void onUnzipFinished(GameDownloadEntity game, boolean haveError) {
		removeFromQueue(game);
		this.unzipFinished = true;
		broadcastUnzipState(game, !haveError);
		if (haveError) {
			Logger.error("unzip file error!");
			Handler handler = this.updateHandler;
			if (handler != null) {
				handler.sendEmptyMessage(16392);
			}
		} else {
			Logger.error("unzip file sucessed!");
			// On success, installing and requesting the next game are handed to completeHandler.
			// On error the next game is requested directly.
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = game;
			completeHandler.sendMessage(msg);
		}
	}

	/**
	 * The result extra is true on success, because the caller passes the negation of haveError.
	 */
	private void broadcastUnzipState(GameDownloadEntity game, boolean state) {
		Intent intent = new Intent("com.quasavex.wing.game.download.state");
		intent.putExtra("game_unzip_title", game.getTitle());
		intent.putExtra("game_unzip_result", state);
		appContext.sendBroadcast(intent);
	}

	private class UpdateHandler extends Handler {
		public UpdateHandler(final Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// Dropping other pending 16392 messages collapses a burst of requests into this single
			// pass, and each pass starts at most one task.
			UnzipQueue.this.updateHandler.removeMessages(16392);
			switch (msg.what) {
				// 从阻塞队列中加载内容
				case 16392:
					GameDownloadEntity game = UnzipQueue.this.dequeue();
					Logger.error("UpdateHandler --- unzipFinished = " + unzipFinished + " , popRecvData() is " + (game != null));
					// While a task runs, requests are ignored; the next game is requested again
					// from onUnzipFinished or completeHandler.
					if(unzipFinished && game!=null){
						unzipFinished = false;
						new UnzipTask(appContext, UnzipQueue.this, game).start();
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Handler() binds to the Looper of the thread constructing UnzipQueue, so the first
	 * getInstance call must come from a thread that has one. It installs the APK on that thread
	 * and then asks the update thread for the next game.
	 */
	private Handler completeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Logger.error("unzip complete, will install apk !");
			GameDownloadEntity game = (GameDownloadEntity) msg.obj;
			AppUtils.installApk(appContext, game.getFileInZipPath());
			Handler handler = updateHandler;
			if (handler != null) {
				handler.sendEmptyMessage(16392);
			}
		}
	};
}
