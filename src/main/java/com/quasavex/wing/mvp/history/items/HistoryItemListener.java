/*
 * Callbacks a history row sends when its selection toggles or it is tapped.
 */
package com.quasavex.wing.mvp.history.items;

import com.quasavex.database.download.HistoryModel;

public interface HistoryItemListener {
    void onItemSelectChanged(HistoryModel item);

    void onHistoryItemClick(HistoryModel item);
}
