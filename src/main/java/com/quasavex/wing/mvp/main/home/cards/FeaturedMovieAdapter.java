/*
 * Shows one featured movie card: a cover, a title, a comment line and two corner label images,
 * with a tap reporting the movie. The adapter inflates the card layout and, on each bind, gives
 * the holder its HomeItemClickListener before the Movie. The holder keeps the movie for onClick
 * and leaves the corner images to HomeLabels.
 */
package com.quasavex.wing.mvp.main.home.cards;

import android.content.Context;
import android.support.annotation.NonNull;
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

public class FeaturedMovieAdapter extends ItemBinder {

  static class FeaturedMovieHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {

    private ImageView coverImage;
    private ImageView leftTopImage; // 左上角
    private ImageView rightTopImage; // 右上角
    private TextView titleText;
    private TextView introText;
    private TextView labelTypeText;
    private TextView resolutionText; // 画质

    /**
     * The movie from the latest bind, which onClick hands to onMovieClick.
     */
    private Movie movie;
    private HomeItemClickListener clickListener;

    public FeaturedMovieHolder(@NonNull View itemView) {
      super(itemView);
      coverImage = itemView.findViewById(R.id.home_item_movie_image);
      leftTopImage = (ImageView) itemView.findViewById(R.id.home_item_movie_left_top_image_view);
      rightTopImage = (ImageView) itemView.findViewById(R.id.home_item_movie_right_top_image_view);
      titleText = itemView.findViewById(R.id.home_item_movie_view_title);
      introText = itemView.findViewById(R.id.home_item_movie_introduction_text);
      labelTypeText = itemView.findViewById(R.id.home_item_movie_label_type_text);
      resolutionText = itemView.findViewById(R.id.movie_label_resolution);
      itemView.setOnClickListener(this);
    }

    public void bind(Context context, Movie data) {
      movie = data;

      // Loads imageLink2; the default background is shown while it loads and after a failed load.
      Glide.with(context)
          .load(movie.getImageLink2())
          .placeholder(R.drawable.unify_image_default_bg)
          .error(R.drawable.unify_image_default_bg)
          .into(coverImage);

      titleText.setText(movie.getTitle());
      introText.setText(movie.getComment());

      // 根据返回的logoType类型来显示左上角和右上角的标签
      HomeLabels.bindLogoLabels(leftTopImage, rightTopImage, movie.getLogoType());

    }

    @Override
    public void onClick(View v) {
      clickListener.onMovieClick(movie);
    }

  }

  /**
   * Supplied at construction and shared by every holder this adapter binds.
   */
  private HomeItemClickListener clickListener;

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, @NonNull Object item) {
    bindHolder((FeaturedMovieHolder)holder, (Movie)item);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,
      ViewGroup parent) {
    return createHolder(inflater, parent);
  }

  public FeaturedMovieAdapter(Context context,
      HomeItemClickListener clickListener) {
    super(context);
    this.clickListener = clickListener;
  }

  protected void bindHolder(FeaturedMovieHolder holder, Movie movie) {
    // Copied into the holder on every bind, since recycled holders keep no reference to the
    // adapter.
    holder.clickListener = this.clickListener;
    holder.bind(context, movie);
  }

  protected FeaturedMovieHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
    // attachToRoot is false because the RecyclerView attaches the row itself; the parent only
    // supplies layout params.
    View view = inflater.inflate(R.layout.home_item_featured_movie, parent, false);
    return new FeaturedMovieHolder(view);
  }
}
