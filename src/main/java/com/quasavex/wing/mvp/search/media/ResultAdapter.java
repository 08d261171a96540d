/*
 * Binds SearchResult rows into a detailed result layout: poster, logo and type labels, the title
 * with the search keyword highlighted, year, actor or host line and synopsis. Click listeners are
 * set on the row and on the play, download and collect images, but only a tap on the row layout
 * reaches the SearchCallback. The adapter holds that callback weakly and passes it to the holder
 * each time it binds.
 */
package com.quasavex.wing.mvp.search.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.tools.enumdefine.PicoMediaType;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.main.home.HomeLabels;
import com.quasavex.wing.mvp.main.home.widget.ScaleImageView;
import com.quasavex.wing.mvp.search.movie.SearchCallback;
import com.quasavex.wing.widget.ColorChangeTextView;
import com.quasavex.wing.widget.multitype.ItemBinder;

import java.lang.ref.WeakReference;

public class ResultAdapter extends ItemBinder {

  private WeakReference<SearchCallback> presenterRef;

  public ResultAdapter(Context context, SearchCallback presenterRef) {
    super(context);
    this.presenterRef = new WeakReference<>(presenterRef);
  }

  @Override protected ResultViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    View itemView = inflater.inflate(R.layout.item_search_result_item, parent, false);
    return new ResultViewHolder(itemView);
  }

  @Override protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
    // Works only when the item is a SearchResult; any other type throws ClassCastException.
    bindResult((ResultViewHolder) viewHolder, (SearchResult) item);
  }

  protected void bindResult(ResultViewHolder holder, SearchResult searchResult) {
    holder.bind(context, searchResult, presenterRef);
  }

  static class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private LinearLayout layout;
    private ScaleImageView postImage;
    private ImageView leftLabel;
    private ImageView rightLabelTop;
    private TextView rightLabel1;
    private ColorChangeTextView titleText;
    private TextView timeText;
    private TextView actorText;
    private TextView introText;
    private ImageView playImage;
    private ImageView downloadImage;
    private ImageView collectImage;
    private GridView gridView;

    private SearchResult result;
    private WeakReference<SearchCallback> presenterRef;

    ResultViewHolder(View itemView) {
      super(itemView);
      layout = (LinearLayout) itemView.findViewById(R.id.search_item_layout);
      postImage = (ScaleImageView) itemView.findViewById(R.id.search_item_post_image);
      leftLabel = (ImageView) itemView.findViewById(R.id.left_label);
      rightLabelTop = (ImageView) itemView.findViewById(R.id.right_label_top);
      rightLabel1 = (TextView) itemView.findViewById(R.id.right_label_1);
      titleText = (ColorChangeTextView) itemView.findViewById(R.id.search_item_title_textview);
      timeText = (TextView) itemView.findViewById(R.id.search_item_time_textview);
      actorText = (TextView) itemView.findViewById(R.id.search_item_actor_textview);
      introText = (TextView) itemView.findViewById(R.id.search_item_introduction_textview);
      playImage = (ImageView) itemView.findViewById(R.id.search_item_play_image);
      downloadImage = (ImageView) itemView.findViewById(R.id.search_item_download_image);
      collectImage = (ImageView) itemView.findViewById(R.id.search_item_collect_image);
      gridView = (GridView) itemView.findViewById(R.id.search_item_gridview);

      layout.setOnClickListener(this);
      playImage.setOnClickListener(this);
      downloadImage.setOnClickListener(this);
      collectImage.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
      switch (v.getId()) {
        case R.id.search_item_layout:
          // Sends the bound result's movie. A holder that is not bound, or a callback that has
          // been collected, leads to no call.
          if (presenterRef != null && presenterRef.get() != null) presenterRef.get()
              .onItemSelected(result.getPost());
          break;
        default:
          break;
      }
    }

    public void bind(Context context, SearchResult searchResult,
        WeakReference<SearchCallback> presenterRef) {
      this.presenterRef = presenterRef;
      this.result = searchResult;
      Movie movie = searchResult.getPost();
      // The image link is stored on the poster under a tag key. Rebinding the same movie, as when
      // a row scrolls back into view, finds an equal link and skips a new image request. A
      // different movie starts a new load and replaces the tag.
      if (!movie.getImageLink().equals(postImage.getTag(R.drawable.default_poster_vertical))) {
        Glide.with(context)
            .load(movie.getImageLink())
            .placeholder(R.drawable.default_poster_vertical)
            .into(postImage);
        postImage.setTag(R.drawable.default_poster_vertical, movie.getImageLink());
      }
      HomeLabels.bindLogoLabels(leftLabel, rightLabelTop, movie.getLogoType());
      HomeLabels.bindMovieTypeLabel(rightLabel1, movie.getMovieType());
      titleText.setText(movie.getTitle());
      // Passes the title, the keyword that produced this result and the orange colour to the
      // view's highlightText.
      titleText.highlightText(movie.getTitle(), searchResult.getKeyword(),
          context.getResources().getColor(R.color.default_orange));
      // The year row is hidden when the date is empty and set visible again otherwise. Holders are
      // recycled, so both branches must set visibility.
      if (movie == null || TextUtils.isEmpty(movie.getPubDate())) {
        timeText.setVisibility(View.GONE);
      } else {
        timeText.setVisibility(View.VISIBLE);
        timeText.setText(
            context.getString(R.string.search_result_item_year) + movie.getPubDate()
        );
      }
      if (movie == null) {
        actorText.setText(
            context.getString(R.string.search_result_item_leading_actor)
                + context.getString(R.string.unify_text_unknown)
        );
      } else if (PicoMediaType.PVR_MEDIA_ART == movie.getMediaType()) {
        String unknown = context.getString(R.string.unify_text_unknown);
        String host = !TextUtils.isEmpty(movie.getHost()) ? movie.getHost() : unknown;
        actorText.setText(
            context.getString(R.string.movies_detail_item_text_host).replace("%s", host));
      } else if (!TextUtils.isEmpty(movie.getActor())) {
        actorText.setText(context.getString(R.string.search_result_item_leading_actor) + movie
            .getActor());
      } else {
        actorText.setText(
            context.getString(R.string.search_result_item_leading_actor)
                + context.getString(R.string.unify_text_unknown));
      }
      // The synopsis row follows the same hide-or-show rule as the year row.
      if (movie == null || TextUtils.isEmpty(movie.getIntroduction())) {
        introText.setVisibility(View.GONE);
      } else {
        introText.setVisibility(View.VISIBLE);
        introText.setText(
            context.getString(R.string.search_result_item_synopsis) + movie.getIntroduction());
      }
      // The grid is hidden on every bind.
      gridView.setVisibility(View.GONE);
    }
  }
}
