package com.quasavex.wing.app;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.brilerel.link.ble.BluetoothLeService;
import com.quasavex.file.download.service.FileDownloadService;
import com.quasavex.picovrlib.hummingbird.HummingBirdControllerService;
import com.quasavex.wing.download.DownloadManagerService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The app's Application as the app-start tests run it. On a device the system hands a bound in-process service's binder to
 * its connection; Robolectric only does so for intents registered before the binding, so the
 * services the app binds are registered here under the intents the app uses, then the app starts
 * as usual.
 */
public class TestWingApp extends WingApp {

    @Override
    public void onCreate() {
        serve(BluetoothLeService.class, new Intent(this, BluetoothLeService.class));
        serve(HummingBirdControllerService.class, new Intent(this, HummingBirdControllerService.class));
        Intent download = new Intent("com.quasavex.file.download").setPackage(getPackageName());
        serve(FileDownloadService.class, new Intent(download).setClass(this, FileDownloadService.class), download);
        serve(DownloadManagerService.class, new Intent(this, DownloadManagerService.class));
        super.onCreate();
    }

    private void serve(Class<? extends Service> type, Intent... intents) {
        Service service = Robolectric.buildService(type, intents[0]).create().get();
        for (Intent intent : intents) {
            Shadows.shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                    intent, new ComponentName(this, type), service.onBind(intent));
        }
    }
}
