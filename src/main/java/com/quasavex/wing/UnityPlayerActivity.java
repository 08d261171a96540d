/*
 * Hosts a UnityPlayer as the whole content view and passes lifecycle, configuration, focus and
 * input events to it. Key, touch and generic motion events go straight to the player.
 * dispatchKeyEvent keeps the normal path except for ACTION_MULTIPLE events.
 */
package com.quasavex.wing;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
	protected UnityPlayer unityPlayer;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if(event.getAction() == KeyEvent.ACTION_MULTIPLE)// we will send the unicode char; no need to send the VK code independently
		{
			return unityPlayer.injectEvent(event);
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		unityPlayer.configurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// A window feature must be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Sets a 32-bit window format with no alpha.
		getWindow().setFormat(PixelFormat.RGBX_8888);
		unityPlayer = new UnityPlayer(this);
		setContentView(unityPlayer);
		// Focus lets key events reach the player view.
		unityPlayer.requestFocus();
	}

	@Override
	protected void onDestroy()
	{
		// The player quits before the activity's own teardown.
		unityPlayer.quit();
		super.onDestroy();
	}

	// Pause Unity
	@Override
	protected void onPause()
	{
		super.onPause();
		unityPlayer.pause();
	}

	// Resume Unity
	@Override
	protected void onResume()
	{
		super.onResume();
		unityPlayer.resume();
	}

	@Override
	public boolean onGenericMotionEvent (MotionEvent event){
		return unityPlayer.injectEvent(event);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The injectEvent result is returned and super is never called, so default key handling
		// such as back finishing the activity does not run.
		return unityPlayer.injectEvent(event);

	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		return unityPlayer.injectEvent(event);

	}
	
	@Override
	public boolean onTouchEvent (MotionEvent event){
		return unityPlayer.injectEvent(event);		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		unityPlayer.windowFocusChanged(hasFocus);
	}
}
