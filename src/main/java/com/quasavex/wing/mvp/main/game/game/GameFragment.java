/*
 * Runs the game tab screen: it inflates its layout, builds a GamePresenter with itself as the
 * GameView, and asks the presenter for adaptation info. Resume, pause and hide/show events go to
 * the presenter, which builds or reuses the cached category list and then calls showCategoryList.
 * That call builds the category dropdown popup once and selects its first entry, which also
 * creates the pager adapter. Tapping the title opens the popup and dims the screen, and dismissing
 * it restores the title bar. Picking a different category moves the non-swipeable pager to that
 * category's page.
 */
package com.quasavex.wing.mvp.main.game.game;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.quasavex.network.api.model.Category2;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.home.HomeCacheManager;
import com.quasavex.wing.mvp.BaseFragment;
import com.quasavex.wing.mvp.main.game.widget.CustomViewPager;
import com.quasavex.wing.widget.VideoTabPopup;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.component.WarnPageView;

import java.util.List;

public class GameFragment extends BaseFragment implements View.OnClickListener, PopupWindow.OnDismissListener, GameView, VideoTabPopup.OnTabSelectListener {
    private ViewGroup rootView;
    private LoadingView loadingView;
    private VideoTabPopup categoryPopup;
    private CustomViewPager viewPager;
    private WarnPageView warnPageView;
    private ImageView popupBgImage;
    private GamePagerAdapter pagerAdapter;
    private GamePresenter presenter;
    /**
     * Name of the selected category. onItemSelected compares by name, so picking the current
     * category again does nothing.
     */
    private String currentCategoryName;
    /**
     * Set true by showCategoryList and never reset here. The presenter checks it on resume so
     * categories are not rebuilt every time the fragment comes back.
     */
    private boolean categoryListShown = false;

    private ImageView bottomLineImage;

    @Keep
    public static GameFragment newInstance() {
        return new GameFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.game_fragment, container, false);

        // Cleared on each view creation so the first selection after a view rebuild is never taken
        // for a repeat.
        currentCategoryName = null;

        initViews(rootView);
        // Must run before initData, because getPresenter only returns this field and would return
        // null before it is set.
        initPresenter();
        initData();

        return rootView;
    }

    private void initData() {
        getPresenter().requestAdaptionInfo();
    }

    private void initViews(View rootView) {
        setupTitleBar(rootView, null, TitleBarType.TYPE_HOME_GAME);

        viewPager = (CustomViewPager) rootView.findViewById(R.id.game_main_viewpager);
        loadingView = (LoadingView) rootView.findViewById(R.id.load_view);
        warnPageView = (WarnPageView) rootView.findViewById(R.id.waring_page_view);
        popupBgImage = (ImageView) rootView.findViewById(R.id.popup_bg_image);
        bottomLineImage = (ImageView) rootView.findViewById(R.id.game_main_bottom_line_image);


        // Swiping is off, so pages change only through category selection from the popup.
        viewPager.setNoScroll(true);
        warnPageView.setOnClickListener(this);
        // titleView and titleImage are inherited from BaseFragment. Taps on the title reach
        // onClick's title_tv case.
        titleView.setOnClickListener(this);
    }

    private void initPresenter() {
        presenter = new GamePresenter(getContext(), this);
    }

    /**
     * Builds the popup only on the first call, and later lists are ignored. Selecting
     * categories.get(0) means the list must not be empty, or get(0) throws.
     */
    private void createCategoryPopup(List<Category2> categories) {
        if (null == categoryPopup) {
            categoryPopup = new VideoTabPopup(getContext(), categories);
            categoryPopup.setAnimationStyle(R.style.popup_anim_style);
            categoryPopup.setListener(this);
            categoryPopup.setOnDismissListener(this);
            selectCategory(categories.get(0), categories);
        }
    }

    /**
     * The adapter is built only on the first selection, from the list passed then. Later calls
     * only move the pager. The page index comes from indexOf, so it depends on Category2 equality
     * and is -1 for a category not in that list.
     */
    private void selectCategory(Category2 category, List<Category2> categories) {
        titleView.setText(category.getName());

        currentCategoryName = category.getName();

        if (null == pagerAdapter) {
            pagerAdapter = new GamePagerAdapter(getChildFragmentManager());
            pagerAdapter.setCategories(categories);
            viewPager.setAdapter(pagerAdapter);
        }

        viewPager.setCurrentItem(pagerAdapter.getItemPosition(category));
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    /**
     * A fragment hidden with hide/show gets no onPause, so hiding and showing are mapped to the
     * presenter's pause and resume. This registers and unregisters its network receiver.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            presenter.onPause();
        } else {
            presenter.onResume();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        presenter.clear();
    }

    /**
     * Undoes the title-click state: collapsed icon, bottom line shown again, background overlay
     * hidden.
     */
    @Override
    public void onDismiss() {
        titleImage.setImageResource(R.mipmap.games_main_sort_stop);
        bottomLineImage.setVisibility(View.VISIBLE);
        popupBgImage.setVisibility(View.GONE);
    }

    public GamePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onItemSelected(Category2 category) {
        // The selected category is matched in the HomeCacheManager sections, which
        // presenter.loadCategories stores before the adapter is built.
        if (!category.getName().equals(currentCategoryName)) {
            selectCategory(category, HomeCacheManager.getInstance(getContext()).getSections());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.waring_page_view: {
                // Retries only when a network is available; otherwise the tap is ignored.
                if (NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                    presenter.loadCategories();
                }
                break;
            }
            case R.id.title_tv: {
                if (null != categoryPopup) {
                    categoryPopup.showAsDropDown(bottomLineImage);
                }

                // Sets the expanded look that onDismiss later reverts: line hidden, overlay shown,
                // unfold icon.
                CollectionUtils.setVisibility(bottomLineImage, View.INVISIBLE);
                popupBgImage.setVisibility(View.VISIBLE);
                titleImage.setImageResource(R.mipmap.games_main_sort_unfold);
                break;
            }
        }
    }

    @Override
    public boolean isCategoryListShown() {
        return categoryListShown;
    }

    @Override
    public void showCategoryList() {
        // Set before the popup is built so a resume during setup will not load the categories
        // again.
        categoryListShown = true;

        CollectionUtils.setVisibility(titleImage, View.VISIBLE);
        createCategoryPopup(HomeCacheManager.getInstance(getContext()).getSections());
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        warnPageView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }
}
