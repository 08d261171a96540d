/*
 * Renders each DownloadItem as one RecyclerView row and sends the row's clicks back to a
 * DownloadVideoView. A full bind loads the poster, title, duration and labels and then the
 * progress part. A bind with payloads refreshes only the progress part, so frequent progress
 * updates skip the image load. refreshProgress sets text, progress and visibility from the item's
 * state, its edit and select flags, and the app-wide ready flag.
 */
package com.quasavex.wing.mvp.download.video.cache;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quasavex.database.download.DownloadItem;
import com.quasavex.tools.enumdefine.DownloadState;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.tools.time.DurationFormatter;
import com.quasavex.wing.R;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.mvp.main.home.HomeLabels;
import com.quasavex.wing.widget.multitype.ItemBinder;

import java.lang.ref.WeakReference;
import java.util.List;

public class DownloadVideoAdapter extends ItemBinder {
    /**
     * Held weakly so the adapter does not keep the listener alive; every holder receives this same
     * reference.
     */
    private WeakReference<DownloadVideoView> listenerRef;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, final Object item) {
        // The casts assume this binder is registered only for DownloadItem entries.
        bindItem((DownloadViewHolder) holder, (DownloadItem) item);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, final Object item, final List payloads) {
        bindItemWithPayloads((DownloadViewHolder) holder, (DownloadItem) item, payloads);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(final LayoutInflater inflater, final ViewGroup parent) {
        return createItemViewHolder(inflater, parent);
    }

    public DownloadVideoAdapter(Context context,
                                DownloadVideoView listener) {
        super(context);
        this.listenerRef = new WeakReference<>(listener);
    }

    protected DownloadViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.cache_movies_item_layout,
                parent, false);
        return new DownloadViewHolder(itemView);
    }

    protected void bindItem(DownloadViewHolder holder, DownloadItem item) {
        // Set on every bind because holders are created without a listener and are reused across
        // positions.
        holder.listenerRef = listenerRef;
        holder.bind(context, item);
    }

    protected void bindItemWithPayloads(DownloadViewHolder holder, DownloadItem item, List<Object> payloads) {
        // An empty payload list means a full rebind; any payload, whatever its content, takes the
        // cheaper progress-only path.
        if (payloads.isEmpty()) {
            bindItem(holder, item);
        } else {
            holder.listenerRef = listenerRef;
            holder.updateItem(item);
        }
    }

    /**
     * Each holder is the click listener for its gray overlay, its select mark and the whole row,
     * and onClick tells them apart by view id.
     */
    static class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView posterView;
        private ImageView grayView;
        private TextView titleView;
        private ProgressBar progressBar;
        private TextView sizeView;
        private TextView speedView;
        private TextView diskFullView;
        private View numberLayout;
        private TextView durationView;
        private LinearLayout statusLayout;
        private ImageView statusImageView;
        private TextView statusTextView;
        private ImageView selectView;
        private ImageView leftLabelView;
        private ImageView rightLabelTopView;
        private TextView rightLabelView;
        /**
         * The entry currently shown; onClick acts on it, so bind or updateItem must have set it
         * before any click.
         */
        private DownloadItem item;

        private WeakReference<DownloadVideoView> listenerRef;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            posterView = (ImageView) itemView.findViewById(R.id.download_poster);
            grayView = (ImageView) itemView.findViewById(R.id.download_gray);
            titleView = (TextView) itemView.findViewById(R.id.download_title);
            progressBar = (ProgressBar) itemView
                    .findViewById(R.id.download_progress);
            sizeView = (TextView) itemView.findViewById(R.id.download_size);
            speedView = (TextView) itemView.findViewById(R.id.download_speed);
            diskFullView = (TextView) itemView.findViewById(R.id.download_disk_full);
            numberLayout = itemView.findViewById(R.id.download_number_layout);
            durationView = (TextView) itemView.findViewById(R.id.download_duration);
            statusLayout = (LinearLayout) itemView.findViewById(R.id.download_status);
            statusImageView = (ImageView) itemView.findViewById(R.id.download_status_image);
            statusTextView = (TextView) itemView.findViewById(R.id.download_status_text);
            selectView = (ImageView) itemView.findViewById(R.id.download_select);
            leftLabelView = (ImageView) itemView.findViewById(R.id.left_label);
            rightLabelTopView = (ImageView) itemView.findViewById(R.id.right_label_top);
            rightLabelView = (TextView) itemView.findViewById(R.id.right_label_1);

            grayView.setOnClickListener(this);
            selectView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(Context context, DownloadItem item) {
            this.item = item;

            Glide.with(context).load(this.item.getPosterUrl())
                    .placeholder(R.drawable.unify_image_default_bg)
                    .error(R.drawable.unify_image_default_bg)
                    .into(posterView);

            titleView.setText(item.getTitle());

            // The number area is always hidden in this row.
            numberLayout.setVisibility(View.GONE);

            durationView.setText(DurationFormatter.formatDuration(this.item.getDuration()));

            HomeLabels.bindLogoLabels(leftLabelView, rightLabelTopView, item.getLogoType());
            HomeLabels.bindMovieTypeLabel(rightLabelView, item.getMovieType());

            refreshProgress();
        }

        public void updateItem(DownloadItem item) {
            // Keeps the poster, title and labels from the last full bind and redraws only the
            // progress-related views.
            this.item = item;
            refreshProgress();
        }

        private void refreshProgress() {
            // Completed items show only the downloaded size; other states show downloaded and
            // total as two formatted sizes joined by a slash.
            if (DownloadState.PVR_DOWNLOAD_COMPLETED == item.getState()) {
                sizeView.setText(FileUtils.formatFileSize(item.getDownloadedBytes()));
            } else {
                sizeView.setText(FileUtils.formatFileSize(item.getDownloadedBytes())
                        + "/" + FileUtils.formatFileSize(item.getFileSize()));
            }

            if (DownloadState.PVR_DOWNLOAD_RUN == item.getState()) {
                speedView.setText(FileUtils.formatFileSize(item.getSpeed()) + "/S");
            } else {
                // Any state other than running shows a fixed zero speed, whatever speed was last
                // reported.
                speedView.setText("0.00B/S");
            }

            // The check avoids dividing by a zero total. Example: 52428800 of 209715200 bytes
            // gives 25.0, so the bar shows 25; intValue truncates rather than rounds.
            if (item.getFileSize() > 0) {
                Float progress = 100.0F * item.getDownloadedBytes() / item.getFileSize();
                progressBar.setProgress(progress.intValue());
            } else {
                progressBar.setProgress(0);
            }

            // The select mark appears only in edit mode, and its image follows the selected flag.
            if (item.isEditing()) {
                selectView.setVisibility(View.VISIBLE);
                if (item.isSelected()) {
                    selectView
                            .setImageResource(R.drawable.local_video_select_pressed);
                } else {
                    selectView
                            .setImageResource(R.drawable.local_video_select_normal);
                }
            } else {
                selectView.setVisibility(View.GONE);
            }

            // The presenter's handler sets this ready flag, which swaps the size text for the
            // disk-full text. The state switch below runs afterwards and can override this choice.
            if (WingApp.getInstance().isReady()) {
                sizeView.setVisibility(View.INVISIBLE);
                diskFullView.setVisibility(View.VISIBLE);
            } else {
                sizeView.setVisibility(View.VISIBLE);
                diskFullView.setVisibility(View.INVISIBLE);
            }

            // A state without a case leaves each view's visibility as a previous bind set it,
            // which matters because holders are reused.
            switch (item.getState()) {
                case PVR_DOWNLOAD_WAIT: {
                    statusImageView.setImageResource(R.drawable.cache_movies_wait);
                    statusTextView.setText(R.string.cache_movies_wait);
                    statusLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    if (WingApp.getInstance().isReady()) {
                        // When the ready flag is set, waiting rows hide the speed.
                        speedView.setVisibility(View.GONE);
                    } else {
                        speedView.setVisibility(View.VISIBLE);
                    }
                    grayView.setVisibility(View.VISIBLE);
                    break;
                }
                case PVR_DOWNLOAD_RUN: {
                    statusImageView.setImageResource(R.drawable.cache_movies_runing);
                    statusTextView.setText(R.string.cache_movies_running);
                    statusLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    // A running row always shows size and speed, overriding the ready-flag choice
                    // above.
                    sizeView.setVisibility(View.VISIBLE);
                    diskFullView.setVisibility(View.INVISIBLE);
                    speedView.setVisibility(View.VISIBLE);
                    grayView.setVisibility(View.VISIBLE);
                    break;
                }
                case PVR_DOWNLOAD_USER_PAUSE:
                case PVR_DOWNLOAD_NETWORK_PAUSE: {
                    statusImageView.setImageResource(R.drawable.cache_movies_pause);
                    statusTextView.setText(R.string.cache_movies_pause);
                    statusLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    if (WingApp.getInstance().isReady()) {
                        speedView.setVisibility(View.GONE);
                    } else {
                        speedView.setVisibility(View.VISIBLE);
                    }
                    grayView.setVisibility(View.VISIBLE);
                    break;
                }
                case PVR_DOWNLOAD_COMPLETED: {
                    // A completed row hides status, progress, speed, disk-full text and the gray
                    // overlay, leaving only the size.
                    statusLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    speedView.setVisibility(View.GONE);
                    diskFullView.setVisibility(View.GONE);
                    sizeView.setVisibility(View.VISIBLE);
                    grayView.setVisibility(View.GONE);
                    break;
                }
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.download_select:
                    // The flag is flipped and the image updated before the listener is called, so
                    // the listener reads the new value.
                    item.setSelected(!item.isSelected());
                    if (item.isSelected()) {
                        selectView
                                .setImageResource(R.drawable.local_video_select_pressed);
                    } else {
                        selectView
                                .setImageResource(R.drawable.local_video_select_normal);
                    }
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onItemSelectChanged(item);
                    }
                    break;
                // A tap on the gray overlay asks the listener to toggle the item's download state.
                case R.id.download_gray:
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onItemStateToggled(item);
                    }
                    break;
                // Any other clicked view, which here is the row itself, opens the item.
                default:
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onItemOpened(item);
                    }
                    break;
            }
        }
    }
}
