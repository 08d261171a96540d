/*
 * Base activity for the app's screens. onCreate makes the status bar translucent and tinted,
 * registers a screen on/off receiver, adds the activity to WingApp's list, starts
 * CheckUpdateService and applies any stored server choice. onStart decodes the background resource
 * into the root view, reads the stored machine choice and registers a proximity listener. onStop
 * undoes all three and recycles the bitmap, so every start decodes the background again.
 * switchVRLauncher and goTOVR choose between machine selection, calibration and the VR launcher,
 * and pass the session data as extras.
 */
package com.quasavex.wing;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quasavex.unitylib.UnityLauncherActivity;
import com.quasavex.network.api.environment.EnvironmentManager;
import com.quasavex.tools.enumdefine.ServerType;
import com.quasavex.wing.util.NetworkUtil;
import com.quasavex.wing.util.StatusBarTint;
import com.quasavex.wing.util.SwitchVrTouchListener;
import com.quasavex.wing.util.UserSession;
import com.quasavex.wing.psetting.PSettingSelectMachine;
import com.quasavex.wing.startup.CalibrationActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/** 基类 封装titlebar功能，显示背景图片等。
 * @see android.app.Activity */
public abstract class BaseActivity extends FragmentActivity {
	public ImageView mGoBack;
	public TextView mTitle;
	public ImageView mGoToSearchActivity;
	public ImageView mSwitchVr;
	public ImageView mSwitchVrBG;
	public boolean mGoToVR;
	/**
	 * This activity itself; getLarkStatus and notifyServerChange use it as their Context.
	 */
	Activity activity = BaseActivity.this;
	public TitleBarClickListener titleBarOnClickListener;
	public static final int MSG_SWITH_TO_VR = 1;
	public static final int SWITCH_DELAY_MILLIS = 2000;
	public ImageLoader mImageLoader = WingApp.getInstance().imageLoader;
	private SwitchVrTouchListener touchListener;
	/**
	 * The raw resource that resetBackground decodes. Change it with setLayoutBGDrawableId before
	 * onStart, because only onStart decodes it.
	 */
	public int mLayoutBGDrawableId = R.drawable.bg_a;
	private SensorManager sensorManager;
	private ProximitySensorListener sensorListener;
	/**
	 * resetBackground sets this to false; onPause and onStop set it to true.
	 */
	boolean paused = false;
	/**
	 * onCreate sets this from the heap size and resetBackground uses it as inSampleSize. A 256 MB
	 * heap gives 1; 192 MB gives 2, which halves both sides and quarters the bitmap memory.
	 */
	public int picOption = 2;//1表示不缩放，2表示宽高各缩小一半
	/**
	 * onStart reads this from a stored preference. Only the value 1 makes goTOVR check the Lark
	 * status before it launches.
	 */
	public int whichSelect=0;
	/* Receives screen on/off events. */
	private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

	/////////// Callback 消息回调处理接口 /////////////////
	public Handler mSensorEventHandler = new SensorHandler(this);
	/**
	 * Holds at most one dialog. showDialog creates it and hideDialog dismisses it and clears the
	 * field.
	 */
	private Dialog loadingDialog;

	// Whether this activity is the top activity of the running task.
	static boolean isTopActivity(BaseActivity baseActivity, Activity context) {
		List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		return runningTasks != null ? runningTasks.get(0).topActivity.equals(baseActivity.getComponentName()) : false;
	}

	/**
	 * Returns the first child of the content frame, which is the root of the layout passed to
	 * setContentView. The background and the status-bar padding are applied to this view.
	 */
	private View getRootContentView() {
		return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
	}

	public static Dialog createLoadingDialog(Context context) {
		return createLoadingDialog(context, null);
	}

	/**
	 * Inflates the loading layout and starts the animation on its image. The text is shown only
	 * for a non-empty message; null or "" hides it. Returns a dialog that is not shown yet, can be
	 * cancelled with the back key, and uses loading_container at full size as its content.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog,null);//得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.loading_container);//加载layout
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.loading_img);
		// 加载动画
		Animation loadingAnimation;
		loadingAnimation = AnimationUtils.loadAnimation(context,
				R.anim.loading_anim);

		// 使用ImageView显示动画
		spaceshipImage.startAnimation(loadingAnimation);
		TextView tipTextView = (TextView) v.findViewById(R.id.loading_txt);// 提示文字
		// 设置加载信息
		if(msg != null && msg.length() > 0) {
			tipTextView.setVisibility(View.VISIBLE);
			tipTextView.setText(msg);
		}
		else {
			tipTextView.setVisibility(View.GONE);
		}
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;

	}

	/**
	 * Decodes mLayoutBGDrawableId with inSampleSize picOption, so a 1080x1920 image with picOption
	 * 2 becomes 540x960. The stream is closed in finally even if decoding throws. An
	 * OutOfMemoryError is caught, so the activity goes on without a background.
	 */
	protected final void resetBackground() {
		try {
			paused = false;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = picOption;
			opts.inJustDecodeBounds = false;
			View rootView = getRootContentView();
			final long startTime = System.currentTimeMillis();
			InputStream bgStream = getResources().openRawResource(mLayoutBGDrawableId);
			Bitmap layoutBGBitmap;
			try {
				layoutBGBitmap = BitmapFactory.decodeStream(bgStream,null,opts);
			} finally {
				try {
					bgStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			new StringBuilder("size :").append(layoutBGBitmap.getByteCount());
			rootView.setBackground(new BitmapDrawable(this.getResources(), layoutBGBitmap));
			final long consumeTime = System.currentTimeMillis() - startTime;
			new StringBuilder("decodeStream()方法resetBackground() consume:").append(consumeTime).append("毫秒");
			new StringBuilder("decodeStream()方法resetBackground() consume:").append(consumeTime).append("毫秒");

		} catch (OutOfMemoryError outMemoryError) {
			// TODO: handle exception:when the size of bitmap more than the
			// maxheapsize
		}
	}

	/**
	 * Reads the preference file of the package com.quasavex.wing. MODE_MULTI_PROCESS makes values
	 * written by another process be read again. A missing key gives "0".
	 */
	public String getLarkStatus(String key){
		Context context = null;
		try {
			if(activity != null){
				context = activity.createPackageContext(
						"com.quasavex.wing", Context.MODE_MULTI_PROCESS);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		SharedPreferences sp = context.getSharedPreferences("com.quasavex.wing.lark", Context.MODE_MULTI_PROCESS);
		String value = sp.getString(key, "0");
		return value;
	}

	/** 机型为Lark、状态为"2"且psensor不为"0"或"9"时进入校准页面，
	 * 否则携带用户信息启动VR launcher。
@param intent */
   	
	public void goTOVR(Intent intent) {
			// whichSelect 1 is the only case that checks the stored Lark values. With larkStatus
			// "2" and psensor "1" the user goes to calibration; with psensor "0" or "9" the user
			// goes to the launcher. Every other whichSelect value goes straight to the launcher.
			if(1 == whichSelect) {
			   	if("2".equals(getLarkStatus("larkStatus"))
			   			&&!"0".equals(getLarkStatus("psensor"))
			   			&&!"9".equals(getLarkStatus("psensor"))) {
						intent.setClass(this, CalibrationActivity.class);
						startActivity(intent);
			   		} else {
						intent.setAction("quasavex.intent.action.launcher");
						intent.setClass(this, UnityLauncherActivity.class);
						// Holds twelve values in a fixed order, and values[i] is put under the
						// i-th key below. "vip" and "vipLevel" both carry getVip, and "mail" is
						// always empty. To add a value, add both the array entry and its putExtra.
						final String[] values = new String[]{
								UserSession.isLoggedIn() ? "login" : "logout",
								UserSession.getVip()+"",
								UserSession.getAccount(),
								UserSession.getUserId(),
								UserSession.getToken(),
								UserSession.getUserName(),
								UserSession.getPhoneNumber(),
								"",
								UserSession.getVip()+"",
								UserSession.getPoints()+"",
								UserSession.getPicture(),
								UserSession.getVipRight()+""
						};
						
						intent.putExtra("LoginStatus", values[0]);
						intent.putExtra("vip", values[1]);
						intent.putExtra("account", values[2]);
						intent.putExtra("UserId", values[3]);
						intent.putExtra("Token", values[4]);
						intent.putExtra("UserName", values[5]);        
						intent.putExtra("PhoneNumber", values[6]);
						intent.putExtra("mail", values[7]);
						intent.putExtra("vipLevel", values[8]);
						intent.putExtra("points", values[9]);
						intent.putExtra("picture", values[10]);
						intent.putExtra("vipRight", values[11]);
						startActivity(intent); 
			     }
		    } else {
	            intent.setAction("quasavex.intent.action.launcher");
				intent.setClass(this, UnityLauncherActivity.class);

				// Same order and the same keys as the calibration branch's launcher path. Keep
				// both in step when the extras change.
				final String[] values = new String[]{
						UserSession.isLoggedIn() ? "login" : "logout",
						UserSession.getVip()+"",
						UserSession.getAccount(),
						UserSession.getUserId(),
						UserSession.getToken(),
						UserSession.getUserName(),
						UserSession.getPhoneNumber(),
						"",
						UserSession.getVip()+"",
						UserSession.getPoints()+"",
						UserSession.getPicture(),
						UserSession.getVipRight()+""
				};

				intent.putExtra("LoginStatus", values[0]);
				intent.putExtra("vip", values[1]);
				intent.putExtra("account", values[2]);
				intent.putExtra("UserId", values[3]);
				intent.putExtra("Token", values[4]);
				intent.putExtra("UserName", values[5]);
				intent.putExtra("PhoneNumber", values[6]);
				intent.putExtra("mail", values[7]);
				intent.putExtra("vipLevel", values[8]);
				intent.putExtra("points", values[9]);
				intent.putExtra("picture", values[10]);
				intent.putExtra("vipRight", values[11]);
				startActivity(intent);
			}    	
	}

	/**
	 * Does nothing when no dialog is held. Clearing the field makes showDialog build a new dialog
	 * next time.
	 */
	public void hideDialog() {
		if(loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Needs the content view to be set first, with the ids title, go_back, search_button,
	 * switch_vr and switch_vr_bg. It also needs titleBarOnClickListener, which onCreate creates.
	 * The switch_vr button's touch listener also drives switch_vr_bg, and the title text comes
	 * from getTitle().
	 */
	@SuppressWarnings("deprecation")
	public final void initCustomTitle() {
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(getTitle());
		mGoBack = (ImageView) findViewById(R.id.go_back);
		mGoToSearchActivity = (ImageView) findViewById(R.id.search_button);
		mSwitchVr = (ImageView) findViewById(R.id.switch_vr);
		mSwitchVrBG = (ImageView) findViewById(R.id.switch_vr_bg);
		mGoBack.setOnClickListener(titleBarOnClickListener);
		mGoToSearchActivity.setOnClickListener(titleBarOnClickListener);
		mSwitchVr.setOnClickListener(titleBarOnClickListener);
		touchListener = new SwitchVrTouchListener(this,mSwitchVrBG);
		mSwitchVr.setOnTouchListener(touchListener);
	}
	
	public void notifyServerChange() {
		// The stored serverType must be a decimal integer, or parseInt throws.
		// 0 is the internet server, the others were local test servers; the old layer's address
		// now comes from the environment setting. Only a choice stored on the test page is applied,
		// so one made on the developer page is not reset to the internet server.
		if (activity.getSharedPreferences("com.quasavex.wing.cit", Context.MODE_PRIVATE).contains("serverType"))
			new EnvironmentManager(activity).setServerType(Integer.parseInt(NetworkUtil.getStoredValue(activity, "com.quasavex.wing", "com.quasavex.wing.cit", "serverType")) == 0 ? ServerType.SERVER_WING_PUB : ServerType.SERVER_QD_TEST);
	}

	///////////  Activity life cycle methods implementation ///////////////////
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The activity finishes only when both codes are 2048; any other result is ignored.
		if(requestCode==2048 && resultCode==2048) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// A window feature must be requested before any content is set, so subclasses should call
		// setContentView after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		titleBarOnClickListener = new TitleBarClickListener(this);
		MobclickAgent.setCatchUncaughtExceptions(true);   

		// On API 19 and later the flag makes the status bar translucent. The tint below is set up
		// on every version.
		if(Build.VERSION.SDK_INT >= 19) {
			Window window = this.getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= flag;
			window.setAttributes(winParams);
		}

		StatusBarTint statusBarTint = new StatusBarTint(this);
		statusBarTint.enableTint();
		statusBarTint.setTintResource(R.color.transparent_gray);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// This registration is paired with the unregisterReceiver in onDestroy; the two must stay
		// together.
		registerReceiver(screenReceiver, filter);
		// WingApp's list holds each live BaseActivity until onDestroy removes it.
		WingApp.getInstance().activities.add(this);
		Intent intent = new Intent();
		intent.setClass(this, CheckUpdateService.class);
		// Runs on every BaseActivity creation. CheckUpdateService's onCreate runs only while no
		// instance is alive, and onStartCommand just returns.
		startService(intent);
		notifyServerChange();
		// maxMemory is in bytes, so 268435456 / 1024 / 1024 = 256, which is above 200, so
		// picOption becomes 1.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);//MB为单位   
		new StringBuilder("Max memory is ").append(maxMemory).append("MB");
		picOption = maxMemory> 200?1:2; 
		new StringBuilder("Max memory is ").append(maxMemory).append("MB,insample=").append(picOption);
	}
	
	/**
	 * The status bar is translucent (onCreate): the layout's root takes the bar's height as its
	 * top padding, so the screen starts below the tint.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setFitsSystemWindows(true);
	}

	@Override
	public void onDestroy() {
		// The receiver registered in onCreate is removed here.
		unregisterReceiver(screenReceiver);
		super.onDestroy();
		WingApp.getInstance().activities.remove(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 此处友盟统计数据
		MobclickAgent.onResume(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The background is decoded on every start because onStop recycled the previous bitmap.
		resetBackground();
		// The stored value must parse as an int, or parseInt throws NumberFormatException.
		whichSelect=Integer.parseInt(NetworkUtil.getStoredValue(this,"com.quasavex.wing",
				"com.quasavex.wing.machine","whichSelect"));

		// A new listener is made on each start. onStop unregisters this same instance, so the two
		// must stay paired.
		sensorListener = new ProximitySensorListener(this);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorManager.registerListener(sensorListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onStop() {
		// The cast assumes resetBackground set a BitmapDrawable. The background is detached before
		// the bitmap is recycled, so the view never draws a recycled bitmap.
		sensorManager.unregisterListener(sensorListener);
		paused = true;
		View view = getRootContentView();
		BitmapDrawable d = (BitmapDrawable) view.getBackground();
		view.setBackgroundResource(0);//should recycle bitmap to release menory
		if(d != null){
			d.setCallback(null);
			d.getBitmap().recycle();
		}
		// This only asks the VM to collect garbage; it does not force it.
		System.gc();
		super.onStop();
	}

	public final void setLayoutBGDrawableId(int id) {
		mLayoutBGDrawableId = id;
	}

	/**
	 * A new dialog is made only when none is held or the held one is not showing. Repeated calls
	 * therefore show one dialog.
	 */
	public void showDialog() {
		if(loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = createLoadingDialog(this);
			loadingDialog.show();
		}

	}

	/**
	 * When the "isFirst" key is missing it counts as true, so the machine selection page opens
	 * with noFromSetting true and mWherePlay 0. This method never writes isFirst itself.
	 */
	public void switchVRLauncher() {
		//第一次点击开始VR的时候，跳转到选择机型页面
		SharedPreferences preishititle = getSharedPreferences(
				"isFirstClickVR", 0);
		boolean isFirst = preishititle.getBoolean("isFirst", true);
		Intent intent = new Intent();
		if(isFirst) {
			intent.setClass(this, PSettingSelectMachine.class);
			intent.putExtra("noFromSetting", true);
			intent.putExtra("mWherePlay", 0);
			startActivity(intent);
		} else {
			goTOVR(intent);
		}
	}
}
