// Stand-in for libvlc's player (org.videolan.libvlc.LibVLC); the real library needs native code
// that cannot load on the JVM. It decodes and draws nothing: it takes the MRL and plays a nominal
// timeline, so time, length and state move and the player events are sent.
package org.videolan.libvlc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.Surface;

import java.io.File;
import java.io.IOException;

public class LibVLC {

    /** Nominal length of every media, in milliseconds. */
    private static final long NOMINAL_LENGTH = 60 * 1000L;

    /** Player states, as getPlayerState reports them. */
    private static final int STATE_NOTHING_SPECIAL = 0;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_STOPPED = 5;
    private static final int STATE_ENDED = 6;

    public interface OnNativeCrashListener {
        void onNativeCrash();
    }

    private static LibVLC sInstance;

    private String mMrl;
    private int mState = STATE_NOTHING_SPECIAL;
    /** Position at mAnchorTime; while playing the time runs on from there. */
    private long mPosition;
    private long mAnchorTime;
    private Surface mSurface;
    private IVideoPlayer mVideoPlayer;

    public static synchronized LibVLC getInstance() {
        if (sInstance == null) {
            sInstance = new LibVLC();
        }
        return sInstance;
    }

    public static synchronized LibVLC getExistingInstance() {
        return sInstance;
    }

    /** There is no native code, so there is never a native crash to report. */
    public static void setOnNativeCrashListener(OnNativeCrashListener listener) {
    }

    /** Nothing to load. */
    public void init(Context context) {
    }

    public void destroy() {
        stop();
        detachSurface();
        synchronized (LibVLC.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    public void eventVideoPlayerActivityCreated(boolean created) {
    }

    /** Keeps the surface without drawing into it. */
    public void attachSurface(Surface surface, IVideoPlayer player) {
        mSurface = surface;
        mVideoPlayer = player;
        reportLayout();
    }

    public void detachSurface() {
        mSurface = null;
        mVideoPlayer = null;
    }

    public void playMRL(String mrl) {
        mMrl = mrl;
        mPosition = 0;
        start();
        reportLayout();
    }

    /** Resumes a paused media, or starts a stopped or ended one again from its start. */
    public void play() {
        if (mMrl == null) {
            return;
        }
        updateTimeline();
        if (mState == STATE_PLAYING) {
            return;
        }
        if (mState != STATE_PAUSED) {
            mPosition = 0;
        }
        start();
    }

    public void pause() {
        updateTimeline();
        if (mState != STATE_PLAYING) {
            return;
        }
        mState = STATE_PAUSED;
        EventHandler.getInstance().callback(EventHandler.MediaPlayerPaused);
    }

    public void stop() {
        if (mState == STATE_NOTHING_SPECIAL || mState == STATE_STOPPED) {
            return;
        }
        mState = STATE_STOPPED;
        mPosition = 0;
        EventHandler.getInstance().callback(EventHandler.MediaPlayerStopped);
    }

    public int getPlayerState() {
        updateTimeline();
        return mState;
    }

    public long getLength() {
        return mMrl == null ? 0 : NOMINAL_LENGTH;
    }

    public long getTime() {
        updateTimeline();
        return mPosition;
    }

    public void setTime(long time) {
        if (mMrl == null) {
            return;
        }
        updateTimeline();
        mPosition = Math.max(0, Math.min(time, NOMINAL_LENGTH));
        mAnchorTime = SystemClock.uptimeMillis();
    }

    /** Volume in percent; the stand-in plays no sound and keeps it at full. */
    public int getVolume() {
        return 100;
    }

    /** Throws when a local file cannot be opened; otherwise judges the MRL by its name. */
    public boolean hasVideoTrack(String mrl) throws IOException {
        if (mrl.startsWith("/") && !new File(mrl).canRead()) {
            throw new IOException("cannot open " + mrl);
        }
        return Media.isVideo(mrl);
    }

    /** No frame is ever decoded, so there is no thumbnail. */
    public Bitmap getThumbNail(String mrl, int width, int height) {
        return null;
    }

    /** No frame is ever decoded, so no snapshot file is written. */
    public void takeSnapshot(int num, String filePath, int width, int height) {
    }

    // Output and decoder options; nothing is decoded or output here, so they have no effect.

    public void setVout(int vout) {
    }

    public void setAout(int aout) {
    }

    public void setChroma(String chroma) {
    }

    public void setDeblocking(int deblocking) {
    }

    public void setFrameSkip(boolean frameSkip) {
    }

    public void setHardwareAcceleration(int hardwareAcceleration) {
    }

    public void setNetworkCaching(int networkCaching) {
    }

    public void setSubtitlesEncoding(String subtitlesEncoding) {
    }

    public void setTimeStretching(boolean timeStretching) {
    }

    private void start() {
        mState = STATE_PLAYING;
        mAnchorTime = SystemClock.uptimeMillis();
        EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying);
    }

    /** Advances a playing media to the current time and ends it at its length. */
    private void updateTimeline() {
        if (mState != STATE_PLAYING) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        mPosition += now - mAnchorTime;
        mAnchorTime = now;
        if (mPosition >= NOMINAL_LENGTH) {
            mPosition = NOMINAL_LENGTH;
            mState = STATE_ENDED;
            EventHandler.getInstance().callback(EventHandler.MediaPlayerEndReached);
        }
    }

    /** Tells the attached player the nominal frame size of a video media. */
    private void reportLayout() {
        if (mVideoPlayer != null && mSurface != null && Media.isVideo(mMrl)) {
            mVideoPlayer.setSurfaceLayout(Media.NOMINAL_WIDTH, Media.NOMINAL_HEIGHT,
                Media.NOMINAL_WIDTH, Media.NOMINAL_HEIGHT, 1, 1);
        }
    }
}
