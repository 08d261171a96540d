/*
 * Trampoline for scene code 1. It fills PlayerUnityActivity's static playback fields from the
 * intent, then sends the code, forwards the same intent to PlayerUnityActivity and finishes. It
 * mirrors the 360 trampoline except for its action string, its scene code and the field that
 * receives the play time.
 */
package com.quasavex.unitylib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UnityVideoPlayerActivity extends UnityBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent localIntent = getIntent();
		// Only the exact videoplayer action takes this branch. It passes the twelve user extras to
		// setUserInfo and parses the "uri" string extra. Every other action, or no action, takes
		// the data URI.
		if(null !=  localIntent.getAction() && localIntent.getAction().equals("quasavex.intent.action.videoplayer")){
			LauncherUnityActivity.setUserInfo(localIntent.getStringExtra("LoginStatus"), localIntent.getStringExtra("vip"),localIntent.getStringExtra("account"),localIntent.getStringExtra("UserId"),
					localIntent.getStringExtra("Token"),localIntent.getStringExtra("UserName"),localIntent.getStringExtra("PhoneNumber"),localIntent.getStringExtra("mail"),localIntent.getStringExtra("vipLevel"),localIntent.getStringExtra("points"),localIntent.getStringExtra("picture"),localIntent.getStringExtra("vipRight"));
			PlayerUnityActivity.mVideoPlayerUri = Uri.parse(localIntent.getStringExtra("uri"));
		}else{
			PlayerUnityActivity.mVideoPlayerUri = localIntent.getData();
		}

		// Keys must match the sender's spellings exactly, including "VideoHeigth" and
		// "PlayVideName".
		String PlayUriType = localIntent.getStringExtra("PlayUriType");
		String VideoType = localIntent.getStringExtra("VideoType");
		String Videowidth = localIntent.getStringExtra("Videowidth");
		String VideoHeigth = localIntent.getStringExtra("VideoHeigth");
		String PlayVideName = localIntent.getStringExtra("PlayVideName");


		// A missing or empty extra stores "unknown". For example, an absent VideoType gives
		// "unknown", while any non-empty value is copied unchanged.
		if (null!= PlayUriType && PlayUriType.length()>0){
			PlayerUnityActivity.mPlayUriType = PlayUriType;
		}else {
			PlayerUnityActivity.mPlayUriType = "unknown";
		}

		if (null!= VideoType && VideoType.length()>0){
			PlayerUnityActivity.mVideoType = VideoType;
		}else {
			PlayerUnityActivity.mVideoType = "unknown";
		}

		if (null!= Videowidth && Videowidth.length()>0){
			PlayerUnityActivity.mVideowidth = Videowidth;
		}else {
			PlayerUnityActivity.mVideowidth = "unknown";
		}

		if (null!= VideoHeigth && VideoHeigth.length()>0){
			PlayerUnityActivity.mVideoHeigth = VideoHeigth;
		}else {
			PlayerUnityActivity.mVideoHeigth = "unknown";
		}

		if (null!= PlayVideName && PlayVideName.length()>0){
			PlayerUnityActivity.mPlayVideName = PlayVideName;
		}else {
			PlayerUnityActivity.mPlayVideName = "unknown";
		}

		// The medium ids get the same "unknown" fallback for missing or empty extras.
		String Mediumid = localIntent.getStringExtra("Mediumid");
		String Mediumitemid = localIntent.getStringExtra("Mediumitemid");
		if (null!= Mediumid && Mediumid.length()>0){
			PlayerUnityActivity.mMediumId = Mediumid;
		}else {
			PlayerUnityActivity.mMediumId = "unknown";
		}

		if (null!= Mediumitemid && Mediumitemid.length()>0){
			PlayerUnityActivity.mMediumItemId = Mediumitemid;
		}else {
			PlayerUnityActivity.mMediumItemId = "unknown";
		}

		// Written to mPlayedTime, separate from the 360 field. It defaults to -1 when "PlayTime"
		// is absent.
		PlayerUnityActivity.mPlayedTime = localIntent.getIntExtra("PlayTime", -1);

		// Sent only after all the static fields have been assigned.
		PlayerUnityActivity.sendSceneMessage(1);
		localIntent.setClass(this, PlayerUnityActivity.class);
		startActivity(localIntent);
		this.finish();
		return;
	}

	@Override
	protected void onStop() {
		 super.onStop();
	}
}
