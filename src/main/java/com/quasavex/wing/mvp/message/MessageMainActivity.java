/*
 * Message list screen. onCreate finds the views, registers a binder for each item class, and
 * creates MessagePresenter, whose constructor starts the first load. The presenter returns the
 * loaded list through showMessages. A non-empty list goes back to presenter.buildItems, which adds
 * date headers and fills the list through showExtraItems. While the activity is resumed, a
 * broadcast receiver reloads on push messages. Tapping an item marks it read and opens the detail
 * page for its type.
 */
package com.quasavex.wing.mvp.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quasavex.database.download.MessageModel;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.enumdefine.MessageType;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.main.game.detail.GameDetailActivity;
import com.quasavex.wing.mvp.message.items.MallItem;
import com.quasavex.wing.mvp.message.items.MallMessageBinder;
import com.quasavex.wing.mvp.message.items.MediaItem;
import com.quasavex.wing.mvp.message.items.MediaMessageBinder;
import com.quasavex.wing.mvp.message.items.TextMessageBinder;
import com.quasavex.wing.mvp.message.items.TimeBinder;
import com.quasavex.wing.mvp.message.items.TimeItem;
import com.quasavex.wing.mvp.message.pages.MessageTextActivity;
import com.quasavex.wing.mvp.message.pages.mallpage.MessageMallActivity;
import com.quasavex.wing.mvp.message.pages.otapage.MessageOTAActivity;
import com.quasavex.wing.mvp.moviedetail.MoviesDetailActivity;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class MessageMainActivity extends BaseActivity implements MessageClickListener, MessageView {

	protected MessagePresenter presenter;
	private IntentFilter filter;
	private PicoMultiTypeView multiTypeView;
	private LoadingView loadingView6;
	private TextView hintTextView;

	/**
	 * 接收消息
	 */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) { // 接收到消息后调用

			getPresenter().loadMessages();
		}
	};

	public MessagePresenter getPresenter() {
		return presenter;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity_main);

		initViews();
		initList();
		// The presenter is created last because its constructor calls loadMessages, which calls
		// showLoading on views that must already be found.
		initFilterAndPresenter();

	}

	private void initList() {
		multiTypeView = (PicoMultiTypeView) findViewById(R.id.multi_type_main_content);
		// buildItems emits TimeItem, MallItem, MediaItem or plain MessageModel objects, and each
		// of those classes is mapped to a binder here.
		multiTypeView.getAdapter().register(TimeItem.class, new TimeBinder(this));
		multiTypeView.getAdapter().register(MessageModel.class, new TextMessageBinder(this, this));
		multiTypeView.getAdapter().register(MallItem.class, new MallMessageBinder(this, this));
		multiTypeView.getAdapter().register(MediaItem.class, new MediaMessageBinder(this, this));
	}

	private void initViews() {
		setTitleBarWithRes(R.drawable.activity_fragment_main_bg_b,
				R.string.activity_message_setting_news_text,
				TitleBarType.TYPE_BACK_NORMAL);
		hintTextView = (TextView) findViewById(R.id.hint_text_view);
		loadingView6 = (LoadingView) findViewById(R.id.load_view);
	}

	private void initFilterAndPresenter() {
		// 广播过滤器，用于收推送的消息
		filter = new IntentFilter("com.quasavex.remote.message.getui"
				+ ".broadcast");

		presenter = new MessagePresenter(this, this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.backImage:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	@Override protected void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onPause, so reloads happen only while the
		// screen is in front.
		registerReceiver(messageReceiver, filter);
	}

	@Override protected void onPause() {
		super.onPause();
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
	}

	@Override public void showMessages(List<MessageModel> messageList) {
		// An empty list shows the hint text instead of the list.
		if (CollectionUtils.isEmpty(messageList)) {
			multiTypeView.setVisibility(View.GONE);
			hintTextView.setVisibility(View.VISIBLE);
		} else {
			hintTextView.setVisibility(View.GONE);
			multiTypeView.setVisibility(View.VISIBLE);
			// The list is not filled here. buildItems calls back showExtraItems with the built
			// items.
			getPresenter().buildItems(messageList);
		}
	}

	@Override public void showLoading() {
		// Hides only the hint; the list keeps its current visibility while loading.
		hintTextView.setVisibility(View.GONE);
		loadingView6.setVisibility(View.VISIBLE);
	}

	@Override public void showContent() {
		hintTextView.setVisibility(View.GONE);
		loadingView6.setVisibility(View.GONE);
	}

	@Override
	public void onMessageClick(MessageModel messageModel) {
		// message已读
		getPresenter().markAsRead(messageModel);
		// markAsRead starts a background update only for unread messages. The page is then opened
		// right away.
		MessageType type = messageModel.getType();
		// TEXT and BLUETOOTH share the text page, and MALL and BBS share the mall page. Both pages
		// get "msgid" plus "from" = 1. Types without a case are only marked read.
		switch (type) {
			case MESSAGE_TYPE_TEXT:
			case MESSAGE_TYPE_BLUETOOTH: {

				Intent toMsgIntent = new Intent(MessageMainActivity.this,
						MessageTextActivity.class);
				toMsgIntent.putExtra("msgid", messageModel.getReceiver());
				toMsgIntent.putExtra("from", 1);
				CollectionUtils.startActivity(MessageMainActivity.this, toMsgIntent);
				break;
			}
			case MESSAGE_TYPE_UPGRADE:
				openOtaPage(messageModel);
				break;
			case MESSAGE_TYPE_MALL:
			case MESSAGE_TYPE_BBS: {

				Intent intent3 = new Intent(MessageMainActivity.this,
						MessageMallActivity.class);
				intent3.putExtra("msgid", messageModel.getReceiver());
				intent3.putExtra("from", 1);
				CollectionUtils.startActivity(MessageMainActivity.this, intent3);
				break;
			}
			case MESSAGE_TYPE_MOVIE: {
				openMoviePage(messageModel);
				break;
			}
			case MESSAGE_TYPE_GAME:
				openGamePage(messageModel);
				break;
			default:
				break;
		}
	}

	/**
	 * The OTA page receives the title, and the message's extra value under "content".
	 */
	private void openOtaPage(MessageModel messageModel) {
		Intent otaIntent = new Intent(MessageMainActivity.this, MessageOTAActivity.class);
		otaIntent.putExtra("msgid", messageModel.getReceiver());
		otaIntent.putExtra("title", messageModel.getTitle());
		otaIntent.putExtra("content", messageModel.getExtra());
		CollectionUtils.startActivity(MessageMainActivity.this, otaIntent);
	}

	private void openGamePage(MessageModel messageModel) {
		Intent intent = new Intent();
		intent.setClass(MessageMainActivity.this,
				GameDetailActivity.class);

		intent.putExtra("msgid", messageModel.getReceiver());
		// The game id is taken from the message content.
		intent.putExtra("tag-game-id", messageModel.getContent());
		CollectionUtils.startActivity(MessageMainActivity.this, intent);
	}

	private void openMoviePage(MessageModel messageModel) {
		Intent intent = new Intent();
		intent.setClass(MessageMainActivity.this,
				MoviesDetailActivity.class);
		// NumberUtils.toInt returns 0 for a null or non-numeric tag. For example, tag "2" gives 2
		// and "abc" gives 0.
		intent.putExtra("mediatype", NumberUtils.toInt(messageModel.getTag()));
		intent.putExtra("from", 0);

		// The same content value is sent under both "mId" and "video_res_id".
		intent.putExtra("mId", messageModel.getContent());
		intent.putExtra("msgid", messageModel.getReceiver());
		intent.putExtra("video_res_id", messageModel.getContent());
		CollectionUtils.startActivity(MessageMainActivity.this, intent);
	}

	/**
	 * Replaces the list contents with the items built by the presenter.
	 */
	@Override public void showExtraItems(List<?> itemList) {
		multiTypeView.setContents(itemList);
	}
}
