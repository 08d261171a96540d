/*
 * Shows four help pictures in a swipeable pager with a dot indicator under a fixed title. Unlike
 * the game help screen, the images are loaded with setImageResource on plain ImageViews, there is
 * no page listener and no teardown, and the back button gets its own click listener built from
 * this activity.
 */
package com.quasavex.wing.psetting;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.startup.BannerPagerAdapter;
import com.quasavex.wing.tabpageindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PSettingHelpWingActivity extends BaseActivity {
	private ViewPager viewPager;
	private List pageViews;
	private BannerPagerAdapter pagerAdapter;
	private CirclePageIndicator pageIndicator;
	int pageIndex;
	private static final int wingImageIds[] = { R.drawable.movie2d_setting_help1, R.drawable.movie2d_setting_help2,
			R.drawable.movie2d_setting_help3, R.drawable.movie2d_setting_help4 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie2d_setting_help_wing);
		mLayoutBGDrawableId = R.drawable.bg_b;
		setTitle(R.string.wing_name);
		initCustomTitle();
		mGoBack.setVisibility(View.VISIBLE);
		mGoBack.setOnClickListener(backClickListener);
		mGoToSearchActivity.setVisibility(View.GONE);
		mSwitchVr.setVisibility(View.GONE);
		mSwitchVrBG.setVisibility(View.GONE);

		pageViews = new ArrayList();
		ImageView imageView;
		// One layout params object is shared by all four views; FIT_XY below then stretches each
		// picture to the view's bounds without keeping its aspect ratio.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < wingImageIds.length; i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(wingImageIds[i]);

			pageViews.add(imageView);
		}

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new BannerPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);

		pageIndicator = (CirclePageIndicator) findViewById(R.id.viewpager_indicator);
		pageIndicator.loopEnabled = false;
		pageIndicator.setViewPager(viewPager);
	}

	/**
	 * Initialised when the instance is constructed, so it already exists when onCreate attaches it
	 * to the back button.
	 */
	private View.OnClickListener backClickListener = new HelpWingBackListener(this);
}
