/*
 * Builds the JSON text of a download task, which the detail presenter hands to the download
 * service. It also decides whether a movie may be downloaded and reads the stored WLAN download
 * preference.
 */
package com.quasavex.wing.mvp.moviedetail;

import android.content.Context;
import android.text.TextUtils;

import com.quasavex.database.download.DownloadAudio;
import com.quasavex.database.download.DownloadDrm;
import com.quasavex.database.download.DownloadItem;
import com.quasavex.database.download.DownloadQuality;
import com.quasavex.database.download.DownloadSubtitle;
import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.network.api.common.pojo.VideoItem;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.enumdefine.DownloadState;
import com.quasavex.tools.enumdefine.LogoType;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.prefs.PreferenceUtils;

import java.util.Date;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONObject;

public class MovieDownloadHelper {

    /**
     * Fills a DownloadItem in the wait state from the movie. When an episode is given, its title,
     * URL, duration, stream fields and play position replace the movie's; with episode null the
     * whole movie is described and itemId is empty. Returns the item's JSON text, or null when
     * toJsonObject returns none.
     */
    public static String buildDownloadJson(Movie movie, VideoItem episode) {
        DownloadItem item = new DownloadItem();
        item.setMid(movie.getMid());
        item.setTotal(movie.getTotal());
        item.setEpisode(movie.getNowEpisode());
        item.setProvider(movie.getProvider());
        item.setMovieType(movie.getMovieType());
        item.setMediaType(movie.getMediaType());
        item.setLogoType(movie.getLogoType());
        item.setPosterUrl(movie.getImageLink2());

        JSONObject object;
        String title = movie.getTitle();
        String url = movie.getPlayUrl();
        String name = movie.getPlayUrl();
        String itemId;
        DownloadSubtitle subword;
        DownloadQuality pq264m3u8;
        DownloadDrm pq265mp4;
        DownloadAudio pq264mp4;
        int length, playTime;
        Date playStamp;
        if (episode != null) {
            itemId = episode.getItemId();
            title = episode.getTitle();
            url = episode.getPlayUrl();
            length = episode.getDuration();
            subword = episode.getH265M3u8();
            pq264m3u8 = episode.getH264M3u8();
            pq265mp4 = episode.getMp4H265();
            pq264mp4 = episode.getMp4H264();
            // The saved play position is reused only when the movie's history points at this exact
            // episode; any other episode starts at 0 with a stamp of new Date(0).
            if (!TextUtils.isEmpty(movie.getHistoryItemId()) && movie.getHistoryItemId().equals(itemId)) {
                playStamp = movie.getHistoryStamp();
                playTime = movie.getHistoryPlaytime();
            } else {
                playTime = 0;
                playStamp = new Date(0);
            }
            // The name depends on the provider: PVR_PROVIDER_PICO uses the source,
            // PVR_PROVIDER_WASU uses the play URL, and any other provider keeps the movie's play
            // URL set above.
            switch(movie.getProvider()) {
                case PVR_PROVIDER_PICO:
                    name =  episode.getSource();
                    break;
                case PVR_PROVIDER_WASU:
                    name = episode.getPlayUrl();
                    break;
                default:
                    break;
            }
        } else {
            itemId = "";
            length = movie.getDuration();
            playStamp = movie.getHistoryStamp();
            playTime = movie.getHistoryPlaytime();
            subword = movie.getPlay265M3u8();
            pq264m3u8 = movie.getPlay264M3u8();
            pq265mp4 = movie.getPlay265Mp4();
            pq264mp4 = movie.getPlay264Mp4();
            switch(movie.getProvider()) {
                case PVR_PROVIDER_PICO:
                    name =  movie.getSource();
                    break;
                case PVR_PROVIDER_WASU:
                    name = movie.getPlayUrl();
                    break;
                default:
                    break;
            }
        }
        item.setTitle(title);
        item.setItemId(itemId);
        item.setPlayTime(playTime);
        item.setUpdateTime(playStamp);
        item.setDuration(length);
        item.setPlayUrl(url);
        item.setName(name);
        item.setState(DownloadState.PVR_DOWNLOAD_WAIT);
        item.setSubtitle(subword);
        item.setQuality(pq264m3u8);
        item.setDrm(pq265mp4);
        item.setAudio(pq264mp4);
        object = item.toJsonObject();
        if (object != null) {
            Logger.debug("object = " + object.toString());
            return object.toString();
        }
        return null;
    }

    /**
     * Refuses a null movie or one not flagged for download. VIP-logo titles also need a logged-in
     * account whose extra-vip value parses to a positive number. For example "2" passes, while
     * "0", an empty value or text all become 0 through toInt and are refused.
     */
    public static boolean isDownloadAllowed(Context context, Movie movie) {
        if (movie == null || !movie.isAllowDownload())
            return false;

        if (LogoType.PVR_LOGO_VIP == movie.getLogoType()) {
            if (!AccountUtils.isLoggedIn(context))
                return false;
            int vipLevel = NumberUtils.toInt(AccountUtils.getUserData2(context, "extra-vip"));
            if (vipLevel <= 0)
                return false;
        }
        return true;
    }

    public static boolean isWlanDownloadAllowed(Context context) {
        // Returns the stored preference, or false when it was never set.
        return PreferenceUtils.getBoolean(context, "SP_KEY_ALLOW_WLAN_DOWNLOAD", false);
    }

}
