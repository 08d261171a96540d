package com.quasavex.wing;

import android.app.DownloadManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;

import com.quasavex.wing.model.DownloadRateModel;

import java.util.Iterator;

/**
 * Reports the progress of DownloadNotifyService's downloads to its ResultReceiver: 1000 with the
 * percentage in state, 1001 once a download has finished (it is then no longer watched). The
 * download id travels in downloadedBytes, as the senders put it there.
 */
class DownloadObserver extends ContentObserver {
	private final DownloadNotifyService service;

	DownloadObserver(DownloadNotifyService service) {
		super(new Handler());
		this.service = service;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (service.resultReceiver == null) {
			return;
		}
		for (Iterator<DownloadRateModel> it = service.rateModels.iterator(); it.hasNext(); ) {
			DownloadRateModel model = it.next();
			Cursor cursor = service.downloadManager.query(new DownloadManager.Query().setFilterById(model.downloadedBytes));
			if (cursor == null) {
				continue;
			}
			try {
				if (!cursor.moveToFirst()) {
					continue;
				}
				long soFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				model.totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
				Bundle data = new Bundle();
				data.putSerializable("DownloadRateModel", model);
				if (status == DownloadManager.STATUS_SUCCESSFUL) {
					model.state = 100;
					it.remove();
					service.resultReceiver.send(1001, data);
				} else if (model.totalBytes > 0) {
					model.state = (int) (soFar * 100 / model.totalBytes);
					service.resultReceiver.send(1000, data);
				}
			} finally {
				cursor.close();
			}
		}
	}
}
