package com.quasavex.wing.movie;

import com.quasavex.unitylib.database.PicoWingDatabase;

import java.util.Iterator;
import java.util.Map;

/**
 * Deletes the chosen videos of the app's own scan: each file and its row of the video table.
 * Runs off the main thread; message 1 tells the screen.
 */
class DeleteScannedVideosTask implements Runnable {

    private final MoviesLocalActivity activity;

    DeleteScannedVideosTask(MoviesLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (Iterator i = activity.selectedFiles.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            MoviesLocalActivity.deleteFile(entry);
            activity.getContentResolver().delete(PicoWingDatabase.T_VIDEO_TABLE.contentUri, "_id = ?",
                    new String[]{String.valueOf(entry.getKey())});
            activity.deleteCount++;
        }
        activity.handler.sendEmptyMessage(1);
    }
}
