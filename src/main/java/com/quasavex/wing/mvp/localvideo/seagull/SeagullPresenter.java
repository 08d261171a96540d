/*
 * Discovers a Seagull media server on the local network and loads its video list into a
 * SeagullView. Calls from the UI post message codes to a SeagullHandler running on a private
 * HandlerThread. The same handler is given to SeagullDiscovery and NetworkListener. Once an
 * address is received, an HTTP GET of "<address>/list" fetches a JSON reply, which is turned into
 * MovieMeta items. The server address travels through the "seagull_IP" preference rather than a
 * field. The connected, dataLoaded and udpUpdated flags decide whether a finished load announces
 * success. clear ends the presenter: it wipes the saved address, stops discovery and quits the
 * looper, after which the handler is null.
 */
package com.quasavex.wing.mvp.localvideo.seagull;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.quasavex.local.videos.model.MovieMeta;
import com.quasavex.network.api.http.ApiClientProvider;
import com.quasavex.network.api.http.HttpErrorException;
import com.quasavex.tools.discovery.SeagullDiscovery;
import com.quasavex.tools.enumdefine.MovieProvider;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.tools.net.NetworkListener;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.tools.util.JsonUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.widget.dialog.SelectableItem;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeagullPresenter extends WeakPresenterRef<SeagullView> {
    /**
     * Owns the looper that every SeagullHandler message runs on; shutdown quits it and nulls the
     * reference.
     */
    private HandlerThread handlerThread;
    private SeagullHandler handler;
    private NetworkListener networkListener = null;
    private SeagullDiscovery scanner;
    /**
     * Set when an address is known, either received or passed to connect; together with dataLoaded
     * true and udpUpdated false it lets a finished load report success.
     */
    private boolean connected = false;
    private boolean dataLoaded = false;
    /**
     * Set by a refresh request (261); while true, every finished load, good or failed, schedules
     * message 260 to stop the refresh header.
     */
    private boolean refreshing = false;
    /**
     * True while a reload was caused by a discovery update (4100), so that reload refreshes the
     * list without showing the success message again.
     */
    private boolean udpUpdated = false;
    private ArrayList navItems;
    /**
     * Labels for the three navigation items built in the constructor, in this order; field
     * initializers run after super() and before the constructor body.
     */
    private String[] titles = {appContext.getString(R.string.local_video_player3D_video),
            appContext.getString(R.string.local_video_player3603D_video),
            appContext.getString(R.string.local_video_player360_video)};

    private class SeagullHandler extends Handler {

        private SeagullHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes as their log labels name them: 258 starts the scan fallback, 259 loads the
            // list with a loading indicator, 261 loads it for a refresh, 260 ends a refresh, 12291
            // carries a network type in arg1, and 4097 to 4101 report discovery outcomes, with the
            // address in obj for 4097 and 4101.
            switch (msg.what) {
                case 258:
                    Logger.warn("MSG_SEAGULL_SCAN_START");
                    finishScan();
                    break;
                case 259:
                    Logger.warn("MSG_SEAGULL_REQUEST_DATA");
                    if (isPresenterAlive()) {
                        presenterRef.get().setLoadingVisible(true);
                    }
                    requestVideoList();
                    break;
                case 261:
                    Logger.warn("MSG_SEAGULL_SCAN_START_BY_REFRESH");
                    refreshing = true;
                    requestVideoList();
                    break;
                case 260:
                    Logger.warn("MSG_SEAGULL_PAGE_REFRESH_ERROR");
                    if (isPresenterAlive()) {
                        presenterRef.get().stopRefresh();
                    }
                    break;
                case 12291:
                    Logger.warn("PVR_NET_TYPE_CHANGED");
                    int type = msg.arg1;
                    logNetworkType(type);
                    break;
                case 4098:
                    Logger.warn("MSG_RECEIVE_UDP_FAILED");
                    notifyError(new SocketException("MSG_RECEIVE_UDP_FAILED"));
                    break;
                case 4099:
                    Logger.warn("MSG_RECEIVE_UDP_DISCONNECT");
                    notifyError(new SocketException("MSG_RECEIVE_UDP_DISCONNECT"));
                    break;
                case 4097:
                    Logger.warn("MSG_RECEIVE_UDP_SUCCESS");
                    onIpReceived((String)(msg.obj));
                    break;
                case 4100:
                    Logger.warn("MSG_RECEIVE_UDP_UPDATE");
                    udpUpdated = true;
                    // Re-runs the normal load on this same thread; udpUpdated stays true so that
                    // load stays quiet.
                    sendEmptyMessage(259);
                    break;
                case 4101:
                    Logger.warn("MSG_RECEIVE_UDP_SAVE_IP_ADDRESS");
                    String serverAddress = (String)msg.obj;
                    String cacheIP = PreferenceUtils.getString(appContext,
                            "seagull_IP", "");
                    // Writes only when the address changed, so repeated announcements of the same
                    // server do not rewrite the preference.
                    if (!serverAddress.equals(cacheIP)) {
                        PreferenceUtils.putString(appContext,
                                "seagull_IP",
                                (String)msg.obj);
                    }
                    break;
            }
        }
    }

    public SeagullPresenter(Context context, SeagullView presenter) {
        super(context, presenter);
        appContext = context.getApplicationContext();
        // All messages posted to handler are processed on this background thread, one at a time in
        // posting order.
        handlerThread = new HandlerThread("seagullThread");
        handlerThread.start();
        handler = new SeagullHandler(handlerThread.getLooper());
        // The scanner gets the handler so its results arrive as messages above; pending-connect
        // stays off until startScan asks for a connection.
        scanner = new SeagullDiscovery(context, handler);
        scanner.setPendingConnect(false);
        navItems = new ArrayList();
        for (String item : titles) {
            navItems.add(new SelectableItem(item));
        }
    }

    public void start() {
        setScanning(true);
        startNetworkListener();
    }

    public void stop() {
        setScanning(false);
        stopNetworkListener();
    }

    @Override
    public void clear() {
        super.clear();
        // Order: forget the saved server, stop discovery, then quit the looper.
        saveServerIp("");
        releaseScanner();
        shutdown();
    }

    private void releaseScanner() {
        if (scanner == null) {
            return;
        }
        scanner.stop();
    }

    public void shutdown() {
        connected = false;
        dataLoaded = false;
        udpUpdated = false;
        // Dropping queued messages before quitting keeps a delayed 260 from running; afterwards
        // the methods that null-check handler do nothing.
        handler.removeCallbacksAndMessages(null);
        handlerThread.getLooper().quit();
        handler = null;
        handlerThread = null;
    }

    private void startNetworkListener() {
        if (networkListener == null) {
            // The listener is given the presenter's handler; the null check keeps start from
            // registering twice, and stopNetworkListener is the matching unregister.
            networkListener = new NetworkListener(handler);
            appContext.registerReceiver(networkListener, NetworkListener.getIntentFilter());
        }
    }

    private void stopNetworkListener() {
        if (networkListener != null) {
            appContext.unregisterReceiver(networkListener);
            networkListener = null;
        }
    }

    public void startScan() {
        // Clears all state flags so a newly found address is treated as a fresh connection, then
        // runs finishScan on the handler thread.
        scanner.setPendingConnect(true);
        connected = false;
        dataLoaded = false;
        udpUpdated = false;
        if (handler != null) {
            handler.sendEmptyMessage(258);
        }
    }

    public void refresh() {
        connected = false;
        dataLoaded = false;
        udpUpdated = false;
        if (handler != null) {
            handler.sendEmptyMessage(261);
        }
    }

    /**
     * Handles discovery failures: hides the connecting state and shows the socket error without
     * touching refresh.
     */
    private void notifyError(Exception e) {
        connected = false;
        dataLoaded = false;
        udpUpdated = false;
        if (isPresenterAlive()) {
            presenterRef.get().showConnecting(false);
            presenterRef.get().showUdpError(e);
        }
    }

    /**
     * Handles load failures from requestVideoList and parseVideoList; during a refresh it still
     * schedules 260 so the refresh header is stopped.
     */
    private void handleError(Exception e) {
        connected = false;
        dataLoaded = false;
        udpUpdated = false;
        if (refreshing) {
            scheduleRefresh();
        }
        if (isPresenterAlive()) {
            presenterRef.get().setLoadingVisible(false);
            presenterRef.get().showLoadError(e);
        }
    }

    private void requestVideoList() {
        // Reads the address saved by connect or message 4101; an empty value means no server is
        // known yet and is reported as IllegalArgumentException.
        String ip = PreferenceUtils.getString(appContext,
                "seagull_IP", "");
        if (TextUtils.isEmpty(ip)) {
            handleError(new IllegalArgumentException());
            return;
        }
        // Marks the scanner disconnected until a reply arrives; only a successful response sets it
        // back.
        scanner.setConnected(false);
        Request.Builder builder = new Request.Builder();
        builder.url(ip + "/list");
        // enqueue runs these callbacks on an OkHttp worker thread, so the flag writes and view
        // calls below happen there rather than on seagullThread.
        ApiClientProvider.getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                handleError(e);
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        scanner.setConnected(true);
                        // ip is the address captured when the request was made, stored as each
                        // movie's directory even if the preference changed meanwhile.
                        parseVideoList(response.body().string(), ip);
                        response.close();
                        dataLoaded = true;
                        if (refreshing) {
                            scheduleRefresh();
                        }
                        Logger.warn("isConnected= " + connected + " requestDataSuccess="
                                + dataLoaded);
                        if (isPresenterAlive()) {
                            presenterRef.get().setLoadingVisible(false);
                            presenterRef.get().stopRefreshHeader();
                            // Success is announced only after a connection and not for an
                            // update-triggered reload: connect then load gives connected true,
                            // dataLoaded true, udpUpdated false and shows it, while a 4100 reload
                            // has udpUpdated true and stays silent.
                            if (!udpUpdated && connected && dataLoaded) {
                                presenterRef.get().showConnectSuccess();
                            }
                        }
                    } else {
                        handleError(new HttpErrorException(response.code(), response.message()));
                    }
                } catch (IOException e) {
                    handleError(e);
                }
            }
        });
    }

    private void parseVideoList(String result, String ip) {
        Logger.debug("seagull data" + result);
        List<MovieMeta> videoList = new ArrayList<>();
        // A reply of exactly "{}" skips parsing and shows an empty list.
        if (!"{}".equals(result)) {
            try {
                JSONObject json = new JSONObject(result);
                JSONArray jsonArray = json.getJSONArray("items");
                for (int i = 0; i < jsonArray.length(); i++) {
                    MovieMeta movie = new MovieMeta();
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    movie.setSizeKb(JsonUtils.optLong(object, "size"));
                    movie.setPosterPath(JsonUtils.optString(object, "poster"));
                    movie.setVideoFileName(JsonUtils.optString(object, "videopath"));
                    movie.setPath(JsonUtils.optString(object, "video"));
                    movie.setThumbnailFileName(JsonUtils.optString(object, "posterpath"));
                    movie.setDuration(JsonUtils.optLong(object, "length"));
                    movie.setDirectory(ip);
                    movie.setProvider(MovieProvider.PVR_PROVIDER_SEAGULL);
                    // Derives the type from the video path, so it must follow setPath.
                    movie.parseTypeSuffix(movie.getPath());
                    videoList.add(movie);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handleError(e);
            }
        }
        if (isPresenterAlive()) {
            presenterRef.get().showVideos(videoList);
        }
    }

    private void finishScan() {
        connected = false;
        udpUpdated = false;
        if (isPresenterAlive()) {
            presenterRef.get().showConnecting(true);
        }
        // Hands the search to the scanner; its results come back through the handler messages.
        scanner.startFallback();
    }

    public void scheduleRefresh() {
        if (handler != null) {
            // 500 ms later, message 260 calls stopRefresh on the view.
            handler.sendEmptyMessageDelayed(260, 500);
        }
    }

    private void logNetworkType(int type) {
        switch (type) {
            // Per the log text, 2 is wifi and 0 is none; 0 logs nothing, and any other type is
            // logged with its number.
            case 2:
                Logger.debug("current network type is wifi");
                break;
            case 0:
                break;
            default:
                Logger.debug("current network type(wifi:2;None:0) is "
                        + type);
        }
    }

    private void onIpReceived(String ip) {
        if (!TextUtils.isEmpty(ip)) {
            Logger.warn("have got seagull ip ");
            connected = true;
            udpUpdated = false;
            if (isPresenterAlive()) {
                presenterRef.get().showConnecting(false);
            }
            // The address itself is not saved here; requestVideoList reads the preference, which
            // message 4101 updates.
            handler.sendEmptyMessage(259);
        }
    }

    /**
     * Manual connect: cancels the pending automatic connection, saves ip for requestVideoList and
     * loads at once. connected is true, so a successful load shows success. handler must not be
     * shut down yet.
     */
    public void connect(String ip) {
        scanner.setPendingConnect(false);
        scanner.setUpdateEnabled(true);
        scanner.setConnected(true);
        connected = true;
        dataLoaded = false;
        udpUpdated = false;
        saveServerIp(ip);
        handler.sendEmptyMessage(259);
    }

    public void setLoading(boolean isLoading) {
        if (scanner != null) {
            scanner.setUpdateEnabled(isLoading);
        }
    }

    public void setScanning(boolean scanning) {
        if (scanner != null) {
            scanner.setTimerEnabled(scanning);
        }
    }

    public void saveServerIp(String ip) {
        PreferenceUtils.putString(appContext, "seagull_IP", ip);
    }

    /**
     * Returns the list built in the constructor itself, so a caller changing it changes the
     * presenter's items.
     */
    public List<SelectableItem> getNavItems() {
        return navItems;
    }
}
