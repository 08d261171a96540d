package com.quasavex.database.download;

import android.text.TextUtils;

import com.quasavex.tools.enumdefine.DownloadState;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads of one movie that share a mid, shown as a single row of the download list. The
 * list keeps a group's selection in the editing flag and its edit mode in the checked flag.
 */
public class DownloadGroup {

    private String key;
    private final List<DownloadItem> items = new ArrayList<>();
    private boolean editing;
    private boolean checked;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void addItem(DownloadItem item) {
        items.add(item);
    }

    /**
     * Null when no item has this item id.
     */
    public DownloadItem findItem(String itemId) {
        for (DownloadItem item : items) {
            if (TextUtils.equals(itemId, item.getItemId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * The item the row shows: the running one, else the first unfinished one, else the first.
     * Null for an empty group.
     */
    public DownloadItem getActiveItem() {
        DownloadItem unfinished = null;
        for (DownloadItem item : items) {
            if (item.getState() == DownloadState.PVR_DOWNLOAD_RUN) {
                return item;
            }
            if (unfinished == null && item.getState() != DownloadState.PVR_DOWNLOAD_COMPLETED) {
                unfinished = item;
            }
        }
        if (unfinished != null) {
            return unfinished;
        }
        return items.isEmpty() ? null : items.get(0);
    }

    public int getItemCount() {
        return items.size();
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
