/*
 * Binds the load-more row at the end of the episode list. Tapping its image calls onRefresh on an
 * EpisodeActionListener held through a weak reference, and on the download screen that requests
 * the next page.
 */
package com.quasavex.wing.mvp.moviedetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quasavex.wing.R;
import com.quasavex.wing.mvp.moviedetail.EpisodeActionListener;
import com.quasavex.wing.widget.multitype.ItemBinder;

import java.lang.ref.WeakReference;

public class ExpandMoreAdapter extends ItemBinder<ExpandMoreItem, ExpandMoreAdapter.ExpandMoreViewHolder> {
    private WeakReference<EpisodeActionListener> listener;

    public ExpandMoreAdapter(Context context, EpisodeActionListener listener) {
        super(context);
        this.listener = new WeakReference<>(listener);
    }

    @Override
    protected ExpandMoreViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_movies_details_expand_more_item,parent,false);

        return new ExpandMoreViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ExpandMoreViewHolder holder, ExpandMoreItem item) {
        // The item carries no data, so binding only hands the listener to the holder.
        holder.listener = listener;
    }

    static class ExpandMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView moreImage;
        public WeakReference<EpisodeActionListener> listener;

        ExpandMoreViewHolder(View itemView) {
            super(itemView);

            moreImage = (ImageView) itemView.findViewById(R.id.more_episode);
            moreImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap before the first bind, or after the listener has been collected, does nothing.
            if (listener != null && listener.get() != null) {
                listener.get().onRefresh();
            }
        }
    }
}
