/*
 * Describes one video file for listing. fromFile builds it from a File, taking the title,
 * extension, path, size and modification time, then applyTypeSuffix strips a projection suffix
 * from the title and sets the MovieType. The thumbnail path is derived from the stripped title
 * under a fixed folder on external storage, so changing the title changes which PNG is looked up
 * and deleted. Of the two flags, setSelected always clears checked. toJson feeds toString.
 */
package com.quasavex.local.videos.model;

import android.os.Environment;

import com.quasavex.local.videos.helper.ScanFilter;
import com.quasavex.tools.enumdefine.MovieType;
import com.quasavex.tools.file.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfo{
    private String title;
    private String extension;
    private String playUrl;
    private long size;
    private long modified;
    private boolean selected = false;
    private boolean checked = false;
    private String note = "";
    private MovieType type;

    public VideoInfo(){}

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSize(){
        return this.size;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public MovieType getType() {
        return type;
    }

    public void setType(MovieType type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Any call, true or false, resets checked to false.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        checked = false;
    }

    public long getModified(){
        return modified;
    }

    /**
     * For example, title "Trip" gives "<thumbnail dir>/Trip.png"; because the title is
     * suffix-stripped, "Trip_360.mp4" and "Trip_3D_LR.mkv" share one thumbnail path.
     */
    public String getThumbnailPath(){
        return getThumbnailDir() + File.separator + title + ".png";
    }

    /**
     * Checks the disk on each call; through getThumbnailPath, this also creates the thumbnail
     * folder if it is missing.
     */
    public boolean hasThumbnail(){
        return FileUtils.fileExists(getThumbnailPath());
    }

    public boolean isPlayable(){
        return FileUtils.fileExists(playUrl);
    }

    /**
     * Removes the thumbnail first, then the video at playUrl.
     */
    public void deleteFiles(){
        FileUtils.deleteFileIfExists(getThumbnailPath());
        FileUtils.deleteFileIfExists(this.playUrl);
    }

    public JSONObject toJson(){
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("Title", this.title == null ? "" : this.title);
            json.put("Extension", this.extension == null ? "" : this.extension);
            json.put("Size", this.size);
            json.put("PlayURL", this.playUrl == null ? "" : this.playUrl);
            // The value stays empty unless the PNG exists at call time, so the JSON reflects the
            // disk state when it is built.
            json.put("Thumbnail", hasThumbnail() ? getThumbnailPath() : "");
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    public static String getThumbnailDir() {
        // The path is rebuilt from external storage on each call, and missing folders are created;
        // the path string is returned whether or not mkdirs succeeded.
        String thumbnailDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MediaHub/Download/ThumbNail";
        File dir = new File(thumbnailDir);
        if (!dir.exists()){
            dir.mkdirs();
        }
        return thumbnailDir;
    }

    public static VideoInfo fromFile(File file){
        VideoInfo movie;
        // Returns null for a missing file or for one that ScanFilter.isNotVideoFile rejects, so
        // callers must check the result.
        if(file.exists() && !ScanFilter.isNotVideoFile(file)){
            movie = new VideoInfo();
            movie.title = FileUtils.getFileNameWithoutExtension(file.getAbsolutePath());
            movie.extension = FileUtils.getFileExtension(file.getAbsolutePath());
            movie.playUrl = file.getAbsolutePath();
            movie.size = FileUtils.getFileSizeByPath(movie.playUrl);
            movie.modified = file.lastModified();
            // Must run after title is set, because it reads and rewrites the title; here the
            // instance and the argument are the same object.
            movie.applyTypeSuffix(movie);
        } else{
            movie = null;
        }
        return movie;
    }

    @Override
    public String toString() {
        JSONObject json = toJson();
        return json.toString();
    }

    /**
     * Suffixes are detected ignoring case. For _2D, _180 and _360, the name is cut at the last
     * underscore and keeps its case, e.g. "trip_360" becomes "trip". The 3D forms are cut before
     * their token in the same way, e.g. "trip_3d_lr" becomes "trip".
     */
    public VideoInfo applyTypeSuffix(VideoInfo video){
        // The default is PVR_MOVIE_2D, so unlike MovieMeta.parseTypeSuffix, a name with no
        // recognised suffix keeps its full title and is typed 2D. This includes a name with "_3D_"
        // but an unknown ending, such as "clip_3D_XY".
        MovieType type = MovieType.PVR_MOVIE_2D;
        // Calls toUpperCase on the title, so the title must be set before this runs.
        String upperTitle = video.getTitle().toUpperCase();
        String title = video.getTitle();
        if (upperTitle.endsWith("_2D")){
            type = MovieType.PVR_MOVIE_2D;
            title = video.getTitle().substring(0,upperTitle.lastIndexOf("_"));
        } else if(upperTitle.endsWith("_180")){
            type = MovieType.PVR_MOVIE_180;
            title = video.getTitle().substring(0,upperTitle.lastIndexOf("_"));
        } else if(upperTitle.endsWith("_360")){
            type = MovieType.PVR_MOVIE_360;
            title = video.getTitle().substring(0,upperTitle.lastIndexOf("_"));
        } else if(upperTitle.contains("_3D_")){
            if(upperTitle.endsWith("_3D_LR")){
                type = MovieType.PVR_MOVIE_3D;
                title = video.getTitle().substring(0,upperTitle.lastIndexOf("_3D_LR"));
            } else if(upperTitle.endsWith("_3D_RL")){
                type = MovieType.PVR_MOVIE_3D_RIGHTLEFT;
                title = video.getTitle().substring(0,upperTitle.lastIndexOf("_3D_RL"));
            }else if(upperTitle.endsWith("_3D_TB")){
                type = MovieType.PVR_MOVIE_3D_UPDOWN;
                title = video.getTitle().substring(0,upperTitle.lastIndexOf("_3D_TB"));
            }else if(upperTitle.endsWith("_3D_BT")){
                type = MovieType.PVR_MOVIE_3D_DOWNUP;
                title = video.getTitle().substring(0,upperTitle.lastIndexOf("_3D_BT"));
            }
        } else if(upperTitle.contains("_3D180_")){
            if(upperTitle.endsWith("_3D180_LR")){
                type = MovieType.PVR_MOVIE_3D180_LEFTRIGHT;
                title = video.getTitle().substring(0,upperTitle.lastIndexOf("_3D180_LR"));
            } else if(upperTitle.endsWith("_3D180_RL")){
                type = MovieType.PVR_MOVIE_3D180_RIGHTLEFT;
                title = video.getTitle().substring(0,upperTitle.lastIndexOf("_3D180_RL"));
            }else if(upperTitle.endsWith("_3D180_TB")){
                type = MovieType.PVR_MOVIE_3D180_UPDOWN;
                title = video.getTitle().substring(0,upperTitle.lastIndexOf("_3D180_TB"));
            }else if(upperTitle.endsWith("_3D180_BT")){
                type = MovieType.PVR_MOVIE_3D180_DOWNUP;
                title = video.getTitle().substring(0,upperTitle.lastIndexOf("_3D180_BT"));
            }
        } else if(upperTitle.contains("_3D360_")){
            if(upperTitle.endsWith("_3D360_LR")){
                type = MovieType.PVR_MOVIE_LEFTRIGHT;
                title = video.getTitle().substring(0,upperTitle.lastIndexOf("_3D360_LR"));
            } else if(upperTitle.endsWith("_3D360_RL")){
                type = MovieType.PVR_MOVIE_RIGHTLEFT;
                title = video.getTitle().substring(0,upperTitle.lastIndexOf("_3D360_RL"));
            }else if(upperTitle.endsWith("_3D360_TB")){
                type = MovieType.PVR_MOVIE_UPDOWN;
                title = video.getTitle().substring(0,upperTitle.lastIndexOf("_3D360_TB"));
            }else if(upperTitle.endsWith("_3D360_BT")){
                type = MovieType.PVR_MOVIE_DOWNUP;
                title = video.getTitle().substring(0,upperTitle.lastIndexOf("_3D360_BT"));
            }
        }
        // Writes to the argument, not to this; the returned object is the one passed in.
        video.setTitle(title);
        video.setType(type);
        return video;
    }

    /**
     * A null type is replaced by PVR_MOVIE_2D as a side effect and reported as known; any value
     * not listed in the switch returns true.
     */
    public boolean isUnknownType(){
        if(type == null){
            type = MovieType.PVR_MOVIE_2D;
            return false;
        }
        switch (type){
            case PVR_MOVIE_2D:
            case PVR_MOVIE_360:
            case PVR_MOVIE_3D:
            case PVR_MOVIE_180:
            case PVR_MOVIE_3D_DOWNUP:
            case PVR_MOVIE_3D_RIGHTLEFT:
            case PVR_MOVIE_3D_UPDOWN:
            case PVR_MOVIE_LEFTRIGHT:
            case PVR_MOVIE_RIGHTLEFT:
            case PVR_MOVIE_UPDOWN:
            case PVR_MOVIE_DOWNUP:
            case PVR_MOVIE_3D180_LEFTRIGHT:
            case PVR_MOVIE_3D180_RIGHTLEFT:
            case PVR_MOVIE_3D180_DOWNUP:
            case PVR_MOVIE_3D180_UPDOWN:
                return false;
            default:
                return true;
        }
    }
}
