// Stand-in for the EasyMovieTexture Unity video plugin (its Java part and native decoder are not
// available here). It keeps the play record it is given so the host can read the title and types
// back, and decodes, renders and plays nothing.
package com.EasyMovieTexture;

import android.app.Activity;
import android.content.Intent;

import com.quasavex.database.download.HistoryModel;
import com.quasavex.tools.enumdefine.CodecType;
import com.quasavex.tools.enumdefine.MovieProvider;

import org.json.JSONObject;

public class EasyMovieTexture {

    /** The intent extra that carries the play record as JSON. */
    private static final String PLAYER_INTENT_KEY = "PLAYER_INTENT_KEYT";

    private HistoryModel model;
    private int codecType = CodecType.PVR_CODEC_AUTO.getIndex();

    /** The stand-in has no player events to report through messageSender. */
    public EasyMovieTexture(Activity activity, ISendUnityMessage messageSender) {
    }

    public void initVideoPlayer() {
    }

    /** True when the intent carries a readable play record, which becomes the current one. */
    public boolean parseVideoIntent(Intent intent) {
        HistoryModel parsed = intent == null ? null
                : HistoryModel.fromJson(intent.getStringExtra(PLAYER_INTENT_KEY));
        if (parsed == null) {
            return false;
        }
        model = parsed;
        return true;
    }

    public void changePlayModel(HistoryModel model) {
        this.model = model;
    }

    public void resetVideoPlayer() {
    }

    public void SetActivityResume() {
    }

    public void SetActivityPause() {
    }

    public void SetActivityDestory() {
    }

    /** JSON of the offered resolutions and the current one; none is offered here. */
    public String getSupportAndCurrentPlayResolutions() {
        return "";
    }

    public void setPlayVideoResolution(int index) {
    }

    public void setVideoCodecType(int codecTypeIndex) {
        codecType = codecTypeIndex;
    }

    public int getVideoCodecType() {
        return codecType;
    }

    /** The native texture id of the player; 0 as nothing is created. */
    public int InitNative(EasyMovieTexture player) {
        return 0;
    }

    public void SetUnityActivity() {
    }

    public void InitJniManager() {
    }

    public void SetWindowSize() {
    }

    public void SetUnityTexture(int unityTexture) {
    }

    public void SetUnityReady() {
    }

    public void SetUnityDestory() {
    }

    public boolean isFrameUpdated() {
        return false;
    }

    public void UpdateVideoTexture() {
    }

    public boolean hasPrevEpisode() {
        return false;
    }

    public void playPrevEpisode() {
    }

    public boolean hasNextEpisode() {
        return false;
    }

    public void playNextEpisode() {
    }

    public void playOnlineEpisode(int index) {
    }

    public void Play() {
    }

    public void Pause() {
    }

    public void SetSeekPosition(int position) {
    }

    public void Rewind() {
    }

    public void FastForward() {
    }

    public boolean isEndReached() {
        return false;
    }

    public boolean retryPlay() {
        return false;
    }

    public void allowPlay() {
    }

    public boolean unallowPlay() {
        return false;
    }

    public String Title() {
        return model == null || model.getTitle() == null ? "" : model.getTitle();
    }

    /** The MovieType ordinal of the current record, 0 (2D) without one. */
    public int MovieType() {
        return model == null || model.getMovieType() == null ? 0 : model.getMovieType().ordinal();
    }

    /** The PicoMediaType ordinal of the current record, 0 without one. */
    public int MediaType() {
        return model == null || model.getMediaType() == null ? 0 : model.getMediaType().ordinal();
    }

    public boolean isLocalVideo() {
        return model != null && model.getProvider() == MovieProvider.PVR_PROVIDER_LOCAL;
    }

    public boolean isStyleCanChange() {
        return false;
    }

    public String getEpisodesTitles() {
        return "";
    }

    /** The current record as JSON text, "" without one. */
    public String getPlayerModel() {
        JSONObject json = model == null ? null : model.toJsonObject();
        return json == null ? "" : json.toString();
    }

    public String getSmartFormat() {
        return "";
    }

    public String getVideoSource() {
        return "";
    }

    public int getLockNum() {
        return 0;
    }
}
