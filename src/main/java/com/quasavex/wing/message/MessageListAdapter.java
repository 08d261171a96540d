package com.quasavex.wing.message;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasavex.unitylib.model.MessageModel;
import com.quasavex.wing.R;
import com.quasavex.wing.game.GamesDetailActivity;
import com.quasavex.wing.movie.MoviesDetailActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of the stored messages. The first message of each group (today: per minute, older: per day;
 * the ids the activity collects) gets a time header. A tap opens the message's screen.
 */
class MessageListAdapter extends BaseAdapter {

    private final Context context;
    List messages;
    ArrayList todayIds = new ArrayList();
    ArrayList historyIds = new ArrayList();
    ArrayList todayTimes = new ArrayList();
    ArrayList historyTimes = new ArrayList();

    MessageListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((MessageModel) messages.get(position)).rowId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.movie2d_message_list_item, parent, false);
        }
        final MessageModel message = (MessageModel) messages.get(position);
        TextView timeView = (TextView) convertView.findViewById(R.id.message_time);
        TextView titleView = (TextView) convertView.findViewById(R.id.message_title);
        TextView contentView = (TextView) convertView.findViewById(R.id.message_content);

        Long id = Long.valueOf(message.rowId);
        Date date = new Date(message.time);
        if (todayIds != null && todayIds.contains(id)) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(DateFormat.format("HH:mm", date));
        } else if (historyIds != null && historyIds.contains(id)) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(DateFormat.format("yyyy-MM-dd", date));
        } else {
            timeView.setVisibility(View.GONE);
        }
        titleView.setText(message.title);
        contentView.setText(message.content);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(message);
            }
        });
        return convertView;
    }

    private void open(MessageModel message) {
        Intent intent;
        switch (message.type) {
            case 1:
                intent = new Intent(context, MessageTextActivity.class);
                break;
            case 2:
                intent = new Intent(context, MessageMallACtivity.class);
                break;
            case 3:
                intent = new Intent(context, MoviesDetailActivity.class);
                intent.putExtra("mid", message.resId);
                break;
            case 4:
                intent = new Intent(context, GamesDetailActivity.class);
                intent.putExtra("gameId", message.resId);
                break;
            default:
                return;
        }
        intent.putExtra("id", message.rowId);
        intent.putExtra("from", 1);
        context.startActivity(intent);
    }
}
