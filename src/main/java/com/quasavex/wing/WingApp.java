/*
 * Application class that, on creation, publishes itself as a static instance and sets up the image
 * loader and the video controller. It then starts the push service, turned on or off from a saved
 * preference, fills the category name map from string resources and starts two background
 * services. Screens share its public maps, lists, text, auth response and flags as mutable state.
 * If the system locale's language differs from the stored language, every tracked activity is
 * finished and the process ends.
 */
package com.quasavex.wing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.quasavex.picowing.PicoWingUnityAppilication;
import com.brilerel.link.spp.LarkConnectService;
import com.quasavex.wing.download.DownloadManagerService;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.wasu.vod.WasuVodController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WingApp extends PicoWingUnityAppilication {
    private static WingApp instance = null;
	public Tencent tencent;

    /**
     * Returns null until onCreate has run, because instance is assigned only there.
     */
    public static synchronized WingApp getInstance(){
    	return instance;
    }

	private IWXAPI wxApi;
	/**
	 * The API object is created and registered on the first call, then the same object is returned
	 * on later calls.
	 */
	public final IWXAPI getWxApi() {
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
		}
		return wxApi;
	}

    public ImageLoader imageLoader = null;

    public Map itemMap;
    public Map dataMap;
    public List itemList;
    public List dataList;

    public String text;

    public SendAuth.Resp authResponse = null;

    /**
     * Holds raw Activity objects, cast back on use, for exitApp to finish one by one.
     */
    List activities = new ArrayList();
    
    /**
     * Keys "1" to "6" map to localized category names, filled in onCreate.
     */
    public Map categoryNames = new HashMap();
    
    public boolean enabled = true;

    // Prompt once about playing or downloading on mobile data, for each direction of the check.
    public boolean mobilePromptForFlagOn = true;
    public boolean mobilePromptForFlagOff = true;
    
    /**
     * Each tracked activity is finished first, and then System.exit(0) ends the process, so no
     * code after this call runs.
     */
    public final void exitApp() {
        for (Iterator iterator = activities.iterator(); iterator.hasNext();) {
            Activity activity = (Activity) iterator.next();
            activity.finish();
        }
        System.exit(0);
    }

    //记录之前的语言信息
    public String language;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The app exits only when language is non-empty and differs from the new locale's
        // language. For example, "en" against "zh" calls exitApp, while a null or empty language
        // never does.
        if (!TextUtils.isEmpty(language)
                && !language.equals(newConfig.locale.getLanguage())) {
            exitApp();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is assigned right after super.onCreate, so getInstance is usable by the
        // setup steps below.
        instance = this;
        
        this.imageLoader = ImageLoader.getInstance();

        // Decoded images are capped at 720x1280. The memory cache is 2 * 1024 * 1024 = 2,097,152
        // bytes. The disk cache is 50 * 1024 * 1024 = 52,428,800 bytes, up to 1000 files; with no
        // diskCache given, the builder makes it from these limits in its own uil-images folder.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(720, 1280)
                .diskCacheExtraOptions(720, 1280, null)
                .threadPoolSize(3)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(1000)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(this))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .        build();
        // Init must run before the loader displays any image, and the same configuration then
        // serves the whole app.
        this.imageLoader.init(config);

        // Any exception from the controller's setup is swallowed, so the rest of startup still
        // runs.
        try {
            WasuVodController.getInstance(this.getApplicationContext()).initConfig();
        } catch (Exception e) {
            // initialisation failure is ignored
        }

		// 注册SDK
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		SharedPreferences sharedPreferences = getSharedPreferences("wing app", Context.MODE_PRIVATE);
		// The default "1" applies when the key is absent, so push starts on. Any stored value
		// other than "1" turns it off.
		String flag = sharedPreferences.getString("wing app receive message", "1");
		if (flag.equals("1"))
			PushManager.getInstance().turnOnPush(this.getApplicationContext());
		else
			PushManager.getInstance().turnOffPush(this.getApplicationContext());
		
		// Names are read once, from the locale active at startup.
		categoryNames.put("1", getResources().getString(R.string.game_rpg));
		categoryNames.put("2", getResources().getString(R.string.flight_shooting));
		categoryNames.put("3", getResources().getString(R.string.scene_experience));
		categoryNames.put("4", getResources().getString(R.string.action_adventure));
		categoryNames.put("5", getResources().getString(R.string.sports_racing));
		categoryNames.put("6", getResources().getString(R.string.puzzle_leisure));
		
		// Both services are started on every application creation, after push and the category
		// names are set up.
		Intent downloadServiceIntent = new Intent();
		downloadServiceIntent.setClass(this, DownloadManagerService.class);
		startService(downloadServiceIntent);
        
        Intent larkConnectIntent = new Intent();
        larkConnectIntent.setClass(this, LarkConnectService.class);
        startService(larkConnectIntent);
    }

}
