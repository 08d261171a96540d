/*
 * Downloads an update package and hands it to the system installer. onCreate takes the URL, the
 * forceUpdate flag and the version from the launching intent. It clears WingApp's enabled flag
 * until onDestroy, then starts a DownloadThread. downloadApkFile streams the file into the app's
 * private files folder, updating downloadBytes and totalBytes as it goes. It sends MSG_PROGRESS to
 * the handler periodically and MSG_DONE or MSG_FAILED at the end, after checking that the file is
 * signed like the running app. The volatile shallDownload flag, cleared in onDestroy, stops the
 * copy loop. The back key opens a confirmation dialog whose confirm listener is a
 * DownloadCancelListener.
 */
package com.quasavex.wing.psetting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.widget.BackConfirmDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class PSettingDownloadActivity extends BaseActivity {

    private Context activityContext = null;

    String downloadUrl = null;

    String filePath = null;

    RelativeLayout downloadingLayout;

    RelativeLayout downloadFailLayout;

    private String newVersion = null;

    /**
     * Message codes that downloadApkFile sends to the handler field.
     */
    private final int MSG_DONE = 1;

    private final int MSG_PROGRESS = 2;

    private final int MSG_FAILED = 3;

    boolean forceUpdate = false;

    ProgressBar progressBar = null;

    TextView progressText = null;

    BackConfirmDialog backDialog;

    /**
     * Bytes written so far; it is written on the download thread and is not volatile.
     */
    public long downloadBytes = 0;

    /**
     * Replaced by getContentLength once connected, which returns -1 when the server sends no
     * length.
     */
    public long totalBytes = 1;

    /**
     * Volatile because onDestroy clears it on the UI thread while the copy loop reads it on the
     * download thread.
     */
    public volatile boolean shallDownload = false;

    private TextView versionValueText = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared for the whole time this screen exists and set back to true in onDestroy.
        WingApp.getInstance().enabled = false;
        setContentView(R.layout.legacyuser_setting_download);
        mLayoutBGDrawableId = R.drawable.bg_b;
        this.activityContext = this;

        setTitle(R.string.movie2d_account_setting_upgraded_title);

        initCustomTitle();

        mGoBack.setVisibility(View.VISIBLE);
        mGoToSearchActivity.setVisibility(View.GONE);
        mSwitchVr.setVisibility(View.GONE);
        mSwitchVrBG.setVisibility(View.GONE);

        downloadingLayout = (RelativeLayout) this.findViewById(R.id.download_ing);
        downloadFailLayout = (RelativeLayout) this.findViewById(R.id.download_fail);

        progressBar = (ProgressBar) this.findViewById(R.id.download_progressbar);
        progressBar.setProgress(0);

        this.progressText = (TextView) this.findViewById(R.id.download_progressbar_text);
        this.versionValueText = (TextView) findViewById(R.id.settings_version_value);

        Intent intent = getIntent();
        this.downloadUrl = intent.getStringExtra("url");
        forceUpdate = intent.getBooleanExtra("forceUpdate", false);
        newVersion = intent.getStringExtra("version");

        new StringBuilder().append("mVersionNew = ").append(newVersion);
        versionValueText.setText(newVersion);

        new StringBuilder().append("mRemoteAddress = ").append(this.downloadUrl);

        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);

        // The download starts right away, before the back dialog below is created.
        new DownloadThread(this).start();

        mGoBack.setOnClickListener(new DownloadBackClickListener(this));

        backDialog = new BackConfirmDialog(this, R.style.Dialog_BgNotDark);
        backDialog.setMessage(this.getString(R.string.download_back_dialog_tips));
        backDialog.confirmListener = new DownloadCancelListener(this);
    }

    // downloads the update into external storage and reports progress to the handler
    void downloadApkFile() {
        // The file is actually written under getFilesDir(), not external storage.
        InputStream inputStream = null;
        // Set to true before the loop starts; it turns false only from onDestroy.
        this.shallDownload = true;
        String url = this.downloadUrl;
        // The package stays in the app's own files, where no other app can replace it after the
        // signature check; the installer may only read it.
        String dirPath = getFilesDir() + "/vrplayer/";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // mkdir creates only the last level, which is enough because getFilesDir() already
            // exists.
            dir.mkdir();
        }
        dir.setExecutable(true, false);
        File apkFile = new File(dir.getAbsoluteFile() + "/vrplayer.apk");
        if (apkFile.exists()) {
            // Any earlier package is removed, so a file left from a failed attempt is never
            // reused.
            apkFile.delete();
        }
        this.filePath = apkFile.getAbsolutePath();
        new StringBuilder("mFilePath=:").append(this.filePath).append(" url=:").append(url);
        OutputStream outputStream = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Asking for identity encoding stops HttpURLConnection from gzip-decoding the body, so
            // the content length matches the bytes actually read.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();
            inputStream = connection.getInputStream();
            this.totalBytes = connection.getContentLength();
            new StringBuilder("totalBytes = ").append(this.totalBytes);
            byte[] buffer = new byte[1024];
            outputStream = new FileOutputStream(this.filePath);
            apkFile.setReadable(true, false);
            int count = 0;
            while (this.shallDownload) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
                this.downloadBytes += (long) read;
                new StringBuilder("downloadBytes = ").append(this.downloadBytes);
                // Progress is reported every 512 reads, not every 512 bytes. With full 1024-byte
                // reads that is one message per 512 KiB, and short reads make the gap smaller.
                if (++count == 512) {
                    handler.sendEmptyMessage(MSG_PROGRESS);
                    count = 0;
                }
            }
            outputStream.close();
            outputStream = null;
            // The stream is closed first so the check reads the complete file. A package whose
            // signatures don't match is deleted and reported as MSG_FAILED.
            if (!hasSameSignatureAsApp(this.filePath)) {
                new File(this.filePath).delete();
                handler.sendEmptyMessage(MSG_FAILED);
                return;
            }
            handler.sendEmptyMessage(MSG_DONE);
        } catch (Exception e) {
            new StringBuilder("downloadApkFile Exception =:").append(e);
            // Any network or file error ends as MSG_FAILED; the finally block still closes both
            // streams.
            handler.sendEmptyMessage(MSG_FAILED);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the signatures of the downloaded archive and of the installed app. Arrays.equals needs
     * both arrays to have the same length, order and elements. An archive that can't be parsed or
     * has no signatures returns false.
     */
    private boolean hasSameSignatureAsApp(String path) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo appInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(appInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void installPackage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uses the absolute path set in downloadApkFile, so installPackage is only meaningful
        // after a download has started.
        intent.setDataAndType(Uri.parse("file://" + this.filePath), "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        // Clearing this flag ends the copy loop at its next pass.
        shallDownload = false;
        WingApp.getInstance().enabled = true;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back presses open the confirmation dialog instead of closing the screen; all other keys
        // get the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            backDialog.show();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Created when the activity object is constructed, so it exists before onCreate starts the
     * download thread.
     */
    Handler handler = new DownloadHandler(this);

}
