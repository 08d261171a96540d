/*
 * Binds a FeaturedItem to one banner page: createView inflates the page and keeps it, and UpdateUI
 * fills the title, introduction and image in that kept view, so createView must run first.
 */
package com.quasavex.wing.mvp.main.home.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.quasavex.network.api.common.pojo.FeaturedItem;
import com.quasavex.wing.R;

public class FeatureBannerHolder implements Holder<FeaturedItem> {
  private View itemView;
  private int placeholderRes;

  @Override public View createView(Context context) {
    itemView =
        LayoutInflater.from(context).inflate(R.layout.home_item_feature_media_game, null, false);
    placeholderRes = R.drawable.unify_image_default_bg;
    return itemView;
  }

  @Override public void UpdateUI(Context context, int position, FeaturedItem data) {
    ImageView imageView = (ImageView) itemView.findViewById(R.id.feature_image);
    TextView title = (TextView) itemView.findViewById(R.id.feature_title);
    TextView introduction = (TextView) itemView.findViewById(R.id.feature_introduction);

    // A null item leaves the page as it was; an empty image URL skips Glide and leaves the image
    // view unchanged, while the texts are still set.
    if (data != null) {
      title.setText(data.getTitle());
      String imageUrl = data.getImageUrl();
      String content = data.getContent();
      if (!TextUtils.isEmpty(imageUrl)) {
        // The application context keeps the request from being tied to a screen's lifecycle; the
        // default background shows while loading and on failure.
        Glide.with(context.getApplicationContext())
            .load(imageUrl)
            .placeholder(placeholderRes)
            .error(placeholderRes)
            .into(imageView);
      }
      introduction.setText(content);
    }
  }


}
