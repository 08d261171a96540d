/*
 * Shows one movie row inside a topic list: an image, a score, a title, a comment, corner logo
 * labels and a movie-type label, with a tap reporting the movie. Unlike the home-page cards, it
 * reports to a ThemeClickListener. The adapter inflates the row layout and, on each bind, gives
 * the holder that listener before the Movie, which the holder keeps for onClick.
 */
package com.quasavex.wing.mvp.main.home.cards;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.quasavex.wing.widget.multitype.ItemBinder;

/**
 * 专题列表中的影视条目
 */
public class SpecialTopicAdapter extends ItemBinder {

  static class SpecialTopicHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ScaleImageView image;
    private TextView scoreText;
    private TextView titleText;
    private TextView descText;
    private ImageView leftLabel;
    private ImageView rightLabelTop;
    private TextView rightLabel;

    /**
     * The movie from the latest bind; onClick passes it to onMovieClick.
     */
    private Movie movie;
    private ThemeClickListener clickListener;

    SpecialTopicHolder(View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.special_item_image);
      scoreText = itemView.findViewById(R.id.special_item_score);
      titleText = itemView.findViewById(R.id.special_item_title);
      descText = itemView.findViewById(R.id.special_item_desc);
      leftLabel = (ImageView)this.itemView.findViewById(R.id.left_label);
      rightLabelTop = (ImageView)this.itemView.findViewById(R.id.right_label_top);
      rightLabel = (TextView)this.itemView.findViewById(R.id.right_label_1);
      this.itemView.setOnClickListener(this);
    }

    public void bind(Context context, Movie data) {
      movie = data;
      // 如果 imageLink2 为空，就用 imageLinkSmall
      String url = TextUtils.isEmpty(movie.getImageLink2()) ? movie.getImageLinkSmall() : movie.getImageLink2();

      Glide
          .with(context)
          .load(url)
          .placeholder(R.drawable.unify_image_default_bg)
          .error(R.drawable.unify_image_default_bg)
          .into(image);

      // The logo type fills the left and top-right images, and the movie type drives the separate
      // right text label.
      HomeLabels.bindLogoLabels(leftLabel, rightLabelTop, movie.getLogoType());
      HomeLabels.bindMovieTypeLabel(rightLabel, movie.getMovieType());

      // Concatenation turns the score into text before setText; passing an int straight to
      // TextView.setText would make it look up a resource id instead.
      scoreText.setText(movie.getScore() + "");
      titleText.setText(movie.getTitle());
      descText.setText(movie.getComment());
    }

    @Override
    public void onClick(View v) {
      clickListener.onMovieClick(movie);
    }
  }


  /**
   * Given at construction and copied into every holder this adapter binds.
   */
  private ThemeClickListener clickListener;

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, @NonNull Object item) {
    bindHolder((SpecialTopicHolder) holder, (Movie)item);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,
      ViewGroup parent) {
    return createHolder(inflater, parent);
  }

  public SpecialTopicAdapter(Context context,
      ThemeClickListener clickListener) {
    super(context);
    this.clickListener = clickListener;
  }

  protected SpecialTopicHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.special_topic_item_view, parent, false);
    return new SpecialTopicHolder(view);
  }

  protected void bindHolder(SpecialTopicHolder holder, Movie item) {
    // Set before bind on each call because rows are recycled and the static holder has no
    // reference to the adapter.
    holder.clickListener = this.clickListener;
    holder.bind(context, item);
  }

}
