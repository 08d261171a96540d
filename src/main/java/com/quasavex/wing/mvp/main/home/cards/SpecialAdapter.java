/*
 * Shows one home-page topic card with a cover, a title and a comment, and reports a tap on the
 * card along with its TopicInfo. The adapter inflates the card layout. On each bind, it gives the
 * holder its HomeItemClickListener and then the topic, which the holder displays and keeps for
 * clicks.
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
import com.quasavex.wing.widget.multitype.ItemBinder;

/**
 * 首页专题 Card View
 */
public class SpecialAdapter extends ItemBinder {

  static class SpecialHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView imageView;
    private TextView titleText;
    private TextView introText;

    /**
     * The topic from the latest bind, passed to onSpecialClick when the card is tapped.
     */
    private TopicInfo special;
    private HomeItemClickListener clickListener;

    public SpecialHolder(@NonNull View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.home_item_special_image);
      titleText = itemView.findViewById(R.id.home_item_special_title);
      introText = itemView.findViewById(R.id.home_theme_special_introduction);
      itemView.setOnClickListener(this);
    }

    public void bind(Context context, TopicInfo data) {
      special = data;

      // The cover loads through Glide; the shared default background fills the image while loading
      // and after a failed load.
      Glide
          .with(context)
          .load(special.getCover())
          .placeholder(R.drawable.unify_image_default_bg)
          .error(R.drawable.unify_image_default_bg)
          .into(imageView);
      titleText.setText(special.getTitle());
      introText.setText(special.getComment());
    }

    @Override
    public void onClick(View v) {
      clickListener.onSpecialClick(special);
    }

  }

  private HomeItemClickListener clickListener;

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, @NonNull Object item) {
    bindHolder((SpecialHolder) holder, (TopicInfo) item);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,
      ViewGroup parent) {
    return createHolder(inflater, parent);
  }

  public SpecialAdapter(Context context, HomeItemClickListener clickListener) {
    super(context);
    this.clickListener = clickListener;
  }

  protected SpecialHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
    // attachToRoot is false because the RecyclerView adds the row; the parent only supplies layout
    // params.
    View view = inflater.inflate(R.layout.home_item_special, parent, false);
    return new SpecialHolder(view);
  }

  protected void bindHolder(SpecialHolder holder, TopicInfo special) {
    // The listener is written into the holder before bind on every call, as holders are recycled
    // across rows.
    holder.clickListener = this.clickListener;
    holder.bind(context, special);
  }

}
