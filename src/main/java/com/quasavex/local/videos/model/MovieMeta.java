/*
 * Holds metadata for one video: location pieces, size, duration, poster, provider and a MovieType.
 * parseTypeSuffix reads the type from a name's suffix and stores the stripped name in path, so it
 * overwrites any path set earlier. isUnknownType then reports whether a type was recognised.
 * getVideoPath and getThumbnailPath join directory with the file names given through their
 * setters.
 */
package com.quasavex.local.videos.model;

import com.quasavex.tools.enumdefine.MovieProvider;
import com.quasavex.tools.enumdefine.MovieType;

public class MovieMeta{

    public MovieMeta(){
    }

    public MovieType getType() {
        return type;
    }

    /**
     * Size is kept in kilobytes and scaled by 1024 on read, e.g. setSizeKb(2048) makes this return
     * 2097152.
     */
    public long getSizeBytes() {
        return sizeKb * 1024L;
    }

    public void setSizeKb(long sizeKb) {
        this.sizeKb = sizeKb;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public String getVideoPath() {
        return directory + "/" +videoFileName;
    }

    public String getThumbnailPath() {
        return directory + "/" +thumbnailFileName;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setVideoFileName(String videoFileName) {
        this.videoFileName = videoFileName;
    }

    public void setThumbnailFileName(String thumbnailFileName) {
        this.thumbnailFileName = thumbnailFileName;
    }

    public void setProvider(MovieProvider provider) {
        this.provider = provider;
    }

    private String path;
    private String directory;
    private String videoFileName;
    private String thumbnailFileName;
    private String posterPath;
    /**
     * Kilobytes, not bytes; getSizeBytes does the conversion.
     */
    private long sizeKb;
    private long duration;
    private MovieProvider provider;
    private MovieType type;

    /**
     * Suffixes are matched on the upper-cased copy, but the cut is applied to the original, so the
     * title keeps its case. The plain forms _2D, _180 and _360 are cut at the last underscore,
     * e.g. "Trip_180" gives path "Trip" and type PVR_MOVIE_180. The three contains checks run in
     * order, so a name with "_3D_" anywhere is only tested against the _3D_ endings. When nothing
     * matches, type becomes null and path is the whole input, e.g. "Trip_3D_XY" keeps that path
     * with a null type.
     */
    public MovieMeta parseTypeSuffix(String video){
        MovieType type = null;
        String upperTitle = video.toUpperCase();
        String title = video;
        if (upperTitle.endsWith("_2D")){
            type = MovieType.PVR_MOVIE_2D;
            title = video.substring(0,upperTitle.lastIndexOf("_"));
        } else if(upperTitle.endsWith("_180")){
            type = MovieType.PVR_MOVIE_180;
            title = video.substring(0,upperTitle.lastIndexOf("_"));
        } else if(upperTitle.endsWith("_360")){
            type = MovieType.PVR_MOVIE_360;
            title = video.substring(0,upperTitle.lastIndexOf("_"));
        } else if(upperTitle.contains("_3D_")){
            if(upperTitle.endsWith("_3D_LR")){
                type = MovieType.PVR_MOVIE_3D;
                title = video.substring(0,upperTitle.lastIndexOf("_3D_LR"));
            } else if(upperTitle.endsWith("_3D_RL")){
                type = MovieType.PVR_MOVIE_3D_RIGHTLEFT;
                title = video.substring(0,upperTitle.lastIndexOf("_3D_RL"));
            }else if(upperTitle.endsWith("_3D_TB")){
                type = MovieType.PVR_MOVIE_3D_UPDOWN;
                title = video.substring(0,upperTitle.lastIndexOf("_3D_TB"));
            }else if(upperTitle.endsWith("_3D_BT")){
                type = MovieType.PVR_MOVIE_3D_DOWNUP;
                title = video.substring(0,upperTitle.lastIndexOf("_3D_BT"));
            }
        } else if(upperTitle.contains("_3D180_")){
            if(upperTitle.endsWith("_3D180_LR")){
                type = MovieType.PVR_MOVIE_3D180_LEFTRIGHT;
                title = video.substring(0,upperTitle.lastIndexOf("_3D180_LR"));
            } else if(upperTitle.endsWith("_3D180_RL")){
                type = MovieType.PVR_MOVIE_3D180_RIGHTLEFT;
                title = video.substring(0,upperTitle.lastIndexOf("_3D180_RL"));
            }else if(upperTitle.endsWith("_3D180_TB")){
                type = MovieType.PVR_MOVIE_3D180_UPDOWN;
                title = video.substring(0,upperTitle.lastIndexOf("_3D180_TB"));
            }else if(upperTitle.endsWith("_3D180_BT")){
                type = MovieType.PVR_MOVIE_3D180_DOWNUP;
                title = video.substring(0,upperTitle.lastIndexOf("_3D180_BT"));
            }
        } else if(upperTitle.contains("_3D360_")){
            if(upperTitle.endsWith("_3D360_LR")){
                type = MovieType.PVR_MOVIE_LEFTRIGHT;
                title = video.substring(0,upperTitle.lastIndexOf("_3D360_LR"));
            } else if(upperTitle.endsWith("_3D360_RL")){
                type = MovieType.PVR_MOVIE_RIGHTLEFT;
                title = video.substring(0,upperTitle.lastIndexOf("_3D360_RL"));
            }else if(upperTitle.endsWith("_3D360_TB")){
                type = MovieType.PVR_MOVIE_UPDOWN;
                title = video.substring(0,upperTitle.lastIndexOf("_3D360_TB"));
            }else if(upperTitle.endsWith("_3D360_BT")){
                type = MovieType.PVR_MOVIE_DOWNUP;
                title = video.substring(0,upperTitle.lastIndexOf("_3D360_BT"));
            }
        }
        // The local type shadows the field, so these two writes are the only state parseTypeSuffix
        // changes; it returns this so calls can be chained.
        this.path = title;
        this.type = type;
        return this;
    }

    /**
     * True when no type was parsed, or when the type is not among the listed cases; every listed
     * value returns false.
     */
    public boolean isUnknownType(){
        if(type == null){
            return true;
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
