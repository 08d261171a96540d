package com.quasavex.wing.startup;

import android.app.Fragment;
import android.content.Context;
import android.support.v13.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * The four tab pages of QuasaVexMainActivity, in the order they were added to the list.
 */
class MainPagerAdapter extends FragmentStatePagerAdapter {
	private final List fragments;

	MainPagerAdapter(QuasaVexMainActivity activity, Context context, List fragments) {
		super(activity.getFragmentManager());
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
