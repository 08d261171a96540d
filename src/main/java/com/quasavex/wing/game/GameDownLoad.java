/*
 * Wraps Android's DownloadManager for game archives. enqueueDownload removes any stale zip of the
 * same name and queues a new download into the app's Download/Game folder on external storage,
 * returning the task id. queryProgress reads one task's row back as a percentage, total size and
 * status code. The manager is fetched lazily into a public field, so queryProgress works on an
 * instance that never enqueued anything.
 */
package com.quasavex.wing.game;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.quasavex.wing.utils.Utils;

import java.io.File;

public class GameDownLoad {

    private static GameDownLoad instance = null;

    public DownloadManager downloadManager;

    /*
     * 返回下载任务的id
     * context 传递activity参数
     */
    public final long enqueueDownload(String uri, String filename, Context context) {

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + Utils.getAppName(context) + "/Download/Game";
        String filePath = Utils.getAppName(context) + "/Download/Game";
        // A leftover archive of the same name is removed before queuing; this path matches the one
        // GameUtils.isGameDownloaded checks.
        File fileTest = new File(path + "/" +filename+ ".zip");
        Log.i("GameDownLoad","delete"+fileTest.getPath());
        if(fileTest.exists()){
            fileTest.delete();
        }
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        //设置下载的路径
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri));
        request.setDestinationInExternalPublicDir(filePath, filename+".zip");

        return downloadManager.enqueue(request);
    }

    /**
     * @param downloadId    下载Id
     * @return bytesAndStatus[0]下载进度百分比 bytesAndStatus[1]总字节数 bytesAndStatus[2]下载状态
     */
    public final long[] queryProgress(long downloadId, Context context) {
        // Each slot stays -1 when the id has no row, which callers comparing slot 2 with status
        // codes fall through as an unknown status.
        long[] bytesAndStatus = new long[]{-1,-1,-1};
        Cursor c = null;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        try {
            if (downloadManager == null) downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if ((c = downloadManager.query(query)) != null && c.moveToFirst()) {
                int bytesColumn = c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int totalColumn = c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int statusColumn = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                long bytes = c.getLong(bytesColumn);
                long total = c.getLong(totalColumn);
                // Integer percentage, for example 3500000 of 7000000 bytes gives 50.
                bytesAndStatus[0] = (int)(bytes*100/total);
                bytesAndStatus[1] =total;
                bytesAndStatus[2] = c.getInt(statusColumn);
            }
        } finally {
            if (c != null) c.close();
        }
        return bytesAndStatus;
    }
}
