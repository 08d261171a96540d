/*
 * Shows one game's details as a multi-type list filled by GameDetailPresenter, and turns the
 * download button into a launch, start, resume, pause or unzip action depending on install and
 * download state. Games whose ocId contains "1" also need the helper service package; if it is
 * missing, the user is sent either to install a local APK or to the FAQ. In both cases
 * pendingDownload and resumeAfterInstall remember the task, so onResume can restart the download
 * after the user returns. A bound HummingBirdControllerService supplies the helper's process id,
 * which is killed before the helper is relaunched. Each start, resume or FAQ action first passes a
 * network check, and the WLAN hint dialog's extra value (0, 1 or 2) tells onConfirm which action
 * to run.
 */
package com.quasavex.wing.mvp.main.game.detail;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService;
import com.quasavex.picovrlib.hummingbird.HummingBirdControllerService;
import com.quasavex.picovrlib.hummingbirdclient.HbClientActivity;
import com.quasavex.tools.app.AppUtils;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.main.game.ApkPathConfig;
import com.quasavex.wing.mvp.main.game.adapter.DownloadActionListener;
import com.quasavex.wing.mvp.main.game.adapter.DownloadTaskBinder;
import com.quasavex.wing.mvp.main.game.adapter.GameTagBinder;
import com.quasavex.wing.mvp.main.game.adapter.GameTagItem;
import com.quasavex.wing.mvp.main.game.adapter.GameTextBinder;
import com.quasavex.wing.mvp.moviedetail.MovieDownloadHelper;
import com.quasavex.wing.mvp.setting.pages.FAQActivity;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.component.WarnPageView;
import com.quasavex.wing.widget.dialog.CustomDialog;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

import java.io.File;
import java.util.ArrayList;

/**
 * 游戏详情
 */
public class GameDetailActivity extends BaseActivity implements DownloadActionListener, GameDetailView {
	private PicoMultiTypeView multiTypeView;
	private LoadingView loadingView4;
	private WarnPageView warnPageView;
	private GameDetailPresenter presenter;
	/**
	 * Sent to the presenter to choose which game is requested and which progress messages are
	 * accepted.
	 */
	private String gameId;
	/**
	 * Set true by the first showItems and never reset, so it stays true for the activity's
	 * lifetime, including after onNewIntent.
	 */
	private boolean dataLoaded = false;
	/**
	 * Set together with pendingDownload when the user leaves for the installer or the FAQ;
	 * onResume clears it so the delayed restart runs at most once per return.
	 */
	private boolean resumeAfterInstall = false;
	private GameDownloadEntity pendingDownload;
	private String adaptionInfo = "";

	/**
	 * Process id of the helper service, reported through hbServiceConnection; -1 means unknown,
	 * and killProcess is skipped in that case.
	 */
	private int hbServicePid = -1;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_game_detail_main);
		readIntentExtras();
		initViews();
		initPresenter();
		Intent service = new Intent(this, HummingBirdControllerService.class);
		// Binding here and unbinding in onDestroy keeps the helper's process id available for the
		// whole lifetime of the activity.
		bindService(service, hbServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		readIntentExtras();
		// The old presenter already dropped its listeners in onPause, and the new one registers
		// its own in the next onResume.
		initPresenter();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		gameId = intent.getStringExtra("tag-game-id");
		// If the extra is absent, the previous adaptionInfo is kept, which starts as an empty
		// string.
		adaptionInfo = getIntent().getExtras().getString("tag-game-adaption_info", adaptionInfo);
	}

	private void initViews() {
		setTitleBarWithRes(R.drawable.activity_fragment_main_bg_b,
				R.string.game_detail, TitleBarType.TYPE_BACK_NORMAL);

		multiTypeView = (PicoMultiTypeView) findViewById(R.id.game_detail_multiType_view);
		loadingView4 = (LoadingView) findViewById(R.id.load_view);
		warnPageView = (WarnPageView) findViewById(R.id.waring_page_view);
		warnPageView.setOnClickListener(this);

		// The list only renders items whose classes are registered here, so each object type the
		// presenter puts into the list needs a binder.
		multiTypeView.getAdapter().register(GameDownloadEntity.class, new DownloadTaskBinder(this, this));
		multiTypeView.getAdapter().register(String.class, new GameTextBinder(this));
		multiTypeView.getAdapter().register(GameTagItem.class, new GameTagBinder(this));
	}

	private void initPresenter() {
		presenter = new GameDetailPresenter(getBaseContext(), this, gameId);
		// 取消通知栏
		getPresenter().cancelNotification(getIntent().getStringExtra("msgid"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the installer or the FAQ rebinds the download
		// service and re-registers the receivers.
		getPresenter().registerListeners();
		if (resumeAfterInstall && (pendingDownload != null)) {
			resumeAfterInstall = false;
			// If the helper package is still missing, only the flag is cleared; pendingDownload
			// stays set but is not retried until another confirm sets the flag again.
			if(AppUtils.isInstalled(this, "com.quasavex.hummingbirdsvc")) {
				// 小鸟服务已安装：延时结束旧服务进程，必要时重新拉起，再开始下载
				loadingView4.setVisibility(View.VISIBLE);
				// The 3000 ms delay happens before the old helper process is killed and
				// relaunched; the loading view stays visible until the download check runs.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(hbServicePid != -1) {
							android.os.Process.killProcess(hbServicePid);
						}
						// If the svc exists, then don't restart the service.
						if(!HbClientActivity.isHbServiceExisted(getApplicationContext())) {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.setComponent(new ComponentName("com.quasavex.hummingbirdsvc","com.quasavex.hummingbirdsvc.TranslucentActivity"));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
						loadingView4.setVisibility(View.GONE);
						downloadWithNetworkCheck(pendingDownload);
						pendingDownload = null;
					}
				}, 3000);

			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPresenter().unregisterListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(hbServiceConnection);
		getPresenter().clear();
	}

	@Override
	public void onDownloadButtonClick(GameDownloadEntity downloadTask) {
		// An already installed game is launched instead of downloaded, whatever its download
		// state.
		if (AppUtils.getPackageInfo(getApplicationContext(), downloadTask.getPackageName()) != null) {
			AppUtils.launchApp(getApplicationContext(), downloadTask.getPackageName());
		} else {
			switch (downloadTask.getDownloadState()) {
				case PVR_DOWNLOAD_COUNT:
					// Any ocId containing the character 1, such as "1" or "12", takes the
					// helper-service path.
					if (downloadTask.getOcId().contains("1")) {
						if (!AppUtils.isInstalled(this, "com.quasavex.hummingbirdsvc")) {
							// The dialog type records whether the helper APK already exists
							// locally, and onConfirm uses it to either fetch the helper via the
							// FAQ or install the local file.
							if (!new File(ApkPathConfig.apkPath).exists()) {
								// The message is built by literal replacement of %s with
								// adaptionInfo, not by String.format.
								showCustomDialogWithExtra(downloadTask, getString(R.string.game_adaption_info).replace("%s", adaptionInfo),
										getString(R.string.game_HBService_warning), CustomDialogType.CUSTOM_DIALOG_DOWNLOAD_HB_CONFIRM);
							} else {
								showCustomDialogWithExtra(downloadTask, getString(R.string.game_adaption_info).replace("%s", adaptionInfo),
										getString(R.string.game_HBService_warning), CustomDialogType.CUSTOM_DIALOG_DOWNLOADED_HB_CONFIRM);
							}
						} else {
							downloadWithNetworkCheck(downloadTask);
						}
					} else {
						downloadWithNetworkCheck(downloadTask);
					}
					break;
				case PVR_DOWNLOAD_WAIT:
				case PVR_DOWNLOAD_USER_PAUSE:
				case PVR_DOWNLOAD_NETWORK_PAUSE:
					resumeWithNetworkCheck(downloadTask);
					break;
				case PVR_DOWNLOAD_RUN:
					getPresenter().pauseDownload(downloadTask);
					break;
				case PVR_DOWNLOAD_COMPLETED:
					// A completed download still has to be unzipped before the game can run, and
					// the presenter resets the entry if the zip is missing or invalid.
					getPresenter().unzipGame(downloadTask);
					break;
				default:
					//nothing
					break;
			}
		}

	}

	@Override
	public void onGameItemClick(GameDownloadEntity downloadTask) {

	}

	// 网络类型：0 无网络，2 直接下载，1 需先确认
	private void downloadWithNetworkCheck(GameDownloadEntity downloadTask) {
		// Any network type other than 0, 1 or 2 falls through all branches and does nothing.
		int networkType = NetworkUtils.getNetworkType(getApplicationContext().getApplicationContext());
		if (networkType == 0) {
			showToastRes(R.string.warn_network_connection_failure_retry);
		} else if (2 == networkType) {
			getPresenter().startDownload(downloadTask);
		} else if (1 == networkType) {
			if (MovieDownloadHelper.isWlanDownloadAllowed(getApplicationContext())) {
				// Extra 0 makes onConfirm start a new download once the user accepts the WLAN
				// hint.
				showCustomDialog(downloadTask, 0, CustomDialogType.CUSTOM_DIALOG_TYPE_WLAN_DOWNLOAD_HINT);
			} else {
				showToastRes(R.string.download_warn_no_wifi_download);
			}
		}
	}

	private void resumeWithNetworkCheck(GameDownloadEntity downloadTask) {
		int networkType = NetworkUtils.getNetworkType(getApplicationContext().getApplicationContext());
		if (networkType == 0) {
			showToastRes(R.string.warn_network_connection_failure_retry);
		} else if (2 == networkType) {
			getPresenter().resumeDownload(downloadTask);
		} else if (1 == networkType) {
			if (MovieDownloadHelper.isWlanDownloadAllowed(getApplicationContext())) {
				// Extra 1 makes onConfirm resume the existing task instead of adding a new one.
				showCustomDialog(downloadTask, 1, CustomDialogType.CUSTOM_DIALOG_TYPE_WLAN_DOWNLOAD_HINT);
			} else {
				showToastRes(R.string.download_warn_no_wifi_download);
			}
		}
	}

	public GameDetailPresenter getPresenter() {
		return presenter;
	}

	@Override
	public void showLoading() {
		// The warning page is hidden first, so it never overlaps the spinner during a reload.
		warnPageView.setVisibility(View.GONE);
		loadingView4.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		loadingView4.setVisibility(View.GONE);
	}

	@Override
	public boolean isListShown() {
		return dataLoaded;
	}

	@Override
	public void showLoadError() {
		// The loading view is not hidden here; the presenter calls hideLoading before this.
		warnPageView.setMsg(R.string.warn_network_no_net_click_refresh);
		warnPageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showItems(ArrayList<Object> items) {
		dataLoaded = true;
		multiTypeView.setContents(items);
	}

	@Override
	public void refreshList() {
		multiTypeView.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onConfirm(CustomDialog dialog, Object data, Object extra, CustomDialogType customDialogType) {
		switch (customDialogType) {
			case CUSTOM_DIALOG_TYPE_WLAN_DOWNLOAD_HINT:
				// The cast assumes the extra was boxed as an Integer 0, 1 or 2 by the network-check
				// methods. Any other value does nothing.
				int downloadType = (Integer) extra;
				if (downloadType == 0) {
					GameDownloadEntity task = (GameDownloadEntity) data;
					getPresenter().startDownload(task);
				} else if (1 == downloadType) {
					GameDownloadEntity task = (GameDownloadEntity) data;
					getPresenter().resumeDownload(task);
				} else if (2 == downloadType) {
					openFaqActivity((GameDownloadEntity) data);
				}
				break;
			case CUSTOM_DIALOG_DOWNLOAD_HB_CONFIRM:
				GameDownloadEntity task = (GameDownloadEntity) data;
				// On a type-1 network this shows the WLAN hint with extra 2, so confirming opens
				// the FAQ.
				faqWithNetworkCheck(task);
				break;
			case CUSTOM_DIALOG_DOWNLOADED_HB_CONFIRM:
				// Both flags are set, so that when the installer returns, onResume relaunches the
				// helper and then starts the pending download.
				AppUtils.installApk(this, ApkPathConfig.apkPath);
				resumeAfterInstall = true;
				pendingDownload = (GameDownloadEntity) data;
				break;
			default:
				super.onConfirm(dialog, data, extra, customDialogType);
		}

	}

	private void faqWithNetworkCheck(GameDownloadEntity downloadTask) {
		int networkType = NetworkUtils.getNetworkType(getApplicationContext());
		if (networkType == 0) {
			showToastRes(R.string.warn_network_connection_failure_retry);
		} else if (2 == networkType) {
			openFaqActivity(downloadTask);
		} else if (1 == networkType) {
			if (MovieDownloadHelper.isWlanDownloadAllowed(getApplicationContext())) {
				showCustomDialog(downloadTask, 2, CustomDialogType.CUSTOM_DIALOG_TYPE_WLAN_DOWNLOAD_HINT);
			} else {
				showToastRes(R.string.download_warn_no_wifi_download);
			}
		}
	}

	/**
	 * Remembers the task so that, after the user returns from the FAQ with the helper installed,
	 * onResume restarts the download.
	 */
	public void openFaqActivity(GameDownloadEntity downloadTask) {
		Intent intent = new Intent(this, FAQActivity.class);
		pendingDownload = downloadTask;
		resumeAfterInstall = true;
		startActivity(intent);
	}

	private ServiceConnection hbServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			HummingBirdAIDLService hummingBirdController = HummingBirdAIDLService.Stub.asInterface(service);
			try {
				// If the remote call fails, the pid keeps its previous value, which is -1 before
				// any successful call.
				hbServicePid = hummingBirdController.getServicePID();
			} catch (RemoteException e) {
				Logger.error(e.toString());
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			hbServicePid = -1;
		}
	};
}
