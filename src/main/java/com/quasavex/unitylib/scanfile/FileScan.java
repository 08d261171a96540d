/*
 * Finds video files under up to two storage roots and rebuilds the app's video table from them.
 * ScanRunnable walks the internal path and then the external one through scanDirectory. That
 * method recurses into folders and passes each file with a video extension to addVideoItem, which
 * builds a VideoModel, sets its type to 2DVideo, 360Video or 3DVideo from the name of its parent
 * folder, and looks up a thumbnail path in MediaStore. Both walks fill one shared list, so a name
 * already seen in either walk is skipped. The runnable then empties the video table, inserts one
 * row per item, and sends message 1000 if the static handler is set.
 */
package com.quasavex.unitylib.scanfile;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.quasavex.unitylib.database.PicoWingDatabase;
import com.quasavex.unitylib.model.VideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class FileScan {

    /**
     * Supplies the ContentResolver for the MediaStore thumbnail lookups and for the writes to the
     * video table in ScanRunnable.
     */
    Context context = null;

    public FileScan(Context context) {
        this.context = context;
        // Locale.ROOT keeps the lower-casing of file extensions independent of the device
        // language, so for example "MP4" always becomes "mp4".
        locale = Locale.ROOT;
    }

    /**
     * Joins the parent and the name of the primary external storage directory, for example
     * "/storage/emulated" + "/" + "0".
     */
    public static String getExternalRootPath() {
        File file = Environment.getExternalStorageDirectory();
        return file.getParent() + "/" + file.getName();

    }

    /**
     * Logs and returns null for a null file; otherwise it delegates to extractParentFolder with
     * the absolute path.
     */
    private static String getParentFolder(File file) {
        String parentFolder = null;
        if (file != null) {
            parentFolder = extractParentFolder(file.getAbsolutePath());
        } else {
            Log.d("Unity", "getVideoFileType-> invalid parameter: file is null");
        }

        return parentFolder;
    }

    /**
     * Returns the name of the parent folder when it is exactly "360Video" or "3DVideo", and
     * "2DVideo" in every other case.
     */
    public static String getVideoType(String path) {
        String parentPath = null;
        String parentFolder = null;
        String videoType = "2DVideo";
        String compare1 = "360Video";
        String compare2 = "3DVideo";

        // The parent path is taken only when a '.' appears after index 0. For example,
        // "/sdcard/360Video/a.mp4" gives "/sdcard/360Video", and a path with no such dot keeps the
        // default type.
        if (isNotEmpty(path)) {
            if (path.lastIndexOf(".") > 0) {
                parentPath =
                    path.substring(0, path.lastIndexOf("/"));
            }
        }

        // The text after the last '/' of the parent path is the folder name, which is "360Video"
        // in the example above, so the result is "360Video".
        if (isNotEmpty(parentPath)) {
            if (parentPath.lastIndexOf("/") != -1) {
                if (parentPath.lastIndexOf("/") < parentPath.length()) {
                    parentFolder =
                        parentPath
                        .substring(parentPath.lastIndexOf("/") + 1,
                        parentPath.length());
                }
            }
        }

        // The match is exact and case-sensitive, so a folder named "360video" yields "2DVideo".
        if (parentFolder != null) {
            if (parentFolder.equals(compare1)) {
                videoType = compare1;
            } else if (parentFolder.equals(compare2)) {
                videoType = compare2;
            }
        }

        return videoType;
    }

    private static boolean isNotEmpty(String src) {
        if (src != null && src.length() != 0) {
            return true;
        }
        return false;
    }

    // name of the folder that directly contains the given file path
    private static String extractParentFolder(String path) {
        // Uses the same two steps as getVideoType, but returns the folder name itself, or null
        // when the path is null, empty or has no '.' after index 0.
        String parentPath = null;
        String parentFolder = null;
        if (isNotEmpty(path)) {
            if (
                path.lastIndexOf(".") > 0) {
                parentPath = path
                    .substring(0, path.lastIndexOf("/"));
            }
        }

        if (isNotEmpty(parentPath)) {
            if (parentPath.lastIndexOf("/") != -1) {
                if (parentPath.lastIndexOf("/") < parentPath.length()) {

                    parentFolder = parentPath
                        .substring(parentPath.lastIndexOf("/") + 1,
                            parentPath.length());
                }
            }
        }

        return parentFolder;
    }


    /**
     * Receives message 1000 once a scan has written its results. When it is null, no notice is
     * sent.
     */
    static Handler handler = null;

    /**
     * Root of the first walk. If it is null, ScanRunnable returns without scanning anything or
     * touching the table.
     */
    static String internalSdPath = null;

    /**
     * Optional second root. It is walked after the internal one, into the same list.
     */
    static String externalSdPath = null;


    /**
     * Walks depth-first in the order listFiles returns. A directory that is missing, not a
     * directory, or unreadable is skipped silently, and so is one whose listFiles returns null.
     */
    public final void scanDirectory(String directory, ArrayList items) {
        File startPoint = new File(directory);
        if (startPoint.exists() && startPoint.isDirectory()
            && startPoint.canRead()) {
            File[] files = startPoint.listFiles();
            if (files != null) {
                for (File file : files) {

                    if (file.isDirectory()) {
                        scanDirectory(file.getPath(), items);
                    } else if (!isFileOfType(file, "jpg|png")) {
                        if (isFileOfType(file, "mp4|3gp|avi|flv|mpg|wmv|mov|mkv|"
                            + "vob|rmvb|swf|rm|f4v|mpg|asf|webm|mpeg")) {
                            addVideoItem(file, items);

                        }
                    }

                }// end for
            }// end if not null;
        }
    }

    String rootDir;

    String cacheDir;

    String videoDir;

    String thumbDir;


    /**
     * Builds one VideoModel from a file and appends it to items, unless an item with the same name
     * minus extension is already there.
     */
    private void addVideoItem(File file, ArrayList items) {
        if (file != null) {
            String parentFolder = null;

            String videoType = "2DVideo";
            String compare1 = "360Video";
            String compare2 = "3DVideo";


            if (file != null) {
                parentFolder = extractParentFolder(file.getAbsolutePath());
            } else {
                Log.d("Unity", "getVideoFileType-> invalid parameter: file is null");
            }


            // Applies the same folder-name rule as getVideoType: only a parent folder named
            // exactly 360Video or 3DVideo changes the default 2DVideo.
            if (parentFolder != null) {
                if (parentFolder.equals(compare1)) {
                    videoType = compare1;
                } else if (parentFolder.equals(compare2)) {
                    videoType = compare2;
                }
            }

            VideoModel videoItem = new VideoModel();
            videoItem.filePath = file.getAbsolutePath();
            String fileName = file.getName();
            // For "Clip.MKV" the extension is "mkv", so mimeType becomes "video/mkv".
            String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1,
                fileName.length()).toLowerCase(locale);
            // Cuts the name at the last '.', for example "Clip.MKV" becomes "Clip". A name with no
            // '.' is kept whole.
            String fileNameWithOutExt = fileName.substring(0,
                fileName.lastIndexOf(".") >= 0 ? fileName.lastIndexOf(".") : fileName.length());

            // This is a linear search over everything found so far in both storage walks. A second
            // "Clip.mp4" in another folder, or "Clip.avi", is dropped, and the first one found
            // wins.
            for (int index = 0; index < items.size(); index++) {
                VideoModel item = (VideoModel) items.get(index);
                if (item.displayName.equals(fileNameWithOutExt)) {
                    return;
                }

            }

            videoItem.title = fileNameWithOutExt;
            videoItem.displayName = fileNameWithOutExt;
            videoItem.mimeType = "video/" + fileExtension;

            // A path that is not a regular file gets size 0.
            videoItem.fileSize = file.isFile() ? file.length() : 0;
            videoItem.description = file.getName();
            videoItem.playUrl = file.getAbsolutePath();
            videoItem.dateAdded = file.lastModified();

            videoItem.loading = false;

            videoItem.multimediaType = videoType;
            // thumbPath stays null when MediaStore has no thumbnail. It then goes into the table
            // as null and is left out by VideoModel's JSON views.
            if (file.exists()) {
                String thumbNailPath = queryThumbnailPath(file.getAbsolutePath());
                if (thumbNailPath != null) {
                    videoItem.thumbPath = thumbNailPath;
                    Log.i("Unity", "thumbNailPath : " + thumbNailPath);
                }
            }

            items.add(videoItem);

            Log.d("Unity", "add one item *****************");
            Log.d("Unity", "Name: " + file.getName());
            Log.d("Unity", "Path: " + file.getAbsoluteFile().toString());
            Log.d("Unity", "parentPath: " + getParentFolder(file));
            Log.d("Unity", "MimeType: " + videoItem.mimeType);
            Log.d("Unity", "Type: " + videoType);

        }
    }

    /**
     * Returns true only for a non-directory whose extension matches one of the '|'-separated
     * entries, ignoring case. A null file is logged and returns false.
     */
    private boolean isFileOfType(File file, String exts) {
        if (file == null) {
            Log.e("Unity", "isFileBelongtoType -> input file is null");
            return false;
        }

        String fileName = file.getName();

        // With no '.' the whole name counts as the extension, so a file named just "mp4" would
        // match the video list.
        String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1,
            fileName.length()).toLowerCase(locale);

        boolean isInclude = false;



        if (!file.isDirectory()) {

            // The split uses a regex, so '|' has to be escaped.
            String[] split = exts.split("\\|");

            for (String type : split) {
                if (type.toLowerCase(locale).equals(fileExtension.toLowerCase(locale))) {
                    isInclude = true;
                    break;
                }
            }

        }

        return isInclude;
    }

    /**
     * Makes two MediaStore queries: the first finds the video's _ID from its file path, and the
     * second uses that id to find the thumbnail's file path. Each cursor is closed in a finally
     * block. An empty or null path returns null without querying.
     */
    private String queryThumbnailPath(String filePath) {
        String thumbNailPath = null;
        if (filePath != null && !"".equals(filePath)) {
            String[] projection = {MediaStore.Video.Media._ID};
            String selection = MediaStore.Video.Media.DATA + "=?";
            String[] selectionArgs = {filePath};
            Cursor videoCursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection,
                selectionArgs, null);

            // -100 stays in place when no video row matches. The thumbnail query still runs with
            // "-100" as its argument.
            int videoId = -100;

            // If query returned a null cursor, the NullPointerException from moveToFirst is caught
            // and printed, and the lookup goes on with the default id.
            try {
                if (videoCursor.moveToFirst()) {
                    Log.d("Unity", "getThumbnailFromDatabase-> cursor  11111: ");
                    videoId = videoCursor.getInt(videoCursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (videoCursor != null && !videoCursor.isClosed()) {
                    videoCursor.close();
                }
            }

            String[] thumbColumns = {
                MediaStore.Video.Thumbnails.DATA,
                MediaStore.Video.Thumbnails.VIDEO_ID
            };

            Log.d("Unity", "getThumbnailFromDatabase-> videoId : " + videoId);
            String thumbSelection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
            String[] thumbSelectionArgs = {String.valueOf(videoId)};

            // Only the first matching thumbnail row is read. If there is none, or an exception
            // occurs, the result stays null.
            Cursor thumbnailCursor = context.getContentResolver().query(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                thumbColumns, thumbSelection, thumbSelectionArgs, null);

            try
            {
                if (thumbnailCursor.moveToFirst())
                {
                    Log.d("Unity", "getThumbnailFromDatabase-> thumbCursor 22222: ");
                    thumbNailPath = thumbnailCursor
                        .getString(thumbnailCursor
                            .getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (thumbnailCursor != null && !thumbnailCursor.isClosed())
                {
                    thumbnailCursor.close();
                }
            }

            Log.d("Unity", "getThumbnailFromDatabase->thumbnailPath: " + thumbNailPath);

        }

        return thumbNailPath;
    }

    /**
     * Set in the constructor and used by both extension comparisons.
     */
    private Locale locale;


    /**
     * Carries out a full scan and replaces the contents of the video table. It is meant to be run
     * on a background thread, since it walks the file system and writes to a provider.
     */
    static class ScanRunnable implements Runnable {


        ScanRunnable(FileScan scan) {
            this.scanner = scan;
        }


        /**
         * Supplies scanDirectory and the Context used for the provider writes.
         */
        final FileScan scanner;

        @Override
        public void run() {
            // A single list is used for both roots, so the duplicate-name check in addVideoItem
            // works across internal and external storage.
            ArrayList items = new ArrayList();

            // Without an internal path, the external path is never scanned either, and the table
            // keeps its old rows.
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


            // Deleting every row first, before the inserts, leaves the table holding only this
            // scan's results, so removed videos disappear as well.
            ContentResolver resolver = this.scanner.context.getContentResolver();

            // clear the video table
            resolver.delete(PicoWingDatabase.T_VIDEO_TABLE.contentUri, null, null);

            // One ContentValues object is reused for every row, so clear() runs before each fill
            // to keep no keys from the previous item.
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

            // This runs only after all inserts have been issued, so a receiver of message 1000 can
            // read the finished table.
            if (FileScan.handler != null) {
                Log.d("Unity", "startSearch send msg:  1000");
                FileScan.handler.sendEmptyMessage(1000);
            }

        }
    }
}
