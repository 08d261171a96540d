package com.quasavex.database.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.quasavex.database.dao.HistoryModelDao.Properties;
import com.quasavex.tools.enumdefine.LogoType;
import com.quasavex.tools.enumdefine.MovieProvider;
import com.quasavex.tools.enumdefine.MovieType;
import com.quasavex.tools.enumdefine.PicoMediaType;
import com.quasavex.tools.enumdefine.PlayerType;
import com.quasavex.tools.util.JsonUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One watched video: a row of HISTORY_MODEL, an element of the server's history list and the
 * record handed to the players as JSON. The JSON uses the server's keys in both directions, so
 * toJsonObject output reads back through the JSONObject constructor.
 */
public class HistoryModel {

    private static final String INTENT_KEY = "PLAYER_INTENT_KEYT";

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
    private static final String KEY_REPORTED = "reported";
    private static final String KEY_PLAY_265_M3U8 = "play_265_m3u8";
    private static final String KEY_PLAY_264_M3U8 = "play_264_m3u8";
    private static final String KEY_PLAY_265_MP4 = "play_265_mp4";
    private static final String KEY_PLAY_264_MP4 = "play_264_mp4";
    private static final String KEY_POSTER_URL = "poster_url";
    private static final String KEY_SUBTITLE_URL = "subtitle_url";
    private static final String KEY_AUDIO_URL = "audio_url";
    private static final String KEY_DRM_URL = "drm_url";
    private static final String KEY_GLOBAL_FILE_NAME = "global_file_name";
    private static final String KEY_LOCAL_COVER = "local_cover";
    private static final String KEY_PLAYER_TYPE = "player_type";

    /**
     * The order fromCursor reads the projection in.
     */
    private static final String[] COLUMNS = {
            Properties.mid.columnName, Properties.itemid.columnName,
            Properties.title.columnName, Properties.playurl.columnName,
            Properties.imagelink.columnName, Properties.playtime.columnName,
            Properties.duration.columnName, Properties.provider.columnName,
            Properties.movietype.columnName, Properties.mediatype.columnName,
            Properties.logo.columnName, Properties.total.columnName,
            Properties.episode.columnName, Properties.updatetime.columnName,
            Properties.reserver0.columnName, Properties.play265M3u8.columnName,
            Properties.play264M3u8.columnName, Properties.play265Mp4.columnName,
            Properties.play264Mp4.columnName };

    private String mid;
    private String itemId;
    private String title;
    private String playUrl;
    private String imageLink;
    /** Playback position in seconds. */
    private int playTime;
    /** Length in seconds. */
    private int duration;
    private MovieProvider provider;
    private MovieType movieType;
    private PicoMediaType mediaType;
    private LogoType logoType;
    private int total;
    /** Episodes released so far. */
    private int episode;
    private Date updateTime;
    /** "1" once uploaded to the server, "0" or empty before; kept in RESERVER0. */
    private String reported;
    private DownloadSubtitle play265M3u8;
    private DownloadQuality play264M3u8;
    private DownloadDrm play265Mp4;
    private DownloadAudio play264Mp4;

    // Extras the Unity side passes in and reads back through the JSON; no column keeps them.
    private String posterUrl;
    private String subtitleUrl;
    private String audioUrl;
    private String drmUrl;
    private String globalFileName;
    private String localCover;

    /** The player the record was opened in, set by fromIntent; only getPlayerJson uses it. */
    private PlayerType playerType;
    private boolean selected;
    private boolean editing;

    public HistoryModel() {
    }

    /**
     * Reads a server history element (the movie object plus item_id, history_play_time and
     * timestamp in seconds) or toJsonObject output. Enum fields take the integer as an ordinal,
     * so an out-of-range value throws ArrayIndexOutOfBoundsException.
     */
    public HistoryModel(JSONObject json) {
        mid = JsonUtils.optString(json, KEY_MID);
        itemId = JsonUtils.optString(json, KEY_ITEM_ID);
        title = JsonUtils.optString(json, KEY_TITLE);
        playUrl = JsonUtils.optString(json, KEY_PLAY_URL);
        imageLink = JsonUtils.optString(json, KEY_IMAGE_LINK);
        playTime = JsonUtils.optInt(json, KEY_PLAY_TIME);
        duration = JsonUtils.optInt(json, KEY_DURATION);
        provider = readProvider(json);
        movieType = MovieType.values()[JsonUtils.optInt(json, KEY_MOVIE_TYPE)];
        mediaType = PicoMediaType.values()[JsonUtils.optInt(json, KEY_MEDIA_TYPE)];
        logoType = LogoType.values()[JsonUtils.optInt(json, KEY_LOGO_TYPE)];
        total = JsonUtils.optInt(json, KEY_TOTAL);
        episode = JsonUtils.optInt(json, KEY_EPISODE);
        updateTime = new Date(JsonUtils.optLong(json, KEY_TIMESTAMP) * 1000L);
        reported = JsonUtils.optString(json, KEY_REPORTED);
        play265M3u8 = DownloadSubtitle.parse(JsonUtils.optString(json, KEY_PLAY_265_M3U8));
        play264M3u8 = DownloadQuality.parse(JsonUtils.optString(json, KEY_PLAY_264_M3U8));
        play265Mp4 = DownloadDrm.parse(JsonUtils.optString(json, KEY_PLAY_265_MP4));
        play264Mp4 = DownloadAudio.parse(JsonUtils.optString(json, KEY_PLAY_264_MP4));
        posterUrl = JsonUtils.optString(json, KEY_POSTER_URL);
        subtitleUrl = JsonUtils.optString(json, KEY_SUBTITLE_URL);
        audioUrl = JsonUtils.optString(json, KEY_AUDIO_URL);
        drmUrl = JsonUtils.optString(json, KEY_DRM_URL);
        globalFileName = JsonUtils.optString(json, KEY_GLOBAL_FILE_NAME);
        localCover = JsonUtils.optString(json, KEY_LOCAL_COVER);
    }

    /**
     * Null when text is empty or not a JSON object.
     */
    public static HistoryModel fromJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new HistoryModel(new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the record the launchers put under "PLAYER_INTENT_KEYT". Null when that extra is
     * missing or unreadable.
     */
    public static HistoryModel fromIntent(Context context, Intent intent, PlayerType playerType) {
        HistoryModel model = fromJson(intent.getStringExtra(INTENT_KEY));
        if (model != null) {
            model.playerType = playerType;
        }
        return model;
    }

    /**
     * The projection fromCursor expects, starting at its startIndex.
     */
    public static String[] getColumnNames() {
        return COLUMNS.clone();
    }

    public static HistoryModel fromCursor(Cursor cursor, int startIndex) {
        HistoryModel model = new HistoryModel();
        int i = startIndex;
        model.mid = cursor.getString(i++);
        model.itemId = cursor.getString(i++);
        model.title = cursor.getString(i++);
        model.playUrl = cursor.getString(i++);
        model.imageLink = cursor.getString(i++);
        model.playTime = cursor.getInt(i++);
        model.duration = cursor.getInt(i++);
        model.provider = enumAt(cursor, i++, MovieProvider.values());
        model.movieType = enumAt(cursor, i++, MovieType.values());
        model.mediaType = enumAt(cursor, i++, PicoMediaType.values());
        model.logoType = enumAt(cursor, i++, LogoType.values());
        model.total = cursor.getInt(i++);
        model.episode = cursor.getInt(i++);
        model.updateTime = dateAt(cursor, i++);
        model.reported = cursor.getString(i++);
        model.play265M3u8 = DownloadSubtitle.parse(cursor.getString(i++));
        model.play264M3u8 = DownloadQuality.parse(cursor.getString(i++));
        model.play265Mp4 = DownloadDrm.parse(cursor.getString(i++));
        model.play264Mp4 = DownloadAudio.parse(cursor.getString(i));
        return model;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(Properties.mid.columnName, mid);
        values.put(Properties.itemid.columnName, itemId);
        values.put(Properties.title.columnName, title);
        values.put(Properties.playurl.columnName, playUrl);
        values.put(Properties.imagelink.columnName, imageLink);
        values.put(Properties.playtime.columnName, playTime);
        values.put(Properties.duration.columnName, duration);
        values.put(Properties.provider.columnName, ordinalOf(provider));
        values.put(Properties.movietype.columnName, ordinalOf(movieType));
        values.put(Properties.mediatype.columnName, ordinalOf(mediaType));
        values.put(Properties.logo.columnName, ordinalOf(logoType));
        values.put(Properties.total.columnName, total);
        values.put(Properties.episode.columnName, episode);
        values.put(Properties.updatetime.columnName,
                updateTime == null ? null : updateTime.getTime());
        values.put(Properties.reserver0.columnName, reported);
        values.put(Properties.play265M3u8.columnName, textOf(play265M3u8));
        values.put(Properties.play264M3u8.columnName, textOf(play264M3u8));
        values.put(Properties.play265Mp4.columnName, textOf(play265Mp4));
        values.put(Properties.play264Mp4.columnName, textOf(play264Mp4));
        return values;
    }

    /**
     * Null fields are left out. The timestamp is written in whole seconds and the provider as its
     * ordinal, so local and Seagull sources survive the round trip.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_MID, mid);
            json.put(KEY_ITEM_ID, itemId);
            json.put(KEY_TITLE, title);
            json.put(KEY_PLAY_URL, playUrl);
            json.put(KEY_IMAGE_LINK, imageLink);
            json.put(KEY_PLAY_TIME, playTime);
            json.put(KEY_DURATION, duration);
            json.put(KEY_PROVIDER, ordinalOf(provider));
            json.put(KEY_MOVIE_TYPE, ordinalOf(movieType));
            json.put(KEY_MEDIA_TYPE, ordinalOf(mediaType));
            json.put(KEY_LOGO_TYPE, ordinalOf(logoType));
            json.put(KEY_TOTAL, total);
            json.put(KEY_EPISODE, episode);
            json.put(KEY_TIMESTAMP, updateTime == null ? 0L : updateTime.getTime() / 1000L);
            json.put(KEY_REPORTED, reported);
            json.put(KEY_PLAY_265_M3U8, textOf(play265M3u8));
            json.put(KEY_PLAY_264_M3U8, textOf(play264M3u8));
            json.put(KEY_PLAY_265_MP4, textOf(play265Mp4));
            json.put(KEY_PLAY_264_MP4, textOf(play264Mp4));
            json.put(KEY_POSTER_URL, posterUrl);
            json.put(KEY_SUBTITLE_URL, subtitleUrl);
            json.put(KEY_AUDIO_URL, audioUrl);
            json.put(KEY_DRM_URL, drmUrl);
            json.put(KEY_GLOBAL_FILE_NAME, globalFileName);
            json.put(KEY_LOCAL_COVER, localCover);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * toJsonObject plus "player_type", the PlayerType ordinal given to fromIntent.
     */
    public JSONObject getPlayerJson() {
        JSONObject json = toJsonObject();
        if (json != null) {
            try {
                json.put(KEY_PLAYER_TYPE, ordinalOf(playerType));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return json;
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

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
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

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getReported() {
        return reported;
    }

    public void setReported(String reported) {
        this.reported = reported;
    }

    public DownloadSubtitle getPlay265M3u8() {
        return play265M3u8;
    }

    public void setPlay265M3u8(DownloadSubtitle play265M3u8) {
        this.play265M3u8 = play265M3u8;
    }

    public DownloadQuality getPlay264M3u8() {
        return play264M3u8;
    }

    public void setPlay264M3u8(DownloadQuality play264M3u8) {
        this.play264M3u8 = play264M3u8;
    }

    public DownloadDrm getPlay265Mp4() {
        return play265Mp4;
    }

    public void setPlay265Mp4(DownloadDrm play265Mp4) {
        this.play265Mp4 = play265Mp4;
    }

    public DownloadAudio getPlay264Mp4() {
        return play264Mp4;
    }

    public void setPlay264Mp4(DownloadAudio play264Mp4) {
        this.play264Mp4 = play264Mp4;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setSubtitleUrl(String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setDrmUrl(String drmUrl) {
        this.drmUrl = drmUrl;
    }

    public void setGlobalFileName(String globalFileName) {
        this.globalFileName = globalFileName;
    }

    public void setLocalCover(String localCover) {
        this.localCover = localCover;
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

    /**
     * The toJsonObject text, which fromJson reads back; "" when it cannot be built.
     */
    @Override
    public String toString() {
        JSONObject json = toJsonObject();
        return json == null ? "" : json.toString();
    }

    /**
     * The server sends text in which only "wasu" differs from the default; toJsonObject writes
     * the ordinal.
     */
    private static MovieProvider readProvider(JSONObject json) {
        Object value = json.opt(KEY_PROVIDER);
        return value instanceof Number ? MovieProvider.values()[((Number) value).intValue()]
                : MovieProvider.get(JsonUtils.optString(json, KEY_PROVIDER));
    }

    private static <E extends Enum<E>> E enumAt(Cursor cursor, int index, E[] values) {
        return cursor.isNull(index) ? null : values[cursor.getInt(index)];
    }

    private static Date dateAt(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
    }

    private static Integer ordinalOf(Enum<?> value) {
        return value == null ? null : value.ordinal();
    }

    private static String textOf(VideoSource source) {
        return source == null ? null : source.toString();
    }
}
