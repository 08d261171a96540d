package com.quasavex.wing.startup;

import java.util.List;

/**
 * The banner pages of the help, message and game detail screens: a ViewPagerAdapter over views.
 */
public class BannerPagerAdapter extends ViewPagerAdapter {

	public BannerPagerAdapter(List views) {
		super(views);
	}
}
