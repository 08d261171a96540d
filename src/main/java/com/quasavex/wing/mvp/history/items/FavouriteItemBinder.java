/*
 * Binds history entries (HistoryModel) into favourite-style list rows for the multitype list and
 * sends row taps back to a HistoryItemListener. The binder inflates each row and passes its weakly
 * held listener to the holder on every bind. The holder then fills in the title, thumbnail, logo
 * and type labels and a play-time line. While a model is in editing mode the row shows a selection
 * icon. Tapping that icon flips the model's selected flag and reports a selection change, while a
 * tap anywhere else on the row reports a plain item click.
 */
package com.quasavex.wing.mvp.history.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quasavex.database.download.HistoryModel;
import com.quasavex.tools.time.DurationFormatter;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.main.home.HomeLabels;
import com.quasavex.wing.widget.multitype.ItemBinder;

import java.lang.ref.WeakReference;

public class FavouriteItemBinder extends ItemBinder {
    /**
     * Held weakly so the list does not keep the listener alive; once the listener is collected,
     * taps are silently dropped.
     */
    private WeakReference<HistoryItemListener> listenerRef;

    public FavouriteItemBinder(Context context, HistoryItemListener listener) {
        super(context);
        listenerRef = new WeakReference<>(listener);

    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup container) {
        return inflateHolder(inflater, container);
    }

    protected FavouriteViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.favourt_history_item_layout, parent, false);
        return new FavouriteViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The item must be a HistoryModel and the holder one made by inflateHolder, or the casts
        // throw ClassCastException.
        bindItem((FavouriteViewHolder) holder, (HistoryModel) item);
    }

    protected void bindItem(FavouriteViewHolder holder, HistoryModel item) {
        // Set on every bind, so a recycled holder still reports to this binder's listener.
        holder.listenerRef = listenerRef;
        holder.bind(context, item);
    }

    static class FavouriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnailView;
        private TextView titleView;
        private TextView contentView;

        /**
         * The model last bound to this row; onClick changes and reports this same instance.
         */
        private HistoryModel movie;
        private ImageView selectIcon;
        private WeakReference<HistoryItemListener> listenerRef;
        private ImageView leftLabel;
        private ImageView rightTopLabel;
        private TextView rightLabel;

        public FavouriteViewHolder(View itemView) {
            super(itemView);
            thumbnailView =
                    (ImageView) itemView.findViewById(R.id.favourite_movie_thumbnail);
            titleView = (TextView) itemView.findViewById(R.id.favourite_movie_title);
            contentView = (TextView) itemView.findViewById(R.id.favourite_movie_content);
            selectIcon = (ImageView) itemView.findViewById(R.id.favourite_movie_selected);
            // The divider line is forced visible on every favourite row.
            itemView.findViewById(R.id.history_line).setVisibility(View.VISIBLE);
            leftLabel = (ImageView) this.itemView.findViewById(R.id.left_label);
            rightTopLabel = (ImageView) this.itemView.findViewById(R.id.right_label_top);
            rightLabel = (TextView) this.itemView.findViewById(R.id.right_label_1);

            itemView.setOnClickListener(this);
            // The row and the select icon share onClick, which tells them apart by view id.
            selectIcon.setOnClickListener(this);
        }

        public void bind(Context context, HistoryModel movie) {
            this.movie = movie;
            titleView.setText(movie.getTitle());
            getThumbnail(context, movie.getImageLink(), thumbnailView);
            HomeLabels.bindLogoLabels(leftLabel, rightTopLabel, movie.getLogoType());
            HomeLabels.bindMovieTypeLabel(rightLabel, movie.getMovieType());

            // The play-time text is filled by a literal replace of "%s" rather than String.format,
            // so any other format markers in the resource are left untouched.
            contentView.setText(context.getString(
                    R.string.history_movies_play_time).replace("%s",
                    DurationFormatter.formatDuration(movie.getDuration())));
            // The icon shows the model's selected flag only in editing mode; outside it the icon
            // is removed from the layout entirely.
            if (movie.isEditing()) {
                selectIcon.setVisibility(View.VISIBLE);
                if (movie.isSelected()) {
                    selectIcon.setImageResource(R.drawable.local_video_select_pressed);
                } else {
                    selectIcon.setImageResource(R.drawable.local_video_select_normal);
                }
            } else {
                selectIcon.setVisibility(View.GONE);
            }
        }

        private void getThumbnail(Context context, String mImageUrl, ImageView imageOUT) {
            // The same default background is shown while the image loads and when it fails to
            // load.
            Glide.with(context)
                    .load(mImageUrl)
                    .placeholder(R.drawable.unify_image_default_bg)
                    .error(R.drawable.unify_image_default_bg)
                    .into(imageOUT);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.favourite_movie_selected:
                    // The model is toggled and the icon updated right here, so the row shows the
                    // change without waiting for a rebind.
                    movie.setSelected(!movie.isSelected());
                    if (movie.isSelected()) {
                        selectIcon.setImageResource(R.drawable.local_video_select_pressed);
                    } else {
                        selectIcon.setImageResource(R.drawable.local_video_select_normal);
                    }
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onItemSelectChanged(movie);
                    }
                    break;
                default:
                    // Any other clicked view, which here is the row itself, counts as opening the
                    // item.
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onHistoryItemClick(movie);
                    }
                    break;
            }
        }

    }
}
