/*
 * Binds an EpisodeExpandItem to a header row that shows the movie's episode status, with an arrow
 * that toggles an expanded state. The adapter holds its MovieDetailCallback through a weak
 * reference and hands it to each holder on bind. The holder's arrow area keeps the expanded state
 * as a Boolean tag and reports each toggle to the callback.
 */
package com.quasavex.wing.mvp.moviedetail.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavex.wing.R;
import com.quasavex.wing.mvp.moviedetail.MovieDetailCallback;
import com.quasavex.wing.widget.multitype.ItemBinder;

import java.lang.ref.WeakReference;

public class EpisodeExpandAdapter extends ItemBinder<EpisodeExpandItem, EpisodeExpandAdapter.EpisodeExpandViewHolder> {
    /**
     * Weak, so the adapter does not keep the callback reachable; clicks after it has been
     * collected are dropped.
     */
    private WeakReference<MovieDetailCallback> listener;

    public EpisodeExpandAdapter(Context context, MovieDetailCallback listener) {
        super(context);

        this.listener = new WeakReference<>(listener);
    }

    @Override
    protected EpisodeExpandViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_movies_details_episode_expand_item,parent,false);

        return new EpisodeExpandViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(EpisodeExpandViewHolder holder, EpisodeExpandItem item) {
        holder.listener = listener;
        holder.bind(item);
    }

    static class EpisodeExpandViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private View arrowView;
        private TextView textView;
        private ImageView arrowImage;
        private Context context;
        private WeakReference<MovieDetailCallback> listener;
        private EpisodeExpandItem item;

        EpisodeExpandViewHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();
            arrowView = itemView.findViewById(R.id.arrow_lin);
            textView = (TextView) itemView.findViewById(R.id.episode_expand_text_view);
            arrowImage = (ImageView) itemView.findViewById(R.id.episode_expand_image_view);
            arrowView.setOnClickListener(this);
            // The tag is the expanded flag and starts collapsed; bind does not reset it, so it
            // stays with the holder's view.
            arrowView.setTag(false);
        }

        public void bind(EpisodeExpandItem item) {
            this.item = item;
            String display = context.getString(R.string.movies_detail_item_text_no_episode);
            // The text starts as the no-episode string, which films and any other type keep, with
            // the arrow hidden.
            switch (item.getMediaType()) {
                case PVR_MEDIA_FILM:
                    display = context.getString(R.string.movies_detail_item_text_no_episode);

                    arrowImage.setVisibility(View.GONE);
                    break;

                case PVR_MEDIA_ART:
                    // Variety shows append the item's displayText, which stays null unless
                    // setDisplayText was called.
                    display = context.getString(R.string.movies_detail_item_text_update) + item.getDisplayText();
                    arrowImage.setVisibility(View.VISIBLE);
                    break;

                case PVR_MEDIA_CARTOON:
                case PVR_MEDIA_TV:
                    // Finished series put getCurrentEpisodeText, which is the movie's total, in
                    // place of "%s". Ongoing series show getTotalEpisodeText, which is the current
                    // episode, between two strings. Example: total 40 and current 40 give the
                    // finished text with 40; total 40 and current 12 give the update text, then
                    // 12, then the suffix.
                    if (item.isFinished()) {
                        display = context.getString(R.string.movies_detail_item_text_update_over).replace("%s", "" + item.getCurrentEpisodeText());
                    }
                    else {
                        display = context.getString(R.string.movies_detail_item_text_update) + item.getTotalEpisodeText() + context.getString(R.string.movies_detail_item_text_ji);
                    }
                    arrowImage.setVisibility(View.VISIBLE);
                    break;

                default:
                    display = context.getString(R.string.movies_detail_item_text_no_episode);

                    arrowImage.setVisibility(View.GONE);
                    break;
            }
            textView.setText(display);
        }

        @Override
        public void onClick(View v) {
            // The tag flips before the callback, so setEpisodesExpanded gets true after expanding
            // and false after collapsing.
            if (!(Boolean) v.getTag()) {
                v.setTag(true);
                // The arrow turns from 0 to 90 degrees when expanding and from 90 back to 0 when
                // collapsing.
                ObjectAnimator.ofFloat(arrowImage, "rotation", 0F, 90F).start();
            }
            else {
                ObjectAnimator.ofFloat(arrowImage, "rotation", 90F, 0F).start();
                v.setTag(false);
            }

            if (listener != null && listener.get() != null) {
                listener.get().setEpisodesExpanded((Boolean) v.getTag());
            }
        }
    }
}
