/*
 * Runs the game part of the search screen: it loads hot search words, sends keyword searches, and
 * shows a "guess you like" list when a search finds nothing. All three requests share one
 * ICallBack that dispatches on the API name. Whichever list loaded last is held in currentGames,
 * and the handler looks games up there by a numeric position string. The handler takes each game
 * through download, checksum, unzip, data copy, installer launch and database update, keeping
 * GameDBManager rows and the GameUtils status map in step. While the fragment is visible, a
 * 2-second runnable re-reads download tasks and redraws the list.
 */
package com.quasavex.wing.game;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quasavex.aidl.IDownLoad;
import com.quasavex.unitylib.manager.GameDBManager;
import com.quasavex.unitylib.model.GameModel;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.wing.R;
import com.quasavex.wing.download.DownloadManagerImpl;
import com.quasavex.wing.model.GameDetail;
import com.quasavex.wing.model.GameHotword;
import com.quasavex.wing.model.GameList;
import com.quasavex.wing.movie.SearchActivity;
import com.quasavex.wing.movie.SearchActivity.OnTransferDataToGameListener;
import com.quasavex.wing.utils.JsonUtils;
import com.quasavex.wing.utils.LoginUtils;
import com.quasavex.wing.util.ToastUtil;
import com.quasavex.wing.utils.Utils;
import com.quasavex.wing.widget.LoadingDialog;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on the hotword buttons and retry layouts, and registers with SearchActivity
 * so that typed search text reaches onSearchTextChanged.
 */
public class GamesSeachFragment extends Fragment implements
		View.OnClickListener, OnTransferDataToGameListener {
	/**
	 * Six hotword buttons, also kept in hotwordButtons in order so the callback can fill them by
	 * index.
	 */
	private Button hotwordButton1, hotwordButton2, hotwordButton3,
			hotwordButton4, hotwordButton5, hotwordButton6;
	private RelativeLayout noNetLayout;
	private Animation loadingAnimation;
	ImageView loadingImg, likeProgressImg;
	RelativeLayout requestFailLayout;
	LinearLayout searchStartLayout, searchNoFindLayout;
	ScrollView searchScrollLayout;

	/**
	 * Re-reads the download tasks of type 2 (the same type passed to resumeMission) and redraws.
	 * refreshDownloadState removes any pending copy before reposting, so this runs about once
	 * every 2000 ms until onStop removes it.
	 */
	Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			Log.i("down", "downloadRunnable run");
			downloadingList.clear();
			downloadingList = downloadManager.getTasksByType(2);
			refreshDownloadState();
			handler.postDelayed(this, 2000);
		}
	};
	List<Button> hotwordButtons = new ArrayList<Button>();
	List<GameHotword> hotwords = new ArrayList<GameHotword>();
	/**
	 * currentGames always points at the same list as either searchResults or guessLikeGames,
	 * whichever the callback set last; the handler's positions index into it.
	 */
	List<GameDetail> guessLikeGames = new ArrayList<GameDetail>(),
			searchResults = new ArrayList<GameDetail>(),
			currentGames = new ArrayList<GameDetail>();
	TextView searchLikeFailedText, gameNotFindText;
	ListView searchLikeGridView, searchListView;
	GameDetailAdapter detailAdapter;
	SearchActivity searchActivity;
	IDownLoad downloadService;
	GameDownLoad gameDownLoader;
	private VideoWebAPI webApi = new VideoWebAPI();
	List downloadingList = new ArrayList();
	/**
	 * pendingPosition holds the position of the game whose installer was last launched;
	 * onActivityResult and handler case 9 read it because their messages carry no position.
	 */
	String searchKeyword, downloadDir, pendingPosition;;
	DownloadManagerImpl downloadManager;
	GameDBManager gameDbManager;
	/**
	 * One callback serves every request; the api string passed to httpClient.request is what
	 * routes the response to its branch.
	 */
	private ICallBack callBack = new ICallBack() {
		@Override
		public void onResult(String api, boolean isSuccess, int errorCode,
				String response) {
			GameList gameLists;
			if ("getGameHotword".equals(api)) {
				if (isSuccess) {

					hotwords = JsonUtils.parseHotwords(response);
					if (hotwords != null && hotwords.size() > 0) {
						// The loop stops at the smaller of the two sizes, so at most six hotwords
						// are shown and any extra ones are ignored.
						for (int i = 0; i < hotwords.size()
								&& i < hotwordButtons.size(); i++) {
							hotwordButtons.get(i).setText(
									hotwords.get(i).title);
							loadingImg.clearAnimation();
							loadingImg.setVisibility(View.GONE);
							hotwordButtons.get(i).setVisibility(View.VISIBLE);
						}
					}

				} else {
					Utils.showNetworkError(errorCode, searchActivity);
				}

			} else if ("searchGame".equals(api)) {
				if (isSuccess) {
					LoadingDialog.hideLoading();
					// searchGame set this flag to true; it is cleared only on a successful
					// response.
					searchActivity.mIsClickHistory = false;
					gameLists = JsonUtils.parseGameListDirect(response);
					if (gameLists != null && gameLists.games != null
							&& gameLists.games.size() > 0) {
						// Both fields get the same list, so positions sent to the handler match
						// the rows in searchListView.
						searchResults = gameLists.games;
						currentGames = gameLists.games;
						detailAdapter = new GameDetailAdapter(gameLists.games,
								searchActivity, handler);
						searchListView.setVisibility(View.VISIBLE);
						searchListView.setAdapter(detailAdapter);
						detailAdapter.notifyDataSetChanged();
					} else {
						// An empty or unparsable result shows the not-found layout with the guess
						// list. The guess list is fetched only if it has not loaded successfully
						// before.
						searchScrollLayout.setVisibility(View.VISIBLE);
						searchStartLayout.setVisibility(View.GONE);
						if (guessLikeGames == null
								|| guessLikeGames.size() <= 0) {
							loadGuessLikeGames();
						}
						searchNoFindLayout.setVisibility(View.VISIBLE);
						searchListView.setVisibility(View.GONE);
						// Replaces a literal "%s" in the template; with keyword "chess", "... %s
						// ..." becomes "... chess ...".
						gameNotFindText.setText(getString(R.string.game_not_find)
								.replace("%s", searchKeyword));
					}

				} else {
					LoadingDialog.hideLoading();
					requestFailLayout.setVisibility(View.VISIBLE);
					Utils.showNetworkError(errorCode, searchActivity);
				}
			} else if ("getGuessLikeGame".equals(api)) {
				// The progress image is stopped before the success check so it never keeps
				// spinning after a failure.
				likeProgressImg.clearAnimation();
				likeProgressImg.setVisibility(View.GONE);
				if (isSuccess) {
					gameLists = JsonUtils.parseGames(response);
					if (gameLists != null && gameLists.games != null
							&& gameLists.games.size() > 0) {
						guessLikeGames = gameLists.games;
						// The handler's positions now refer to guess-list rows until a later
						// search replaces currentGames again.
						currentGames = gameLists.games;
						setListViewHeightBasedOnChildren(searchLikeGridView);
						detailAdapter = new GameDetailAdapter(gameLists.games,
								searchActivity, handler);
						searchLikeGridView.setVisibility(View.VISIBLE);
						searchLikeGridView.setAdapter(detailAdapter);
						// Measured again after setAdapter. The earlier call still sees the old
						// adapter, or none, so only this call sizes the view to the new rows.
						setListViewHeightBasedOnChildren(searchLikeGridView);
						detailAdapter.notifyDataSetChanged();
					}

				} else {
					// The failure text is clickable; onClick reloads the guess list from it.
					searchLikeFailedText.setVisibility(View.VISIBLE);
					Utils.showNetworkError(errorCode, searchActivity);
				}
			}
		}
	};

	/**
	 * Every message carries a Bundle. When "position" is missing or empty it falls back to
	 * "gameid". Positions are parsed with Integer.valueOf, so a message with position "3" acts on
	 * currentGames.get(3), and a non-numeric value throws NumberFormatException.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String id = msg.getData().getString("gameid");
			String position = msg.getData().getString("position");
			if (position == null || position.equals("")) {
				position = id;
			}
			String status = msg.getData().getString("status");
			switch (msg.what) {
			case 0:
				// 继续下载
				try {
					if (downloadService == null) {
						// The download service is fetched lazily from the activity on first use
						// and then reused.
						downloadService = searchActivity.getmDownLoad();
					}
					downloadService.resumeMission(id, 2);

				} catch (RemoteException e) {
					Log.e("GamesSubFragment", "resumeMissionFail missId  = "
							+ id);
				}
				break;
			case 1:
				// "missid" carries the download id, which is stored in status as the existing
				// comment says.
				String missid = msg.getData().getString("missid");
				int status2 = Integer.valueOf(missid);
				GameDetail detail = currentGames.get(Integer.valueOf(position));
				GameModel gameModel;
				gameModel = new GameModel();
				gameModel = GameUtils.toGameModel(detail);
				gameModel.status = status2;
				// status是下载id
				gameModel.description = downloadDir
						+ detail.packageName
						+ ".zip";
				gameModel.lastOperationTime = System.currentTimeMillis();
				gameModel.gameType = 0;
				// Deleting any existing row first keeps one row per gameId. The zip path in
				// description is downloadDir plus packageName plus ".zip", e.g.
				// ".../Game/com.example.game.zip".
				if (gameDbManager.getGame(detail.gameId) != null) {
					gameDbManager.deleteGame(detail.gameId);
				}
				gameDbManager.insertGame(gameModel);
				break;
			case 3:
				// Checks the downloaded zip against the game's md5 field, handing over this
				// handler and the position.
				Utils.verifyFileSha1(
						downloadDir
								+ currentGames
										.get(Integer.valueOf(position)).packageName
								+ ".zip",
						currentGames.get(Integer.valueOf(position)).md5,
						handler,position);
				break;
			case 4:
				gameDbManager.deleteGame(currentGames.get(Integer.valueOf(position)).gameId);
				break;

			case 6:
				// Records the launch time, then opens the installed game through its launch
				// intent. Nothing starts when the package has no launch intent, and exceptions are
				// only printed.
				ContentValues values = new ContentValues();
				values.put("LastOperateTime",
						System.currentTimeMillis());
				gameDbManager.updateGame(
						currentGames.get(Integer.valueOf(position)).gameId,
						values);
				Intent it = new Intent();
				PackageManager packageManager = searchActivity
						.getPackageManager();
				String packageName = currentGames.get(Integer
						.valueOf(position)).packageName;
				Intent intent = new Intent();
				try {
					intent = packageManager
							.getLaunchIntentForPackage(packageName);
					if (intent != null) {
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 7:
				long downloadTaskId = gameDownLoader.enqueueDownload(
						currentGames.get(Integer.valueOf(position)).downloadUrl,
						currentGames.get(Integer.valueOf(position)).packageName,
						searchActivity);
				// A positive id means the download was queued. The id and the game id go to
				// clearUpgradeTask; otherwise the status map marks the game 0. The "gameid" value
				// must parse as both a Long and an Integer.
				if (downloadTaskId > 0) {
					GameUtils.clearUpgradeTask((int) downloadTaskId,
							Long.valueOf(id), searchActivity);

				} else {
					GameUtils.getStatusMap().put(Integer.valueOf(id), 0);
				}
				break;
			case 8:
				long downloadId = gameDownLoader.enqueueDownload(
						currentGames.get(Integer.valueOf(position)).downloadUrl,
						currentGames.get(Integer.valueOf(position)).packageName,
						searchActivity);
				// Same record as case 1, but its status is the id just returned by
				// enqueueDownload. The status map gets 1 on success and 0 when the id is not
				// positive.
				if (downloadId > 0) {

					GameDetail detail1 = currentGames.get(Integer
							.valueOf(position));
					GameModel gameModel1 = new GameModel();
					gameModel1 = GameUtils.toGameModel(detail1);
					gameModel1.status = (int) downloadId;
					// status是下载id
					gameModel1.description = downloadDir
							+ detail1.packageName
							+ ".zip";
					gameModel1.lastOperationTime = System.currentTimeMillis();
					gameModel1.gameType = 0;
					if (gameDbManager.getGame(detail1.gameId) != null) {
						gameDbManager.deleteGame(detail1.gameId);
					}
					gameDbManager.insertGame(gameModel1);
					GameUtils.getStatusMap().put(Integer.valueOf(id), 1);
				} else {
					GameUtils.getStatusMap().put(Integer.valueOf(id), 0);
				}
				refreshDownloadState();

				break;
			case 9:
				// Uses pendingPosition because onActivityResult sends this message with no bundle.
				// It sets Status to 1 and updates the operation time.
				ContentValues values1 = new ContentValues();
				values1.put("Status", 1);
				values1.put("LastOperateTime",
						System.currentTimeMillis());
				gameDbManager.updateGame(
						currentGames.get(Integer.valueOf(pendingPosition)).gameId,
						values1);
				refreshDownloadState();
			
				break;
			case 11:
				// The position comes from "UnzipId", not "position".
				String position1 = msg.getData().getString("UnzipId");
				String filesName = currentGames.get(Integer.valueOf(position1)).apkName;
				if (currentGames.get(Integer.valueOf(position1)).copyFiles != null) {
					for (String s : currentGames.get(Integer
							.valueOf(position1)).copyFiles) {
						Log.i("GamesDetailActivity", "game_copy start");
						if (s != null && !s.equals("")) {
							String todir = Environment
									.getExternalStorageDirectory()
									+ "/"
									+ currentGames.get(Integer.valueOf(position1)).dataFolder
									+ "/"
									+ currentGames.get(Integer
											.valueOf(position1)).packageName;
							String fromdir = downloadDir
									+ currentGames.get(Integer
											.valueOf(position1)).packageName
									+ "/";
							fromdir = fromdir + s;
							// Each copyFiles entry is resolved under both directories. An entry
							// such as "../x" that leads outside external storage or outside
							// downloadDir is skipped rather than copied.
							if (!isInsideDir(Environment
									.getExternalStorageDirectory().getPath(),
									todir + "/" + s)
									|| !isInsideDir(downloadDir, fromdir)) {
								Log.w("GamesSeachFragment", "game_copy skipped: " + s);
								continue;
							}
							Utils.copyFileByShell(fromdir, todir, todir + "/"
									+ s);
							Log.i("GamesSeachFragment", "game_copy finish");
						}
					}
				}
				// Rebuilds the same folder as downloadDir plus packageName, then appends apkName.
				// The installer runs only if that file exists and resolves inside downloadDir.
				final String relativepath = Utils.getAppName(searchActivity)
						+ "/" + "Download" + "/"
						+ "Game" + "/"
						+ currentGames.get(Integer.valueOf(position1)).packageName
						+ "/" + filesName;
				final String apkFile = Environment
						.getExternalStorageDirectory() + "/" + relativepath;
				File f = new File(apkFile);
				if (f.exists() && isInsideDir(downloadDir, apkFile)) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							Log.i("wjx", "install--" + apkFile);
							Intent it = new Intent(Intent.ACTION_VIEW);
							try {
								String command = "chmod 644 " + apkFile;
								Runtime runtime = Runtime.getRuntime();
								runtime.exec(command);
							} catch (IOException e) {
								e.printStackTrace();
							}
							it.setDataAndType(
									Uri.parse("file://" + apkFile),
									"application/vnd.android.package-archive");
							pendingPosition = position1;
							it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// The fragment can be detached during the delay, and
							// startActivityForResult needs it added.
							if (isAdded()) {
								GameUtils.getStatusMap().put(Integer.valueOf((int) currentGames.get(Integer.valueOf(pendingPosition)).gameId), 0);
								startActivityForResult(it, 1);
								
							}
						}
					}, 1 * 1000);
				}
				break;
			case 13:
				// downloadDir already ends with "/", so this gives a double slash; isInsideDir's
				// canonical form removes it.
				String path = downloadDir
						+ "/"
						+ currentGames.get(Integer.valueOf(position)).packageName;
				if (!isInsideDir(downloadDir, path)) {
					break;
				}
				ToastUtil.show(searchActivity, R.string.game_unZip);
				try {
					// Unzips the game's zip into the packageName folder, handing over this handler
					// and the position.
					Utils.unzipFile(
							new File(
									downloadDir
											+ currentGames
													.get(Integer
															.valueOf(position)).packageName
											+ ".zip"), path,
							"ZIP_PASSWORD_PLACEHOLDER", "UTF-8", handler, position);
				} catch (ZipException e1) {
					e1.printStackTrace();
				}
				break;
			case 14:
				ToastUtil.show(searchActivity, R.string.game_checkSha1_fail);
				// Runs after a failed checksum. The zip is deleted only if it resolves inside
				// downloadDir, and only a successful delete sends message 4 to drop the game's
				// database row.
				File file = new File(
						downloadDir
								+ currentGames
										.get(Integer.valueOf(position)).packageName
								+ ".zip");
				if (file.exists() && isInsideDir(downloadDir, file.getPath())) {
					if (file.delete()) {
						Message message = new Message();
						message.what = 4;
						Bundle bundle = new Bundle();
						bundle.putString("position", position);
						message.setData(bundle);
						handler.sendMessage(message);
					}

				}
				break;
				
			}
		}

	};

	/**
	 * Canonical paths resolve ".", ".." and symlinks before comparing. Appending File.separator
	 * keeps base "/a/Game" from matching "/a/Game2". Any IOException returns false, so callers
	 * skip the path.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(base)
					|| target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Animates the loading image until the getGameHotword branch of the callback hides it.
	 */
	private void loadHotwords() {
		loadingAnimation = AnimationUtils.loadAnimation(searchActivity,
				R.anim.alpha_loading_anim);
		loadingImg.startAnimation(loadingAnimation);
		loadingImg.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.put("apikey", WebDefine.API_KEY);
		webApi.httpClient.request(WebDefine.BASE_URL + "getGameHotword",
				params, "getGameHotword", callBack);
	}

	/**
	 * Sizes a ListView to show every row at once, as when it sits inside a ScrollView. With 3 rows
	 * of 100 px and a 2 px divider, height = 300 + 2 × 2 = 304. A null view or adapter changes
	 * nothing, and any exception, such as an adapter that is not a GameDetailAdapter, is only
	 * logged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null)
			return;
		try {
			GameDetailAdapter listAdapter = (GameDetailAdapter) listView
					.getAdapter();

			if (listAdapter == null) {
				return;
			}

			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			int diver = listView.getDividerHeight();
			params.height = totalHeight
					+ (diver * (listAdapter.getCount() - 1));

			listView.setLayoutParams(params);

		} catch (Exception e) {
			Log.d("lhc", "we get setListViewHeightBasedOnChildren err "
					+ e.toString());
		}
	}

	/**
	 * Reuses the hotword animation if it has been loaded, and asks for the first page of 12 games.
	 */
	final void loadGuessLikeGames() {
		if (loadingAnimation == null) {
			loadingAnimation = AnimationUtils.loadAnimation(searchActivity,
					R.anim.alpha_loading_anim);
		}
		likeProgressImg.startAnimation(loadingAnimation);
		likeProgressImg.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.put("apikey", WebDefine.API_KEY);
		params.put("limit", "12");
		params.put("page", "1");
		webApi.httpClient.request(WebDefine.BASE_URL + "getGuessLikeGame",
				params, "getGuessLikeGame", callBack);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			String packageName = currentGames.get(
					Integer.valueOf(pendingPosition)).packageName;
			PackageInfo pkginfo = null;
			try {
				pkginfo = searchActivity.getPackageManager().getPackageInfo(
						packageName, PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (pkginfo != null) {
				File file = new File(downloadDir
						+ currentGames.get(Integer.valueOf(pendingPosition)).packageName
						+ ".zip");
				if (file.exists()) {
					file.delete();
				}
				Message message = new Message();
				message.what = 9;
				handler.sendMessage(message);
			}
		}
		refreshDownloadState();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		searchActivity = (SearchActivity) getActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.game_search1:
			searchKeyword = hotwordButton1.getText().toString();
			searchGame();
			break;
		case R.id.game_search2:
			searchKeyword = hotwordButton2.getText().toString();
			searchGame();
			break;
		case R.id.game_search3:
			searchKeyword = hotwordButton3.getText().toString();
			searchGame();
			break;
		case R.id.game_search4:
			searchKeyword = hotwordButton4.getText().toString();
			searchGame();
			break;
		case R.id.game_search5:
			searchKeyword = hotwordButton5.getText().toString();
			searchGame();
			break;
		case R.id.game_search6:
			searchKeyword = hotwordButton6.getText().toString();
			searchGame();
			break;
		case R.id.request_fail:
			requestFailLayout.setVisibility(View.GONE);
			searchGame();
			break;
		case R.id.no_net:
			if (Utils.isNetworkAvailable(searchActivity)) {
				searchStartLayout.setVisibility(View.VISIBLE);
				noNetLayout.setVisibility(View.GONE);
				loadHotwords();
			}
			break;
		case R.id.searchLikeFailedText:
			loadGuessLikeGames();
			break;
		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.games_search_result, container,
				false);
		downloadDir = Environment.getExternalStorageDirectory() + "/"
				+ Utils.getAppName(searchActivity) + "/" + "Download" + "/"
				+ "Game" + "/";
		loadingImg = (ImageView) view.findViewById(R.id.loading_img);
		searchActivity.setOnTransferDataToGameListener(this);
		gameDownLoader = new GameDownLoad();
		// The list outlives the view; without clearing it, a recreated view would add six more
		// buttons and the callback would fill the stale ones first.
		hotwordButtons.clear();
		hotwordButton1 = (Button) view.findViewById(R.id.game_search1);
		hotwordButton1.setOnClickListener(this);
		hotwordButtons.add(hotwordButton1);

		hotwordButton2 = (Button) view.findViewById(R.id.game_search2);
		hotwordButton2.setOnClickListener(this);
		hotwordButtons.add(hotwordButton2);

		hotwordButton3 = (Button) view.findViewById(R.id.game_search3);
		hotwordButton3.setOnClickListener(this);
		hotwordButtons.add(hotwordButton3);

		hotwordButton4 = (Button) view.findViewById(R.id.game_search4);
		hotwordButton4.setOnClickListener(this);
		hotwordButtons.add(hotwordButton4);

		hotwordButton5 = (Button) view.findViewById(R.id.game_search5);
		hotwordButton5.setOnClickListener(this);
		hotwordButtons.add(hotwordButton5);

		hotwordButton6 = (Button) view.findViewById(R.id.game_search6);
		hotwordButton6.setOnClickListener(this);
		hotwordButtons.add(hotwordButton6);
		requestFailLayout = (RelativeLayout) view
				.findViewById(R.id.request_fail);
		requestFailLayout.setOnClickListener(this);
		noNetLayout = (RelativeLayout) view.findViewById(R.id.no_net);
		noNetLayout.setOnClickListener(this);
		searchStartLayout = (LinearLayout) view
				.findViewById(R.id.searchStartLayout);
		searchNoFindLayout = (LinearLayout) view
				.findViewById(R.id.searchNoFindLayout);
		searchLikeFailedText = (TextView) view
				.findViewById(R.id.searchLikeFailedText);
		searchLikeFailedText.setOnClickListener(this);
		searchScrollLayout = (ScrollView) view
				.findViewById(R.id.searchScrollLayout);
		searchLikeGridView = (ListView) view
				.findViewById(R.id.searchLikeGridView);
		likeProgressImg = (ImageView) view
				.findViewById(R.id.searchLikeProgressImg);
		searchLikeFailedText = (TextView) view
				.findViewById(R.id.searchLikeFailedText);
		searchLikeFailedText.setOnClickListener(this);
		searchLikeFailedText.setOnClickListener(this);
		gameNotFindText = (TextView) view.findViewById(R.id.game_not_find);
		searchLikeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition,
					long itemId) {
				Intent intent = new Intent(searchActivity,
						GamesDetailActivity.class);
				intent.putExtra("gameId", String.valueOf(guessLikeGames.get(itemPosition).gameId));
				startActivity(intent);

			}
		});
		searchListView = (ListView) view.findViewById(R.id.searchListView);
		// Search rows open the detail screen with request 1426, so returning from it reaches
		// onActivityResult and refreshes the list; guess-list rows start it without a result.
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition,
					long itemId) {
				Intent intent = new Intent(searchActivity,
						GamesDetailActivity.class);
				intent.putExtra("gameId", String.valueOf(searchResults.get(itemPosition).gameId));
				startActivityForResult(intent, 1426);

			}
		});
		// When offline, the no-net layout is shown, and tapping it retries loadHotwords.
		if (Utils.isNetworkAvailable(searchActivity)) {
			loadHotwords();
		} else {
			searchStartLayout.setVisibility(View.GONE);
			noNetLayout.setVisibility(View.VISIBLE);
		}
		downloadManager = new DownloadManagerImpl(searchActivity);
		gameDbManager = new GameDBManager(searchActivity);
		return view;
	}
	

	/**
	 * 刷新显示状态
	 */
	final void refreshDownloadState() {
		// currentGames becomes non-empty only where the callback also builds detailAdapter, so
		// this check keeps the adapter call from running before any list has loaded. Polling then
		// restarts from now.
		if (currentGames != null && currentGames.size() > 0) {
			detailAdapter.notifyDataSetChanged();
		}
		handler.removeCallbacks(refreshRunnable);
		handler.postDelayed(refreshRunnable, 2000);
	}
	private void searchGame() {
		// Hides the keyword suggestions, puts the keyword in the edit box and shows the loading
		// dialog. A login token is sent only when it is non-empty; the response arrives in the
		// searchGame branch of the callback.
		if (Utils.isNetworkAvailable(searchActivity)) {
			noNetLayout.setVisibility(View.GONE);
			searchActivity.mIsClickHistory = true;
			searchActivity.mKeywordListView.setVisibility(View.GONE);
			searchActivity.mContentLayout.setVisibility(View.VISIBLE);
			searchActivity.mEditText.setText(searchKeyword);
			searchScrollLayout.setVisibility(View.GONE);
			LoadingDialog.showLoading(searchActivity);
			String token = LoginUtils.getToken();
			RequestParams params = new RequestParams();
			params.put("apikey", WebDefine.API_KEY);
			params.put("page", "1");
			if (token != null && !"".equals(token)) {
				params.put("token", token);
			}
			params.put("keyword", searchKeyword);
			webApi.httpClient.request(WebDefine.BASE_URL + "searchGame",
					params, "searchGame", callBack);
		} else {
			noNetLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public final void onSearchTextChanged(String searchText) {
		searchKeyword = searchText;
		Log.i("wjx", "searchText = " + searchKeyword);
		if (Utils.isNetworkAvailable(searchActivity)) {
			noNetLayout.setVisibility(View.GONE);
			currentGames = new ArrayList<GameDetail>();
			searchResults = new ArrayList<GameDetail>();
			searchGame();
		} 
	}
	@Override
	public void onResume() {
		super.onResume();
		refreshDownloadState();
	}

	@Override
	public void onStop() {
		// Stops the polling runnable; onResume starts it again.
		super.onStop();
		handler.removeCallbacks(refreshRunnable);
	}

}
