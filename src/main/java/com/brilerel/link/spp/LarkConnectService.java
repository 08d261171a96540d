package com.brilerel.link.spp;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.quasavex.wing.lark.LarkStatus;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Serial-port (SPP) link to a paired Lark controller. On start it connects the first paired device
 * named "Lark…", publishes the state in LarkStatus and in the "com.quasavex.wing.lark" preferences
 * ("larkStatus": "2" connected, "0" not), and broadcasts com.quasavex.lark.sppconnected /
 * disconnected. With no paired controller it stops itself.
 */
public class LarkConnectService extends Service {
    private static final String TAG = "LarkConnectService";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final String ACTION_SPP_CONNECTED = "com.quasavex.lark.sppconnected";
    public static final String ACTION_DISCONNECTED = "com.quasavex.lark.disconnected";

    private Thread linkThread;
    private volatile BluetoothSocket socket;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (linkThread == null || !linkThread.isAlive()) {
            linkThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    link();
                }
            }, TAG);
            linkThread.start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        closeSocket();
        super.onDestroy();
    }

    private void link() {
        BluetoothDevice lark = findPairedLark();
        if (lark == null) {
            Log.d(TAG, "no paired Lark controller");
            setStatus(0);
            stopSelf();
            return;
        }
        try {
            socket = lark.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            setStatus(2);
            sendBroadcast(new Intent(ACTION_SPP_CONNECTED));
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[64];
            while (in.read(buffer) >= 0) {
                // the link is kept open; its input only shows that the controller is still there
            }
        } catch (IOException e) {
            Log.d(TAG, "link closed: " + e.getMessage());
        } finally {
            closeSocket();
            setStatus(0);
            sendBroadcast(new Intent(ACTION_DISCONNECTED));
        }
    }

    private BluetoothDevice findPairedLark() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        Set<BluetoothDevice> paired = adapter.getBondedDevices();
        if (paired == null) {
            return null;
        }
        for (BluetoothDevice device : paired) {
            String name = device.getName();
            if (name != null && name.toUpperCase(Locale.US).startsWith("LARK")) {
                return device;
            }
        }
        return null;
    }

    private void setStatus(int status) {
        LarkStatus.connectStatus = status;
        LarkStatus.currentStatus = status;
        getSharedPreferences("com.quasavex.wing.lark", Context.MODE_MULTI_PROCESS).edit()
                .putString("larkStatus", String.valueOf(status)).apply();
    }

    private void closeSocket() {
        BluetoothSocket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                Log.d(TAG, "close: " + e.getMessage());
            }
        }
    }
}
