package com.quasavex.wing.message;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quasavex.unitylib.db.MessageManager;
import com.quasavex.unitylib.model.MessageInfo;
import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.DrawableIds;
import com.quasavex.wing.IdRes;
import com.quasavex.wing.LayoutIds;
import com.quasavex.wing.StringIds;

public class MessageTextActivity extends BaseActivity
{

    private Context context = null;
    private MessageInfo message = null;
    private TextView titleView;
    private String titleText = null;
    private String contentText = null;

    private TextView contentView = null;
    private int from = 0;
    
    private View.OnClickListener backClickListener = new BackClickListener(this);

    @Override
    public void onBackPressed()
    {
        // Back follows the same path as the title-bar back button, so the message list can be
        // reopened before this screen finishes.
        getRootContentView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(LayoutIds.movie2d_message_text);
        mLayoutBGDrawableId = DrawableIds.bg_c;
        setTitle(StringIds.setting_news);
        initCustomTitle();

        // 获取控件
        titleView = (TextView) findViewById(IdRes.message_title);
        contentView = (TextView) findViewById(IdRes.message_content);
        Intent intent = getIntent();
        mGoBack.setOnClickListener(backClickListener);
        mGoBack.setVisibility(View.VISIBLE);
        mGoToSearchActivity.setVisibility(View.GONE);
        mSwitchVr.setVisibility(View.VISIBLE);

        // A missing "id" extra gives 0, which skips marking the message read and skips loading it
        // below.
        long id = intent.getLongExtra("id", 0);

        if (id > 0)
        {
            MessageManager.getInstance(context).markRead(id);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // This runs even when id is 0. The notification id used is the message id narrowed to int.
        notificationManager.cancel((int) id);

        from = intent.getIntExtra("from", 0);

        if (id > 0)
        {
            message = MessageManager.getInstance(context).getMessage(id);
            titleText = message.title;
            contentText = message.content;
            titleView.setText(titleText);
            contentView.setText(contentText);
        }

    }

    final void getRootContentView()
    {
        // Only from == 1 skips reopening MessageListActivity. Any other value, including the
        // default 0, opens the list before finishing.
        if (from != 1)
        {
            Intent intent = new Intent(context, MessageListActivity.class);
            context.startActivity(intent);
        }

        ((MessageTextActivity) context).finish();
    }

    @Override
    protected void onDestroy()
    {
        System.gc();
        super.onDestroy();
    }
}
