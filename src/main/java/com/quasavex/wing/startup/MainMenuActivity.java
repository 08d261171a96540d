/*
 * Menu screen that wires six items and the title-bar search button to other activities. History,
 * favorites and cache open only for a logged-in session and otherwise open the login screen; local
 * movies opens regardless. The account item reaches the login screen in both branches of its
 * check, while settings and search go straight to their screens. The title-bar fields mGoBack and
 * mGoToSearchActivity come from BaseActivity and are used after initCustomTitle.
 */
package com.quasavex.wing.startup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.util.UserSession;
import com.quasavex.wing.movie.MoviesLocalActivity;
import com.quasavex.wing.movie.MoviesMyDownloadActivity;
import com.quasavex.wing.movie.MoviesMyFavorActivity;
import com.quasavex.wing.movie.MoviesMyHistoryActivity;
import com.quasavex.wing.movie.SearchActivity;
import com.quasavex.wing.pcenter.PAccountLoginActivity;
import com.quasavex.wing.psetting.PSettingDisplayActivity;

/**
 * Class MainMenuActivity.
 * 
 */
public class MainMenuActivity extends BaseActivity implements OnClickListener {

	private LinearLayout historyItem, favoriteItem, cacheItem, localMovieItem, accountItem = null, settingItem = null;

	Context context = null;

	/**
	 * Search, settings and account each have a separate listener object. The four content items
	 * share the activity's own onClick, which branches on view id.
	 */
	private OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(MainMenuActivity.this, SearchActivity.class));
		}
	};

	private OnClickListener settingClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(MainMenuActivity.this, PSettingDisplayActivity.class));
		}
	};

	private OnClickListener accountClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (UserSession.isLoggedIn()) {
				openLogin();
			} else {
				openLogin();
			}

		}
	};

	/**
	 * Opens the account login screen.
	 */
	final void openLogin() {
		// Called both by the account listener and by onClick for the three login-gated items.
		startActivity(new Intent(this, PAccountLoginActivity.class));
	}

	@Override
	public void onClick(View v) {
		// Ids not matched below, such as those of the account and settings items, do nothing here
		// because those items have their own listeners.
		int viewId = v.getId();

		if (viewId == R.id.l_movie2d_main_history) {
			if (UserSession.isLoggedIn()) {
				startActivity(new Intent(this, MoviesMyHistoryActivity.class));
			} else {
				openLogin();
			}

		} else if (viewId == R.id.l_movie2d_main_favorite) {
			if (UserSession.isLoggedIn()) {
				startActivity(new Intent(this, MoviesMyFavorActivity.class));
			} else {
				openLogin();
			}

		} else if (viewId == R.id.l_movie2d_main_cache) {
			if (UserSession.isLoggedIn()) {
				startActivity(new Intent(this, MoviesMyDownloadActivity.class));
			} else {
				openLogin();
			}

		} else if (viewId == R.id.l_movie2d_main_lmovie) {
			// Local movies is the only item here that opens without a login check.
			startActivity(new Intent(this, MoviesLocalActivity.class));
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie2d_main_menu);
		// Picks bg_b as the BaseActivity background for this screen; the main tabbed screen uses
		// bg_a.
		mLayoutBGDrawableId = R.drawable.bg_b;
		initCustomTitle();

		context = this;

		accountItem = (LinearLayout) findViewById(R.id.l_movie2d_main_account);
		accountItem.setOnClickListener(accountClickListener);
		settingItem = (LinearLayout) findViewById(R.id.l_movie2d_main_setting);
		settingItem.setOnClickListener(settingClickListener);
		mGoBack.setVisibility(View.GONE);
		mGoToSearchActivity.setImageResource(R.drawable.btn_launcher_push_button_pressed);
		mGoToSearchActivity.setOnClickListener(searchClickListener);

		historyItem = (LinearLayout) findViewById(R.id.l_movie2d_main_history);
		historyItem.setOnClickListener(this);

		favoriteItem = (LinearLayout) findViewById(R.id.l_movie2d_main_favorite);
		favoriteItem.setOnClickListener(this);

		cacheItem = (LinearLayout) findViewById(R.id.l_movie2d_main_cache);
		cacheItem.setOnClickListener(this);

		localMovieItem = (LinearLayout) findViewById(R.id.l_movie2d_main_lmovie);
		localMovieItem.setOnClickListener(this);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item is reported as handled without any action, so no option reaches the
		// default handling.
		return true;
	}

}
