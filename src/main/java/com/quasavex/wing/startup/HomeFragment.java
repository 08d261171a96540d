/*
 * Builds a home screen from one JSON home-page response: a rotating media pager with indicator
 * dots, a grid of games and a list of movie categories, and it starts and tracks game downloads
 * from that grid. On resume, while needsReload is set, the JSON cached under "home_cache" is
 * parsed first, then a fresh request is sent if the network is up; pull-to-refresh sends the same
 * request. The web callback writes each successful response to that cache and parses it only when
 * it differs from the cached text read before the request. Game downloads are enqueued, recorded
 * in the game database and handed to DownloadNotifyService. That service reports progress and
 * completion through a ResultReceiver to the handler, which updates the matching grid item views.
 */
package com.quasavex.wing.startup;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quasavex.unitylib.manager.GameDBManager;
import com.quasavex.unitylib.model.GameModel;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.wing.DownloadNotifyService;
import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.adapter.FeatureMediaGamePagerAdapter;
import com.quasavex.wing.adapter.FeaturedGamesAdapter;
import com.quasavex.wing.adapter.FeaturedGamesAdapter.GameDownloadCallBack;
import com.quasavex.wing.adapter.FeaturedMovieAdapter;
import com.quasavex.wing.adapter.ListViewAdapter;
import com.quasavex.wing.custom.DragonAutoScrollViewPager;
import com.quasavex.wing.game.GameDownLoad;
import com.quasavex.wing.game.GameTag;
import com.quasavex.wing.game.GameUtils;
import com.quasavex.wing.game.GamesDetailActivity;
import com.quasavex.wing.model.BaseFeatureModel;
import com.quasavex.wing.model.DownloadRateModel;
import com.quasavex.wing.model.GameDetail;
import com.quasavex.wing.movie.MoviesDetailActivity;
import com.quasavex.wing.pulltorefresh.PullToRefreshBase;
import com.quasavex.wing.pulltorefresh.PullToRefreshBase.Mode;
import com.quasavex.wing.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.quasavex.wing.pulltorefresh.PullToRefreshScrollView;
import com.quasavex.wing.startup.tabfragment.BaseFragment;
import com.quasavex.wing.utils.JsonUtils;
import com.quasavex.wing.utils.LoginUtils;
import com.quasavex.wing.util.PrefsUtil;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener,
		OnItemClickListener, GameDownloadCallBack {
	private View rootView = null;
	private VideoWebAPI videoWebApi = new VideoWebAPI();
	/**
	 * Receives the home-page results. A successful response is written to the cache before the
	 * comparison, so a later onResume or refresh reads it. The views are rebuilt only when the
	 * text differs from cachedHomeJson, the cached copy read just before the request.
	 */
	ICallBack callBack = new ICallBack() {
		@Override
		public final void onResult(final String funcName, final boolean result,
				final int error, final String res) {
			// A failed result for either featured name falls through to the else branch, so a
			// network error is shown and needsReload is set.
			if ("MEDIA_GAME_FEATURED".equals(funcName) && result) {
				if (result) {
					PrefsUtil.put(getActivity(), "home_cache", res);
					if (!res.equals(cachedHomeJson)) {
						parseHomeData(res);
					}
				}
			} else if ("MEDIA_GAME_FEATURED_DYNAMIC".equals(funcName) && result) {
				if (result) {
					PrefsUtil.put(getActivity(), "home_cache", res);
					if (!res.equals(cachedHomeJson)) {
						Log.i("yj", "resultMes" + res);
						parseHomeData(res);
					}
				}
			} else if ("featured".equals(funcName) && result) {
				// a successful "featured" result needs no handling here
			} else {
				Utils.showNetworkError(error, getActivity());
				needsReload = true;
			}

			// The refresh indicator is stopped after every outcome, failures included, so a pull
			// never stays in its loading state.
			if (refreshScrollView != null) {
				refreshScrollView.onRefreshComplete();
			}
		}
	};
	private DragonAutoScrollViewPager mediaViewPager;
	private FeatureMediaGamePagerAdapter mediaPagerAdapter;
	private LinearLayout indicatorLayout;

	FeaturedGamesAdapter gamesAdapter;
	private FeaturedMovieAdapter movieAdapter;
	private View gameLayout;

	private TextView movieLevelView;
	private GridView gamesGridView;
	private ListView movieListView;


	PullToRefreshScrollView refreshScrollView;
	GameDBManager gameDbManager;
	private GameDownLoad gameDownLoad;
	private Context activityContext;
	String downloadDir; // 下载目录
	private Context appContext;
	public ImageLoader imageLoader =
			WingApp.getInstance().imageLoader;

	String cachedHomeJson; // cached home page result from cache
	/**
	 * Cleared only after a full successful parse. A JSON error or a failed request sets it again,
	 * so the next onResume reloads from cache and network.
	 */
	boolean needsReload = true;
	/**
	 * Holds one dot per media page; buildIndicatorDots rebuilds it on each parse.
	 */
	ImageView[] dotViews;
	private OnPageChangeListener dotPageListener;
	private List movieList;
	/**
	 * Holds the last parsed games. onCreateView hands its current value to the grid adapter, so it
	 * is null there until a parse has run.
	 */
	private List gameList;
	private List mediaList;
	/**
	 * These are the values of BaseFeatureModel.version that onClick uses to decide what a tapped
	 * media page opens.
	 */
	private static final int MEDIA_ITEM_OPEN_CATEGORY = 1;
	private static final int MEDIA_ITEM_OPEN_DETAIL = 2;
	private static final int MEDIA_ITEM_SHARE_URL = 3;

	/**
	 * 动态设置ListView的高度
	 *
	 * @param listView
	 */
	private static void setListViewHeight(ListView listView) {

		// The adapter must be a ListViewAdapter; parseHomeData sets one just before calling this.
		ListViewAdapter listAdapter = (ListViewAdapter) listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		// Each row is inflated without a recycled view and measured with unspecified specs
		// (measure(0, 0)), so its natural height is used. This lets the list show every row inside
		// the scroll view.
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, so count - 1 of them are added. For example, 3 rows of
		// 100 px with 2 px dividers give 300 + 2 * 2 = 304.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Applies download updates to the grid: what 1000 carries progress and what 1001 carries
	 * completion. Items are matched by comparing each downloadId with downloadedBytes cast to int,
	 * which onDownload filled with the id returned by enqueueDownload.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1000: {
					DownloadRateModel model = (DownloadRateModel) msg.obj;
					int gameCount = gamesAdapter.items.size();
					for (int i = 0; i < gameCount; i++) {
						GameDetail model3 = (GameDetail) gamesAdapter.items.get(i);

						if (model3.downloadId == (int) model.downloadedBytes) {
							FeaturedGamesAdapter.ViewHolder viewHolder =
									(FeaturedGamesAdapter.ViewHolder) gamesAdapter.holderMap.get((int) model3.gameId);
							viewHolder.tasksView.setVisibility(View.VISIBLE);
							viewHolder.tasksView.setProgress(model.state);
						}
					}
				}
				break;
				case 1001: {
					DownloadRateModel model = (DownloadRateModel) msg.obj;
					int count = gamesAdapter.items.size();
					for (int i = 0; i < count; i++) {
						GameDetail model2 = (GameDetail) gamesAdapter.items.get(i);
						if (model2.downloadId == (int) model.downloadedBytes) {
							FeaturedGamesAdapter.ViewHolder viewHolder =
									(FeaturedGamesAdapter.ViewHolder) gamesAdapter.holderMap.get((int) model2.gameId);
							// On completion the progress view is hidden and the button switches to
							// the start drawable.
							viewHolder.tasksView.setVisibility(View.GONE);
							viewHolder.downloadButton
									.setBackground(getResources().getDrawable(R.drawable.luncher_games_start));

							// update database
							ContentValues values = new ContentValues();
							// Status becomes 1 on completion, and the time of the change is
							// stored.
							values.put("Status", 1);
							values.put("LastOperateTime", System.currentTimeMillis());
							gameDbManager.updateGame(model2.gameId, values);

							ToastUtil.showToast(getActivity(), R.string.download_complete, R.drawable.point_bg);

							// This path is the same downloadDir/packageName.zip that onDownload
							// stored as the description. The handler and the game id as text are
							// passed along with it.
							Utils.verifyFileSha1(downloadDir + "/" + model2.packageName + ".zip", model2.sha1,
									handler, String.valueOf(model2.gameId));

						}
					}
				}
				default:
					break;
			}
		}
	};

	/**
	 * Because it is built with handler, onReceiveResult runs on that handler's thread. It
	 * repackages the DownloadRateModel from the bundle into a message whose what equals the result
	 * code. Codes other than 1000 and 1001 are dropped.
	 */
	private ResultReceiver resultReceiver = new ResultReceiver(handler) {
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			if (null != handler) {

				Message msg = new Message();
				if (resultCode == 1001) {
					msg.what = 1001;
					msg.obj = (DownloadRateModel) resultData
							.getSerializable("DownloadRateModel");
					handler.sendMessage(msg);

				} else if (resultCode == 1000) {
					msg.what = 1000;
					msg.obj = (DownloadRateModel) resultData
							.getSerializable("DownloadRateModel");
					handler.sendMessage(msg);
				}
			}
		}
	};

	private void openGameDetail(GameTag gameTag) {
		Intent intent = new Intent(getActivity(), GamesDetailActivity.class);
		// The game id travels to the detail screen as a string extra.
		intent.putExtra("gameId", String.valueOf(gameTag.gameId));
		getActivity().startActivity(intent);
	}

	/**
	 * Every top-level key is optional, and a missing key leaves its section unchanged. An empty
	 * string returns without touching needsReload, so an empty cache keeps the screen marked for
	 * reload until the network answers.
	 */
	private void parseHomeData(String res) {
		if (TextUtils.isEmpty(res)) {
			return;
		}

		try {
			JSONObject object = new JSONObject(res);
			if (object.has("media_game")) {

				mediaList = JsonUtils.parseFeatureList(object.getJSONObject("media_game"));
				// An empty or null media list keeps the previous pager contents and settings.
				if (mediaList != null && mediaList.size() > 0) {
					mediaPagerAdapter.items = mediaList;
					mediaViewPager.setAdapter(mediaPagerAdapter);
					// The dots are built after the adapter is set, so their count matches
					// mediaList.
					buildIndicatorDots();
					mediaViewPager.setScrollFactgor(5);
					mediaViewPager.setOffscreenPageLimit(6);
					mediaViewPager.startAutoScroll(4000);
				}
			}

			if (object.has("games")) {
				JSONObject obj2 = object.getJSONObject("games");
				gameList = JsonUtils.parseGameDetailList(obj2);
				// Unlike the media list, the games list is applied even when empty, which clears
				// the grid.
				gamesAdapter.items = gameList;
				gamesAdapter.notifyDataSetChanged();

				// resize the grid to fit its items
				Utils.setGridViewHeightBasedOnChildren(gamesGridView);
			}

			if (object.has("categories_list")) {
				JSONObject moviesListObj = object.getJSONObject("categories_list");
				ArrayList mMovieCategoryModelList = new ArrayList();
				mMovieCategoryModelList = JsonUtils.parseCategoryModels(moviesListObj);
				Log.i("yj", "mMovieCategoryModelList.size()=" + mMovieCategoryModelList.size());
				ListViewAdapter listViewAdapter =
						new ListViewAdapter(mMovieCategoryModelList, activityContext);
				Log.i("yj", "listViewAdapter新建成功");
				// A new adapter is created on every parse, and the height is recomputed afterwards
				// because setListViewHeight reads the adapter.
				movieListView.setAdapter(listViewAdapter);
				setListViewHeight(movieListView);

			}
			needsReload = false;
		} catch (JSONException e) {

			e.printStackTrace();
			needsReload = true;
		}
	}

	// 请求首页数据
	final void requestFeaturedData() {
		videoWebApi.getViewHomePage(LoginUtils.getToken(), "MEDIA_GAME_FEATURED_DYNAMIC", getActivity(),
				callBack);
	}

	/**
	 * show view indicatos
	 */
	private void buildIndicatorDots() {
		if (indicatorLayout == null) {
			return;
		}
		// Old dots are removed first so repeated parses don't stack them.
		indicatorLayout.removeAllViews();
		dotViews = new ImageView[mediaList.size()];
		for (int i = 0; i < mediaList.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams params =
					new LinearLayout.LayoutParams(23, 23);
			// Margins go on inner sides only. With three pages they are (0,4), (4,4) and (4,0), so
			// neighbouring dots end up 8 px apart.
			if (i == 0) {
				params.setMargins(0, 0, 4, 0);
			} else if (i == mediaList.size() - 1) {
				params.setMargins(4, 0, 0, 0);
			} else {
				params.setMargins(4, 0, 4, 0);

			}
			imageView.setLayoutParams(params);
			// Every dot starts gray; a dot turns white only when onPageSelected reports its page.
			imageView.setImageResource(R.drawable.img_dot_gray);

			dotViews[i] = imageView;
			indicatorLayout.addView(dotViews[i]);
		}
		// Each call replaces the previous listener. The listener reads the dotViews field when a
		// page is selected, so it always uses the newest array.
		if (dotPageListener != null) {
			mediaViewPager.removeOnPageChangeListener(dotPageListener);
		}
		dotPageListener = new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int index) {
				// An index outside the array matches no dot, leaving them all gray.
				for (int i = 0; i < dotViews.length; i++) {
					if (i == index) {
						dotViews[i].setImageResource(R.drawable.img_dot_white);
					} else {
						dotViews[i].setImageResource(R.drawable.img_dot_gray);
					}
				}
			}
		};
		mediaViewPager.addOnPageChangeListener(dotPageListener);
	}

	@Override
	public final void onDownload(GameDetail gameDetail) {
		// A null item does nothing. Otherwise the download is enqueued, and the returned id is
		// stored on both the GameDetail and the GameModel so the handler can find the item later.
		// The model is inserted, then the service is started with the same id.
		if (gameDetail != null) {
			GameModel gameModel = GameUtils.toGameModel(gameDetail);

			GameDownLoad gameDownloader = gameDownLoad;
			String.valueOf(gameDetail.gameId);
			long downloadId =
					gameDownloader.enqueueDownload(gameDetail.downloadUrl,
							gameDetail.packageName, getActivity());
			ToastUtil.showToast(getActivity(), R.string.game_downloading_toast, R.drawable.point_bg);

			// The long download id is narrowed to int, matching the int comparison in the handler.
			gameModel.status = (int) downloadId;

			gameDetail.downloadId = (int) downloadId;

			// description holds the zip path that the completion branch later checks.
			gameModel.description = downloadDir + "/" + gameDetail.packageName + ".zip";

			gameModel.lastOperationTime = System.currentTimeMillis();
			gameModel.gameType = 0;
			gameDbManager.insertGame(gameModel);

			// send download id to DownloadNotifyService
			Intent intent = new Intent();
			intent.setClass(getActivity(), DownloadNotifyService.class);
			DownloadRateModel model = new DownloadRateModel();
			model.downloadedBytes = downloadId;
			// The url field carries a type label here, not an address.
			model.url = "DOWNLOAD_TYPE_GAME";
			intent.putExtra("DownloadRateModel", model);
			// The service is given the downloads provider URI to observe.
			intent.putExtra("ObserverUri", "content://downloads/my_downloads");
			getActivity().startService(intent);
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.feaure_media_game_view:
			// The tag must be a BaseFeatureModel set by the pager adapter. version picks the
			// action, and title carries the id.
			BaseFeatureModel baseFeatureModel = (BaseFeatureModel) view.getTag();
			if (baseFeatureModel.version == MEDIA_ITEM_OPEN_CATEGORY) {
				String mid = baseFeatureModel.title;
				Intent intent =
						new Intent(getActivity(), MoviesDetailActivity.class);
				intent.putExtra("mid", mid);
				startActivity(intent);
			}else if(baseFeatureModel.version == MEDIA_ITEM_OPEN_DETAIL){
                GameTag tag = new GameTag();
                // The title must be numeric here; Long.parseLong throws NumberFormatException
                // otherwise.
                tag.gameId = Long.parseLong(baseFeatureModel.title);
                openGameDetail(tag);
            }else if(baseFeatureModel.version == MEDIA_ITEM_SHARE_URL){
                // summary is opened as a URI with ACTION_VIEW; an empty summary does nothing.
                if(!TextUtils.isEmpty(baseFeatureModel.summary)){
                    Intent text = new Intent();
                    text.setAction(Intent.ACTION_VIEW);
                    text.setData(Uri.parse(baseFeatureModel.summary));
                    startActivity(text);
                }
            }
			break;
		case R.id.home_game_layout:
			// Message 101 is forwarded to the host activity, which must be a QuasaVexMainActivity
			// for the cast to work.
			Message message = new Message();
			message.what = 101;
			((QuasaVexMainActivity) getActivity()).onCommandListener(0, message);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup group, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.home_fragment, null);
		bindViews(rootView, R.string.app_name);

		hideDividers(rootView);

		// Specify those 2 params to display app logo in header.
		goBackButton.setVisibility(View.VISIBLE);
		goBackButton.setImageResource(R.drawable.pico_wing_logo);

		mediaViewPager = (DragonAutoScrollViewPager) rootView.findViewById(R.id.viewpager);
		indicatorLayout = (LinearLayout) rootView.findViewById(R.id.indicator);

		mediaPagerAdapter = new FeatureMediaGamePagerAdapter(getActivity());
		mediaPagerAdapter.itemClickListener = this;

		movieAdapter = new FeaturedMovieAdapter(getActivity());
		movieAdapter.items = movieList;
		gamesGridView = (GridView) rootView.findViewById(R.id.gridview_games);
		gamesAdapter = new FeaturedGamesAdapter(getActivity());
		// gameList may still be null here if nothing has been parsed yet.
		gamesAdapter.items = gameList;
		gamesAdapter.downloadCallBack = this;
		gamesGridView.setAdapter(gamesAdapter);
		gamesGridView.setOnItemClickListener(this);
		// resize the grid to fit its items
		Utils.setGridViewHeightBasedOnChildren(gamesGridView);

		movieLevelView = (TextView) rootView.findViewById(R.id.movie_level);
		gameLayout = rootView.findViewById(R.id.home_game_layout);
		gameLayout.setOnClickListener(this);

		movieListView = (ListView) rootView.findViewById(R.id.lv_movie);

		refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_to_refresh_scrollview);

		// The last-update time is stored under this class's name.
		refreshScrollView.getLoadingLayoutProxy().setLastUpdateTimeKey(this.getClass().getName());
		refreshScrollView.setMode(Mode.PULL_FROM_START); // only pull down on the
		// top of scrollview
		refreshScrollView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public final void onRefresh(PullToRefreshBase refreshView) {
				if (Utils.isNetworkAvailable(getActivity())) {
					refreshScrollView.getLoadingLayoutProxy().setFailLabel(getActivity().getString(R.string.pull_to_refresh_failed));
					// The cache is re-read before the request so the callback compares against the
					// newest stored response.
					cachedHomeJson = PrefsUtil.get(getActivity(), "home_cache", "").toString();
					requestFeaturedData();
				} else {
					refreshScrollView.getLoadingLayoutProxy().setFailLabel(getActivity().getString(R.string.refresh_no_net_tip));
					// Without a network no request is sent, and the pull ends at once in its
					// failed state.
					refreshScrollView.onRefreshFailed();
				}
			}
		});

		gameDbManager = new GameDBManager(getActivity());
		gameDownLoad = new GameDownLoad();
		// This is the folder on external storage whose zip paths onDownload and the handler build.
		downloadDir =
				Environment.getExternalStorageDirectory() + "/" + Utils.getAppName(getActivity()) + "/Download/Game";

		Log.i("lhc", "dimen : " + getResources().getDimension(R.dimen.home_view_pager_height));
		appContext = getActivity().getApplicationContext();
		activityContext = getActivity();


		return rootView;
	}

	@Override
	public void onDestroy() {
		if (mediaViewPager != null) {
			// Stops the auto-scroll that parseHomeData starts.
			mediaViewPager.stopAutoScroll();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
		// Only taps on the games grid open a detail screen.
		if (parent.getId() == R.id.gridview_games) {
			GameDetail gameDetail =
					(GameDetail) gamesAdapter.getItem(position);
			if (gameDetail != null) {
				GameTag gameTag = new GameTag();
				gameTag.gameId = gameDetail.gameId;
				openGameDetail(gameTag);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();


		// The cache is parsed first so content shows without a network, then a request refreshes
		// it when the network is up.
		if (needsReload) {
			cachedHomeJson = PrefsUtil.get(getActivity(), "home_cache", "").toString();
			parseHomeData(cachedHomeJson);
			if (Utils.isNetworkAvailable(getActivity())) {
				requestFeaturedData();
			}
		}

		// The service is started on every resume, whether or not a reload runs, so it receives the
		// current ResultReceiver for reporting.
		Intent intentService = new Intent();
		intentService.setClass(getActivity(), DownloadNotifyService.class);
		intentService.putExtra("ResultReceiver", resultReceiver);
		getActivity().startService(intentService);
	}


}
