/*
 * Gives every screen a shared title bar, dialog helpers, navigation shortcuts and lifecycle hooks
 * for analytics, a proximity sensor, a disk-space receiver and a BLE status receiver. Subclasses
 * call setContentView and then setTitleBar or setTitleBarWithRes. bindTitleBar then picks the
 * home, back or search bar from the TitleBarType, finds that bar's buttons and routes their clicks
 * to onClick. onResume registers the sensor listener and both receivers, and onPause removes them,
 * so they are active only while the screen is in front. Covering the proximity sensor for two
 * seconds reaches enterVrMode through the handler, and the gyroscope dialog pauses that sensor
 * path until it is closed.
 */
package com.quasavex.wing.mvp;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.picovrlib.hummingbirdclient.HbClientActivity;
import com.quasavex.pvrunitylibrary.activity.UnityLauncherActivity;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.app.AppUtils;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.enumdefine.FromType;
import com.quasavex.tools.enumdefine.PicoMediaType;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.file.ImageCacheManager;
import com.quasavex.tools.hardware.FeatureChecker;
import com.quasavex.tools.view.ContentViewWrapper;
import com.quasavex.tools.listener.DiskFullListener;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.app.WingApp;
import com.quasavex.wing.ble.adapter.QuasaVexLark2BleAdapter;
import com.quasavex.wing.mvp.download.video.MovieCacheActivity;
import com.quasavex.wing.mvp.history.HistoryActivity;
import com.quasavex.wing.mvp.main.game.detail.GameDetailActivity;
import com.quasavex.wing.mvp.main.user.ui.TransitionActivity;
import com.quasavex.wing.mvp.moviedetail.MoviesDetailActivity;
import com.quasavex.wing.widget.ClearableEditText;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.component.ToastUtils;
import com.quasavex.wing.widget.dialog.CustomDialog;
import com.quasavex.wing.widget.dialog.SelectableItem;
import com.quasavex.wing.widget.dialog.SelectorDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * This class is to wrap some codes should be used in Activity classes.
 */
public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity implements
        View.OnClickListener, HostProxy, CustomDialog.OnActionListener,
        SelectorDialog.OnSelectListener {
    // Bar pair definitions.
    /** Top title bar. */
    protected RelativeLayout     homeBar, backBar, searchBar;

    /** Back Button. */
    protected ImageView          backImage;

    /** Search Button. */
    protected ImageView          searchImage;
    /** Crash Button. */
    public ImageView             crashImage;
    /** Title text. */
    protected TextView           titleView;
    /** VR Button. */
    protected ImageView          vrImage;
    /** Title Image. */
    protected ImageView          titleImage;
    /** Download Button. */
    protected ImageView          downloadImage;
    /** History Button. */
    protected ImageView          historyImage;
    /** Search Edit Text. */
    protected ClearableEditText  searchEditText;
    /** Search Edit Text Image. */
    protected ImageView          glassImage;
    /** Loading View to show while things are loading. */
    protected LoadingView        loadingView;

    /** Crash button pressed state. */
    protected boolean            crashed         = false;

    /**
     * Non-null exactly while the receiver is registered. The register and unregister helpers use
     * it as the registration flag, so repeated resume or pause calls register or unregister at
     * most once.
     */
    private DiskFullListener     diskFullListener = null;

    private boolean             bleConnectPending = false;
    /**
     * True while a delayed 16408 message is queued after a zero proximity reading. The handler
     * enters VR only if this is still true when the message arrives, and any nonzero reading,
     * pause or gyroscope dialog clears it.
     */
    private boolean             sensorZeroPending = false;
    /**
     * Subclasses clear this before onResume to keep the proximity sensor unused. registerSensor
     * and unregisterSensor do nothing while it is false.
     */
    protected boolean            sensorEnabled = true;

    /**
     * Fetched in onCreate, so registerSensor and unregisterSensor must not run before it.
     */
    private SensorManager sensorManager;

    /**
     * Holds the last dialog built by showCustomDialog or showCustomDialogWithExtra. Each call
     * replaces it, so isDialogShowing only sees the most recent one; selector dialogs are not kept
     * here.
     */
    private CustomDialog     currentDialog;

    /**
     * Created only by setContentView when tinting applies and null otherwise, so subclasses must
     * check it before use.
     */
    protected SystemBarTintManager tintManager;
    /**
     * Read in setContentView, so a subclass must clear it before calling setContentView to keep
     * the status bar untranslucent and untinted.
     */
    protected boolean            tintStatusBar   = true;
    /**
     * Simple name of the runtime subclass rather than of BaseActivity, since getClass runs on the
     * actual instance.
     */
    public final String          className       = getClass().getSimpleName();
    /**
     * Both strings are loaded in onCreate and used in onResume. disconnectedTitle is the default
     * when no BLE type is stored, and only a stored value equal to pico2Title starts auto-connect.
     */
    private String disconnectedTitle;
    private String pico2Title;

    /**
     * Created while the activity is constructed, normally on the main thread, so its messages may
     * touch views and show toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Marks the app ready and shows the insufficient disk space toast.
                case 16390:
                    WingApp.getInstance().setReady(true);
                    ToastUtils.showStyledToast(
                            BaseActivity.this, R.string.warn_insufficient_disk_space);
                    break;

                // Arrives 2000 ms after the first zero proximity reading, and enters VR only if no
                // nonzero reading has cleared the flag since.
                case 16408:
                    if (sensorZeroPending) {
                        enterVrMode();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Forwards every reading to handleSensorEvent; accuracy changes are ignored.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            handleSensorEvent(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Registered in onResume and unregistered in onPause, so BLE status toasts appear only on the
     * screen in front. Each status has two action names, and both are handled the same way.
     */
    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("intent action " + intent.getAction());
            if (intent.getAction().equals("com.quasavex.wing.ble.broadcast.connected") ||
                    intent.getAction().equals("com.quasavex.wing.ble.picobroadcast.connected")) {
                ToastUtils.showStyledToast(BaseActivity.this,
                        getResources().getString(R.string.toast_ble_connected));
                // WingApp.debugMode doubles as the connected flag: it is set on connect and
                // cleared on disconnect or timeout.
                WingApp.debugMode = true;
            } else if (intent.getAction().equals("com.quasavex.wing.ble.broadcast.disconnected") ||
                    intent.getAction().equals("com.quasavex.wing.ble.picobroadcast.disconnected")) {
                // The disconnect toast appears only if a connect was seen first, so a second
                // disconnect in a row stays silent.
                if (WingApp.debugMode) {
                    ToastUtils.showStyledToast(BaseActivity.this,
                            getResources().getString(R.string.toast_ble_disconnected));
                }
                WingApp.debugMode = false;
            } else if (intent.getAction().equals("com.quasavex.wing.ble.broadcast.timeout") ||
                    intent.getAction().equals("com.quasavex.wing.bluetooth.ble.broadcast.timeout")) {
                ToastUtils.showStyledToast(BaseActivity.this,
                        getResources().getString(R.string.ble_connect_timeout));
                WingApp.debugMode = false;
            }
        }
    };

    /**
     * Resolves the title string resource and delegates to setTitleBar.
     */
    protected void setTitleBarWithRes(final int backgroundRes, final int titleRes,
            final TitleBarType titleBarType) {
        setTitleBar(backgroundRes, getString(titleRes), titleBarType);
    }

    /**
     * Sets the background and the title, then binds the title bar
     * of the current content view.
     */
    protected void setTitleBar(final int backgroundRes, final String title,
            TitleBarType titleBarType) {
        setBackgroundRes(backgroundRes);
        // Must precede bindTitleBar, which copies getTitle() into the title view.
        setTitle(title);
        // Root of the layout passed to setContentView, which must already have run or
        // getChildAt(0) returns null.
        View content = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
        bindTitleBar(content, titleBarType);
        updateTitleBarVisibility(titleBarType);
        ContentViewWrapper.wrapContent(this);
    }

    /**
     * Looks up all three bars in v, then searches for the buttons only inside the bar that
     * switchTitleBarLayout chose, so IDs repeated across bars resolve to the visible one. The
     * layout must contain the bar for the given type; otherwise titleBar is null and the lookups
     * throw. BaseFragment calls this with its own root view.
     */
    protected void bindTitleBar(View v, TitleBarType titleBarType) {
        homeBar = (RelativeLayout) v.findViewById(R.id.bar_home);
        backBar = (RelativeLayout) v.findViewById(R.id.bar_back);
        searchBar = (RelativeLayout) v.findViewById(R.id.bar_search);
        ViewGroup titleBar = switchTitleBarLayout(titleBarType);
        titleView = (TextView)titleBar.findViewById(R.id.title_tv);
        if (titleView != null)
            titleView.setText(getTitle());

        titleImage = (ImageView) titleBar.findViewById(R.id.title_image);
        backImage = (ImageView) titleBar.findViewById(R.id.backImage);
        searchImage =  (ImageView) titleBar.findViewById(R.id.search_imageview);
        vrImage =  (ImageView) titleBar.findViewById(R.id.vr_imageview);
        crashImage = (ImageView) titleBar.findViewById(R.id.crash_imageview);
        downloadImage = (ImageView) titleBar.findViewById(R.id.download_imageview);
        historyImage = (ImageView) titleBar.findViewById(R.id.history_imageview);
        searchEditText  = (ClearableEditText) titleBar.findViewById(R.id.clearableEditText);
        glassImage = (ImageView) titleBar.findViewById(R.id.glassImageView);

        // Only the buttons the chosen bar contains get a listener, and onClick routes them by ID.
        if (backImage != null)
            backImage.setOnClickListener(this);
        if (searchImage != null)
            searchImage.setOnClickListener(this);
        if (historyImage != null)
            historyImage.setOnClickListener(this);
        if (downloadImage != null)
            downloadImage.setOnClickListener(this);
        if (vrImage != null)
            vrImage.setOnClickListener(this);
        if (crashImage != null)
            crashImage.setOnClickListener(this);
        updateTitleBarVisibility(titleBarType);
    }

    /**
     * Adjusts buttons inside the bar already chosen. Null falls back to TYPE_HOME_RECOMMEND, the
     * same default switchTitleBarLayout uses, so both methods agree on the bar.
     */
    private void updateTitleBarVisibility(TitleBarType titleBarType) {

        if (titleBarType == null) {
            titleBarType = TitleBarType.TYPE_HOME_RECOMMEND;
        }
        switch (titleBarType) {
            case TYPE_HOME_RECOMMEND:
                if (titleView != null) {
                    // The recommend home bar shows no title text, which overrides the title
                    // bindTitleBar set.
                    titleView.setText("");
                }
                CollectionUtils.setVisibility(titleImage, View.GONE);
                CollectionUtils.setVisibility(historyImage, View.VISIBLE);
                CollectionUtils.setVisibility(downloadImage, View.VISIBLE);
                break;

            case TYPE_HOME_MOVIE:
            case TYPE_HOME_GAME:
                CollectionUtils.setVisibility(titleImage, View.INVISIBLE);
                CollectionUtils.setVisibility(historyImage, View.GONE);
                CollectionUtils.setVisibility(downloadImage, View.GONE);
                break;

            case TYPE_HOME_MY:
                CollectionUtils.setVisibility(titleImage, View.GONE);
                CollectionUtils.setVisibility(historyImage, View.GONE);
                CollectionUtils.setVisibility(downloadImage, View.GONE);
                break;

            // The three back types differ only in the VR and crash buttons: neither, VR only, or
            // both.
            case TYPE_BACK_NONE_VR:

                CollectionUtils.setVisibility(vrImage, View.GONE);
                CollectionUtils.setVisibility(crashImage, View.GONE);
                break;

            case TYPE_BACK_NORMAL:

                CollectionUtils.setVisibility(vrImage, View.VISIBLE);
                CollectionUtils.setVisibility(crashImage, View.GONE);
                break;

            case TYPE_BACK_WITH_CRASH:
                CollectionUtils.setVisibility(vrImage, View.VISIBLE);
                CollectionUtils.setVisibility(crashImage, View.VISIBLE);
                break;

            case TYPE_SEARCH:
                if (searchEditText != null) {
                    // Only the search type links the edit text with its glass icon.
                    searchEditText.setImageView(glassImage);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows one of the three bars and returns it: the home types pick homeBar, the back types pick
     * backBar, and TYPE_SEARCH picks searchBar. Because titleBar_ starts as homeBar, an unmatched
     * type returns the home bar without changing any visibility.
     */
    private ViewGroup switchTitleBarLayout(TitleBarType titleBarType) {
        RelativeLayout  titleBar_ = homeBar;

        if (null == titleBarType) {
            titleBarType = TitleBarType.TYPE_HOME_RECOMMEND;
        }
        switch (titleBarType) {
            case TYPE_HOME_RECOMMEND:
            case TYPE_HOME_MOVIE:
            case TYPE_HOME_GAME:
            case TYPE_HOME_MY:
                CollectionUtils.setVisibility(homeBar, View.VISIBLE);
                CollectionUtils.setVisibility(backBar, View.GONE);
                CollectionUtils.setVisibility(searchBar, View.GONE);

                titleBar_ = homeBar;
                break;

            case TYPE_BACK_NONE_VR:
            case TYPE_BACK_NORMAL:
            case TYPE_BACK_WITH_CRASH:
                CollectionUtils.setVisibility(homeBar, View.GONE);
                CollectionUtils.setVisibility(backBar, View.VISIBLE);
                CollectionUtils.setVisibility(searchBar, View.GONE);

                titleBar_ = backBar;
                break;
            case TYPE_SEARCH:
                CollectionUtils.setVisibility(homeBar, View.GONE);
                CollectionUtils.setVisibility(backBar, View.GONE);
                CollectionUtils.setVisibility(searchBar, View.VISIBLE);

                titleBar_ = searchBar;
                break;
            default:
                break;
        }

        return titleBar_;
    }

    /**
     * Dispatches title-bar clicks by view ID. Back finishes the activity, while crash and search
     * call hooks that subclasses override.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.backImage:
                finish();
                break;

            case R.id.vr_imageview:
                enterVrMode();
                break;

            case R.id.crash_imageview:
                onCrashClicked();
                break;

            case R.id.search_imageview:
                onSearchClicked();
                break;

            case R.id.history_imageview:
                openHistory();
                break;

            case R.id.download_imageview:
                openMovieCache();
                break;

            default:
                break;
        }
    }

    /**
     * This is to set the status of crash button.
     * 
     * @param crashed
     * 
     * */
    public void setCrashed(boolean crashed) {
        // The flag decides in onBackPressed whether back leaves the screen. crashImage must
        // already be bound, which needs a bar type whose layout contains the crash button.
        this.crashed = crashed;

        if (crashed) {
            crashImage.setImageResource(
                    R.mipmap.main_activity_title_bar_btn_crash_pressed);
        } else {
            crashImage.setImageResource(
                    R.mipmap.main_activity_title_bar_btn_crash_normal);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity in the application's list of launched activities.
        WingApp.getInstance().addLaunchedActivity(this);

        MobclickAgent.setCatchUncaughtExceptions(true);

        // SOFT_INPUT_ADJUST_PAN pans the window when the keyboard opens so the focused field stays
        // visible, instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        disconnectedTitle = getResources().getString(R.string.usercenter_title_3_disconnected);
        pico2Title = getResources().getString(R.string.usercenter_title_pico2);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Runs first so the findViewById calls below can see the new layout.
        super.setContentView(layoutResID);
        // translucent status bar with a tinted background on KitKat and above
        if (tintStatusBar && Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintAlpha(0.2F);
            // The window now lays out beneath the status bar: the layout's root takes the bar's
            // height as its top padding, so the screen starts below the tint.
            ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setFitsSystemWindows(true);
        }
        // Binds the loading overlay only if the layout has a view with ID loading.
        loadingView = (LoadingView) findViewById(R.id.loading);
        if (loadingView != null) {
            // Giving the view a click listener makes it clickable, so touches on the overlay are
            // consumed instead of reaching the views beneath it.
            loadingView.setOnClickListener(loadingView);
        }
    }

    /** Subclasses override this to handle the crash button. */
    public void onCrashClicked() {
    }

    public void openMovieCache() {
        Intent intent = new Intent();
        intent.setClass(this, MovieCacheActivity.class);
        startActivity(intent);
    }

    public void openHistory() {
        Intent intent = new Intent();
        intent.setClass(this, HistoryActivity.class);
        startActivity(intent);
    }

    public boolean hasGyroscope() {
        return FeatureChecker.hasGyroscope(this);
    }

    /**
     * Without a gyroscope a dialog is shown, and confirming it still opens the transition screen
     * through onConfirm. With a gyroscope the transition opens directly.
     */
    public void enterVrMode() {

        if (!hasGyroscope()) {
            showCustomDialog(null, null, CustomDialogType.CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR);
        } else {
            openTransition();
        }
    }

    public void openTransition() {
        Intent intent = new Intent();
        intent.setClass(this, TransitionActivity.class);
        startActivity(intent);
    }

    protected void openUnityLauncher() {
        Intent intent = new Intent();
        intent.setClass(this, UnityLauncherActivity.class);
        CollectionUtils.startActivity(this, intent);
    }

    /** Subclasses override this to handle the search button. */
    public void onSearchClicked() {
    }

    /**
     * from travels as the ordinal of FromType, so the enum's order is part of the contract with
     * MoviesDetailActivity; reordering its constants changes the value received.
     */
    public void openMovieDetail(String mediaGroupId, PicoMediaType mediaType, FromType from) {
        Intent intent = new Intent(this, MoviesDetailActivity.class);
        intent.putExtra("mId", mediaGroupId);
        intent.putExtra("mediatype", mediaType.getIndex());
        intent.putExtra("from", from.ordinal());
        CollectionUtils.startActivity(this, intent);
    }

    /**
     * @param gameEntry
     */
    public void openGameDetail(GameDownloadEntity gameEntry) {
        // Passes only the game ID; openGameDetailWithInfo adds the adaptation info under a second
        // key.
        Intent intent = new Intent(this, GameDetailActivity.class);
        intent.putExtra("tag-game-id", gameEntry.getGameId());
        this.startActivity(intent);
    }

    public void openGameDetailWithInfo(GameDownloadEntity gameEntry, String adaptionInfo) {
        Intent intent = new Intent(this, GameDetailActivity.class);
        intent.putExtra("tag-game-id", gameEntry.getGameId());
        intent.putExtra("tag-game-adaption_info", adaptionInfo);
        this.startActivity(intent);
    }

    protected void setBackgroundRes(int backgroundRes) {
        // Sets the background of the content layout's root, the same view setTitleBar binds, so
        // setContentView must have run.
        View content = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
        content.setBackgroundResource(backgroundRes);
    }

    @Override
    public void showToast(CharSequence text) {
        ToastUtils.showStyledToast(getApplicationContext(), (String)text);
    }

    public void showToastRes(final int stringRes) {
        showToast(this.getResources().getString(stringRes));
    }

    /**
     * While crashed is set, back calls onCrashClicked instead of leaving, so the back key acts
     * like the crash button.
     */
    @Override
    public void onBackPressed() {
        if (crashed) {
            onCrashClicked();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public Intent getIntent() {
        return super.getIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
        registerSensor();
        registerDiskFullListener();
        registerBleReceiver();
        // Auto-connect needs three conditions: isInBackground reports false, the controller
        // connection state is 0, and the stored BLE type equals pico2Title. For example, a
        // connection state of 2 or a stored value of disconnectedTitle skips it.
        String bleType = PreferenceUtils
                .getString(getBaseContext(), "SP_SELECTED_BLETYPE", disconnectedTitle);
        boolean isEnterBg = AppUtils.isInBackground(getApplicationContext());
        int connected = HbClientActivity.getHbConnectionState();
        if (!isEnterBg && connected == 0 &&
                bleType.equals(pico2Title)) {
            autoConnectBle();
        }
    }

    public void autoConnectBle() {
        QuasaVexLark2BleAdapter.startBleAutoConnect(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Mirrors onResume: the sensor, BLE receiver and disk listener all stop while the screen
        // is not in front. The BLE receiver is unregistered without a check, so every onPause must
        // follow an onResume that registered it.
        super.onPause();
        MobclickAgent.onPause(this);
        unregisterSensor();
        unregisterReceiver(bleReceiver);
        unregisterDiskFullListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears this activity's entries from the image memory cache once the activity is gone.
        ImageCacheManager.getInstance().clearMemoryCache(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops the BLE connection and disconnects the controller only when isInBackground reports
        // true and the connection state is 2. Otherwise the connection is left as it is.
        boolean isEnterBg = AppUtils.isInBackground(getApplicationContext());
        int connected = HbClientActivity.getHbConnectionState();
        if (isEnterBg && connected == 2) {
            QuasaVexLark2BleAdapter.stopConnect();
            HbClientActivity.disconnectHbController();
        }
    }

    // register the proximity sensor listener
    private void registerSensor() {

        // Resets the pending flag so a zero reading from before a pause does not count.
        // SENSOR_DELAY_UI delivers readings at a rate suited to UI updates.
        if (sensorEnabled) {
            sensorZeroPending = false;
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void unregisterSensor() {

        if (sensorEnabled) {
            sensorZeroPending = false;
            sensorManager.unregisterListener(sensorListener);
            // Removing the queued message means a sensor still covered at pause time cannot enter
            // VR after the screen leaves.
            handler.removeMessages(16408);
        }
    }

    // check if disk is full
    private void registerDiskFullListener() {
        if (null == diskFullListener) {
            diskFullListener = new DiskFullListener(handler);
            this.registerReceiver(diskFullListener, DiskFullListener.createFilter());
        }
    }

    // unregister disk full listener
    private void unregisterDiskFullListener() {
        if (null != diskFullListener) {
            unregisterReceiver(diskFullListener);
            diskFullListener = null;
        }
    }

    /**
     * Implements a two-second hold. The first zero queues a delayed message, later zeros do
     * nothing, and a nonzero value cancels it. Example: covered at t=0 queues the message for
     * t=2000; uncovered at t=1500 removes it, so enterVrMode never runs; covered through t=2000
     * enters VR.
     */
    private void handleSensorEvent(SensorEvent sensorEvent) {
        float[] values = sensorEvent.values;
        if (values == null) {
            return;
        }
        // distance sensor non zero means no object near, zero
        // means object near
        if (sensorEvent.sensor.getType() == Sensor.TYPE_PROXIMITY) {

            if (values[0] == 0) {
                if (!sensorZeroPending) {
                    sensorZeroPending = true;
                    handler.sendEmptyMessageDelayed(16408, 2000);
                }
            } else {
                if (sensorZeroPending) {
                    sensorZeroPending = false;
                    handler.removeMessages(16408);
                }
            }
        }
    }

    /**
     * Selections come back to onSelect below, which does nothing unless a subclass overrides it.
     */
    public void showListDialog(List<SelectableItem> data, String preference,
               Object fromObject, Object extraObject) {

        new SelectorDialog.Builder(this)
             .configure(
                     data,
                     preference,
                     fromObject,
                     extraObject,
                     this)
             .build().show();
    }

    @Override
    public void onSelect(View view, int position, String text, Object fromObject,
                Object extra) {
    }

    public void showCustomDialog(Object fromObject, Object extraObject, CustomDialogType type) {

        // The gyroscope dialog pauses the proximity sensor so the timer cannot call enterVrMode
        // again while the dialog is open. onCancel and onConfirm register it again.
        if (CustomDialogType.CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR == type) {
            unregisterSensor();
        }

        // Stored so isDialogShowing can test it. The activity is the action listener, so closing
        // the dialog reaches onCancel or onConfirm below.
        currentDialog = new CustomDialog.Builder(this)
                .configure(type, fromObject, extraObject, null, this)
                .build();
        currentDialog.show();
    }

    public void showCustomDialogWithExtra(Object fromObject, Object extraObject,
            Object ExtraObject2, CustomDialogType type) {

        // Pauses the proximity sensor for the gyroscope dialog, as showCustomDialog does.
        if (CustomDialogType.CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR == type) {
            unregisterSensor();
        }

        currentDialog = new CustomDialog.Builder(this)
            .configure(type, fromObject, extraObject, ExtraObject2, this)
            .build();
        currentDialog.show();
    }

    public boolean isDialogShowing(CustomDialogType type) {
        // Three checks: a dialog exists, its type matches and it is still on screen. A dismissed
        // dialog stays referenced but yields false.
        return null != currentDialog
                && currentDialog.getType() == type
                && currentDialog.isShowing();
    }

    @Override
    public void onCancel(CustomDialog dialog, Object fromObject,
            Object extraObject, CustomDialogType type) {
        // Resumes the proximity sensor that the show methods paused for this type; other types
        // never paused it.
        if (CustomDialogType.CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR == type) {
            registerSensor();
        }
    }

    @Override
    public void onConfirm(CustomDialog dialog, Object fromObject,
            Object extraObject, CustomDialogType type) {
        if (CustomDialogType.CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR == type) {
            registerSensor();
            // Opens the transition screen after confirmation even though enterVrMode found no
            // gyroscope.
            openTransition();
        }
    }

    private void registerBleReceiver() {
        // Both action names for each status are added, so onReceive gets every variant it handles.
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.quasavex.wing.ble.picobroadcast.disconnected");
        filter.addAction("com.quasavex.wing.ble.picobroadcast.connected");
        filter.addAction("com.quasavex.wing.ble.broadcast.disconnected");
        filter.addAction("com.quasavex.wing.ble.broadcast.connected");
        filter.addAction("com.quasavex.wing.ble.broadcast.timeout");
        filter.addAction("com.quasavex.wing.bluetooth.ble.broadcast.timeout");

        registerReceiver(bleReceiver, filter);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A missing target activity is logged instead of thrown.
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.error(e.toString());
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle bundle) {
        try {
            super.startActivityForResult(intent, requestCode, bundle);
        } catch (ActivityNotFoundException e) {
            Logger.error(e.toString());
        }
    }

    /**
     * Frees the bitmap behind an image or its background. Non-bitmap drawables only lose their
     * callback.
     */
    public void recycleImage(final ImageView imageView, final boolean isBackground) {
        if (null == imageView) {
            return;
        }

        final Drawable drawable = isBackground ? imageView.getBackground()
                : imageView.getDrawable();
        if (drawable == null) {
            return;
        }
        // Detaching the callback stops the drawable from invalidating the view from here on.
        drawable.setCallback(null);
        if (drawable instanceof BitmapDrawable) {
            // The view lets go of the drawable before the bitmap is recycled, so the view never
            // draws a recycled bitmap.
            if (isBackground) {
                imageView.setBackgroundResource(0);
            } else {
                imageView.setImageBitmap(null);
            }
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                // Only requests a garbage collection; the runtime may ignore the request.
                System.gc();
            }
        }
    }
}
