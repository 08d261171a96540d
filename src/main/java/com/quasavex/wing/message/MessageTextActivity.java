/*
 * Shows one stored message on its own screen. onCreate reads a message id from the launching
 * intent, marks that message read in the message database, cancels the notification with the same
 * id, and fills the title and body views from the stored record. Both the system back key and the
 * title-bar back button (through BackClickListener) end in goBack, which reopens the message list
 * unless the caller set the "from" extra to 1.
 */
package com.quasavex.wing.message;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quasavex.unitylib.manager.MessageDBManager;
import com.quasavex.unitylib.model.MessageModel;
import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;

public class MessageTextActivity extends BaseActivity
{

    private Context context = null;
    private MessageModel message = null;
    private TextView titleView;
    private String titleText = null;
    private String contentText = null;

    private TextView contentView = null;
    /**
     * Value of the intent's "from" extra; 1 means the caller is returned to directly, while any
     * other value, including the default 0, makes goBack open MessageListActivity first.
     */
    private int from = 0;
    
    private View.OnClickListener backClickListener = new BackClickListener(this);

    @Override
    public void onBackPressed()
    {
        goBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.legacymovie_message_text);
        // Set after setContentView, alongside the title and custom title bar, so the base class
        // picks up this screen's background.
        mLayoutBGDrawableId = R.drawable.bg_c;
        setTitle(R.string.setting_news);
        initCustomTitle();

        // 获取控件
        titleView = (TextView) findViewById(R.id.message_title);
        contentView = (TextView) findViewById(R.id.message_content);
        Intent intent = getIntent();
        mGoBack.setOnClickListener(backClickListener);
        mGoBack.setVisibility(View.VISIBLE);
        mGoToSearchActivity.setVisibility(View.GONE);
        mSwitchVr.setVisibility(View.VISIBLE);

        long id = intent.getLongExtra("id", 0);

        if (id > 0)
        {
            MessageDBManager.getInstance(context).markRead(id);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // This runs even when the "id" extra is missing, so notification 0 is cancelled then. The
        // long id is cast to int, so only ids within int range give the same number.
        notificationManager.cancel((int) id);

        from = intent.getIntExtra("from", 0);

        // Without a positive id the title and body views keep whatever the layout gives them.
        if (id > 0)
        {
            message = MessageDBManager.getInstance(context).getMessage(id);
            titleText = message.title;
            contentText = message.content;
            titleView.setText(titleText);
            contentView.setText(contentText);
        }

    }

    /**
     * Runs for both the back key and the title-bar button, so the two always lead to the same
     * screen.
     */
    final void goBack()
    {
        if (from != 1)
        {
            Intent intent = new Intent(context, MessageListActivity.class);
            context.startActivity(intent);
        }

        ((MessageTextActivity) context).finish();
    }

    @Override
    public void onDestroy()
    {
        System.gc();
        super.onDestroy();
    }
}
