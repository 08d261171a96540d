/*
 * Binds download groups to rows of a RecyclerView list. Each row shows the poster, title, item
 * count, duration and labels of the group's active item, plus that item's size, progress, speed
 * and state. The binder inflates one MovieCacheViewHolder per row and gives it the shared weak
 * listener reference on every bind, so row clicks reach the DownloadVideoView without the holder
 * keeping it alive. A full bind redraws everything, while a bind with a non-empty payload list
 * redraws only the status part and leaves poster, title and labels untouched. Depending on the
 * view tapped, a click toggles the item's state, flips the group's editing flag, or opens the
 * group.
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
import com.quasavex.database.download.DownloadGroup;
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

public class MovieCacheAdapter extends ItemBinder {

    /**
     * Holds one row's child views and the group last bound to it, so onClick can act on that
     * group.
     */
    static class MovieCacheViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView posterView;
        private ImageView grayView;
        private TextView titleView;
        private ProgressBar progressBar;
        private TextView sizeView;
        private TextView speedView;
        private TextView diskFullView;
        private TextView numberView;
        private View numberLayout;
        private TextView durationView;
        private LinearLayout statusLayout;
        private ImageView statusImage;
        private TextView statusText;
        private ImageView selectImage;
        private ImageView leftLabel;
        private ImageView rightLabelTop;
        private TextView rightLabel;
        /**
         * Assigned by the binder before each bind and never by the holder itself; it is null until
         * the first bind, so every use checks both the reference and its target.
         */
        private WeakReference<DownloadVideoView> listener;
        /**
         * Replaced on every bind and read by onClick and bindStatus; the active item is always
         * read from it fresh rather than cached.
         */
        private DownloadGroup movie;

        /**
         * Looks up each child once so binds don't search the view tree. The gray overlay, the
         * select image and the whole row share this holder as click listener, and onClick tells
         * them apart by view id.
         */
        public MovieCacheViewHolder(View container) {
            super(container);
            posterView = (ImageView) container.findViewById(R.id.download_poster);
            grayView = (ImageView) container.findViewById(R.id.download_gray);
            titleView = (TextView) container.findViewById(R.id.download_title);
            progressBar = (ProgressBar) container.findViewById(R.id.download_progress);
            sizeView = (TextView) container.findViewById(R.id.download_size);
            speedView = (TextView) container.findViewById(R.id.download_speed);
            diskFullView = (TextView) container.findViewById(R.id.download_disk_full);
            numberView = (TextView) container.findViewById(R.id.download_number);
            numberLayout = container.findViewById(R.id.download_number_layout);
            durationView = (TextView) container.findViewById(R.id.download_duration);
            statusLayout = (LinearLayout) container.findViewById(R.id.download_status);
            statusImage = (ImageView) container.findViewById(R.id.download_status_image);
            statusText = (TextView) container.findViewById(R.id.download_status_text);
            selectImage = (ImageView) container.findViewById(R.id.download_select);
            leftLabel = (ImageView) container.findViewById(R.id.left_label);
            rightLabelTop = (ImageView) container.findViewById(R.id.right_label_top);
            rightLabel = (TextView) container.findViewById(R.id.right_label_1);

            grayView.setOnClickListener(this);
            selectImage.setOnClickListener(this);
            container.setOnClickListener(this);
        }

        /**
         * Full bind: everything shown comes from the group's active item, apart from the count,
         * which comes from the group.
         */
        public void bind(Context context, DownloadGroup movie) {
            this.movie = movie;

            DownloadItem current = this.movie.getActiveItem();

            // Glide loads the poster asynchronously; the default background is shown while loading
            // and also if the load fails.
            Glide.with(context).load(current.getPosterUrl())
                    .placeholder(R.drawable.unify_image_default_bg)
                    .error(R.drawable.unify_image_default_bg)
                    .into(posterView);
            titleView.setText(current.getTitle());

            // Appending an empty string turns the count into text, for example 3 becomes "3";
            // passing the int straight to setText would be read as a string resource id.
            numberView.setText(movie.getItemCount() + "");
            numberLayout.setVisibility(View.VISIBLE);

            durationView.setText(DurationFormatter.formatDuration(current.getDuration()));
            HomeLabels.bindLogoLabels(leftLabel, rightLabelTop, current.getLogoType());
            HomeLabels.bindMovieTypeLabel(rightLabel, current.getMovieType());
            // The status part is shared with the payload bind below, so both paths draw size,
            // progress and state the same way.
            bindStatus(current);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.download_gray:
                    // The listener is weakly held and may already be gone; the click is then
                    // dropped silently.
                    if (null != listener && null != listener.get()) {
                        listener.get().onItemStateToggled(this.movie.getActiveItem());
                    }
                    break;
                case R.id.download_select:
                    // The editing flag lives on the group itself, so it survives rebinding;
                    // bindStatus reads the same flag to choose the icon. The icon is updated
                    // before the listener is told of the change.
                    movie.setEditing(!movie.isEditing());
                    if (movie.isEditing()) {
                        selectImage.setImageResource(R.drawable.local_video_select_pressed);
                    } else {
                        selectImage.setImageResource(R.drawable.local_video_select_normal);
                    }
                    if (null != listener && null != listener.get()) {
                        listener.get().onGroupSelectChanged(this.movie);
                    }
                    break;
                // Any other id, in practice the row container, opens the group.
                default:
                    if (null != listener && null != listener.get()) {
                        listener.get().onGroupOpened(this.movie);
                    }
                    break;
            }
        }

        /**
         * Payload bind: swaps in the new group but redraws only the status part, so progress ticks
         * don't reload the poster.
         */
        public void bind(DownloadGroup movie) {
            this.movie = movie;
            DownloadItem current = this.movie.getActiveItem();
            bindStatus(current);
        }

        /**
         * Here the parameter is the active item while this.movie is the group. Every visibility is
         * set explicitly on each call because holders are recycled and would otherwise keep the
         * previous row's settings.
         */
        private void bindStatus(DownloadItem movie) {
            //set file size or file size and total
            if (DownloadState.PVR_DOWNLOAD_COMPLETED == movie.getState()) {
                sizeView.setText(FileUtils.formatFileSize(movie.getDownloadedBytes()));
            } else {
                sizeView.setText(FileUtils.formatFileSize(movie.getDownloadedBytes())
                        + "/"
                        + FileUtils.formatFileSize(movie.getFileSize()));
            }

            //set download progress rate
            if (movie.getFileSize() > 0) {
                Float progress = 100 * ((float) movie.getDownloadedBytes()) / movie.getFileSize();
                progressBar.setProgress(progress.intValue());
            } else {
                progressBar.setProgress(0);
            }

            //show this movie speed
            if (DownloadState.PVR_DOWNLOAD_RUN == movie.getState()) {
                speedView.setText(FileUtils.formatFileSize(movie.getSpeed()) + "/S");
            } else {
                speedView.setText("0.00B/S");
            }

            //select image
            if (this.movie.isChecked()) {
                selectImage.setVisibility(View.VISIBLE);
                if (this.movie.isEditing()) {
                    selectImage.setImageResource(R.drawable.local_video_select_pressed);
                } else {
                    selectImage.setImageResource(R.drawable.local_video_select_normal);
                }
            } else {
                selectImage.setVisibility(View.GONE);
            }

            //if no disk size status use disk full
            if (WingApp.getInstance().isReady()) {
                sizeView.setVisibility(View.INVISIBLE);
                diskFullView.setVisibility(View.VISIBLE);
            } else {
                sizeView.setVisibility(View.VISIBLE);
                diskFullView.setVisibility(View.GONE);
            }

            // Runs last, so its visibilities win. States not listed fall through to the default
            // and keep whatever the earlier lines set.
            switch (movie.getState()) {
                case PVR_DOWNLOAD_WAIT:
                    statusImage.setImageResource(R.drawable.cache_movies_wait);
                    statusText.setText(R.string.cache_movies_wait);
                    statusLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    if (WingApp.getInstance().isReady()) {
                        speedView.setVisibility(View.GONE);
                    } else {
                        speedView.setVisibility(View.VISIBLE);
                    }
                    grayView.setVisibility(View.VISIBLE);
                    break;
                case PVR_DOWNLOAD_RUN:
                    // Clears the app-wide ready flag during binding, so rows bound after this one
                    // see it cleared. This row then forces the size visible and the disk-full text
                    // invisible.
                    WingApp.getInstance().setReady(false);
                    statusImage.setImageResource(R.drawable.cache_movies_runing);
                    statusText.setText(R.string.cache_movies_running);
                    statusLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    sizeView.setVisibility(View.VISIBLE);
                    diskFullView.setVisibility(View.INVISIBLE);
                    speedView.setVisibility(View.VISIBLE);
                    grayView.setVisibility(View.VISIBLE);
                    break;
                // Network and user pauses are drawn identically.
                case PVR_DOWNLOAD_NETWORK_PAUSE:
                case PVR_DOWNLOAD_USER_PAUSE:
                    statusImage.setImageResource(R.drawable.cache_movies_pause);
                    statusText.setText(R.string.cache_movies_pause);
                    statusLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    if (WingApp.getInstance().isReady()) {
                        speedView.setVisibility(View.GONE);
                    } else {
                        speedView.setVisibility(View.VISIBLE);
                    }
                    grayView.setVisibility(View.VISIBLE);
                    break;
                // A completed item hides the status, progress, speed, disk-full text and gray
                // overlay; with the overlay gone, its state-toggle click can't be reached.
                case PVR_DOWNLOAD_COMPLETED:
                    statusLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    speedView.setVisibility(View.GONE);
                    diskFullView.setVisibility(View.GONE);
                    sizeView.setVisibility(View.VISIBLE);
                    grayView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Created once and shared by every holder this binder creates.
     */
    private WeakReference<DownloadVideoView> listener;

    public MovieCacheAdapter(Context context, DownloadVideoView listener) {
        super(context);
        this.listener = new WeakReference<>(listener);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup container) {
        return inflateViewHolder(inflater, container);
    }

    protected MovieCacheViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because RecyclerView attaches rows itself.
        View container1 = inflater.inflate(R.layout.cache_movies_item_layout, container, false);
        return new MovieCacheViewHolder(container1);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object content) {
        bindItem((MovieCacheViewHolder) holder, (DownloadGroup) content);
    }

    protected void bindItem(MovieCacheViewHolder holder, DownloadGroup movie) {
        // The listener is assigned before binding, so clicks handled after the bind reach the
        // adapter's current listener.
        holder.listener = listener;
        holder.bind(context, movie);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object content, List payloads) {
        bindItem((MovieCacheViewHolder) holder, (DownloadGroup) content, payloads);
    }

    protected void bindItem(MovieCacheViewHolder holder, DownloadGroup movie, List<Object> payLoads) {
        // RecyclerView passes an empty payload list for full rebinds. Only emptiness is checked
        // here; the payload objects themselves are never read.
        if (payLoads.isEmpty()) {
            bindItem(holder, movie);
        } else {
            holder.listener = listener;
            holder.bind(movie);
        }
    }

}
