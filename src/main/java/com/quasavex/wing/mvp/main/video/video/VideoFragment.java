/*
 * Shows the video section: a title that opens a category popup, a tab indicator over a ViewPager
 * of sub-categories, and loading and warning overlays. onCreateView creates a VideoPresenter,
 * which then drives the screen through the VideoView callbacks. restoreCategory does the first
 * full build from HomeCacheManager's cached list. After that, showCategory only switches to a
 * requested category. The current main category id and name are kept in fields and copied into
 * QuasaVexPaths.valueCache. The presenter is paused and resumed both with the lifecycle and when
 * the fragment is hidden or shown.
 */
package com.quasavex.wing.mvp.main.video.video;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow.OnDismissListener;

import com.quasavex.nest.NestAgent;
import com.quasavex.network.api.common.pojo.Category;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.config.QuasaVexPaths;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.home.HomeCacheManager;
import com.quasavex.wing.mvp.BaseFragment;
import com.quasavex.wing.widget.CategoryPopup;
import com.quasavex.wing.widget.CategoryPopup.OnCategorySelectListener;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.component.WarnPageView;
import com.quasavex.wing.widget.tabpageindicator.TabPageIndicator;

import java.util.List;

/**
 * 主系列：电影
 *
 */
public class VideoFragment extends BaseFragment
		implements View.OnClickListener, OnDismissListener,
		VideoView, OnCategorySelectListener {

	@Keep
	public static VideoFragment newInstance() {
		return new VideoFragment();
	}

	private VideoPresenter presenter;

	private CategoryPopup categoryPopup;
	private TabPageIndicator indicator;
	private LoadingView loadingView;
	private WarnPageView warnPageView;
	private ViewGroup rootView;
	private ImageView bottomLineImage;
	private ViewPager viewPager;
	private CategoryPagerAdapter pagerAdapter;
	private View lineView;

	/**
	 * Id of the main category currently shown. It is reset to null in onCreateView, so the next
	 * showCategory or onCategorySelected treats any category as new.
	 */
	private String mainCategoryId;
	private String mainCategoryName;

	/**
	 * Becomes true on the first restoreCategory. The presenter reads it through isCategoriesLoaded
	 * to choose between restoreCategory and showCategory.
	 */
	private boolean categoriesLoaded = false;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) layoutInflater.inflate(R.layout.video_fragment, container, false);
		// Reset so that, after the view is recreated, the presenter's next onResume runs
		// restoreCategory again and rebuilds the pager for the new views.
		categoriesLoaded = false;
		mainCategoryId = null;
		initViews(rootView);
		// The presenter constructor immediately calls loadCategories, which may call showContent
		// and showNetworkError, so the views must be found first.
		initPresenter();
		return rootView;
	}

	private void initViews(View rootView) {
		setupTitleBar(rootView, null, TitleBarType.TYPE_HOME_MOVIE);
		lineView = rootView.findViewById(R.id.line);

		viewPager =
				(ViewPager) rootView.findViewById(R.id.movie_main_viewpager);
		loadingView = (LoadingView) rootView.findViewById(R.id.load_view);
		warnPageView = (WarnPageView) rootView.findViewById(R.id.waring_page_view);
		warnPageView.setOnClickListener(this);
		bottomLineImage =
				(ImageView) rootView.findViewById(R.id.movie_main_bottom_line_image);
		indicator =
				(TabPageIndicator) rootView.findViewById(R.id.movie_tab_page_indicator);
		// The tabs stay hidden until restoreCategory has categories to show.
		CollectionUtils.setVisibility(indicator, View.GONE);
		// Tapping the title opens the category popup; see onClick.
		titleView.setOnClickListener(this);
	}

	private void initCategoryPopup(List<Category> categoryList) {
		// The popup is built once with the first list. Later calls keep the existing popup even if
		// they pass a different list.
		if (categoryPopup == null) {
			categoryPopup = new CategoryPopup(getContext(),
					categoryList);
			categoryPopup.setAnimationStyle(R.style.popup_anim_style);
			categoryPopup.setListener(this);
			categoryPopup.setOnDismissListener(this);
		}
	}


	private void initPresenter() {
		presenter = new VideoPresenter(getContext(), this);
	}

	/**
	 * With allowCache true, the popup's selection also moves to this category. onCategorySelected
	 * passes false because the choice came from the popup itself. This path needs categoryPopup to
	 * exist already, so restoreCategory must have run first.
	 */
	private void updateCategory(boolean allowCache, Category category) {
		titleView.setText(category.getName());

		mainCategoryId = category.getCategoryId();
		mainCategoryName = category.getName();

		if (allowCache) {
			categoryPopup.selectCategory(category.getCategoryId());
		}
	}

	/**
	 * With allowCache true, a new adapter is built and the pager and indicator are rebound. The
	 * tab selected is subCategory's position, or tab 0 when subCategory is null. Example:
	 * subCategories [All, A, B] and subCategory B gives pos 2. With false, the existing
	 * pagerAdapter is kept and only the indicator moves.
	 */
	private void updateSubCategories(boolean allowCache, Category subCategory,
			List<Category> subCategories) {
		Logger.debug("updateSubCategory===========" + subCategories.size() + "  "
				+ mainCategoryId + "  " + mainCategoryName);
		//存储
		QuasaVexPaths.valueCache.clear();
		// The cache is cleared first, so these two keys are the only entries left in it.
		QuasaVexPaths.valueCache.put("mainid", mainCategoryId);
		QuasaVexPaths.valueCache.put("mainname", mainCategoryName);

		if (allowCache) {
			pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
			pagerAdapter.setCategories(subCategories);
			int pos = 0;

			if (subCategory != null) {
				// getItemPosition relies on the list's indexOf and returns -1 if subCategory is
				// not found.
				pos = pagerAdapter.getItemPosition(subCategory);
			}
			viewPager.setAdapter(pagerAdapter);
			indicator.setViewPager(viewPager);
			indicator.setCurrentItem(pos);
			indicator.notifyDataSetChanged();
		} else if (subCategory != null) {
			int pos = pagerAdapter.getItemPosition(subCategory);
			indicator.setCurrentItem(pos);
		}
	}

	@Override public void onPause() {
		super.onPause();
		presenter.onPause();
		NestAgent.onPageEnd("VideoFragment");
	}

	@Override public void onResume() {
		super.onResume();
		presenter.onResume();
		NestAgent.onPageStart("VideoFragment");
	}

	/**
	 * Hiding or showing a fragment does not call onPause or onResume. The presenter is therefore
	 * paused here (dropping its network receiver) and resumed (applying any requested cached
	 * category) as well.
	 */
	@Override
	public void onHiddenChanged(boolean isHidden) {
		super.onHiddenChanged(isHidden);
		if (isHidden) {
			presenter.onPause();
		} else {
			presenter.onResume();
		}
	}

	@Override public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override public void onDetach() {
		super.onDetach();
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		presenter.clear();
	}

	@Override public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Hides both overlays. showNetworkError only turns the warning on, so the presenter calls this
	 * first to clear the loading view.
	 */
	@Override public void showContent() {
		warnPageView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	@Override public void showLoading() {
		warnPageView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override public void showNetworkError() {
		warnPageView.setMsg(R.string.warn_network_no_net_click_refresh);
		warnPageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Undoes what opening the popup in onClick changed: the arrow icon, the tabs and the bottom
	 * line.
	 */
	@Override
	public void onDismiss() {
		titleImage.setImageResource(R.mipmap.games_main_sort_stop);
		indicator.setVisibility(View.VISIBLE);
		bottomLineImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCategorySelected(Category category) {
		// Reselecting the current main category does nothing. A different one rebuilds the pager
		// starting at tab 0, since no sub-category is passed.
		if (!category.getCategoryId().equals(mainCategoryId)) {
			updateCategory(false, category);
			updateSubCategories(true, null, category.getSubCategories());
		}
	}

	@Override
	public void showCategory(String mainCategoryId, String subCategoryId) {
		HomeCacheManager cacheManager = HomeCacheManager.getInstance(getActivity());
		Category category = cacheManager.findCategory(mainCategoryId, subCategoryId);
		Category subCategory = cacheManager.findSubCategory(mainCategoryId, subCategoryId);
		if (category != null) {
			if (!category.getCategoryId().equals(this.mainCategoryId)) {
				updateCategory(true, category);
				updateSubCategories(true, subCategory, category.getSubCategories());
			} else {
				updateSubCategories(false, subCategory, category.getSubCategories());
			}
		}
	}

	@Override
	public boolean isCategoriesLoaded() {
		return categoriesLoaded;
	}

	/**
	 * First full build. It reveals the tabs and arrow and creates the popup from the cached list.
	 * If the id is not in the cache, it falls back to the first cached category, which needs that
	 * list to be non-empty.
	 */
	@Override
	public void restoreCategory(String mainCategoryId, String subCategoryId) {
		categoriesLoaded = true;
		CollectionUtils.setVisibility(indicator, View.VISIBLE);
		CollectionUtils.setVisibility(titleImage, View.VISIBLE);
		HomeCacheManager cacheManager = HomeCacheManager.getInstance(baseActivity.getApplicationContext());
		List<Category> categoryList = cacheManager.getCategories();

		initCategoryPopup(categoryList);
		Category category = cacheManager.findCategory(mainCategoryId, subCategoryId);
		if (category == null) {
			category = categoryList.get(0);
		}
		// The sub-category is looked up under the resolved category's id, so it also works when
		// the fallback was used.
		Category subCategory = cacheManager.findSubCategory(category.getCategoryId(), subCategoryId);
		updateCategory(true, category);
		updateSubCategories(true, subCategory, category.getSubCategories());
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_tv:
				if (categoryPopup == null) {
					break;
				}
				// The popup drops below the line view. The tabs and bottom line are set INVISIBLE,
				// which keeps their layout space, until onDismiss restores them.
				categoryPopup.showAsDropDown(lineView);
				CollectionUtils.setVisibility(indicator, View.INVISIBLE);
				CollectionUtils.setVisibility(bottomLineImage, View.INVISIBLE);
				titleImage.setImageResource(R.mipmap.games_main_sort_unfold);
				break;
			case R.id.waring_page_view:
				// Retrying only makes sense with a connection. Without one, the warning page stays
				// up.
				if (NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
					presenter.onRetry();
				}
				break;
			default:
				break;
		}
	}
}
