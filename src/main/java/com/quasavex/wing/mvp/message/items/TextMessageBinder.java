/*
 * Shows a MessageModel directly, with no wrapper item, as one RecyclerView row holding a time row,
 * title, extra text and unread tag. createHolder inflates the text row layout, and bindHolder
 * passes the model, the inherited context and the constructor's listener to TextHolder.bind. Taps
 * on the main layout are reported through that listener with the bound model.
 */
package com.quasavex.wing.mvp.message.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasavex.database.download.MessageModel;
import com.quasavex.tools.enumdefine.MessageState;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.message.MessageClickListener;
import com.quasavex.wing.widget.multitype.ItemBinder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TextMessageBinder extends ItemBinder<MessageModel, TextMessageBinder.TextHolder> {
    /**
     * May be null; the holder then ignores taps.
     */
    private MessageClickListener listener = null;

    public TextMessageBinder(Context context, MessageClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected TextHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected TextHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false since RecyclerView attaches the row; parent provides the layout
        // parameters.
        View view = inflater.inflate(R.layout.message_item_text, parent, false);
        return new TextHolder(view);
    }

    @Override
    protected void onBindViewHolder(TextHolder holder, MessageModel messageModel) {
        bindHolder(holder, messageModel);
    }

    protected void bindHolder(TextHolder holder, MessageModel model) {
        holder.bind(context, model, listener);
    }

    /**
     * Handles its own clicks, using the message and listener stored by the last bind.
     */
    static class TextHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView timeText;
        private ViewGroup timeMain;

        private ViewGroup mainLayout;
        private TextView titleText;
        private TextView contentText;
        private View tagView;

        private MessageModel message;
        private MessageClickListener listener;

        TextHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.message_time);
            timeMain = (ViewGroup) itemView.findViewById(R.id.message_time_main);

            mainLayout = (ViewGroup) itemView.findViewById(R.id.message_main);
            titleText = (TextView) itemView.findViewById(R.id.message_title);
            contentText = (TextView) itemView.findViewById(R.id.message_content);
            tagView = itemView.findViewById(R.id.message_tag);

            mainLayout.setOnClickListener(this);
        }

        public void bind(Context context, final MessageModel message, MessageClickListener listener) {
            // Stored before the null check, so a null model becomes what onClick later passes on.
            this.message = message;
            // Gives 24-hour output such as 18:45.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());

            // A null model leaves the views and the earlier listener untouched.
            if (message != null) {
                this.listener = listener;

                // The time row is shown only when isEnabled returns true; setting GONE otherwise
                // clears the time a reused holder showed before.
                if (this.message.isEnabled()) {
                    timeMain.setVisibility(View.VISIBLE);
                    timeText.setText(format.format(this.message.getCreateTime()));
                }
                else {
                    timeMain.setVisibility(View.GONE);
                }

                titleText.setText(this.message.getTitle());
                // The body text comes from the extra field.
                contentText.setText(this.message.getExtra());


                // Both branches run so that unread state never carries over in a reused holder.
                if (this.message.getState() == MessageState.MESSAGE_STATE_UNREAD) {
                    tagView.setVisibility(View.VISIBLE);
                }
                else {
                    tagView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Reports the stored model itself, not a wrapper.
            if (listener != null) {
                listener.onMessageClick(message);
            }
        }
    }
}
