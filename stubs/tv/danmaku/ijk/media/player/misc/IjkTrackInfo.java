// Stand-in for ijkplayer's IjkTrackInfo (the ijkplayer library is not available here): a track's
// type and its one-line description.
package tv.danmaku.ijk.media.player.misc;

public class IjkTrackInfo {

    public static final int MEDIA_TRACK_TYPE_VIDEO = 1;

    private final int trackType;
    private final String infoInline;

    public IjkTrackInfo(int trackType, String infoInline) {
        this.trackType = trackType;
        this.infoInline = infoInline;
    }

    public int getTrackType() {
        return trackType;
    }

    public String getInfoInline() {
        return infoInline;
    }
}
