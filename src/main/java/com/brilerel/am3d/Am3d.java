/*
 * Exposes static audio controls over one shared Am3dMediaPlayer. Each effect switch sends a fixed
 * triple of type, sub-type and value through Pvr_SetAM3DParameter to setAudioType, while the play,
 * stop and release calls forward straight to the player's sound methods.
 */
package com.brilerel.am3d;

import android.content.Context;
import android.util.Log;

public class Am3d {
	/**
	 * Created once when the class loads; every method here, for parameters and playback alike,
	 * goes through this same instance.
	 */
	private static Am3dMediaPlayer amsd = new Am3dMediaPlayer();
	
	// effects switch: type 16385, sub-type 0, value 0 opens, 1 closes
	public static void Pvr_OpenEffects(){
		Pvr_SetAM3DParameter(16385, 0, 0);
	}
	public static void Pvr_CloseEffects(){
		Pvr_SetAM3DParameter(16385, 0, 1);
	}

	// room type 1, 2, 3 maps to sub-type 2 values 1, 3, 5; other values are ignored
	public static void Pvr_SetSurroundroomType(int roomType){
		if (roomType == 1) {
			Pvr_SetAM3DParameter(6, 2, 1);
		} else if (roomType == 2) {
			Pvr_SetAM3DParameter(6, 2, 3);
		} else if (roomType == 3) {
			Pvr_SetAM3DParameter(6, 2, 5);
		}
	}

	public static void Pvr_OpenRoomcharacteristics(){
		Pvr_SetAM3DParameter(6, 13, 0);
	}
	
	public static void Pvr_CloseRoomcharacteristics(){
		Pvr_SetAM3DParameter(6, 13, 1);
	}
	
	/**
	 * Surround and reverb only ever send value 1; nothing in this class sends another value for
	 * sub-types 0 or 3.
	 */
	public static void Pvr_EnableSurround(){
		Pvr_SetAM3DParameter(6, 0, 1);
	}

	public static void Pvr_EnableReverb() {
		Pvr_SetAM3DParameter(6, 3, 1);
	}
	
	private static void Pvr_SetAM3DParameter(int eTypeKey, int eSubTypeKey, int value){
		amsd.setAudioType(eTypeKey, eSubTypeKey, value);
	}
	
	public static void Pvr_StartAudioEffect(Context context, final String assetPath, final boolean isLoop){
		Log.i("audiodev", "===startAudioEffect===" + assetPath);
		amsd.PlaySound(context, assetPath, isLoop);
	}
	
	public static void Pvr_StopAudioEffect(){
		amsd.StopSound();
	}
	
	public static void Pvr_ReleaseAudio(){
		amsd.ReleaseSound();
	}
	
}
