/*
 * Binds MovieMeta entries from the share to list rows showing the path as title, a formatted size,
 * a formatted duration and a poster thumbnail. Only the row's main layout is clickable, and a tap
 * passes the bound MovieMeta to a weakly held listener. The binder hands its weak reference to
 * each holder at bind time. The holder remembers the last bound item for its click handler.
 */
package com.quasavex.wing.mvp.localvideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quasavex.local.videos.model.MovieMeta;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.tools.time.DurationFormatter;
import com.quasavex.wing.R;
import com.quasavex.wing.widget.multitype.ItemBinder;

import java.lang.ref.WeakReference;

public class SeagullItemBinder extends ItemBinder {

    /**
     * Shared by every holder this binder binds; once the listener is collected, taps are dropped
     * rather than keeping it alive.
     */
    private WeakReference<SeagullListener> listenerRef;

    public SeagullItemBinder(Context context, SeagullListener listener) {
        super(context);
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object data) {
        bind((SeagullItemHolder) holder, (MovieMeta) data);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected SeagullItemHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_seagull_view, parent, false);
        return new SeagullItemHolder(itemView);
    }

    /**
     * This binder overrides only the payload-free bind, and that bind always starts a thumbnail
     * load through Glide.
     */
    protected void bind(SeagullItemHolder holder, MovieMeta data) {
        holder.listenerRef = listenerRef;
        holder.bindWithThumbnail(context, data);
    }

    static class SeagullItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private WeakReference<SeagullListener> listenerRef;
        private ImageView thumbnailView;
        private TextView titleView;
        private TextView timeView;
        private TextView sizeView;
        private View mainLayout;
        /**
         * Set in bindWithThumbnail; the click handler passes it on, so a tap before the first bind
         * would pass null.
         */
        private MovieMeta video;

        public SeagullItemHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.seagull_item_image);
            titleView = itemView.findViewById(R.id.seagull_item_title);
            timeView = itemView.findViewById(R.id.seagull_item_time);
            sizeView = itemView.findViewById(R.id.seagull_item_size);
            mainLayout = itemView.findViewById(R.id.seagull_item_main_layout);
            mainLayout.setOnClickListener(this);
        }

        public void bindWithThumbnail(Context context, MovieMeta video) {
            this.video = video;
            // The title text is the item's path, with no separate display name.
            titleView.setText(video.getPath());
            sizeView.setText(FileUtils.formatFileSize(video.getSizeBytes()));
            timeView.setText(DurationFormatter.formatDuration(video.getDuration()));
            // The thumbnail is the share's poster file, loaded with no disk cache, unlike the local
            // binder's memory cache setting. The default image shows both while loading and on
            // error.
            Glide.with(context)
                    .load(video.getThumbnailPath())
                    .placeholder(R.drawable.unify_image_default_bg)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.unify_image_default_bg)
                    .into(thumbnailView);
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.seagull_item_main_layout:
                    // Covers both a holder that has not been bound yet (null reference) and a
                    // listener that has already been collected.
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onSeagullItemClicked(video);
                    }
                    break;
            }
        }
    }
}
