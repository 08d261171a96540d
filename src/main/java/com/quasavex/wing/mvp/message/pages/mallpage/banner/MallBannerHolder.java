/*
 * Renders each banner page as one image, loaded with Glide from the item URL, and hides the page's
 * title area.
 */
package com.quasavex.wing.mvp.message.pages.mallpage.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quasavex.wing.R;

/**
 * createView(Context) inflates the page view and keeps it in itemView. UpdateUI then reuses that
 * view.
 */
public class MallBannerHolder implements com.bigkoo.convenientbanner.holder.Holder<MallItem> {
	private int placeholderRes;
	private View itemView;
	@Override
	public View createView(Context context) {
		itemView = LayoutInflater.from(
				context).inflate(R.layout.home_item_feature_media_game, null,
				false);
		// The same drawable is shown while an image loads and when loading fails.
		placeholderRes = R.drawable.unify_image_default_bg;
		return itemView;
	}

	@Override
	public void UpdateUI(Context context, int position, MallItem data) {
		// Relies on itemView from createView, so createView must run first on this holder.
		ImageView imageView = (ImageView) itemView.findViewById(R.id.feature_image);
		itemView.findViewById(R.id.title_layout).setVisibility(View.GONE);
		// For a null item or empty URL no load starts, and the image view keeps whatever it
		// showed.
		if (data != null && !TextUtils.isEmpty(data.getImageUrl())) {
			Glide.with(context.getApplicationContext())
			.load(data.getImageUrl())
			.placeholder(placeholderRes)
			.error(placeholderRes)
			.into(imageView);
		}
	}

}
