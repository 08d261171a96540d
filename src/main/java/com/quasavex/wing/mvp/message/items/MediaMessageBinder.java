/*
 * Shows a MediaItem as one RecyclerView row with a time row, extra text, first image, unread tag
 * and a type icon plus flag. The ItemBinder hooks route through createHolder and bindHolder, which
 * inflate the media row layout. They then call MediaHolder.bind with the inherited context and the
 * listener given at construction. Taps on the main layout go back through that listener with the
 * bound message.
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

public class MediaMessageBinder extends ItemBinder<MediaItem, MediaMessageBinder.MediaHolder> {
    /**
     * Given to every holder on bind; null means taps do nothing.
     */
    private MessageClickListener listener = null;

    public MediaMessageBinder(Context context, MessageClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected MediaHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected MediaHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies layout parameters.
        View view = inflater.inflate(R.layout.message_item_media, parent, false);
        return new MediaHolder(view);
    }

    @Override
    protected void onBindViewHolder(MediaHolder holder, MediaItem mediaItem) {
        bindHolder(holder, mediaItem);
    }

    protected void bindHolder(MediaHolder holder, MediaItem mediaItem) {
        holder.bind(context, mediaItem, listener);
    }


    /**
     * Acts as its own click handler, so onClick uses the item and listener from the most recent
     * bind.
     */
    static class MediaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ViewGroup timeMain;
        private TextView timeText;

        private ViewGroup mainLayout;
        private TextView contentText;
        private ImageView icon;
        private ImageView image;
        private ImageView flagImage;
        private View tagView;

        private MediaItem item;
        private MessageClickListener listener;
        /**
         * Drawable used as the image placeholder and as the error image.
         */
        private int defaultImageRes = R.drawable.unify_image_default_bg;

        MediaHolder(View itemView) {
            super(itemView);
            timeMain = (ViewGroup) itemView.findViewById(R.id.message_time_main);
            timeText = (TextView) itemView.findViewById(R.id.message_time);

            mainLayout = (ViewGroup) itemView.findViewById(R.id.message_main);
            contentText = (TextView) itemView.findViewById(R.id.message_content);
            icon = (ImageView) itemView.findViewById(R.id.message_icon);

            image = (ImageView) itemView.findViewById(R.id.message_image);
            flagImage = (ImageView) itemView.findViewById(R.id.message_image_flag);
            tagView = itemView.findViewById(R.id.message_tag);

            mainLayout.setOnClickListener(this);
        }

        public void bind(Context context, MediaItem mediaItem, MessageClickListener listener) {
            this.item = mediaItem;
            // Unlike the mall holder, the listener is replaced even when the item or its message
            // is null.
            this.listener = listener;
            // Produces 24-hour times such as 09:30 from the create time.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());

            // With no item or no message, the views keep the content of the previous bind.
            if (mediaItem != null && mediaItem.getMessage() != null) {
                MessageModel message = mediaItem.getMessage();

                // The time row appears only when isEnabled returns true; hiding it in the other
                // branch keeps a reused holder from showing an old time.
                if (message.isEnabled()) {
                    timeMain.setVisibility(View.VISIBLE);
                    timeText.setText(format.format(message.getCreateTime()));
                }
                else {
                    timeMain.setVisibility(View.GONE);
                }

                // The body shows the extra field, not the remark that the mall row uses.
                contentText.setText(message.getExtra());

                // Loads the first file of the message, with the default drawable shown during
                // loading and after a failed load.
                Glide.with(context).load(message.getFirstFile())
                        .placeholder(defaultImageRes).error(defaultImageRes).into(image);

                // Visibility is set in both branches because holders are reused across messages.
                if (message.getState() == MessageState.MESSAGE_STATE_UNREAD) {
                    tagView.setVisibility(View.VISIBLE);
                }
                else {
                    tagView.setVisibility(View.GONE);
                }

                // Game messages get the game icons, all others the movie icons
                int iconRes = R.mipmap.luncher_movies_normal;
                int flagRes = R.drawable.my_news_movies_normal;

                // The defaults above stay in place for every type except MESSAGE_TYPE_GAME, so any
                // new type falls back to the movie pair.
                switch (message.getType()) {
                    case MESSAGE_TYPE_GAME:
                        iconRes = R.mipmap.luncher_games_normal;
                        flagRes = R.drawable.my_news_game_normal;
                        break;
                    default:
                        break;
                }

                // Icon and flag are set on every bind so a reused holder never keeps the other
                // type's images.
                icon.setImageResource(iconRes);
                flagImage.setImageResource(flagRes);
            }
        }

        /**
         * Sends the bound item's message to the listener when one was given.
         */
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onMessageClick(item.getMessage());
            }
        }
    }
}
