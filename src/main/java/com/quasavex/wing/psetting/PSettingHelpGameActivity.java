/*
 * Shows four game help pictures in a swipeable pager with a dot indicator, and retitles the screen
 * to match the page in view. onCreate decodes each drawable into its own inflated page, hands the
 * pages to the pager adapter and registers itself as the page listener. onPageSelected maps the
 * page index to a title, and onDestroy frees the decoded bitmaps. Both lookups rely on the two id
 * arrays staying in step.
 */
package com.quasavex.wing.psetting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.startup.BannerPagerAdapter;
import com.quasavex.wing.tabpageindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PSettingHelpGameActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private List pageViews;
	private BannerPagerAdapter pagerAdapter;
	private CirclePageIndicator pageIndicator;
	private static final int gameImageIds[] = { R.drawable.movie2d_setting_game1, R.drawable.movie2d_setting_game2,
			R.drawable.movie2d_setting_game3, R.drawable.movie2d_setting_game4 };

	/**
	 * Indexed by pager position, so it needs an entry for every image in gameImageIds; page 2
	 * shows movie2d_setting_game3 under game_hand_shank_player.
	 */
	private static final int gameTitleIds[] = { R.string.game_hand_shank, R.string.game_hand_shank_normal,
			R.string.game_hand_shank_player, R.string.mobile_rack_adaptation };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie2d_setting_help_wing);
		mLayoutBGDrawableId = R.drawable.bg_c;
		setTitle(gameTitleIds[0]);
		initCustomTitle();
		mGoBack.setVisibility(View.VISIBLE);
		mGoToSearchActivity.setVisibility(View.GONE);
		mSwitchVr.setVisibility(View.VISIBLE);

		pageViews = new ArrayList();
		View guideView;
		Bitmap bitmap;
		ImageView imageView;

		BitmapFactory.Options option = new BitmapFactory.Options();
		// The decoder subsamples by this factor, so a value of 2 yields an image half as wide and
		// half as high as the resource.
		option.inSampleSize = picOption;
		option.inJustDecodeBounds = false;
		for (int i = 0; i < gameImageIds.length; i++) {
			guideView = LayoutInflater.from(this).inflate(R.layout.adapter_help, null);
			imageView = (ImageView) guideView.findViewById(R.id.image_view);
			bitmap = BitmapFactory.decodeResource(getResources(), gameImageIds[i], option);
			imageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));

			pageViews.add(guideView);
		}

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new BannerPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);

		pageIndicator = (CirclePageIndicator) findViewById(R.id.viewpager_indicator);
		pageIndicator.loopEnabled = false;
		pageIndicator.setViewPager(viewPager);
	}

	@Override
	public void onDestroy() {
		// Release the bitmaps decoded for the pages
		for (Object view : pageViews) {
			ImageView iv = (ImageView) ((View) view).findViewById(R.id.image_view);
			if (iv == null) {
				continue;
			}
			BitmapDrawable drawable = (BitmapDrawable) iv.getDrawable();
			// Detaching the drawable before recycling keeps the view from drawing a recycled
			// bitmap; the cast above holds because onCreate set a BitmapDrawable on every page.
			iv.setImageResource(0);
			drawable.setCallback(null);
			drawable.getBitmap().recycle();
		}
		pageViews.clear();
		pageViews = null;

		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// arg0 is the new page index, 0 to 3, and picks the matching title.
		setTitle(gameTitleIds[arg0]);
		mTitle.setText(getTitle());
	}
}
