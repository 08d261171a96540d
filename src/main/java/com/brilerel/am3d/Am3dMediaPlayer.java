package com.brilerel.am3d;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays asset sounds with the 3D audio settings Am3d passes in, over Android's MediaPlayer and
 * audio effects: type 16385 sub-type 0 switches the effects (value 0 on, 1 off); type 6 sub-type 0
 * (surround) maps to a Virtualizer, sub-type 3 (reverb) to a PresetReverb whose room size sub-type
 * 2 chooses (1 small, 3 medium, 5 large); sub-type 13 (room characteristics, 0 on) also gates the
 * reverb. Settings apply to the sound playing and to later ones.
 */
public class Am3dMediaPlayer {
    private static final String TAG = "Am3dMediaPlayer";

    private MediaPlayer player;
    private Virtualizer virtualizer;
    private PresetReverb reverb;
    private boolean effectsOn = true;
    private boolean surround = false;
    private boolean reverbOn = false;
    private boolean roomOn = true;
    private short roomPreset = PresetReverb.PRESET_MEDIUMROOM;

    public void setAudioType(int type, int subType, int value) {
        if (type == 16385 && subType == 0) {
            effectsOn = value == 0;
        } else if (type == 6 && subType == 0) {
            surround = value == 1;
        } else if (type == 6 && subType == 3) {
            reverbOn = value == 1;
        } else if (type == 6 && subType == 13) {
            roomOn = value == 0;
        } else if (type == 6 && subType == 2) {
            roomPreset = value == 1 ? PresetReverb.PRESET_SMALLROOM
                    : value == 5 ? PresetReverb.PRESET_LARGEROOM : PresetReverb.PRESET_MEDIUMROOM;
        }
        applyEffects();
    }

    public void PlaySound(Context context, String assetPath, boolean loop) {
        ReleaseSound();
        try (AssetFileDescriptor fd = context.getAssets().openFd(assetPath)) {
            player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.setLooping(loop);
            player.prepare();
            applyEffects();
            player.start();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot play " + assetPath + ": " + e.getMessage());
            ReleaseSound();
        }
    }

    public void StopSound() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    public void ReleaseSound() {
        releaseEffects();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void applyEffects() {
        if (player == null) {
            return;
        }
        try {
            if (virtualizer == null) {
                virtualizer = new Virtualizer(0, player.getAudioSessionId());
            }
            virtualizer.setStrength((short) 1000);
            virtualizer.setEnabled(effectsOn && surround);
        } catch (RuntimeException e) {
            // the device offers no such effect: the sound plays without it
            Log.w(TAG, "audio effects unavailable: " + e.getMessage());
        }
        try {
            if (reverb == null) {
                reverb = new PresetReverb(0, player.getAudioSessionId());
            }
            reverb.setPreset(roomPreset);
            reverb.setEnabled(effectsOn && reverbOn && roomOn);
        } catch (RuntimeException e) {
            // the device offers no such effect: the sound plays without it
            Log.w(TAG, "audio effects unavailable: " + e.getMessage());
        }
    }

    private void releaseEffects() {
        if (virtualizer != null) {
            virtualizer.release();
            virtualizer = null;
        }
        if (reverb != null) {
            reverb.release();
            reverb = null;
        }
    }
}
