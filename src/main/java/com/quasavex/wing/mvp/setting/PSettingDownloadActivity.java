/*
 * Downloads an APK from the URL in the starting intent on a background thread, shows percentage
 * progress, and opens the system package installer when the transfer ends. The worker thread adds
 * to the public byte counters and sends handler5 MSG_PROGRESS every 512 reads, MSG_INSTALL when
 * the loop ends, or MSG_FAILED on an exception; handler5 updates the views on the main thread.
 * isDownloading is shared between the two threads: onDestroy clears it to stop the read loop, and
 * installation only proceeds while it is still set. The back key and the title bar back button
 * both open a confirm dialog; with forceUpdate set, confirming ends the whole app.
 */
package com.quasavex.wing.mvp.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.nest.NestAgent;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.log.Logger;
import com.quasavex.wing.R;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.widget.dialog.DeleteDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 *
 * download apk
 */
public class PSettingDownloadActivity extends BaseActivity{

    /**
     * Only the download thread adds to this; handler5 reads it to compute the percentage.
     */
    public long downloadedBytes;
    /**
     * Taken from the response's Content-Length, which is -1 when the server sends none.
     */
    public long totalBytes;
    /**
     * Volatile because the download thread polls it in its read loop while the main thread clears
     * it in onDestroy; it also gates the install step.
     */
    public volatile boolean isDownloading;

    private String downloadUrl = null;
    private String filePath = null;
    private String versionName = null;

    /**
     * Message codes sent by the download thread and dispatched in handler5.
     */
    private final int MSG_INSTALL = 1;
    private final int MSG_PROGRESS = 2;
    private final int MSG_FAILED = 3;

    private ProgressBar progressBar = null;
    private TextView progressText = null;
    private TextView versionText = null;
    private TextView hintText;

    private DeleteDialog backDialog;

    private RelativeLayout downloadingLayout,failedLayout;

    private OkHttpClient httpClient = null;

    private void initHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(15, TimeUnit.SECONDS);

        httpClient = builder.build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        sensorEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie2d_setting_download);

        setTitleBarWithRes(R.drawable.bg_b, R.string.movie2d_account_setting_upgraded_title,
                TitleBarType.TYPE_BACK_NONE_VR);

        backImage.setVisibility(View.VISIBLE);

        downloadingLayout = (RelativeLayout) findViewById(R.id.download_ing);
        failedLayout = (RelativeLayout) findViewById(R.id.download_fail);
        hintText = (TextView) findViewById(R.id.hint_msg);
        progressBar = (ProgressBar) findViewById(R.id.download_progressbar);
        progressBar.setProgress(0);
        progressText = (TextView) findViewById(R.id.download_progressbar_text);
        versionText = (TextView) findViewById(R.id.settings_version_value);
        Intent iten = getIntent();
        // url is the package source, forceUpdate decides whether confirming the back dialog closes
        // the whole app, and version is only displayed.
        downloadUrl = iten.getStringExtra("url");
        forceUpdate = iten.getBooleanExtra("forceUpdate", false);
        versionName = iten.getStringExtra("version");
        Logger.debug("mVersionNew = " + versionName);
        versionText.setText(versionName);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);

        initHttpClient();
        // The transfer runs off the main thread. backDialog is only assigned below, but the click
        // listener uses it only when clicked, which cannot happen before onCreate returns.
        new Thread() {
            @Override
            public void run() {
                downloadApkFile();
            }
        }.start();
        backImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        backDialog.show();
                    }
                }
        );
        backDialog = new DeleteDialog(this, R.style.Dialog_BgNotDark);
        backDialog.setTitleText(getString(R.string.download_back_dialog_tips));
        backDialog.setListener(new DeleteDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // A forced update cannot be skipped: confirming finishes every launched activity
                // and ends the process, instead of closing only this screen.
                if (forceUpdate) {
                    WingApp.getInstance().finishLaunchedActivities();
                    System.exit(0);
                } else {
                    finish();
                }
            }
        });
    }

    private boolean forceUpdate = false;
    private void downloadApkFile() {
        InputStream is = null;
        OutputStream fout = null;
        Logger.debug("downloadApkFile: ");
        // Set before any I/O so that the read loop runs and the later install message is honoured;
        // onDestroy may clear it at any point.
        isDownloading = true;
        String urlstr = downloadUrl;
        // The package stays in the app's own files, where no other app can replace it; the
        // installer may only read it.
        String basePath = getFilesDir() + "/examplevendor/";
        // mkdir rather than mkdirs is enough because getFilesDir already exists, so only one level
        // is created.
        File baseF = new File(basePath);
        if (!baseF.exists()) {
            baseF.mkdir();
        }
        // Execute permission for all users lets the installer, running as another app, traverse
        // into this directory.
        baseF.setExecutable(true, false);
        File file = new File(baseF.getAbsoluteFile() + "/examplevendor.apk");
        // A package left over from an earlier run is removed so that the new download starts from
        // an empty file.
        if (file.exists()) {
            file.delete();
        }

        filePath = file.getAbsolutePath();
        Logger.debug("mFilePath=:" + filePath + " url=:" + urlstr);

        try {
            URL url = new URL(urlstr);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Requesting identity encoding keeps the body uncompressed, so the Content-Length
            // matches the bytes read and the percentage can reach 100.
            connection.setRequestProperty("Accept-Encoding", "identity");
            // 15 seconds for both the connect and read timeouts, converted to milliseconds below.
            int t = 15;
            connection.setConnectTimeout(1000 * t);
            connection.setReadTimeout(1000 * t);
            connection.connect();
            is = connection.getInputStream();
            totalBytes = connection.getContentLength();
            Logger.debug("totalBytes = " + totalBytes);
            byte[] bs = new byte[1024];
            int count = 0;
            fout = new FileOutputStream(filePath);
            // World-readable, so the installer can open the file written here.
            file.setReadable(true, false);
            int pcount = 0;
            // The loop ends at end of stream or when isDownloading is cleared. MSG_INSTALL is sent
            // in both cases, and handler5's isDownloading check keeps a cancelled download from
            // being installed.
            while (isDownloading && (count = is.read(bs)) != -1) {
                fout.write(bs, 0, count);
                downloadedBytes += count;
                Logger.debug("downloadBytes = " + downloadedBytes);
                pcount++;
                // Progress is posted once per 512 reads of at most 1024 bytes each, so at most
                // every 512 KB instead of on every read.
                if (pcount == 512) {
                    handler5.sendEmptyMessage(MSG_PROGRESS);
                    pcount = 0;
                }
            }
            handler5.sendEmptyMessage(MSG_INSTALL);
        } catch (Exception e) {
            Logger.error("downloadApkFile Exception =:" + e);
            // Any failure, such as a malformed URL or an HTTP error status thrown from
            // getInputStream, switches the screen to the failed layout.
            handler5.sendEmptyMessage(MSG_FAILED);
        } finally {
            // Each stream is closed on every path, and a failure closing one does not prevent
            // closing the other.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://"+ filePath), "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }

    /**
     * Back is consumed and routed to the same confirm dialog as the title bar back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction()== KeyEvent.ACTION_DOWN
                && KeyEvent.KEYCODE_BACK==keyCode){
            backDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag stops the read loop after its current read and blocks the pending
        // install message.
        isDownloading = false;
        super.onDestroy();
    }

    /**
     * Built by the thread that constructs the activity, so messages are handled on the main
     * thread, where the views may be changed.
     */
    private Handler handler5=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_INSTALL){
                try {
                    // Checked again because the download loop also ends, and sends this message,
                    // when onDestroy clears the flag.
                    if (isDownloading) {
                        installApk();
                    }
                }catch (Exception e){
                    Logger.error("install Exception =:" + e);
                    handler5.sendEmptyMessage(MSG_FAILED);
                }
            }
            else if(msg.what == MSG_PROGRESS){
                if (progressBar != null) {
                    // Multiplying before dividing keeps integer precision, and long arithmetic
                    // avoids overflow: 3,000,000 of 6,000,000 bytes gives 300,000,000 / 6,000,000
                    // = 50.
                    long divider = 100 * downloadedBytes / totalBytes;
                    long percent = divider;
                    progressText.setText("" + percent + "%");
                    progressBar.setProgress((int) percent);
                }
            }
            else if(msg.what == MSG_FAILED){
                // Hides the progress area and the hint and shows the failed layout; no retry
                // starts here.
                downloadingLayout.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                failedLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override protected void onResume() {
        super.onResume();
        // Each resume is reported to NestAgent as the start of this named page, and each pause as
        // its end.
        NestAgent.onResume(this);
        NestAgent.onPageStart("PSettingDownloadActivity");
    }

    @Override protected void onPause() {
        super.onPause();
        NestAgent.onPause(this);
        NestAgent.onPageEnd("PSettingDownloadActivity");
    }
}
