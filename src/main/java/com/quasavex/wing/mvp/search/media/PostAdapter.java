/*
 * Binds PostItem rows into a poster layout that shows the image, the title and logo and type
 * labels. Tapping a row passes the bound movie to a SearchCallback. The adapter keeps that
 * callback behind a WeakReference and hands the same reference to every holder when it binds.
 */
package com.quasavex.wing.mvp.search.media;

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
import com.quasavex.wing.mvp.main.home.widget.ScaleImageView;
import com.quasavex.wing.mvp.search.movie.SearchCallback;
import com.quasavex.wing.widget.multitype.ItemBinder;

import java.lang.ref.WeakReference;

public class PostAdapter extends ItemBinder {

  /**
   * A weak reference, so the adapter and its holders don't keep the callback alive.
   */
  private WeakReference<SearchCallback> presenterRef;

  public PostAdapter(Context context, SearchCallback presenterRef) {
    super(context);
    this.presenterRef = new WeakReference<>(presenterRef);
  }

  @Override protected PostViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    View itemView = inflater.inflate(R.layout.item_search_post, parent, false);
    return new PostViewHolder(itemView);
  }

  @Override protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
    // Works only when the item is a PostItem; any other type throws ClassCastException.
    bindPost((PostViewHolder) viewHolder, (PostItem) item);
  }

  protected void bindPost(PostViewHolder holder, PostItem postItem) {
    holder.bind(context, postItem);
    // The holder gets the reference on each bind, so a recycled holder always has the adapter's
    // current callback.
    holder.presenterRef = presenterRef;
  }

  static class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ScaleImageView poster;
    TextView text;
    TextView rightLabel1;
    TextView rightLabel2;
    Movie post;
    /**
     * Null until the first bind; onClick checks it.
     */
    WeakReference<SearchCallback> presenterRef;
    private ImageView leftLabel;
    private ImageView rightLabelTop;

    PostViewHolder(View itemView) {
      super(itemView);
      poster = (ScaleImageView) itemView.findViewById(R.id.post);
      text = (TextView) itemView.findViewById(R.id.post_text);
      leftLabel = (ImageView) itemView.findViewById(R.id.left_label);
      rightLabelTop = (ImageView) itemView.findViewById(R.id.right_label_top);
      rightLabel1 = (TextView) itemView.findViewById(R.id.right_label_1);
      rightLabel2 = (TextView) itemView.findViewById(R.id.right_label_2);
      itemView.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
      // Does nothing if the row has not been bound yet or the callback has been collected. post is
      // the movie from the most recent bind.
      if (presenterRef != null && presenterRef.get() != null) presenterRef.get()
          .onItemSelected(post);
    }

    public void bind(Context context, PostItem postItem) {
      Movie movie = postItem.getPost();
      // The placeholder shows while the poster loads, and a new load is started on every bind.
      Glide.with(context)
          .load(movie.getImageLink())
          .placeholder(R.drawable.default_poster_vertical)
          .into(poster);
      text.setText(movie.getTitle());
      // Kept so that onClick reports the movie currently shown, not the one from an earlier bind.
      post = movie;
      HomeLabels.bindLogoLabels(leftLabel, rightLabelTop, movie.getLogoType());
      HomeLabels.bindMovieTypeLabel(rightLabel1, movie.getMovieType());
    }
  }
}
