/*
 * Downloads one worker's share of a mission file in 512 KiB blocks over HTTP range requests,
 * writing each block at its own offset in the local file. Each runnable holds a mission and a
 * blockIndex, keeps its current block in threadPositions at that index, and records block states 0
 * (in progress), 1 (done) and 2 (failed) through the mission. Progress goes through addDownloaded
 * under the mission lock. A 403 re-resolves the URL and retries the same block, other bad
 * responses mark an error and stop, and exceptions roll back that attempt's bytes and keep
 * retrying.
 */
package com.quasavex.wing.download;

import android.content.ContentValues;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRunnable implements Runnable{

    private DownloadMissionModel mission;
    /**
     * Index into mission.threadPositions where this worker reads its starting block and stores the
     * block it is working on.
     */
    private int blockIndex;

    public DownloadRunnable(DownloadMissionModel mission, int blockIndex) {
        this.mission = mission;
        this.blockIndex = blockIndex;
    }

    /**
     * Locks on the mission so progress updates from workers sharing it do not interleave; a
     * negative value takes bytes back off.
     */
    private void addDownloaded(long downloaded) {
        synchronized (mission) {
            mission.onProgress(downloaded);
        }
    }

    @Override
    public void run() {
        // Read from the mission only for the first pass; while true, the skip loop does not pass
        // over blocks already marked 1.
        boolean resuming = mission.resumePending;
        long block = mission.threadPositions.get(blockIndex);
        try {
            // 1 / deleteState throws ArithmeticException when deleteState is 0
            while ((1 / mission.deleteState == 1 && block < mission.blocks && mission.downloadStatus == 2) || mission.downloadStatus == 1) {

                if (Thread.currentThread().isInterrupted()) {
                    mission.pauseDownload();
                    return;
                }

                // Skips blocks whose state is 1, with a missing entry counting as 0. Example: with
                // states {"0":1,"1":1} and block 0, the worker moves on to block 2.
                while (!resuming && block < mission.blocks
                        && (mission.blockState.containsKey(String.valueOf(block))
                                ? mission.blockState.get(String.valueOf(block)) : 0) == 1) {
                    //安全的情况下才可以断点续传
                    block += 1;
                }
                resuming = false;//恢复过，下次正常下载
                // Marking the chosen block 0 shows it as in progress; once block reaches blocks,
                // this worker has nothing left.
                if (block < mission.blocks) {
                    mission.setBlockState(block, 0);
                } else {
                    break;
                }
                mission.threadPositions.set(blockIndex,block);

                // Example: block 3 covers bytes 1572864 to 2097151. The last block is clamped, so
                // with fileLength 1000000 block 1 ends at 999999.
                long start = block * 524288L;
                long end = start + 524288L - 1;
                if (end >= mission.fileLength) {
                    end = mission.fileLength - 1;
                }

                HttpURLConnection conn = null;
                BufferedInputStream bis = null;
                RandomAccessFile pvPlayAccessFile = null;

                // Bytes this attempt has added to progress, kept so a failure can subtract them.
                int downloadedAll = 0;
                try {
                    conn = (HttpURLConnection) new URL(mission.realUrl).openConnection();
                    conn.setRequestProperty("Range", "bytes=" + start + "-" + end);

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                        mission.downloadStatus = 2;//正常下载
                        pvPlayAccessFile = new RandomAccessFile(mission.localFilePath + "/" + mission.localFileName, "rw");
                    }else if(conn.getResponseCode() == 403){
                        // The block stays at 0, so after continue the skip loop does not pass it
                        // and the same range is requested again; finally still closes the
                        // connection.
                        Log.i("download","--------------------------------403------------------------------------------");
                        mission.resolvePlayUrl();
                        continue;
                    } else {

                        synchronized (mission) {
                            mission.markError();
                        }
                        break;
                    }

                    // Each worker opens its own handle on the same file and writes only inside its
                    // block's byte range.
                    pvPlayAccessFile.seek(start);

                    bis = new BufferedInputStream(conn.getInputStream());

                    int len;
                    byte[] buf = new byte[512];
                    //已被删除 或整体下载完毕
                    while (1 / mission.deleteState == 1 && start <= end && mission.downloadStatus == 2) {

                        //纯网络流不间断读取
                        len = bis.read(buf, 0, 512);
                        // A stream that ends before end leaves the block at 0, so the next outer
                        // pass requests it again.
                        if (len == -1) {
                            break;
                        }
                        start += len;
                        downloadedAll += len;
                        pvPlayAccessFile.write(buf, 0, len);//写到本地文件里
                        addDownloaded(len);

                        if (start > end) {
                            mission.setBlockState(block, 1); //块完成
                        }

                    }

                } catch (Exception e) {
                    // Any failure marks the block as 2 and removes this attempt's bytes from
                    // progress. It also switches status to 1 and saves that status, so the loop
                    // keeps retrying, after a pause when the attempt read nothing.
                    resuming = true;
                    mission.setBlockState(block, 2);//该块状态作废
                    addDownloaded(-downloadedAll);//已经写到缓存文件里的进度恢复
                    if (mission.downloadStatus == 2) {
                        mission.downloadStatus = 1;
                        mission.pendingValues = null;
                        mission.pendingValues = new ContentValues();
                        mission.pendingValues.put("DownloadStatus",mission.downloadStatus);
                        mission.taskDbManager.updateTask(mission.taskId, mission.pendingValues);
                    }

                    // When deleteState is 0, the division in the read-loop check throws into this
                    // catch, so the task and its file are deleted here; the next check at the loop
                    // head then throws into the outer catch.
                    if (mission.deleteState == 0) {
                        mission.deleteTaskAndFile();
                    }

                    // Waits two seconds only when this attempt read nothing, spacing out repeated
                    // immediate failures.
                    if (downloadedAll == 0) {
                        Thread.sleep(2000);
                    }

                }finally {
                    if(pvPlayAccessFile != null){
                        pvPlayAccessFile.close();
                    }

                    if (bis != null) {
                        bis.close();
                    }

                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }

            // Reports this worker's finish only if status is still 2, under the mission lock.
            if (mission.downloadStatus == 2) {
                synchronized (mission) {
                    mission.onBlockFinished();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mission.setBlockState(block, 2);
            if (mission.deleteState == 0) {
                mission.deleteTaskAndFile();
            }
        }
    }
}
