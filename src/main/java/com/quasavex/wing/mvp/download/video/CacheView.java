/*
 * Declares the callbacks a download-cache screen implements so that its DownloadVideoPresenter can
 * redraw the list, the edit and select-all state, the disk-usage bar, and single rows.
 */
package com.quasavex.wing.mvp.download.video;

import com.quasavex.tools.mvp.Presenter;

import java.util.List;

public interface CacheView extends Presenter<DownloadVideoPresenter> {

    // === 显示内容
    void showListAfterDelete(List<Object> itemList);

    void showList(List<Object> itemList);

    // === 选择与编辑
    void setEditMode(boolean isEdit);

    void setSelectAll(boolean isSelectAll);

    void showDiskUsage(double usage, String totalSize, String usageSize);

    void refreshAdapter();

    void refreshPart(Object object);


}
