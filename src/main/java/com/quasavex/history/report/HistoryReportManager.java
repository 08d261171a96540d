/*
 * Uploads unreported watch history to the server in the background and saves history records that
 * arrive as JSON. start builds a HandlerThread and its ReportHandler, registers network, login and
 * report broadcast listeners that are given that handler, and launches a ClearHistoryThread. Each
 * trigger message appends an entry to pendingTypes and posts an update message. When idle, online
 * and logged in, the update step reads unreported rows, packs them into one request and, on
 * success, flags the rows that are still unchanged. Both result callbacks reset reportIdle and
 * post another update message, so queued entries are drained one upload at a time.
 */
package com.quasavex.history.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.quasavex.database.download.DownloadItem;
import com.quasavex.database.download.HistoryModel;
import com.quasavex.database.repository.DatabaseManager;
import com.quasavex.history.task.ClearHistoryThread;
import com.quasavex.network.api.common.client.ApiClient;
import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.network.api.common.client.ResultListener;
import com.quasavex.network.api.common.request.AddMediumHistoryPackRequest;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.listener.HistoryReportListener;
import com.quasavex.tools.listener.LoginStateListener;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.net.NetworkListener;
import com.quasavex.tools.net.NetworkUtils;
import com.quasavex.wing.pvrauth2.event.EventBusProvider;
import com.quasavex.wing.pvrauth2.event.result.ResultCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录上报模块：
 * 1） 对外接口启动和停止；
 * 2） 监听网络状态变化、用户登录状态变化以及历史上报广播；
 * 3） 网络可用且用户已登录时，将数据库中的历史记录打包上报，上报成功后标记为已上报。
 */
public class HistoryReportManager {

    /**
     * Volatile so that the double-checked lock in getInstance never hands out a half-built
     * instance.
     */
    private static volatile HistoryReportManager instance = null;
    private static final Object INSTANCE_LOCK = new Object();

    private Context context;
    private ReportHandler reportHandler;
    private HandlerThread handlerThread;

    private NetworkListener networkListener = null;
    private LoginStateListener loginStateListener = null;
    private HistoryReportListener historyReportListener = null;

    /**
     * False from the moment a pack is built until its success or error callback runs. While it is
     * false, update messages leave pendingTypes untouched.
     */
    private boolean reportIdle;
    /**
     * Queue of update requests. Update messages carry no data, so this list, not the message
     * queue, counts how many upload attempts are still owed. It is read and written only inside
     * ReportHandler once start has created it.
     */
    private List<Integer> pendingTypes;

    //单例
    public static HistoryReportManager getInstance(Context context) {
        // The context matters only on the first call; later calls return the existing instance and
        // ignore their argument.
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    instance = new HistoryReportManager(context);
                }
            }
        }
        return instance;
    }

    private HistoryReportManager(Context context) {
        // The application context is kept so that the singleton does not pin whatever component
        // called getInstance first.
        this.context = context.getApplicationContext();
        reportIdle = true;
    }

    public void start() {
        handlerThread = new HandlerThread("UpdateDataQueue");
        handlerThread.start();
        // The handler must exist before the receivers are registered, because each listener is
        // constructed with reportHandler.
        reportHandler = new ReportHandler(handlerThread.getLooper());
        pendingTypes = new ArrayList<>();

        registerNetworkReceiver();
        registerLoginReceiver();
        registerHistoryReceiver();

        //启动清楚历史记录线程
        final ClearHistoryThread clearThread = new ClearHistoryThread(context, null);
        clearThread.start();
    }

    public void stop() {
        // Quitting the looper drops queued messages. Nulling reportHandler makes late network
        // callbacks skip their re-post.
        handlerThread.getLooper().quit();
        reportHandler = null;
        handlerThread = null;

        unregisterNetworkReceiver();
        unregisterLoginReceiver();
        unregisterHistoryReceiver();
    }

    private void uploadHistory() {
        List<HistoryModel> list = DatabaseManager
                .getHistoryDao(context).queryUnreported();
        // Even with nothing to send, an update message is posted so that the next pending entry,
        // if any, is looked at.
        if (list == null || list.isEmpty()) {
            reportHandler.sendEmptyMessage(16392);
        } else {
            sendHistoryReport(list);
        }
    }


    /**
     * Pack format is mid_itemId_playTime_seconds, with entries joined by commas.
     * Example: id 7, item "e1", play time 300 and timestamp 90500 ms give "7_e1_300_90". A second
     * entry with no item and a zero timestamp adds ",8__45_".
     */
    private void sendHistoryReport(final List<HistoryModel> histories) {
        // Set before the request is built, so further update messages, including those posted by
        // triggers during the upload, skip polling and leave their entries queued.
        reportIdle = false; //发送之前把标识重置

        StringBuilder sbi = new StringBuilder();

        int size = histories.size();
        for (int i = 0; i < size; i++) {
            HistoryModel history = histories.get(i);

            String itemId = TextUtils.isEmpty(history.getItemId()) ? "" : history.getItemId();
            // Converts milliseconds to whole seconds, so every row needs a non-null update time
            // here. A non-positive result is written as an empty field.
            long timestamp = history.getUpdateTime().getTime() / 1000;
            sbi.append(history.getMid())
                    .append("_")
                    .append(itemId)
                    .append("_")
                    .append(history.getPlayTime())
                    .append("_")
                    .append(timestamp > 0 ? timestamp : "");
            if (i < size - 1) {
                sbi.append(",");
            }
        }

        Logger.debug("reportHistoryByInterface --- pack = " + sbi.toString());
        ApiClient
                .getInstance(context)
                .createRequest(AddMediumHistoryPackRequest.class)
                .setPack(sbi.toString())
                .withCallback(new ResultListener<Void>() {
                    @Override
                    public void onResult(Void result) {
                        //标记已经上报
                        markReported(histories);

                        Logger.debug("report history data success");
                        EventBusProvider.getInstance().post(ResultCode.STATUS_1026);

                        //避免数据未上报完成，又开始新一轮上报
                        reportIdle = true;
                        //继续处理队列中的上报请求
                        Handler handler = reportHandler;
                        // A local copy is checked because stop may null reportHandler before this
                        // network callback runs.
                        if (handler != null) {
                            handler.sendEmptyMessage(16392);
                        }
                    }
                })
                .withErrorHandler(new ErrorListener() {
                    @Override
                    public void onError(Exception e) {
                        Logger.error("report history data failed ," + e.getMessage());
                        //避免数据未上报完成，又开始新一轮上报
                        reportIdle = true;
                        //继续处理队列中的上报请求
                        Handler handler = reportHandler;
                        if (handler != null) {
                            handler.sendEmptyMessage(16392);
                        }
                    }
                })
                .execute();
    }

    /**
     * Synchronized on the manager, as saveDownloadHistory is, so a save cannot run in the middle
     * of this compare-and-update loop.
     */
    private synchronized void markReported(List<HistoryModel> histories) {
        for (HistoryModel history : histories) {
            HistoryModel current = DatabaseManager
                    .getHistoryDao(context).find(history.getMid(), history.getItemId());
            // A row that was deleted or edited after the pack was built stays unreported, so its
            // newer values go out in a later pack. Play times are compared through String.valueOf,
            // which works whatever type getPlayTime returns.
            if (current == null
                    || !history.getUpdateTime().equals(current.getUpdateTime())
                    || !String.valueOf(history.getPlayTime()).equals(String.valueOf(current.getPlayTime()))) {
                continue;
            }
            current.setReported("1");
            DatabaseManager.getHistoryDao(context).update(current);
        }
    }

    //注册网络变化广播
    private void registerNetworkReceiver() {
        // The receiver is registered only while the field is null, so repeated calls add no second
        // receiver. The same holds for the other two register methods.
        if (networkListener == null) {
            networkListener = new NetworkListener(reportHandler);
            context.registerReceiver(networkListener, NetworkListener.getIntentFilter());
        }
    }

    private void unregisterNetworkReceiver() {
        if (networkListener != null) {
            context.unregisterReceiver(networkListener);
            networkListener = null;
        }
    }

    //注册用户登录状态变化广播
    private void registerLoginReceiver() {
        if (loginStateListener == null) {
            loginStateListener = new LoginStateListener(reportHandler);
            context.registerReceiver(loginStateListener, LoginStateListener.createFilter());
        }
    }

    private void unregisterLoginReceiver() {
        if (loginStateListener != null) {
            context.unregisterReceiver(loginStateListener);
            loginStateListener = null;
        }
    }

    //注册用户媒资上报事件监听广播
    private void registerHistoryReceiver() {
        if (historyReportListener == null) {
            historyReportListener = new HistoryReportListener(reportHandler);
            context.registerReceiver(historyReportListener, HistoryReportListener.createFilter());
        }
    }

    private void unregisterHistoryReceiver() {
        if (historyReportListener != null) {
            context.unregisterReceiver(historyReportListener);
            historyReportListener = null;
        }
    }

    private void enqueueUpdate() {
        // Every trigger adds one entry. For example, three broadcasts during an upload leave three
        // entries, and each is later consumed by one update step.
        pendingTypes.add(1);
        reportHandler.sendEmptyMessage(16392);
    }

    private Integer pollPending() {
        // Returns null on an empty queue. That ends the update chain until the next trigger
        // arrives.
        Integer value = null;
        if (!pendingTypes.isEmpty()) {
            value = pendingTypes.get(0);
            pendingTypes.remove(0);
        }
        return value;
    }

    /**
     * Empty text, or text HistoryModel.fromJson cannot read, is ignored. An existing row with the
     * same mid and itemId is overwritten, and a matching download record gets the same
     * play time and timestamp.
     */
    private synchronized void saveDownloadHistory(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        HistoryModel model = HistoryModel.fromJson(filePath);
        if (model == null) {
            return;
        }

        HistoryModel history = DatabaseManager
                .getHistoryDao(context).find(model.getMid(), model.getItemId());
        DownloadItem itemSaved = DatabaseManager
                .getDownloadDao(context).findDownload(model.getMid(), model.getItemId());

        //存在则覆盖原数据，否则新增记录
        if (history == null) {
            DatabaseManager.getHistoryDao(context).insert(model);
        } else {
            DatabaseManager.getHistoryDao(context).update(model);
        }
        if (itemSaved != null) {
            itemSaved.setPlayTime(model.getPlayTime());
            itemSaved.setUpdateTime(model.getUpdateTime());
            DatabaseManager.getDownloadDao(context).update(itemSaved);
        }
    }

    private class ReportHandler extends Handler {

        private ReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message first drops queued update messages, so a burst of them collapses into
            // one. pendingTypes still holds one entry per trigger.
            reportHandler.removeMessages(16392);

            switch (msg.what) {
                case 16392: {
                    Logger.debug("history: update history data");
                    // pollPending is reached only when idle, because && stops early. Example: one
                    // login broadcast while offline gives one entry. This step consumes it and
                    // re-posts; the next step finds the queue empty and stops, so the report waits
                    // for another trigger.
                    if (reportIdle && pollPending() != null) {
                        if (NetworkUtils.isNetworkAvailable(context)
                                && AccountUtils.isLoggedIn(context)) {

                            uploadHistory();
                        } else {
                            reportHandler.sendEmptyMessage(16392);
                        }
                    }
                }
                break;
                case 12291: {
                    Logger.debug("history: network state change");
                    enqueueUpdate();
                }
                break;
                case 16385: {
                    Logger.debug("history: user login state change");
                    enqueueUpdate();
                }
                break;
                case 16391: {
                    Logger.debug("history: report history broadcast");
                    enqueueUpdate();
                }
                break;
                case 16401: {
                    Logger.debug("history: update history_download data");
                    // msg.obj is cast to String, so it must carry the record's JSON text.
                    saveDownloadHistory((String) msg.obj);
                }
                break;
                default:
                    break;
            }
        }
    }

}
