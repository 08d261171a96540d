/*
 * Shows one featured game card: a poster, a title, a version-and-size line and a download-count
 * line, with a tap reporting the game. The adapter inflates the card layout, then on each bind
 * sets the holder's HomeItemClickListener before handing it the GameDownloadEntity. The holder
 * keeps that entity, so onGameClick receives the game last bound to the row.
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
import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.main.game.category.GameFormat;
import com.quasavex.wing.widget.multitype.ItemBinder;

public class FeaturedGameAdapter extends ItemBinder {

  static class FeaturedGameHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView iconImage;
    private TextView titleText;
    private TextView introText;
    private TextView downloadText;

    /**
     * The game from the latest bind; onClick sends it to the listener.
     */
    private GameDownloadEntity game;
    private HomeItemClickListener clickListener;

    public FeaturedGameHolder(@NonNull View itemView) {
      super(itemView);
      iconImage = itemView.findViewById(R.id.home_item_game_view_image);
      titleText = itemView.findViewById(R.id.home_item_game_view_title_text);
      introText = itemView.findViewById(R.id.home_item_game_view_introduction_text);
      downloadText = itemView.findViewById(R.id.home_item_game_view_download_times_text);
      itemView.setOnClickListener(this);
    }

    public void bind(Context context, GameDownloadEntity game) {
      this.game = game;

      // Placeholder and error use the same default icon, so a missing or failed poster looks the
      // same as one that is still loading.
      Glide.with(context)
          .load(game.getPosterVertical())
          .placeholder(R.drawable.game_home_acquiescence_icon)
          .error(R.drawable.game_home_acquiescence_icon)
          .into(iconImage);

      titleText.setText(game.getTitle());
      // The size is concatenated with an empty string, so the format string receives it as a
      // String next to the version name.
      String downloadIntroText = String.format(
          context.getResources().getString(R.string.home_item_game_string_version),
          game.getVersionName(), game.getSize() + "");

      introText.setText(downloadIntroText);

      // This local String shadows the downloadText field, which is why the next line has to write
      // through this.downloadText.
      String downloadText =
          String.format(context.getResources().getString(R.string.home_item_game_string_download_times),
              GameFormat.formatCount(game.getDownloadCount()));
      this.downloadText.setText(downloadText);
    }

    @Override
    public void onClick(View v) {
      clickListener.onGameClick(game);
    }

  }

  private HomeItemClickListener clickListener;

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, @NonNull Object item) {
    bindHolder((FeaturedGameHolder) holder, (GameDownloadEntity) item);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,
      ViewGroup parent) {
    return createHolder(inflater, parent);
  }

  public FeaturedGameAdapter(Context context,
      HomeItemClickListener clickListener) {
    super(context);
    this.clickListener = clickListener;
  }

  protected FeaturedGameHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.home_item_featured_games, parent, false);
    return new FeaturedGameHolder(view);
  }

  protected void bindHolder(FeaturedGameHolder holder, GameDownloadEntity item) {
    // Set on every bind because holders are reused and, being static nested classes, cannot reach
    // the adapter's field.
    holder.clickListener = this.clickListener;
    holder.bind(context, item);
  }
}
