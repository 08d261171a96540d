/*
 * Overlays the video with every player control layer and turns touches into commands sent to a
 * PlayerControl listener. A single tap toggles the title and bottom bars, and a double tap toggles
 * playback. Each drag is classified once per gesture as a horizontal seek preview, a left-half
 * brightness change or a right-half volume change, measured from values captured at touch-down. A
 * Handler hides the setting bar, seek preview, controls and episode panel after fixed delays, and
 * each schedule first removes the pending message of its kind so the countdown restarts. The seek
 * bar tracking callbacks call the listener directly, so it must be set before the bar can be
 * dragged.
 */
package com.quasavex.wing.player.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.quasavex.database.download.HistoryModel;
import com.quasavex.network.api.common.pojo.VideoItem;
import com.quasavex.network.api.common.pojo.WatchRecord;
import com.quasavex.tools.display2.ScreenSize;
import com.quasavex.tools.time.DurationFormatter;
import com.quasavex.tools.log.Logger;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.moviedetail.EpisodeActionListener;
import com.quasavex.wing.mvp.moviedetail.adapter.EpisodeSeriesAdapter;
import com.quasavex.wing.mvp.moviedetail.layout.MovieDetailSpanSizeLookup;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlayerControlView extends FrameLayout implements View.OnClickListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener, EpisodeActionListener {

    /**
     * Distinct what codes for the four delayed hide messages; handleMessage only needs them to
     * differ.
     */
    private static final int HIDE_LAYER_SETTINGBAR_MESSAGE = 16396;
    private static final int HIDE_LAYER_SEEKBAR_MESSAGE = 16397;
    private static final int HIDE_LAYER_CONTROL_MESSAGE = 16398;
    private static final int HIDE_LAYER_EPISODE_MESSAGE = 16400;
    /**
     * Delays in milliseconds before each layer hides: the setting bar and seek preview after 1 s,
     * the title and bottom bars after 5 s, the episode panel after 10 s.
     */
    private static final int HIDE_LAYER_SETTINGBAR_DELAY = 1000;
    private static final int HIDE_LAYER_SEEKBAR_DELAY = 1000;
    private static final int HIDE_LAYER_CONTROL_DELAY = 5000;
    private static final int HIDE_LAYER_EPISODE_DELAY = 10000;
    private PlayerLoadingView loadingView;
    private PlayerErrorView errorView;
    private PlayerReplayView replayView;
    private PlayerSettingView settingView;
    private PlayerBackForwardView backForwardView;
    private PlayerTitleView titleView;
    private PlayerBottomView bottomView;
    private PlayerEpisodeView episodeView;
    private PlayerInfoView infoView;
    private View maskView;
    /**
     * Copied from duration and position in onDown, so a drag is measured from where playback stood
     * at touch-down even if setProgress runs mid-drag.
     */
    private int downDuration = 0;
    private int downPosition = 0;
    private int duration = 0;
    private int position = 0;
    /**
     * Listener volume and brightness captured at touch-down and treated as fractions from 0 to 1,
     * as the clamps in adjustVolume and adjustBrightness show. They keep their old values when no
     * listener is set.
     */
    private float downVolume = 0;
    private float downBrightness = 0;
    /**
     * Read once in initView. The width splits the brightness half from the volume half, and the
     * height bounds downward volume and brightness drags.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Clamped drag target in the seek bar's units; ACTION_UP multiplies it into milliseconds for
     * the seek.
     */
    private int seekTimePosition = 0;
    /**
     * Gesture modes: at most one becomes true per gesture, because once one is set the classifying
     * branch in onScroll is no longer reached. onDown clears all of them.
     */
    private boolean isVolumeScrolling = false;
    private boolean isBrightnessScrolling = false;
    private boolean isHorizontalScrolling = false;
    /**
     * Set once a horizontal drag has shown a preview. ACTION_UP seeks only when it is true, so a
     * drag made while the duration is unknown never seeks.
     */
    private boolean isSeeking = false;
    private GestureDetector gestureDetector;
    /**
     * Whether the title and bottom bars are showing; a single tap flips it through showControls or
     * hideControls.
     */
    private boolean controlsVisible = true;
    /**
     * While true, double taps do not toggle playback and horizontal drags never enter seek mode.
     */
    private boolean errorOccurred = false;
    private PlayerControl listener;
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector
            .SimpleOnGestureListener() {


        // Every gesture starts here: the modes are cleared and the start values captured.
        // Returning true makes onTouch consume the down event, so this view keeps receiving the
        // rest of the gesture.
        @Override
        public boolean onDown(MotionEvent e) {
            isVolumeScrolling = false;
            isBrightnessScrolling = false;
            isHorizontalScrolling = false;
            isSeeking = false;
            seekTimePosition = 0;
            downDuration = duration;
            downPosition = position;
            if (listener != null) {
                listener.rehideSystemUi();
                downBrightness = listener.getBrightness();
                downVolume = listener.getVolume();
            }
            return true;
        }


        // Fires only after the double-tap window passes with no second tap, so a double tap does
        // not also flip the bars. The episode panel closes on any confirmed single tap.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (controlsVisible) {
                hideControls();
            } else {
                showControls();
            }
            hideEpisode();
            return true;
        }


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (listener != null && !errorOccurred) {
                listener.togglePlayback();
            }
            return true;
        }


        // Called repeatedly during a drag. e1 stays the touch-down event, so every offset is the
        // total since the drag began, not the last step. The first call that finds a dominant axis
        // fixes the mode, and later calls only apply it.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // Margin in pixels from the top and bottom edges: dragging up to it takes the value to
            // 1, and dragging down to it takes the value to 0.
            float min_move_y = 50;
            final float xDistance = e1.getX();
            final float yDistance = e1.getY();

            int rawX = (int) e2.getRawX();
            int rawY = (int) e2.getRawY();
            if (isVolumeScrolling) {
                // Positive offsetY means the finger moved up. Upward moves scale the headroom 1 -
                // downVolume over the distance to the top margin; downward moves scale downVolume
                // over the distance to the bottom margin. Example: downVolume 0.4 and down at y
                // 550 with the finger at 300 gives 250 * 0.6 / 500 = 0.3, so volume 0.7. On a
                // 1080-pixel screen, a finger at 790 gives -240 * 0.4 / 480 = -0.2, so volume 0.2.
                float offsetY = yDistance - rawY;
                float upMoveY = yDistance - min_move_y;
                float downMoveY = screenHeight - yDistance - min_move_y;
                float percent;
                if (offsetY < 0) {
                    float start = offsetY * downVolume;
                    percent = start / downMoveY;
                } else if (offsetY != 0f) {
                    float start = offsetY * (1 - downVolume);
                    percent = start / upMoveY;
                } else {
                    percent = 0f;
                }
                adjustVolume(percent);
            } else if (isBrightnessScrolling) {
                // Same mapping as volume, applied to downBrightness; adjustBrightness then clamps
                // the sum.
                float offsetY = yDistance - rawY;
                float upMoveY = yDistance - min_move_y;
                float downMoveY = screenHeight - yDistance - min_move_y;
                float percent;
                if (offsetY < 0) {
                    float start = offsetY * downBrightness;
                    percent = start / downMoveY;
                } else if (offsetY != 0f) {
                    float start = offsetY * (1 - downBrightness);
                    percent = start / upMoveY;
                } else {
                    percent = 0f;
                }
                adjustBrightness(percent);
            } else if (isHorizontalScrolling) {
                // With no known duration there is nothing to seek within, so the drag is ignored
                // and isSeeking stays false.
                if (downDuration > 0) {
                    float offsetX = rawX - xDistance;
                    // This local shadows the position field. Each pixel of horizontal travel moves
                    // the target by 0.2 units. Example: downPosition 600 dragged 300 px right
                    // gives 660, which showSeekPreview then clamps.
                    int position = Math.round(downPosition + 0.2f * offsetX);
                    Logger.error("downPosition = " + downPosition + " ------ deltaX = " + offsetX +
                            " ------ position = " + position);

                    showSeekPreview(offsetX > 0, position);

                    isSeeking = true;
                }
            } else {
                // The axis comes from this step's deltas only. When they are equal, no mode is set
                // and the next scroll event decides.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    Logger.debug("水平移动");
                    if (!errorOccurred) {
                        isHorizontalScrolling = true;
                    }
                } else if (Math.abs(distanceX) < Math.abs(distanceY)) {
                    Logger.debug("垂直移动");
                    // The half is judged from the touch-down x, so the side can't change partway
                    // through a drag.
                    if (xDistance < screenWidth / 2) {
                        Logger.debug("左侧垂直移动");
                        isBrightnessScrolling = true;
                    } else {
                        Logger.debug("右侧垂直移动");
                        isVolumeScrolling = true;
                        if (listener != null) {
                            // The volume receiver stays unregistered for the whole drag; ACTION_UP
                            // in onTouch registers it again.
                            listener.unregisterVolumeReceiver();
                        }
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    };
    /**
     * Handler on the constructing thread's looper. Each message hides a single layer, except the
     * control message, which goes through hideControls so controlsVisible stays in step.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE_LAYER_SETTINGBAR_MESSAGE:
                    settingView.setVisibility(GONE);
                    break;
                case HIDE_LAYER_SEEKBAR_MESSAGE:
                    backForwardView.setVisibility(GONE);
                    break;
                case HIDE_LAYER_CONTROL_MESSAGE:
                    hideControls();
                    break;
                case HIDE_LAYER_EPISODE_MESSAGE:
                    episodeView.setVisibility(GONE);
                    break;
            }
        }
    };

    public PlayerControlView(Context context) {
        super(context);
        initView();
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayerControlView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerControlView(Context context, AttributeSet attrs,
                             int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void setErrorOccurred(boolean errorOccurred) {
        this.errorOccurred = errorOccurred;
    }

    /**
     * Inflates the layout, caches every layer and sends clicks from the child views to onClick.
     * Touches on both this view and the mask go to onTouch, so gestures reach the detector through
     * either view.
     */
    private void initView() {
        inflate(getContext(), R.layout.player_control_view_layout, this);
        maskView = findViewById(R.id.player_mask_view);
        titleView = (PlayerTitleView) findViewById(R.id.player_title_view);
        errorView = (PlayerErrorView) findViewById(R.id.player_error_view);
        bottomView = (PlayerBottomView) findViewById(R.id.player_bottom_view);
        loadingView = (PlayerLoadingView) findViewById(R.id.player_loading_view);
        backForwardView = (PlayerBackForwardView) findViewById(R.id.player_back_forward_view);
        settingView = (PlayerSettingView) findViewById(R.id.player_setting_view);
        episodeView = (PlayerEpisodeView) findViewById(R.id.palyer_episode_view);
        replayView = (PlayerReplayView) findViewById(R.id.player_replay_view);
        infoView = (PlayerInfoView) findViewById(R.id.player_info_view);
        errorView.getErrorImage().setOnClickListener(this);
        titleView.getBackImage().setOnClickListener(this);
        bottomView.getPlayImage().setOnClickListener(this);
        bottomView.getGotoExisode().setOnClickListener(this);
        bottomView.getNextImage().setOnClickListener(this);
        bottomView.getGotoVR().setOnClickListener(this);
        bottomView.getSeekBar().setOnSeekBarChangeListener(this);
        episodeView.getEpisodeBackImage().setOnClickListener(this);
        episodeView.getWarnPageView().setOnClickListener(this);
        replayView.setOnClickListener(this);
        setOnTouchListener(this);
        maskView.setOnTouchListener(this);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        screenWidth = ScreenSize.getScreenWidth(getContext());
        screenHeight = ScreenSize.getScreenHeight(getContext());
        Logger.debug("screenWidth " + screenWidth + "   screenHeight   " + screenHeight);
        // Starts the 5 s countdown, so the bars, shown at start per controlsVisible, hide on their
        // own unless a tap or seek bar drag intervenes.
        scheduleHideControls();
    }


    public void setPlayerControlViewListener(PlayerControl listener) {
        this.listener = listener;
    }

    /**
     * Zeroes progress and buffering before the new video reports its own, then shows the loading
     * layer with the title after a fixed prefix.
     */
    public void showVideoTitle(String nextVideo, boolean hasNext) {
        titleView.getVideoTitle().setText(nextVideo);
        if (hasNext) {
            bottomView.getGotoExisode().setVisibility(VISIBLE);
            bottomView.getNextImage().setVisibility(VISIBLE);
        } else {
            bottomView.getGotoExisode().setVisibility(GONE);
            bottomView.getNextImage().setVisibility(GONE);
        }
        setProgress(0, 0);
        setBufferingPercent(0);
        String remindPlay = "即将播放：" + nextVideo;
        showLoadingText(remindPlay);
    }

    /**
     * Hides the mask only; the loading, error and replay layers keep whatever visibility they had.
     */
    public void hideLoading() {
        maskView.setVisibility(GONE);
    }

    /**
     * Leaves loading as the only visible state layer: error and replay hidden, loading and mask
     * shown.
     */
    public void showLoadingText(String message) {
        loadingView.getLoadingText().setText(message);
        errorView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
        replayView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        maskView.setVisibility(VISIBLE);
    }

    /**
     * A null or empty sub text hides the second line instead of showing a blank one.
     */
    public void showError(String errorMainText, String errorSubText) {
        errorView.getErrorMainText().setText(errorMainText);
        if (TextUtils.isEmpty(errorSubText)) {
            errorView.getErrorSubText().setVisibility(GONE);
        } else {
            errorView.getErrorSubText().setText(errorSubText);
            errorView.getErrorSubText().setVisibility(VISIBLE);
        }
        replayView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
    }

    public void showRetryButton(String msg) {
        replayView.setVisibility(VISIBLE);
        replayView.getReplayText().setText(msg);
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        maskView.setVisibility(VISIBLE);
    }

    /**
     * Shows the listener's current volume on the setting bar, scaled from 0 to 1 into 0 to 100,
     * and hides the bar 1 s later. A repeat call restarts that countdown.
     */
    public void updateVolume() {
        cancelHideSetting();
        settingView.getSettingImage().setImageResource(R.drawable.player_volume);
        settingView.getSeekBar().setMax(100);
        if (listener != null) {
            float volume = listener.getVolume();
            settingView.getSeekBar().setProgress(Math.round(volume * 100));
        }
        settingView.setVisibility(VISIBLE);
        hideSettingDelayed();
    }

    public void setPlaying(boolean isPlaying) {
        if (isPlaying) {
            bottomView.getPlayImage().setImageResource(R.drawable.player_play);
        } else {
            bottomView.getPlayImage().setImageResource(R.drawable.player_pause);
        }
    }

    public void updateSystemTime() {
        // 12-hour clock with an AM/PM marker. The English locale keeps the marker as AM or PM
        // whatever the device language is.
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        titleView.getSystemTime().setText(formatter.format(new Date()));
    }

    /**
     * Also stores duration and position, which onDown copies for drag seeking. A duration of 0
     * means unknown: the bar and both labels reset, and horizontal drags will not seek. Otherwise
     * the bar's max becomes the duration, rewritten only when it changes.
     */
    public void setProgress(int duration, int position) {
        this.duration = duration;
        this.position = position;
        if (duration == 0) {
            bottomView.getSeekBar().setProgress(0);
            bottomView.getSeekBar().setSecondaryProgress(0);
            bottomView.getCurrentTime().setText("00:00:00");
            bottomView.getDurationTime().setText("00:00:00");
        } else {
            if (bottomView.getSeekBar().getMax() != duration) {
                bottomView.getSeekBar().setMax(duration);
            }
            bottomView.getSeekBar().setProgress(position);
            bottomView.getCurrentTime().setText(DurationFormatter.format(position));
            bottomView.getDurationTime().setText(DurationFormatter.format(duration));
        }
    }

    /**
     * Converts a percentage to the bar's own scale: with max 3600, 25 percent gives round(90000 /
     * 100f) = 900.
     */
    public void setBufferingPercent(int bufferProgress) {
        bottomView.getSeekBar().setSecondaryProgress(
                Math.round(bottomView.getSeekBar().getMax()
                        * bufferProgress / 100f));
    }

    /**
     * Status 1 selects the charging icon whatever the level. Otherwise a level up to 20 shows low,
     * 21 to 80 the middle icon and above 80 high; for example, level 50 with status 2 shows the
     * middle icon.
     */
    public void updateBattery(int level, int status) {
        Logger.debug("updateBatteryState -------- " + status + "  " + level);
        if (status == 1) {
            titleView.getBatteryImage().setImageResource(R.drawable.player_battery_changing);
        } else {
            if (level <= 20) {
                titleView.getBatteryImage().setImageResource(R.drawable.player_battery_low);
            } else if (level <= 80) {
                titleView.getBatteryImage().setImageResource(R.drawable.player_battery_low_two);
            } else {
                titleView.getBatteryImage().setImageResource(R.drawable.player_battery_high);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so it depends on the ids the child layouts give the views
        // registered in initView. Unmatched ids do nothing.
        switch (v.getId()) {
            case R.id.button_play:
            // Tapping the replay layer does the same as the play button.
            case R.id.player_replay_view:
                if (listener != null) {
                    listener.togglePlayback();
                }
                break;
            case R.id.next_episode:
                if (listener != null) {
                    listener.playNext();
                }
                break;
            case R.id.tv_goto_VR:
                if (listener != null) {
                    listener.switchToVr();
                }
                break;
            case R.id.tv_episode:
                showEpisode();
                break;
            case R.id.episode_waring:
                if (listener != null) {
                    listener.reloadEpisodes();
                }
                break;
            case R.id.button_retract_popup_player:
                hideEpisode();
                break;
            case R.id.button_nonet_player:
                if (listener != null) {
                    listener.handleCodecError();
                }
                break;
            case R.id.button_back:
                if (listener != null) {
                    listener.exit();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        Logger.debug("onProgressChanged -------- " + fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.debug("onStartTrackingTouch -------- ");
        listener.stopProgressTicker();
        cancelHideControls();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.debug("onStopTrackingTouch -------- ");
        scheduleHideControls();
        // Bar progress is treated as seconds here: progress 90 seeks to 90 * 1000 = 90000 ms.
        listener.seekToAndStartProgressTicker(seekBar.getProgress() * DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * The detector sees every event first. An event it does not consume falls through, and an
     * ACTION_UP there ends the gesture: it commits a horizontal seek, registers the volume
     * receiver again after a volume drag, and starts the 1 s hide of the setting bar and seek
     * preview.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result;
        if (gestureDetector.onTouchEvent(event)) {
            result = true;
        } else {
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    Logger.debug("onTouch");
                    // All three must hold: horizontal mode, a known duration at touch-down, and at
                    // least one preview shown. A flick that set the mode but never previewed does
                    // not seek.
                    if (isHorizontalScrolling && downDuration > 0 && isSeeking) {
                        if (listener != null) {
                            listener.seekTo((long) seekTimePosition * DateUtils.SECOND_IN_MILLIS);
                        }
                    }
                    if (isVolumeScrolling && listener != null) {
                        listener.registerVolumeReceiver();
                    }
                    hideSettingDelayed();
                    hideSeekDelayed();
                    break;
                default:
                    break;
            }
            result = super.onTouchEvent(event);
        }
        return result;
    }

    /**
     * Clamps the target into 0..downDuration and stores it for ACTION_UP. With downDuration 1200,
     * a target of 1350 becomes 1200 and -30 becomes 0. The pending preview hide is cancelled so
     * the panel stays up while the finger moves.
     */
    private void showSeekPreview(boolean isForward, int timePosition) {
        cancelHideSeek();
        backForwardView.setVisibility(VISIBLE);
        if (timePosition >= downDuration) {
            seekTimePosition = downDuration;
        } else if (timePosition < 0) {
            seekTimePosition = 0;
        } else {
            seekTimePosition = timePosition;
        }
        Logger.error("downDuration = " + downDuration + " ------ seekTimePosition = " +
                seekTimePosition + " ------ position = " + timePosition);
        String seekTime = DurationFormatter.format(seekTimePosition);

        String duration = DurationFormatter.format(downDuration);
        backForwardView.getDurationText().setText(duration);
        backForwardView.getPositionText().setText(seekTime);
        // The arrow follows the direction of the total drag since touch-down, not of the last
        // step.
        if (isForward) {
            backForwardView.getBackForwardImage().setImageResource(R.drawable.player_forward_nomal);
        } else {
            backForwardView.getBackForwardImage().setImageResource(R.drawable.player_rewind_nomal);
        }
    }

    /**
     * Applies downVolume plus the drag fraction, clamped to 0..1, to the listener and shows it on
     * the setting bar as 0..100. No hide is scheduled here; ACTION_UP schedules it.
     */
    private void adjustVolume(float percent) {
        cancelHideSetting();
        settingView.getSettingImage().setImageResource(R.drawable.player_volume);
        settingView.getSeekBar().setMax(100);
        float volume;
        float pVolume = downVolume + percent;
        if (pVolume > 1.0f) {
            volume = 1.0f;
        } else if (pVolume < 0.0f) {
            volume = 0.0f;
        } else {
            volume = pVolume;
        }
        if (listener != null) {
            listener.setVolume(volume);
        }
        settingView.getSeekBar().setProgress(Math.round(volume * 100));
        settingView.setVisibility(VISIBLE);
    }

    /**
     * Works like adjustVolume but with a floor of 0.01. For example, downBrightness 0.05 with a
     * -0.2 drag gives 0.01 and bar progress 1.
     */
    private void adjustBrightness(float percent) {
        cancelHideSetting();
        settingView.getSettingImage().setImageResource(R.drawable.player_brighness);
        settingView.getSeekBar().setMax(100);
        float brightness;
        float pBrightness = downBrightness + percent;
        // brightness never drops to zero
        if (pBrightness > 1.0f) {
            brightness = 1.0f;
        } else if (pBrightness < 0.01f) {
            brightness = 0.01f;
        } else {
            brightness = pBrightness;
        }
        if (listener != null) {
            listener.setBrightness(brightness);
        }
        settingView.getSeekBar().setProgress(Math.round(brightness * 100));
        settingView.setVisibility(VISIBLE);
    }

    /**
     * Each schedule method keeps at most one pending message of its kind: it removes the old one
     * first, so repeated calls push the hide further out.
     */
    public void hideSettingDelayed() {
        cancelHideSetting();
        handler.sendEmptyMessageDelayed(HIDE_LAYER_SETTINGBAR_MESSAGE, HIDE_LAYER_SETTINGBAR_DELAY);
    }

    public void cancelHideSetting() {
        handler.removeMessages(HIDE_LAYER_SETTINGBAR_MESSAGE);
    }

    public void hideSeekDelayed() {
        cancelHideSeek();
        handler.sendEmptyMessageDelayed(HIDE_LAYER_SEEKBAR_MESSAGE, HIDE_LAYER_SEEKBAR_DELAY);
    }

    public void cancelHideSeek() {
        handler.removeMessages(HIDE_LAYER_SEEKBAR_MESSAGE);
    }

    public void scheduleHideControls() {
        cancelHideControls();
        handler.sendEmptyMessageDelayed(HIDE_LAYER_CONTROL_MESSAGE, HIDE_LAYER_CONTROL_DELAY);
    }

    public void cancelHideControls() {
        handler.removeMessages(HIDE_LAYER_CONTROL_MESSAGE);
    }

    /**
     * Restarts the 5 s auto-hide each time the bars are shown.
     */
    public void showControls() {
        titleView.setVisibility(VISIBLE);
        bottomView.setVisibility(VISIBLE);
        controlsVisible = true;
        scheduleHideControls();
    }

    public void hideControls() {
        cancelHideControls();
        titleView.setVisibility(GONE);
        bottomView.setVisibility(GONE);
        controlsVisible = false;
    }

    public void cancelHideEpisode() {
        handler.removeMessages(HIDE_LAYER_EPISODE_MESSAGE);
    }

    /**
     * The panel closes itself 10 s after opening unless hidden earlier; opening it again restarts
     * the timer.
     */
    public void showEpisode() {
        cancelHideEpisode();
        episodeView.setVisibility(VISIBLE);
        handler.sendEmptyMessageDelayed(HIDE_LAYER_EPISODE_MESSAGE, HIDE_LAYER_EPISODE_DELAY);
    }

    public void hideEpisode() {
        cancelHideEpisode();
        episodeView.setVisibility(GONE);
    }

    public void showEpisodeLoading() {
        episodeView.getLoadingView().setVisibility(VISIBLE);
        episodeView.getWarnPageView().setVisibility(GONE);
    }

    /**
     * Replaces the loading view with the warning page; a click on that page reaches onClick and
     * asks the listener to reload episodes.
     */
    public void showEpisodeLoadFailed() {
        episodeView.getLoadingView().setVisibility(GONE);
        episodeView.getWarnPageView().setMsg(R.string.warn_network_no_net_click_refresh);
        episodeView.getWarnPageView().setVisibility(VISIBLE);
    }

    /**
     * model must be non-null. Registers the item adapter for the model's media type, with this
     * view as its action listener so taps arrive in onEpisodeSelected. It then installs a span
     * lookup for that type, updates the header text and finally adds the items.
     */
    public void showEpisodes(HistoryModel model, WatchRecord record, List<VideoItem> videoItems) {
        episodeView.getLoadingView().setVisibility(GONE);
        PicoMultiTypeView multiTypeView = episodeView.getMultiTypeView();
        multiTypeView.getAdapter().register(VideoItem.class, new EpisodeSeriesAdapter(getContext(),
                model.getMediaType(), this));
        MovieDetailSpanSizeLookup lookup = new MovieDetailSpanSizeLookup(multiTypeView);
        lookup.setMediaType(model.getMediaType());
        multiTypeView.getLayoutManager().setSpanSizeLookup(lookup);
        episodeView.updateEpisodeText(model, videoItems);
        multiTypeView.appendContents(videoItems);
    }

    /**
     * Required by EpisodeActionListener; this view does nothing on refresh.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Passes the chosen item to the listener and closes the panel; with no listener set, the panel
     * stays open.
     */
    @Override
    public void onEpisodeSelected(VideoItem item) {
        if (listener != null) {
            listener.setVideoInfo(item);
            hideEpisode();
        }
    }

    /**
     * Rebinds every cell of the episode grid without adding or removing items.
     */
    public void refreshLookedEpisodes(){
        episodeView.getMultiTypeView().getAdapter().notifyDataSetChanged();
    }
    /**
     * Resets only the info layer; all other layers keep their state.
     */
    public void resetControls(){
        infoView.setVisibility(GONE);
    }
    /**
     * Fills the six labels of the info layer and shows it; resetControls hides it again.
     */
    public void updateVideoInfo(String realDecode, String realEncode, String sourceEncode, String sourceDecode, String sourceResolution, String bitRate){

        infoView.getBitRate().setText(bitRate);
        infoView.getRealDecoce().setText(realDecode);
        infoView.getRealEncode().setText(realEncode);
        infoView.getSourceEncode().setText(sourceEncode);
        infoView.getSourceDecoce().setText(sourceDecode);
        infoView.getSourceResolution().setText(sourceResolution);
        infoView.setVisibility(VISIBLE);
    }
}
