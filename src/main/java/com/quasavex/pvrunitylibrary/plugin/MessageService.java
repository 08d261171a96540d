/*
 * Bound service that lets other components send it commands through a Messenger. Message code 272
 * stops the BLE connection and disconnects the controller, and code 273 starts BLE auto-connect
 * with the application context. Any other code is ignored.
 */
package com.quasavex.pvrunitylibrary.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.quasavex.picovrlib.hummingbirdclient.HbClientActivity;
import com.quasavex.wing.ble.adapter.QuasaVexLark2BleAdapter;

/**
 * 消息服务
 */

public class MessageService extends Service {

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the service, normally
     * the main thread, so the BLE and controller calls below run there one message at a time.
     */
    private Messenger messenger = new Messenger(
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Message message = Message.obtain(msg);
                    switch (msg.what) {
                        case 272: {
                            message.what = 272;
                            QuasaVexLark2BleAdapter.stopConnect();
                            HbClientActivity.disconnectHbController();
                            break;
                        }
                        case 273: {
                            message.what = 273;
                            QuasaVexLark2BleAdapter.startBleAutoConnect(getApplicationContext());
                            break;
                        }
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            }
    );

    @Override
    public IBinder onBind(Intent intent) {
        // Every client that binds receives the same Messenger binder, so all clients post into the
        // single handler above.
        return messenger.getBinder();
    }

}
