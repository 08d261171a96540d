/*
 * Loads messages on a QueryMessagesThread and receives the result on messageHandler, then turns
 * the list into display items with date headers. A loading flag prevents overlapping queries, and
 * the constructor starts the first load. MarkReadThread reports through the same handler.
 */
package com.quasavex.wing.mvp.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quasavex.database.download.MessageModel;
import com.quasavex.history.task.MarkReadThread;
import com.quasavex.history.task.QueryMessagesThread;
import com.quasavex.tools.enumdefine.MessageState;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.tools.time.DurationFormatter;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.message.items.MallItem;
import com.quasavex.wing.mvp.message.items.MediaItem;
import com.quasavex.wing.mvp.message.items.TimeItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MessagePresenter extends WeakPresenterRef<MessageView> {

	private boolean loading = false;
	private MessageView view;
	/**
	 * Messages with what 16396 carry the loaded list in obj. They clear the loading flag and pass
	 * the list to the view. Messages with what 16397 trigger a reload.
	 */
	protected Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 16396: {
					onMessagesLoaded();

					loading = false;
					if (isPresenterAlive()) {
						presenterRef.get().showContent();
						presenterRef.get().showMessages((List<MessageModel>) msg.obj);
					}
					break;
				}
				case 16397:
					loadMessages();
					break;
				default:
					break;
			}
		}
	};

	private void onMessagesLoaded() {
	}

	/**
	 * This one list is cleared on every buildItems call and then handed to the view.
	 */
	ArrayList<Object> items = new ArrayList<>();
	private SimpleDateFormat dateFormat;

	public MessagePresenter(Context appContext, MessageView presenterRef) {
		super(appContext, presenterRef);
		view = presenterRef;

		// The date pattern joins year, month and day fields with localized separator strings. If
		// the result is not a valid pattern, the IllegalArgumentException leaves dateFormat null.
		try {
			dateFormat = new SimpleDateFormat(
					"yyyy" + appContext.getString(R.string.activity_message_year_text) +
							"MM" + appContext.getString(R.string.activity_message_month_text) +
							"dd" + appContext.getString(R.string.activity_message_day_text));
		} catch (IllegalArgumentException e) {
			dateFormat = null;
		}

		loadMessages();
	}

	public void loadMessages() {
		if (!loading) {
			loading = true;
			// The query runs on its own thread and posts its result to messageHandler. loading
			// stays true until that message arrives.
			new QueryMessagesThread(appContext, messageHandler).start();

			if (isPresenterAlive()) {
				presenterRef.get().showLoading();
			}
		}
	}

	protected void markAsRead(MessageModel messageModel) {
		// Only unread messages start a MarkReadThread.
		if (messageModel.getState() == MessageState.MESSAGE_STATE_UNREAD) {
			new MarkReadThread(appContext, messageHandler, messageModel).start();
		}
	}

	/**
	 * Walks messages in order. A today message gets enabled true unless the previous message
	 * passes isBothToday with it, and no header is added for it. Any other message gets enabled
	 * false, and a TimeItem header is added when its day differs from the previous message's day,
	 * or when it is first in the list. Example: [today, today, yesterday, yesterday, older] gives
	 * [M1 enabled, M2, header, M3, M4, header, M5]. Headers depend on adjacency, so the list
	 * should be ordered by time.
	 */
	public void buildItems(List<MessageModel> messageList) {
		items.clear();
		for (int i = 0; i < messageList.size(); ++i) {
			if (DurationFormatter.isToday(messageList.get(i).getCreateTime())) {
				messageList.get(i).setEnabled(true);
				if (i != 0 && DurationFormatter
						.isBothToday(messageList.get(i).getCreateTime(), messageList.get(i - 1).getCreateTime())) {
					messageList.get(i).setEnabled(false);
				}
			} else {
				messageList.get(i).setEnabled(false);
				if (i != 0) {
					if (!DurationFormatter
							.isSameDay(messageList.get(i).getCreateTime(), messageList.get(i - 1).getCreateTime())) {
						TimeItem timeItem = new TimeItem(dateFormat.format(messageList.get(i).getCreateTime()));
						items.add(timeItem);
					}
				} else {
					TimeItem timeItem = new TimeItem(dateFormat.format(messageList.get(i).getCreateTime()));
					items.add(timeItem);
				}
			}
			// BBS and MALL messages become MallItem. MOVIE and GAME messages become MediaItem. Any
			// other type is added as the MessageModel itself.
			switch (messageList.get(i).getType()) {
				case MESSAGE_TYPE_BBS:
				case MESSAGE_TYPE_MALL: {
					MallItem mallItem = new MallItem(messageList.get(i));
					items.add(mallItem);
					break;
				}
				case MESSAGE_TYPE_MOVIE: {
					MediaItem mediaItem = new MediaItem(messageList.get(i));
					items.add(mediaItem);
					break;
				}
				case MESSAGE_TYPE_GAME: {
					MediaItem mediaItem = new MediaItem(messageList.get(i));
					items.add(mediaItem);
					break;
				}
				default: {
					items.add(messageList.get(i));
				}
			}
		}
		// Uses the strong view reference kept in the constructor, not presenterRef.
		view.showExtraItems(items);
	}
}
