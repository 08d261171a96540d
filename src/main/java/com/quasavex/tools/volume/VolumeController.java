package com.quasavex.tools.volume;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.quasavex.tools.log.Logger;

/**
 * Reads and changes the media stream volume without showing the system volume panel, and turns the
 * volume keys into such changes.
 */
public final class VolumeController {
    private static VolumeController instance;

    private final AudioManager audioManager;

    private VolumeController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized VolumeController getInstance(Context context) {
        if (instance == null) {
            instance = new VolumeController(context.getApplicationContext());
        }
        return instance;
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Sets the level, clamped to 0..getMaxVolume().
     */
    public void setVolume(int volume) {
        int level = Math.max(0, Math.min(volume, getMaxVolume()));
        Logger.debug("setVolume " + level);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
    }

    public void increaseVolume() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
    }

    public void decreaseVolume() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
    }

    /**
     * Raises or lowers the volume one step for a volume key. Returns true when the event was a
     * volume key, so the caller stops handling it.
     */
    public boolean onKeyDown(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                increaseVolume();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                decreaseVolume();
                return true;
            default:
                return false;
        }
    }

    /**
     * Consumes the release of a volume key, whose press onKeyDown has already handled.
     */
    public boolean onKeyUp(KeyEvent event) {
        int keyCode = event.getKeyCode();
        return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
    }
}
