/*
 * Turns a movie, an episode, a local or Seagull file, or a finished download into a HistoryModel
 * playback record, serialises that record to JSON and starts a player screen with the JSON under
 * the "PLAYER_INTENT_KEYT" extra. Every public open method, launchVideo and startVideo call
 * launchPlayer with the check flag set, so in the shown code all of them start TransitionActivity.
 * openVideoPlayer takes such a JSON string back, rebuilds the record and chooses the player
 * activity and action from the record's MovieType. canPlayVideo is a separate gate: it lets
 * VIP-marked titles play only for a logged-in user with a positive VIP level.
 */
package com.quasavex.wing.mvp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quasavex.database.download.DownloadAudio;
import com.quasavex.database.download.DownloadDrm;
import com.quasavex.database.download.DownloadItem;
import com.quasavex.database.download.DownloadQuality;
import com.quasavex.database.download.DownloadSubtitle;
import com.quasavex.database.download.HistoryModel;
import com.quasavex.local.videos.model.MovieMeta;
import com.quasavex.local.videos.model.VideoInfo;
import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.network.api.common.pojo.VideoItem;
import com.quasavex.pvrunitylibrary.activity.UnityVideo360PlayerActivity;
import com.quasavex.pvrunitylibrary.activity.UnityVideoPlayerActivity;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.enumdefine.LogoType;
import com.quasavex.tools.enumdefine.MovieProvider;
import com.quasavex.tools.enumdefine.MovieType;
import com.quasavex.tools.enumdefine.PicoMediaType;
import com.quasavex.tools.log.Logger;
import com.quasavex.wing.mvp.main.user.ui.TransitionActivity;
import com.quasavex.wing.player.PicoPlayerActivity;

import java.util.Date;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONObject;

public class VideoPlayerLauncher {

    /**
     * The record starts from movie-level fields (mid, total, current episode, provider, types,
     * poster). A non-null videoItem then replaces the title, play URL and duration with the
     * episode's own values and sets the item id, so the player gets the episode rather than the
     * whole movie.
     */
    public static void openPlayerFromDetail(Context context, Movie movie, VideoItem videoItem) {
        HistoryModel historyModel = new HistoryModel();
        historyModel.setMid(movie.getMid());
        historyModel.setTotal(movie.getTotal());
        historyModel.setEpisode(movie.getNowEpisode());
        historyModel.setProvider(movie.getProvider());
        historyModel.setMovieType(movie.getMovieType());
        historyModel.setMediaType(movie.getMediaType());
        historyModel.setLogoType(movie.getLogoType());
        historyModel.setImageLink(movie.getImageLink2());
        String itemId = "";
        // By default there is no resume point: the time is the epoch (Date(0)) and playtime is 0.
        // The movie's saved history is used only when one of the two branches below copies it in.
        Date date = new Date(0);
        int historyPlaytime = 0;
        int duration = 0;
        String title = movie.getTitle();
        String playUrl = movie.getPlayUrl();
        DownloadSubtitle subtitle = null;
        DownloadQuality quality = null;
        DownloadDrm drm = null;
        DownloadAudio audio = null;
        if (videoItem != null) {
            itemId = videoItem.getItemId();
            title = videoItem.getTitle();
            playUrl = videoItem.getPlayUrl();
            duration = videoItem.getDuration();
            // History is taken only when it belongs to this exact episode. For example, with
            // history item id "e3" and videoItem id "e5", playtime stays 0 and the date stays the
            // epoch, so playback starts from the beginning. An empty history id never matches.
            if (!TextUtils.isEmpty(movie.getHistoryItemId()) && movie.getHistoryItemId().equals(itemId)) {
                date = movie.getHistoryStamp();
                historyPlaytime = movie.getHistoryPlaytime();
            }
            // The four stream descriptors go, in this order, into the record's play265M3u8,
            // play264M3u8, play265Mp4 and play264Mp4 slots (see the setters below). The episode's
            // getH265M3u8/getH264M3u8/getMp4H265/getMp4H264 values fill them one to one.
            subtitle = videoItem.getH265M3u8();
            quality = videoItem.getH264M3u8();
            drm = videoItem.getMp4H265();
            audio = videoItem.getMp4H264();
        } else {
            duration = movie.getDuration();
            date = movie.getHistoryStamp();
            historyPlaytime = movie.getHistoryPlaytime();
            subtitle = movie.getPlay265M3u8();
            quality = movie.getPlay264M3u8();
            drm = movie.getPlay265Mp4();
            audio = movie.getPlay264Mp4();
        }
        historyModel.setTitle(title);
        historyModel.setItemId(itemId);
        historyModel.setPlayTime(historyPlaytime);
        historyModel.setUpdateTime(date);
        historyModel.setDuration(duration);
        historyModel.setPlayUrl(playUrl);
        historyModel.setPlay265M3u8(subtitle);
        historyModel.setPlay264M3u8(quality);
        historyModel.setPlay265Mp4(drm);
        historyModel.setPlay264Mp4(audio);

        VideoPlayerLauncher.launchPlayer(context,historyModel,true);
    }

    /**
     * The title comes from the metadata path and the URL from its video path. Provider, media type
     * and logo are fixed, and every other field keeps the HistoryModel default, so there is no
     * mid, item id or resume time.
     */
    public static void openSeagullMovie(Context context, MovieType movieType, MovieMeta movieMeta) {
        HistoryModel historyModel = new HistoryModel();
        historyModel.setTitle(movieMeta.getPath());
        historyModel.setPlayUrl(movieMeta.getVideoPath());
        historyModel.setMovieType(movieType);
        historyModel.setProvider(MovieProvider.PVR_PROVIDER_SEAGULL);
        historyModel.setMediaType(PicoMediaType.PVR_MEDIA_FILM);
        historyModel.setLogoType(LogoType.PVR_LOGO_NULL);
        launchPlayer(context, historyModel, true);
    }

    /**
     * Builds the same minimal record as openSeagullMovie, but from VideoInfo and with the local
     * provider.
     */
    public static void openLocalMovie(Context context, MovieType movieType, VideoInfo video) {
        HistoryModel historyModel = new HistoryModel();
        historyModel.setTitle(video.getTitle());
        historyModel.setPlayUrl(video.getPlayUrl());
        historyModel.setMovieType(movieType);
        historyModel.setProvider(MovieProvider.PVR_PROVIDER_LOCAL);
        historyModel.setMediaType(PicoMediaType.PVR_MEDIA_FILM);
        historyModel.setLogoType(LogoType.PVR_LOGO_NULL);
        launchPlayer(context, historyModel, true);
    }

    /**
     * Plays a cached episode. The record keeps the item's mid and item id, by which the player
     * finds the finished download and plays the local file.
     */
    public static void openDownloadedVideo(Context context, DownloadItem item) {
        HistoryModel historyModel = new HistoryModel();
        historyModel.setMid(item.getMid());
        historyModel.setItemId(item.getItemId());
        historyModel.setTitle(item.getTitle());
        historyModel.setPlayUrl(item.getPlayUrl());
        historyModel.setImageLink(item.getPosterUrl());
        historyModel.setPlayTime(item.getPlayTime());
        historyModel.setDuration(item.getDuration());
        historyModel.setProvider(item.getProvider());
        historyModel.setMovieType(item.getMovieType());
        historyModel.setMediaType(item.getMediaType());
        historyModel.setLogoType(item.getLogoType());
        historyModel.setTotal(item.getTotal());
        historyModel.setEpisode(item.getEpisode());
        // The download's subtitle, quality, H.265 source and H.264 source fill the play265M3u8,
        // play264M3u8, play265Mp4 and play264Mp4 slots, in the same order openPlayerFromDetail
        // uses.
        historyModel.setPlay265M3u8(item.getSubtitle());
        historyModel.setPlay264M3u8(item.getQuality());
        historyModel.setPlay265Mp4(item.getH265Source());
        historyModel.setPlay264Mp4(item.getH264Source());
        launchPlayer(context, historyModel, true);
    }

    /**
     * Behaves the same as startVideo below: a record the caller has already built goes straight to
     * launchPlayer with the check flag on.
     */
    public static void launchVideo(Context context, HistoryModel historyModel) {
        VideoPlayerLauncher.launchPlayer(context,historyModel,true);
    }

    public static void startVideo(Context context,HistoryModel historyModel) {
        VideoPlayerLauncher.launchPlayer(context,historyModel,true);
    }

    /**
     * Returns false for a null movie. A non-VIP logo always passes. A VIP logo passes only if the
     * user is logged in and the "extra-vip" user data parses to an int above 0: for example "2"
     * gives true, while "0", null or "abc" gives false.
     */
    public static boolean canPlayVideo(Context context,Movie movie) {
        boolean canPlay = false;
        if (movie != null) {
            if (LogoType.PVR_LOGO_VIP == movie.getLogoType()) {
                if (AccountUtils.isLoggedIn(context)) {
                    // NumberUtils.toInt returns 0 for null or unparsable text, so missing VIP data
                    // counts as no VIP.
                    int vipLevel = NumberUtils.toInt(AccountUtils.getUserData2(context, "extra-vip"));
                    canPlay = vipLevel > 0;
                }
            } else {
                canPlay = true;
            }
        }
        return canPlay;
    }

    /**
     * Serialises the record and picks the screen. When needCheck is true the transition screen is
     * always used. When it is false, a 2D movie goes directly to the 2D player and any other type
     * goes to the transition screen.
     */
    private static void launchPlayer(Context context, HistoryModel historyModel, boolean needCheck) {
        JSONObject json = historyModel.toJsonObject();
        // If serialisation fails, the launch stops and is only logged; the caller is not told.
        if (json == null) {
            Logger.debug("OpenVideoPlayer JSONObject = null");
            return;
        }
        if (!needCheck) {
            if (MovieType.PVR_MOVIE_2D == historyModel.getMovieType()) {
                Logger.error("TODO 跳转2D播放器");
                start2DPlayer(context, json.toString());
            } else {
                Logger.error("跳转转屏页面,通过转屏页面进入VR");
                startVrTransition(context, json.toString());
            }
        } else {
            Logger.error("跳转转屏页面,通过转屏页面进入VR");
            startVrTransition(context, json.toString());
        }
    }

    /**
     * Starts PicoPlayerActivity explicitly, with the Pico2DPlayer action set as well.
     * FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity Context.
     */
    private static void start2DPlayer(Context context, String json) {
        Intent intent = new Intent();
        intent.setAction("com.quasavex.wing.player.Pico2DPlayer");
        intent.setClass(context, PicoPlayerActivity.class);
        intent.putExtra("PLAYER_INTENT_KEYT", json);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CollectionUtils.startActivity(context, intent);
    }

    /**
     * Sends the JSON record unchanged to TransitionActivity, using the same extra key that
     * openVideoPlayer and the 2D player use.
     */
    private static void startVrTransition(Context context, String json) {
        Intent intent = new Intent();
        intent.setClass(context, TransitionActivity.class);
        intent.putExtra("PLAYER_INTENT_KEYT", json);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CollectionUtils.startActivity(context, intent);
    }

    /**
     * 从json字符串解析播放记录, 按影片类型启动对应的播放器.
     */
    public static void openVideoPlayer(Context context, String json) {
        // A string that HistoryModel cannot parse ends the call with nothing started.
        HistoryModel historyModel = HistoryModel.fromJson(json);
        if (historyModel == null) {
            return;
        }
        // These defaults apply to every MovieType the switch does not list: such records open
        // PicoPlayerActivity with the Pico2DPlayer action.
        String action = "com.quasavex.wing.player.Pico2DPlayer";
        Class<?> activityClass = PicoPlayerActivity.class;
        MovieType movieType = historyModel.getMovieType();
        // Flat 2D and 3D formats go to UnityVideoPlayerActivity. Mono 360 and 180 go to
        // UnityVideo360PlayerActivity with the 360 action. Stereo packed 360 and 180 layouts
        // (up/down, left/right and their reverses) use the same activity but the 3D-360 action.
        switch (movieType) {
            case PVR_MOVIE_2D:
            case PVR_MOVIE_3D:
            case PVR_MOVIE_3D_UPDOWN:
            case PVR_MOVIE_3D_RIGHTLEFT:
            case PVR_MOVIE_3D_DOWNUP:
                action = "quasavex.intent.action.videoplayer";
                activityClass = UnityVideoPlayerActivity.class;
                break;
            case PVR_MOVIE_360:
            case PVR_MOVIE_180:
                action = "quasavex.intent.action.video360player";
                activityClass = UnityVideo360PlayerActivity.class;
                break;
            case PVR_MOVIE_UPDOWN:
            case PVR_MOVIE_DOWNUP:
            case PVR_MOVIE_LEFTRIGHT:
            case PVR_MOVIE_RIGHTLEFT:
            case PVR_MOVIE_3D180_UPDOWN:
            case PVR_MOVIE_3D180_DOWNUP:
            case PVR_MOVIE_3D180_LEFTRIGHT:
            case PVR_MOVIE_3D180_RIGHTLEFT:
                action = "quasavex.intent.action.video3603dplayer";
                activityClass = UnityVideo360PlayerActivity.class;
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(action)) {
            Logger.debug("OpenVideoPlayer Action is null or length is 0");
            return;
        }

        Intent intent = new Intent();
        intent.setAction(action);
        intent.setClass(context, activityClass);
        // The original JSON string is forwarded as received, not re-serialised from the parsed
        // record.
        intent.putExtra("PLAYER_INTENT_KEYT", json);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CollectionUtils.startActivity(context, intent);
    }
}
