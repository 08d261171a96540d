/*
 * Binds local VideoInfo entries to list rows that show a thumbnail, title, formatted size and a
 * selection marker. Row taps and selection toggles go to a weakly held listener. A full bind sets
 * the texts and selection state and starts a Glide thumbnail load. A partial bind, used when the
 * adapter passes non-empty payloads, refreshes only the texts and selection so the thumbnail is
 * not reloaded. Each holder keeps the VideoInfo it was last bound to, and its click handler reads
 * and changes that object directly.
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
import com.quasavex.local.videos.model.VideoInfo;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.widget.multitype.ItemBinder;

import java.lang.ref.WeakReference;
import java.util.List;

public class LocalVideoBinder extends ItemBinder {

    private WeakReference<LocalVideoListener2> listenerRef;

    public LocalVideoBinder(Context context, LocalVideoListener2 listener) {
        super(context);
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object data) {
        bind((LocalVideoHolder) holder, (VideoInfo) data);
    }

    /**
     * Payload variant; the raw List from the base class is forwarded to the typed bind below.
     */
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object data,
                                    List payloads) {
        bind((LocalVideoHolder) holder, (VideoInfo) data, payloads);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected LocalVideoHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.local_video_item_layout, parent, false);
        return new LocalVideoHolder(itemView);
    }

    protected void bind(LocalVideoHolder holder, VideoInfo data) {
        holder.listenerRef = listenerRef;
        holder.bindWithThumbnail(context, data);
    }

    /**
     * Empty payloads mean a normal rebind, so the thumbnail is loaded. Any payload, whatever it
     * contains, means a partial update that refreshes only the texts and the marker.
     */
    protected void bind(LocalVideoHolder holder, VideoInfo data, List<Object> payloads) {
        if (payloads.isEmpty()) {
            bind(holder, data);
        } else {
            holder.listenerRef = listenerRef;
            holder.bind(data);
        }
    }

    static class LocalVideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Set by the binder on each bind and null until then.
         */
        private WeakReference<LocalVideoListener2> listenerRef;
        private ImageView thumbnailView;
        private TextView titleView;
        private TextView sizeView;
        private ImageView selectView;
        private View clickContainer;
        /**
         * Last bound item. Click handling dereferences it, so it relies on a bind having run
         * before any tap.
         */
        private VideoInfo video;

        public LocalVideoHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.local_video_image);
            titleView = itemView.findViewById(R.id.local_video_title);
            sizeView = itemView.findViewById(R.id.local_video_size);
            selectView = itemView.findViewById(R.id.local_video_select);
            clickContainer = itemView.findViewById(R.id.local_text_container);
            clickContainer.setOnClickListener(this);
            thumbnailView.setOnClickListener(this);
            selectView.setOnClickListener(this);
        }


        /**
         * Texts are set first, then the thumbnail. Items with their own thumbnail file load that
         * file without disk caching. Others load from the play URL, with the result kept in
         * Glide's disk cache. Both skip the memory cache and show the default image until loading
         * finishes.
         */
        public void bindWithThumbnail(Context context, VideoInfo video) {
            bind(video);

            if (video.hasThumbnail()) {
                Glide.with(context)
                        .load(video.getThumbnailPath())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.unify_image_default_bg)
                        .skipMemoryCache(true)
                        .into(thumbnailView);
            } else {
                Glide.with(context)
                        .load(video.getPlayUrl())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.unify_image_default_bg)
                        .skipMemoryCache(true)
                        .into(thumbnailView);
            }
        }

        public void bind(VideoInfo videoInfo) {
            this.video = videoInfo;
            titleView.setText(video.getTitle());
            sizeView.setText(FileUtils.formatFileSize(video.getSize()));
            // isSelected decides whether the marker is shown at all; isChecked only picks the
            // pressed or normal icon. Example: selected true and checked false shows the normal
            // icon, while selected false hides the marker whatever checked is.
            if (video.isSelected()) {
                selectView.setVisibility(View.VISIBLE);
                if (video.isChecked()) {
                    selectView.setImageResource(R.drawable.local_video_select_pressed);
                } else {
                    selectView.setImageResource(R.drawable.local_video_select_normal);
                }
            } else {
                selectView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.local_video_image:
                    // In selection mode a thumbnail tap is ignored, but the text container always
                    // forwards the tap, so onItemClicked can still arrive during selection mode.
                    if (!video.isSelected() && listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onItemClicked(video);
                    }
                    break;
                case R.id.local_text_container:
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onItemClicked(video);
                    }
                    break;
                case R.id.local_video_select:
                    // The model is toggled first and the icon repainted here directly, so the row
                    // updates without waiting for an adapter rebind. The listener then sees the
                    // new checked value.
                    video.setChecked(!video.isChecked());
                    if (video.isChecked()) {
                        selectView.setImageResource(R.drawable.local_video_select_pressed);
                    } else {
                        selectView.setImageResource(R.drawable.local_video_select_normal);
                    }
                    if (listenerRef.get() != null) {
                        listenerRef.get().onSelectChanged(video);
                    }
                    break;
            }
        }
    }
}
