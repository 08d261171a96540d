/*
 * Thin wrapper that plays one media location onto a VRSurface through the shared LibVLC instance.
 * initMediaPlayer must run first. It takes the singleton from VRPlayerInstance, marks the player
 * activity as created, and attaches the surface's Surface with this object as the IVideoPlayer
 * callback. Every control method then delegates to that instance. LibVLC reports the video size
 * back through setSurfaceLayout, and the width and height getters return it. releaseMediaPlayer
 * undoes the attach and releases the Surface.
 */
package com.quasavex.picowing;

import android.content.Context;
import android.view.Surface;

import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;

public class VRPlayer implements IVideoPlayer {
    public interface RendererCallbackListener {
        void rendererCallback();
    }

    RendererCallbackListener mRendererCallbackListener = null;
    private static final String TAG = "VRPlayer";

    private LibVLC mLibVLC = null;
    private Surface mSurface = null;
    private String mMediaName = null;
    private String mMrl = null;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    public void backward(long time) {
        // Clamps at the start: at 3000 ms, backward(5000) gives -2000, so the player seeks to 0.
        long nTime = mLibVLC.getTime() - time;
        if (nTime <= 0)
            nTime = 0;
        mLibVLC.setTime(nTime);
    }

    @Override
    public int configureSurface(Surface surface, int width, int height, int hal) {
        // Returns -1 without configuring anything.
        return -1;
    }

    @Override
    public void eventHardwareAccelerationError() {

    }

    public long getLength() {
        return mLibVLC.getLength();
    }

    public void forward(long time) {
        long nTime = mLibVLC.getTime() + time;
        // Reaching or passing the length wraps to the start instead of clamping. With length 10000
        // and time 9000, forward(1000) seeks to 0.
        if (nTime >= mLibVLC.getLength())
            nTime = 0;
        mLibVLC.setTime(nTime);

    }

    public String getName() {
        return mMediaName;
    }

    public int getPlayerState() {
        return mLibVLC.getPlayerState();
    }

    public long getThreadId() {
        // Reports the id of the calling thread, not of any player thread.
        long id = Thread.currentThread().getId();
        return id;
    }

    public long getTime() {
        return mLibVLC.getTime();
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVolume() {
        return mLibVLC.getVolume();
    }

    public void initMediaPlayer(Context context, String strMrl, VRSurface surface) {
        mMrl = strMrl;

        mLibVLC = VRPlayerInstance.getPlayerInstance();
        mLibVLC.eventVideoPlayerActivityCreated(true);

        // With a null surface nothing is attached and mSurface stays null, so release has no
        // Surface of its own to free.
        if (surface != null) {
            mSurface = surface.getSurface();
            mLibVLC.attachSurface(mSurface, VRPlayer.this);
        }

    }

    public void pause() {
        mLibVLC.pause();
    }

    public void play() {
        // Restarts mMrl from the beginning via playMRL, whereas resume continues the current item
        // with play.
        mLibVLC.playMRL(mMrl);
    }
    public void playMRL(String strMrl)
    {
        mMrl = strMrl;
        mLibVLC.playMRL(mMrl);
    }

    public void releaseMediaPlayer() {

        if (mLibVLC != null) {
            mLibVLC.eventVideoPlayerActivityCreated(false);
            mLibVLC.detachSurface();

        }


        // This Surface belongs to the VRSurface passed to initMediaPlayer. Releasing it here
        // leaves that VRSurface holding the same, already released object.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }

    }

    public void resume() {
        mLibVLC.play();

    }

    public void setAout(int module) {
        mLibVLC.setAout(module);
    }

    public void setChroma(String chroma) {
        mLibVLC.setChroma(chroma);
    }

    public void setDeblocking(int deblocking) {
        mLibVLC.setDeblocking(deblocking);
    }

    public void setFrameSkip(boolean enabled) {
        mLibVLC.setFrameSkip(enabled);
    }

    public void setHardwareAcceleration(int mode) {
        mLibVLC.setHardwareAcceleration(mode);
    }

    public void setNetworkCaching(int value) {
        mLibVLC.setNetworkCaching(value);
    }

    public void setRendererCallackListener(RendererCallbackListener listener) {
        mRendererCallbackListener = listener;
    }

    public void setSubtitlesEncoding(String encoding) {
        mLibVLC.setSubtitlesEncoding(encoding);
    }

    @Override
    public void setSurfaceLayout(int width, int height, int visible_width, int visible_height,
                                 int sar_num, int sar_den) {

        // Only the full width and height are kept; the visible size and the sample aspect ratio
        // are ignored.
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public void setTime(long time) {
        mLibVLC.setTime(time);
    }

    public void setTimeStretching(boolean enabled) {
        mLibVLC.setTimeStretching(enabled);
    }

    public void setVout(int vout) {
        mLibVLC.setVout(vout);
    }

    public void snapShot(String strFile) {
        mLibVLC.takeSnapshot(0, strFile, 0, 0);
    }

    public void stop() {
        mLibVLC.stop();
    }

}
