// Stand-in for ijkplayer's IjkMediaPlayer (the ijkplayer library and its native decoder are not
// available here). It decodes and draws nothing: prepareAsync reports prepared and then a nominal
// video size, and start plays a timeline of NOMINAL_DURATION_MS that advances with the clock, so
// getCurrentPosition/getDuration move and completion is reported at the end. Callbacks are posted
// to the looper of the thread that created the player (the main looper when it has none). Options,
// log level, audio stream and surfaces are accepted and ignored; it never buffers, fails or calls
// the native-invoke hook; speeds and bit rate are 0.
package tv.danmaku.ijk.media.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

public class IjkMediaPlayer implements IMediaPlayer {

    public static final int IJK_LOG_INFO = 4;

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public static final int SDL_FCC_RV32 = 0x32335652;

    public static final int FFP_PROPV_DECODER_AVCODEC = 1;
    public static final int FFP_PROPV_DECODER_MEDIACODEC = 2;

    /** Length of every source's timeline, since nothing is demuxed. */
    public static final long NOMINAL_DURATION_MS = 60_000;
    public static final int NOMINAL_WIDTH = 1920;
    public static final int NOMINAL_HEIGHT = 1080;

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    private final Handler handler;
    private final Runnable completion = this::complete;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;

    private String dataSource;
    private boolean prepared;
    private boolean playing;
    /** Timeline position at playStartedAt (uptime) while playing, the position itself otherwise. */
    private long position;
    private long playStartedAt;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setSurface(Surface surface) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        handler.post(() -> {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(this, getVideoWidth(), getVideoHeight(),
                        getVideoSarNum(), getVideoSarDen());
            }
        });
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (position >= NOMINAL_DURATION_MS) {
            position = 0;
        }
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, NOMINAL_DURATION_MS - position);
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    public void stop() {
        pause();
    }

    public void seekTo(long msec) {
        if (!prepared) {
            return;
        }
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, Math.min(msec, NOMINAL_DURATION_MS));
        if (wasPlaying) {
            start();
        }
    }

    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(NOMINAL_DURATION_MS, position + SystemClock.uptimeMillis() - playStartedAt);
    }

    public long getDuration() {
        return prepared ? NOMINAL_DURATION_MS : 0;
    }

    public int getVideoWidth() {
        return prepared ? NOMINAL_WIDTH : 0;
    }

    public int getVideoHeight() {
        return prepared ? NOMINAL_HEIGHT : 0;
    }

    public int getVideoSarNum() {
        return prepared ? 1 : 0;
    }

    public int getVideoSarDen() {
        return prepared ? 1 : 0;
    }

    public int getVideoDecoder() {
        return 0;
    }

    public long getTcpSpeed() {
        return 0;
    }

    public long getBitRate() {
        return 0;
    }

    public IjkTrackInfo[] getTrackInfo() {
        if (!prepared) {
            return null;
        }
        return new IjkTrackInfo[] {new IjkTrackInfo(IjkTrackInfo.MEDIA_TRACK_TYPE_VIDEO,
                "VIDEO, none, " + NOMINAL_WIDTH + "x" + NOMINAL_HEIGHT + ", 0 fps")};
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        dataSource = null;
        prepared = false;
        playing = false;
        position = 0;
    }

    public void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onVideoSizeChangedListener = null;
    }

    private void complete() {
        playing = false;
        position = NOMINAL_DURATION_MS;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
    }
}
