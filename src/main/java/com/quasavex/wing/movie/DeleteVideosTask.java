package com.quasavex.wing.movie;

import android.provider.MediaStore;

import java.util.Iterator;
import java.util.Map;

/**
 * Deletes the chosen videos of the phone's media list: each file and its media store entry.
 * Runs off the main thread; message 1 tells the screen.
 */
class DeleteVideosTask implements Runnable {

    private final MoviesLocalActivity activity;

    DeleteVideosTask(MoviesLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (Iterator i = activity.selectedFiles.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            MoviesLocalActivity.deleteFile(entry);
            activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id = ?",
                    new String[]{String.valueOf(entry.getKey())});
            activity.deleteCount++;
        }
        activity.handler.sendEmptyMessage(1);
    }
}
