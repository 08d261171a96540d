package com.quasavex.tools.discovery;

import android.content.Context;
import android.os.Handler;

import com.quasavex.tools.log.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Finds the Seagull PC media server on the local network over UDP and reports to a Handler.
 *
 * <p>Protocol: the phone listens on UDP {@value #CLIENT_PORT} and broadcasts the text
 * {@code SEAGULL_DISCOVER} to UDP {@value #SERVER_PORT}. A server answers that, or announces
 * itself unasked, with {@code SEAGULL_SERVER <httpPort>} sent to port {@value #CLIENT_PORT}, and
 * sends {@code SEAGULL_UPDATE <httpPort>} when its video list has changed. The server's address is
 * {@code http://<sender ip>:<httpPort>}, the form the list request and the QR code connect use.
 *
 * <p>Messages posted, obj being that address where there is one: {@link #MSG_FOUND} (a server
 * answered while a connect was pending), {@link #MSG_FAILED} (a scan heard no server in time),
 * {@link #MSG_DISCONNECTED} (the server found went silent while connected and the timer was on),
 * {@link #MSG_UPDATED} (the server's list changed) and {@link #MSG_SAVE_ADDRESS} (store this
 * address; always posted just before {@link #MSG_FOUND}, which readers of the store rely on).
 * The socket is served by one background thread.
 */
public class SeagullDiscovery {
    static final int MSG_FOUND = 4097;
    static final int MSG_FAILED = 4098;
    static final int MSG_DISCONNECTED = 4099;
    static final int MSG_UPDATED = 4100;
    static final int MSG_SAVE_ADDRESS = 4101;

    static final int CLIENT_PORT = 45455;
    static final int SERVER_PORT = 45454;

    private static final String PROBE = "SEAGULL_DISCOVER";
    private static final String ANSWER = "SEAGULL_SERVER";
    private static final String UPDATE = "SEAGULL_UPDATE";

    private static final long PROBE_INTERVAL_MS = 2000;
    private static final long SCAN_TIMEOUT_MS = 10000;
    private static final long ALIVE_TIMEOUT_MS = 15000;
    private static final int RECEIVE_TIMEOUT_MS = 500;

    private final Handler handler;
    private DatagramSocket socket;

    private volatile boolean running;
    private volatile boolean pendingConnect = true;
    private volatile boolean connected;
    private volatile boolean timerEnabled = true;
    private volatile boolean updateEnabled = true;
    /** Uptime in ms at which the running scan gives up, 0 when no scan runs. */
    private volatile long scanDeadline;
    /** Uptime in ms at which the next probe is due. */
    private volatile long nextProbe;
    /** Uptime in ms of the last answer from serverAddress, 0 when none since connecting. */
    private volatile long lastHeard;
    /** The server found by the last scan, null when the caller chose the server itself. */
    private volatile String serverAddress;

    /** The context is accepted for the callers' sake; discovery needs none. */
    public SeagullDiscovery(Context context, Handler handler) {
        this.handler = handler;
    }

    /**
     * Whether the session with a server is up. A connected server found by a scan is watched:
     * while the timer is on it is probed, and silence for 15 s posts {@link #MSG_DISCONNECTED}.
     */
    public void setConnected(boolean connected) {
        if (connected) {
            lastHeard = now();
        }
        this.connected = connected;
    }

    /**
     * Whether the next server heard is to be reported as found (on at first). Turning it off
     * means the caller chose a server itself, so the one found earlier is no longer watched.
     */
    public void setPendingConnect(boolean pendingConnect) {
        this.pendingConnect = pendingConnect;
        if (!pendingConnect) {
            serverAddress = null;
        }
    }

    /** Starts or stops listening; while listening, servers announcing themselves are heard. */
    public void setRunning(boolean running) {
        if (running) {
            this.running = true;
            openSocket();
        } else {
            this.running = false;
            closeSocket();
        }
    }

    /** Whether a connected server is probed and watched for silence (on at first). */
    public void setTimerEnabled(boolean enabled) {
        timerEnabled = enabled;
    }

    /** Whether {@link #MSG_UPDATED} is posted (on at first, and again whenever a scan finds a server). */
    public void setUpdateEnabled(boolean enabled) {
        updateEnabled = enabled;
    }

    /**
     * Starts a scan: listens, broadcasts a probe every 2 s, reports the first server that answers,
     * and posts {@link #MSG_FAILED} if none has after 10 s.
     */
    public void startFallback() {
        running = true;
        pendingConnect = true;
        scanDeadline = now() + SCAN_TIMEOUT_MS;
        nextProbe = 0;
        openSocket();
    }

    /** Ends scanning and listening; nothing is posted afterwards. */
    public void stop() {
        running = false;
        scanDeadline = 0;
        closeSocket();
    }

    private synchronized void openSocket() {
        if (socket != null) {
            return;
        }
        DatagramSocket created = null;
        try {
            DatagramSocket own = created = new DatagramSocket(null);
            own.setReuseAddress(true);
            own.setBroadcast(true);
            own.setSoTimeout(RECEIVE_TIMEOUT_MS);
            own.bind(new InetSocketAddress(CLIENT_PORT));
            socket = own;
            Thread worker = new Thread(() -> work(own), "seagull-discovery");
            worker.setDaemon(true);
            worker.start();
        } catch (SocketException e) {
            if (created != null) {
                created.close();
            }
            Logger.error("seagull discovery cannot listen on UDP " + CLIENT_PORT + ": " + e);
            if (scanDeadline != 0 && pendingConnect) {
                scanDeadline = 0;
                pendingConnect = false;
                post(MSG_FAILED, null);
            }
        }
    }

    private synchronized void closeSocket() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private synchronized boolean isCurrent(DatagramSocket own) {
        return running && socket == own;
    }

    private void work(DatagramSocket own) {
        byte[] buf = new byte[512];
        while (isCurrent(own)) {
            long now = now();
            long deadline = scanDeadline;
            if (deadline != 0 && now >= deadline) {
                scanDeadline = 0;
                if (pendingConnect) {
                    pendingConnect = false;
                    Logger.warn("seagull discovery: no server answered");
                    post(MSG_FAILED, null);
                }
            }
            boolean watching = timerEnabled && connected && serverAddress != null;
            if ((scanDeadline != 0 || watching) && now >= nextProbe) {
                sendProbe(own);
                nextProbe = now + PROBE_INTERVAL_MS;
            }
            long heard = lastHeard;
            if (watching && heard != 0 && now - heard > ALIVE_TIMEOUT_MS) {
                connected = false;
                lastHeard = 0;
                Logger.warn("seagull server " + serverAddress + " went silent");
                post(MSG_DISCONNECTED, null);
            }
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                own.receive(packet);
            } catch (SocketTimeoutException e) {
                continue;
            } catch (IOException e) {
                if (isCurrent(own)) {
                    Logger.error("seagull discovery receive failed: " + e);
                    closeSocket();
                }
                break;
            }
            if (isCurrent(own)) {
                handlePacket(packet);
            }
        }
        own.close();
    }

    private void handlePacket(DatagramPacket packet) {
        String[] words = new String(packet.getData(), packet.getOffset(), packet.getLength(),
                StandardCharsets.UTF_8).trim().split("\\s+");
        boolean answer = ANSWER.equals(words[0]);
        if (!answer && !UPDATE.equals(words[0])) {
            return;
        }
        String address = toAddress(packet.getAddress(), words.length > 1 ? words[1] : null);
        if (address == null) {
            return;
        }
        String server = serverAddress;
        if (answer) {
            if (pendingConnect) {
                pendingConnect = false;
                scanDeadline = 0;
                serverAddress = address;
                lastHeard = now();
                connected = true;
                updateEnabled = true;
                Logger.info("seagull server found at " + address);
                post(MSG_SAVE_ADDRESS, address);
                post(MSG_FOUND, address);
            } else if (address.equals(server)) {
                lastHeard = now();
            }
        } else if (connected && updateEnabled && (server == null || address.equals(server))) {
            post(MSG_UPDATED, address);
        }
    }

    /** http://host[:port], or null for a malformed port. */
    private static String toAddress(InetAddress sender, String port) {
        String host = sender.getHostAddress();
        if (sender instanceof Inet6Address) {
            int zone = host.indexOf('%');
            host = "[" + (zone < 0 ? host : host.substring(0, zone)) + "]";
        }
        if (port == null) {
            return "http://" + host;
        }
        try {
            int value = Integer.parseInt(port);
            return value > 0 && value < 65536 ? "http://" + host + ":" + value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Broadcasts the probe on every network that has a broadcast address; loopback has none. */
    private static void sendProbe(DatagramSocket own) {
        byte[] data = PROBE.getBytes(StandardCharsets.UTF_8);
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return;
            }
            for (NetworkInterface nif : Collections.list(interfaces)) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InterfaceAddress ia : nif.getInterfaceAddresses()) {
                    InetAddress broadcast = ia.getBroadcast();
                    if (broadcast != null) {
                        own.send(new DatagramPacket(data, data.length, broadcast, SERVER_PORT));
                    }
                }
            }
        } catch (IOException e) {
            Logger.debug("seagull probe not sent: " + e);
        }
    }

    private void post(int what, String address) {
        if (!running) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(what, address));
    }

    private static long now() {
        return System.nanoTime() / 1000000L;
    }
}
