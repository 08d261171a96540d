// Stand-in for the Getui push SDK, which is not available here: its push service, which the app
// subclasses and registers in the manifest. It keeps no connection and delivers nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The SDK's background push service.
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
