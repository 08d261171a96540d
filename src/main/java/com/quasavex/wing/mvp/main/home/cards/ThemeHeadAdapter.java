/*
 * Shows the header of a topic list: a cover image, a title and a comment from a TopicInfo, plus a
 * back image whose tap is reported. The adapter inflates the header layout and, on each bind,
 * gives the holder its ThemeClickListener before the data.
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
import com.quasavex.network.api.common.pojo.TopicInfo;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.main.home.widget.ScaleImageView;
import com.quasavex.wing.widget.multitype.ItemBinder;

/**
 * 专题列表的头
 */
public class ThemeHeadAdapter extends ItemBinder {

  static class ThemeHeadHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ScaleImageView image;
    private ImageView backImage;
    private TextView titleText;
    private TextView commentText;

    /**
     * Filled by bindHolder and read only when the back image is tapped.
     */
    private ThemeClickListener clickListener;

    /**
     * Only the back image is made clickable, and only in bind; taps elsewhere on the header are
     * not handled here.
     */
    ThemeHeadHolder(View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.special_list_item_top_image);
      backImage = itemView.findViewById(R.id.special_list_item_back_image);
      titleText = itemView.findViewById(R.id.special_list_item_title_text);
      commentText = itemView.findViewById(R.id.special_list_item_top_comment_text);
    }

    /**
     * The topic itself is not stored, because the head click callback takes no arguments.
     */
    public void bind(Context context, TopicInfo data) {
      Glide
          .with(context)
          .load(data.getCover())
          .placeholder(R.drawable.unify_image_default_bg)
          .error(R.drawable.unify_image_default_bg)
          .into(image);
      titleText.setText(data.getTitle());
      commentText.setText(data.getComment());

      // Registering again on every bind does no harm, since the holder itself is the listener each
      // time.
      backImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      clickListener.onHeadClick();
    }

  }

  private ThemeClickListener clickListener;

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, @NonNull Object item) {
    bindHolder((ThemeHeadHolder) holder, (TopicInfo) item);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return createHolder(inflater, parent);
  }

  public ThemeHeadAdapter(Context context, ThemeClickListener clickListener) {
    super(context);
    this.clickListener = clickListener;
  }

  protected ThemeHeadHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.special_topic_item_theme_list_headview, parent, false);
    return new ThemeHeadHolder(view);
  }

  protected void bindHolder(ThemeHeadHolder holder, TopicInfo item) {
    // Copied on every bind, since recycled holders have no link to the adapter.
    holder.clickListener = this.clickListener;
    holder.bind(context, item);
  }

}
