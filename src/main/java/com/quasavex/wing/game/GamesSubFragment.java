/*
 * Fragment that shows one game category in a pull-to-refresh list, with a poster carousel header
 * that is visible only for category "0". Category "98" is filled locally from
 * GameListLoader.loadRecentGames, with refresh disabled. Every other category requests
 * getCategoryGame, 12 games per page, and the reply goes to GameListCallback. When there is no
 * network at view creation, the no-net layout is shown and waitingForNet is set.
 * CheckedNetChangedReserver then reloads once connectivity returns. uiHandler gets message 4 after
 * a game file is deleted and 9 after an install is confirmed, and it runs autoScrollTask two
 * seconds after the list comes to rest.
 */
package com.quasavex.wing.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quasavex.aidl.IDownLoad;
import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.adapter.CarouselAdapter;
import com.quasavex.wing.util.NetworkUtil;
import com.quasavex.wing.utils.Utils;
import com.quasavex.wing.component.LoopAutoScrollViewPager;
import com.quasavex.wing.download.DownloadManager2;
import com.quasavex.wing.model.GameDetail;
import com.quasavex.wing.pulltorefresh.PullToRefreshBase.Mode;
import com.quasavex.wing.pulltorefresh.PullToRefreshListView;
import com.quasavex.wing.startup.QuasaVexMainActivity;
import com.quasavex.wing.startup.tabfragment.BaseFragment;
import com.quasavex.unitylib.manager.GameDBManager;
import com.quasavex.unitylib.model.GameModel;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.WebDefine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public final class GamesSubFragment extends BaseFragment implements
  ViewPager.OnPageChangeListener, AbsListView.OnScrollListener {
 private RelativeLayout carouselContainer = null;
 String downloadDir;
 GameDBManager gameDownloader;
 String categoryId;
 List carouselItems;
 private TextView noRecentGameText;
 ImageLoader imageLoader = WingApp.getInstance().imageLoader;
 /**
  * onActivityResult passes this to GameUtils.findGameDetail as a game id, to find the game whose
  * install result came back.
  */
 String pendingPackage;
 PullToRefreshListView pullToRefreshList;
 private DownloadManager2 downloadManager;
 RelativeLayout requestFailLayout;
 RelativeLayout noNetLayout;
 LinearLayout indicatorLayout;

 /**
  * Starts at 1, and is the page number that both onCreateView and the network receiver pass to
  * loadGames.
  */
 int page = 1;
 int scrollOffset = 0;

 /**
  * Shared with the adapter. It is replaced on a "98" load and cleared by the network receiver
  * before a reload.
  */
 List games = new ArrayList();

 List pendingItems;
 private List recentGames = new ArrayList();

 private View rootView;

 ImageView leftLabel;
 boolean isLoading = false;
 private ImageView loadingImage;

 /**
  * Registered at most once per fragment in onCreateView and unregistered in onDestroy.
  */
 private CheckedNetChangedReserver netReceiver;

 String subtitle;

 GameDetailAdapter gameListAdapter;
 IDownLoad downloadService;

 ListView listView;
 QuasaVexMainActivity mainActivity;

 private VideoWebAPI requestSender = new VideoWebAPI();

 LoopAutoScrollViewPager carouselPager;
 CarouselAdapter adapter;
 private View carouselHeader;
 DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
   .cacheInMemory(true).cacheOnDisc(true)
   .bitmapConfig(Bitmap.Config.RGB_565)
   .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
 GameDownLoad installer;

 /**
  * Set by the network receiver when it starts a reload. While it is true, onCreateView returns the
  * freshly inflated layout and skips all view setup.
  */
 boolean netRetryPending = false;

 /**
  * True only while the no-net layout waits for a connection. The receiver reloads only in this
  * state, so later connectivity broadcasts do nothing.
  */
 boolean waitingForNet = false;

 /**
  * Holds waitingForNet across a pause, so no reload starts while the fragment is paused.
  */
 private boolean waitingBeforePause = false;

 /**
  * The "cid" argument is read in onCreate and compared with equals in several places, so it must
  * not be null.
  */
 public static Fragment newInstance(String cid) {
  Fragment gameFrag = new GamesSubFragment();
  Bundle data = new Bundle();
  data.putString("cid", cid);
  gameFrag.setArguments(data);
  return gameFrag;
 }

 void loadGames(int pageNum) {
  // Each call uses a new VideoWebAPI.
  this.requestSender = new VideoWebAPI();

  // Category "99" sends no categoryid, so the request covers all categories.
  if (this.categoryId.equals("99")) {
   RequestParams params = new RequestParams();
   params.put("apikey", WebDefine.API_KEY);
   params.put("limit", "12");
   params.put("page", String.valueOf(pageNum));
   this.requestSender.httpClient.request(WebDefine.BASE_URL
     + "getCategoryGame", params, "getCategoryGame",
     this.loadCallback);
  } else if (this.categoryId.equals("98")) {
   this.hideLoading();
   this.games = GameListLoader.loadRecentGames(this.mainActivity);
   // A null result is replaced with an empty list, so the adapter never gets null. The empty-list
   // text stays visible in both cases.
   if (this.games == null || this.games.size() == 0) {
    this.noRecentGameText.setVisibility(View.VISIBLE);
    if (this.games == null) {
     this.games = new ArrayList();
    }
   }
   new StringBuilder("mList is not null").append(
     this.games.size());
   // The adapter is created on the first load into each list view.
   if (this.listView.getAdapter() == null) {
    this.gameListAdapter = null;
   }
   // Loading is hidden and the refresh completed only when a new adapter is built here.
   if (this.gameListAdapter == null) {
    this.gameListAdapter = new GameDetailAdapter(this.games,
      this.mainActivity, this.uiHandler);
    this.listView.setAdapter(this.gameListAdapter);
    this.gameListAdapter.notifyDataSetChanged();
    this.hideLoading();
    if (this.pullToRefreshList != null) {
     this.pullToRefreshList.onRefreshComplete();
    }

   }
  } else {
   RequestParams params = new RequestParams();
   params.put("apikey", WebDefine.API_KEY);
   params.put("categoryid", this.categoryId);
   params.put("limit", "12");
   params.put("page", String.valueOf(pageNum));
   this.requestSender.httpClient.request(WebDefine.BASE_URL
     + "getCategoryGame", params, "getCategoryGame",
     this.loadCallback);
  }
 }
 public static void setLabelIcon(ImageView labelView, GameDetail game) {
  String label = game.leftTagImage;

  // Codes "1" to "8" each select one label drawable. Anything else, including null (equals is
  // called on the literal), hides the view.
  if ("1".equals(label)) {
   labelView.setVisibility(View.VISIBLE);
   labelView.setImageResource(R.drawable.lable_activities);
  } else if ("2".equals(label)) {
   labelView.setVisibility(View.VISIBLE);
   labelView.setImageResource(R.drawable.lable_plan);
  } else if ("3".equals(label)) {
   labelView.setVisibility(View.VISIBLE);
   labelView.setImageResource(R.drawable.lable_special);
  } else if ("4".equals(label)) {
   labelView.setVisibility(View.VISIBLE);
   labelView.setImageResource(R.drawable.lable_spread);
  } else if ("5".equals(label)) {
   labelView.setVisibility(View.VISIBLE);
   labelView.setImageResource(R.drawable.lable_vip);
  } else if ("6".equals(label)) {
   labelView.setVisibility(View.VISIBLE);
   labelView.setImageResource(R.drawable.lable_fee);
  } else if ("7".equals(label)) {
   labelView.setVisibility(View.VISIBLE);
   labelView.setImageResource(R.drawable.lable_newest);
  } else if ("8".equals(label)) {
   labelView.setVisibility(View.VISIBLE);
   labelView.setImageResource(R.drawable.lable_popular);
  } else {
   labelView.setVisibility(View.GONE);
  }
 }

 // Stores a fresh download record for the game, replacing any older one.
 void saveDownloadRecord(GameDetail game, int state) {
  new GameModel();
  GameModel record = GameUtils.toGameModel(game);
  record.status = state;
  // The record's description holds the archive path: with packageName "p" it is downloadDir +
  // "p.zip". Progress starts at 0 and the time is stamped now.
  record.description = this.downloadDir + game.packageName + ".zip";
  record.lastOperationTime = System.currentTimeMillis();
  record.gameProgress = 0;
  // Deleting before inserting keeps a single record per gameId.
  if (this.gameDownloader.getGame(game.gameId) != null) {
   this.gameDownloader.deleteGame(game.gameId);
  }
  this.gameDownloader.insertGame(record);
 }

 // Runs a file task one second later if the file exists on external storage.
 void postFileTask(String relativePath, String extra) {
  String path = Environment.getExternalStorageDirectory() + "/"
    + relativePath;
  if (new File(path).exists()) {
   this.uiHandler.postDelayed(new FileTask(this, path, extra), 1000L);
  }
 }

 final void showLoading() {
  Animation anim = AnimationUtils.loadAnimation(this.mainActivity,
    R.anim.loading_anim);
  this.loadingImage.startAnimation(anim);
  this.loadingImage.setVisibility(View.VISIBLE);
 }

 /**
  * Resolves the package through the game's entry in games. A package with no launch intent does
  * nothing, and exceptions are only printed.
  */
 void launchGame(String gameId) {
  new Intent();
  String packageName = GameUtils.findGameDetail(this.games, gameId).packageName;
  PackageManager pm = this.mainActivity.getPackageManager();
  try {
   new Intent();
   Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
   if (launchIntent != null) {
    startActivity(launchIntent);
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 /**
  * Returns true only when the file existed and was deleted. Only then does it send message 4 with
  * the "gameid" extra to uiHandler. Otherwise it returns false and sends nothing.
  */
 boolean deleteGameFile(String path, String gameId) {
  File file = new File(path);
  boolean deleted;
  if (file.exists() && file.delete()) {
   Message msg = new Message();
   msg.what = 4;
   Bundle data = new Bundle();
   data.putString("gameid", gameId);
   msg.setData(data);
   this.uiHandler.sendMessage(msg);
   deleted = true;
  } else {
   deleted = false;
  }
  return deleted;
 }

 /**
  * Returns whatever enqueueDownload returns, passing it the URL and package name of the game's
  * entry in games.
  */
 long downloadGame(String gameId) {
  GameDownLoad helper = this.installer;
  String downloadUrl = GameUtils.findGameDetail(this.games, gameId).downloadUrl;
  String.valueOf(GameUtils.findGameDetail(this.games, gameId).gameId);
  return helper.enqueueDownload(downloadUrl,
    GameUtils.findGameDetail(this.games, gameId).packageName,
    this.mainActivity);
 }

 // Builds one clickable poster view per carousel item.
 List createPosterViews(List posters) {
  List views = new ArrayList();
  int size = posters.size();
  for (int i = 0; i < size; i++) {
   ImageView view = new ImageView(this.mainActivity);
   view.setScaleType(ImageView.ScaleType.FIT_XY);
   GameDetail game = (GameDetail) posters.get(i);
   int defaultPoster = R.drawable.the_default_poster_a;
   // The default poster is shown while loading, for an empty URL and on failure. The GameTag
   // carries the gameId that posterClickListener reads.
   DisplayImageOptions options = new DisplayImageOptions.Builder()
     .showImageOnLoading(defaultPoster)
     .showImageForEmptyUri(defaultPoster)
     .showImageOnFail(defaultPoster)
     .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
     .cacheInMemory(true).cacheOnDisk(true).build();
   this.imageLoader.displayImage(game.posterHorUrl, view, options);
   GameTag tag = new GameTag();
   tag.gameId = game.gameId;
   view.setTag(tag);
   view.setOnClickListener(this.posterClickListener);
   views.add(view);
  }
  return views;
 }

 final void hideLoading() {
  this.loadingImage.clearAnimation();
  this.loadingImage.setVisibility(View.GONE);
 }

 /**
  * Refreshes the list when games is non-empty, then removes and reposts autoScrollTask. This keeps
  * at most one copy pending, due 2000 ms later.
  */
 final void startAutoScroll() {
  if (this.games != null && this.games.size() > 0) {
   this.gameListAdapter.notifyDataSetChanged();
  }
  this.uiHandler.removeCallbacks(this.autoScrollTask);
  this.uiHandler.postDelayed(this.autoScrollTask, 2000L);
 }

 /**
  * A new click listener is attached each time the failure layout is shown.
  */
 void showRequestFailed() {
  this.requestFailLayout.setVisibility(View.VISIBLE);
  this.requestFailLayout
    .setOnClickListener(new RequestFailClickListener(this));
 }

 @Override
 public final void onActivityResult(int requestCode, int resultCode,
   Intent data) {
  super.onActivityResult(requestCode, resultCode, data);

  // For request code 1, if the package now resolves, its downloaded zip is deleted and message 9
  // is sent. If it is not found, packageInfo stays null and nothing more happens.
  switch (requestCode) {
  case 1:
   PackageManager pm = this.mainActivity.getPackageManager();
   PackageInfo packageInfo = null;
   try {
    packageInfo = pm.getPackageInfo(
      GameUtils.findGameDetail(this.games, this.pendingPackage).packageName,
      1);
   } catch (PackageManager.NameNotFoundException e) {
    e.printStackTrace();
   }

   if (packageInfo != null) {
    File zipFile = new File(this.downloadDir
      + GameUtils.findGameDetail(this.games, this.pendingPackage).packageName
      + ".zip");
    if (zipFile.exists()) {
     zipFile.delete();
    }

    Message msg = new Message();
    msg.what = 9;
    this.uiHandler.sendMessage(msg);
   }

   break;
  }

  // Runs for every request code, not only for 1.
  startAutoScroll();
 }

 @Override
 public final void onAttach(Activity activity) {
  super.onAttach(activity);
  // The host activity must be a QuasaVexMainActivity, or the cast throws ClassCastException.
  this.mainActivity = ((QuasaVexMainActivity) activity);
 }

 @Override
 public final void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);

  this.categoryId = getArguments().getString("cid");
 }

 @Override
 public final View onCreateView(LayoutInflater inflater,
   ViewGroup container, Bundle savedInstanceState) {
  this.rootView = inflater.inflate(R.layout.games_sub_fragment,
    container, false);

  // The null check keeps repeated view creation from registering the receiver twice.
  if (this.netReceiver == null) {
   this.netReceiver = new CheckedNetChangedReserver(this);
   getActivity().registerReceiver(this.netReceiver,
     new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
  }

  if (netRetryPending) {
   return rootView;
  }

  this.waitingForNet = false;
  this.netRetryPending = false;
  this.loadingImage = ((ImageView) this.rootView
    .findViewById(R.id.loading_img));
  this.pullToRefreshList = ((PullToRefreshListView) this.rootView
    .findViewById(R.id.pull_to_refresh_listview));
  this.listView = this.pullToRefreshList.getRefreshableView();

  mainActivity = (QuasaVexMainActivity) getActivity();
  this.carouselHeader = LayoutInflater.from(getActivity()).inflate(
    R.layout.poster_caroousel, listView, false);
  this.listView.addHeaderView(this.carouselHeader);

  this.requestFailLayout = ((RelativeLayout) this.rootView
    .findViewById(R.id.request_fail));
  this.noNetLayout = ((RelativeLayout) this.rootView
    .findViewById(R.id.no_net));
  this.noNetLayout.setVisibility(View.GONE);

  // The trailing slash lets callers append packageName + ".zip" directly.
  this.downloadDir = (Environment.getExternalStorageDirectory() + "/"
    + Utils.getAppName(mainActivity) + "/"
    + Environment.DIRECTORY_DOWNLOADS + "/" + "Game" + "/");
  this.downloadManager = new DownloadManager2(mainActivity);
  this.gameDownloader = GameDBManager.getInstance(mainActivity);
  this.carouselContainer = ((RelativeLayout) this.carouselHeader
    .findViewById(R.id.game_carousel));
  this.indicatorLayout = ((LinearLayout) this.carouselHeader
    .findViewById(R.id.game_viewpager_indicator));
  this.installer = new GameDownLoad();

  this.noRecentGameText = ((TextView) this.rootView
    .findViewById(R.id.no_recent_game));

  this.noNetLayout.setOnClickListener(new NoNetClickListener(this));

  this.leftLabel = ((ImageView) this.carouselHeader
    .findViewById(R.id.left_lable));
  this.carouselPager = ((LoopAutoScrollViewPager) this.carouselHeader
    .findViewById(R.id.game_viewpager));
  this.pullToRefreshList.setFocusable(true);
  this.pullToRefreshList.setFocusableInTouchMode(true);
  this.pullToRefreshList.requestFocus();
  this.pullToRefreshList.requestFocusFromTouch();
  this.pullToRefreshList.setOnScrollListener(this);
  this.carouselPager.setSlideBorderMode(1);
  // The carousel advances every 2000 ms.
  this.carouselPager.setInterval(2000L);

  if (this.categoryId.equals("0")) {
   this.carouselContainer.setVisibility(View.VISIBLE);
  } else {
   this.carouselContainer.setVisibility(View.GONE);
  }

  // Recent games ("98") come from local data, so pull-to-refresh is disabled. Other categories
  // refresh from both ends.
  if (!this.categoryId.equals("98")) {
   this.pullToRefreshList.setMode(Mode.BOTH);
   this.pullToRefreshList.getLoadingLayoutProxy().setLastUpdateTimeKey(
     getClass().getName());
   this.pullToRefreshList
     .setOnRefreshListener(new RefreshListener(this));
  } else {
   this.pullToRefreshList.setMode(Mode.DISABLED);
  }
  this.listView.setOnItemClickListener(new GameItemClickListener(this));

  if (this.pullToRefreshList != null) {
   this.pullToRefreshList.onRefreshComplete();
  }

  // Without a network, no load starts. Setting waitingForNet lets the receiver start the first
  // load later.
  if (NetworkUtil.isNetworkAvailable(mainActivity)) {
   this.noNetLayout.setVisibility(View.GONE);
   this.requestFailLayout.setVisibility(View.GONE);
   showLoading();
   loadGames(this.page);
  } else {
   this.noNetLayout.setVisibility(View.VISIBLE);
   this.waitingForNet = true;
  }

  return this.rootView;
 }

 @Override
 public final void onDestroy() {
  // Only category "0" shows the carousel, so only it stops auto-scroll.
  if ((this.categoryId.equals("0")) && (this.carouselPager != null)) {
   this.carouselPager.stopAutoScroll();
  }
  this.waitingForNet = false;
  getActivity().unregisterReceiver(this.netReceiver);
  super.onDestroy();
 }

 /**
  * Field initializers run before any lifecycle call, so this callback exists before loadGames
  * first uses it.
  */
 ICallBack loadCallback = new GameListCallback(this);

 View.OnClickListener posterClickListener = new PosterClickListener(this);

 @Override
 public final void onPageScrollStateChanged(int position) {
 }

 @Override
 public final void onPageScrolled(int position, float positionOffset,
   int positionOffsetPixels) {
 }

 @Override
 public final void onPageSelected(int position) {
  // The bounds check ignores pages past the end of carouselItems, including when the list is empty
  // or was cleared by a reload.
  if ((this.carouselItems != null) && (this.carouselItems.size() > 0)
    && (position < this.carouselItems.size())) {
   GameDetail game = (GameDetail) this.carouselItems.get(position);
   setLabelIcon(this.leftLabel, game);

   GameTag tag = new GameTag();
   tag.gameId = game.gameId;
  }
 }

 @Override
 public final void onPause() {
  super.onPause();
  // Moves the wait flag aside while paused, and onResume puts it back. This way a connectivity
  // change during a pause triggers no reload.
  this.waitingBeforePause = this.waitingForNet;
  this.waitingForNet = false;
 }

 @Override
 public final void onResume() {
  super.onResume();
  if (this.waitingBeforePause) {
   this.waitingForNet = true;
   this.waitingBeforePause = false;
  }
  startAutoScroll();
 }

 @Override
 public final void onScroll(AbsListView view, int firstVisibleItem,
   int visibleItemCount, int totalItemCount) {
 }

 @Override
 public final void onScrollStateChanged(AbsListView view, int scrollState) {
  // State 0 is AbsListView's idle state. Auto-scroll restarts when the list rests and is cancelled
  // while it moves.
  if (scrollState == 0) {
   startAutoScroll();
  } else {
   this.uiHandler.removeCallbacks(this.autoScrollTask);
  }
 }

 Handler uiHandler = new UiHandler(this);

 Runnable autoScrollTask = new AutoScrollTask(this);

 @Override
 public final void onStop() {
  super.onStop();
  // Cancels the pending auto-scroll so it cannot run while the fragment is stopped.
  this.uiHandler.removeCallbacks(this.autoScrollTask);
 }

 /**
  * Static receiver that reaches the fragment through an explicit reference.
  */
 public static class CheckedNetChangedReserver extends
   BroadcastReceiver {
  final GamesSubFragment fragment;

  public CheckedNetChangedReserver(GamesSubFragment fragment) {
   this.fragment = fragment;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
   ConnectivityManager connectivityManager = (ConnectivityManager) context
     .getSystemService(Context.CONNECTIVITY_SERVICE);
   NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

   boolean isConnected = false;
   // The device counts as connected only when an active network exists and reports itself
   // available.
   if ((activeNetInfo != null) && (activeNetInfo.isAvailable())) {
    isConnected = true;
   }
   // Reloads only when the fragment is waiting. It clears both the flag and the old lists first,
   // so a second broadcast starts no second load.
   if ((isConnected) && (this.fragment.waitingForNet)) {
    this.fragment.netRetryPending = true;
    this.fragment.waitingForNet = false;
    this.fragment.noNetLayout.setVisibility(View.GONE);
    this.fragment.requestFailLayout.setVisibility(View.GONE);
    if (this.fragment.games != null) {
     this.fragment.games.clear();
    }
    if (this.fragment.carouselItems != null) {
     this.fragment.carouselItems.clear();
    }
    this.fragment.showLoading();
    this.fragment.loadGames(this.fragment.page);
   }
  }
 }
}
