/*
 * Shows a MallItem as one row of a RecyclerView list. The ItemBinder hooks delegate to
 * createHolder and bindHolder. These inflate the mall row layout and pass the item, the inherited
 * context and the listener given at construction to MallHolder.bind. The holder fills in the time
 * row, title, remark text, first image and unread tag. It reports clicks on the main layout back
 * through that listener.
 */
package com.quasavex.wing.mvp.message.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quasavex.database.download.MessageModel;
import com.quasavex.tools.enumdefine.MessageState;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.message.MessageClickListener;
import com.quasavex.wing.widget.multitype.ItemBinder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MallMessageBinder extends ItemBinder<MallItem, MallMessageBinder.MallHolder> {
    /**
     * Handed to the holder on every bind; when it is null, clicks are ignored by the holder.
     */
    private MessageClickListener listener = null;

    public MallMessageBinder(Context context, MessageClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected MallHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; passing parent still
     * lets the layout parameters from the XML take effect.
     */
    protected MallHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.message_item_mall_, parent, false);
        return new MallHolder(view);
    }

    @Override
    protected void onBindViewHolder(MallHolder holder, MallItem mallItem) {
        bindHolder(holder, mallItem);
    }

    protected void bindHolder(MallHolder holder, MallItem mallItem) {
        holder.bind(context, mallItem, listener);
    }


    /**
     * The holder is its own click handler, so onClick acts on whatever item and listener the
     * latest bind stored.
     */
    static class MallHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ViewGroup timeMain;
        private TextView timeText;

        private ViewGroup mainLayout;
        private TextView titleText;
        private TextView contentText;

        private ImageView image;
        private View tagView;

        private MallItem item;
        private MessageClickListener listener;
        /**
         * Shown while the image loads and again if loading fails.
         */
        private int defaultImageRes = R.drawable.unify_image_default_bg;
        MallHolder(View itemView) {
            super(itemView);
            timeMain = (ViewGroup) itemView.findViewById(R.id.message_time_main);
            timeText = (TextView) itemView.findViewById(R.id.message_time);

            mainLayout = (ViewGroup) itemView.findViewById(R.id.message_main);
            titleText = (TextView) itemView.findViewById(R.id.message_title);
            contentText = (TextView) itemView.findViewById(R.id.message_content);

            image = (ImageView) itemView.findViewById(R.id.message_image);
            tagView = itemView.findViewById(R.id.message_tag);

            mainLayout.setOnClickListener(this);
        }

        public void bind(Context context, MallItem mallItem, MessageClickListener listener) {
            this.item = mallItem;
            // Formats the create time as 24-hour hours and minutes, for example 14:05 for five
            // past two in the afternoon.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());

            // A null item, or one without a message, leaves every view as it was and keeps the
            // earlier listener, although item above is already replaced.
            if (mallItem != null && mallItem.getMessage() != null) {
                this.listener = listener;

                MessageModel message = mallItem.getMessage();

                // The time row is shown only when isEnabled returns true. Setting GONE in the
                // other branch matters because RecyclerView reuses holders, so a reused row would
                // otherwise keep the previous message's time.
                if (message.isEnabled()) {
                    timeMain.setVisibility(View.VISIBLE);
                    timeText.setText(format.format(message.getCreateTime()));
                }
                else {
                    timeMain.setVisibility(View.GONE);
                }

                titleText.setText(message.getTitle());
                contentText.setText(message.getRemark());

                // Loads the message's first file into the image, with the default drawable
                // standing in while loading and on failure.
                Glide.with(context).load(message.getFirstFile())
                        .placeholder(defaultImageRes).error(defaultImageRes).into(image);

                // Both branches set visibility so that an unread tag from an earlier bind does not
                // carry over to a read message in a reused holder.
                if (message.getState() == MessageState.MESSAGE_STATE_UNREAD) {
                    tagView.setVisibility(View.VISIBLE);
                }
                else {
                    tagView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Passes the MessageModel of the last bound item to the listener.
         */
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onMessageClick(item.getMessage());
            }
        }
    }
}
