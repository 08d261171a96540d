package com.quasavex.database.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.quasavex.database.dao.DownloadModelDao.Properties;
import com.quasavex.tools.config.QuasaVexPaths;
import com.quasavex.tools.enumdefine.CodecType;
import com.quasavex.tools.enumdefine.DownloadState;
import com.quasavex.tools.enumdefine.LogoType;
import com.quasavex.tools.enumdefine.MovieProvider;
import com.quasavex.tools.enumdefine.MovieType;
import com.quasavex.tools.enumdefine.PicoMediaType;
import com.quasavex.tools.enumdefine.VideoEncodeType;
import com.quasavex.tools.enumdefine.VideoResolutionType;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.tools.util.JsonUtils;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One video download: a row of DOWNLOAD_MODEL and the task JSON passed to and from the download
 * service. The JSON shares the play-record keys of HistoryModel, so a task also reads as a
 * HistoryModel; the download fields have keys of their own.
 */
public class DownloadItem {

    private static final String KEY_MID = "mid";
    private static final String KEY_ITEM_ID = "item_id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_PLAY_URL = "play_url";
    private static final String KEY_IMAGE_LINK = "image_link2";
    private static final String KEY_PLAY_TIME = "history_play_time";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_PROVIDER = "provider";
    private static final String KEY_MOVIE_TYPE = "pico_media_type";
    private static final String KEY_MEDIA_TYPE = "media_type";
    private static final String KEY_LOGO_TYPE = "logo_img";
    private static final String KEY_TOTAL = "total";
    private static final String KEY_EPISODE = "now_episode";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_PLAY_265_M3U8 = "play_265_m3u8";
    private static final String KEY_PLAY_264_M3U8 = "play_264_m3u8";
    private static final String KEY_PLAY_265_MP4 = "play_265_mp4";
    private static final String KEY_PLAY_264_MP4 = "play_264_mp4";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_DOWNLOAD_URL = "download_url";
    private static final String KEY_TOTAL_SIZE = "total_size";
    private static final String KEY_CURRENT_SIZE = "current_size";
    private static final String KEY_STATE = "download_state";
    private static final String KEY_CREATE_TIME = "create_time";
    private static final String KEY_CODEC_TYPE = "codec_type";
    private static final String KEY_ENCODE_TYPE = "encode_type";
    private static final String KEY_RESOLUTION_TYPE = "resolution_type";
    private static final String KEY_SPEED = "speed";

    /**
     * The order fromCursor reads the projection in: the table's columns without the unused
     * RESERVER block.
     */
    private static final String[] COLUMNS = {
            Properties.Id.columnName, Properties.Mid.columnName, Properties.ItemId.columnName,
            Properties.title.columnName, Properties.playurl.columnName,
            Properties.downloadurl.columnName, Properties.imagelink.columnName,
            Properties.PlayTime.columnName, Properties.duration.columnName,
            Properties.totalsize.columnName, Properties.currentsize.columnName,
            Properties.provider.columnName, Properties.movietype.columnName,
            Properties.mediatype.columnName, Properties.logo.columnName,
            Properties.total.columnName, Properties.episode.columnName,
            Properties.downloadstate.columnName, Properties.UpdateTime.columnName,
            Properties.CreateTime.columnName, Properties.play265M3u8.columnName,
            Properties.play264M3u8.columnName, Properties.play265Mp4.columnName,
            Properties.play264Mp4.columnName, Properties.sourceUrl.columnName,
            Properties.codecType.columnName, Properties.encodeType.columnName,
            Properties.resolutionType.columnName };

    private Long id;
    private String mid;
    private String itemId;
    private String title;
    private String playUrl;
    /** The URL the last download ran from; reused on resume while the temp file holds data. */
    private String description;
    private String posterUrl;
    /** Playback position in seconds. */
    private int playTime;
    /** Length in seconds. */
    private int duration;
    private long fileSize;
    private long downloadedBytes;
    private MovieProvider provider = MovieProvider.PVR_PROVIDER_PICO;
    private MovieType movieType = MovieType.PVR_MOVIE_2D;
    private PicoMediaType mediaType = PicoMediaType.PVR_MEDIA_FILM;
    private LogoType logoType = LogoType.PVR_LOGO_NULL;
    private int total;
    /** Episodes released so far. */
    private int episode;
    private DownloadState state = DownloadState.PVR_DOWNLOAD_WAIT;
    /** When the video was last played; the epoch until then. */
    private Date updateTime = new Date(0);
    private Date createTime = new Date();
    private DownloadSubtitle play265M3u8;
    private DownloadQuality play264M3u8;
    private DownloadDrm play265Mp4;
    private DownloadAudio play264Mp4;
    /** The plain source URL, the last resort when no resolution-specific URL is found. */
    private String name;
    private CodecType codecType = CodecType.PVR_CODEC_AUTO;
    private VideoEncodeType encodeType = VideoEncodeType.PVR_ENCODE_TYPE_UNKONWN;
    private VideoResolutionType resolution = VideoResolutionType.PVR_RESOLUTION_NULL;

    // Not kept in the table; of these only the speed travels in the task JSON.
    private long speed;
    /** Time in milliseconds of the last received chunk, for the speed. */
    private long rangeStart;
    /** Time in milliseconds of the last progress broadcast. */
    private long rangeEnd;
    private boolean selected;
    private boolean editing;

    /**
     * The projection fromCursor expects, starting at its startIndex.
     */
    public static String[] getPropertyNames() {
        return COLUMNS.clone();
    }

    /**
     * A NULL column keeps the field's default; an enum index outside its values does too.
     */
    public static DownloadItem fromCursor(Cursor cursor, int startIndex) {
        DownloadItem item = new DownloadItem();
        int i = startIndex;
        item.id = cursor.isNull(i) ? null : cursor.getLong(i);
        i++;
        item.mid = cursor.getString(i++);
        item.itemId = cursor.getString(i++);
        item.title = cursor.getString(i++);
        item.playUrl = cursor.getString(i++);
        item.description = cursor.getString(i++);
        item.posterUrl = cursor.getString(i++);
        item.playTime = cursor.getInt(i++);
        item.duration = cursor.getInt(i++);
        item.fileSize = cursor.getLong(i++);
        item.downloadedBytes = cursor.getLong(i++);
        item.provider = enumAt(cursor, i++, MovieProvider.values(), item.provider);
        item.movieType = enumAt(cursor, i++, MovieType.values(), item.movieType);
        item.mediaType = enumAt(cursor, i++, PicoMediaType.values(), item.mediaType);
        item.logoType = enumAt(cursor, i++, LogoType.values(), item.logoType);
        item.total = cursor.getInt(i++);
        item.episode = cursor.getInt(i++);
        item.state = enumAt(cursor, i++, DownloadState.values(), item.state);
        if (!cursor.isNull(i)) {
            item.updateTime = new Date(cursor.getLong(i));
        }
        i++;
        if (!cursor.isNull(i)) {
            item.createTime = new Date(cursor.getLong(i));
        }
        i++;
        item.play265M3u8 = DownloadSubtitle.parse(cursor.getString(i++));
        item.play264M3u8 = DownloadQuality.parse(cursor.getString(i++));
        item.play265Mp4 = DownloadDrm.parse(cursor.getString(i++));
        item.play264Mp4 = DownloadAudio.parse(cursor.getString(i++));
        item.name = cursor.getString(i++);
        item.codecType = enumAt(cursor, i++, CodecType.values(), item.codecType);
        item.encodeType = enumAt(cursor, i++, VideoEncodeType.values(), item.encodeType);
        item.resolution = enumAt(cursor, i, VideoResolutionType.values(), item.resolution);
        return item;
    }

    /**
     * Null for a null object. Missing keys keep the field defaults.
     */
    public static DownloadItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        DownloadItem item = new DownloadItem();
        item.mid = JsonUtils.optString(json, KEY_MID);
        item.itemId = JsonUtils.optString(json, KEY_ITEM_ID);
        item.title = JsonUtils.optString(json, KEY_TITLE);
        item.playUrl = JsonUtils.optString(json, KEY_PLAY_URL);
        item.description = JsonUtils.optString(json, KEY_DOWNLOAD_URL);
        item.posterUrl = JsonUtils.optString(json, KEY_IMAGE_LINK);
        item.playTime = json.optInt(KEY_PLAY_TIME);
        item.duration = json.optInt(KEY_DURATION);
        item.fileSize = json.optLong(KEY_TOTAL_SIZE);
        item.downloadedBytes = json.optLong(KEY_CURRENT_SIZE);
        item.provider = enumAt(json, KEY_PROVIDER, MovieProvider.values(), item.provider);
        item.movieType = enumAt(json, KEY_MOVIE_TYPE, MovieType.values(), item.movieType);
        item.mediaType = enumAt(json, KEY_MEDIA_TYPE, PicoMediaType.values(), item.mediaType);
        item.logoType = enumAt(json, KEY_LOGO_TYPE, LogoType.values(), item.logoType);
        item.total = json.optInt(KEY_TOTAL);
        item.episode = json.optInt(KEY_EPISODE);
        item.state = enumAt(json, KEY_STATE, DownloadState.values(), item.state);
        item.updateTime = new Date(json.optLong(KEY_TIMESTAMP) * 1000L);
        if (json.has(KEY_CREATE_TIME)) {
            item.createTime = new Date(json.optLong(KEY_CREATE_TIME));
        }
        item.play265M3u8 = DownloadSubtitle.parse(JsonUtils.optString(json, KEY_PLAY_265_M3U8));
        item.play264M3u8 = DownloadQuality.parse(JsonUtils.optString(json, KEY_PLAY_264_M3U8));
        item.play265Mp4 = DownloadDrm.parse(JsonUtils.optString(json, KEY_PLAY_265_MP4));
        item.play264Mp4 = DownloadAudio.parse(JsonUtils.optString(json, KEY_PLAY_264_MP4));
        item.name = JsonUtils.optString(json, KEY_SOURCE);
        item.codecType = enumAt(json, KEY_CODEC_TYPE, CodecType.values(), item.codecType);
        item.encodeType = enumAt(json, KEY_ENCODE_TYPE, VideoEncodeType.values(), item.encodeType);
        item.resolution = enumAt(json, KEY_RESOLUTION_TYPE, VideoResolutionType.values(), item.resolution);
        item.speed = json.optLong(KEY_SPEED);
        return item;
    }

    /**
     * Null when text is empty or not a JSON object.
     */
    public static DownloadItem fromJsonString(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every column but the key and the RESERVER block.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(Properties.Mid.columnName, mid);
        values.put(Properties.ItemId.columnName, itemId);
        values.put(Properties.title.columnName, title);
        values.put(Properties.playurl.columnName, playUrl);
        values.put(Properties.downloadurl.columnName, description);
        values.put(Properties.imagelink.columnName, posterUrl);
        values.put(Properties.PlayTime.columnName, playTime);
        values.put(Properties.duration.columnName, duration);
        values.put(Properties.totalsize.columnName, fileSize);
        values.put(Properties.currentsize.columnName, downloadedBytes);
        values.put(Properties.provider.columnName, ordinalOf(provider));
        values.put(Properties.movietype.columnName, ordinalOf(movieType));
        values.put(Properties.mediatype.columnName, ordinalOf(mediaType));
        values.put(Properties.logo.columnName, ordinalOf(logoType));
        values.put(Properties.total.columnName, total);
        values.put(Properties.episode.columnName, episode);
        values.put(Properties.downloadstate.columnName, ordinalOf(state));
        values.put(Properties.UpdateTime.columnName, timeOf(updateTime));
        values.put(Properties.CreateTime.columnName, timeOf(createTime));
        values.put(Properties.play265M3u8.columnName, textOf(play265M3u8));
        values.put(Properties.play264M3u8.columnName, textOf(play264M3u8));
        values.put(Properties.play265Mp4.columnName, textOf(play265Mp4));
        values.put(Properties.play264Mp4.columnName, textOf(play264Mp4));
        values.put(Properties.sourceUrl.columnName, name);
        values.put(Properties.codecType.columnName, ordinalOf(codecType));
        values.put(Properties.encodeType.columnName, ordinalOf(encodeType));
        values.put(Properties.resolutionType.columnName, ordinalOf(resolution));
        return values;
    }

    /**
     * Null fields are left out. The play time stamp is written in whole seconds, as HistoryModel
     * reads it.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_MID, mid);
            json.put(KEY_ITEM_ID, itemId);
            json.put(KEY_TITLE, title);
            json.put(KEY_PLAY_URL, playUrl);
            json.put(KEY_DOWNLOAD_URL, description);
            json.put(KEY_IMAGE_LINK, posterUrl);
            json.put(KEY_PLAY_TIME, playTime);
            json.put(KEY_DURATION, duration);
            json.put(KEY_TOTAL_SIZE, fileSize);
            json.put(KEY_CURRENT_SIZE, downloadedBytes);
            json.put(KEY_PROVIDER, ordinalOf(provider));
            json.put(KEY_MOVIE_TYPE, ordinalOf(movieType));
            json.put(KEY_MEDIA_TYPE, ordinalOf(mediaType));
            json.put(KEY_LOGO_TYPE, ordinalOf(logoType));
            json.put(KEY_TOTAL, total);
            json.put(KEY_EPISODE, episode);
            json.put(KEY_STATE, ordinalOf(state));
            json.put(KEY_TIMESTAMP, updateTime == null ? 0L : updateTime.getTime() / 1000L);
            json.put(KEY_CREATE_TIME, timeOf(createTime));
            json.put(KEY_PLAY_265_M3U8, textOf(play265M3u8));
            json.put(KEY_PLAY_264_M3U8, textOf(play264M3u8));
            json.put(KEY_PLAY_265_MP4, textOf(play265Mp4));
            json.put(KEY_PLAY_264_MP4, textOf(play264Mp4));
            json.put(KEY_SOURCE, name);
            json.put(KEY_CODEC_TYPE, ordinalOf(codecType));
            json.put(KEY_ENCODE_TYPE, ordinalOf(encodeType));
            json.put(KEY_RESOLUTION_TYPE, ordinalOf(resolution));
            json.put(KEY_SPEED, speed);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * The finished file, named after mid and item id, e.g. "<mid>_<itemId>.mp4", or "<mid>.mp4"
     * for a whole movie.
     */
    public String getVideoPath() {
        return getFileBase() + ".mp4";
    }

    /**
     * Where the data goes until the download completes and the file is renamed to getVideoPath.
     */
    public String getTempPath() {
        return getFileBase() + ".tmp";
    }

    /**
     * The saved poster, one per mid, shared by all episodes of a movie.
     */
    public String getThumbnailPath() {
        return QuasaVexPaths.videoDownloadDir + File.separator + mid + ".jpg";
    }

    public void deleteThumbnail() {
        FileUtils.deleteFileIfExists(getThumbnailPath());
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public MovieProvider getProvider() {
        return provider;
    }

    public void setProvider(MovieProvider provider) {
        this.provider = provider;
    }

    public MovieType getMovieType() {
        return movieType;
    }

    public void setMovieType(MovieType movieType) {
        this.movieType = movieType;
    }

    public PicoMediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(PicoMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public LogoType getLogoType() {
        return logoType;
    }

    public void setLogoType(LogoType logoType) {
        this.logoType = logoType;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public DownloadSubtitle getSubtitle() {
        return play265M3u8;
    }

    public void setSubtitle(DownloadSubtitle play265M3u8) {
        this.play265M3u8 = play265M3u8;
    }

    public DownloadQuality getQuality() {
        return play264M3u8;
    }

    public void setQuality(DownloadQuality play264M3u8) {
        this.play264M3u8 = play264M3u8;
    }

    public DownloadDrm getH265Source() {
        return play265Mp4;
    }

    public void setDrm(DownloadDrm play265Mp4) {
        this.play265Mp4 = play265Mp4;
    }

    public DownloadAudio getH264Source() {
        return play264Mp4;
    }

    public void setAudio(DownloadAudio play264Mp4) {
        this.play264Mp4 = play264Mp4;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CodecType getCodecType() {
        return codecType;
    }

    public void setCodecType(CodecType codecType) {
        this.codecType = codecType;
    }

    public VideoEncodeType getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(VideoEncodeType encodeType) {
        this.encodeType = encodeType;
    }

    public VideoResolutionType getResolution() {
        return resolution;
    }

    public void setResolution(VideoResolutionType resolution) {
        this.resolution = resolution;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public long getRangeStart() {
        return rangeStart;
    }

    public void setRangeStart(long rangeStart) {
        this.rangeStart = rangeStart;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(long rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    private String getFileBase() {
        String base = TextUtils.isEmpty(itemId) ? mid : mid + "_" + itemId;
        return QuasaVexPaths.videoDownloadDir + File.separator + base;
    }

    private static <E extends Enum<E>> E enumAt(Cursor cursor, int index, E[] values, E fallback) {
        return cursor.isNull(index) ? fallback : enumAt(values, cursor.getInt(index), fallback);
    }

    private static <E extends Enum<E>> E enumAt(JSONObject json, String key, E[] values, E fallback) {
        return enumAt(values, json.optInt(key, -1), fallback);
    }

    private static <E extends Enum<E>> E enumAt(E[] values, int index, E fallback) {
        return index >= 0 && index < values.length ? values[index] : fallback;
    }

    private static Integer ordinalOf(Enum<?> value) {
        return value == null ? null : value.ordinal();
    }

    private static Long timeOf(Date date) {
        return date == null ? null : date.getTime();
    }

    private static String textOf(VideoSource source) {
        return source == null ? null : source.toString();
    }
}
