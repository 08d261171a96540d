/*
 * Binds each VideoItem to a clickable episode cell and forwards taps to an EpisodeActionListener
 * held through a weak reference. The media type given at construction sets the cell's look:
 * variety shows get a left-aligned label made of the item's 1-based position in its run of
 * episodes, its title and a play icon, while other types get a centred sequence label. Played
 * items get the watched background.
 */
package com.quasavex.wing.mvp.moviedetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasavex.network.api.common.pojo.VideoItem;
import com.quasavex.tools.enumdefine.PicoMediaType;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.moviedetail.EpisodeActionListener;
import com.quasavex.wing.widget.multitype.ItemBinder;
import com.quasavex.wing.widget.multitype.MultiTypeAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class EpisodeSeriesAdapter extends ItemBinder<VideoItem, EpisodeSeriesAdapter.EpisodeSeriesViewHolder>{
    private WeakReference<EpisodeActionListener> listener;
    private PicoMediaType mediaType = PicoMediaType.PVR_MEDIA_TV;

    public EpisodeSeriesAdapter(Context context,PicoMediaType mediaType,EpisodeActionListener listener) {
        super(context);
        this.mediaType = mediaType;
        this.listener = new WeakReference<>(listener);
    }

    @Override
    protected EpisodeSeriesViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        return new EpisodeSeriesViewHolder(layoutInflater.inflate(R.layout.item_movies_details_episode_series_item,parent,false));
    }

    @Override
    protected void onBindViewHolder(EpisodeSeriesViewHolder holder, VideoItem item) {
        holder.listener = listener;
        holder.bind(context,mediaType,item,getEpisodeIndex(holder));
    }

    /**
     * Walks back from the holder's position to the nearest non-episode item and returns the
     * distance, which is a 1-based index within the run. Example: for a header, an expand row,
     * then episodes at positions 2 to 4, position 4 stops at 1 and gives 3. With no other item
     * before the episodes, position 2 gives 3.
     */
    private int getEpisodeIndex(EpisodeSeriesViewHolder holder) {
        List<?> list = ((MultiTypeAdapter) getAdapter()).getItems();
        int currentPosition = getPosition(holder);
        for (int i = currentPosition; i > -1;i--) {
            if (!(list.get(i) instanceof VideoItem)) {
                return currentPosition - i;
            }
        }

        return currentPosition+1;
    }

    static class EpisodeSeriesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private WeakReference<EpisodeActionListener> listener;
        private VideoItem episode;
        private TextView textView;

        EpisodeSeriesViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.movies_episode_item_text);
            textView.setOnClickListener(this);
        }

        public void bind(Context context, PicoMediaType mediaType, VideoItem item, int position) {
            episode = item;

            // Text, background, gravity and icon are set on both branches, because a recycled
            // holder would otherwise keep the previous cell's look.
            if (PicoMediaType.PVR_MEDIA_ART == mediaType)
                textView.setText(position + " " + item.getTitle());
            else
                textView.setText(item.getSequence());

            if (item.isPlayed()) {
                textView.setBackgroundResource(R.drawable.movies_detail_episonde_watched);
            }
            else
                textView.setBackgroundResource(R.drawable.movies_details_episode_bg);

            if (mediaType == PicoMediaType.PVR_MEDIA_ART) {
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.movies_details_play_src,0);
            }
            else {
                textView.setGravity(Gravity.CENTER);
                textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
        }

        @Override
        public void onClick(View v) {
            // The episode passed is the one stored by the most recent bind.
            if (listener != null && listener.get() != null) {
                listener.get().onEpisodeSelected(episode);
            }
        }
    }
}
