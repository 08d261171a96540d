/*
 * Wraps an IjkMediaPlayer as a playback controller that registers itself for the engine's info,
 * error, prepared, completion, buffering, size and native-invoke callbacks, keeps its own state,
 * error type and buffering flags, and forwards changes to a PlayerEventListener. Callers run
 * createPlayer, then setVideoSource, which picks a URL, applies options and prepares
 * asynchronously; onPrepared marks the player ready and starts or seeks. Buffering and HTTP-open
 * callbacks check the network type and may raise an error or hold the calling thread in a polling
 * loop until unlockRequest, reset or release clears it. reset readies the same engine for another
 * source, while release destroys it.
 */
package com.quasavex.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.quasavex.database.download.VideoResolution;
import com.quasavex.player.listener.PlayerEventListener;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.tools.time.DurationFormatter;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.tools.enumdefine.CodecType;
import com.quasavex.tools.enumdefine.EXPlayerState;
import com.quasavex.tools.enumdefine.PlayerErrorType;
import com.quasavex.tools.prefs.PreferenceUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

/**
 * All listener interfaces are served by this same instance, and callbacks only reach it once
 * createPlayer has registered it with the engine.
 */
public class IjkVideoPlayer implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnVideoSizeChangedListener, IjkMediaPlayer.OnNativeInvokeListener {

    private Context context;
    /**
     * Null before createPlayer and after release; reset and startPreparing call it without a null
     * check, so they must run in between.
     */
    private IjkMediaPlayer player;
    private PlayerEventListener playerListener;
    /**
     * Passed to seekTo once prepared, so it is in milliseconds; zero means onPrepared starts from
     * the beginning instead of seeking.
     */
    private long startPosition;
    private VideoResolution videoSource;

    private boolean completed = false;
    /**
     * When false on network type 1, buffering starts and HTTP opens raise the WLAN error, and HTTP
     * opens also block.
     */
    private boolean mobileDataAllowed = false;
    private boolean localSource = false;
    private boolean buffering = false;
    private boolean pausedByUser = false;
    /**
     * Starts true, so a player never moved to the foreground does not auto-start in onPrepared
     * when there is no start position.
     */
    private boolean backgrounded = true;
    /**
     * Set only when onPrepared auto-starts; onCompletion subtracts it to log the played time.
     */
    private long playStartTime;
    /**
     * Volatile because the wait loop in onNativeInvoke polls it on the callback's thread while
     * other methods clear it.
     */
    private volatile boolean lockRequested = false;
    /**
     * True whenever no prepare is in flight; startPreparing clears it, and reset and release set
     * it, which also ends the wait loop in onNativeInvoke.
     */
    private volatile boolean idle = true;
    /**
     * Set from outside; when true, a buffering end clears the current error, and onNativeInvoke
     * keeps a PC_OFF error instead of clearing it.
     */
    private boolean errorPending = false;

    /**
     * isReady treats every state whose index is not below READY's as ready, so the order of
     * EXPlayerState indices matters.
     */
    private EXPlayerState state = EXPlayerState.PVR_EXPLAYER_UNKNOWN;
    private PlayerErrorType errorType = PlayerErrorType.PVR_CODEC_ERROR_NONE;
    private CodecType codecType = CodecType.PVR_CODEC_AUTO;

    /**
     * Counts buffering starts counted in onInfo; reset does not clear it.
     */
    public int getBufferLockNum() {
        return bufferLockNum;
    }

    private int videoWidth;
    private int videoHeight;
    private int videoSarNum;
    private int videoSarDen;

    // last reported buffering percent plus one
    private int bufferPercent;
    /**
     * Raised by each counted buffering start; the first start after a seek is offset by a
     * decrement, so it adds nothing.
     */
    private int bufferLockNum = 0;
    // seeking用于过滤一次seek引起的可能多次的buffer start和end
    private boolean seeking = false;

    /**
     * Keeps only the application context, which is used for preferences and network type lookups.
     */
    public IjkVideoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isLocalSource() {
        return localSource;
    }

    public boolean isReady() {
        return state.getIndex() >= EXPlayerState.PVR_EXPLAYER_READY.getIndex();
    }

    public boolean isBuffering() {
        return buffering;
    }

    public boolean hasError() {
        return errorType != PlayerErrorType.PVR_CODEC_ERROR_NONE;
    }

    /**
     * Rounds milliseconds to whole seconds through float division: 90,499 ms gives 90 and 90,500
     * ms gives 91; returns 0 until the player is ready.
     */
    public int getDuration() {
        float milliseconds = (player != null && isReady() ? player.getDuration() : 0);
        return Math.round(milliseconds / 1000);
    }

    public int getCurrentPosition() {
        float milliseconds = (player != null && isReady() ? player.getCurrentPosition() : 0);
        return Math.round(milliseconds / 1000);
    }

    /**
     * Gets the TCP speed.
     *
     * @return The IJK player's TCP speed, or 0 when there is no player or it
     *         is not ready.
     */
    public long getNetworkSpeed() {
        return (player != null && isReady() ? player.getTcpSpeed() : 0);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public PlayerErrorType getErrorType() {
        return errorType;
    }

    /**
     * Notifies only on a change, so the repeated NONE writes from onNativeInvoke cause no
     * callbacks while no error is set.
     */
    public void setErrorType(PlayerErrorType value) {
        if (errorType != value) {
            errorType = value;
            if (playerListener != null) {
                playerListener.playerErrorOccurred(errorType);
            }
        }
    }

    public void setErrorPending(boolean pending) {
        errorPending = pending;
    }

    public boolean isMobileDataAllowed() {
        return mobileDataAllowed;
    }

    public void setMobileDataAllowed(boolean value) {
        mobileDataAllowed = value;
    }

    // Blocks the native HTTP callback until unlocked or the player goes idle
    public void lockRequest() {
        lockRequested = true;
    }

    public void unlockRequest() {
        lockRequested = false;
    }

    public EXPlayerState getState() {
        return state;
    }

    public IjkMediaPlayer getPlayer() {
        return player;
    }

    public void setPlayerListener(PlayerEventListener value) {
        playerListener = value;
    }

    /**
     * Unlike setErrorType, this notifies the listener even when the state does not change.
     */
    public void setState(EXPlayerState value) {
        state = value;

        if (playerListener != null) {
            playerListener.playerStateChanged(state);
        }
    }

    /**
     * Prefers the play URL and falls back to the download path; returns null when there is no
     * source or both are empty.
     */
    private String getVideoSourceUrl() {
        String url = null;

        if (videoSource != null) {
            if (TextUtils.isEmpty(videoSource.getPlayUrl())) {
                url = videoSource.getDownloadPath();
            } else {
                url = videoSource.getPlayUrl();
            }

            if (TextUtils.isEmpty(url)) {
                url = null;
            }
        }

        return url;
    }

    public int getCodecTypeIndex() {
        return codecType.getIndex();
    }

    public void setCodecType(int value) {
        // The value is a position in CodecType.values(), so 0 picks the first constant and an
        // out-of-range value throws ArrayIndexOutOfBoundsException.
        codecType = CodecType.values()[value];
    }

    public void setVideoSource(long startPos, long duration, VideoResolution source) {
        // A start position equal to the duration becomes 0, so a video saved at its end replays:
        // startPos 120000 with duration 120000 gives 0.
        startPosition = (startPos != duration ? startPos : 0);
        videoSource = source;

        String url = getVideoSourceUrl();

        if (TextUtils.isEmpty(url)) {
            setErrorType(PlayerErrorType.PVR_CODEC_ERROR_URL_DECODE);
        } else {
            if (playerListener != null) {
                // The listener receives the engine before its data source is set and before
                // preparing starts.
                playerListener.playerVideoPrepared(player);
            }

            // Any URL containing an http or https scheme is treated as remote and opened through
            // the async and ijkhttphook protocols, both in the whitelist set by
            // configurePlayerOptions.
            if (url.contains("http://") || url.contains("https://")) {
                localSource = false;
                url = "async:ijkhttphook:" + url;
            } else {
                localSource = true;

                Logger.warn("play local video codec type change from " + source.getCodecType() + "  to " + codecType);
                // For local files, the codec type chosen here overwrites the source's, so
                // configurePlayerOptions applies it; remote sources keep their own.
                videoSource.setCodecType(codecType);
            }

            // configurePlayerOptions reads videoSource, so the source must be assigned before this
            // call.
            startPreparing(url);
        }
    }

    private void startPreparing(String source) {
        try {
            // Clearing idle re-arms the native wait loop for this prepare. If setting the source
            // or preparing throws, the state stays unchanged and the source is reported malformed.
            idle = false;

            // Options are applied before the data source and prepareAsync so this prepare uses
            // them.
            configurePlayerOptions();
            player.setDataSource(source);
            player.prepareAsync();

            // onPrepared later moves the state from PREPAREING to READY.
            setState(EXPlayerState.PVR_EXPLAYER_PREPAREING);
        } catch (Exception e) {
            e.printStackTrace();
            setErrorType(PlayerErrorType.PVR_CODEC_ERROR_MALFORMED);
        }
    }

    public void start() {

        // Cleared even when not ready, so a later onPrepared or buffering end may start playback.
        pausedByUser = false;

        if (player != null && isReady()) {
            completed = false;
            setState(EXPlayerState.PVR_EXPLAYER_PLAYING);
            player.start();

            // Playback resumed while a remote source is still buffering re-announces buffering to
            // the listener.
            if (!localSource && buffering && playerListener != null) {
                playerListener.playerBufferingStart();
            }

            Logger.error("play --------- -------------------------------");
        }
    }

    public void pause() {

        // Set even when not ready, so onPrepared will not auto-start and a buffering end will
        // pause.
        pausedByUser = true;

        if (player != null && isReady()) {
            setState(EXPlayerState.PVR_EXPLAYER_PAUSED);
            player.pause();

            Logger.error("pause --------- -------------------------------");
        }
    }

    /**
     * Steps 10 s forward, capped at the duration; seekTo then clamps. At 50,000 ms of 55,000 ms,
     * the 5,000 ms left is not over 10,000, so seekTo(55,000) lands at 54,000.
     */
    public void seekForward() {
        if (player != null && isReady()) {
            long position = player.getCurrentPosition();
            long duration = player.getDuration();

            if (duration - position > 10 * 1000) {
                seekTo(position + (10 * 1000));
            } else {
                seekTo(duration);
            }
        }
    }

    /**
     * Steps 10 s back; at 7,000 ms this calls seekTo(0), which lands at 1,000 ms.
     */
    public void seekBackward() {
        if (player != null && isReady()) {
            long position = player.getCurrentPosition();

            if (position > 10 * 1000) {
                seekTo(position - (10 * 1000));
            } else {
                seekTo(0);
            }
        }
    }

    /**
     * Clamps the target into 1,000 ms through duration minus 1,000 ms; the seeking flag keeps the
     * next buffering start out of bufferLockNum, and completed is cleared so replay after the end
     * works.
     */
    public void seekTo(long mSec) {
        if (player != null && isReady()) {
            seeking = true;
            completed = false;

            if (mSec <= 0) {
                player.seekTo(1000);
            } else if (mSec >= player.getDuration()) {
                player.seekTo(player.getDuration() - 1000);
            } else {
                player.seekTo(mSec);
            }
        }
    }

    /**
     * Pauses the engine without setState or pausedByUser, so the state stays PLAYING and
     * onEnterForeground may resume.
     */
    public void onEnterBackground() {

        backgrounded = true;

        if (player != null && isReady() && !completed) {
            player.pause();
        }
    }

    public void onEnterForeground() {

        backgrounded = false;

        // 只做播放的恢复：同一个media player需继续播放原video；完成后不恢复
        if (player != null && isReady() && !hasError() && !pausedByUser && !completed) {
            start();
        }
    }

    public void reset() {

        // idle and the unlock come before player.reset so any thread spinning in onNativeInvoke's
        // wait loop exits first.
        idle = true;

        // Codec type, listener, backgrounded and bufferLockNum survive a reset; everything cleared
        // below belongs to the previous source.
        unlockRequest();
        player.reset();

        pausedByUser = false;
        mobileDataAllowed = false;
        completed = false;
        buffering = false;

        startPosition = 0;
        videoWidth = 0;
        videoHeight = 0;
        videoSarNum = 0;
        videoSarDen = 0;
        bufferPercent = 0;

        // Notifies only if an error was set; the state then becomes UNREADY, below READY, so
        // isReady is false until the next prepare.
        setErrorType(PlayerErrorType.PVR_CODEC_ERROR_NONE);
        setState(EXPlayerState.PVR_EXPLAYER_UNREADY);
    }

    /**
     * Destroys the player.
     */
    public void release() {

        // As in reset, the wait loop is released before the engine is destroyed, and the codec
        // choice returns to AUTO.
        idle = true;

        codecType = CodecType.PVR_CODEC_AUTO;

        // Destroys the IJK media player.
        Logger.error("开始退出--------------/////");
        unlockRequest();

        Logger.error("释放锁--------------/////");
        if (player != null) {
            // After this, player is null, so guarded methods do nothing until createPlayer builds
            // a new engine.
            setState(EXPlayerState.PVR_EXPLAYER_UNKNOWN);
            player.release();
            Logger.error("销毁播放器--------------/////1");
            player = null;
        }
    }

    public void createPlayer() {

        player = new IjkMediaPlayer();

        // This is a static call, so the log level applies to all IjkMediaPlayer instances.
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_INFO);

        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnInfoListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnBufferingUpdateListener(this);

        player.setOnNativeInvokeListener(this);
    }

    private void configurePlayerOptions() {

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        // Preparing does not start playback by itself; onPrepared decides whether to start or
        // seek.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        // 自动旋转
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
        // 解码分辨率不同时是否回调
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-tcp-hook", "ijktcphook");

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "safe", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "auto_convert", 0);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "min-frames", 120);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 0);

        // Protocols the player is allowed to open
        String protocolWhitelist = "async,cache,crypto,file,http,https,ijkhttphook,ijkinject,ijklivehook,ijklongurl,ijksegment,ijktcphook,pipe,rtp,tcp,tls,udp,ijkurlhook,data";
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "protocol_whitelist", protocolWhitelist);

        // MEDIA forces MediaCodec for all videos, SOFT turns MediaCodec off, and AUTO or any other
        // value enables it with automatic selection.
        switch (videoSource.getCodecType()) {
            case PVR_CODEC_MEDIA:
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1);// 解码所有videos
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-select", 0);
                break;
            case PVR_CODEC_SOFT:
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 0);// 解码所有videos
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-select", 0);
                break;
            case PVR_CODEC_AUTO:
            default:
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1);// 解码所有videos
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-select", 1);
                break;

        }

    }

    private void logDebugInfoIfEnabled() {

        // Video info is reported only when this preference is true.
        boolean isDebugging = PreferenceUtils.getBoolean(context, "SP_PLAYER_KEY_DEBUGING", false);

        if (isDebugging) {
            reportVideoInfo();
        }
    }

    private void updateVideoSize(int width, int height, int sarNum, int sarDen) {

        Logger.debug("VideoSizeChanged---------------------------------" + width + "  " + height + "  " + sarNum + "  "
                + sarDen);

        // The listener is told only when any of width, height or sample aspect ratio numerator or
        // denominator differs from the stored values.
        if (width != videoWidth || height != videoHeight || sarNum != videoSarNum || sarDen != videoSarDen) {
            videoWidth = width;
            videoHeight = height;
            videoSarNum = sarNum;
            videoSarDen = sarDen;

            if (playerListener != null) {
                playerListener.playerVideoSizeChanged(videoWidth, videoHeight, videoSarNum, videoSarDen);
            }
        }
    }

    private void reportVideoInfo() {

        String videoDecoder = "N/A";

        // Decoder constants other than the two known ones leave the label as N/A.
        switch (player.getVideoDecoder()) {
            case IjkMediaPlayer.FFP_PROPV_DECODER_AVCODEC:
                videoDecoder = "AV Codec";
                break;

            case IjkMediaPlayer.FFP_PROPV_DECODER_MEDIACODEC:
                videoDecoder = "Media Codec";
                break;

            default:
                break;
        }

        String videoTrack = getVideoTrackDescription();
        String encodeType = "" + videoSource.getEncodeType();
        String codecType = "" + videoSource.getCodecType();
        String resolution = "" + videoSource.getResolution();
        long speed = player.getBitRate();

        if (playerListener != null) {
            playerListener.playerVideoInfoChanged(videoDecoder, videoTrack, encodeType, codecType, resolution,
                    FileUtils.formatFileSize(speed) + "/S");
        }
    }

    private String getVideoTrackDescription() {
        String videoTrack = "N/A";
        IjkTrackInfo track = findVideoTrack();

        if (track != null) {
            String info = track.getInfoInline();

            if (!TextUtils.isEmpty(info)) {
                // The inline info is split on comma-space and needs at least four fields; the
                // second is kept, so "a, b, c, d" yields "b", and fewer fields leave N/A.
                String[] fields = info.split(", ");

                if (fields.length >= 4) {
                    videoTrack = fields[1];
                }
            }
        }

        return videoTrack;
    }

    private IjkTrackInfo findVideoTrack() {
        IjkTrackInfo videoTrack = null;
        // Takes the first video track only; returns null when there is no track info or no video
        // track.
        IjkTrackInfo[] tracks = player.getTrackInfo();

        if (tracks != null) {
            for (IjkTrackInfo track : tracks) {
                if (track.getTrackType() == IjkTrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    videoTrack = track;
                    break;
                }
            }
        }

        return videoTrack;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {

        // Local files report no buffering progress.
        if (localSource) {
            return;
        }

        // Stores percent plus one so a first real report of 0 differs from the reset value 0:
        // percent 0 is sent as 1, and repeated percents are not resent.
        if (bufferPercent != percent + 1) {
            bufferPercent = percent + 1;

            if (playerListener != null) {
                playerListener.bufferingUpdated(bufferPercent);
            }
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {

        Logger.error("alex 结束播放 时间 ："+ DurationFormatter.format(System.currentTimeMillis())+
                "url : "+player.getDataSource());
        Logger.error("alex 结束播放 时长 ："+ DurationFormatter.format(System.currentTimeMillis()-playStartTime)+
                "url : "+player.getDataSource());

        // Blocks the automatic resume in onEnterForeground and the pause in onEnterBackground;
        // start and seekTo clear it.
        completed = true;

        if (playerListener != null) {
            playerListener.playerCompleted();
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {

        updateVideoSize(width, height, sarNum, sarDen);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {

        Logger.warn("onError() -- what = " + what + ", extra: " + extra);

        // Every engine error maps to MALFORMED, and returning true reports it as handled.
        setErrorType(PlayerErrorType.PVR_CODEC_ERROR_MALFORMED);

        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {

        int videoSarNum = player.getVideoSarNum();
        int videoSarDen = player.getVideoSarDen();
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();

        logDebugInfoIfEnabled();

        updateVideoSize(videoWidth, videoHeight, videoSarNum, videoSarDen);

        // READY must be set before start or seekTo, because both require isReady.
        setState(EXPlayerState.PVR_EXPLAYER_READY);

        // A saved position starts the engine directly, leaving the state at READY and ignoring
        // pausedByUser and backgrounded, then seeks.
        if (startPosition != 0) {
            player.start();
            seekTo(startPosition);
        } else if (!pausedByUser && !backgrounded) {

            start();

            playStartTime = System.currentTimeMillis();
            Logger.error("alex  onPrepared ，开始播放 时间 ："+
                    DurationFormatter.format(playStartTime)+"url : "+player.getDataSource());

        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {

        boolean consumed = true;

        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                Logger.error("MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);

                if (playerListener != null) {
                    playerListener.playerVideoRotationChanged(extra);
                }
                break;

            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                Logger.error("MEDIA_INFO_BUFFERING_START---------------------------------");
                // The flag is set for every source, but listener notifications and network checks
                // run only for remote, error-free playback.
                buffering = true;

                if (!localSource && playerListener != null && !hasError()) {
                    // seek 可能触发多次buffer start和end需屏蔽
                    if (seeking) {
                        // The first buffering start after a seek is offset here, so it leaves
                        // bufferLockNum unchanged.
                        bufferLockNum--;
                        seeking = false;
                    }

                    bufferLockNum++;
                    Logger.debug("sam---------buffer--lockNum:" + bufferLockNum);

                    int currentNetType = NetworkUtils.getNetworkType(context);
                    // On network type 1 without permission, the WLAN error is raised and any
                    // blocked native wait is left in place.
                    if (!mobileDataAllowed && (currentNetType == 1)) {
                        Logger.error("setErrorCode    from onInfo");
                        setErrorType(PlayerErrorType.PVR_CODEC_ERROR_WLAN);
                    } else {
                        // Otherwise any blocked wait in onNativeInvoke is released and the error
                        // cleared before buffering is announced.
                        unlockRequest();
                        setErrorType(PlayerErrorType.PVR_CODEC_ERROR_NONE);
                        playerListener.playerBufferingStart();
                    }
                }
                break;

            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                Logger.error("MEDIA_INFO_BUFFERING_END---------------------------------");
                buffering = false;

                if (playerListener != null) {
                    playerListener.playerBufferingEnded();
                }

                // Playback resumes only if the user did not pause and the app is in the
                // foreground; otherwise the engine is paused once, skipping pause if the state is
                // already PAUSED.
                if (pausedByUser || backgrounded) {
                    if (state != EXPlayerState.PVR_EXPLAYER_PAUSED) {
                        pause();
                    }
                } else {
                    if (errorPending) {
                        setErrorType(PlayerErrorType.PVR_CODEC_ERROR_NONE);
                    }

                    start();
                }
                break;

            default:
                break;
        }

        return consumed;
    }

    @Override
    public boolean onNativeInvoke(int what, Bundle args) {

        boolean success = true;

        // Event code 2 carrying HTTP status 404 stops the engine, sets the not-exist error and
        // returns false; all other events fall through to the network check.
        if (what == 2 && args != null && args.getInt("http_code") == 404) {
            Logger.error("http video resourse does not exit ");

            setErrorType(PlayerErrorType.PVR_CODEC_ERROR_VIDEO_NOT_EXIST);
            player.stop();
            success = false;
        } else {
            switch (NetworkUtils.getNetworkType(context)) {
                case 0:
                    // On network type 0, the RECONTENT error is raised only while preparing or
                    // buffering.
                    if (state == EXPlayerState.PVR_EXPLAYER_PREPAREING || buffering) {
                        setErrorType(PlayerErrorType.PVR_CODEC_ERROR_RECONTENT);
                    }
                    break;

                case 1:
                    // When mobile data is allowed, the error is cleared and the wait is skipped.
                    if (mobileDataAllowed) {
                        setErrorType(PlayerErrorType.PVR_CODEC_ERROR_NONE);
                        break;
                    }

                    if (state == EXPlayerState.PVR_EXPLAYER_PREPAREING || buffering) {
                        Logger.error("setErrorCode from onNativeInvokeCtrlWillHttpOpen");
                        setErrorType(PlayerErrorType.PVR_CODEC_ERROR_WLAN);
                    }

                    Logger.error("请求锁--------------/////0");
                    lockRequest();
                    Logger.error("请求锁--------------/////1");
                    // Holds the calling thread, polling every 50 ms, until unlockRequest, reset or
                    // release runs; an interrupt is logged and the loop keeps waiting.
                    while (lockRequested && !idle) {
                        Logger.error("循环等待--------------/////");
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
                    // On other network types, the error is cleared unless errorPending is set and
                    // the error is PC_OFF.
                    if (!errorPending || errorType != PlayerErrorType.PVR_CODEC_ERROR_SEAGULL_PC_OFF) {
                        setErrorType(PlayerErrorType.PVR_CODEC_ERROR_NONE);
                    }
                    break;
            }
        }

        return success;
    }

    /**
     * Ends buffering for the listener and sets the PC_OFF error, which onNativeInvoke keeps while
     * errorPending is true.
     */
    public void onPcOff() {
        buffering = false;

        if (playerListener != null) {
            playerListener.playerBufferingEnded();
        }

        setErrorType(PlayerErrorType.PVR_CODEC_ERROR_SEAGULL_PC_OFF);
    }
}
