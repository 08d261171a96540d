/*
 * Full-screen video playback screen that hands user controls and lifecycle events to a
 * VideoPlayerPresenter, created with the activity and the surface container. PlayerControlView
 * reports gestures and buttons through the PlayerControl methods here, and most of them delegate
 * straight to the presenter. Through PlayerCallback the activity can be asked to exit, to expose
 * the control view or to show the mobile-network dialog. Brightness chosen on this screen is kept
 * in two fields, dropped to the system default on pause and reapplied on resume. Answers to the
 * gyroscope and mobile-network dialogs either drive the presenter or hand the video to
 * VideoPlayerLauncher and close.
 */
package com.quasavex.wing.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quasavex.network.api.common.pojo.VideoItem;
import com.quasavex.tools.display.BrightnessUtils;
import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.tools.volume.VolumeController;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.VideoPlayerLauncher;
import com.quasavex.wing.player.view.PlayerControl;
import com.quasavex.wing.player.view.PlayerControlView;
import com.quasavex.wing.widget.dialog.CustomDialog;

public class PicoPlayerActivity extends BaseActivity implements View.OnClickListener, PlayerCallback,
        PlayerControl {

    /**
     * Full-screen guide image, shown on the first open only and hidden by a tap.
     */
    private ImageView guideView;

    private PlayerControlView playerControlView;

    /**
     * Created in initPlayer during onCreate; lifecycle and control methods use it without a null
     * check, so they rely on onCreate having run.
     */
    private VideoPlayerPresenter playerController;

    /**
     * Last value passed to setBrightness, reapplied in onResume.
     */
    private float brightness = 0.0f;
    /**
     * Set by the first setBrightness call and never cleared, so after any adjustment every pause
     * resets the window to the system default and every resume restores the saved value.
     */
    private boolean brightnessAdjusted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorEnabled = false;
        tintStatusBar = false;
        // Keeps the display on while this window is visible, so the screen timeout does not
        // interrupt playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_pico_player);

        // Order matters: views must be looked up before a click listener is bound to guideView,
        // and the control view's listener is set before the presenter applies the launch intent.
        initViews();
        bindClickListeners();
        initPlayer();
        showGuideIfFirstOpen();
    }

    private void showGuideIfFirstOpen() {
        // The flag defaults to true when never stored and is written as false straight away, so
        // the guide appears on the first open only, even if the user leaves before dismissing it.
        boolean isFirstOpen = PreferenceUtils.getBoolean(getApplicationContext(),
                "SP_KEY_2DPLAYER_FIRST_OPEN", true);
        PreferenceUtils.putBoolean(getApplicationContext(), "SP_KEY_2DPLAYER_FIRST_OPEN", false);
        if (isFirstOpen) {
            guideView.setVisibility(View.VISIBLE);
            guideView.setImageResource(R.drawable.player_guide);
        }
    }

    private void initViews() {
        guideView = (ImageView) findViewById(R.id.guid);
        playerControlView = (PlayerControlView) findViewById(R.id.playerControlView);
        playerControlView.setPlayerControlViewListener(this);
    }

    private void bindClickListeners() {
        guideView.setOnClickListener(this);
    }

    private void initPlayer() {
        // The activity itself fills the first two constructor arguments; the third is the
        // surface_container layout.
        playerController = new VideoPlayerPresenter(this, this,
                (RelativeLayout) findViewById(R.id.surface_container));
        // The true flag marks the launch intent; onNewIntent passes false for intents delivered to
        // this running instance.
        playerController.applyIntent(getIntent(), true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The existing presenter is reused for the new intent instead of a new one being built.
        playerController.applyIntent(intent, false);
    }

    private void hideSystemUi() {
        final View decorView = getWindow().getDecorView();
        // The system clears hide-navigation on user touch, so onResume and rehideSystemUi call this
        // again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        final boolean frameworkHandled;
        // The volume controller sees key events first; the framework default runs only when it
        // does not consume the key. onKeyDown routes presses the same way.
        frameworkHandled = VolumeController.getInstance(getApplicationContext()).onKeyUp(event);
        return frameworkHandled ? true : super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        final boolean frameworkHandled;
        frameworkHandled = VolumeController.getInstance(getApplicationContext()).onKeyDown(event);
        return frameworkHandled ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("onPause");
        // The player is released whenever the screen leaves the foreground, and onResume calls
        // resume to bring it back.
        playerController.release();
        // The reset happens only when this screen changed brightness; the saved value stays in
        // place for onResume.
        if (brightnessAdjusted) {
            BrightnessUtils.setWindowBrightness(getWindow(), WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("onResume");
        playerController.resume();
        if(brightnessAdjusted){
            // setBrightness restores the window brightness chosen on this screen.
            setBrightness(brightness);
        }
        hideSystemUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerController.clear();
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes are only logged; system bars are hidden again from onResume and
        // rehideSystemUi instead.
        Logger.debug("onWindowFocusChanged get= " + hasFocus);
    }


    ///////////////////////////////////////////////////////////////////////////////////
    ///////  PlayerCallback, PlayerControl
    ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public void rehideSystemUi() {
        hideSystemUi();
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void togglePlayback() {
        playerController.togglePlayPause();
    }

    @Override
    public void handleCodecError() {
        playerController.handleCodecError();
    }

    @Override
    public void playNext() {
        playerController.playNext();
    }

    @Override
    public void reloadEpisodes() {
        // Without a network connection the request is dropped silently and the episode list stays
        // as it is.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            playerController.resetEpisodes();
        }
    }

    @Override
    public void setVideoInfo(VideoItem info) {
        playerController.updatePlayInfo(info);
    }

    @Override
    public void switchToVr() {
        // Playback is paused in both branches, so while the gyroscope dialog is shown the video
        // stays paused until the user answers.
        playerController.pause();
        if (hasGyroscope()) {
            VideoPlayerLauncher.startVideo(getApplicationContext(), playerController.getPlayInfo());
            finish();
        } else {
            // The answer arrives in onConfirm, which performs the same handoff, or in onCancel,
            // which passes this type to the base class.
            showCustomDialog(null, null, CustomDialogType.CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR_PLAY);
        }
    }

    @Override
    public float getBrightness() {
        // A window left at BRIGHTNESS_OVERRIDE_NONE has no value of its own, so the system setting
        // (0 to 255) is scaled to the 0–1 range; for example, a setting of 128 gives 128 / 255 ≈
        // 0.502.
        float oldValue = BrightnessUtils.getWindowBrightness(getWindow());
        if (oldValue == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            oldValue = BrightnessUtils.getScreenBrightnessSetting(this) * 1.0f / 255;
        }
        return oldValue;
    }

    @Override
    public void setBrightness(float value) {
        // Remembering the value lets onPause fall back to the system default and onResume reapply
        // this exact value.
        brightnessAdjusted = true;
        brightness = value;
        Logger.debug("[dawn] PVR_BRIGHTNESS_CHANGED = " + value);
        BrightnessUtils.setWindowBrightness(getWindow(), value);
    }

    @Override
    public float getVolume() {
        int volumeMax = VolumeController.getInstance(getApplicationContext()).getMaxVolume();
        int volume = VolumeController.getInstance(getApplicationContext()).getVolume();
        Logger.debug("player_volume get= " + volume * 1.0f / volumeMax);
        // The current volume is returned as a fraction of its maximum; for example, 7 of 15 gives
        // about 0.467.
        return volume * 1.0f / volumeMax;
    }

    @Override
    public void setVolume(float value) {
        int volumeMax = VolumeController.getInstance(getApplicationContext()).getMaxVolume();
        Logger.debug("player_volume set= " + (int) (volumeMax * value));
        // The fraction is scaled back to a step count and truncated toward zero, so 0.5 with a
        // maximum of 15 sets step 7, and any value below 1/15 sets 0.
        VolumeController.getInstance(getApplicationContext()).setVolume((int) (volumeMax * value));
    }

    @Override
    public void registerVolumeReceiver() {
        playerController.registerVolumeReceiver();
    }

    @Override
    public void unregisterVolumeReceiver() {
        playerController.unregisterVolumeReceiver();
    }

    @Override
    public void stopProgressTicker() {
        playerController.stopProgressTicker();
    }

    @Override
    public void seekToAndStartProgressTicker(long progress) {
        // The progress ticker stopped by stopProgressTicker() restarts only here; seekTo seeks
        // without restarting it.
        playerController.seekTo(progress);
        playerController.startProgressTicker();
    }

    @Override
    public void seekTo(long progress) {
        playerController.seekTo(progress);
    }

    @Override
    public void showMobileNetworkDialog() {
        // onConfirm answers this dialog by restarting playback, and onCancel by reloading.
        showCustomDialog(null, null, CustomDialogType.CUSTOM_DIALOG_TYPE_PLAY_WITHOUT_WIFI);
    }

    @Override
    public PlayerControlView getView() {
        return playerControlView;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    ///////  OnClickListener
    ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        // Only the guide image registers this listener, so no other id is handled here.
        switch (v.getId()) {
            case R.id.guid:
                guideView.setVisibility(View.GONE);
                break;
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////
    ///////  CustomDialog callbacks
    ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCancel(CustomDialog dialog,
                          Object o, Object o2,
                          CustomDialogType customDialogType) {
        // Cancelling the mobile-network dialog still reloads the video rather than leaving it
        // stopped; every other dialog type keeps the base behaviour.
        if (CustomDialogType.CUSTOM_DIALOG_TYPE_PLAY_WITHOUT_WIFI == customDialogType) {
            playerController.reload();
        } else {
            super.onCancel(dialog, o, o2, customDialogType);
        }
    }

    @Override
    public void onConfirm(CustomDialog dialog,
                          Object o, Object o2,
                          CustomDialogType customDialogType) {
        // Same handoff as switchToVr when a gyroscope is present: start the video elsewhere,
        // then close.
        if (CustomDialogType.CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR_PLAY == customDialogType) {
            VideoPlayerLauncher.startVideo(getApplicationContext(), playerController.getPlayInfo());
            finish();
        } else if (CustomDialogType.CUSTOM_DIALOG_TYPE_PLAY_WITHOUT_WIFI == customDialogType) {
            // Confirming playback over mobile data restarts the video; other dialog types go to
            // the base class.
            playerController.restart();
        } else {
            super.onConfirm(dialog, o, o2, customDialogType);
        }
    }

}
