/*
 * Shows a games page split into tabs. The tab list and a tab-to-games map come from WingApp.
 * Picking a tab in the popup refills visibleGames and installs a new pager adapter, which builds
 * one GamesSubFragment per entry. onCreateView must wire the views, data and popup before it calls
 * selectTab for the first tab, because selectTab uses all of them. Download button clicks pass the
 * clicked view's tag data to the host activity's IDownLoad service.
 */
package com.quasavex.wing.game;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quasavex.aidl.IDownLoad;
import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.model.GamesTabItem;
import com.quasavex.wing.movie.SearchActivity;
import com.quasavex.wing.startup.QuasaVexMainActivity;
import com.quasavex.wing.startup.tabfragment.BaseFragment;
import com.quasavex.wing.widget.tabpageindicator.TabPageIndicator;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.widget.GamesPopupWindow;
import com.quasavex.wing.widget.ProgressButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GamesFragment extends BaseFragment implements View.OnClickListener,
		ProgressButton.OnProgressButtonClickListener {
	/**
	 * Set from getActivity in onCreateView, so the host must be a QuasaVexMainActivity;
	 * onButtonClick reads the download service from it.
	 */
	private QuasaVexMainActivity mainActivity;
	TextView titleText;// the title of this page
	private ImageView searchImage; // the search button
	private ImageView switchImage; // the switch button
	/** the view inflate from games.xml */
	private View rootView = null;
	/**
	 * Each entry is cast to GamesTabItem; its name is the tab id that selectTab matches and uses
	 * as a key in gamesByTab.
	 */
	private List gameTabItems = null;
	/**
	 * Maps a tab name to a List of GamesTabItem shown as pager pages; a missing or empty list
	 * leaves no pages and hides the indicator.
	 */
	private Map gamesByTab = null;
	// the pointer to the windows to display tabs
	private GamesPopupWindow popupWindow;
	private ViewPager viewPager;
	private TabPageIndicator tabPageIndicator;
	String currentTabId = "0";
	private ImageView anchorLine;
	// dark overlay image in games.xml, shown while the tab popup is open
	ImageView overlayImage;
	/**
	 * Backs FragmentPageAdapter: pager position i shows entry i here, and the page count is this
	 * list's size.
	 */
	List visibleGames = new ArrayList();
	ImageView titleImage;

	private IDownLoad downloadService;

	public Handler handler = new NoOpHandler(this);
	
	/**
	 * choose the tab which has been selected
	 * @param tabId
	 *            the id of the tab which has been selected
	 */
	void selectTab(String tabId) {
		// highlight the selected tab in the popup and move its indicator under it
		GamesPopupWindow popup = popupWindow;
		// The popup's tabItems and tabViews are parallel lists, so index i ties an item to its
		// TextView; the line moves 50dp per index, so index 2 shifts it by 100dp converted to
		// pixels.
		for (int i = 0; i < popup.tabItems.size(); i++) {
			if (tabId.equals(((GamesTabItem) popup.tabItems.get(i)).name)) {
				popup.selectedTabs.put(true, popup.tabViews.get(i));
				((TextView) popup.tabViews.get(i)).setTextColor(Color.WHITE);
				popup.lineView.setTranslationX(GamesPopupWindow.dpToPx(popup.context, 50.0F) * i);
			} else {
				((TextView) popup.tabViews.get(i)).setTextColor(popup.context.getResources().getColor(R.color.line_color));
			}
		}
		// Cleared first so the previous tab's pages never carry over; for a tab with no games it
		// stays empty and the pager gets zero pages.
		visibleGames.clear();
		if (gamesByTab.get(tabId) != null
				&& ((List) gamesByTab.get(tabId)).size() > 0) {
			visibleGames.addAll((Collection) gamesByTab.get(tabId));
			for (int i = 0; i < gameTabItems.size(); i++) {
				GamesTabItem tabItem = (GamesTabItem) gameTabItems.get(i);
				if (tabId.equals(tabItem.name)) {
					// set the title
					titleText.setText(tabItem.id);
				}
			}
		}
		else
		{
			tabPageIndicator.setVisibility(View.GONE);
		}
		// A new adapter is set on each call, so the pager rebuilds all pages from the current
		// visibleGames.
		viewPager.setAdapter(new FragmentPageAdapter(this, getActivity().getFragmentManager()));
        tabPageIndicator.setViewPager(viewPager);
		tabPageIndicator.notifyDataSetChanged();
		// Every tab change returns the pager to its first page.
		tabPageIndicator.setCurrentItem(0);
		// The indicator shows only with two or more pages; for example, a tab with one game hides
		// it.
		if (visibleGames.size()>1)
		{
			tabPageIndicator.setVisibility(View.VISIBLE);
		}
		else
		{
			tabPageIndicator.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onButtonClick(View view) {
		// The clicked view's tag must be a GameTag; name, gameId as a string and extra become the
		// mission arguments, with 2 and 1 passed as they stand.
		GameTag tag = (GameTag) view.getTag();
		// Read from the host activity on every click rather than kept from creation.
		downloadService = this.mainActivity.getmDownLoad();
		try {
			downloadService.startMission(tag.name,
					String.valueOf(tag.gameId), tag.extra, 2, 1);
			ToastUtil.show(mainActivity, R.string.game_downloading_toast);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Opening the popup switches the arrow to the unfold icon; PopupDismissListener restores
		// the stop icon and hides the overlay again.
		if (id == R.id.gameTitleText) { 
			popupWindow.showAsDropDown(anchorLine);
			titleImage.setImageResource(R.drawable.games_main_sort_unfold);
			// The overlay stays visible until the popup's dismiss listener hides it.
			overlayImage.setVisibility(View.VISIBLE);
		} else if (id == R.id.gameSearchImage) {  // enter the activity of search
			Intent i = new Intent(getActivity(), SearchActivity.class);
			i.putExtra("which_search", 1);
			startActivity(i);
		} else if (id == R.id.gameSwitchImage) {
			switchToVRLauncher();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout params are not applied to the
		// root.
		rootView = inflater.inflate(R.layout.games, null);
		titleText = (TextView) rootView.findViewById(R.id.gameTitleText);
		titleText.setText(R.string.fancy_games);
		titleImage = (ImageView) rootView.findViewById(R.id.gameTitleImage);
		titleText.setOnClickListener(this);

		searchImage = (ImageView) rootView.findViewById(R.id.gameSearchImage);
		searchImage.setOnClickListener(this);

		overlayImage = (ImageView) rootView.findViewById(R.id.image);
		overlayImage.setVisibility(View.GONE);

		// The host activity must be a QuasaVexMainActivity, which later supplies the download
		// service.
		mainActivity =  (QuasaVexMainActivity)getActivity();

		switchImage = (ImageView) rootView.findViewById(R.id.gameSwitchImage);
		switchImage.setOnClickListener(this);

		tabPageIndicator = (TabPageIndicator) rootView.findViewById(R.id.game_tabPageIndicator);
		
		viewPager = (ViewPager) rootView.findViewById(R.id.listViewPager);

		// These fields refer to the same list and map objects WingApp holds, so later changes
		// there appear at the next selectTab.
		gameTabItems = WingApp.getInstance().itemList;
		gamesByTab = WingApp.getInstance().itemMap;
		anchorLine = (ImageView) rootView.findViewById(R.id.line);
		// construct the popupWindow to display tabs
		popupWindow = new GamesPopupWindow(getActivity(), gameTabItems);
		popupWindow.setAnimationStyle(R.style.popup_anim_style);
		popupWindow.listener = new TabSelectedListener(this);
		popupWindow.setOnDismissListener(new PopupDismissListener(this));

		// With no tabs selectTab is never called, so the pager gets no adapter and the title keeps
		// the fancy_games text.
		if (gameTabItems != null && gameTabItems.size() > 0) {
			selectTab(((GamesTabItem) gameTabItems.get(0)).name);
		}
		return rootView;
	}

	static class TabSelectedListener implements GamesPopupWindow.OnGamesPopupWindowClickListener {
		final GamesFragment fragment;
		
		TabSelectedListener(GamesFragment gamesFragment) {
			fragment = gamesFragment;
		}

		@Override
		public final void onTabSelected(String tabDisplay, String tabId) {
			// The display text is set first, but selectTab then replaces it with the matching
			// item's id when the tab has games.
			fragment.titleText.setText(tabDisplay);
			this.fragment.selectTab(tabId);
		}
	}

	static class PopupDismissListener implements PopupWindow.OnDismissListener {
		final GamesFragment fragment;
		
		PopupDismissListener(GamesFragment gamesFragment) {
			fragment = gamesFragment;
		}

		@Override
		public void onDismiss() {
			fragment.titleImage.setImageResource(R.drawable.games_main_sort_stop);
			fragment.overlayImage.setVisibility(View.GONE);
		}
	}

	static class NoOpHandler extends Handler {
		final GamesFragment fragment;
		
		NoOpHandler(GamesFragment gamesFragment) {
			fragment = gamesFragment;
		}

		public void handleMessage(Message message) {
		}
	}

	public static class FragmentPageAdapter extends FragmentStatePagerAdapter {
		final GamesFragment fragment;

		public FragmentPageAdapter(GamesFragment gamesFragment, FragmentManager fm){
			super(fm);
			fragment = gamesFragment;
		}

		@Override
		public final Fragment getItem(int position) {
			// Each page is a new GamesSubFragment keyed by the item's name; the state adapter may
			// destroy and recreate pages as the user swipes.
			return GamesSubFragment.newInstance(((GamesTabItem)fragment.visibleGames.get(position)).name);
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		public int getCount() {
			return this.fragment.visibleGames.size();
		}

		public CharSequence getPageTitle(int position) {
			// Titles come from the id field, the same value selectTab writes into the page title.
			return ((GamesTabItem)fragment.visibleGames.get(position)).id;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}
}
