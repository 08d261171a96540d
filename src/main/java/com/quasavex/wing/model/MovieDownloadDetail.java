package com.quasavex.wing.model;

import java.io.Serializable;

/**
 * detail of a download task.
 *
 */

public class MovieDownloadDetail implements Serializable {
    /** movie id in Database. */
    public int taskId;
    /**
     * Serializable, so renaming or retyping fields changes the serialized form.
     */
    public String mid;
    public String itemid;
    /** Movie title. */
    public String title;
    /** Movie PlayUrl. */
    public String playUrl;
    /** Movie Icon. */
    public String imageLink;
    /** Movie provider name. */
    public String provider;
    /** Movie width. */
    public String width;
    /** Movie height. */
    public String height;
    /** Movie MediaType. */
    public String mediaType;
    /** movie duration(time). */
    public int duration;
    /** Movie is 3d. */
    public int is3d;
    /** Movie is 360. */
    public int immersive;
    public String seq;
    public int playTime;

    @Override
    public String toString() {
        // Lists every field so a logged task can be identified without a debugger.
        return "MovieDownloadDetail---> [taskId=" + taskId + ", mid=" + mid + ", itemid=" + itemid + ", title=" + title + ", playUrl=" + playUrl + ", imageLink=" + imageLink + ", provider=" + provider + ", width="
                + width + ", height=" + height + ", mediaType=" + mediaType + ", duration=" + duration + ", is3d=" + is3d + ", immersive=" + immersive + ", seq=" + seq + ", playTime=" + playTime + "]";
    }
}
