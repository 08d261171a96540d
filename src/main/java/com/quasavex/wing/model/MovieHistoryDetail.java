/*
 * Serializable record of one history entry made of public strings and ints, with a toString that
 * lists every field in a fixed order.
 */
package com.quasavex.wing.model;

import java.io.Serializable;

/**
 * History Movie data model
 */
public class MovieHistoryDetail implements Serializable {

    public String mid;
    public String logoImg;
    public String title;
    public String itemId;
    public String playUrl;
    public String resolutionImg;
    public String is360Img;
    public String createDate;
    public int is3d;
    public int immersive;
    public int playTime;
    public int duration;
    public String seq;
    public String provider;

    public String imageLink;

    @Override
    public String toString() {
        // Null string fields print as the text null instead of throwing, because string
        // concatenation converts null references; the empty literal before createDate adds
        // nothing.
        return "MovieHistoryDetail---> [mid=" + mid + ", itemId=" + itemId + ", playTime=" + playTime + ", " +
                "duration=" + duration + ", is3d=" + is3d + ", immersive=" + immersive + ", createDate=" +
                "" + createDate + ", imageLink=" + imageLink + ", title=" + title + ", provider=" + provider +
                ", playUrl=" + playUrl + ", logoImg=" + logoImg + ", resolutionImg=" + resolutionImg + ", is360Img=" +
                is360Img + ", seq=" + seq + "]";
    }
}
