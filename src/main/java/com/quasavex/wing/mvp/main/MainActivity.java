/*
 * Hosts the main screen: a four-tab bottom navigation bar whose tabs show or hide four fragments
 * in one container. It also runs lifecycle hooks for BLE auto-connect, a HummingBird service
 * binding and an event bus subscriber. onCreate builds the bar before the fragments, because
 * restoring a saved page selects a tab on the bar. currentPage ties together showFragment, saved
 * state and search: it is -1 until the first fragment is added, then holds the shown fragment's
 * index. The service is bound in onResume and unbound in onPause, and its reported process is
 * killed in onDestroy.
 */
package com.quasavex.wing.mvp.main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.Process;
import android.os.RemoteException;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.google.common.eventbus.Subscribe;
import com.quasavex.nest.NestAgent;
import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.request.ReportGetuiCidRequest;
import com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService;
import com.quasavex.picovrlib.hummingbird.HummingBirdControllerService;
import com.quasavex.picovrlib.hummingbirdclient.HbClientActivity;
import com.quasavex.wing.R;
import com.quasavex.wing.ble.adapter.QuasaVexBleAdapter;
import com.quasavex.wing.ble.adapter.QuasaVexLark2BleAdapter;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.BaseFragment;
import com.quasavex.wing.mvp.main.game.game.GameFragment;
import com.quasavex.wing.mvp.main.home.HomeFragment;
import com.quasavex.wing.mvp.main.user.UserFragment;
import com.quasavex.wing.mvp.main.video.video.VideoFragment;
import com.quasavex.wing.mvp.message.b.PushHelper;
import com.quasavex.wing.mvp.search.main.SearchActivity;
import com.quasavex.wing.pvrauth2.event.EventBusProvider;
import com.quasavex.wing.pvrauth2.event.result.ResultCode;
import com.quasavex.wing.pvrauth2.framework.AuthService;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.config.DataPathConstants;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.prefs.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {
    /**
     * Index into fragments of the shown fragment; showFragment uses it to choose which fragment to
     * hide.
     */
    private int currentPage = -1;

    BottomNavigationBar bottomNavigationBar;
    private List<BaseFragment> fragments;
    /**
     * Set by the first back press and cleared 3 seconds later; a second press inside that window
     * exits.
     */
    private boolean exitPending = false;

    private EventHandler eventHandler = new EventHandler();

    //用于连接hbservice
    private HummingBirdAIDLService hummingBirdService;
    private boolean serviceBound = false;
    /**
     * Stays -1 unless the bound service reported its process id.
     */
    private int servicePid = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        setBackgroundRes(R.drawable.activity_fragment_main_bg_a);
        // Registered here and unregistered in onDestroy.
        EventBusProvider.getInstance().register(eventHandler);
        if (savedInstanceState != null) {
            // Only the page index is restored; initFragments consumes it.
            currentPage = savedInstanceState.getInt("CurrentShowPage", -1);
        }
        // Must run before initFragments, which selects a tab on the bar when restoring.
        initBottomNavigation();
        initFragments();
        // AuthService command 80 is sent only for a logged-in account.
        if (AccountUtils.isLoggedIn(this)) {
            AuthService.sendCommand(80, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QuasaVexLark2BleAdapter.stopConnect();
        QuasaVexBleAdapter.stopConnect();
        // Kills the service process only if onServiceConnected obtained its pid.
        if (servicePid != -1) {
            Process.killProcess(servicePid);
        }
        EventBusProvider.getInstance().unregister(eventHandler);
    }

    class EventHandler {
        @Subscribe
        public void onNewIntent(ResultCode result) {
            // On result code 529 the push client id is sent with a ReportGetuiCidRequest; failures
            // only reach the debug log through ExceptionLogger.
            if (result.getCode() == 529) {
                ApiClient.getInstance(MainActivity.this)
                        .createRequest(ReportGetuiCidRequest.class)
                        .setCid(PushHelper.getClientId(MainActivity.this))
                        .withCallback(CidReportCallback.create(MainActivity.this))
                        .withErrorHandler(ExceptionLogger.getInstance())
                        .execute();
            }
        }
    }

    private void initBottomNavigation() {
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);

        // Tab order must match the fragment order in initFragments, since a tab position indexes
        // fragments.
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.btn_bottom_recommend, R.string.activity_bottom_navigation_bar_title_recommend));
        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.btn_bottom_movies, R.string.activity_bottom_navigation_bar_title_movie));
        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.btn_bottom_game, R.string.activity_bottom_navigation_bar_title_game));
        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.btn_bottom_my, R.string.activity_bottom_navigation_bar_title_profile));

        bottomNavigationBar.setFirstSelectedPosition(0).initialise();

        bottomNavigationBar.setTabSelectedListener(this);
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(HomeFragment.newInstance());
        fragments.add(VideoFragment.newInstance());
        fragments.add(GameFragment.newInstance());
        fragments.add(UserFragment.newInstance());
        if (currentPage < 0) {
            showFragment(fragments.get(0));
        } else {
            int restoredPage = currentPage;
            currentPage = -1;
            showFragment(fragments.get(restoredPage));
            bottomNavigationBar.selectTab(restoredPage, false);
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Ignores positions beyond the fragment list.
        if (fragments != null && position < fragments.size()) {
            showFragment(fragments.get(position));
        }
    }

    @Override
    public void onTabUnselected(int position) {
    }

    @Override
    public void onTabReselected(int position) {
    }

    @Override
    public void onSearchClicked() {
        Intent intent = new Intent();
        intent.setClass(this, SearchActivity.class);
        // Search opens on item 1 when the game tab (index 2) is shown, otherwise on item 0.
        intent.putExtra("item_which", currentPage == 2 ? 1 : 0);
        CollectionUtils.startActivity(this, intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // The persistable overload saves the same key as the one-argument onSaveInstanceState
        // below.
        if (currentPage >= 0) {
            outState.putInt("CurrentShowPage", currentPage);
        }
        super.onSaveInstanceState(outState, outPersistentState);
    }

    public void selectNavItem(boolean isLocalVideo) {
        // Index 1 is the video tab and 2 the game tab, matching initFragments.
        int index = isLocalVideo ? 1 : 2;
        bottomNavigationBar.selectTab(index);

        if (index == 1) {
            // The video fragment gets the app's data directory path as its title.
            String defaultPath = FileUtils.ensureAppFilesDir(this, DataPathConstants.dataDir);
            fragments.get(1).setPageTitle(defaultPath);
        }
    }

    private void showFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The first display only adds; later ones hide the current fragment and either add the new
        // one or show it, so each fragment is added once and then kept.
        if (currentPage < 0) {
            transaction.add(R.id.main_content, fragment).commit();
        } else {
            if (!fragment.isAdded()) {
                transaction.hide(fragments.get(currentPage)).add(R.id.main_content, fragment).commit();
            } else {
                transaction.hide(fragments.get(currentPage)).show(fragment).commit();
            }
        }
        currentPage = fragments.indexOf(fragment);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentPage >= 0) {
            outState.putInt("CurrentShowPage", currentPage);
        }
        // Overwriting, after super, the support library's saved fragment state with null keeps old
        // fragment instances from being restored; initFragments always builds new ones and
        // currentPage alone restores the tab.
        String FRAGMENTS_TAG = "android:support:fragments";
        outState.putSerializable(FRAGMENTS_TAG, null);
    }

    @Override
    public void onBackPressed() {
        if(exitPending){
            super.onBackPressed();
        }else{
            showToast("再按一次退出");
            exitPending = true;
            // This handler is created on the main thread and clears the flag after 3000 ms.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            },3000);
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug(" onServiceConnected");
            hummingBirdService = HummingBirdAIDLService.Stub.asInterface(service);
            try {
                if (hummingBirdService != null) {
                    // Stored so onDestroy can kill the service process.
                    servicePid = hummingBirdService.getServicePID();
                }
                Logger.debug("pid = " + servicePid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug(" onServiceDisconnected");
            hummingBirdService = null;
            // Resetting to -1 stops onDestroy from killing a stale process id.
            servicePid = -1;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        initBleService();
        // Binds the external HummingBird service package when HbClientActivity reports it exists,
        // otherwise the app's own HummingBirdControllerService; either way serviceBound is set so
        // onPause unbinds.
        if (HbClientActivity.isHbServiceExisted(this)) {
            Intent intent = new Intent(HummingBirdAIDLService.class.getName());
            intent.setPackage("com.quasavex.hummingbirdsvc");
            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
            Log.i("hbtag", "开始绑定Hbservice");
            serviceBound = true;
        } else {
            bindService(new Intent(this, HummingBirdControllerService.class), serviceConnection, BIND_AUTO_CREATE);
            serviceBound = true;
        }
        NestAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinds only what onResume bound, pairing each resume with one pause.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        NestAgent.onPause(this);
    }


    private void initBleService() {
        String type = PreferenceUtils.getString(getBaseContext(),
                "SP_SELECTED_BLETYPE",
                getResources().getString(R.string.usercenter_title_3_disconnected));
        String pico2 = getResources().getString(R.string.usercenter_title_pico2);
        Logger.debug("initBLEService type :" + type + "," + pico2);
        // The pico2 title starts the Lark2 adapter, the pico1s title the other adapter.
        if (type.equals(pico2)) {
            Logger.debug("PicoVRLark2BleAdapter");
            QuasaVexLark2BleAdapter.startBleAutoConnect(getApplicationContext());
        } else if (type.equals(getResources().getString(R.string.usercenter_title_pico1s))) {
            Logger.debug("QuasaVexBleAdapter");
            QuasaVexBleAdapter.startBleAutoConnect(getApplicationContext());
        }
    }

}
