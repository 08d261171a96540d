/*
 * Shows one game category's list and turns taps on its rows into launch, download, pause, resume
 * or open actions. onCreateView builds a presenter chosen by category id, and the presenter
 * reports back through the GameFeaturedView callbacks. showGames appends a page when given a
 * non-zero error code and replaces the list when given zero, and the bottom load-more keeps
 * calling the presenter while hasMore is true. Games whose ocId contains "1" need the helper
 * package first: the fragment stores the game in pendingGame, sets awaitingHbInstall, and starts
 * the download in onResume after the install screen returns. The fragment also binds
 * HummingBirdControllerService to learn its process id, so it can kill that process before that
 * delayed download.
 */
package com.quasavex.wing.mvp.main.game.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.network.api.common.pojo.FeaturedItem;
import com.quasavex.network.api.model.Category2;
import com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService;
import com.quasavex.picovrlib.hummingbird.HummingBirdControllerService;
import com.quasavex.picovrlib.hummingbirdclient.HbClientActivity;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.app.AppUtils;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseFragment;
import com.quasavex.wing.mvp.main.game.ApkPathConfig;
import com.quasavex.wing.mvp.main.game.adapter.DownloadActionListener;
import com.quasavex.wing.mvp.main.game.adapter.DownloadTaskBinder;
import com.quasavex.wing.mvp.main.game.adapter.FeaturedBannerBinder;
import com.quasavex.wing.mvp.main.game.adapter.FeaturedBannerItem;
import com.quasavex.wing.mvp.main.game.adapter.GameBannerBinder;
import com.quasavex.wing.mvp.main.game.adapter.GameBannerItem;
import com.quasavex.wing.mvp.main.game.adapter.GameItemClickListener;
import com.quasavex.wing.mvp.main.game.detail.GameDetailActivity;
import com.quasavex.wing.mvp.moviedetail.MovieDownloadHelper;
import com.quasavex.wing.mvp.setting.HbServiceDownloadActivity;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.component.WarnPageView;
import com.quasavex.wing.widget.dialog.CustomDialog;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;
import com.quasavex.wing.widget.refresh.FooterView;
import com.quasavex.wing.widget.refresh.XRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

// 精品专区
public class GameFeaturedFragment extends BaseFragment implements View.OnClickListener, DownloadActionListener, GameItemClickListener, GameFeaturedView {
	
	/**
	 * Inflated once and kept across view recreation; onDestroyView does not drop it, so later
	 * onCreateView calls only clear its list.
	 */
	private ViewGroup rootView;
	/**
	 * Rebuilt by initPresenter on every onCreateView and set to null in onDestroyView, so it is
	 * absent between those two calls.
	 */
	private DownloadPresenter presenter;
	
	private Category2 gameRequest;
	
	private PicoMultiTypeView multiTypeView;
	private XRefreshLayout refreshLayout;
	private LoadingView loadingView;
	private WarnPageView warnPageView;
	private FooterView footerView;
	private TextView noFindText;
	
	/**
	 * Gates load-more: once false, every load-more only shows the no-more footer, until setRequest
	 * or a new view resets it.
	 */
	private boolean hasMore = true;
	/**
	 * Stays false until the first page is appended, and only that first page gets banner rows in
	 * showGames.
	 */
	private boolean listLoaded = false;
	private final String refreshTag = "part_refresh";
	/**
	 * Reread from preferences on each showGames call, then passed to detail screens and to the
	 * helper-package dialog text.
	 */
	private String adaptionInfo = "";
	/**
	 * pendingGame and awaitingHbInstall are set together before the helper install and consumed
	 * together in onResume.
	 */
	private GameDownloadEntity pendingGame;
	private boolean awaitingHbInstall = false;
	/**
	 * Main-thread handler for the delayed post in onResume; onDestroyView removes its callbacks so
	 * the post cannot run after the view is gone.
	 */
	private final Handler hbHandler = new Handler(Looper.getMainLooper());

	//HummingBird service
	private int servicePid = -1;
	/**
	 * Holds the controller service's process id while bound; -1 means unknown, and onResume only
	 * kills the process when the id is known.
	 */
	private ServiceConnection hbServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			HummingBirdAIDLService hbService = HummingBirdAIDLService.Stub
					.asInterface(service);
			try {
				// A RemoteException leaves servicePid at its previous value.
				servicePid = hbService.getServicePID();
			} catch (RemoteException e) {
				Logger.error(e.toString());
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			servicePid = -1;
		}
	};

	public static GameFeaturedFragment newInstance() {
		return new GameFeaturedFragment();
	}
	
	/**
	 * Resets paging, so the next view creation loads the new category from its first page, with
	 * banners.
	 */
	public void setRequest(Category2 request) {
		this.gameRequest = request;
		this.hasMore = true;
		this.listLoaded = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The first creation inflates and wires the views. Later creations reuse them, clear the
		// old rows and reset paging, so the banners are added again.
		if (null == rootView) {
			rootView = (ViewGroup) inflater.inflate(R.layout.game_sub_fragment, container, false);
			bindViews();
			initRefresh();
		} else {
			multiTypeView.clearContents();
			hasMore = true;
			listLoaded = false;
		}
		
		// Runs on both paths, so the presenter always matches the current gameRequest.
		initPresenter();
		
		// BIND_AUTO_CREATE creates the service if needed; the pid then arrives asynchronously in
		// onServiceConnected.
		Intent serviceIntent = new Intent(baseActivity, HummingBirdControllerService.class);
		baseActivity.bindService(serviceIntent, hbServiceConnection, Context.BIND_AUTO_CREATE);
		
		return rootView;
	}
	
	/**
	 * Clears any previous presenter first, so the old one is released before a new one reports
	 * into this view. An id of "2" gives GameFeaturedCachePresenter; a non-numeric id parses as 0
	 * through NumberUtils.toInt and gets the plain DownloadPresenter.
	 */
	private void initPresenter() {
		if (null != presenter) {
			presenter.clear();
			presenter = null;
		}
		
		// type 2 reads the locally cached game list
		if (2 == NumberUtils.toInt(gameRequest.getId())) {
			presenter = new GameFeaturedCachePresenter(getActivity(), gameRequest, this);
		} else {
			presenter = new DownloadPresenter(getActivity(), gameRequest, this);
		}
		presenter.checkNetwork();
	}
	
	private void bindViews() {
		
		loadingView = rootView.findViewById(R.id.load_view);
		warnPageView = rootView.findViewById(R.id.waring_page_view);
		noFindText = rootView.findViewById(R.id.noFindText);
		loadingView.setOnClickListener(this);
		warnPageView.setOnClickListener(this);
		
		multiTypeView = rootView.findViewById(R.id.game_fragment_id_multitypeview);
		// One binder per row class: plain games, the game banner that showGames builds for
		// category 0, and the featured banner for category 3.
		multiTypeView.getAdapter().register(GameDownloadEntity.class, new DownloadTaskBinder(getActivity(), this));
		multiTypeView.getAdapter().register(GameBannerItem.class, new GameBannerBinder(getActivity(), this));
		multiTypeView.getAdapter().register(FeaturedBannerItem.class, new FeaturedBannerBinder(getActivity(), this));
	}

	private void initRefresh() {
		refreshLayout = rootView.findViewById(R.id.game_fragment_id_xrefreshview);
		refreshLayout.setOverScrollTopShow(false);
		footerView = new FooterView(getActivity());
		refreshLayout.setBottomHeight(footerView.getFooterHeight());
		refreshLayout.setBottomView(footerView);
		// Pull-down refresh is off, so only automatic load-more at the bottom drives paging.
		refreshLayout.setEnableRefresh(false);
		refreshLayout.setEnableLoadmore(true);
		refreshLayout.setAutoLoadMore(true);
		refreshLayout.setOnRefreshListener(new com.lcodecore.tkrefreshlayout.RefreshListenerAdapter() {

			@Override
			public void onLoadMore(com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout twinkling) {
				// Without network the presenter is not called, and the footer shows the retry
				// message instead.
				if (hasMore) {
					if(NetworkUtils.isNetworkAvailable(baseActivity.getApplicationContext())){
						presenter.loadByType();
					}else{
						showNetworkError();
					}
					
				} else {
					showNoMoreResource();
				}
			}
		});
	}
	
	/**
	 * Used once hasMore is false, so each later load-more only repeats this message.
	 */
	private void showNoMoreResource() {
		footerView.showMessage(R.string.special_topic_toast_no_more_resource);
		this.presenter.scheduleViewRefresh();
	}
	
	private void showNetworkError(){
		footerView.showMessage(getString(R.string.warn_network_connection_failure_retry));
		this.presenter.scheduleViewRefresh();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Presenter registration follows visibility: off in onPause and when hidden, on in
		// onResume and when shown again.
		getPresenter().unregister();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getPresenter().register();

		// The flag is cleared right away, so each install attempt is checked once; a later resume
		// skips this even if the helper is still missing.
		if (awaitingHbInstall && pendingGame != null) {
			awaitingHbInstall = false;
			// If the helper package is still absent, pendingGame stays set but nothing starts
			// until the user taps the game again.
			boolean isHbInstalled = AppUtils.isInstalled(getContext(), "com.quasavex.hummingbirdsvc");
			if (isHbInstalled) {
				loadingView.setVisibility(View.VISIBLE);
				// After 3000 ms with the loading view shown, this kills the old controller-service
				// process if its pid is known. It launches the helper package's
				// TranslucentActivity when HbClientActivity reports no running service, then
				// starts the pending download.
				hbHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// restart the HummingBird service before downloading the pending game
						if (servicePid != -1) {
							android.os.Process.killProcess(servicePid);
						}
						if(false == HbClientActivity.isHbServiceExisted(baseActivity.getApplicationContext())) {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							ComponentName cn = new ComponentName("com.quasavex.hummingbirdsvc", "com.quasavex.hummingbirdsvc.TranslucentActivity");
							intent.setComponent(cn);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							baseActivity.startActivity(intent);
						}

						loadingView.setVisibility(View.GONE);
						startDownload(pendingGame);
						// Cleared after starting, so the game is not kept once its download has
						// begun.
						pendingGame = null;
					}
				}, 3000);
			}
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		if(hidden){
			getPresenter().unregister();
		}else{
			getPresenter().register();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the pending delayed post, so it cannot touch loadingView or start a download after
		// the view is destroyed.
		hbHandler.removeCallbacksAndMessages(null);
		loadingView.setVisibility(View.GONE);
		// presenter stays null until the next onCreateView rebuilds it.
		getPresenter().clear();
		presenter = null;
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		baseActivity.unbindService(hbServiceConnection);
		super.onDestroy();
	}
	
	public DownloadPresenter getPresenter(){
		return this.presenter;
	}
	
	@Override
	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public boolean isLoaded() {
		// Becomes true only in the non-zero-error branch of showGames; setRequest and view
		// recreation reset it to false.
		return listLoaded;
	}

	@Override
	public void showGames(int error, List<GameDownloadEntity> games, List<FeaturedItem> featuredItems) {
		// Reread on every result so later clicks use the latest stored value, defaulting to empty.
		adaptionInfo = PreferenceUtils.getString(getContext(), "SP_KEY_ADAPTION_INFO", "");
		
		// A non-zero error code appends a page. Zero replaces the whole list, which is the path
		// GameFeaturedCachePresenter takes.
		if (0 != error){
			List<Object> contents = new ArrayList<Object>();
			// Banners go only above the first page. Category 0 gets a banner of at most the first
			// six games (4 games gives all 4, 10 gives the first 6), and category 3 gets a
			// featured banner when featuredItems is non-empty.
			if(!listLoaded){
				if (NumberUtils.toInt(gameRequest.getId()) == 0) {
					List<GameDownloadEntity> items = new ArrayList<GameDownloadEntity>();
					items.addAll(games.subList(0, Math.min(6, games.size())));
					contents.add(new GameBannerItem(items));
				}

				if(3==NumberUtils.toInt(gameRequest.getId()) && featuredItems != null && !featuredItems.isEmpty()){
					contents.add(new FeaturedBannerItem(featuredItems));
				}
			}
			
			// All of games is added below any banner, so games shown in the banner also appear as
			// list rows.
			contents.addAll(games);
			
			listLoaded = true;
			multiTypeView.appendContents(contents);
			
			// An empty page ends paging and shows the no-more footer; otherwise load-more is
			// finished so the next one can fire.
			if(games.size() < 1){
				hasMore = false;
				showNoMoreResource();
			}else{
				refreshLayout.finishLoadmore();
			}
		}else{
			// The not-found text shows only for category 2 with a non-null empty list.
			if(NumberUtils.toInt(gameRequest.getId()) == 2 && games != null && games.size() == 0){
				noFindText.setVisibility(View.VISIBLE);
			}else{
				noFindText.setVisibility(View.GONE);
			}
			
			// Paging stops in both cases. When CollectionUtils reports the list empty, the current
			// rows are left as they are.
			if (CollectionUtils.isEmpty(games)){
				// 数据为空时，关闭加载更多
				hasMore = false;
			}else{
				multiTypeView.setContents(games);
				hasMore = false;
			}
		}
	}
	
	@Override
	public void finishLoadMore() {
		refreshLayout.finishLoadmore();
	}

	@Override
	public void showLoading() {
		warnPageView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void clearGameList(){
		multiTypeView.getAdapter().notifyDataSetChanged();
	}
	
	@Override
	public void showError(int err) {
		// Codes above 1 go to the footer retry message. Any other code shows the full-page
		// warning, and tapping that warning retries through onClick.
		if(err > 1){
			showNetworkError();
		}else{
			warnPageView.setMsg(R.string.warn_network_no_net_click_refresh);
			warnPageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.waring_page_view: {
				// Retries only when the network is up; otherwise the tap does nothing and the
				// warning stays.
				if(NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())){
					presenter.loadByType();
				}
			}
				break;
			default:
				break;
		}
	}

	@Override
	public void onGameItemClick(GameDownloadEntity entity) {
		if(null != baseActivity){
			baseActivity.openGameDetailWithInfo(entity, adaptionInfo);
		}
	}

	@Override
	public void onDownloadButtonClick(GameDownloadEntity entity) {
		// An installed package is launched directly, whatever its download state.
		if (null != AppUtils.getPackageInfo(getActivity(), entity.getPackageName())) {
			AppUtils.launchApp(getActivity(), entity.getPackageName());
		} else {
			switch (entity.getDownloadState()) {
			case PVR_DOWNLOAD_COUNT: {
				// contains("1") matches any ocId holding that character, such as "12" or "31" as
				// well as "1". Such games need the helper package installed before they download.
				if (entity.getOcId().contains("1")) {
					boolean isInstalled = AppUtils.isInstalled(getContext(), "com.quasavex.hummingbirdsvc");
					if (false == isInstalled) {
						// If the helper is missing, the dialog depends on the file at
						// ApkPathConfig.apkPath: when it is absent the dialog offers to download
						// the helper, and when it is present the dialog offers to install it.
						boolean isDownloaded = new File(ApkPathConfig.apkPath).exists();
						if (false == isDownloaded) {
							// The adaption text is built by replacing every "%s" with
							// adaptionInfo, not by String.format.
							showCustomDialogWithExtra(entity, getContext().getString(R.string.game_adaption_info).replace("%s", adaptionInfo), getContext().getString(R.string.game_HBService_warning), CustomDialogType.CUSTOM_DIALOG_DOWNLOAD_HB_CONFIRM);
						} else {
							showCustomDialogWithExtra(entity, getContext().getString(R.string.game_adaption_info).replace("%s", adaptionInfo), getContext().getString(R.string.game_HBService_warning), CustomDialogType.CUSTOM_DIALOG_DOWNLOADED_HB_CONFIRM);
						}
					} else {
						startDownload(entity);
					}
				} else {
					startDownload(entity);
				}
			}
				break;

			case PVR_DOWNLOAD_RUN: {
				// Tapping a running download pauses it.
				getPresenter().pause(entity);
			}
				break;

			// Waiting and paused downloads go through pauseDownload, which resumes them after the
			// network check.
			case PVR_DOWNLOAD_WAIT:
			case PVR_DOWNLOAD_NETWORK_PAUSE:
			case PVR_DOWNLOAD_USER_PAUSE: {
				pauseDownload(entity);
			}
				break;

			case PVR_DOWNLOAD_COMPLETED: {
				getPresenter().open(entity);
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Network type 0 shows a retry toast and type 2 downloads at once. Type 1 asks through the
	 * confirm dialog with request code 0 when MovieDownloadHelper allows it, and shows a toast
	 * otherwise; any other value does nothing.
	 */
	private void startDownload(GameDownloadEntity entity) {
		int networkType = NetworkUtils.getNetworkType(getActivity().getApplicationContext());
		if (networkType == 0) {
			baseActivity.showToastRes(R.string.warn_network_connection_failure_retry);
		} else if (2 == networkType) {
			getPresenter().download(entity);
		} else if (1 == networkType) {
			if (MovieDownloadHelper.isWlanDownloadAllowed(getActivity().getApplicationContext())) {
				showCustomDialog(entity, 0, CustomDialogType.CUSTOM_DIALOG_TYPE_WLAN_DOWNLOAD_HINT);
			} else {
				baseActivity.showToastRes(R.string.download_warn_no_wifi_download);
			}
		}
	}

	/**
	 * Same network checks as startDownload, but it resumes instead of starting, and passes request
	 * code 1 so the confirmed dialog resumes.
	 */
	private void pauseDownload(GameDownloadEntity entity){
		int networkType = NetworkUtils.getNetworkType(getActivity().getApplicationContext());
		if (networkType == 0) {
			baseActivity.showToastRes(R.string.warn_network_connection_failure_retry);
		} else if (2 == networkType) {
			getPresenter().resume(entity);
		} else if (1 == networkType) {
			if (MovieDownloadHelper.isWlanDownloadAllowed(getActivity().getApplicationContext())) {
				showCustomDialog(entity, 1, CustomDialogType.CUSTOM_DIALOG_TYPE_WLAN_DOWNLOAD_HINT);
			} else {
				baseActivity.showToastRes(R.string.download_warn_no_wifi_download);
			}
		}
	}

	@Override
	public void onGameClick(GameDownloadEntity entity) {
		if(null != baseActivity){
			baseActivity.openGameDetail(entity);
		}
	}
	
	@Override
	public void refreshGameItem(GameDownloadEntity entity) {
		// Replaces the matching row in place under the part_refresh tag instead of resetting the
		// list.
		multiTypeView.replaceItem(entity, refreshTag);
	}

	@Override
	public void onFeaturedClick(FeaturedItem entity) {
		Logger.debug("GameFeatured onClick ");
		if(null != entity){
			// Type 1 opens GameDetailActivity with the resource id as a string plus the adaption
			// info; type 2 opens its URL when non-empty; other types are ignored.
			switch(entity.getType()){
				case 1:{
					Intent intent = new Intent(getActivity(), GameDetailActivity.class);
					intent.putExtra("tag-game-id", String.valueOf(entity.getResourceId()));
					intent.putExtra("tag-game-adaption_info", adaptionInfo);
					CollectionUtils.startActivity(getActivity(), intent);
				}
				break;
				case 2:{
					if(!TextUtils.isEmpty(entity.getUrl())){
						CollectionUtils.openUrl(getActivity(), entity.getUrl());
					}
				}
				break;
				default:
				break;
			}
		}
	}
	
	@Override
	public void onConfirm(CustomDialog dialog, Object object, Object extraData, CustomDialogType dialogType) {
		switch (dialogType) {
			case CUSTOM_DIALOG_TYPE_WLAN_DOWNLOAD_HINT:
				// The request code comes from showCustomDialog: 0 starts a new download, 1
				// resumes one and 2 opens the helper service download.
				int requestCode = (Integer) extraData;
				if (0 == requestCode) {
					getPresenter().download((GameDownloadEntity) object);
				}else if(1 == requestCode){
					getPresenter().resume((GameDownloadEntity) object);
				}else if(2 == requestCode){
					openHbServiceDownload((GameDownloadEntity) object);
				}
				break;
			case CUSTOM_DIALOG_DOWNLOAD_HB_CONFIRM:
				confirmHbDownload((GameDownloadEntity) object);
				break;
			// Installs the helper APK that is already on disk and arms onResume to start this game
			// when the user comes back.
			case CUSTOM_DIALOG_DOWNLOADED_HB_CONFIRM:
				AppUtils.installApk(getContext(), ApkPathConfig.apkPath);
				awaitingHbInstall = true;
				pendingGame = (GameDownloadEntity) object;
				break;
			default:
				super.onConfirm(dialog, object, extraData, dialogType);
				break;
		}
	}
	
	/**
	 * Same network checks as startDownload, with request code 2, so the confirmed dialog opens the
	 * helper download screen.
	 */
	private void confirmHbDownload(GameDownloadEntity entity){
		int networkType = NetworkUtils.getNetworkType(getActivity().getApplicationContext());
		if (networkType == 0) {
			baseActivity.showToastRes(R.string.warn_network_connection_failure_retry);
		} else if (2 == networkType) {
			openHbServiceDownload(entity);
		} else if (1 == networkType) {
			if (MovieDownloadHelper.isWlanDownloadAllowed(getActivity().getApplicationContext())) {
				showCustomDialog(entity, 2, CustomDialogType.CUSTOM_DIALOG_TYPE_WLAN_DOWNLOAD_HINT);
			} else {
				baseActivity.showToastRes(R.string.download_warn_no_wifi_download);
			}
		}
	}

	/**
	 * Sets the pending state before leaving, so on return onResume can check the install and start
	 * the game.
	 */
	public void openHbServiceDownload(GameDownloadEntity entity) {
		Intent intent = new Intent(getContext(), HbServiceDownloadActivity.class);
		pendingGame = entity;
		awaitingHbInstall = true;
		startActivity(intent);
	}
}
