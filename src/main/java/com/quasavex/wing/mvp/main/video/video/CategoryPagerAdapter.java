/*
 * Supplies one VideoSubFragment page per sub-category to a ViewPager, with the category list
 * driving both the page count and the tab titles. setCategories replaces the list and refreshes
 * the pager. getItem creates fragments with no arguments, so instantiateItem hands each page its
 * category after the FragmentManager returns it.
 */
package com.quasavex.wing.mvp.main.video.video;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.quasavex.network.api.common.pojo.Category;
import com.quasavex.tools.log.Logger;
import com.quasavex.wing.mvp.main.video.sub.VideoSubFragment;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

	private List<Category> categories = new ArrayList<Category>();

	public CategoryPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setCategories(List<Category> categories) {
		this.categories.clear();
		this.categories.addAll(categories);
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object item) {
		// VideoFragment calls this with a Category to find its tab index. It returns -1 when the
		// item is not in the list, and PagerAdapter reads -1 as POSITION_UNCHANGED.
		return categories.indexOf(item);
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Fragment getItem(int position) {
		return VideoSubFragment.newInstance();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return categories.get(position).getName();
	}


	@Override public Object instantiateItem(ViewGroup container, int position) {
		// super may return a fragment the FragmentManager already holds instead of calling
		// getItem. The category is therefore set on every instantiation so the page matches the
		// current list.
		Object object = super.instantiateItem(container, position);

		Logger.debug("instantiateItem   " + object);
		((VideoSubFragment) object).setCategory(categories.get(position));

		return object;
	}

	@Override public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
}
