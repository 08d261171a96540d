package com.quasavex.unitylib.scanfile;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.util.Log;

import com.quasavex.unitylib.database.PicoWingDatabase;
import com.quasavex.unitylib.model.VideoModel;

import java.util.ArrayList;

/**
 * Scan job. It walks internal then external storage, replaces the video table with the results,
 * then notifies the handler.
 */
class FileScan$1 implements Runnable {


    FileScan$1(FileScan scan) {
        this.scanner = scan;
    }


    final FileScan scanner;

    @Override
    public void run() {
        ArrayList items = new ArrayList();

        // Nothing is scanned or cleared until internalSdPath is set.
        if(FileScan.internalSdPath == null) {
            return;
        }
        if (FileScan.internalSdPath != null) {
            Log.i("Unity", "Scan internal sdcard start : ");
            scanner.scanDirectory(FileScan.internalSdPath, items);
            Log.i("Unity", "Scan internal sdcard end : ");
        }

        if (FileScan.externalSdPath != null) {
            Log.i("Unity", "Scan external sdcard start : ");
            scanner.scanDirectory(FileScan.externalSdPath, items);

            Log.i("Unity", "Scan external sdcard end : ");
        }


        // The table is cleared only after both walks finish, so the old rows stay in place during
        // scanning.
        ContentResolver resolver = this.scanner.context.getContentResolver();

        // clear the video table
        resolver.delete(PicoWingDatabase.T_VIDEO_TABLE.contentUri, null, null);

        // One ContentValues is reused, and clear() drops the previous row's values before each
        // insert.
        ContentValues values = new ContentValues();
        for (VideoModel item : (ArrayList<VideoModel>) items) {
            Log.i("Unity", "video : " + item.displayName);

            values.clear();
            values.put("_data", item.filePath);
            values.put("title", item.title);
            values.put("mime_type", item.mimeType);
            values.put("_display_name", item.displayName);
            values.put("multimediaThumbPath", item.thumbPath);
            values.put("multimediaDes", item.description);
            values.put("multimediaPayType", item.payType);
            values.put("multimediaType", item.multimediaType);
            values.put("multimediaPlayUrl", item.playUrl);
            values.put("multimediaTag", item.tag);
            values.put("multimediaStyle", item.style);
            values.put("multimediaSize", item.fileSize);
            values.put("multimediaDate", item.dateAdded);
            values.put("isLoading", false);
            resolver.insert(PicoWingDatabase.T_VIDEO_TABLE.contentUri, values);
        }

        // Message 1000 is sent only after all inserts, so the handler sees the complete table.
        if (FileScan.handler != null) {
            Log.d("Unity", "startSearch send msg:  1000");
            FileScan.handler.sendEmptyMessage(1000);
        }

    }
}
