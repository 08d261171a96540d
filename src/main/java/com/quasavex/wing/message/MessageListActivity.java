/*
 * Shows the stored push messages as a list. Each time the screen starts, it reloads every message
 * from MessageDBManager and hands them to MessageListAdapter. It also fills four parallel lists on
 * the adapter. todayIds and todayTimes hold the first message of each minute for messages from
 * today's calendar date. historyIds and historyTimes hold the first message of each day for older
 * ones. onDestroy empties and drops those lists and the message list.
 */
package com.quasavex.wing.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quasavex.unitylib.manager.MessageDBManager;
import com.quasavex.unitylib.model.MessageModel;
import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;

import java.util.ArrayList;
import java.util.Date;

public class MessageListActivity extends BaseActivity {

    private Context context = null;
    private ArrayList messages = null;
    private MessageListAdapter adapter = null;
    private ListView listView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so code holding this activity as a Context can reach it.
        context = this;
        setContentView(R.layout.movie2d_message_list);

        mLayoutBGDrawableId = R.drawable.bg_b;

        this.setTitle(R.string.setting_news);
        this.initCustomTitle();

        // backClickListener is a field initializer, so it already exists when onCreate runs.
        mGoBack.setOnClickListener(backClickListener);

        mGoBack.setVisibility(View.VISIBLE);
        mGoToSearchActivity.setVisibility(View.GONE);
        mSwitchVr.setVisibility(View.VISIBLE);

        listView = (ListView)this.findViewById(R.id.listView);
    }

    @Override
    public void onDestroy() {
        // Each list is cleared before it is nulled, so any other holder of the same list object
        // also sees it empty.
        System.gc();
        if (messages != null){
            messages.clear();
            messages = null;
        }
        if (adapter != null){
            if (adapter.todayIds != null) {
                adapter.todayIds.clear();
                adapter.todayIds = null;
            }
            if (adapter.historyIds != null) {
                adapter.historyIds.clear();
                adapter.historyIds = null;
            }
            if (adapter.todayTimes != null) {
                adapter.todayTimes.clear();
                adapter.todayTimes = null;
            }
            if (adapter.historyTimes != null) {
                adapter.historyTimes.clear();
                adapter.historyTimes = null;
            }
        }

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        
        // Loaded in onStart rather than onCreate, so messages added while another screen was on
        // top appear when the user comes back.
        messages = MessageDBManager.getInstance(MessageListActivity.this).getMessages();

        if (adapter == null){
            adapter = new MessageListAdapter(MessageListActivity.this);
        }
        adapter.messages = messages;

        // The four lists are cleared first because onStart runs on every return to the screen;
        // without this, each return would append the same entries again.
        adapter.todayIds.clear();
        adapter.historyIds.clear();
        adapter.todayTimes.clear();
        adapter.historyTimes.clear();
        // Today's messages are grouped by minute, older ones by day
        if (adapter.messages != null && adapter.messages.size() > 0) {
            // The Date getters read the device's local time zone, so "today" means today's local
            // calendar date.
            Date now = new Date(System.currentTimeMillis());
            for (int i = 0; i < adapter.messages.size(); i++) {
                MessageModel message = (MessageModel) adapter.messages.get(i);
                Date messageDate = new Date(message.time);
                if (messageDate.getYear() == now.getYear() && messageDate.getMonth() == now.getMonth()
                        && messageDate.getDate() == now.getDate()) {
                    // Each message is compared only with the last entry added to today's lists,
                    // not with every entry. For 10:05:10, 10:05:40 and 10:06:00 in that order,
                    // only the first and third are added.
                    if (adapter.todayIds.size() > 0) {
                        long lastTime = (Long) adapter.todayTimes.get(adapter.todayTimes.size() - 1);
                        Date lastDate = new Date(lastTime);
                        Date currentDate = new Date(message.time);
                        if (!(lastDate.getYear() == currentDate.getYear() && lastDate.getMonth() == currentDate.getMonth()
                                && lastDate.getDate() == currentDate.getDate() && lastDate.getHours() == currentDate.getHours()
                                && lastDate.getMinutes() == currentDate.getMinutes())) {
                            adapter.todayIds.add(Long.valueOf(message.rowId));
                            adapter.todayTimes.add(Long.valueOf(message.time));
                        }
                    } else {
                        adapter.todayIds.add(Long.valueOf(message.rowId));
                        adapter.todayTimes.add(Long.valueOf(message.time));
                    }
                } else if (adapter.historyIds.size() > 0) {
                    long lastTime = (Long) adapter.historyTimes.get(adapter.historyTimes.size() - 1);
                    Date lastDate = new Date(lastTime);
                    Date currentDate = new Date(message.time);
                    if (!(lastDate.getYear() == currentDate.getYear() && lastDate.getMonth() == currentDate.getMonth()
                            && lastDate.getDate() == currentDate.getDate())) {
                        adapter.historyIds.add(Long.valueOf(message.rowId));
                        adapter.historyTimes.add(Long.valueOf(message.time));
                    }
                } else {
                    adapter.historyIds.add(Long.valueOf(message.rowId));
                    adapter.historyTimes.add(Long.valueOf(message.time));
                }
            }
        }

        // The adapter is attached only when there is at least one message. If the list is now
        // empty but an adapter was attached on an earlier start, the notify refreshes it against
        // the new, empty data.
        if (messages != null && messages.size() > 0) {
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if (listView.getAdapter() != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Built during construction with this activity as its target; it is the handler for the title
     * bar's back button.
     */
    private View.OnClickListener backClickListener = new MessageListBackClickListener(MessageListActivity.this);
}
