/*
 * Shows one game's details, plays its preview video and drives the download, install, update, play
 * and uninstall buttons for it. onCreate binds the views and, when a network is available, calls
 * loadGameDetail, which hands the web reply to responseCallback; showGameInfo and
 * refreshButtonState then render gameInfo. Button behaviour is kept in buttonState and buttonMode,
 * mirrored in the game's database row through GameDBManager and in GameUtils' shared status map
 * keyed by game id, which onClickListener reads to refuse repeated downloads, updates or unzips.
 * The download observer and the package receiver report through handler, and the video path needs
 * playVideo to create the MediaPlayer before a tap can set its data source.
 */
package com.quasavex.wing.game;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quasavex.unitylib.UnityLauncherActivity;
import com.quasavex.unitylib.manager.GameDBManager;
import com.quasavex.unitylib.model.GameModel;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.component.LoopAutoScrollViewPager;
import com.quasavex.wing.download.DownloadManager2;
import com.quasavex.wing.message.MessageUtils;
import com.quasavex.wing.utils.Utils;
import com.quasavex.wing.model.GameDetail;
import com.quasavex.wing.startup.BannerPagerAdapter;
import com.quasavex.wing.tabpageindicator.CirclePageIndicator;
import com.quasavex.wing.util.AccountConstants;
import com.quasavex.wing.util.NetworkUtil;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.util.UserSession;
import com.quasavex.wing.mvp.main.game.widget.SquareProgressBar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 游戏详情页
 */
@SuppressLint("ResourceAsColor")
@SuppressWarnings({ "WeakerAccess", "unused" })
public class GamesDetailActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, ViewPager.OnPageChangeListener, View.OnClickListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
	private ImageView backImage;
	private TextView titleText;
	private ImageView switchImage;

	ImageView featuresImage;
	ImageView videoBackImage;
	ImageView unzipImage;
	private ImageView expandImage;
	private ImageView loadingImage;

	View videoView;
	RelativeLayout pageIndicatorLayout;
	RelativeLayout expandLayout;
	RelativeLayout noNetLayout;
	RelativeLayout requestFailLayout;

	/* Progress Bar */
	private SquareProgressBar videoProgressBar;
	SquareProgressBar singleButton;
	SquareProgressBar startButton;
	SquareProgressBar updateButton;
	SquareProgressBar uninstallButton;

	TextView nameText;
	TextView sizeText;
	TextView timesText;
	TextView category1Text;
	TextView category2Text;
	TextView introText;
	TextView contentText;
	TextView detailNeedText;

	SeekBar seekBar;
	SurfaceView surfaceView;
	ImageView posterImage;
	private ImageView videoPlayImage;

	LinearLayout scoreContainer;
	CirclePageIndicator pageIndicator;
	SurfaceHolder surfaceHolder;
	MediaPlayer mediaPlayer;
	LoopAutoScrollViewPager viewPager;
	BannerPagerAdapter bannerAdapter;

	View lineView;
	View bottomLine;
	View bottomLineView;

	/** 下载模块 */
	private DownloadManager2 downloadManager;
	private AppInstallReceiver appInstallReceiver;
	private DownloadObserver downloadObserver;
	GameDownLoad downloadHelper;

	public NotificationManager mNotification;
	public Notification notification;

	String gameId;
	GameDetail gameInfo;

	GameDBManager gameDataManager;
	GameModel downloadTask;
	// Last progress value read from index 0 of the download query for the shown task and passed to
	// singleButton.
	int progress = 0;

	private VideoWebAPI apiClient = new VideoWebAPI();
	// Set when playback starts or restarts and cleared on completion and in onDestroy; the
	// progress thread started next to each set is built around this activity.
	boolean progressUpdating = false;
	// Line count of the collapsed introduction; showGameInfo also sizes the text view from it, and
	// the expand toggle switches between it and Integer.MAX_VALUE.
	int expandedMaxLines = 5;
	public ImageLoader mImageLoader = WingApp.getInstance().imageLoader;
	List bannerList;
	public int missinID = -1;
	public boolean canDL = true;
	// Root for downloaded archives; every zip path in this class is built as downloadDir + "/" +
	// packageName + ".zip".
	String downloadDir = "";
	// Download task ids returned by enqueueDownload, restored from the database row in
	// refreshButtonState; 0 means no task, and updateView checks updateTaskId before singleTaskId.
	long singleTaskId = 0;
	long updateTaskId = 0;
	private Animation loadingAnim;
	private boolean firstLoad = true;
	private boolean updating = true;
	// Empty means the current MediaPlayer has no data source yet; playVideo resets it, and the
	// video tap handler uses it to choose between setDataSource plus prepareAsync and a plain seek
	// and start.
	private String playUrl = "";
	private long duration;
	private String durationText;
	DisplayImageOptions displayOptions = null;
	Map categoryNames;
	// Receives the messages this class sends (what 8 for progress, 5 after an uninstall, 3 after
	// an install) and is also handed to the download observer and to the unzip call.
	Handler handler = new UpdateHandler(this);
	private ICallBack responseCallback = new ApiResponseCallback(this);
	// Set by refreshButtonState from the game state: 1 download, 2 play, 3 update, 4 install from
	// the zip, 5 the play and update pair; onClickListener picks the single button's action from
	// it.
	int buttonState = 0;
	// 1 makes the uninstall button delete the local zip; any other value sends the system
	// uninstall request instead.
	int buttonMode = 0;
	boolean expanded;
	private int pendingStatus = -1;

	private Runnable progressRunnable = new ProgressRunnable(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.games_detail);
		mLayoutBGDrawableId = R.drawable.bg_b;
		gameDataManager = GameDBManager.getInstance(this);
		downloadHelper = new GameDownLoad();
		categoryNames = ((WingApp) this.getApplication()).categoryNames;

		// 标题栏
		backImage = (ImageView) findViewById(R.id.backImage);
		titleText = (TextView) findViewById(R.id.titleBarText);
		switchImage = (ImageView) findViewById(R.id.switchImage);
		backImage.setOnClickListener(this);
		switchImage.setOnClickListener(this);

		// 加载图片
		int defaultImage = R.drawable.the_default_poster_a;
		// Default poster for loading, empty URL and failure; RGB_565 uses two bytes per pixel
		// instead of four, halving bitmap memory.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		downloadDir = Environment.getExternalStorageDirectory() + "/" + Utils.getAppName(this)
				+ "/Download/Game";
		downloadManager = new DownloadManager2(this);
		// The observer posts download changes to handler, so handler must exist before this line.
		downloadObserver = new DownloadObserver(this, handler);
		posterImage = (ImageView) findViewById(R.id.poster);
		nameText = (TextView) findViewById(R.id.name);
		sizeText = (TextView) findViewById(R.id.size);
		timesText = (TextView) findViewById(R.id.times);
		category2Text = (TextView) findViewById(R.id.category2);
		category1Text = (TextView) findViewById(R.id.category1);
		detailNeedText = (TextView) findViewById(R.id.detail_need);

		introText = (TextView) findViewById(R.id.function_introduction);
		featuresImage = (ImageView) findViewById(R.id.game_details_features);
		pageIndicatorLayout = (RelativeLayout) findViewById(R.id.page_indicator);

		lineView = findViewById(R.id.line);
		bottomLine = findViewById(R.id.bottom_line);
		scoreContainer = (LinearLayout) findViewById(R.id.ll_scoreContainer);

		// 按钮的初始化
		startButton = (SquareProgressBar) findViewById(R.id.game_button_start);
		updateButton = (SquareProgressBar) findViewById(R.id.game_button_update);
		singleButton = (SquareProgressBar) findViewById(R.id.game_button_single);
		uninstallButton = (SquareProgressBar) findViewById(R.id.uninstall);

		singleButton.setRadio(37);
		singleButton.setWidth(2);
		singleButton.setOpacity(false);
		singleButton.setOnClickListener(this);

		startButton.setRadio(37);
		startButton.setWidth(2);
		startButton.setOpacity(false);
		startButton.setOnClickListener(this);

		updateButton.setRadio(37);
		updateButton.setWidth(2);
		updateButton.setOpacity(false);
		updateButton.setOnClickListener(this);

		uninstallButton.setRadio(37);
		uninstallButton.setWidth(2);
		uninstallButton.setOpacity(false);
		uninstallButton.setOnClickListener(this);

		unzipImage = (ImageView) findViewById(R.id.game_unzip);
		loadingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		loadingImage = (ImageView) findViewById(R.id.loading_img);
		viewPager = (LoopAutoScrollViewPager) findViewById(R.id.viewpager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.viewpager_feature_indicator);

		contentText = (TextView) findViewById(R.id.game_content);
		expandLayout = (RelativeLayout) findViewById(R.id.expandLayout);
		expandLayout.setOnClickListener(this);
		expandImage = (ImageView) findViewById(R.id.expandImage);
		bottomLineView = findViewById(R.id.bottom_line);

		// 滚动栏
		bannerList = new ArrayList<>();
		bannerAdapter = new BannerPagerAdapter(bannerList);
		bannerAdapter.notifyDataSetChanged();
		viewPager.setInterval(4000);
		viewPager.startAutoScroll();
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnClickListener(this);
		pageIndicator.snap = true;

		// Inflated without a parent, so its child views are found on videoView rather than through
		// the activity.
		videoView = LayoutInflater.from(this).inflate(R.layout.game_video, null);
		videoPlayImage = (ImageView) videoView.findViewById(R.id.video_play);
		videoBackImage = (ImageView) videoView.findViewById(R.id.video_bac);
		surfaceView = (SurfaceView) videoView.findViewById(R.id.surfaceView);
		seekBar = (SeekBar) videoView.findViewById(R.id.seekbar);
		videoProgressBar = (SquareProgressBar) videoView.findViewById(R.id.progressBar);

		// 初始化
		requestFailLayout = (RelativeLayout) findViewById(R.id.request_fail);
		// Both retry overlays start hidden; only the no-network branch below or the request
		// callback makes them visible.
		requestFailLayout.setVisibility(View.INVISIBLE);
		requestFailLayout.setOnClickListener(new RequestRetryListener(this));
		noNetLayout = (RelativeLayout) findViewById(R.id.no_net);
		noNetLayout.setVisibility(View.INVISIBLE);
		noNetLayout.setOnClickListener(new NoNetRetryListener(this));

		// 获取应用id
		Intent intent = getIntent();
		MessageUtils.processIntent(getApplicationContext(), intent, 104);
		// Later code parses this with Integer.valueOf and Long.valueOf, so it must be numeric
		// text; anything else throws NumberFormatException on first use.
		gameId = intent.getStringExtra("gameId");
		System.out.println("gameId--->" + gameId);
		// Without a network no request is sent and only the no-network overlay is shown.
		if (NetworkUtil.isNetworkAvailable(this)) {
			loadGameDetail();
		} else {
			noNetLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (viewPager != null) {
			viewPager.startAutoScroll();
		}
		// 注册监听器
		getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true,
				downloadObserver);
		// The null check keeps the receiver to one registration even though onResume runs many
		// times; it is unregistered only in onDestroy.
		if (appInstallReceiver == null) {
			appInstallReceiver = new AppInstallReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
			intentFilter.addDataScheme("package");
			registerReceiver(appInstallReceiver, intentFilter);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (viewPager != null) {
			viewPager.stopAutoScroll();
		}
		getContentResolver().unregisterContentObserver(downloadObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(appInstallReceiver);
		if (mediaPlayer != null) {
			// Cleared before release so the progress thread's flag says playback has ended.
			progressUpdating = false;
			mediaPlayer.release();
		}
	}

	// Shows the play and cover images and replaces any earlier player with a fresh one that has
	// this activity as every listener; no data source is set here, and clearing playUrl makes the
	// next video tap set one.
	public void playVideo() {
		videoPlayImage.setVisibility(View.VISIBLE);
		videoBackImage.setVisibility(View.VISIBLE);
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		playUrl = "";
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {

	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		seekBar.setProgress(Integer.parseInt(String.valueOf(duration)));
		progressUpdating = false;
	}

	// Formats in UTC so the millisecond count reads as a duration, not a local clock time; for
	// example 125,000 ms gives 2 whole minutes, under 60, so "mm:ss" prints "02:05".
	public String getShowTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		SimpleDateFormat times = null;
		// Integer minutes: 3,700,000 ms gives 61 and 3,600,000 ms gives 60, both of which are 60
		// or more, so hours are shown.
		if (time / 60000 >= 60) {
			times = new SimpleDateFormat("HH:mm:ss");
		} else {
			times = new SimpleDateFormat("mm:ss");
		}
		times.setTimeZone(TimeZone.getTimeZone("UTC"));
		return times.format(calendar.getTime());
	}

	// Shows a toast when there is no network; every download and update path checks this first.
	public boolean isNetConnect() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, R.string.movies_no_net_tip, R.drawable.point_bg);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		// Returning false tells MediaPlayer the error was not handled, so it goes on to call
		// onCompletion.
		return false;
	}

	// Runs after prepareAsync finishes; no playback starts before this callback.
	@Override
	public void onPrepared(MediaPlayer arg0) {
		videoProgressBar.setVisibility(View.GONE);
		// A saved position of 0 or more is applied once and then reset to -1, so a later prepare
		// starts from the beginning.
		if (AccountConstants.savedPosition >= 0) {
			mediaPlayer.seekTo(AccountConstants.savedPosition);
			AccountConstants.savedPosition = -1;
		}
		progressUpdating = true;
		// The seek bar's maximum is the duration in milliseconds, so its progress is in
		// milliseconds too.
		seekBar.setMax(mediaPlayer.getDuration());
		duration = mediaPlayer.getDuration();
		durationText = getShowTime(duration);

		// 监听拖拽条的进度
		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.start();
		// Playback starts before the progress thread, which runs while progressUpdating is true.
		new Thread(progressRunnable).start();
		mediaPlayer.setScreenOnWhilePlaying(true);
		surfaceHolder.setKeepScreenOn(true);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	// Handles the title bar, video, banner and expand clicks here and passes the download buttons
	// to onClickListener.
	@Override
	public void onClick(View view) {
		final int id = view.getId();
		if (id == R.id.backImage) {
			this.finish();
		} else if (id == R.id.switchImage) {
			switchVRLauncher();
		} else if (id == R.id.video_bac || id == R.id.surfaceView) {
			if (mediaPlayer != null) {
				viewPager.stopAutoScroll();
				// While playing, a tap stores the position in AccountConstants.savedPosition and
				// pauses; the next tap resumes from it.
				if (mediaPlayer.isPlaying()) {
					AccountConstants.savedPosition = mediaPlayer.getCurrentPosition();
					mediaPlayer.pause();
					videoPlayImage.setVisibility(View.VISIBLE);
				} else {
					// Resume applies only when a position was saved and a source is set; after
					// that the position is reset to -1.
					if (AccountConstants.savedPosition >= 0 && !playUrl.equals("")) {
						mediaPlayer.seekTo(AccountConstants.savedPosition);
						mediaPlayer.start();
						AccountConstants.savedPosition = -1;
						videoPlayImage.setVisibility(View.INVISIBLE);
						videoBackImage.setVisibility(View.GONE);
					} else {
						// With no source yet, the URL comes from gameInfo.videoImages and
						// prepareAsync runs, so onPrepared starts playback; with a source already
						// set, playback restarts at 0.
						if (playUrl.equals("")) {
							try {
								playUrl = gameInfo.videoImages;
								AccountConstants.savedPosition = -1;
								mediaPlayer.setDataSource(playUrl);
								mediaPlayer.prepareAsync();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							mediaPlayer.seekTo(0);
							mediaPlayer.start();
						}
						videoProgressBar.setVisibility(View.VISIBLE);
						seekBar.setProgress(0);
						progressUpdating = true;
						new Thread(progressRunnable).start();
						videoPlayImage.setVisibility(View.INVISIBLE);
						videoBackImage.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == R.id.viewpager) {
			// The banner tap starts the video only when a player exists and the game has a
			// non-empty video URL.
			if (mediaPlayer != null && gameInfo.videoImages != null && !gameInfo.videoImages.equals("")) {
				videoBackImage.setVisibility(View.GONE);
				videoPlayImage.setVisibility(View.INVISIBLE);
				try {
					mediaPlayer.setDataSource(gameInfo.videoImages);
					playUrl = gameInfo.videoImages;
					mediaPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (id == R.id.expandLayout) {
			// Toggles between the collapsed line count and unlimited lines, swapping the open and
			// retract icons.
			if (expanded) {
				contentText.setMaxLines(expandedMaxLines);
				expandImage.setImageResource(R.drawable.games_details_introduction_open);
				expanded = false;
			} else {
				contentText.setMaxLines(Integer.MAX_VALUE);
				expandImage.setImageResource(R.drawable.games_details_introduction_retract);
				expanded = true;
			}
		} else {
			// 其他单击事件
			onClickListener(view);
		}
	}

	// Reads the game's entry in the shared status map, defaulting to 0; this class writes 1 after
	// starting a download, 2 after starting an update and 3 before unzipping, and each branch
	// refuses to repeat its own step.
	public void onClickListener(View v) {
		final int id = v.getId();
		int status = (Integer) GameUtils.getStatusMap().get(Integer.valueOf(gameId), 0);
		if (id == R.id.uninstall) {
			// In mode 1 the button removes the downloaded zip, unless an unzip is running; in
			// other modes it asks the system to uninstall the package, with the result in
			// onActivityResult under request code 0.
			if (buttonMode == 1) {
				if (status == 3) {
					ToastUtil.showToast(this, R.string.game_disallow_delete, R.drawable.point_bg);
				} else {
					resetDownloadState(downloadDir + "/" + gameInfo.packageName + ".zip");
				}
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DELETE);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri.parse("package:" + gameInfo.packageName));
				startActivityForResult(intent, 0);
			}
		} else if (id == R.id.game_button_start) {
			// Records LastOperateTime before launching; downloadTask has to be loaded already,
			// which refreshButtonState does.
			ContentValues values = new ContentValues();
			values.put("LastOperateTime", System.currentTimeMillis());
			gameDataManager.updateGame(downloadTask.gameId, values);
			launchApp(gameInfo.packageName);
		} else if (id == R.id.game_button_update) {
			if (isNetConnect()) {
				if (status != 2) {
					updating = true;
					updating = false;
					updateTaskId = downloadHelper.enqueueDownload(gameInfo.downloadUrl, gameInfo.packageName, this);
					updateUpgradeTask((int) updateTaskId);
					updateButton.setText(getResources().getString(R.string.game_updateing));
					GameUtils.getStatusMap().put(Integer.valueOf(gameId), 2);
				} else {
					ToastUtil.showToast(this, R.string.game_updateing, R.drawable.point_bg);
				}
			}
		} else if (id == R.id.game_button_single) {
			if (buttonState == 1) {
				if (isNetConnect()) {
					// Starts the download, then replaces any existing database row with a new one
					// holding the task id, the zip path in description and status 0.
					if (status != 1) {
						String gameUrl = gameInfo.downloadUrl;
						singleTaskId = downloadHelper.enqueueDownload(gameUrl, gameInfo.packageName, this);
						GameModel gameDownloadTask = new GameModel();
						gameDownloadTask = GameUtils.toGameModel(gameInfo);
						gameDownloadTask.downloadTaskId = (int) singleTaskId;
						gameDownloadTask.description = downloadDir + "/" + gameInfo.packageName + ".zip";
						gameDownloadTask.lastOperationTime = System.currentTimeMillis();
						gameDownloadTask.status = 0;
						if (gameDataManager.getGame(gameInfo.gameId) != null) {
							gameDataManager.deleteGame(gameInfo.gameId);
						}
						gameDataManager.insertGame(gameDownloadTask);
						GameUtils.getStatusMap().put(Integer.valueOf(gameId), 1);
					} else {
						ToastUtil.showToast(this, R.string.game_downloading, R.drawable.point_bg);
					}
				}
			} else if (buttonState == 4) {
				if (status != 3) {
					unzipImage.startAnimation(loadingAnim);
					updateStatus(5);
					unzipImage.setVisibility(View.VISIBLE);
					GameUtils.getStatusMap().put(Integer.valueOf(gameId), 3);
					NetworkUtil.unzipAndInstall(downloadDir + "/" + gameInfo.packageName + ".zip", gameInfo.sha1,
							handler, gameId);
				} else {
					ToastUtil.showToast(this, R.string.game_unZip, R.drawable.point_bg);
				}
			} else if (buttonState == 2) {
				ContentValues values = new ContentValues();
				values.put("LastOperateTime", System.currentTimeMillis());
				gameDataManager.updateGame(downloadTask.gameId, values);
				launchApp(gameInfo.packageName);
			} else if (buttonState == 3) {
				if (isNetConnect()) {
					if (status != 2) {
						updateTaskId = downloadHelper.enqueueDownload(gameInfo.downloadUrl, gameInfo.packageName, this);
						GameUtils.getStatusMap().put(Integer.valueOf(gameId), 2);
						updateUpgradeTask((int) updateTaskId);
					} else {
						ToastUtil.showToast(this, R.string.game_updateing, R.drawable.point_bg);
					}
				}
			}

		}
	}

	// Shows the loading spinner and requests "getGame" with the API key and game id; the reply
	// goes to responseCallback.
	final void loadGameDetail() {
		showDialog();
		RequestParams params = new RequestParams();
		params.put("apikey", WebDefine.API_KEY);
		params.put("gameid", gameId);
		apiClient.httpClient.request(WebDefine.BASE_URL + "getGame", params, "getGame", responseCallback);
	}

	// Stores the update task id and resets UpgradeStatus to 0; it loads downloadTask on first use
	// and needs a database row for the game.
	private void updateUpgradeTask(int taskId) {
		ContentValues values = new ContentValues();
		values.put("UpgradeDownloadTaskId", taskId);
		values.put("UpgradeStatus", 0);
		if (downloadTask == null) {
			downloadTask = gameDataManager.getGame(Long.valueOf(gameId));
		}
		gameDataManager.updateGame(downloadTask.gameId, values);
	}

	// Deletes the zip, the database row and the download task, then shows the single download
	// button at 0 progress and hides the uninstall button; it returns true in every case.
	private boolean resetDownloadState(String zipPath) {
		File itemFile = new File(zipPath);
		if (itemFile.exists()) {
			itemFile.delete();
		}
		gameDataManager.deleteGame(Long.valueOf(gameId));
		downloadManager.deleteTask(gameId, 2);
		buttonState = 1;
		buttonMode = 0;
		singleButton.setVisibility(View.VISIBLE);
		singleButton.setProgress(0.0);
		singleButton.setText(getResources().getString(R.string.game_download));
		uninstallButton.setVisibility(View.INVISIBLE);
		return true;
	}

	private void launchApp(String packageName) {
		PackageManager pm = getPackageManager();
		try {
			Intent intent = new Intent();
			// getLaunchIntentForPackage returns null for a package with no launcher activity, in
			// which case nothing is started.
			intent = pm.getLaunchIntentForPackage(packageName);
			if (intent != null) {
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Writes the Status column of the game's row, loading downloadTask on first use.
	private void updateStatus(int status) {
		ContentValues values = new ContentValues();
		values.put("Status", status);
		if (downloadTask == null) {
			downloadTask = gameDataManager.getGame(Long.valueOf(gameId));
		}
		gameDataManager.updateGame(downloadTask.gameId, values);
	}

	// The path is relative to the external storage root; the runnable is posted 1000 ms later, and
	// only when the file already exists.
	private void scheduleFileTask(String fileName) {
		String path = Environment.getExternalStorageDirectory() + "/" + fileName;
		File file = new File(path);
		if (file.exists()) {
			handler.postDelayed(new DelayedFileRunnable(this, file, path), 1000L);
		}
	}

	// Both status getters reload downloadTask from the database as a side effect and return -1
	// when the game has no row.
	private int getTaskStatus() {
		downloadTask = gameDataManager.getGame(Long.valueOf(gameId));
		return downloadTask == null ? -1 : downloadTask.status;
	}

	private int getUpgradeStatus() {
		downloadTask = gameDataManager.getGame(Long.valueOf(gameId));
		return downloadTask == null ? -1 : downloadTask.upgradeStatus;
	}

	void showGameInfo() {
		posterImage.setVisibility(View.VISIBLE);
		int defaultImage = R.drawable.the_default_poster_a;
		// Same options as displayOptions plus corners rounded with a radius of 20.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		mImageLoader.displayImage(gameInfo.posterHorUrl, posterImage, options);
		nameText.setText(gameInfo.title);
		sizeText.setVisibility(View.VISIBLE);
		// Replaces the "%s" placeholder; for example a size of 120 shows as "120M".
		sizeText.setText(getString(R.string.game_size).replace("%s", gameInfo.size + "M"));
		timesText.setVisibility(View.VISIBLE);
		String count = GameUtils.formatCount(gameInfo.downloadCount);
		timesText.setText(getString(R.string.download_count).replace("%s", count + getString(R.string.game_times)));
		category2Text.setVisibility(View.VISIBLE);
		category1Text.setVisibility(View.VISIBLE);
		introText.setVisibility(View.VISIBLE);
		featuresImage.setVisibility(View.VISIBLE);
		lineView.setVisibility(View.VISIBLE);
		detailNeedText.setVisibility(View.VISIBLE);
		bottomLine.setVisibility(View.VISIBLE);
		pageIndicatorLayout.setVisibility(View.VISIBLE);
		// Category names are keyed by the category id as a string.
		category2Text.setText((CharSequence) categoryNames.get(String.valueOf(gameInfo.categoryId)));
		if (gameInfo.score != null && !"".equals(gameInfo.score)) {
			scoreContainer.setVisibility(View.VISIBLE);
			// The score must be integer text, since it is parsed with Integer.parseInt before the
			// stars are drawn.
			Utils.setRatingStars(scoreContainer, Integer.parseInt(gameInfo.score),
					R.drawable.game_score_orange_full, R.drawable.game_score_no, this);
		}
		// 两个全角空格作为首行缩进
		contentText.setText("\u3000\u3000" + gameInfo.introduction);
		contentText.getLineCount();
		// The height is fixed to the collapsed line count times the line height, for example 5 ×
		// 40 px = 200 px; the posted runnable runs after layout, once the real line count is
		// known.
		contentText.setHeight(contentText.getLineHeight() * expandedMaxLines);
		contentText.post(new ContentLineCheckRunnable(this));
	}

	// Maps the state from GameUtils.getGameStatus to the buttons: 0 downloading, 1 zip ready to
	// install, 2 installed, 3 installed with an update, 4 update available, 5 update downloading,
	// -1 not downloaded, -2 reset. States 0, 2, 3, 4 and 5 read downloadTask and need a database
	// row for the game.
	void refreshButtonState() {
		// Only the text "1" counts as a forced update; versionCode must be numeric text.
		boolean updateFlag = gameInfo.forceUpgrade.equals("1");
		downloadTask = gameDataManager.getGame(Long.valueOf(gameId));
		if (downloadTask != null) {
			singleTaskId = downloadTask.downloadTaskId;
			updateTaskId = downloadTask.upgradeTaskId;
		}
		int state = GameUtils.getGameStatus(Long.valueOf(gameId), gameInfo.packageName, this,
				Integer.valueOf(gameInfo.versionCode), updateFlag);
		if (state == 0) {
			long[] progressArray = downloadHelper.queryProgress(downloadTask.downloadTaskId, this);
			startButton.setVisibility(View.INVISIBLE);
			updateButton.setVisibility(View.INVISIBLE);
			uninstallButton.setVisibility(View.INVISIBLE);
			singleButton.setVisibility(View.VISIBLE);
			singleButton.setText(getResources().getString(R.string.game_downloading));
			// Progress comes from index 0 of the download query for the stored task.
			progress = (int) progressArray[0];
			singleButton.setProgress(progress);
			buttonState = 1;
			buttonMode = 0;
		} else if (state == 1) {
			startButton.setVisibility(View.INVISIBLE);
			updateButton.setVisibility(View.INVISIBLE);
			singleButton.setVisibility(View.VISIBLE);
			singleButton.setText(getResources().getString(R.string.game_install));
			uninstallButton.setVisibility(View.VISIBLE);
			uninstallButton.setText(getResources().getString(R.string.game_delete));
			buttonState = 4;
			buttonMode = 1;
		} else if (state == -2) {
			startButton.setVisibility(View.INVISIBLE);
			updateButton.setVisibility(View.INVISIBLE);
			uninstallButton.setVisibility(View.INVISIBLE);
			singleButton.setVisibility(View.VISIBLE);
			singleButton.setText(getResources().getString(R.string.game_download));
			buttonState = 1;
			buttonMode = 0;
			// State -2 also deletes the zip, the row and the task through resetDownloadState.
			resetDownloadState(downloadDir + "/" + gameInfo.packageName + ".zip");
		} else if (state == 2) {
			startButton.setVisibility(View.INVISIBLE);
			updateButton.setVisibility(View.INVISIBLE);
			uninstallButton.setVisibility(View.VISIBLE);
			singleButton.setVisibility(View.VISIBLE);
			singleButton.setText(getResources().getString(R.string.game_play));
			uninstallButton.setText(getResources().getString(R.string.game_uninstall));
			// The row's Status is written only when it differs from the state shown, avoiding
			// redundant database updates; states 3 and 4 below do the same.
			if (downloadTask.status != 1) {
				updateStatus(1);
			}
			buttonState = 2;
			buttonMode = 2;
		} else if (state == 3) {
			singleButton.setVisibility(View.INVISIBLE);
			startButton.setVisibility(View.VISIBLE);
			updateButton.setVisibility(View.VISIBLE);
			uninstallButton.setVisibility(View.VISIBLE);
			uninstallButton.setText(getResources().getString(R.string.game_uninstall));
			updateButton.setText(getResources().getString(R.string.game_update));
			startButton.setText(getResources().getString(R.string.game_play));
			updateButton.setProgress(0.0);
			startButton.setProgress(0.0);
			if (downloadTask.status != 3) {
				updateStatus(3);
			}
			buttonState = 5;
			buttonMode = 2;
		} else if (state == 4) {
			startButton.setVisibility(View.INVISIBLE);
			updateButton.setVisibility(View.INVISIBLE);
			uninstallButton.setVisibility(View.VISIBLE);
			singleButton.setVisibility(View.VISIBLE);
			uninstallButton.setText(getResources().getString(R.string.game_uninstall));
			singleButton.setText(getResources().getString(R.string.game_update));
			buttonState = 3;
			buttonMode = 2;
			if (downloadTask.status != 4) {
				updateStatus(4);
			}
		} else if (state == -1) {
			startButton.setVisibility(View.INVISIBLE);
			updateButton.setVisibility(View.INVISIBLE);
			uninstallButton.setVisibility(View.INVISIBLE);
			singleButton.setVisibility(View.VISIBLE);
			singleButton.setText(getResources().getString(R.string.game_download));
			buttonState = 1;
			buttonMode = 0;
		} else if (state == 5) {
			long[] progressArray = downloadHelper.queryProgress(downloadTask.upgradeTaskId, this);
			startButton.setVisibility(View.INVISIBLE);
			updateButton.setVisibility(View.INVISIBLE);
			uninstallButton.setVisibility(View.INVISIBLE);
			singleButton.setVisibility(View.VISIBLE);
			singleButton.setText(getResources().getString(R.string.game_updateing));
			progress = (int) progressArray[0];
			singleButton.setProgress(progress);
			buttonState = 3;
			buttonMode = 0;
		}
	}

	// Sends message 8 with the progress in arg1 and index 2 of the query in obj, using the update
	// task when one exists; with neither id set it sends nothing.
	public void updateView() {
		if (updateTaskId > 0) {
			long[] progressArray = downloadHelper.queryProgress(updateTaskId, this);
			Message msg = handler.obtainMessage(8, (int) progressArray[0], 1, Long.valueOf(progressArray[2]));
			handler.sendMessage(msg);
		} else if (singleTaskId > 0) {
			long[] progressArray = downloadHelper.queryProgress(singleTaskId, this);
			Message msg = handler.obtainMessage(8, (int) progressArray[0], 1, Long.valueOf(progressArray[2]));
			handler.sendMessage(msg);
		}
	}

	@Override
	public void showDialog() {
		loadingImage.startAnimation(loadingAnim);
		loadingImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideDialog() {
		loadingImage.clearAnimation();
		loadingImage.setVisibility(View.GONE);
	}

	@Override
	public void switchVRLauncher() {
		Intent intent = new Intent();
		intent.setAction("quasavex.intent.action.launcher");
		intent.setClass(GamesDetailActivity.this, UnityLauncherActivity.class);
		intent.putExtra("LoginStatus", UserSession.isLoggedIn() ? "login" : "logout");
		intent.putExtra("UserName", UserSession.getUserName());
		intent.putExtra("PhoneNumber", UserSession.getPhoneNumber());
		intent.putExtra("UserId", UserSession.getUserId());
		intent.putExtra("Token", UserSession.getToken());
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 follows the uninstall request: a package that cannot be found, or has no
		// activities, counts as removed, so its row is deleted and message 5 is sent.
		if (requestCode == 0) {
			boolean isAppInstalled = false;
			String packageName = gameInfo.packageName;
			PackageManager pm = getPackageManager();
			try {
				PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
				ActivityInfo[] activityInfos = packageInfo.activities;
				if (activityInfos != null && activityInfos.length > 0) {
					isAppInstalled = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				// 应用已被卸载
			}
			if (!isAppInstalled) {
				gameDataManager.deleteGame(downloadTask.gameId);
				Message msg = new Message();
				msg.what = 5;
				handler.sendMessage(msg);
			}
		} else if (requestCode == 1) {
			boolean isAppInstalled = false;
			PackageManager pm = getPackageManager();
			try {
				pm.getPackageInfo(gameInfo.packageName, PackageManager.GET_ACTIVITIES);
				isAppInstalled = true;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (isAppInstalled) {
				File itemFile = new File(downloadDir + "/" + gameInfo.packageName + ".zip");
				if (itemFile.exists()) {
					itemFile.delete();
				}
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}

		}
	}

}
