/*
 * Binds game download entities into list rows that show the poster, name, size, download count,
 * category, score stars and a progress button whose label and fill follow the entity's install and
 * download state. The binder inflates one view holder per row, and on each bind it hands the
 * holder the shared weak listener reference and the current showDownloadState flag. A bind that
 * carries payloads refreshes only the button and the comment. The holder keeps the last bound
 * entity so its click handler can report row and button taps, and fillScoreStars is a static
 * helper that rebuilds a row of star images.
 */
package com.quasavex.wing.mvp.main.game.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.tools.app.AppUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.main.game.category.GameFormat;
import com.quasavex.wing.mvp.main.game.widget.SquareProgressBar;
import com.quasavex.wing.mvp.main.home.widget.ScaleImageView;
import com.quasavex.wing.widget.multitype.ItemBinder;

import java.lang.ref.WeakReference;
import java.util.List;

public class DownloadTaskBinder extends
    ItemBinder<GameDownloadEntity, DownloadTaskBinder.DownloadTaskViewHolder> {

  /**
   * Read only at bind time, so changing it affects rows bound afterwards; false hides the progress
   * button and shows the introduction in place of the comment.
   */
  private boolean showDownloadState = true;
  /**
   * Held weakly so the list does not keep the listener alive; the same reference object is handed
   * to each holder on bind.
   */
  private WeakReference<DownloadActionListener> listener;

  public DownloadTaskBinder(Context context, DownloadActionListener listener) {
    super(context);
    this.listener = new WeakReference<>(listener);
  }

  public void setShowDownloadState(boolean showDownloadState) {
    this.showDownloadState = showDownloadState;
  }

  @Override
  protected DownloadTaskViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    View convertView = inflater.inflate(R.layout.game_list_item, parent, false);
    return new DownloadTaskViewHolder(convertView);
  }

  @Override
  protected void onBindViewHolder(DownloadTaskViewHolder holder, GameDownloadEntity game) {
    holder.listener = listener;
    holder.bind(context, game, showDownloadState);
  }

  @Override
  protected void onBindViewHolder(DownloadTaskViewHolder holder, GameDownloadEntity game,
      List<Object> payloads) {
    // A non-empty payload list is treated as a state-only change: its contents are not inspected,
    // the poster, texts and stars stay as they were, and only the button and comment are redrawn.
    if (payloads.isEmpty()) {
      onBindViewHolder(holder, game);
    } else {
      // Partial update: only refresh the download state
      holder.listener = listener;
      holder.updateDownloadState(context, game, showDownloadState);
    }
  }

  static class DownloadTaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ScaleImageView poster;
    private TextView nameView;
    private TextView sizeView;
    private TextView timesView;
    private TextView categoryView;
    SquareProgressBar progressButton;

    private TextView commentView;

    private LinearLayout scoreContainer;

    /**
     * Shown while the poster loads and also when loading fails.
     */
    private int placeholder = R.drawable.unify_image_default_bg;

    private WeakReference<DownloadActionListener> listener;
    /**
     * Entity from the most recent bind or state update; clicks report this one, so a recycled
     * holder reports whatever it was last bound to.
     */
    private GameDownloadEntity game;
    ImageView unzipView;

    public DownloadTaskViewHolder(View itemView) {
      super(itemView);
      View itemLayout = itemView.findViewById(R.id.game_main_page_item_layout);
      poster = (ScaleImageView) itemView.findViewById(R.id.poster);
      nameView = (TextView) itemView.findViewById(R.id.name);
      sizeView = (TextView) itemView.findViewById(R.id.size);
      timesView = (TextView) itemView.findViewById(R.id.times);
      categoryView = (TextView) itemView.findViewById(R.id.category2);
      commentView = (TextView) itemView.findViewById(R.id.comment);
      progressButton = (SquareProgressBar) itemView.findViewById(R.id.progressButton);
      // The button and the whole row both route to onClick, which tells them apart by view id.
      progressButton.setOnClickListener(this);
      progressButton.setRadio(itemView.getContext().getResources()
          .getDimension(R.dimen.search_game_item_game_btn_radio_float));
      progressButton.setWidth(2);
      progressButton.setOpacity(false);

      scoreContainer = (LinearLayout) itemView.findViewById(R.id.ll_scoreContainer);
      unzipView = (ImageView) itemView.findViewById(R.id.game_unzip);

      itemLayout.setOnClickListener(this);
    }

    public void bind(Context context, GameDownloadEntity game, boolean showDownloadState) {
      Resources resources = context.getResources();
      this.game = game;

      nameView.setText(game.getTitle());
      // Fills the literal "%s" in the string resource by plain text replacement and appends "M",
      // so a size of 56 puts 56 in place of the marker with "M" right after it.
      sizeView.setText(resources.getString(R.string.game_size).replace("%s", "" + game.getSize())
          + "M");
      // The count is formatted by GameFormat.formatCount and followed by the times suffix before
      // it replaces the marker.
      timesView.setText(resources.getString(R.string.game_download_count).replace("%s",
          GameFormat.formatCount(game.getDownloadCount()) + resources.getString(R.string.game_times)));
      categoryView.setText(resources.getString(R.string.game_category) + GameFormat
          .getCategoryName(context, game.getCategory()));

      // Five stars, of which the first getScore() are full; fillScoreStars covers scores outside 0
      // to 5.
      fillScoreStars(context, scoreContainer, 5, game.getScore(), R.drawable.game_score_white_full,
          R.drawable.game_score_no);

      Glide.with(context)
          .load(game.getPosterHorizontal())
          .placeholder(placeholder)
          .error(placeholder)
          .into(poster);

      // Button and comment are set last, by the same routine the payload path uses, so full and
      // partial binds agree.
      updateActionButton(context, game, showDownloadState);
    }

    public void updateDownloadState(Context context, GameDownloadEntity game,
        boolean showDownloadState) {
      this.game = game;
      updateActionButton(context, game, showDownloadState);
    }

    /**
     * Picks one of two modes from showDownloadState and, in the download mode, derives the button
     * label and fill from install status first and download state second.
     */
    private void updateActionButton(Context context, GameDownloadEntity game,
        boolean showDownloadState) {
      if (!showDownloadState) {
        commentView.setText(context.getString(R.string.search_result_item_synopsis)
            + game.getIntroduction());
        progressButton.setVisibility(View.GONE);
      } else {
        progressButton.setVisibility(View.VISIBLE);
        commentView.setText(game.getComment());
        // An installed package can be opened directly
        if (AppUtils.getPackageInfo(context, game.getPackageName()) != null) {
          progressButton.setText(context.getResources().getString(R.string.open));
          progressButton.setProgress(100.0);
        } else {
          double progress;
          // totalBytes holds the bytes received and downloadedBytes the full size (see
          // DownloadManager2). A zero size gives 0 instead of dividing by zero.
          if (0 == game.getDownloadedBytes()) {
            progress = 0.0;
          } else {
            // For example, 30 and 120 give 30 * 100.0 / 120 = 25.0 percent.
            progress = game.getTotalBytes() * 100.0 / game.getDownloadedBytes();
          }
          // Waiting and ready-to-download states show an empty bar, completed and unzipping states
          // a full one, and running or paused states the computed fraction.
          switch (game.getDownloadState()) {
            case PVR_DOWNLOAD_RUN:
              progressButton.setText(context.getString(R.string.cache_movies_running));
              progressButton.setProgress(progress);
              break;
            case PVR_DOWNLOAD_WAIT:
              progressButton.setText(context.getString(R.string.cache_movies_wait));
              progressButton.setProgress(0.0);
              break;
            case PVR_DOWNLOAD_NETWORK_PAUSE:
            case PVR_DOWNLOAD_USER_PAUSE:
              progressButton.setText(context.getResources().getString(R.string.cache_movies_pause));
              progressButton.setProgress(progress);
              break;
            case PVR_DOWNLOAD_COMPLETED:
              progressButton.setText(context.getString(R.string.game_install));
              progressButton.setProgress(100.0);
              break;
            case PVR_UNZIP_DOING:
              progressButton.setText(context.getResources().getString(R.string.game_unZiping));
              progressButton.setProgress(100.0);
              break;
            case PVR_DOWNLOAD_COUNT:
              progressButton.setText(context.getResources().getString(R.string.game_download));
              progressButton.setProgress(0.0);
              break;
            // Any other state leaves the button's text and progress as a previous bind set them.
            default:
              break;
          }
        }
      }
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.game_main_page_item_layout:
          // If the listener has been collected, the click is dropped without effect.
          if (listener.get() != null) {
            listener.get().onGameItemClick(game);
          }
          break;
        case R.id.progressButton:
          if (listener.get() != null) {
            listener.get().onDownloadButtonClick(game);
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Replaces the layout's children with total star images of a fixed 36 by 32 size in pixels, the
   * first filled showing fullRid and the rest noRid. With total 5 and filled 3 the row is three
   * full stars and then two empty ones; a filled value above total gives all full, and zero or a
   * negative value gives all empty.
   */
  public static void fillScoreStars(Context context, LinearLayout linearLayout, int total,
      int filled, int fullRid, int noRid) {
    int width = 36;
    int height = 32;
    // A missing container makes the call a no-op.
    if (linearLayout == null) {
      return;
    }
    // Clearing first keeps rebinds of a recycled row from piling up extra stars.
    linearLayout.removeAllViews();
    for (int i = 0; i < total; i++) {
      ImageView imageView = new ImageView(context);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
      imageView.setLayoutParams(params);
      imageView.setBackgroundResource(i < filled ? fullRid : noRid);
      linearLayout.addView(imageView);
    }
  }
}
