/*
 * Movie is a media record built either by Gson, through the @Expose and @SerializedName mappings
 * on its fields, or from an org.json JSONObject in the second constructor. That constructor reads
 * each key through JsonUtils, turns integer codes into enum constants by ordinal, and hands the
 * four play_* strings to parse methods of download types. Besides server data the object carries
 * client state: the updating and marked flags, and history and favourite fields that the
 * JSONObject constructor never fills. setMarked always clears updating, so setUpdating(true) only
 * survives if it is called after setMarked.
 */
package com.quasavex.network.api.common.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quasavex.database.download.DownloadAudio;
import com.quasavex.database.download.DownloadDrm;
import com.quasavex.database.download.DownloadQuality;
import com.quasavex.database.download.DownloadSubtitle;
import com.quasavex.tools.enumdefine.LogoType;
import com.quasavex.tools.enumdefine.MovieProvider;
import com.quasavex.tools.enumdefine.MovieType;
import com.quasavex.tools.enumdefine.PicoMediaType;
import com.quasavex.tools.util.JsonUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Movie extends BaseModel implements Serializable {

    /**
     * Gson calls a no-arg constructor when one exists, so these starting values also apply to
     * Gson-built objects.
     */
    public Movie() {
        updating = false;
        marked = false;
    }

    public Movie(JSONObject jo) throws JSONException {
        updating = false;
        marked = false;
        mid = JsonUtils.optString(jo, "mid");
        title = JsonUtils.optString(jo, "title");
        actor = JsonUtils.optString(jo, "actor");
        host = JsonUtils.optString(jo, "host");
        comment = JsonUtils.optString(jo, "comment");
        pubDate = JsonUtils.optString(jo, "pub_date");
        introduction = JsonUtils.optString(jo, "introduction");
        total = JsonUtils.optInt(jo, "total");
        score = JsonUtils.optDouble(jo, "score");
        duration = JsonUtils.optInt(jo, "duration");
        nowEpisode = JsonUtils.optInt(jo, "now_episode");
        // The integer read here indexes LogoType.values(), so 0 picks the first constant. A
        // negative value, or one not less than the constant count, throws
        // ArrayIndexOutOfBoundsException and aborts the constructor. The same holds for media_type
        // and pico_media_type below.
        logoType = LogoType.values()[JsonUtils.optInt(jo, "logo_img")];
        mediaType = PicoMediaType.values()[JsonUtils.optInt(jo, "media_type")];
        // Unlike the enums around it, provider is resolved from a string through MovieProvider.get
        // rather than by position.
        provider = MovieProvider.get(JsonUtils.optString(jo, "provider"));
        movieType = MovieType.values()[JsonUtils.optInt(jo, "pico_media_type")];
        imageLink = JsonUtils.optString(jo, "image_link");
        imageLink2 = JsonUtils.optString(jo, "image_link2");
        imageLinkSmall = JsonUtils.optString(jo, "image_link2_small");
        source = JsonUtils.optString(jo, "source");
        playUrl = JsonUtils.optString(jo, "play_url");
        // Each play_* string goes to the parse method of a different download type, and the field
        // keeps whatever that parse returns.
        play265M3u8 = DownloadSubtitle.parse(JsonUtils.optString(jo, "play_265_m3u8"));
        play264M3u8 = DownloadQuality.parse(JsonUtils.optString(jo, "play_264_m3u8"));
        play265Mp4 = DownloadDrm.parse(JsonUtils.optString(jo, "play_265_mp4"));
        play264Mp4 = DownloadAudio.parse(JsonUtils.optString(jo, "play_264_mp4"));
        // Only the exact string "0" turns downloads off. "1", "yes" or an empty string all give
        // true.
        allowDownload = "0".equals(JsonUtils.optString(jo, "allow_download")) == false;
    }

    private boolean updating;
    private boolean marked;

    @Expose
    @SerializedName("mid")
    private String mid;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("actor")
    private String actor;

    @Expose
    @SerializedName("host")
    private String host;

    @Expose
    @SerializedName("comment")
    private String comment;

    @Expose
    @SerializedName("pub_date")
    private String pubDate;

    @Expose
    @SerializedName("introduction")
    private String introduction;

    @Expose
    @SerializedName("total")
    private int total;

    @Expose
    @SerializedName("score")
    private double score;

    @Expose
    @SerializedName("duration")
    private int duration;

    @Expose
    @SerializedName("now_episode")
    private int nowEpisode;

    @Expose
    @SerializedName("logo_type")
    private LogoType logoType;

    @Expose
    @SerializedName("media_type")
    private PicoMediaType mediaType;

    @Expose
    @SerializedName("provider")
    private MovieProvider provider;

    @Expose
    @SerializedName("pico_media_type")
    private MovieType movieType;

    @Expose
    @SerializedName("image_link")
    private String imageLink;

    @Expose
    @SerializedName("image_link2")
    private String imageLink2;

    @Expose
    @SerializedName("image_link_small")
    private String imageLinkSmall;

    @Expose
    @SerializedName("source")
    private String source;

    @Expose
    @SerializedName("play_url")
    private String playUrl;

    @Expose
    @SerializedName("play_265_m3u8")
    private DownloadSubtitle play265M3u8;

    @Expose
    @SerializedName("play_264_m3u8")
    private DownloadQuality play264M3u8;

    @Expose
    @SerializedName("play_265_mp4")
    private DownloadDrm play265Mp4;

    @Expose
    @SerializedName("play_264_mp4")
    private DownloadAudio play264Mp4;

    @Expose
    @SerializedName("allow_download")
    private boolean allowDownload;

    /**
     * The four history and favourite fields are filled only by Gson or by their setters. The
     * JSONObject constructor leaves them at null, 0 or false.
     */
    @Expose
    @SerializedName("history_item_id")
    private String historyItemId;

    @Expose
    @SerializedName("history_playtime")
    private int historyPlaytime;

    @Expose
    @SerializedName("history_stamp")
    private Date historyStamp;

    @Expose
    @SerializedName("favorated")
    private boolean favorated;

    public String getMid() {
        return mid;
    }

    public String getTitle() {
        return title;
    }

    public String getHost() {
        return host;
    }

    public String getActor() {
        return actor;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getComment() {
        return comment;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getTotal() {
        return total;
    }

    public double getScore() {
        return score;
    }

    public int getDuration() {
        return duration;
    }

    public int getNowEpisode() {
        return nowEpisode;
    }

    public LogoType getLogoType() {
        return logoType;
    }

    public MovieType getMovieType() {
        return movieType;
    }

    public PicoMediaType getMediaType() {
        return mediaType;
    }

    public MovieProvider getProvider() {
        return provider;
    }

    public String getSource() {
        return source;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getImageLink2() {
        return imageLink2;
    }

    public String getImageLinkSmall() {
        return imageLinkSmall;
    }

    public DownloadSubtitle getPlay265M3u8() {
        return play265M3u8;
    }

    public DownloadQuality getPlay264M3u8() {
        return play264M3u8;
    }

    public DownloadDrm getPlay265Mp4() {
        return play265Mp4;
    }

    public DownloadAudio getPlay264Mp4() {
        return play264Mp4;
    }

    public boolean isAllowDownload() {
        return allowDownload;
    }

    public boolean isFavorated() {
        return favorated;
    }

    public void setFavorated(boolean favor) {
        this.favorated = favor;
    }

    public boolean isMarked() {
        return marked;
    }

    // Changing the mark also ends any pending update state.
    public void setMarked(boolean isMarked) {
        this.marked = isMarked;
        setUpdating(false);
    }

    public boolean isUpdating() {
        return updating;
    }

    /**
     * Unlike setMarked, this touches only the updating flag and leaves marked as it is.
     */
    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public String getHistoryItemId() {
        return historyItemId;
    }

    public void setHistoryItemId(String historyItemId) {
        this.historyItemId = historyItemId;
    }

    public int getHistoryPlaytime() {
        return historyPlaytime;
    }

    public void setHistoryPlaytime(int historyPlaytime) {
        this.historyPlaytime = historyPlaytime;
    }

    public Date getHistoryStamp() {
        return historyStamp;
    }

    public void setHistoryStamp(Date historyStamp) {
        // Stores a copy of the given Date, so a caller that later changes its own instance does
        // not move this stamp. A null argument clears the field.
        if (historyStamp == null) {
            this.historyStamp = null;
        } else {
            this.historyStamp = (Date) historyStamp.clone();
        }
    }
}
