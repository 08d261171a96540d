package com.quasavex.wing.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quasavex.wing.R;
import com.quasavex.wing.model.BaseFeatureModel;

import java.util.List;

/**
 * Pages of the older home page's feature pager, one per BaseFeatureModel in items. Each page has
 * the id feaure_media_game_view and its model as tag, and reports taps to itemClickListener.
 */
public class FeatureMediaGamePagerAdapter extends PagerAdapter {

	public List items;
	public View.OnClickListener itemClickListener;
	private final Context context;

	public FeatureMediaGamePagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BaseFeatureModel model = (BaseFeatureModel) items.get(position);
		View page = LayoutInflater.from(context).inflate(R.layout.home_item_feature_media_game, container, false);
		page.setId(R.id.feaure_media_game_view);
		page.setTag(model);
		page.setOnClickListener(itemClickListener);
		String image = model.img2 != null && model.img2.length() > 0 ? model.img2 : model.url;
		Glide.with(context).load(image).into((ImageView) page.findViewById(R.id.feature_image));
		// The title is the id the page opens; the text shown is the content.
		((TextView) page.findViewById(R.id.feature_title)).setText(model.content);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
