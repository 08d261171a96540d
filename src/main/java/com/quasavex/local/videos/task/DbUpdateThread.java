/*
 * Saves one video file's record with a given type to the database on its own thread. After a
 * successful save it broadcasts the updated_db action, which LocalVideoListener turns into a
 * handler message carrying the path and type.
 */
package com.quasavex.local.videos.task;

import android.content.Context;
import android.content.Intent;

import com.quasavex.database.download.VideoInfoModel;
import com.quasavex.database.repository.DatabaseManager;

import java.io.File;
import java.lang.ref.WeakReference;

public class DbUpdateThread extends Thread {

    private WeakReference<Context> contextRef;
    private String path;
    private int type;

    public DbUpdateThread(Context context, String path, int type) {
        // Only the application context is held, and only weakly, so the thread keeps no screen
        // alive while it waits.
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        this.path = path;
        this.type = type;
    }

    @Override
    public void run() {
        VideoInfoModel model = new VideoInfoModel(new File(path));
        model.setType(type);
        Context context = contextRef.get();
        // If the context has been collected, nothing is saved or broadcast.
        if (context == null) {
            return;
        }
        boolean result = DatabaseManager.getVideoInfoDao(context).saveOrUpdate(model);
        // When saveOrUpdate returns false, no broadcast goes out, so listeners are never told of
        // the attempt.
        if (result) {
            Intent intent = new Intent("com.quasavex.local.video.updated_db");
            intent.putExtra("PlayURL", path);
            // The type is read back from the model rather than the field, so it carries whatever
            // setType stored.
            intent.putExtra("videoTypeManual", model.getType());
            context.sendBroadcast(intent);
        }
    }
}
