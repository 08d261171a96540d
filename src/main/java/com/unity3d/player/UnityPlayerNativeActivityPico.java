/*
 * Hosts a UnityPlayer in an Android activity and forwards lifecycle, configuration, focus and
 * input events to it. onCreate picks a layout. When there is more than one display and SDK config
 * key 24 returns 1, the main display gets a placeholder view, an ExternalDislay is built on the
 * second display with the player, and the brightness mode is forced to manual. Otherwise the
 * player itself is the content view. onPause and onResume switch automatic brightness back on and
 * off again, but only if it was on before. Results for one request code are packed into JSON and
 * sent to a Unity object.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilerel.vrlib.QuasavexSDK;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerNativeActivityPico extends Activity {
	/**
	 * Created in onCreate; every callback below dereferences it, so they all depend on onCreate
	 * having run first.
	 */
	protected UnityPlayer mUnityPlayer;
    /**
     * Keys passed to QuasavexSDK.GetIntConfig. onCreate acts on each only when it returns 1.
     */
    private final int DUAL_SCREEN_DIFFERENT_VIEW = 24;
    private final int RENDER_ANGLE = 23;
	private final String TAG = "UnityPlayerNativeActivityPico";
	/**
	 * Holds the running-service check result taken at the end of onCreate; in this class it is
	 * only logged.
	 */
	private boolean isHbServiceExisted = false;
	/**
	 * True only if onCreate took the dual-display path and the system brightness mode was
	 * automatic beforehand; in the single-display path it stays false, so pause/resume never touch
	 * the setting.
	 */
	private boolean mRestoreAutoBrightness = false;

    private static final String HB_SERVICE_CLASS_NAME = "com.quasavex.picovrlib.hummingbird.HummingBirdControllerService";
    private static final String HB_SERVICE_PACKAGE_NAME = "com.quasavex.hummingbirdsvc";
	
	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

        getWindow().takeSurface(null);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        mUnityPlayer = new UnityPlayer(this);
        DisplayManager DM = (DisplayManager)getSystemService(DISPLAY_SERVICE);
        Display[] displays = DM.getDisplays();

        Log.i("xxx ", "displays.length " + displays.length);

        Log.i("xxx","iDualScreenDifferentView = "+ com.brilerel.vrlib.QuasavexSDK.GetIntConfig(DUAL_SCREEN_DIFFERENT_VIEW));

        // Both conditions are needed: with one display the player fills this activity whatever the
        // config says; with two displays and config 24 returning 1 the second display is used.
        if ((displays.length > 1) && (com.brilerel.vrlib.QuasavexSDK.GetIntConfig(DUAL_SCREEN_DIFFERENT_VIEW) == 1)) {
			Log.i("xxx","displays.length !" + displays.length);
            if (com.brilerel.vrlib.QuasavexSDK.GetIntConfig(RENDER_ANGLE) == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            }
            // The main display only shows a white layout with the text "Display number N", where N
            // is the display count.
            LinearLayout layout = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layout.setBackgroundColor(Color.WHITE);
            TextView tx = new TextView(this);
            tx.setText("Display number " + displays.length);
            // dummy textview
            LinearLayout.LayoutParams txParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.addView(tx, txParam);
            setContentView(layout, params);
            // Indexing displays[1] is guarded by the length > 1 check above; the player is given
            // to this dialog instead of to setContentView.
            ExternalDislay gd = new ExternalDislay(getApplicationContext(), displays[1], mUnityPlayer);
            // The window type is set before show() because a window's type must be fixed before it
            // is added.
            gd.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            gd.show();
            mUnityPlayer.requestFocus();
            
            // Reads the current mode, treating an unset value as manual, so onPause and onResume
            // know whether automatic mode must be restored.
            mRestoreAutoBrightness = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            stopAutoBrightness(this);
            // Passing 30 gives a window brightness of 30/255, about 0.118.
            setBrightness(this,30);
        } else {
	        setContentView(mUnityPlayer);
	        mUnityPlayer.requestFocus();
        }

        // The field and the method share a name, which Java allows; the field simply keeps the
        // method's result.
        isHbServiceExisted = isHbServiceExisted(this);
        Log.d(TAG, "onCreate isHbServiceExisted=" + isHbServiceExisted);

	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult requestCode=" + requestCode);

		// Only this request code is handled; any other result is just logged.
		if(0x80CD == requestCode){
			// Payment result
			JSONObject obj = new JSONObject();

			try {
				obj.put("requestCode", requestCode);
				obj.put("resultCode", resultCode);
				// With null data the JSON holds only requestCode and resultCode and is still sent.
				if(data != null){
					obj.put("error", data.getStringExtra("error"));
					obj.put("error_type", data.getStringExtra("error_type"));
					obj.put("error_description", data.getStringExtra("error_description"));
					obj.put("user_token", data.getExtras().getString("user_token"));
					obj.put("scope", data.getExtras().getString("scope"));
				}else{
					Log.d(TAG, "Parse pay data is null");
				}

				// Any exception while building the object skips this send, since both catch blocks
				// only print the stack trace.
				UnityPlayer.UnitySendMessage("PicoPayment", "ActivityForResultCallback", obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Changes the device-wide system setting, not just this window, so the change outlives the
	 * activity unless startAutoBrightness is called.
	 */
	public static void stopAutoBrightness(Activity activity)
    {
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }
 
    public static void startAutoBrightness(Activity activity)
    {
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }
    /**
     * Maps b on a 0..255 scale to the 0..1 window brightness, e.g. 255 gives 1.0 and 30 about
     * 0.118; this overrides brightness for this window only.
     */
    public static void setBrightness(Activity activity, int b)
    {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = 1.0f/255 * b;
        Log.d("try", "set  lp.screenBrightness == " + lp.screenBrightness);
        activity.getWindow().setAttributes(lp);
    }
 
	
	// Quit Unity
	@Override protected void onDestroy ()
	{
		// The player is shut down before the activity's own teardown.
		mUnityPlayer.quit();
		super.onDestroy();
	}

	// Pause Unity
	@Override protected void onPause()
	{
		Log.i("UnityPlayerNativeActivityPico","======onPause===");
		super.onPause();
		mUnityPlayer.pause();
		// While in the background, automatic brightness is restored; onResume switches it back to
		// manual.
		if (mRestoreAutoBrightness) {
			startAutoBrightness(this);
		}
	}
	
	@Override protected void onStop()
	{
		super.onStop();
	}
	
	// Resume Unity
	@Override protected void onResume()
	{
		Log.i("UnityPlayerNativeActivityPico","======onResume===");
		super.onResume();
		mUnityPlayer.resume();
		if (mRestoreAutoBrightness) {
			stopAutoBrightness(this);
		}
	}

	// Notify Unity of the configuration change.
	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	// Notify Unity of the focus change.
	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// Force event injection of ACTION_MULTIPLE events by overriding dispatchKeyEvent().
	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		Log.i("berton","======dispatchKeyEvent======" + event.getKeyCode()+",action="+event.getAction());
		boolean bret = false;
		// ACTION_MULTIPLE events go straight to the player; all others take normal dispatch, which
		// reaches onKeyDown/onKeyUp below and from there the player.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
		{
			Log.i("berton","======dispatchKeyEvent ACTION_MULTIPLE");
			bret = mUnityPlayer.injectEvent(event);
		}
		else  {
			int x = event.getAction();
			// Key code 1001 is rewritten to KEYCODE_BUTTON_A with the same action; the
			// two-argument KeyEvent constructor drops the original event's timing, repeat count
			// and meta state.
			if(event.getKeyCode() == 1001)
			{
				Log.i("berton","======dispatchKeyEvent Finch 1001--->"+KeyEvent.KEYCODE_BUTTON_A);
				event = new KeyEvent(x, KeyEvent.KEYCODE_BUTTON_A);
			}
			
			bret = super.dispatchKeyEvent(event);
		}
		
		return bret;
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override public boolean onKeyUp(int keyCode, KeyEvent event) 		
	{ 
		Log.i("berton","======onKeyUp======" + keyCode );
		// Returns whatever the player reports, so unhandled keys fall through to default handling.
		return mUnityPlayer.injectEvent(event); 
	}
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) 	
	{ 
		Log.i("berton","======onKeyDown======" + keyCode);
		return mUnityPlayer.injectEvent(event); 
	}
	@Override public boolean onTouchEvent(MotionEvent event) 			{ return mUnityPlayer.injectEvent(event); }
	@Override public boolean onGenericMotionEvent(MotionEvent event) 	{ return mUnityPlayer.injectEvent(event); }

	public boolean isHbServiceExisted (Context context) {
		return isServiceExisted(context, HB_SERVICE_CLASS_NAME, HB_SERVICE_PACKAGE_NAME);
	}

	public boolean isServiceExisted(Context context, String serviceClassName, String servicePackageName){
		boolean existed = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE puts no cap on the number of entries returned.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		// An empty list means no match, so false is returned.
		if(services.size() <= 0){
			return existed;
		}

		for (int i = 0; i < services.size(); i++) {
			ComponentName serviceName = services.get(i).service;
			// Class and package names must both match exactly; the first match ends the loop.
			if (serviceName.getClassName().equals(serviceClassName) &&
					serviceName.getPackageName().equals(servicePackageName)) {

				Log.d(TAG, "HB Service Class Name=" + serviceName.getClassName());
				Log.d(TAG, "HB Service Package Name=" + serviceName.getPackageName());
				existed = true;
				break;
			}
		}

		return existed;
	}
}
