package com.quasavex.picowing;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;

/**
 * 使用MediaPlayer播放视频管理类
 */
public class VRPlayerInMediaPlayer {
    private static final String TAG = "VRPlayerInMediaPlayer";

    private MediaPlayer mMediaPlayer;
    RendererCallbackListener mRendererCallbackListener = null;

    private Surface mSurface = null;
    private String mMediaName = null;
    private String mMrl = null;

    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Set only in onPrepared. Until then every gated method returns early or gives a sentinel (0
     * or -1), so calls made before preparation finishes are dropped silently.
     */
    boolean mIsMediaPlayerPrepared = false;

    private String mPlayerObject = null;


    /**
     * Seeks back by peromt milliseconds, clamped at the start. For example, at 5000 ms with peromt
     * 8000 the target -3000 becomes 0. The int cast keeps only the low 32 bits of the difference.
     */
    public void backward(long peromt){
        if (!mIsMediaPlayerPrepared) {
            return;
        }
        int targetPos = (int)(mMediaPlayer.getCurrentPosition() -peromt);
        if(targetPos <= 0) {
            targetPos = 0;
        }
        mMediaPlayer.seekTo(targetPos);
    }
    public void forward(long peromt){
        if (!mIsMediaPlayerPrepared) {
            return;
        }
        int targetPos = (int)(mMediaPlayer.getCurrentPosition() +peromt);
        if (targetPos >= mMediaPlayer.getDuration()) {
            targetPos = mMediaPlayer.getDuration();
        }
        mMediaPlayer.seekTo(targetPos);
    }

    public long getLength() {
        if (!mIsMediaPlayerPrepared) {
            return 0;
        }
        long result =  mMediaPlayer.getDuration();
        return result;
    }
    public String getName() {
        return this.mMediaName;
    }

    /**
     * Returns -1 before preparation, 3 while isPlaying() is true, and 4 whenever it is false.
     */
    public int getPlayerState() {
        if (!mIsMediaPlayerPrepared) {
            return -1;
        }
        int state = 0;
        boolean bPlaying = mMediaPlayer.isPlaying();
        if (bPlaying) {
            state = 3;
        } else {
            state = 4;
        }
        Log.d(TAG, "state == " + state);
        return state;
    }

    public long getThreadId() {
        return Thread.currentThread().getId();
    }

    public long getTime() {
        if (!mIsMediaPlayerPrepared) {
            return 0;
        }
        long nowPos = mMediaPlayer.getCurrentPosition();
        return nowPos;
    }


    public int getVideoHeight() {
        if (!mIsMediaPlayerPrepared) {
            return -1;
        }
        int height = mMediaPlayer.getVideoHeight();
        return height;
    }

    public int getVideoWidth() {
        if (!mIsMediaPlayerPrepared) {
            return -1;
        }
        int videoWidth = mMediaPlayer.getVideoWidth();
        return videoWidth;
    }

    /**
     * Reuses an existing MediaPlayer if there is one. With a null vrSurface, setSurface is not
     * called and any surface set earlier stays attached.
     */
    public  void initMediaPlayer(Context context, String mrl, VRSurface vrSurface) {
        // Create a new media player and set the listeners
        mMrl = mrl;
        if(mMediaPlayer == null){
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
            mIsMediaPlayerPrepared = false;
            mMediaPlayer.setSurface(mSurface);
        }
        if(null != vrSurface) {
            mSurface = vrSurface.getSurface();
            Log.i(TAG, "MediaPlayer attachSurface=:"+(mSurface == null));
            mMediaPlayer.setSurface(mSurface);
        }
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Failures from setDataSource or prepareAsync are only printed. onPrepared then never
        // fires, so the player stays unprepared and the gated controls do nothing.
        try {
            mMediaPlayer.setDataSource(context, Uri.parse(mMrl));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            /**
             * Called to indicate an error.
             *
             * @param player the MediaPlayer the error pertains to
             * @param what the type of error that has occurred:
             * <ul>
             * <li>{@link MediaPlayer#MEDIA_ERROR_UNKNOWN}
             * <li>{@link MediaPlayer#MEDIA_ERROR_SERVER_DIED}
             * </ul>
             * @param extra an extra code, specific to the error. Typically
             * implementation dependent.
             * <ul>
             * <li>{@link MediaPlayer#MEDIA_ERROR_IO}
             * <li>{@link MediaPlayer#MEDIA_ERROR_MALFORMED}
             * <li>{@link MediaPlayer#MEDIA_ERROR_UNSUPPORTED}
             * <li>{@link MediaPlayer#MEDIA_ERROR_TIMED_OUT}
             * <li><code>MEDIA_ERROR_SYSTEM (-2147483648)</code> - low-level system error.
             * </ul>
             * @return True if the method handled the error, false if it didn't.
             * Returning false, or not having an OnErrorListener at all, will
             * cause the OnCompletionListener to be called.
             */
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                Log.v(TAG, "MediaPlayer onError--->what is:" + what + ",extra is:" + extra);
                // Returning false makes MediaPlayer also call the completion listener, so Unity
                // receives 265 after an error as well.
                return false;
            }
        });
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            /**
             * Called when the media file is ready for playback.
             *
             */
            @Override
            public void onPrepared(MediaPlayer player) {
                Log.v(TAG, "MediaPlayer is prepared and is going to play!");
                mIsMediaPlayerPrepared = true;
                // Playback starts on its own as soon as preparation ends. Unity gets 260, the same
                // event that play() and resume() send.
                player.start();
                sendEventToUnity(260);
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            /**
             * Called when the end of a media source has been reached during playback.
             *
             */
            @Override
            public void onCompletion(MediaPlayer player) {
                Log.v(TAG, "MediaPlayer Video reaches the end....");
                sendEventToUnity(265);
            }
        });
        // 注册一个将在跟随播放器内部缓存中的媒体数据量更新时执行的回调。
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            /**
             * Called to update status in buffering a media stream received through
             * progressive HTTP download. The received buffering percentage
             * indicates how much of the content has been buffered or played.
             * For example a buffering update of 80 percent when half the content
             * has already been played indicates that the next 30 percent of the
             * content to play has been buffered.
             *
             * @param mp      the MediaPlayer the update pertains to
             * @param percent the percentage (0-100) of the content
             *                that has been buffered or played thus far
             */
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                Log.v(TAG, "MediaPlayer onBufferingUpdate----->percent is:" + percent);
            }
        });
        try {
            mMediaPlayer.prepareAsync();// asynchronously prepare a video
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "MediaPlayer end");
    }

    public void pause() {
        if (!mIsMediaPlayerPrepared) {
            return;
        }
        mMediaPlayer.pause();
        sendEventToUnity(261);
    }

    public void play() {
        if (!mIsMediaPlayerPrepared) {
            return;
        }
       mMediaPlayer.start();
        sendEventToUnity(260);
    }
    /**
     * Resets before releasing and also releases the Surface. A later initMediaPlayer therefore
     * needs a new VRSurface for video output.
     */
    public  void releaseMediaPlayer() {
        Log.d(TAG, "releaseMediaPlayer ... ");
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mIsMediaPlayerPrepared = false;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    public void resume() {
        if (!mIsMediaPlayerPrepared) {
            return;
        }
        mMediaPlayer.start();
        sendEventToUnity(260);
    }

    /**
     * mPlayerObject must be set through setPositionObject first. It names the Unity object whose
     * CallbackMedaiPlayerEvent method receives the event number as a decimal string.
     */
    public void sendEventToUnity(int evt) {
        UnityPlayer.UnitySendMessage(mPlayerObject, "CallbackMedaiPlayerEvent", Integer.toString(evt));
    }

    public void setPositionObject(String pos) {
        mPlayerObject = pos;
    }

    public void setRendererCallackListener(RendererCallbackListener listener) {
        mRendererCallbackListener = listener;
    }

    /**
     * myTime is in milliseconds and is cast to int before seeking.
     */
    public void setTime(long myTime) {
        if (!mIsMediaPlayerPrepared) {
            return;
        }
        mMediaPlayer.seekTo((int)myTime);
    }

    /**
     * Not gated on preparation. If MediaPlayer rejects stop in its current state, the
     * IllegalStateException is logged and 262 is not sent.
     */
    public void stop() {
        if (mMediaPlayer == null) {
            return;
        }
        try {
            mMediaPlayer.stop();
            sendEventToUnity(262);
        } catch (IllegalStateException e) {
            Log.e(TAG, "MediaPlayer state is illegal when stops the playback!");
        }
    }


    //定义Renderer回调接口
    public interface RendererCallbackListener {
        public void rendererCallback();
    }
}
