/*
 * Binds Movie items into rows of a multi-type list. onCreateViewHolder inflates the row layout,
 * and onBindViewHolder hands the binder's listener reference to the holder before filling it. The
 * holder keeps its Movie so its click handler can act on it. A click on the select icon flips the
 * movie's updating flag, redraws the icon and reports onSelectToggled; any other click on the row
 * reports onMovieClick. The listener is reached through a WeakReference, so once it has been
 * collected, clicks change only the icon and report nothing.
 */
package com.quasavex.wing.mvp.favourite.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.main.home.HomeLabels;
import com.quasavex.wing.widget.multitype.ItemBinder;

import java.lang.ref.WeakReference;

public class FavouriteMovieAdapter
    extends ItemBinder<Movie, FavouriteMovieAdapter.FavouriteMovieViewHolder> {

  /**
   * Shared by every holder this binder fills, and copied into each holder at bind time rather than
   * at creation.
   */
  private WeakReference<FavouriteMovieListener> listenerRef;

  public FavouriteMovieAdapter(final Context context, final FavouriteMovieListener listener) {
    super(context);
    listenerRef = new WeakReference<>(listener);
  }

  @Override protected FavouriteMovieViewHolder onCreateViewHolder(LayoutInflater inflater,
      ViewGroup parent) {
    View view = inflater.inflate(R.layout.favourt_history_item_layout, parent, false);
    return new FavouriteMovieViewHolder(view);
  }

  @Override protected void onBindViewHolder(FavouriteMovieViewHolder viewHolder, Movie item) {
    // Holders are created without a listener, so this assignment is what lets their clicks reach
    // it.
    viewHolder.listenerRef = listenerRef;
    viewHolder.bind(context, item);
  }

  static class FavouriteMovieViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {

    private ImageView thumbnail;

    private TextView titleText;

    private TextView contentText;

    private TextView rightLabel;

    private ImageView rightLabelTop;

    private ImageView leftLabel;

    private ImageView selectedIcon;

    private Movie movie;

    private WeakReference<FavouriteMovieListener> listenerRef;

    public FavouriteMovieViewHolder(View itemView) {
      super(itemView);
      thumbnail = (ImageView) itemView.findViewById(R.id.favourite_movie_thumbnail);
      titleText = (TextView) itemView.findViewById(R.id.favourite_movie_title);
      contentText = (TextView) itemView.findViewById(R.id.favourite_movie_content);
      selectedIcon = (ImageView) itemView.findViewById(R.id.favourite_movie_selected);
      leftLabel = (ImageView) itemView.findViewById(R.id.left_label);
      rightLabelTop = (ImageView) itemView.findViewById(R.id.right_label_top);
      rightLabel = (TextView) itemView.findViewById(R.id.right_label_1);
      itemView.setOnClickListener(this);
      // Both the row and the select icon route to onClick, which tells them apart by view id.
      selectedIcon.setOnClickListener(this);
    }

    public void bind(final Context context, final Movie movie) {
      this.movie = movie;
      titleText.setText(movie.getTitle());
      contentText.setText(movie.getIntroduction());
      Glide.with(context)
          .load(movie.getImageLink2())
          .placeholder(R.drawable.unify_image_default_bg)
          .error(R.drawable.unify_image_default_bg)
          .into(thumbnail);
      HomeLabels.bindLogoLabels(leftLabel, rightLabelTop, movie.getLogoType());
      HomeLabels.bindMovieTypeLabel(rightLabel, movie.getMovieType());

      // The select icon shows only for marked movies. Its drawable mirrors isUpdating, the same
      // flag onClick flips, so a rebind keeps the state the user toggled.
      if (movie.isMarked()) {
        selectedIcon.setVisibility(View.VISIBLE);
        if (movie.isUpdating()) {
          selectedIcon.setImageResource(R.drawable.local_video_select_pressed);
        } else {
          selectedIcon.setImageResource(R.drawable.local_video_select_normal);
        }
      } else {
        selectedIcon.setVisibility(View.GONE);
      }
    }

    @Override public void onClick(View v) {
      switch (v.getId()) {
        case R.id.favourite_movie_selected:
          // The flag is flipped on the bound Movie itself, so the change survives view recycling
          // and is seen on the next bind and by the listener.
          movie.setUpdating(!movie.isUpdating());
          if (movie.isUpdating()) {
            selectedIcon.setImageResource(R.drawable.local_video_select_pressed);
          } else {
            selectedIcon.setImageResource(R.drawable.local_video_select_normal);
          }
          if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onSelectToggled(movie);
          }
          break;
        default:
          if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onMovieClick(movie);
          }
          break;
      }
    }
  }
}
