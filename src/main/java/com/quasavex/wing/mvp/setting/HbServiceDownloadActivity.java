/*
 * Downloads the companion service package into the app's files directory and hands it to the
 * system package installer, showing progress and a failure view. When the "version" extra is 1,
 * which is also the default when it is missing, onCreate first asks the server for the companion
 * update and downloads the URL it returns; otherwise it downloads the "downloadurl" extra
 * directly. downloadApk runs on its own thread and reports to handler4 on the main thread with
 * MSG_PROGRESS, MSG_INSTALL or MSG_FAIL, sharing downloadedBytes, totalBytes and the downloading
 * flag with it. The back key is refused until a failure clears downloadInProgress.
 */
package com.quasavex.wing.mvp.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.pojo.UpdateInfo;
import com.quasavex.network.api.common.request.CheckHbUpdateRequest;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.log.Logger;
import com.quasavex.wing.R;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.widget.component.ToastUtils;
import com.quasavex.wing.widget.dialog.CustomDialog;
import com.quasavex.wing.widget.dialog.DeleteDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HbServiceDownloadActivity extends BaseActivity {
  String downloadUrl;
  private TextView versionText;
  private DeleteDialog backDialog;
  private RelativeLayout downloadingLayout;
  private RelativeLayout failLayout;
  private String downloadFileName = null;
  private String apkPath = null;
  private final int MSG_INSTALL = 1;
  private final int MSG_PROGRESS = 2;
  private final int MSG_RESERVED = 3;
  private final int MSG_FAIL = 4;
  private long requiredVersion = 0;
  private boolean downloadStarted = false;
  private ProgressBar progressBar = null;
  private TextView progressText = null;
  private TextView hintView = null;
  /**
   * Written by the download thread and read by handler4 to compute the percentage.
   */
  public long downloadedBytes = 0;
  /**
   * Starts at 1 so a progress computation can never divide by zero before the content length is
   * known.
   */
  public long totalBytes = 1;
  private String versionName = null;
  /**
   * Volatile because onDestroy clears it on the main thread while the download loop reads it on
   * its own thread; clearing it ends the loop and blocks the install.
   */
  public volatile boolean downloading = false;
  /**
   * Set only when the download fails, so the back dialog's confirm closes the screen only after a
   * failure.
   */
  private boolean canExit = false;
  private boolean hintShown = false;
  private long elapsedTime = 0;
  private boolean isActive = false;
  private boolean ready = false;
  private final Lock lock = new ReentrantLock();
  private Timer timer = null;
  private TimerTask timerTask = null;
  /**
   * True from the start; MSG_FAIL is the only place that clears it.
   */
  private boolean downloadInProgress = true;
  private int retryCount = 0;

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override public void onCancel(CustomDialog dialog, Object value1, Object value2,
      CustomDialogType type) {
    super.onCancel(dialog, value1, value2, type);
    HbServiceDownloadActivity.this.finish();
  }

  @Override
  public void onConfirm(CustomDialog dialog, Object value1, Object value2, CustomDialogType type) {
    super.onConfirm(dialog, value1, value2, type);
    HbServiceDownloadActivity.this.finish();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    sensorEnabled = false;
    super.onCreate(savedInstanceState);
    setContentView(R.layout.hbservice_setting_download);
    setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c,
        R.string.movie2d_account_setting_downlaodhb_title, TitleBarType.TYPE_BACK_NONE_VR);
    // The back button stays hidden until MSG_FAIL shows it.
    backImage.setVisibility(View.INVISIBLE);
    setBackgroundRes(R.drawable.bg_b);
    WingApp.getInstance().addBackgroundActivity(this);
    setTitle(R.string.movie2d_account_setting_downlaodhb_title);
    downloadingLayout = (RelativeLayout) findViewById(R.id.download_ing);
    failLayout = (RelativeLayout) findViewById(R.id.download_fail);
    progressBar = (ProgressBar) findViewById(R.id.download_progressbar);
    progressBar.setProgress(0);
    hintView = (TextView) findViewById(R.id.hint_msg);
    progressText = (TextView) findViewById(R.id.download_progressbar_text);
    versionText = (TextView) findViewById(R.id.settings_version_value);
    // A missing extra defaults to 1 and so takes the server lookup path.
    requiredVersion = getIntent().getLongExtra("version", 1l);
    downloadUrl = getIntent().getStringExtra("downloadurl");
    versionText.setText(versionName);
    progressBar.setVisibility(View.VISIBLE);
    progressText.setVisibility(View.VISIBLE);
    backImage.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        backDialog.show();
      }
    });

    backDialog = new DeleteDialog(HbServiceDownloadActivity.this, R.style.Dialog_BgNotDark);
    backDialog.setTitleText(getString(R.string.download_back_dialog_tips));
    backDialog.setListener(new DeleteDialog.OnConfirmListener() {
      @Override public void onConfirm() {
        if (canExit) {
          HbServiceDownloadActivity.this.finish();
        }
      }
    });

    // Shows the loading view, sends "1" as the version code and starts the download from the
    // server's answer.
    if (requiredVersion == 1) {
      showLoading(true);
      ApiClient.getInstance(HbServiceDownloadActivity.this)
          .createRequest(CheckHbUpdateRequest.class)
          .setVersionCode(requiredVersion + "")
          .setCallback(new ResultListener<UpdateInfo>() {
            @Override public void onResult(UpdateInfo pojo) {
              Logger.debug("success: " + pojo.toString());
              HbServiceDownloadActivity.this.showLoading(false);
              try {
                String forceUpdate = pojo.getForceUpdate();
                pojo.getVersionCode();
                String releaseNote = pojo.getReleaseNote();
                downloadUrl = pojo.getUrl();

                // The "{}" placeholder becomes empty, and new URL("") then throws inside
                // downloadApk, which ends in MSG_FAIL.
                if (downloadUrl != null && downloadUrl.equalsIgnoreCase("{}")) {
                  downloadUrl = "";
                }

                if (releaseNote != null && releaseNote.equals("{}")) {
                }

                if (forceUpdate != null && "1".equals(forceUpdate)) {
                }

                // The blocking connection and file writes run on a separate thread, and results
                // come back through handler4.
                new Thread() {
                  @Override public void run() {
                    downloadApk(downloadUrl);
                  }
                }.start();
              } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showStyledToast(WingApp.getInstance(), R.string.version_get_error,
                    R.drawable.point_bg);
              }
            }
          })
          .setErrorCallback(new ErrorListener() {
            @Override public void onError(Exception e) {
              Log.i(className,
                  "################## \u4e0e\u670d\u52a1\u5668\u4ea4\u4e92\u8fd4\u56de\u5f02\u5e38\u4fe1\u606f "
                      + e);
              // Shows the helper's message for the request error, then closes the screen since
              // there is nothing to download.
              showToast((CharSequence) ("" + ErrorMessageHelper.getInstance(
                  HbServiceDownloadActivity.this).getErrorMessage(e)));
              HbServiceDownloadActivity.this.finish();
            }
          })
          .execute();
    } else {
      new Thread() {
        @Override public void run() {
          downloadApk(downloadUrl);
        }
      }.start();
    }
  }

  /**
   * Posts to the UI thread so it can be called from a network callback; it does nothing when the
   * layout has no loading view.
   */
  public void showLoading(final boolean b) {
    if (findViewById(R.id.loading) == null) {
      return;
    }
    runOnUiThread(new Runnable() {
      @Override public void run() {
        findViewById(R.id.loading).setVisibility(b ? View.VISIBLE : View.GONE);
      }
    });
  }

  private void downloadApk(String url) {
    Logger.debug("download file " + downloadFileName);
    downloading = true;
    // The package stays in the app's own files, where no other app can replace it; the installer
    // may only read it.
    String path = getFilesDir() + "/quasavex/";
    InputStream input = null;
    FileOutputStream output = null;
    File file = new File(path);
    if (!file.exists()) {
      file.mkdir();
    }
    // Search permission for everyone on the directory, together with the world-readable file set
    // below, lets the installer, running as another app, open the file by path.
    file.setExecutable(true, false);
    File newFile = new File(file.getAbsoluteFile() + "/" + "Hb.apk");
    // A package left over from an earlier attempt is removed so a partial download is never
    // installed.
    if (newFile.exists()) {
      newFile.delete();
    }
    apkPath = newFile.getAbsolutePath();
    try {
      URL u = new URL(url);
      HttpURLConnection conn = (HttpURLConnection) u.openConnection();
      // Asking for an uncompressed body keeps getContentLength equal to the bytes actually read;
      // otherwise it can be -1 and progress is never reported.
      conn.setRequestProperty("Accept-Encoding", "identity");
      conn.connect();
      input = conn.getInputStream();
      totalBytes = conn.getContentLength();
      byte data[] = new byte[1024];
      int count;
      int percent = 0;
      output = new FileOutputStream(apkPath);
      newFile.setReadable(true, false);
      while (downloading && (count = input.read(data)) != -1) {
        // writing data to file
        output.write(data, 0, count);
        downloadedBytes += count;
        percent++;
        // report progress about once per percent of the file
        if (totalBytes > 0 && percent >= Math.max(1, totalBytes / 1024 / 100)) {
          handler4.sendEmptyMessage(MSG_PROGRESS);
          percent = 0;
        }
      }
      // Also sent when onDestroy ended the loop early; handler4 then skips the install because
      // downloading is false.
      handler4.sendEmptyMessage(MSG_INSTALL);
    } catch (Exception e) {
      handler4.sendEmptyMessage(MSG_FAIL);
    } finally {
      // closing all connections
      if (input != null) {
        try {
          input.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (output != null) {
        try {
          output.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Created without a Looper on the main thread, so every message is handled there and may touch
   * views.
   */
  Handler handler4 = new Handler() {

    @Override
    public void handleMessage(android.os.Message msg) {
      if (msg.what == MSG_INSTALL) {
        try {
          // Installs only when the download was not cancelled and the file exists; an exception
          // here is turned into MSG_FAIL.
          if (downloading && new File(apkPath).exists()) {
            installApk(apkPath);
            finish();
          }
        } catch (Exception e) {
          sendEmptyMessage(MSG_FAIL);
        }
      } else if (msg.what == MSG_PROGRESS) {
        if (progressBar != null) {
          // For example 2621440 of 5242880 bytes gives 100 * 2621440 / 5242880 = 50.
          long progress = 100 * downloadedBytes / totalBytes;
          progressText.setText(progress + "%");
          progressBar.setProgress((int) progress);
        }
      } else if (msg.what == MSG_FAIL) {
        // Failure shows the back button and clears downloadInProgress so the back key and back
        // dialog can close the screen.
        backImage.setVisibility(View.VISIBLE);
        downloadInProgress = false;
        canExit = true;
        downloadingLayout.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
      }
    }
  };

  @Override public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
      if (KeyEvent.KEYCODE_BACK == keyCode) {
        // Back is consumed either way; during a download it only shows a hint.
        if (downloadInProgress) {
          ToastUtils.showBottomToast(this, R.string.ota_update_back);
        } else {
          this.finish();
        }
        return true;
      }
    }
    return super.onKeyDown(keyCode, keyEvent);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    Log.e(className, "onDestroy");
    // Clearing the flag stops the download loop and keeps a late MSG_INSTALL from starting the
    // installer.
    downloading = false;
    isActive = false;
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override public void onBackPressed() {
    ToastUtils.showStyledToast(this, R.string.ota_update_back);
  }

  //install apk
  public void installApk(String apkPath) {
    File apkFile = new File(apkPath);
    // 通过Intent安装APK文件

    Intent intent = new Intent(Intent.ACTION_VIEW);
    // ACTION_VIEW with the package archive MIME type hands the file to the system installer; if
    // this throws, handler4 falls through to MSG_FAIL.
    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
    startActivity(intent);
  }
}
