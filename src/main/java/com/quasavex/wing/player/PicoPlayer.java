/*
 * Full-screen video player: it reads what to play and where to resume from the launching Intent,
 * prepares a MediaPlayer on a worker thread and draws it onto a SurfaceView. A Handler on the main
 * thread drives the elapsed-time text, the auto-hide of the title and control bars and the
 * loading-speed text, while a Timer pushes the position into the progress bar once a second.
 * Vertical drags on the picture change the music-stream volume on the right half and the system
 * brightness on the left half. For server sources the episode list is fetched over the network
 * into a popup grid, and on pause or episode change the play position is saved to local databases
 * and, when logged in, reported to the server.
 */
package com.quasavex.wing.player;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.quasavex.unitylib.manager.DownloadMovieDBManager;
import com.quasavex.unitylib.manager.HistoryMovieDBManager;
import com.quasavex.unitylib.manager.WatchedEpisodesDao;
import com.quasavex.unitylib.web.HttpResponseCallback;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.unitylib.web.WebDefine;
import com.quasavex.wing.R;
import com.quasavex.wing.adapter.MyGridViewAdapter;
import com.quasavex.wing.model.MovieDetail;
import com.quasavex.wing.model.MovieDownloadDetail;
import com.quasavex.wing.model.MovieEpisodeDetail;
import com.quasavex.wing.model.MovieEpisodeList;
import com.quasavex.wing.model.MovieHistoryDetail;
import com.quasavex.wing.utils.LoginUtils;
import com.quasavex.wing.widget.component.ToastUtils;
import com.quasavex.wing.utils.JsonUtils;
import com.quasavex.wing.utils.Utils;
import com.wasu.vod.WasuVodController;

import org.json.JSONObject;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All player state lives in fields shared by the activity and its nested classes; the static
 * nested ones reach it through the PicoPlayer passed to their constructors, the inner ones through
 * the enclosing instance.
 */
public class PicoPlayer extends FragmentActivity implements View.OnClickListener {
    /**
     * Gesture and seek-bar volume run on a scale ten times finer than the stream's own steps, so a
     * drag can move the bar without changing the stream every time; with a stream maximum of 15
     * the bar runs 0..150, and bar progress 73 sets stream volume 73 / 10 = 7.
     */
    public static final int VOLUME_STEPS = 10;
    /**
     * What-codes handled by MyHandler: 100 redraws the elapsed time and reschedules itself each
     * second, 101 hides the bars and overlays, 103 shows the measured loading speed.
     */
    private static final int HANDLE_MESSAGE_UPDATE_PROGRESS = 100;
    private static final int HANDLE_MESSAGE_HIDE_CONTROLS = 101;
    private static final int HANDLE_MESSAGE_NET_SPEED = 103;
    private final String logTag = "PicoPlayer";
    /**
     * Built during field initialisation, which happens on the main thread, so the no-argument
     * Handler binds to the main looper and every message runs where views may be touched.
     */
    MyHandler handler = new MyHandler(this);
    /**
     * Holds "play" or "pause"; togglePlayPause changes it together with the play button icon and
     * the player, so those three must only be changed as a group.
     */
    String playState = "play";
    /**
     * Set in onCreate when launched from downloads or with either server play-uri type; it selects
     * setDataSource(playUri) over the Intent data and turns on the guide, episodes, replay and the
     * VR hand-off.
     */
    private boolean isServerSource = false;
    /**
     * Last getTotalRxKb sample and its time in milliseconds, kept between NetSpeedRunnable runs to
     * turn the difference into KB/s; a time of 0 means no baseline has been taken yet.
     */
    long lastRxBytes = 0;
    long lastNetSampleTime = 0;
    private int screenWidth = 0;
    /**
     * X coordinate that splits the picture into the brightness half (left) and the volume half
     * (right); a drag whose start and current points fall on different halves changes neither.
     */
    int halfScreenWidth = 0;
    int speedCounter = 0;
    /**
     * Latest rate from NetSpeedRunnable, written into the loading text by message 103;
     * handleUnexpectedEnd resets it to 0.
     */
    int netSpeedKb = 0;
    /**
     * A single instance is kept so handler.removeCallbacks can drop it again after a failed load.
     */
    NetSpeedRunnable netSpeedRunnable = new NetSpeedRunnable(this);

    // UI and media player
    private FrameLayout parentLayout;
    /**
     * Only assigned for server sources with Intent data; firstOpen stays true until the guide
     * layer is tapped, which writes false back.
     */
    private SharedPreferences prefs;
    private boolean firstOpen;
    /**
     * Becomes true once the device is found in automatic brightness mode; onPause then switches
     * automatic mode back on.
     */
    private boolean restoreAutoBrightness = false;
    private SurfaceView surfaceView;

    RelativeLayout controlLayout;
    RelativeLayout titleLayout;
    SeekBar volumeSeekBar;
    RelativeLayout volumeLayout;
    SeekBar luminanceSeekBar;
    RelativeLayout luminanceLayout;
    SeekBar progressSeekBar;

    private RelativeLayout noNetLayout;
    RelativeLayout loadingLayout;
    private RelativeLayout guideLayout;
    RelativeLayout backForwardLayout;
    private ImageView guideImage;
    ImageView backForwardImage;
    ImageView batteryImage;
    TextView currentTimeText;
    TextView durationText;
    TextView currentTimeFlagText;
    TextView durationFlagText;
    TextView loadingText;
    ImageView playButton;
    private ImageView backButton;
    ImageView nextEpisodeButton;
    private TextView videoTypeText;
    private TextView videoNameText;
    private TextView gotoVrText;
    private TextView episodeText;
    TextView systemTimeText;
    private SurfaceHolder surfaceHolder;
    MediaPlayer mediaPlayer;
    private MyCallback surfaceCallback;
    AudioManager audioManager;
    private BatteryChangeReceiver batteryReceiver;
    private TimeChangedReceiver timeReceiver;

    //global variables
    int volumeLevel = 0;
    /**
     * System brightness value, kept within 0..255 by handleScroll.
     */
    int brightnessLevel = 0;
    /**
     * Created together by startProgressTimer and cleared together by cancelProgressTimer; a null
     * timer means none is running, which is what stops a second one being made.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * For server sources the stream address from the Intent "uri" extra; playEpisode replaces it
     * with the address returned by the VOD controller for the chosen episode.
     */
    private String playUri;
    private String playUriType;
    private String videoType;
    private String videoWidth;
    private String videoHeight;
    /**
     * An empty or null item id means a single title with no episodes; a non-empty one switches on
     * the episode popup, the next-episode button and per-episode saving.
     */
    String mediumId;
    String mediumItemId;
    private String videoName;

    //Intent data
    private Uri dataUri;
    /**
     * Launch origin flags; they choose which store onPause and saveEpisodeProgress write to, and
     * playEpisode switches the activity to the detail origin.
     */
    private boolean fromHistory;
    boolean fromDownload;
    private boolean fromDetail;
    private MovieHistoryDetail historyDetail;
    MovieDetail movieDetail;
    private MovieDownloadDetail downloadDetail;
    MovieEpisodeDetail episodeDetail;
    /**
     * Resume point in milliseconds; the Intent and stored records carry seconds, so each source is
     * multiplied by 1000, e.g. a stored 90 becomes 90000.
     */
    int playTimeMs;

    //all episode
    VideoWebAPI videoWebApi;
    GridView episodeGrid;
    TextView nowEpisodeText;
    MyGridViewAdapter episodeAdapter;
    List episodeList;
    private ImageView retractPopupButton;
    PopupWindow episodePopup;
    private HistoryMovieDBManager historyDbManager;
    private WatchedEpisodesDao watchedDao;
    DownloadMovieDBManager downloadDbManager;

    // window attributes used for the screen brightness
    android.view.WindowManager.LayoutParams windowParams;
    Window window;
    // brightness as a fraction of the maximum
    float brightness;
    Resources resources;
    boolean controlsVisible;
    /**
     * Set when playback completes or a prepare fails; the play button then restarts playUri from
     * the beginning instead of toggling.
     */
    boolean endReached;
    boolean pausedByUser;
    /**
     * True between onPrepared and the next disableControls; releasing the progress bar only seeks
     * while it is true.
     */
    boolean controlsReady;
    boolean destroyed;
    int lastSeekMs;
    int pendingSeekMs;
    /**
     * True until the first prepare completes; after that, and after replay or an episode switch,
     * onPrepared also seeks to playTimeMs.
     */
    boolean firstPlay = true;
    /**
     * Set by the first onPrepared; onResume only restarts the elapsed-time messages after this,
     * since before preparation there is no position to read.
     */
    boolean playbackStarted;
    boolean progressSaved;

    /**
     * One instance serves both network requests; the tag passed with each request tells onResult
     * which response it has.
     */
    PicoPlayer.RequestCallback requestCallback = new RequestCallback(this);

    /**
     * Runs with the hide message so the volume, brightness and seek overlays disappear together
     * with the bars.
     */
    private void hideSettingsLayouts() {
        if (volumeLayout.isShown()) {
            volumeLayout.setVisibility(View.GONE);
        }
        if (luminanceLayout.isShown()) {
            luminanceLayout.setVisibility(View.GONE);
        }
        if (backForwardLayout.isShown()) {
            backForwardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Formats the current time with the default locale's short SimpleDateFormat pattern and shows
     * the part after the first space, which with such patterns is the clock time.
     */
    private void updateSystemTime() {
        long currentTimeMillis = System.currentTimeMillis();
        String[] parts = new SimpleDateFormat().format(new Date(currentTimeMillis)).split(" ");
        if (systemTimeText != null) {
            systemTimeText.setText(parts[1]);
        }
    }

    /**
     * Returns 0 when per-app traffic counting is unsupported; otherwise the device-wide received
     * bytes divided by 1024 with integer division, so 2047 bytes give 1.
     */
    private long getTotalRxKb() {
        return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0L
                : TrafficStats.getTotalRxBytes() / 1024L;
    }

    /**
     * Maps one scroll step's vertical distance to a change in VOLUME_STEPS units; GestureDetector
     * reports distanceY as previous minus current Y, so a positive value means the finger moved
     * up. Upward bands add 2, 4, 6 or 8 and downward bands subtract 1, 2, 3 or 4, so lowering is
     * slower: 70 gives +4, -120 gives -3 and 0 leaves the value. No clamping happens here;
     * handleScroll does that.
     */
    private static int calculateVolume(int distance, int volume) {
        if (distance > 0 && distance <= 50) {
            volume += 2;
        } else if (distance > 50 && distance <= 100) {
            volume += 4;
        } else if (distance > 100 && distance <= 150) {
            volume += 6;
        } else if (distance > 150) {
            volume += 8;
        } else if (distance < -150) {
            volume -= 4;
        } else if (distance >= -150 && distance < -100) {
            volume -= 3;
        } else if (distance >= -100 && distance < -50) {
            volume -= 2;
        } else if (distance >= -50 && distance < 0) {
            volume--;
        }
        return volume;
    }

    /**
     * Reads the MediaStore DATA column of the first row; returns null when the resolver gives no
     * cursor or the cursor has no rows, and the finally block closes the cursor on every path,
     * including a thrown lookup.
     */
    private static String getPathFromUri(Context context, Uri contentUri) {
        final String[] proj = {MediaStore.Video.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Installs the player listeners, fills the title bar, sets the data source and starts
     * preparing on a worker thread; it is called from onCreate, after the guide layer is tapped
     * and after the no-network layer is tapped. The listeners are set before any prepare begins so
     * they are in place when it completes.
     */
    private void startPlayback() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // The bar's maximum is the duration in milliseconds, so its progress values are
                // milliseconds too, matching the Timer's getCurrentPosition and the seekTo done
                // when the bar is released.
                progressSeekBar.setMax(mediaPlayer.getDuration());
                loadingLayout.setVisibility(View.GONE);
                mediaPlayer.start();
                showControls();
                // Each update message reschedules itself, so any pending one is removed first to
                // keep a single chain running.
                if (handler.hasMessages(HANDLE_MESSAGE_UPDATE_PROGRESS)) {
                    handler.removeMessages(HANDLE_MESSAGE_UPDATE_PROGRESS);
                }
                handler.sendEmptyMessage(HANDLE_MESSAGE_UPDATE_PROGRESS);
                controlsReady = true;
                progressSeekBar.setEnabled(true);
                playButton.setEnabled(true);
                durationText.setText(formatTime(mediaPlayer.getDuration()));
                // On the first prepare the position set by PlayRunnable's seek stands; on later
                // ones (replay, episode switch, after a failure) it seeks to playTimeMs again
                // here.
                if (!firstPlay) {
                    mediaPlayer.seekTo(playTimeMs);
                    startProgressTimer();
                } else {
                    mediaPlayer.start();
                    startProgressTimer();
                    firstPlay = false;
                }

                // The next-episode button is only enabled here for server sources that play an
                // item of a series.
                if (isServerSource) {
                    if (mediumItemId != null && !TextUtils.isEmpty(mediumItemId)) {
                        episodeText.setVisibility(View.VISIBLE);
                        nextEpisodeButton.setImageResource(R.drawable.selector_next_episode);
                        nextEpisodeButton.setEnabled(true);
                    }
                    videoTypeText.setVisibility(View.VISIBLE);
                    videoNameText.setVisibility(View.VISIBLE);
                }
                playbackStarted = true;
            }
        });

        //listener for playing completed
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Server sources keep the screen with a replay icon and both bars visible, and the
                // pending auto-hide is dropped so the replay button stays reachable; local files
                // simply close.
                if (isServerSource) {
                    if (handler.hasMessages(HANDLE_MESSAGE_HIDE_CONTROLS)) {
                        handler.removeMessages(HANDLE_MESSAGE_HIDE_CONTROLS);
                    }
                    endReached = true;
                    playButton.setImageResource(R.drawable.player_replay);
                    titleLayout.setVisibility(View.VISIBLE);
                    controlLayout.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });

        // Every error is logged, shown as a toast and closes the player; returning false means
        // MediaPlayer also calls the completion listener afterwards.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        Log.e(logTag, "MediaPlayer EVENT : ERROR_TYPE : " + what + "," + extra + "url : "
                                + playUri + "MEDIA_ERROR_SERVER_DIED");
                        break;
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        Log.e(logTag, "MediaPlayer EVENT : ERROR_TYPE : " + what + "," + extra + "url : "
                                + playUri + "MEDIA_ERROR_UNKNOWN");
                        break;
                    default:
                        Log.e(logTag, "MediaPlayer EVENT : ERROR_TYPE : " + what + "," + extra + "url : "
                                + playUri + isServerSource);
                }
                Toast.makeText(PicoPlayer.this, resources.getString(R.string.toast_video_play_error), Toast.LENGTH_SHORT).show();
                finish();
                return false;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Once the whole stream is buffered the play button is enabled, but only while the
                // control bar is on screen.
                if (isServerSource && percent == 100 && controlLayout.isShown()) {
                    playButton.setEnabled(true);
                }
            }
        });
        if (isServerSource) {
            // The label is the text before the first "V" of the type, e.g. a type "2DV" shows
            // "2D".
            if (!TextUtils.isEmpty(videoType)) {
                videoTypeText.setText(videoType.substring(0, videoType.indexOf("V")));
            }
            if (!TextUtils.isEmpty(videoName)) {
                videoNameText.setText(videoName);
                loadingText.setText(resources.getString(R.string.text_upcoming_player) + videoName);
                loadingLayout.setVisibility(View.VISIBLE);
            }

            // A title without an item id has no episodes, so the episode entry and the next button
            // are hidden or greyed.
            if (mediumItemId == null || TextUtils.isEmpty(mediumItemId)) {
                episodeText.setVisibility(View.GONE);
                nextEpisodeButton.setImageResource(R.drawable.player_next_gray);
                nextEpisodeButton.setEnabled(false);

            } else {
                // Episode mode with network: the popup and its grid are built now but stay
                // disabled, together with the next button, until RequestCallback has loaded the
                // list through getMedium and then getMediaItems.
                if (!TextUtils.isEmpty(mediumItemId) && !TextUtils.isEmpty(mediumId) && Utils.isNetworkAvailable(this)) {
                    nextEpisodeButton.setImageResource(R.drawable.selector_next_episode);
                    nextEpisodeButton.setEnabled(false);
                    episodeText.setVisibility(View.VISIBLE);
                    final View contentView = getLayoutInflater()
                            .inflate(R.layout.popup_episode_player, parentLayout, false);
                    episodeGrid = (GridView) contentView.findViewById(R.id.gridview_episode_player);
                    nowEpisodeText = (TextView) contentView.findViewById(R.id.tv_now_episode);
                    retractPopupButton = (ImageView) contentView.findViewById(R.id.button_retract_popup_player);
                    contentView.setOnTouchListener(new PicoPlayer.POpupOnTouch());
                    episodeGrid.setOnItemClickListener(new PicoPlayer.MyItemCilck());
                    episodeGrid.setOnScrollListener(new PicoPlayer.MyScroll());
                    retractPopupButton.setOnClickListener(this);
                    episodePopup = new PopupWindow(contentView,
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    episodePopup.setAnimationStyle(R.style.popup_episode_animation);
                    episodePopup.setOutsideTouchable(true);
                    episodePopup.setTouchable(true);
                    episodePopup.setFocusable(true);
                    episodePopup.update();
                    episodeGrid.setEnabled(false);
                    videoWebApi = new VideoWebAPI();
                    videoWebApi.getMedium(mediumId, LoginUtils.getToken(), "getMedium", requestCallback);
                }
            }
        } else {
            // Local playback has no name from the Intent, so the title comes from the last path
            // segment of the URI.
            if (dataUri != null) {
                setTitleFromUrl(dataUri.toString());
            }
            nextEpisodeButton.setImageResource(R.drawable.player_next_gray);
            nextEpisodeButton.setEnabled(false);
            episodeText.setVisibility(View.GONE);
        }
        // Server sources play the playUri string; everything else plays the Intent data, with
        // content URIs first turned into a file path through MediaStore.
        if (isServerSource && !TextUtils.isEmpty(playUri)) {
            try {
                mediaPlayer.setDataSource(playUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Uri data = dataUri;
                Uri fileUri = null;
                String string = null;
                if (data != null) {
                    // If the resolved file does not exist, fileUri stays null and the following
                    // toString throws; the catch absorbs it and no data source is set.
                    if (data.toString().contains("content://")) {
                        String filePath = getPathFromUri(this, data);
                        File file_ = new File(filePath);
                        if (file_.exists()) {
                            fileUri = Uri.fromFile(file_);
                        }
                    } else {
                        fileUri = data;
                    }
                    string = fileUri.toString();
                }
                Log.i(logTag, "string :" + string);
                if (!TextUtils.isEmpty(string)) {
                    setTitleFromUrl(string);
                    mediaPlayer.setDataSource(string);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // dataUri is non-null on every path that reaches here, because onCreate only starts
        // playback or shows the guide when it is set. Anything other than a file or content URI
        // needs the network; without it the no-network layer is shown, and tapping it calls
        // startPlayback again.
        if (!dataUri.toString().contains("file://") && !dataUri.toString().contains("content://")) {
            if (!Utils.isNetworkAvailable(this)) {
                noNetLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            } else {
                new Thread(new PlayRunnable(playTimeMs)).start();
            }
        } else {
            new Thread(new PlayRunnable(playTimeMs)).start();
        }
    }

    /**
     * Saves the live position of an episode: it reports it to the server when logged in, stores it
     * in the watched-episodes table, writes the origin's history record and updates a matching
     * download record. It reads the position from the playing MediaPlayer, so callers run it
     * before playEpisode stops and resets the player.
     */
    private void saveEpisodeProgress(MovieEpisodeDetail episodeDetail) {
        if (LoginUtils.isLoggedIn()) {
            reportHistory(episodeDetail.mid, episodeDetail.itemId);
        }
        // A non-null lookup means the episode already has a row, which is then updated in place;
        // otherwise a new row is saved with the position.
        if (watchedDao.getWatchedEpisodes(episodeDetail.itemId, 1) != null) {
            final String itemId = episodeDetail.itemId;
            if (itemId.length() > 0) {
                if (mediaPlayer != null) {
                    if (watchedDao.getWatchedEpisodes(itemId, 1) != null) {
                        int position = getPlayPosition();
                        // update the stored play time of an episode that was already watched
                        SQLiteDatabase db = watchedDao.dbHelper.getWritableDatabase();
                        if (db.isOpen()) {
                            ContentValues values = new ContentValues();
                            values.put("playtime", String.valueOf(position));
                            db.update("HAVE_BEEN_WATCH_TABLE", values, "itemId = ?", new String[]{itemId});
                            db.close();
                        }
                    }
                }
            }
        } else {
            episodeDetail.playTime = getPlayPosition();
            watchedDao.saveWatchedEpisode(episodeDetail);
        }
        // Only one origin flag is acted on, checked in the order history, detail, download.
        if (fromHistory) {
            historyDetail.playTime = getPlayPosition();
            historyDbManager.saveDetail(historyDetail);
        } else if (fromDetail) {
            if (movieDetail != null) {
                episodeDetail.playTime = getPlayPosition();
                Utils.saveHistory(this, movieDetail, episodeDetail);
            }
        } else if (fromDownload) {
            historyDetail.playTime = getPlayPosition();
            historyDbManager.saveDetail(historyDetail);
        }
        // Download records of series items are keyed by item id with flag 1; the branch below uses
        // the medium id with flag 0 for a whole-title download.
        if (episodeDetail != null && !TextUtils.isEmpty(mediumItemId)) {
            if (downloadDbManager.getDownloadDetail(episodeDetail.mid, episodeDetail.itemId) != null) {
                downloadDbManager.updatePlaytime(episodeDetail.itemId, getPlayPosition(), 1);
            }
        }
        if (!TextUtils.isEmpty(mediumId) && TextUtils.isEmpty(mediumItemId)) {
            MovieDownloadDetail movieDownloadDetail = (MovieDownloadDetail) downloadDbManager.getDownloadsByMid(movieDetail.mid).get(0);
            if (movieDownloadDetail != null) {
                downloadDbManager.updatePlaytime(episodeDetail.mid, getPlayPosition(), 0);
            }
        }
    }

    /**
     * Both the start and the current point must lie on the same half of the screen. On the right
     * it clamps volumeLevel to 0..max * VOLUME_STEPS and shows it on the volume bar; on the left
     * it steps the current system brightness by the distance band, clamps it to 0..255 and applies
     * it. SFVTouch passes distanceX as 0, so the display steps always run.
     */
    private void handleScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // right half of the screen: volume
        if (e1.getX() > halfScreenWidth && e2.getX() > halfScreenWidth) {
            if (volumeLevel < 0) {
                volumeLevel = 0;
            }
            if (volumeLevel > getMaxVolume() * VOLUME_STEPS) {
                volumeLevel = getMaxVolume() * VOLUME_STEPS;
            }
            // setProgress reaches SeekBarChange.onProgressChanged, which is what actually sets the
            // stream volume from the bar value.
            if (Math.abs(distanceX) == 0.0F && volumeLevel >= 0 && volumeLevel <= getMaxVolume() * VOLUME_STEPS) {
                Log.i(logTag, "volume: " + volumeLevel);
                volumeSeekBar.setProgress(volumeLevel);
                volumeLayout.setVisibility(View.VISIBLE);
            }
        }
        // left half of the screen: brightness
        if (e1.getX() < halfScreenWidth && e2.getX() < halfScreenWidth) {
            // Brightness uses larger steps than volume: from 100, a step of 60 gives 106 and a
            // step of -200 gives 92.
            int distance = (int) distanceY;
            int level = getScreenBrightness();
            if (distance > 0 && distance <= 50) {
                level += 4;
            } else if (distance > 50 && distance <= 100) {
                level += 6;
            } else if (distance > 100 && distance <= 150) {
                level += 8;
            } else if (distance > 150) {
                level += 10;
            } else if (distance < -150) {
                level -= 8;
            } else if (distance >= -150 && distance < -100) {
                level -= 6;
            } else if (distance >= -100 && distance < -50) {
                level -= 4;
            } else if (distance >= -50 && distance < 0) {
                level -= 2;
            }
            brightnessLevel = level;
            if (brightnessLevel < 0) {
                brightnessLevel = 0;
            }
            if (brightnessLevel > 255) {
                brightnessLevel = 255;
            }
            if (Math.abs(distanceX) == 0.0F) {
                luminanceLayout.setVisibility(View.VISIBLE);
                if (brightnessLevel >= 0 || brightnessLevel <= 255) {
                    try {
                        // If the system setting cannot be written the exception is caught, and the
                        // window-level brightness set below still takes effect.
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessLevel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    window = getWindow();
                    windowParams = window.getAttributes();
                    // Converts 0..255 to the window's 0..1 scale, e.g. 128 / 255 is about 0.50.
                    brightness = brightnessLevel / 255.0F;
                    windowParams.screenBrightness = brightness;
                    window.setAttributes(windowParams);
                    luminanceSeekBar.setProgress(brightnessLevel);
                }
            }
        }
    }

    /**
     * URL-decodes the string and keeps the text between the last "/" and the last ".";
     * "/videos/My%20Clip.mp4" gives "My Clip", and with no dot after the slash the rest of the
     * string is used. A decoding failure or empty result shows the unknown-title text.
     */
    private void setTitleFromUrl(String string) {
        try {
            String videoName = URLDecoder.decode(string, "UTF-8");
            if (!TextUtils.isEmpty(videoName)) {
                int start = videoName.lastIndexOf("/") + 1;
                int end = videoName.lastIndexOf(".");
                videoName = videoName.substring(start, end > start ? end : videoName.length());
                videoNameText.setText(videoName);
            } else {
                videoNameText.setText(resources.getString(R.string.text_unkunwon_title));
            }
        } catch (Exception e) {
            videoNameText.setText(resources.getString(R.string.text_unkunwon_title));
        }
    }

    /**
     * The icon shown is the one for the new state's opposite action: pausing shows the pause
     * image, resuming shows the play image, matching what onClick sets on replay.
     */
    final void togglePlayPause() {
        if (playState.equals("play")) {
            playButton.setImageResource(R.drawable.player_pause);
            playState = "pause";
            mediaPlayer.pause();
        } else {
            playButton.setImageResource(R.drawable.player_play);
            playState = "play";
            mediaPlayer.start();
        }
    }

    private void updateProgress(int position) {
        long duration = mediaPlayer.getDuration();
        if (duration > 0L) {
            int percent = (int) (position * 100 / duration);
            progressSeekBar.setProgress(percent);
            currentTimeText.setText(formatTime(position));
        }
    }

    /**
     * Falls back to 255 when the setting cannot be read, so the brightness steps start from the
     * top.
     */
    final int getScreenBrightness() {
        int screenBrightness = 255;
        try {
            screenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception localException) {
        }
        return screenBrightness;
    }

    /**
     * These two give the bounds of the VOLUME_STEPS scale, always for the music stream that the
     * player uses.
     */
    final int getMaxVolume() {
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return maxVolume;
    }

    final int getCurrentVolume() {
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return currentVolume;
    }

    /**
     * Does nothing while a timer exists; otherwise starts one that, from now and every 1000 ms,
     * copies the position in milliseconds into the progress bar. The player is read into a local
     * first so onDestroy clearing the field cannot land between the null check and the calls.
     */
    final void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
            progressTask = new TimerTask() {
                public void run() {
                    MediaPlayer player = mediaPlayer;
                    if (!destroyed && player != null) {
                        try {
                            if (player.isPlaying() && progressSeekBar != null) {
                                progressSeekBar.setProgress(player.getCurrentPosition());
                            }
                        } catch (IllegalStateException e) {
                            // A released or reset player throws IllegalStateException; the timer
                            // then stops itself, and a later prepare starts a new one.
                            cancelProgressTimer();
                            return;
                        }
                    }
                }
            };
            progressTimer.schedule(progressTask, 0L, 1000L);
        }
    }

    /**
     * Cancels and purges the timer and its task and clears both references, so startProgressTimer
     * will build a fresh pair next time.
     */
    final void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * Remembers whether automatic brightness was on (reading manual when the setting is missing)
     * and then forces manual mode so brightness drags take effect. It also runs on every resume,
     * when the mode already reads manual, so the flag is OR-ed to keep the earlier true.
     */
    private void disableAutoBrightness() {
        try {
            restoreAutoBrightness |= Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used before a new prepare; onPrepared turns the play button and progress bar back on, and
     * the next button for series items.
     */
    private void disableControls() {
        controlsReady = false;
        controlsVisible = false;
        playButton.setEnabled(false);
        progressSeekBar.setEnabled(false);
        nextEpisodeButton.setEnabled(false);
        if (episodeGrid != null) {
            episodeGrid.setEnabled(false);
        }
    }

    /**
     * Runs on the main thread after a prepare fails: it stops the player and the speed sampling,
     * hides the loading layer and marks the end, so tapping play resets the player and prepares
     * playUri from the start.
     */
    private void handleUnexpectedEnd() {
        firstPlay = false;
        playButton.setImageResource(R.drawable.player_pause);
        playState = "pause";
        playButton.setEnabled(true);
        endReached = true;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        currentTimeText.setText("00:00:00");
        handler.removeCallbacks(netSpeedRunnable);
        if (handler.hasMessages(HANDLE_MESSAGE_NET_SPEED)) {
            handler.removeMessages(HANDLE_MESSAGE_NET_SPEED);
        }
        if (loadingLayout.isShown()) {
            loadingLayout.setVisibility(View.GONE);
        }
        netSpeedKb = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(resources.getString(R.string.text_endreached_unexception_title))
                .setMessage(resources.getString(R.string.text_endreached_unexception_message));
        builder.show();
    }

    /**
     * Hides only when both bars are showing, so the bars always appear and disappear as a pair.
     */
    private void hideControls() {
        if (titleLayout != null && controlLayout != null && titleLayout.isShown() && controlLayout.isShown()) {
            titleLayout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open episode popup and only leaves the player when none is showing.
        if (episodePopup != null && episodePopup.isShowing()) {
            episodePopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_play: {
                // Replay: reset returns the player to the idle state, which setDataSource
                // requires, then it prepares again from position 0 on a worker thread.
                if (endReached) {
                    if (mediaPlayer != null && !TextUtils.isEmpty(playUri)) {
                        playButton.setImageResource(R.drawable.player_play);
                        playState = "play";
                        mediaPlayer.reset();
                        disableControls();
                        if (!TextUtils.isEmpty(videoName)) {
                            loadingText.setText(resources.getString(R.string.text_upcoming_player) + videoName);
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                        try {
                            mediaPlayer.setDataSource(playUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        playTimeMs = 0;
                        new Thread(new PlayRunnable(playTimeMs)).start();
                        endReached = false;
                    }
                } else if (pausedByUser) {
                    togglePlayPause();
                    startProgressTimer();
                    pausedByUser = false;
                } else {
                    togglePlayPause();
                }
                break;
            }
            case R.id.button_back: {
                onBackPressed();
                break;
            }
            case R.id.tv_goto_VR: {
                // Hands the current stream, its metadata, the login data and the position in whole
                // seconds to another activity of this package through a custom action, then
                // finishes so onDestroy releases this player. onCreate reads PlayTime as seconds
                // too, so the value round-trips.
                if (isServerSource) {
                    final Intent intent = new Intent();
                    intent.setAction("quasavex.intent.action.videoplayer");
                    intent.putExtra("uri", playUri);
                    intent.putExtra("PlayUriType", playUriType);
                    intent.putExtra("VideoType", videoType);
                    intent.putExtra("Videowidth", videoWidth);
                    intent.putExtra("VideoHeigth", videoHeight);
                    intent.putExtra("Mediumid", mediumId);
                    intent.putExtra("PlayVideName", videoName);
                    intent.putExtra("Mediumitemid", mediumItemId);
                    intent.putExtra("LoginStatus", LoginUtils.isLoggedIn() ? "login" : "logout");
                    intent.putExtra("UserName", LoginUtils.getUserNickname());
                    intent.putExtra("PhoneNumber", LoginUtils.getUserEmail());
                    intent.putExtra("UserId", LoginUtils.getUserId());
                    intent.putExtra("Token", LoginUtils.getToken());
                    intent.setPackage(getPackageName());
                    if (mediaPlayer != null) {
                        intent.putExtra("PlayTime", getPlayPosition());
                        Log.i(logTag, "toUnity_PlayTime:" + getPlayPosition());
                    }
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.showToast(this, resources.getString(R.string.text_title_gotoVR));
                }
                break;
            }
            case R.id.tv_episode: {
                // The popup opens at the right edge over the picture, and the pending auto-hide is
                // dropped so the bars stay while an episode is chosen.
                if (episodePopup != null) {
                    episodePopup.showAtLocation(surfaceView, Gravity.RIGHT, 0, 0);
                }
                if (handler.hasMessages(HANDLE_MESSAGE_HIDE_CONTROLS)) {
                    handler.removeMessages(HANDLE_MESSAGE_HIDE_CONTROLS);
                }
                break;
            }
            case R.id.layout_no_net_player: {
                noNetLayout.setVisibility(View.GONE);
                startPlayback();
                break;
            }
            case R.id.layout_guide_player: {
                // commit writes synchronously, so the guide does not come back on the next launch
                // even if the app stops right away.
                if (firstOpen && prefs != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("isFirstOpen", false);
                    editor.commit();
                }
                guideLayout.setVisibility(View.GONE);
                startPlayback();
                break;
            }
            case R.id.button_retract_popup_player: {
                if (episodePopup != null && episodePopup.isShowing()) {
                    episodePopup.dismiss();
                }
                // After the popup closes the bars hide again five seconds later.
                handler.sendEmptyMessageDelayed(HANDLE_MESSAGE_HIDE_CONTROLS, 5000);
                break;
            }
            case R.id.next_episode: {
                playNextEpisode();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        //set lamp keep on
        Window window_ = getWindow();
        window_.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_player);

        batteryReceiver = new BatteryChangeReceiver(PicoPlayer.this);
        timeReceiver = new TimeChangedReceiver(PicoPlayer.this);
        // The battery broadcast is sticky, so the icon is set as soon as the receiver is
        // registered; the clock only updates on the first minute tick, since nothing fills it
        // earlier.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        watchedDao = new WatchedEpisodesDao(this);
        historyDbManager = HistoryMovieDBManager.getInstance(this);
        downloadDbManager = DownloadMovieDBManager.getInstance(this);
        resources = getResources();
        final WindowManager manager = getWindowManager();
        final Point point = new Point();
        manager.getDefaultDisplay().getSize(point);
        screenWidth = point.x;
        halfScreenWidth = screenWidth / 2;
        disableAutoBrightness();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Starts the gesture scale from the current stream volume, e.g. stream volume 6 gives 60.
        volumeLevel = getCurrentVolume() * VOLUME_STEPS;

        parentLayout = (FrameLayout) findViewById(R.id.layout_parent_player);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        progressSeekBar = (SeekBar) findViewById(R.id.player_seekBar);
        batteryImage = (ImageView) findViewById(R.id.button_battery);
        playButton = (ImageView) findViewById(R.id.button_play);
        backButton = (ImageView) findViewById(R.id.button_back);
        titleLayout = (RelativeLayout) findViewById(R.id.title_player);
        systemTimeText = (TextView) findViewById(R.id.tv_systemtime);
        controlLayout = (RelativeLayout) findViewById(R.id.player_control);
        nextEpisodeButton = (ImageView) findViewById(R.id.next_episode);
        currentTimeText = (TextView) findViewById(R.id.tv_currenttime);
        durationText = (TextView) findViewById(R.id.tv_duration);
        playButton.setImageResource(R.drawable.player_play);
        videoTypeText = (TextView) findViewById(R.id.tv_video_type);
        videoNameText = (TextView) findViewById(R.id.tv_video_name);
        gotoVrText = (TextView) findViewById(R.id.tv_goto_VR);
        episodeText = (TextView) findViewById(R.id.tv_episode);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout_player);
        loadingText = (TextView) findViewById(R.id.loading_text_player);
        noNetLayout = (RelativeLayout) findViewById(R.id.layout_no_net_player);
        volumeSeekBar = (SeekBar) findViewById(R.id.seekBar_display_volume_setting);
        volumeLayout = (RelativeLayout) findViewById(R.id.layout_display_volume_setting);
        luminanceSeekBar = (SeekBar) findViewById(R.id.seekBar_display_luminance_setting);
        luminanceLayout = (RelativeLayout) findViewById(R.id.layout_display_luminance_setting);
        guideImage = (ImageView) findViewById(R.id.iv_guide);
        guideLayout = (RelativeLayout) findViewById(R.id.layout_guide_player);
        backForwardLayout = (RelativeLayout) findViewById(R.id.layout_back_forward);
        backForwardImage = (ImageView) findViewById(R.id.image_back_forward);
        currentTimeFlagText = (TextView) findViewById(R.id.tv_currentTime_flag);
        durationFlagText = (TextView) findViewById(R.id.tv_duration_flag);
        guideLayout.setOnClickListener(this);
        noNetLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        nextEpisodeButton.setOnClickListener(this);
        gotoVrText.setOnClickListener(this);
        episodeText.setOnClickListener(this);
        // Play, seek and next stay disabled until onPrepared enables them.
        nextEpisodeButton.setEnabled(false);
        playButton.setEnabled(false);
        progressSeekBar.setEnabled(false);

        // The surface may be created after the player is prepared or not at all yet, so the
        // display is attached from the callback rather than here.
        surfaceHolder = surfaceView.getHolder();
        surfaceCallback = new MyCallback();
        surfaceHolder.addCallback(surfaceCallback);

        luminanceSeekBar.setMax(255);
        luminanceSeekBar.setProgress(getScreenBrightness());
        volumeSeekBar.setMax(getMaxVolume() * VOLUME_STEPS);
        volumeSeekBar.setProgress(getCurrentVolume() * VOLUME_STEPS);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBarChange());
        luminanceSeekBar.setProgress(getScreenBrightness());
        surfaceView.setOnTouchListener(new SFVTouch());

        progressSeekBar.setOnSeekBarChangeListener(new SeekBarChange());

        final Intent intent = getIntent();

        playUri = intent.getStringExtra("uri");
        Log.i(logTag, "playUri: " + playUri);
        playUriType = intent.getStringExtra("PlayUriType");
        videoType = intent.getStringExtra("VideoType");
        videoWidth = intent.getStringExtra("Videowidth");
        videoHeight = intent.getStringExtra("VideoHeigth");
        mediumId = intent.getStringExtra("Mediumid");
        mediumItemId = intent.getStringExtra("Mediumitemid");
        // The Intent carries seconds; later origin-specific records overwrite this value.
        playTimeMs = intent.getIntExtra("PlayTime", 0) * 1000;
        videoName = intent.getStringExtra("PlayVideName");


        fromHistory = intent.getBooleanExtra("FromHistoryActivity", false);
        fromDownload = intent.getBooleanExtra("FromDownloadActivity", false);
        fromDetail = intent.getBooleanExtra("FromDetail", false);

        if (fromDownload || ("picoServer".equals(playUriType) || "wasuServer".equals(playUriType))) {
            isServerSource = true;
        }

        // A passed episode wins over the movie and supplies the resume point; movieDetail itself
        // is only kept here when no episode was passed.
        if (fromDetail) {

            Bundle data = intent.getExtras(); //data
            if (data != null) {
                MovieEpisodeDetail mEpisodeDetail = data.getParcelable("MovieEpisodeDetail");
                MovieDetail mMovieDetail = (MovieDetail) data.getParcelable("MovieDetail");
                if (mMovieDetail != null) {
                    if (mEpisodeDetail != null) {
                        episodeDetail = mEpisodeDetail;
                        playTimeMs = episodeDetail.playTime * 1000;
                    } else {
                        movieDetail = mMovieDetail;
                        playTimeMs = movieDetail.playTime * 1000;
                    }
                }
            }
        }

        // A history launch builds an episode record from the history entry so saveEpisodeProgress
        // and playNextEpisode have mid, item id and seq to work with.
        if (fromHistory) {
            historyDetail = (MovieHistoryDetail) intent.getSerializableExtra("MovieHistoryDetail");
            playTimeMs = historyDetail.playTime * 1000;
            episodeDetail = new MovieEpisodeDetail();
            episodeDetail.mid = historyDetail.mid;
            if (historyDetail.itemId != null && !TextUtils.isEmpty(historyDetail.itemId)) {
                episodeDetail.itemId = historyDetail.itemId;
                episodeDetail.seq = historyDetail.seq;
            }
        }

        // A download launch builds the same episode record and also a history record copied from
        // the download, so onPause can save history for it.
        if (fromDownload) {
            downloadDetail = (MovieDownloadDetail) intent.getSerializableExtra("MovieDownloadDetail");
            episodeDetail = new MovieEpisodeDetail();
            episodeDetail.mid = downloadDetail.mid;
            playTimeMs = downloadDetail.playTime * 1000;
            if (downloadDetail.itemid != null && !TextUtils.isEmpty(downloadDetail.itemid)) {
                episodeDetail.itemId = downloadDetail.itemid;
                episodeDetail.seq = downloadDetail.seq;
            }
            if (playUriType != "local") {
                MovieDownloadDetail movieDownloadDetail = downloadDetail;
                MovieHistoryDetail movieHistoryDetail = new MovieHistoryDetail();
                movieHistoryDetail.mid = movieDownloadDetail.mid;
                movieHistoryDetail.title = movieDownloadDetail.title;
                movieHistoryDetail.provider = movieDownloadDetail.provider;
                movieHistoryDetail.playUrl = movieDownloadDetail.playUrl;
                movieHistoryDetail.duration = movieDownloadDetail.duration;
                movieHistoryDetail.is3d = movieDownloadDetail.is3d;
                movieHistoryDetail.immersive = movieDownloadDetail.immersive;
                movieHistoryDetail.imageLink = movieDownloadDetail.imageLink;
                movieHistoryDetail.playTime = movieDownloadDetail.playTime;
                if (!TextUtils.isEmpty(movieDownloadDetail.itemid)) {
                    movieHistoryDetail.itemId = movieDownloadDetail.itemid;
                    movieHistoryDetail.seq = movieDownloadDetail.seq;
                }
                historyDetail = movieHistoryDetail;
            }
        }
        // Both player creation and startPlayback come after all Intent fields are set, because
        // startPlayback reads them.
        dataUri = intent.getData();

        mediaPlayer = new MediaPlayer();

        // The guide is only shown to server sources while the first-open flag is true; tapping it
        // starts playback.
        if (dataUri != null) {
            if (isServerSource) {
                // show the guide on first use
                prefs = getSharedPreferences("isFirstOpenPlayer", Context.MODE_PRIVATE);
                firstOpen = prefs.getBoolean("isFirstOpen", true);
                if (firstOpen) {
                    guideImage.setImageResource(R.drawable.player_guide);
                    guideLayout.setVisibility(View.VISIBLE);
                } else {
                    startPlayback();
                }
            } else {
                startPlayback();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "onDestroy");
        // Set first so the Timer task, the handler and the request and prepare callbacks stop
        // touching the player and views.
        destroyed = true;
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        cancelProgressTimer();
        if (handler.hasMessages(HANDLE_MESSAGE_UPDATE_PROGRESS)) {
            handler.removeMessages(HANDLE_MESSAGE_UPDATE_PROGRESS);
        }


        if (episodePopup != null && episodePopup.isShowing()) {
            episodePopup.dismiss();
            episodePopup = null;
        }
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(timeReceiver);
        System.gc();
    }

    /**
     * Restores automatic brightness if it was on, saves the position for server sources, pauses
     * playback and stops the speed messages.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (restoreAutoBrightness) {
            try {
                Settings.System.putInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mediaPlayer != null) {
            if (handler.hasMessages(HANDLE_MESSAGE_UPDATE_PROGRESS)) //when stop video, stop updating
            {
                handler.removeMessages(HANDLE_MESSAGE_UPDATE_PROGRESS);
            }
            Log.i(logTag, "playTime:" + playTimeMs + "  getPlayTime:" + getPlayPosition());
            // Saving only happens when the position has reached the resume point; if the player
            // still reads 0 s after being asked to resume at 90000 ms, 0 >= 90000 fails and the
            // stored 90 s is kept.
            if (isServerSource && !TextUtils.isEmpty(mediumId) && getPlayPosition() * 1000 >= playTimeMs) {
                if (!progressSaved) {
                    if (fromDetail) {
                        // Series items go through saveEpisodeProgress; whole titles report and
                        // store the position for their own origin.
                        if (episodeDetail != null && !TextUtils.isEmpty(mediumItemId)) {
                            saveEpisodeProgress(episodeDetail);
                        } else {
                            if (LoginUtils.isLoggedIn()) {
                                reportHistory(movieDetail.mid, null);
                            }
                            movieDetail.playTime = getPlayPosition();
                            Utils.saveHistory(this, movieDetail, null);
                        }

                    } else if (fromHistory) {
                        if (episodeDetail != null && !TextUtils.isEmpty(mediumItemId)) {
                            saveEpisodeProgress(episodeDetail);
                        } else {
                            if (LoginUtils.isLoggedIn()) {
                                reportHistory(historyDetail.mid, null);
                            }
                            historyDetail.playTime = getPlayPosition();
                            historyDbManager.saveDetail(historyDetail);
                        }
                    } else if (fromDownload) {
                        if (episodeDetail != null && !TextUtils.isEmpty(mediumItemId)) {
                            saveEpisodeProgress(episodeDetail);
                            downloadDbManager.updatePlaytime(episodeDetail.itemId, getPlayPosition(), 1);
                        } else {
                            if (LoginUtils.isLoggedIn()) {
                                reportHistory(downloadDetail.mid, null);
                            }
                            historyDetail.playTime = getPlayPosition();
                            historyDbManager.saveDetail(historyDetail);
                            downloadDbManager.updatePlaytime(downloadDetail.mid, getPlayPosition(), 0);
                        }
                    }
                }
            }
        }

        // Pausing through togglePlayPause keeps the icon and playState in step with the player.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            togglePlayPause();
        }

        if (handler.hasMessages(HANDLE_MESSAGE_NET_SPEED)) {
            handler.removeMessages(HANDLE_MESSAGE_NET_SPEED);
        }
    }

    /**
     * Forces manual brightness again, shows the bars and restarts the elapsed-time messages that
     * onPause removed, but only after playback has started and when no chain is already running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        disableAutoBrightness();
        showControls();
        if (mediaPlayer != null && playbackStarted && !handler.hasMessages(HANDLE_MESSAGE_UPDATE_PROGRESS)) {
            handler.sendEmptyMessage(HANDLE_MESSAGE_UPDATE_PROGRESS);
        }
    }

    /**
     * Sends the position in whole seconds, e.g. 125400 ms gives 125, with the item id only when
     * one is given; every response is ignored, and nothing is sent once the player is gone.
     */
    private void reportHistory(String mediumid, String mediumitemid) {
        if (mediaPlayer != null) {
            final long playtime = mediaPlayer.getCurrentPosition();
            final VideoWebAPI api = new VideoWebAPI();
            final String token = LoginUtils.getToken();
            int playtime_sec = (int) (playtime / 1000);
            final HttpResponseCallback httpResponseCallback = new HttpResponseCallback() {
                @Override
                public void onFailure(int decode_status_code, Throwable error) {

                }

                @Override
                public void onSuccess(int statusCode, JSONObject result) {

                }

                @Override
                public boolean isCanceled() {
                    return false;
                }

                @Override
                public void onResultFailed(int statusCode, JSONObject result) {

                }

                @Override
                public void onResultInvalid(int statusCode, JSONObject result) {

                }

                @Override
                public void onDecodeFailure(int decode_status_code, Throwable error) {

                }

                @Override
                public void onResultError(int statusCode, JSONObject result) {

                }
            };

            RequestParams params = new RequestParams();
            params.put("apikey", WebDefine.API_KEY);
            params.put("token", token);
            params.put("mediumid", mediumid);
            params.put("playtime", playtime_sec);
            if (!TextUtils.isEmpty(mediumitemid)) {
                params.put("mediumitemid", mediumitemid);
            }

            api.httpClient.sendRequest(WebDefine.BASE_URL + "addMediumHistory", params, "addMediumHistory", httpResponseCallback);
        }
    }

    /**
     * Position in whole seconds, truncated; callers multiply by 1000 to compare it with
     * playTimeMs.
     */
    final int getPlayPosition() {
        return mediaPlayer.getCurrentPosition() / 1000;
    }

    /**
     * Turns milliseconds into HH:MM:SS by writing each field's tens and units digits separately:
     * 3725000 ms is 3725 s, giving "01:02:05", and 59999 ms gives "00:00:59".
     */
    private static String formatTime(long time) {
        StringBuilder sb = new StringBuilder();
        long second = time / 1000;
        if (second < 60) {
            long l0 = second % 60;
            sb.append("00:00:").append(l0 / 10).append(l0 % 10);
        } else {
            long l0 = second % 60;
            if (second < 3600) {
                long minute = second / 60;
                sb.append("00:").append(minute / 10).append(minute % 10).append(":").append(l0 / 10).append(l0 % 10);
            } else {
                long h = second / 3600;
                long rest = second % 3600;
                long minute = rest / 60;
                long l1 = rest % 60;
                sb.append(h / 10).append(h % 10);
                sb.append(":").append(minute / 10).append(minute % 10);
                sb.append(":").append(l1 / 10).append(l1 % 10);
            }
        }
        return sb.toString();
    }

    /**
     * Switches to another episode in the same activity: later saves go through the detail origin
     * using movieDetail, which RequestCallback has set before any episode can be chosen. The
     * player is stopped and reset before the new data source, the address comes from the VOD
     * controller for the episode's MP4 address, and the episode's stored seconds become the resume
     * point.
     */
    private void playEpisode(MovieEpisodeDetail detail) {
        cancelProgressTimer();
        fromHistory = false;
        fromDownload = false;
        fromDetail = true;

        playbackStarted = false;
        firstPlay = false;
        disableControls();
        if (!movieDetail.is3d && !movieDetail.immersive) {
            videoTypeText.setText("2D");
        }
        videoName = detail.name;
        if (!TextUtils.isEmpty(videoName)) {
            videoNameText.setText(videoName);
            loadingText.setText(resources.getString(R.string.text_upcoming_player) + videoName);
            loadingLayout.setVisibility(View.VISIBLE);
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            Log.i(logTag, "mp4Url: " + detail.mp4Url);
            playUri = WasuVodController.getInstance(this).create(null, detail.mid, detail.name, detail.mp4Url, null,
                    WasuVodController.VODFORMAT.MP4);
            Log.i(logTag, "playUri: " + playUri);
            try {
                mediaPlayer.setDataSource(playUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            playTimeMs = detail.playTime * 1000;
            new Thread(new PlayRunnable(playTimeMs)).start();
        }
    }

    /**
     * Saves the current episode when its position has reached the resume point, then moves on
     * using seq as the list index: seq "3" picks index 3, and a seq at or past the list size, e.g.
     * 20 in a 20-item list, wraps to index 0. An empty seq does nothing, and without a loaded list
     * nothing happens.
     */
    final void playNextEpisode() {
        if (episodeDetail != null && episodeList != null) {
            Log.i(logTag, "playTime:" + playTimeMs + "  getPlayTime:" + getPlayPosition());

            if (getPlayPosition() * 1000 >= playTimeMs) {
                saveEpisodeProgress(episodeDetail);
            }
            if (fromDownload) {
                downloadDbManager.updatePlaytime(episodeDetail.itemId, getPlayPosition(), 1);
            }
            String seq = episodeDetail.seq;
            if (!TextUtils.isEmpty(seq)) {
                int i = Integer.parseInt(seq);
                if (i < episodeList.size()) {
                    episodeDetail = (MovieEpisodeDetail) episodeList.get(i);
                    playEpisode(episodeDetail);
                } else {
                    episodeDetail = (MovieEpisodeDetail) episodeList.get(0);
                    playEpisode(episodeDetail);
                }
            }
        }
    }

    /**
     * Shows both bars if both are hidden and schedules a hide five seconds later, also when they
     * were already showing.
     */
    final void showControls() {
        if (titleLayout != null && controlLayout != null) {
            if (!titleLayout.isShown() && !controlLayout.isShown()) {
                titleLayout.setVisibility(View.VISIBLE);
                controlLayout.setVisibility(View.VISIBLE);
            }
            handler.sendEmptyMessageDelayed(HANDLE_MESSAGE_HIDE_CONTROLS, 5000);
        }
    }

    /** Progress text, auto-hide of the controls and the loading speed, on the main thread. */
    static class MyHandler extends Handler {
        private final PicoPlayer player;

        MyHandler(PicoPlayer player) {
            this.player = player;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MESSAGE_UPDATE_PROGRESS:
                    // The chain stops once the player is gone or destroyed; onResume and
                    // onPrepared start it again.
                    if (player.mediaPlayer != null && !player.destroyed) {
                        player.currentTimeText.setText(formatTime(player.mediaPlayer.getCurrentPosition()));
                        sendEmptyMessageDelayed(HANDLE_MESSAGE_UPDATE_PROGRESS, 1000);
                    }
                    break;
                case HANDLE_MESSAGE_HIDE_CONTROLS:
                    player.hideControls();
                    player.hideSettingsLayouts();
                    break;
                case HANDLE_MESSAGE_NET_SPEED:
                    if (player.loadingLayout.isShown()) {
                        // The speed only appears while the loading layer is up, replacing the
                        // upcoming-title text.
                        player.loadingText.setText(player.netSpeedKb + "KB/s");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** Samples the received bytes once a second while a video loads. */
    static class NetSpeedRunnable implements Runnable {
        private final PicoPlayer player;

        NetSpeedRunnable(PicoPlayer player) {
            this.player = player;
        }

        @Override
        public void run() {
            long rxKb = player.getTotalRxKb();
            long now = System.currentTimeMillis();
            // The first run only takes a baseline; after that the rate is kilobytes gained per
            // second, e.g. 300 KB in 1500 ms gives 300 * 1000 / 1500 = 200.
            if (player.lastNetSampleTime > 0 && now > player.lastNetSampleTime) {
                player.netSpeedKb = (int) ((rxKb - player.lastRxBytes) * 1000 / (now - player.lastNetSampleTime));
            }
            player.lastRxBytes = rxKb;
            player.lastNetSampleTime = now;
            player.speedCounter++;
            player.handler.sendEmptyMessage(HANDLE_MESSAGE_NET_SPEED);
            // Posted through the main handler, it keeps reposting itself only while the loading
            // layer is visible, so it stops once onPrepared hides that layer; PlayRunnable posts
            // it again on the next prepare.
            if (player.loadingLayout.isShown()) {
                player.handler.postDelayed(this, 1000);
            }
        }
    }

    /** Shows the battery charge as the battery icon's level (0-100). */
    static class BatteryChangeReceiver extends BroadcastReceiver {
        private final PicoPlayer player;

        BatteryChangeReceiver(PicoPlayer player) {
            this.player = player;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            if (player.batteryImage != null && scale > 0) {
                // Scales to a 0..100 level, e.g. level 45 on a scale of 50 gives 90; a scale of 0
                // or less is ignored.
                player.batteryImage.setImageLevel(level * 100 / scale);
            }
        }
    }

    /** Keeps the clock in the title bar current (one tick a minute). */
    static class TimeChangedReceiver extends BroadcastReceiver {
        private final PicoPlayer player;

        TimeChangedReceiver(PicoPlayer player) {
            this.player = player;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            player.updateSystemTime();
        }
    }

    /** Episode list of the playing medium: getMedium, then its episodes (getMediaItems). */
    static class RequestCallback implements ICallBack {
        private final PicoPlayer player;

        RequestCallback(PicoPlayer player) {
            this.player = player;
        }

        @Override
        public void onResult(String tag, boolean isSuccess, int statusCode, String response) {
            // Nothing is done after the activity is destroyed or when a request fails, which
            // leaves the grid and the next button disabled.
            if (player.destroyed || !isSuccess) {
                return;
            }
            if ("getMedium".equals(tag)) {
                try {
                    player.movieDetail = JsonUtils.parseMovieDetail(new JSONObject(response).getJSONObject("medium"));
                } catch (Exception e) {
                    Log.e(player.logTag, "getMedium: " + e);
                    return;
                }
                // The episode request is chained from a successful getMedium parse, so movieDetail
                // is always set before any episode can be played.
                player.videoWebApi.getMediaItems(player.mediumId, "100", "1", "getMediaItems", this);
            } else if ("getMediaItems".equals(tag)) {
                MovieEpisodeList list = JsonUtils.parseEpisodeList(response);
                player.episodeList = list.episodes;
                if (player.episodeList == null || player.episodeList.isEmpty()) {
                    return;
                }
                // The grid and the next button only become usable once a non-empty list is
                // present.
                player.episodeAdapter = new MyGridViewAdapter(player, player.episodeList, 0);
                player.episodeGrid.setAdapter(player.episodeAdapter);
                player.episodeGrid.setEnabled(true);
                player.nextEpisodeButton.setEnabled(true);
                if (player.episodeDetail != null && player.episodeDetail.seq != null) {
                    player.nowEpisodeText.setText(player.episodeDetail.seq);
                }
            }
        }
    }

    /** Prepares the set data source off the main thread, then goes to the given position. */
    class PlayRunnable implements Runnable {
        private final int seekMs;

        PlayRunnable(int seekMs) {
            this.seekMs = seekMs;
        }

        @Override
        public void run() {
            // Speed sampling starts as loading begins, running on the main thread through the
            // handler.
            handler.post(netSpeedRunnable);
            try {
                // prepare blocks until the stream is ready, which is why it runs on this worker
                // thread; onPrepared then starts playback.
                mediaPlayer.prepare();
                // A resume point of 0 needs no seek.
                if (seekMs > 0) {
                    mediaPlayer.seekTo(seekMs);
                }
            } catch (Exception e) {
                Log.e(logTag, "prepare failed: " + e);
                // handleUnexpectedEnd touches views and shows a dialog, so it is posted to the
                // main thread, and skipped if the activity is already destroyed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            handleUnexpectedEnd();
                        }
                    }
                });
            }
        }
    }

    /** The player draws on the surface once it exists. */
    class MyCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                // The display is detached when the surface goes away so the player no longer draws
                // to it.
                mediaPlayer.setDisplay(null);
            }
        }
    }

    /** Volume bar sets the music volume; the progress bar seeks when let go. */
    class SeekBarChange implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The volume bar sets the stream volume even when changed in code, which is how drag
            // gestures reach the stream; progress 73 sets volume 7.
            if (seekBar == volumeSeekBar) {
                volumeLevel = progress;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress / VOLUME_STEPS, 0);
            } else if (seekBar == progressSeekBar && fromUser) {
                currentTimeText.setText(formatTime(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The bars stay up while any bar is dragged, and the hide is scheduled again on
            // release.
            handler.removeMessages(HANDLE_MESSAGE_HIDE_CONTROLS);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress is already in milliseconds because the bar's maximum is the duration; no
            // seek happens before the player is prepared.
            if (seekBar == progressSeekBar && mediaPlayer != null && controlsReady) {
                lastSeekMs = seekBar.getProgress();
                mediaPlayer.seekTo(lastSeekMs);
            }
            handler.sendEmptyMessageDelayed(HANDLE_MESSAGE_HIDE_CONTROLS, 5000);
        }
    }

    /** On the picture: a tap shows or hides the controls; a vertical drag sets volume (right) or brightness (left). */
    class SFVTouch implements View.OnTouchListener {
        private final GestureDetector detector = new GestureDetector(PicoPlayer.this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (titleLayout.isShown() && controlLayout.isShown()) {
                            handler.removeMessages(HANDLE_MESSAGE_HIDE_CONTROLS);
                            hideControls();
                        } else {
                            showControls();
                        }
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        // The volume change is computed here and then clamped and shown by
                        // handleScroll; distanceX is passed as 0 so its display steps always run.
                        if (e1.getX() > halfScreenWidth && e2.getX() > halfScreenWidth) {
                            volumeLevel = calculateVolume((int) distanceY, volumeLevel);
                        }
                        handleScroll(e1, e2, 0.0F, distanceY);
                        return true;
                    }
                });

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Each finger lift schedules a hide three seconds later.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                handler.sendEmptyMessageDelayed(HANDLE_MESSAGE_HIDE_CONTROLS, 3000);
            }
            return detector.onTouchEvent(event);
        }
    }

    /** A touch outside the episode panel closes it. */
    class POpupOnTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches outside arrive as ACTION_OUTSIDE because the popup is set outside-touchable.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE && episodePopup != null) {
                episodePopup.dismiss();
                return true;
            }
            return false;
        }
    }

    /** Plays the tapped episode and closes the panel. */
    class MyItemCilck implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The current episode is saved before switching, and mediumItemId follows the chosen
            // episode so later saves stay in episode mode.
            if (episodeDetail != null && getPlayPosition() * 1000 >= playTimeMs) {
                saveEpisodeProgress(episodeDetail);
            }
            episodeDetail = (MovieEpisodeDetail) episodeList.get(position);
            mediumItemId = episodeDetail.itemId;
            nowEpisodeText.setText(episodeDetail.seq);
            episodePopup.dismiss();
            playEpisode(episodeDetail);
        }
    }

    /** While the episode panel scrolls the controls stay up. */
    class MyScroll implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any pending hide is dropped when scrolling starts, so the bars stay up while the
            // list moves.
            if (scrollState != SCROLL_STATE_IDLE) {
                handler.removeMessages(HANDLE_MESSAGE_HIDE_CONTROLS);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }
}
