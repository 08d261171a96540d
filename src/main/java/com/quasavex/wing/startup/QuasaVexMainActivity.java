/*
 * Main tabbed screen in which a pager holds four fragments whose pages are chosen from the bottom
 * tab bar through onTabChange. onCreate publishes the games tab list and per-tab item map on the
 * app singleton and binds DownloadManagerService; onDestroy unbinds it. onResume tries a silent
 * re-login when the network is up and the session lacks user info or a login. onCommandListener
 * lets message senders switch tabs or start the VR launcher.
 */
package com.quasavex.wing.startup;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.loopj.android.http.RequestParams;
import com.quasavex.aidl.IDownLoad;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.util.NetworkUtil;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.util.UserSession;
import com.quasavex.wing.download.DownloadManagerService;
import com.quasavex.wing.model.GamesTabItem;
import com.quasavex.wing.game.GamesFragment;
import com.quasavex.wing.startup.fragment.MoviesFragment;
import com.quasavex.wing.pcenter.MyFragment;
import com.quasavex.wing.widget.BottomTabView;
import com.quasavex.wing.widget.MyViewPager;
import com.quasavex.wing.widget.TabChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class QuasaVexMainActivity extends BaseActivity
		implements ViewPager.OnPageChangeListener, TabChangeListener
{

	/**
	 * Returns the download interface, which stays null until something assigns mDownLoad.
	 */
	public IDownLoad getmDownLoad() {
		new StringBuilder("mDownLoad ：").append(mDownLoad);
		return mDownLoad;
	}

	private MyViewPager viewPager;
	private MainPagerAdapter pagerAdapter;
	/**
	 * Raw list of the fragments in page order: 0 recommend (HomeFragment), 1 movies, 2 games, 3
	 * my. onTabChange relies on this order.
	 */
	private List fragments;
	private BottomTabView tabBar;

	private HomeFragment recommendFragment;
	private MoviesFragment moviesFragment;
	private GamesFragment gamesFragment;
	MyFragment myFragment;

	public IDownLoad mDownLoad;
	VideoWebAPI loginRequester = new VideoWebAPI();

	/**
	 * A message with what 100 starts the VR launcher whatever the type, and type 3 is ignored. For
	 * type 0, what 101 selects a tab, while what 102 first passes the message to the movies
	 * fragment and then selects a tab, so the fragment sees the command before the tab changes.
	 */
	public void onCommandListener(int type, Message msg) {
		if (msg.what == 100) {
			switchVRLauncher();
		} else if (type == 3) {

		} else if (type == 0) {
			if (msg.what == 101) {
				tabBar.selectTab(0x00000002);
			} else if (msg.what == 102) {
				moviesFragment.handleCommand(msg);
				tabBar.selectTab(0x00000001);
			}
		}
	}

	private ServiceConnection downloadConnection = new DownloadServiceConnection(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pico_vr_main);
		mLayoutBGDrawableId = R.drawable.bg_a;

		// Tab ids 1, 2 and 3 in itemList are also the itemMap keys. Each key maps to a one-item
		// list whose own id (0, 99, 98) differs from the tab id.
		List<GamesTabItem> itemList = new ArrayList<GamesTabItem>();
		itemList.add(new GamesTabItem("1", getResources().getString(R.string.fancy_games)));
		itemList.add(new GamesTabItem("2", getResources().getString(R.string.game_all)));
		itemList.add(new GamesTabItem("3", getResources().getString(R.string.game_Recently)));
		Map<String, List<GamesTabItem>> itemMap = new HashMap<String, List<GamesTabItem>>();
		List<GamesTabItem> all = new ArrayList<GamesTabItem>();
		all.add(new GamesTabItem("99", getResources().getString(R.string.game_all)));
		itemMap.put("2", all);

		List<GamesTabItem> rencent = new ArrayList<GamesTabItem>();
		rencent.add(new GamesTabItem("98", getResources().getString(R.string.game_Recently)));

		List<GamesTabItem> fancy = new ArrayList<GamesTabItem>();
		fancy.add(new GamesTabItem("0", getResources().getString(R.string.fancy_games)));
		itemMap.put("1", fancy);
		itemMap.put("3", rencent);

		WingApp.getInstance().itemList = itemList;
		WingApp.getInstance().itemMap = itemMap;

		// Any exception while building the pager is caught, and the activity goes on to bind the
		// service and set up the tab bar.
		try {
			viewPager = (MyViewPager) findViewById(R.id.viewpager);
			// With four pages, keeping three offscreen pages on each side keeps all four fragments
			// attached whichever page is current.
			viewPager.setOffscreenPageLimit(3);
			viewPager.setScrollable(false);

			fragments = new ArrayList();

			recommendFragment = (HomeFragment) Fragment.instantiate(this,
					HomeFragment.class.getName());
			fragments.add(recommendFragment);

			moviesFragment = (MoviesFragment) Fragment.instantiate(this,
					MoviesFragment.class.getName());
			fragments.add(moviesFragment);

			gamesFragment = (GamesFragment) Fragment.instantiate(this,
					GamesFragment.class.getName());
			fragments.add(gamesFragment);

			myFragment = (MyFragment) Fragment.instantiate(this, MyFragment.class.getName());
			fragments.add(myFragment);

			pagerAdapter = new MainPagerAdapter(this, this, fragments);
			viewPager.setAdapter(pagerAdapter);

			viewPager.addOnPageChangeListener(this);

		} catch (Exception e) {
			new StringBuilder("we get initViewPager err ").append(e.toString());
		}

		Intent intent = new Intent();
		intent.setClass(this, DownloadManagerService.class);
		// BIND_AUTO_CREATE creates the service if needed and keeps it alive while bound; the
		// binding is released in onDestroy.
		bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE);

		tabBar = (BottomTabView) findViewById(R.id.main_tab_group);
		tabBar.setOnTabChangeListener(this);
		tabBar.setCurrentTab(0);
	}
	 
	@Override	
	public void onDestroy() {
		super.onDestroy();
		unbindService(downloadConnection);
		if (downloadConnection != null) {
			downloadConnection = null;
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		if (NetworkUtil.isNetworkAvailable(QuasaVexMainActivity.this)) {// 如果网络可用的情况才强制登录
			// Re-login runs only when user info is missing or the session is not logged in.
			// Sources 0, 1 and 2 send the stored token, third-party id, access token and source
			// through loginByThirdParty, each with its own tag. Source 3 sends account and
			// password, and any other source sends nothing.
			if (!UserSession.hasUserInfo() || !UserSession.isLoggedIn()) {
				switch (UserSession.getLoginSource()) {
				case 0: // WeChat
					// A third-party attempt needs both a non-empty third-party id and a non-empty
					// access token; otherwise nothing is sent.
					if (UserSession.getThirdPartyId() != null && UserSession.getThirdPartyId().length() > 0
							&& UserSession.getAccessToken() != null && UserSession.getAccessToken().length() > 0) {

						RequestParams params = new RequestParams();
						params.put("token", UserSession.getToken());
						params.put("third_party_id", UserSession.getThirdPartyId());
						params.put("access_token", UserSession.getAccessToken());
						params.put("source", UserSession.getLoginSource());
						loginRequester.loginByThirdParty(params, "login_by_WECHAT", loginCallback);

					}
					break;
				case 1: // QQ
					if (UserSession.getThirdPartyId() != null && UserSession.getThirdPartyId().length() > 0
							&& UserSession.getAccessToken() != null && UserSession.getAccessToken().length() > 0) {

						RequestParams params = new RequestParams();
						params.put("token", UserSession.getToken());
						params.put("third_party_id", UserSession.getThirdPartyId());
						params.put("access_token", UserSession.getAccessToken());
						params.put("source", UserSession.getLoginSource());
						loginRequester.loginByThirdParty(params, "login_by_QQ", loginCallback);

					}
					break;
				case 2: // Weibo
					if (UserSession.getThirdPartyId() != null && UserSession.getThirdPartyId().length() > 0
							&& UserSession.getAccessToken() != null && UserSession.getAccessToken().length() > 0) {
						RequestParams params = new RequestParams();
						params.put("token", UserSession.getToken());
						params.put("third_party_id", UserSession.getThirdPartyId());
						params.put("access_token", UserSession.getAccessToken());
						params.put("source", UserSession.getLoginSource());
						loginRequester.loginByThirdParty(params, "login_by_WEIBO", loginCallback);
					}
					break;
				case 3: // account and password
					if (UserSession.getAccount() != null && UserSession.getAccount().length() > 0
							&& UserSession.getPassword() != null && UserSession.getPassword().length() > 0) {
						// The result of every login attempt goes to loginCallback, an
						// AutoLoginCallback bound to this activity.
						loginRequester.loginByAccount(UserSession.getAccount(),
								UserSession
										.getPassword(),
								"login", loginCallback);
					}
					break;
				default:
					break;
				}

			}
		}
	}

	/**
	 * Static, so the flag is shared across instances and outlives this activity until the timer
	 * clears it.
	 */
	static Boolean exitPending = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back sets exitPending, shows a hint and schedules a reset 2000 ms later. A
		// second Back inside that window finishes the activity and ends the process. For example,
		// presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only show the hint
		// twice.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!exitPending) {
				exitPending = true;
				ToastUtil.show(this,
						R.string.movie2d_home_exit_hint);
				final Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					public void run() {
						exitPending = false;
						timer.cancel();
					}
				};
				timer.schedule(task, 2000);
			} else {
				finish();
				System.exit(0);
			}
		}
		// Returning false for every key, Back included, reports the event as not consumed.
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onTabChange(String tabId) {
		// A null or unknown tab id leaves the page unchanged. Passing false switches pages without
		// the scroll animation.
		if (tabId != null) {
			if ("recommend".equals(tabId)) {
				viewPager.setCurrentItem(0, false);
			} else if ("movies".equals(tabId)) {
				viewPager.setCurrentItem(1, false);
			} else if ("games".equals(tabId)) {
				viewPager.setCurrentItem(2, false);
			} else if ("my".equals(tabId)) {
				viewPager.setCurrentItem(3, false);
			}
		}
	}

	ICallBack loginCallback = new AutoLoginCallback(this);

}
