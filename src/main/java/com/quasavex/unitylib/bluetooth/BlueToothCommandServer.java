/*
 * Runs one shared server that tracks a connecting thread and a connected thread over a Bluetooth
 * socket, reads controller packets and passes them to Android handlers. ConnectThread blocks in
 * connect() and then hands its socket to connected(), which cancels any earlier threads and starts
 * a ConnectedThread. ConnectedThread posts a hex dump of each read to dataHandler. For reads of
 * six or more bytes it decodes a code, a pressed byte and two 16-bit values and sends them to
 * joystickHandler. A failed connect or a dropped link posts 5 to statusHandler and calls
 * stopAllThreads. Both thread-replacement paths lock on the server instance.
 */
package com.quasavex.unitylib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quasavex.unitylib.model.VirtualJoystick;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.UUID;

/**
 * 蓝牙服务管理类，可在佩戴设备上进行运行来检测控制器数据信息
 */
public class BlueToothCommandServer {
    /**
     * Set to 3 by connected() and to 0 by stopAllThreads(). It is written only through setState
     * but is public, so readers see it without the lock.
     */
    public int state=0;
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static BlueToothCommandServer instance;

    /**
     * Receives empty messages: 4 when a ConnectedThread is built, and 5 when connecting fails or
     * the link drops. Left null, no status is posted.
     */
    Handler statusHandler;
    /**
     * Receives every read as a space-separated hex string in msg.obj.
     */
    Handler dataHandler;
    // 可以控制手柄的回调
    public Handler joystickHandler;
    /**
     * Used by ConnectThread to cancel discovery before it connects.
     */
    final BluetoothAdapter bluetoothAdapter = BluetoothAdapter
            .getDefaultAdapter();
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final UUID SPP_UUID_SECONDARY = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    ConnectThread connectThread;
    private ConnectedThread connectedThread;
    public static BlueToothCommandServer getInstance(){
        if(instance==null){
            instance=new BlueToothCommandServer();
        }
        return instance;
    }


    /**
     * Synchronized so that state writes share the server lock with stopAllThreads and connected.
     */
    private synchronized void setState(int state) {
        this.state=state;

    }

    /**
     * Cancelling closes each thread's socket, which makes a blocked connect or read throw and end
     * that thread. Nulling the fields keeps a later connected() call from cancelling the same
     * threads again.
     */
    final synchronized void stopAllThreads(){

        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
        setState(0);
    }

    /**
     * The order is to cancel the connect thread, cancel the old connected thread, then start the
     * new one. Only the newest reader is tracked, which the stale-thread check in ConnectedThread
     * relies on.
     */
    public final synchronized void connected(BluetoothSocket socket){
        if (connectThread != null) {
            connectThread.cancel();
            connectThread= null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
        connectedThread= new ConnectedThread(this,socket);
        connectedThread.start();
        setState(3);
    }

    static class ConnectThread extends Thread {
        BlueToothCommandServer server;
        private BluetoothSocket socket;
        public void run() {
            Log.i("Unity", "BEGIN mConnectThread SocketType:");
            setName("ConnectThread");

            // Discovery is stopped first because it competes with the connection attempt.
            server.bluetoothAdapter.cancelDiscovery();

            try {
                // Blocks until connected. It throws IOException on failure or when cancel() closes
                // the socket from another thread.
                socket.connect();
                Log.i("Unity", "successful mConnectThread SocketType:");
            } catch (IOException e) {
                Log.e("Unity", "connect: " ,e );
                try {
                    socket.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                    Log.e("Unity", "unable to close()  socket during connection failure", e2);
                }

                if(server.statusHandler!=null){
                    server.statusHandler.sendEmptyMessage(5);
                }
                // Clears both threads and resets state to 0 after the failure has been reported.
                server.stopAllThreads();

                return;
            }

            // The server lock keeps this handoff from interleaving with stopAllThreads. If the
            // socket was closed meanwhile, isConnected() is false and no handoff happens.
            synchronized (server) {
                if (!socket.isConnected()) {
                    return;
                }
                // Cleared before connected() is called, because connected() would otherwise cancel
                // this thread and close the very socket it is handing over.
                server.connectThread = null;
                server.connected(socket);
            }
        }

        public final void cancel() {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e("Unity", "close() of connect  socket failed", e);
            }
        }
    }

    static class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;
        final BlueToothCommandServer server;

        private HashMap map = null;

        /**
         * Stream errors are only logged and leave the stream fields null. Status 4 is posted
         * either way.
         */
        public ConnectedThread(BlueToothCommandServer server, BluetoothSocket socket) {
            this.server = server;
            Log.d("Unity", "create ConnectedThread: ");
            this.socket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            this.map = new HashMap();

            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Log.e("Unity", "temp sockets not created", e);
            }

            if(server.statusHandler!=null){
                server.statusHandler.sendEmptyMessage(4);
            }
            this.inputStream = tmpIn;
            this.outputStream = tmpOut;
        }

        public void run() {
            Log.i("Unity", "BEGIN mConnectedThread");
            // Each read returns at most 8 bytes, and only the bytes from a single read are
            // decoded. A packet needs its first 6 bytes to arrive in one read.
            int bufSize = 8;
            byte[] buffer = new byte[bufSize];
            int bytes = 0;

            // Keep listening to the InputStream while connected
            while (true) {
                try {

                    // Blocks until data arrives. End of stream (-1) becomes an IOException so that
                    // it takes the same disconnect path as a read error.
                    bytes = inputStream.read(buffer);
                    if (bytes < 0) {
                        throw new IOException("end of stream");
                    }

                    // Trimming to the byte count keeps stale buffer bytes out of the hex dump and
                    // the length check.
                    byte[] newBuf = new byte[bytes];
                    System.arraycopy(buffer, 0, newBuf, 0,bytes);

                    StringBuffer sb= new StringBuffer();
                    for(int i = 0; i<newBuf.length;i++) {
                        // Masking gives 0..255, so byte -6 prints as "fa ". There is no zero
                        // padding, so 0x05 prints as "5 ".
                        sb.append(Integer.toHexString((newBuf[i] & 0xFF))+" ");
                    }
                    Log.i("Unity", "bytes : "+sb.toString());
                    Message msg=new Message();
                    msg.obj=sb.toString();
                    if(server.dataHandler!=null) {
                        server.dataHandler.sendMessage(msg);
                    }

                    // Six bytes cover the code, the pressed byte and two 16-bit values.
                    if (server.joystickHandler != null && newBuf.length >= 6) {
                        int code = newBuf[0] & 0xFF;
                        int joystickpressed = newBuf[1] & 0xFF;
                        // Big-endian: bytes 0x01 and 0x2C give 256 + 44 = 300.
                        int x = ((newBuf[2] & 0xFF) << 8) | ((newBuf[3] & 0xFF));
                        int y = ((newBuf[4] & 0xFF) << 8) | ((newBuf[5] & 0xFF));

                        Log.i("Unity", "keycode : " + code + " " +
                                "(x, y) : ( " + x + " , " + y + " )");

                        Message msg1=new Message();
                        // Codes 1–4 and 16 send a VirtualJoystick, with the code in posX and the
                        // pressed byte in posY. Codes 5–8 and 255 put x and y in arg1 and arg2.
                        // Any other code sends nothing. In every case what equals the code.
                        switch (code) {
                            case 1:
                            case 2:
                            case 3:
                            case 4: {

                                VirtualJoystick joystick = new VirtualJoystick();
                                joystick.posX = code;
                                joystick.posY = joystickpressed;
                                joystick.stickX = x;
                                joystick.stickY = y;
                                msg1.obj = joystick;
                                msg1.what = code;
                                server.joystickHandler.sendMessage(msg1);


                                break;
                            }

                            case 5:
                            {
                                msg1.what = 5;
                                msg1.arg1 = x;
                                msg1.arg2 = y;
                                server.joystickHandler.sendMessage(msg1);
                                break;
                            }
                            case 6:
                            {
                                msg1.what = 6;
                                msg1.arg1 = x;
                                msg1.arg2 = y;
                                server.joystickHandler.sendMessage(msg1);
                                break;
                            }

                            case 16: {

                                VirtualJoystick joystick = new VirtualJoystick();
                                joystick.posX = 16;
                                joystick.posY = joystickpressed;
                                joystick.stickX = x;
                                joystick.stickY = y;
                                msg1.obj = joystick;
                                msg1.what = code;
                                server.joystickHandler.sendMessage(msg1);

                                break;
                            }
                            case 7:
                            {
                                msg1.what = 7;
                                msg1.arg1 = x;
                                msg1.arg2 = y;
                                server.joystickHandler.sendMessage(msg1);
                                break;
                            }
                            case 8:
                            {
                                msg1.what = 8;
                                msg1.arg1 = x;
                                msg1.arg2 = y;
                                server.joystickHandler.sendMessage(msg1);
                                break;
                            }
                            case 255:
                            {
                                msg1.what = 255;
                                msg1.arg1 = x;
                                msg1.arg2 = y;
                                server.joystickHandler.sendMessage(msg1);
                                break;
                            }
                        }
                    }

                } catch (IOException e) {
                    Log.e("Unity", "disconnected", e);
                    // Under the server lock, a thread that has been replaced by a newer
                    // ConnectedThread exits without reporting, so the newer link stays up. If the
                    // field is null or still this thread, 5 is posted and everything is stopped.
                    synchronized (server) {
                        if (server.connectedThread != null && server.connectedThread != this) {
                            break;
                        }
                        if(server.statusHandler!=null){
                            server.statusHandler.sendEmptyMessage(5);
                        }
                        server.stopAllThreads();
                    }
                    break;
                }
            }
        }

        /**
         * Closing the socket unblocks read() in run, which then leaves through the IOException
         * path.
         */
        public final void cancel() {
            try {
                this.map = null;
                socket.close();
            } catch (IOException e) {
                Log.e("Unity", "close() of connect socket failed", e);
            }
        }
    }
}
