/*
 * Builds lists of video entries from two content providers and returns them either as a JSON
 * string tagged with a caller-supplied request key or as a list of VideoModel objects. The
 * MediaStore-backed methods read each video's columns and run a second MediaStore query per row to
 * find a thumbnail path. They also classify the file with FileScan.getVideoType. The
 * T_VIDEO_TABLE-backed methods instead read play URL, type and thumbnail from stored columns. Only
 * the two JSON methods clear and refill the shared videoList field, and each cursor is closed in a
 * finally block, so an exception outside the thumbnail lookup ends the scan but keeps the rows
 * already collected.
 */
package com.quasavex.unitylib.manager;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.quasavex.unitylib.database.PicoWingDatabase.T_VIDEO_TABLE;
import com.quasavex.unitylib.model.VideoModel;
import com.quasavex.unitylib.scanfile.FileScan;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoLoadManager {

  private static final String TAG = "VideoLoadManager";

  /**
   * Holds the VideoModel objects from the latest getLocalVideoListJson or queryVideoListJson call;
   * both clear it first, so it does not accumulate across calls. getAllVideos and getVideosByStyle
   * declare a local list of the same name and leave this field untouched.
   */
  private List videoList;

  private Context context;

  public VideoLoadManager(Context context) {
    this.context = context;
    videoList = new ArrayList();
  }

  /**
   * Returns {"Key": requestKey, "VideoList": [...]} with one toJson() object per external
   * MediaStore video, or null when requestKey is null; with no videos the array is simply empty.
   */
  public String getLocalVideoListJson(String requestKey) {
    if (requestKey == null) {
      Log.d(TAG, "system->getVideoListJson-> requestkey is null !");
      return null;
    }
    if (videoList != null) {
      videoList.clear();
    }

    String thumbnailProjection[] = { MediaStore.Video.Thumbnails.DATA,
        MediaStore.Video.Thumbnails.VIDEO_ID };
    // @formatter:off
    String projection[] = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,
        MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE,
        MediaStore.Video.Media.DISPLAY_NAME };
    // @formatter:on

    Cursor cursor = context.getContentResolver()
        .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

    JSONArray videoListArray = new JSONArray();

    try {
      // moveToFirst is false on an empty result, skipping the loop; a null cursor throws here and
      // lands in the catch, so the method still returns an empty VideoList.
      if (cursor.moveToFirst()) {
        do {
          VideoModel videoModel = new VideoModel();
          videoModel.filePath =
              cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
          videoModel.mimeType =
              cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
          videoModel.title =
              cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
          videoModel.displayName =
              cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
          videoModel.mediaId =
              cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));

          // get thumb path
          String videoId = String.valueOf(videoModel.mediaId);
          String[] selectionArgs = { videoId };
          // Matches thumbnail rows whose VIDEO_ID equals this video's _ID, e.g. _ID 42 gives
          // selection "VIDEO_ID=?" with args ["42"]; only the first matching row is read.
          String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
          Cursor thumbnailCursor = context.getContentResolver()
              .query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbnailProjection,
                  selection, selectionArgs, null);

          // A failed thumbnail lookup is printed and leaves thumbPath unset without stopping the
          // outer loop, and the inner finally closes this per-row cursor before the next video.
          try {
            if (thumbnailCursor.moveToFirst()) {
              videoModel.thumbPath = thumbnailCursor.getString(
                  cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
            }
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            if (null != thumbnailCursor && !thumbnailCursor.isClosed()) {
              Log.d(TAG, "getVideoListJson-> close the cursor");
              thumbnailCursor.close();
            }
          }
          String playUrl =
              cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
          // The type is derived from the file path rather than read from MediaStore.
          String type = FileScan.getVideoType(playUrl);

          Log.d(TAG, "getVideoListJson-> playUrl :" + playUrl);
          Log.d(TAG, "getVideoListJson-> type :" + type);
          Log.d(TAG, "getVideoListJson-> Thumnail :" + videoModel.thumbPath);
          videoModel.multimediaType = type;
          videoModel.playUrl = playUrl;
          // Uses toJson(), whereas queryVideoListJson serializes with toMultimediaJson().
          videoListArray.put(videoModel.toJson());

          videoList.add(videoModel);
        } while (cursor.moveToNext());
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (null != cursor && !cursor.isClosed()) {
        Log.d(TAG, "getVideoListJson-> close the cursor");
        cursor.close();
      }
    }
    JSONObject jsonObject = new JSONObject();

    try {
      jsonObject.put("Key", requestKey);
      jsonObject.put("VideoList", videoListArray);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String jsonString = null;
    // Both keys are present unless a put above threw JSONException, in which case null is returned
    // rather than a partial object.
    if (jsonObject.has("VideoList") && jsonObject
        .has("Key")) {
      jsonString = jsonObject.toString();
    }
    return jsonString;
  }

  /**
   * 获取视频列表
   */
  public String queryVideoListJson(String whereStr, String[] selectionArgs, String requestKey) {
    // Same JSON envelope as getLocalVideoListJson, but rows come from T_VIDEO_TABLE filtered by
    // the caller's whereStr and selectionArgs, which go straight to the provider, and there is no
    // per-row thumbnail query.
    if (requestKey == null) {
      Log.d(TAG, "pico->getVideoListJson-> requestkey is null !");
      return null;
    }
    if (videoList != null) {
      videoList.clear();
    }

    // A null projection asks for all columns, which the reads of multimediaPlayUrl, multimediaType
    // and multimediaThumbPath below need.
    Cursor cursor = context.getContentResolver().query(T_VIDEO_TABLE.contentUri, null, whereStr,
        selectionArgs, null);

    JSONArray videoListArray = new JSONArray();

    try {
      if (cursor.moveToFirst()) {
        do {
          VideoModel videoModel = new VideoModel();
          videoModel.filePath =
              cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
          videoModel.mimeType =
              cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
          videoModel.title =
              cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
          videoModel.displayName =
              cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
          // getColumnIndexOrThrow throws if a column is missing; that exits the loop through the
          // outer catch, keeping only rows read so far.
          videoModel.playUrl =
              cursor.getString(cursor.getColumnIndexOrThrow("multimediaPlayUrl"));
          videoModel.multimediaType =
              cursor.getString(cursor.getColumnIndexOrThrow("multimediaType"));
          videoModel.mediaId =
              cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
          videoModel.thumbPath = cursor.getString(
              cursor.getColumnIndexOrThrow("multimediaThumbPath"));

          Log.d(TAG, "pico->getVideoListJson-> playUrl :" + videoModel.playUrl);
          Log.d(TAG, "pico->getVideoListJson-> type :" + videoModel.multimediaType);
          Log.d(TAG, "pico->getVideoListJson-> Thumnail :" + videoModel.thumbPath);

          videoListArray.put(videoModel.toMultimediaJson());

          videoList.add(videoModel);
        } while (cursor.moveToNext());
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (null != cursor && !cursor.isClosed()) {
        cursor.close();
      }
    }

    JSONObject jsonObject = new JSONObject();

    try {
      jsonObject.put("Key", requestKey);
      jsonObject.put("VideoList", videoListArray);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String jsonString = null;
    if (jsonObject.has("VideoList") && jsonObject
        .has("Key")) {
      jsonString = jsonObject.toString();
    }
    return jsonString;
  }

  /**
   * 获取所有视频
   */
  public List getAllVideos() {
    // Returns every external MediaStore video newest DATE_MODIFIED first, with the same thumbnail
    // lookup and path-based type as getLocalVideoListJson plus fileSize; it returns a list,
    // possibly empty, and not JSON.
    String thumbnailProjection[] = { MediaStore.Video.Thumbnails.DATA,
        MediaStore.Video.Thumbnails.VIDEO_ID };
    // @formatter:off
    String projection[] = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,
        MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE,
        MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED,
        MediaStore.Video.Media.DISPLAY_NAME };
    // @formatter:on

    Cursor cursor = context.getContentResolver()
        .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            MediaStore.Video.Media.DATE_MODIFIED + " DESC");

    // Local list shadowing the field, so this call does not change what the JSON methods stored.
    List videoList = new ArrayList();

    try {
      if (cursor.moveToFirst()) {
        do {
          VideoModel videoModel = new VideoModel();
          videoModel.filePath =
              cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
          videoModel.mimeType =
              cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
          videoModel.title =
              cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
          videoModel.displayName =
              cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
          videoModel.mediaId =
              cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
          videoModel.fileSize =
              cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));

          // get thumb path
          String videoId = String.valueOf(videoModel.mediaId);
          String[] selectionArgs = { videoId };
          String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
          Cursor thumbnailCursor = context.getContentResolver()
              .query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbnailProjection,
                  selection, selectionArgs, null);

          try {
            if (thumbnailCursor.moveToFirst()) {
              videoModel.thumbPath = thumbnailCursor.getString(
                  cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
            }
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            if (null != thumbnailCursor && !thumbnailCursor.isClosed()) {
              Log.d(TAG, "getVideoListJson-> close the cursor");
              thumbnailCursor.close();
            }
          }

          String playUrl =
              cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
          String type = FileScan.getVideoType(playUrl);

          Log.d(TAG, "getVideoListJson-> playUrl :" + playUrl);
          Log.d(TAG, "getVideoListJson-> type :" + type);
          Log.d(TAG, "getVideoListJson-> Thumnail :" + videoModel.thumbPath);

          videoModel.multimediaType = type;
          videoModel.playUrl = playUrl;

          videoList.add(videoModel);
        } while (cursor.moveToNext());
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (null != cursor && !cursor.isClosed()) {
        Log.d(TAG, "getVideoListJson-> close the cursor");
        cursor.close();
      }
    }
    return videoList;
  }

  /**
   * 通过style获取视频
   *
   * @param style "AllVideo"
   * "2DVideo" "3DVideo"
   * "360Video"
   */
  public List getVideosByStyle(String style) {
    // Any style other than "2DVideo", "3DVideo" or "360Video", including "AllVideo" and null,
    // leaves selection null and returns every row; e.g. "3DVideo" gives selection
    // "multimediaType=?" with args ["3DVideo"].
    String selection = null;
    String[] selectionArgs = null;
    Log.d(TAG, "pico->getVideoListJson-> style :" + style);
    if ("AllVideo".equals(style)) {

    } else if ("2DVideo".equals(style)) {
      selection = "multimediaType=?";
      selectionArgs = new String[] { "2DVideo" };
    } else if ("3DVideo".equals(style)) {
      selection = "multimediaType=?";
      selectionArgs = new String[] { "3DVideo" };
    } else if ("360Video".equals(style)) {
      selection = "multimediaType=?";
      selectionArgs = new String[] { "360Video" };
    }

    // Rows are ordered by the multimediaDate column, newest first.
    Cursor cursor = context.getContentResolver()
        .query(T_VIDEO_TABLE.contentUri, null, selection, selectionArgs,
            "multimediaDate DESC");

    List videoList = new ArrayList();

    try {
      if (cursor.moveToFirst()) {
        do {
          VideoModel videoModel = new VideoModel();
          videoModel.filePath =
              cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
          videoModel.mimeType =
              cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
          videoModel.title =
              cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
          videoModel.displayName =
              cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
          videoModel.playUrl =
              cursor.getString(cursor.getColumnIndexOrThrow("multimediaPlayUrl"));
          videoModel.multimediaType =
              cursor.getString(cursor.getColumnIndexOrThrow("multimediaType"));
          videoModel.mediaId =
              cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
          // Size comes from the table's multimediaSize column rather than MediaStore SIZE.
          videoModel.fileSize =
              cursor.getLong(cursor.getColumnIndexOrThrow("multimediaSize"));
          videoModel.thumbPath = cursor.getString(
              cursor.getColumnIndexOrThrow("multimediaThumbPath"));

          Log.d(TAG, "pico->getVideoListJson-> playUrl :" + videoModel.playUrl);
          Log.d(TAG, "pico->getVideoListJson-> type :" + videoModel.multimediaType);
          Log.d(TAG, "pico->getVideoListJson-> Thumnail :" + videoModel.thumbPath);

          videoList.add(videoModel);
        } while (cursor.moveToNext());
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (null != cursor && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return videoList;
  }
}
