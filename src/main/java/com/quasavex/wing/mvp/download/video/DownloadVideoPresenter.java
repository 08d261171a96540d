/*
 * Drives a download list screen from a remote download service. onStart binds the service and
 * registers two broadcast listeners; once the connection arrives, the task list is fetched as
 * JSON, parsed into DownloadItem and DownloadGroup entries, and handed to the view. The shared
 * items list is the one model that selection, edit mode, deletion and progress updates all act on,
 * with selectedCount and allSelected kept beside it. Progress messages reach the handler, are
 * parsed, and are written into the matching entry so only that row is redrawn. onStop undoes each
 * step of onStart.
 */
package com.quasavex.wing.mvp.download.video;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.quasavex.database.download.DownloadGroup;
import com.quasavex.database.download.DownloadItem;
import com.quasavex.file.download.FileDownloader;
import com.quasavex.tools.enumdefine.DownloadState;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.tools.storage.StorageUtils;
import com.quasavex.tools.listener.CacheStateListener;
import com.quasavex.tools.listener.DiskFullListener;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.mvp.WeakPresenterRef;
import com.quasavex.wing.app.WingApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadVideoPresenter extends WeakPresenterRef<CacheView> {
    /**
     * Null or empty lists every task grouped by media id; otherwise only this media id's tasks are
     * listed flat.
     */
    private String mediaId = null;

    /**
     * Number of entries currently selected; toggleEditMode, reloadItems and deleteSelectedItems
     * reset it to zero, and onItemSelectChanged moves it by one.
     */
    private int selectedCount = 0;

    private boolean editMode = false;

    private boolean allSelected = false;

    private DiskFullListener diskFullListener = null;

    private CacheStateListener cacheStateListener = null;

    /**
     * Remote interface to the download service. It is null until onServiceConnected and again
     * after unbind or disconnect, so pauseItem, resumeItem and reloadItems check it first.
     */
    private FileDownloader fileDownloader = null;

    /**
     * Holds the value returned by bindService.
     */
    private boolean serviceBound = false;

    /**
     * Each element is either a DownloadItem or a DownloadGroup; the toggle methods cast anything
     * that is not a DownloadItem to DownloadGroup.
     */
    private List<Object> items = new ArrayList<>();

    public DownloadVideoPresenter(final Context context, final String mediaId,
                                  final CacheView mainActivity) {
        super(context, mainActivity);
        this.mediaId = mediaId;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Unbinding also clears fileDownloader, so pause and resume calls made after this do nothing.
     */
    public void onStop() {
        unbindFileService();
        unregisterCacheReceiver();
        unregisterDiskFullReceiver();
    }

    /**
     * The list is not loaded here; reloadItems runs from onServiceConnected once binding
     * completes, while storage info is shown at once.
     */
    public void onStart() {
        bindFileService();
        registerCacheReceiver();
        registerDiskFullReceiver();
        updateStorageInfo();
    }

    public void pauseItem(final DownloadItem item) {
        try {
            if (fileDownloader != null) {
                // A task is addressed by the pair of media id and item id.
                fileDownloader.pauseVideoTask(item.getMid(), item.getItemId());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void resumeItem(final DownloadItem item) {
        try {
            if (fileDownloader != null) {
                fileDownloader.resumeVideoTask(item.getMid(), item.getItemId());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * For a DownloadGroup the editing flag is what marks it selected; onItemSelectChanged and
     * deleteSelectedItems read it the same way.
     */
    public void toggleSelectAll() {
        allSelected = !allSelected;
        for (final Object obj : items) {
            if (obj instanceof DownloadItem) {
                ((DownloadItem) obj).setSelected(allSelected);
            } else {
                ((DownloadGroup) obj).setEditing(allSelected);
            }
        }
        // This counts top-level entries, so a group counts once however many items it holds,
        // matching the items.size() comparison in onItemSelectChanged.
        selectedCount = allSelected ? items.size() : 0;

        if (isPresenterAlive()) {
            presenterRef.get().setSelectAll(allSelected);
        }
    }

    /**
     * With no entries, edit mode stays as it is. Toggling resets the counters and each entry's
     * selected flag.
     */
    public void toggleEditMode() {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Groups carry edit mode in their checked flag and selection in their editing flag, while
        // a DownloadItem uses editing for edit mode and selected for selection.
        editMode = !editMode;
        for (final Object obj : items) {
            if (obj instanceof DownloadItem) {
                ((DownloadItem) obj).setEditing(editMode);
                ((DownloadItem) obj).setSelected(false);
            } else {
                ((DownloadGroup) obj).setChecked(editMode);
                ((DownloadGroup) obj).setEditing(false);
            }
        }

        if (isPresenterAlive()) {
            presenterRef.get().setEditMode(editMode);
        }

        allSelected = false;
        selectedCount = 0;
    }

    /**
     * Call this after the entry's flag has been flipped, since it reads the new value to decide
     * whether to count up or down. Example with 3 entries: selecting the third raises
     * selectedCount from 2 to 3, which equals items.size(), so select-all turns on. Unselecting
     * any one then drops the count to 2 and turns select-all off.
     */
    public void onItemSelectChanged(final Object obj) {
        boolean isChecked = false;
        if (obj instanceof DownloadItem) {
            isChecked = ((DownloadItem) obj).isSelected();
        } else {
            isChecked = ((DownloadGroup) obj).isEditing();
        }

        if (isChecked) {
            selectedCount++;
            if (selectedCount == items.size() && !allSelected) {
                allSelected = true;
                if (isPresenterAlive()) {
                    presenterRef.get().setSelectAll(allSelected);
                }
            }
        } else {
            selectedCount--;
            if (allSelected) {
                allSelected = false;
                if (isPresenterAlive()) {
                    presenterRef.get().setSelectAll(allSelected);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void reloadItems() {
        try {
            if (fileDownloader != null) {
                // With no media id, the full task list is grouped by media id; with one, that
                // media's tasks are shown as a flat list.
                if (TextUtils.isEmpty(mediaId)) {
                    List<Object> groupItems = parseGroupedItems(fileDownloader
                            .queryTaskList());
                    // A null parse result, from empty data or bad JSON, empties the list rather
                    // than keeping stale entries.
                    if (groupItems != null) {
                        items = groupItems;
                    } else {
                        items.clear();
                    }
                } else {
                    List<Object> list = parseItemList(fileDownloader
                            .getVideoTasksByMid(mediaId));
                    if (list != null) {
                        items = list;
                    } else {
                        items.clear();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reloaded entries start outside edit mode, so the counters reset even when fileDownloader
        // was null and the list was left as it was.
        editMode = false;
        allSelected = false;
        selectedCount = 0;
        if (isPresenterAlive()) {
            presenterRef.get().showList(items);
        }
    }

    @SuppressWarnings("unchecked")
    public void deleteSelectedItems() {
        try {
            // Removing through the iterator lets entries be dropped while walking the same list.
            Iterator<Object> iterator = items.iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                if (obj instanceof DownloadItem) {
                    DownloadItem downloadItem = (DownloadItem) obj;
                    if (downloadItem.isSelected()) {
                        fileDownloader.removeVideoTasks(downloadItem.getMid(),
                                downloadItem.getItemId());
                        iterator.remove();
                    } else {
                        // Kept entries leave edit mode here, matching editMode being set false
                        // below.
                        downloadItem.setEditing(false);
                    }
                } else if (obj instanceof DownloadGroup) {
                    DownloadGroup group = (DownloadGroup) obj;
                    if (group.isEditing()) {
                        // A null item id with the group's media id asks the service to remove
                        // every task of that media.
                        fileDownloader.removeVideoTasks(group.getKey(), null);
                        iterator.remove();
                    } else {
                        group.setChecked(false);
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the loop early; entries after it keep their flags, while the
            // counters below are still reset.
            e.printStackTrace();
        }

        editMode = false;
        allSelected = false;
        selectedCount = 0;

        if (isPresenterAlive()) {
            presenterRef.get().showListAfterDelete(items);
        }
    }

    /**
     * The null check makes repeated onStart calls register only once. Both listeners are given
     * handler, whose handleMessage below deals with the two message codes.
     */
    private void registerCacheReceiver() {
        if (cacheStateListener == null) {
            cacheStateListener = new CacheStateListener(handler);
            appContext.registerReceiver(cacheStateListener, CacheStateListener
                    .createFilter());
        }
    }

    /**
     * Clearing the field lets the next onStart register a fresh listener.
     */
    private void unregisterCacheReceiver() {
        if (cacheStateListener != null) {
            appContext.unregisterReceiver(cacheStateListener);
            cacheStateListener = null;
        }
    }

    private void registerDiskFullReceiver() {
        if (diskFullListener == null) {
            diskFullListener = new DiskFullListener(handler);
            appContext.registerReceiver(diskFullListener, DiskFullListener
                    .createFilter());
        }
    }

    private void unregisterDiskFullReceiver() {
        if (diskFullListener != null) {
            appContext.unregisterReceiver(diskFullListener);
            diskFullListener = null;
        }
    }

    /**
     * Setting the package plus the action limits the bind to a service inside this app, and
     * BIND_AUTO_CREATE starts it if needed. The binder arrives later through serviceConnection.
     */
    private void bindFileService() {
        final Intent intent = new Intent();
        intent.setPackage(appContext.getPackageName());
        intent.setAction("com.quasavex.file.download");
        serviceBound = appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * serviceBound is the bound flag. Unbinding happens only while it is set.
     */
    private void unbindFileService() {
        if (serviceBound) {
            appContext.unbindService(serviceConnection);
            serviceBound = false;
        }
        // This is cleared even when not bound, so later calls never use a stale binder.
        fileDownloader = null;
    }

    /**
     * Expects an object with state, total, current, speed, mid and itemId, where state is the
     * ordinal index into DownloadState.values(). A missing key throws JSONException and the
     * message is dropped.
     */
    private void handleProgressMessage(final String data) {
        try {
            final JSONObject jsonObject = new JSONObject(data);
            final DownloadState state = DownloadState.values()[jsonObject
                    .getInt("state")];
            final long total = jsonObject.getLong("total");
            final long current = jsonObject.getLong("current");
            final long speed = jsonObject.getLong("speed");
            final String mediaId = jsonObject.getString("mid");
            final String taskId = jsonObject.getString("itemId");
            updateItemProgress(mediaId, taskId, state, current, total, speed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    protected void updateItemProgress(final String mediaId,
                                      final String taskId, final DownloadState state,
                                      final long current, final long total, final long speed) {
        // The loop walks top-level entries and stops at the first one that matches. A lone item
        // must match both media id and taskId, while a group matched by media id is searched with
        // findItem. Only that row is redrawn through refreshPart, with the whole group passed for
        // grouped items.
        if (items == null) {
            return;
        }
        for (final Object obj : items) {
            if (obj instanceof DownloadItem) {
                final DownloadItem item = (DownloadItem) obj;
                if (item == null) {
                    continue;
                }
                if (mediaId.equals(item.getMid()) && taskId.equals(item.getItemId())) {
                    item.setState(state);
                    item.setDownloadedBytes(current);
                    item.setFileSize(total);
                    item.setSpeed(speed);
                    if (isPresenterAlive()) {
                        presenterRef.get().refreshPart(item);
                    }
                    break;
                }
            } else if (obj instanceof DownloadGroup) {
                final DownloadGroup group = (DownloadGroup) obj;
                if (mediaId.equals(group.getKey())) {
                    final DownloadItem item = group.findItem(taskId);
                    if (item != null) {
                        item.setState(state);
                        item.setDownloadedBytes(current);
                        item.setFileSize(total);
                        item.setSpeed(speed);
                        if (isPresenterAlive()) {
                            presenterRef.get().refreshPart(group);
                        }
                    }
                    // The search ends at the matching group even if findItem returns null, since
                    // parseGroupedItems puts each media id in only one top-level entry.
                    break;
                }
            }
        }
    }

    /**
     * Parses the task list and merges items with the same media id into a
     * {@link DownloadGroup}, keeping the order in which media ids first appear.
     */
    @SuppressWarnings("unchecked")
    private List<Object> parseGroupedItems(final String data) {
        // Empty data returns null, which reloadItems treats as an empty list.
        List<Object> items = null;
        if (TextUtils.isEmpty(data)) {
            return items;
        }
        try {
            final JSONArray jsonArray = new JSONArray(data);
            // keys keeps the first-seen order that the HashMap alone would lose; map holds either
            // the single item or the group it has grown into.
            Map<String, Object> map = new HashMap<>();
            List<String> keys = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                final DownloadItem item = DownloadItem.fromJson(jsonObject);
                // Example: mids A, B, A give keys [A, B]. The second A turns map entry A from the
                // lone item into a new group holding both, so the result is [group A, item B].
                if (keys.contains(item.getMid())) {
                    final Object obj = map.get(item.getMid());
                    if (obj instanceof DownloadItem) {
                        final DownloadGroup group = new DownloadGroup();
                        group.setKey(item.getMid());
                        group.addItem((DownloadItem) obj);
                        group.addItem(item);
                        map.put(item.getMid(), group);
                    } else if (obj instanceof DownloadGroup) {
                        ((DownloadGroup) obj).addItem(item);
                    }
                } else {
                    keys.add(item.getMid());
                    map.put(item.getMid(), item);
                }
            }
            // The result list is built only after the whole array parses, so an exception inside
            // the loop leaves it null.
            items = new ArrayList<>();
            for (final String key : keys) {
                items.add(map.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    @SuppressWarnings("unchecked")
    private List<Object> parseItemList(final String data) {
        List<Object> items = null;
        try {
            // Empty data fails to parse here and returns null through the catch below.
            final JSONArray jsonArray = new JSONArray(data);
            items = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                items.add(DownloadItem.fromJson(jsonObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            items = null;
        }
        return items;
    }

    /**
     * All three figures come from the internal data directory, and sizes are formatted as text
     * before reaching the view.
     */
    public void updateStorageInfo() {
        final long free = StorageUtils.getAvailableBytes(Environment
                .getDataDirectory().getAbsolutePath());
        final long total = StorageUtils.getTotalBytes(Environment
                .getDataDirectory().getAbsolutePath());
        final double diskUsage = StorageUtils.getUsedRatio(Environment.
                getDataDirectory().getAbsolutePath());

        final String storageSize = FileUtils.formatFileSize(total);
        final String storageFree = FileUtils.formatFileSize(free);

        if (isPresenterAlive()) {
            presenterRef.get().showDiskUsage(diskUsage, storageSize, storageFree);
        }
    }

    /**
     * Created with no Looper argument, so it handles messages on the thread that constructs the
     * presenter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // storage is full
                case 16390:
                    // The row binder reads this app-wide ready flag to swap the size text for the
                    // disk-full text, so the adapter is refreshed to redraw the rows.
                    WingApp.getInstance().setReady(true);
                    if (isPresenterAlive()) {
                        presenterRef.get().refreshAdapter();
                    }
                    break;
                // download progress update as JSON
                case 16393:
                    // The payload's toString() is what gets parsed as JSON.
                    if (msg.obj != null) {
                        final String data = msg.obj.toString();
                        if (!TextUtils.isEmpty(data)) {
                            handleProgressMessage(data);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName name,
                                       final IBinder service) {
            // Converts the binder to the FileDownloader interface, then performs the first list
            // load after binding.
            fileDownloader = FileDownloader.Stub.asInterface(service);
            reloadItems();
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            // Pause, resume and reload do nothing until a new connection arrives.
            fileDownloader = null;
            Logger.debug("onServiceDisconnected ,fileDownloader is null");
        }
    };
}
