/*
 * Reads and writes download task rows through the content resolver and rebuilds
 * DownloadMissionModel objects from them. One shared instance is created from the application
 * context on the first getInstance call. Each row is copied field by field into a new model; if a
 * file named after the task id with a .txt suffix exists in the task's local path, its JSON
 * blockState map and threadPositions list are loaded as well, giving workers their per-block
 * resume state. findTask and getAllMissions both build models through buildMissionFromCursor, and
 * updateTask writes changed columns back by TaskID.
 */
package com.quasavex.wing.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quasavex.tools.file.FileUtils;
import com.quasavex.unitylib.database.PicoWingDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTaskDBManager {
    /**
     * Created once under the class lock; later calls ignore their context argument.
     */
    private static DownloadTaskDBManager instance = null;
    ContentResolver resolver;
    private Context context;

    private DownloadTaskDBManager(Context ctx) {
        context = ctx;
        resolver = ctx.getContentResolver();
    }

    public static DownloadTaskDBManager getInstance(Context context) {
        synchronized (DownloadTaskDBManager.class) {
            if (instance == null) {
                // Keeping the application context rather than the caller's means the singleton
                // holds no reference to a short-lived activity context.
                instance = new DownloadTaskDBManager(context.getApplicationContext());
            }
        }

        return instance;
    }

    /**
     * Reads the cursor's current row, so the cursor must already be positioned on one; a missing
     * column makes getColumnIndexOrThrow throw IllegalArgumentException to the caller.
     */
    private DownloadMissionModel buildMissionFromCursor(Cursor cursor) {
        DownloadMissionModel mission = new DownloadMissionModel(context);
        String filePath;
        String fileName;
        int taskId = cursor.getInt(cursor.getColumnIndexOrThrow("TaskID"));
        int taskType = cursor.getInt(cursor.getColumnIndexOrThrow("TaskType"));
        String provider = cursor.getString(cursor.getColumnIndexOrThrow("Provider"));
        String downloadUrl = cursor.getString(cursor.getColumnIndexOrThrow("DownloadURL"));
        String sourceId = cursor.getString(cursor.getColumnIndexOrThrow("SourceID"));
        fileName = cursor.getString(cursor.getColumnIndexOrThrow("LocalFileName"));
        filePath = cursor.getString(cursor.getColumnIndexOrThrow("LocalFilePath"));
        long fileLength = cursor.getLong(cursor.getColumnIndexOrThrow("FileLength"));
        long downloadLength = cursor.getLong(cursor.getColumnIndexOrThrow("DownloadLength"));
        int blockCount = cursor.getInt(cursor.getColumnIndexOrThrow("Blocks"));
        int threadCount = cursor.getInt(cursor.getColumnIndexOrThrow("ThreadCount"));
        int finishCount = cursor.getInt(cursor.getColumnIndexOrThrow("FinishCount"));
        String fileMD5 = cursor.getString(cursor.getColumnIndexOrThrow("FileMD5"));
        int status = cursor.getInt(cursor.getColumnIndexOrThrow("DownloadStatus"));
        String createTime = cursor.getString(cursor.getColumnIndexOrThrow("CreateTime"));
        String createUser = cursor.getString(cursor.getColumnIndexOrThrow("CreateUser"));
        String updateTime = cursor.getString(cursor.getColumnIndexOrThrow("UpdateTime"));
        String updateUser = cursor.getString(cursor.getColumnIndexOrThrow("UpdateUser"));
        String remark = cursor.getString(cursor.getColumnIndexOrThrow("Remark"));

        mission.taskId = taskId;
        mission.taskType = taskType;
        mission.downloadUrl = downloadUrl;
        mission.sourceId = sourceId;
        mission.localFileName = fileName;
        mission.localFilePath = filePath;
        mission.fileLength = fileLength;
        mission.downloadLength = downloadLength;
        mission.blocks = blockCount;
        mission.threadCount = threadCount;
        mission.finishCount = finishCount;
        mission.fileMd5 = fileMD5;
        mission.downloadStatus = status;
        mission.createTime = createTime;
        mission.createUser = createUser;
        mission.updateTime = updateTime;
        mission.updateUser = updateUser;
        mission.remark = remark;
        mission.provider = provider;

        // Example: TaskID 7 with local path P gives P/7.txt.
        String missionFile = filePath + "/" + taskId + ".txt";
        HashMap<String, Integer> blockState_temp;
        ArrayList<Long> threadPositions_temp;
        if (new File(missionFile).exists()) {
            blockState_temp = new HashMap<String, Integer>();
            threadPositions_temp = new ArrayList<Long>();
            String configStr = FileUtils.readFileToString(missionFile);
            try {
                JSONObject json = new JSONObject(configStr);

                // Keys are block numbers as strings, matching the String.valueOf(block) lookups
                // made by DownloadRunnable.
                JSONObject j_blockState_temp = json.getJSONObject("blockState");
                Iterator<String> keys = j_blockState_temp.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    blockState_temp.put(key, j_blockState_temp.getInt(String.valueOf(key)));
                }


                JSONArray j_threadPositions_temp = json.getJSONArray("threadPositions");
                for (int i = 0; i < j_threadPositions_temp.length(); i++) {
                    threadPositions_temp.add(j_threadPositions_temp.getLong(i));
                }

                // Both fields are set only after the whole JSON parses; on a JSONException the
                // model keeps the values its constructor gave it.
                mission.blockState = blockState_temp;
                mission.threadPositions = threadPositions_temp;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return mission;
    }

    /**
     * Returns the number of rows the resolver reports as updated, which is 0 when no row has that
     * TaskID.
     */
    public final int updateTask(int taskId, ContentValues values) {
        return resolver.update(PicoWingDatabase.T_DOWNLOAD_TASK.contentUri,values,"TaskID = ?",new String[]{String.valueOf(taskId)});
    }

    /**
     * With several matching rows the model of the last one is returned; with no match, null.
     */
    public final DownloadMissionModel findTask(String sourceID, int taskType) {
        DownloadMissionModel mission = null;
        Cursor cursor = resolver.query(PicoWingDatabase.T_DOWNLOAD_TASK.contentUri, null,
                "SourceID = ? AND TaskType = ?",
                new String[]{sourceID, String.valueOf(taskType)}, null);
        try {
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    mission = buildMissionFromCursor(cursor);
                }
                return mission;
            }
        } catch (Exception e) {
            // If building a model throws, the model from an earlier row is returned, or null if
            // none was built yet.
            return mission;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    public final ArrayList<DownloadMissionModel> getAllMissions() {

        ArrayList<DownloadMissionModel> missionsTemp = new ArrayList<DownloadMissionModel>();
        Cursor cursor = resolver.query(PicoWingDatabase.T_DOWNLOAD_TASK.contentUri, null,
                null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            // A null cursor from the resolver yields null rather than an empty list.
            return null;
        }
        try {
            while (cursor.moveToNext()) {
                missionsTemp.add(buildMissionFromCursor(cursor));
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return missionsTemp;
    }
}
