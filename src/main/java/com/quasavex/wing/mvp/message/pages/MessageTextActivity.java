/*
 * Shows one message's title and extra text on its own screen, looking the message up by the
 * "msgid" intent extra. On create it cancels the notification with that numeric id and marks an
 * unread message as read in the background. It also keeps the "from" extra. Both the back image
 * and the back key go through goBack, which opens the message list first unless from is 1.
 * onResume and onPause report the page start and end to NestAgent.
 */
package com.quasavex.wing.mvp.message.pages;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quasavex.history.task.MarkReadThread;
import com.quasavex.database.download.MessageModel;
import com.quasavex.nest.NestAgent;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.enumdefine.MessageState;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.message.MessageMainActivity;
import com.quasavex.wing.mvp.message.b.MessageManager;

import org.apache.commons.lang3.math.NumberUtils;

public class MessageTextActivity extends BaseActivity implements View.OnClickListener
{
	private int from = 0;
	private String title = null;
	private String content = null;
	private TextView titleText;
	private TextView contentText = null;
	private MessageModel message = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie2d_message_text);
		setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c, R.string.activity_message_setting_news_text, TitleBarType.TYPE_BACK_NORMAL);

		titleText = (TextView) findViewById(R.id.message_title);
		contentText = (TextView) findViewById(R.id.message_content);

		Intent intent = getIntent();
		String messageId = intent.getStringExtra("msgid");

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// NumberUtils.toInt returns 0 for a null or non-numeric string, so "42" cancels
		// notification 42, while a missing id cancels notification 0.
		notificationManager.cancel(NumberUtils.toInt(messageId));

		// Defaults to 0 when the extra is absent, which makes goBack open the message list.
		from = intent.getIntExtra("from", 0);
		// With an empty id, or an id MessageManager does not find, the title and content views
		// keep their inflated text.
		if (!TextUtils.isEmpty(messageId)) {
			message = MessageManager.getInstance(this).findMessage(messageId);
			if (message != null) {
				if (message.getState() == MessageState.MESSAGE_STATE_UNREAD) {
					// Mark the message as read in the background
					MarkReadThread thread = new MarkReadThread(this, null, message);
					thread.start();
				}
				title = message.getTitle();
				content = message.getExtra();

				titleText.setText(title);
				contentText.setText(content);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			// Routed to goBack so the back image behaves the same as the back key.
			case R.id.backImage:
				goBack();
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back does not call super; goBack finishes the activity instead.
		goBack();
		return;
	}

	private void goBack()
	{
		// Unless opened with from == 1, go back to the message list before closing
		if(from != 1){
			// Opens the list screen before this activity closes.
			Intent intent = new Intent(this, MessageMainActivity.class);

			CollectionUtils.startActivity(this, intent);
		}

		// Runs in every case, so with from == 1 the activity only closes.
		this.finish();
	}

	@Override
	protected void onDestroy()
	{
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Paired with the NestAgent calls in onPause; className is inherited from BaseActivity.
		NestAgent.onResume(this);
		NestAgent.onPageStart(className);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Closes the page reported as started in onResume.
		NestAgent.onPause(this);
		NestAgent.onPageEnd(className);
	}

}
