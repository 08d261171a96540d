/*
 * Runs on its own thread to choose playback addresses for one video and reports them to a listener
 * held through a weak reference. run() signals the start and branches on the provider. For the two
 * listed server providers it first merges the newest local history into the video model. It then
 * tries, in order, a completed download on disk, the per-codec multi-resolution sources, and
 * finally the model's single play URL. Any other provider gets its play URL wrapped as one local
 * or third-party entry. Candidate sets are combined in pairs (soft with hard decoding, M3U8 with
 * MP4, H.265 with H.264) slot by slot for the 4K, 2K, FHD, HD and SD entries, and a non-empty
 * result is resolved before the completion callback receives it.
 */
package com.quasavex.player.url;

import android.content.Context;

import com.quasavex.database.download.DecodeCapability;
import com.quasavex.database.download.DownloadItem;
import com.quasavex.database.download.HistoryModel;
import com.quasavex.database.download.PlayCapability;
import com.quasavex.database.download.VideoResolution;
import com.quasavex.database.download.VideoResolutions;
import com.quasavex.database.download.VideoSource;
import com.quasavex.database.repository.DatabaseManager;
import com.quasavex.player.listener.PlayUrlListener;
import com.quasavex.tools.codec.CodecSupport;
import com.quasavex.tools.enumdefine.CodecType;
import com.quasavex.tools.enumdefine.DownloadState;
import com.quasavex.tools.enumdefine.VideoEncodeType;
import com.quasavex.tools.enumdefine.VideoResolutionType;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.tools.log.Logger;

import java.lang.ref.WeakReference;

/**
 * Extends Thread, so when a caller uses start(), run() and both listener callbacks execute on this
 * new thread rather than on the caller's thread.
 */
public class PlayUrlFinder extends Thread {

    /**
     * Not used by the lookup itself; it is only handed back unchanged in findPlayUrlCompleted so
     * the receiver can match the result to its request.
     */
    private String videoId = null;
    /**
     * Held weakly so this thread does not keep the listener reachable; if the listener has been
     * collected by the time a callback is due, that callback is simply skipped.
     */
    private WeakReference<PlayUrlListener> listener;
    /**
     * Serves as both input and output: the provider, play URL and per-codec sources are read from
     * it, and prepareHistory may overwrite its play time and update time before it is passed back
     * to the listener.
     */
    private HistoryModel videoInfo;
    /**
     * Used for the history and download DAOs, the cached decode capability and the final
     * resolveUrls call.
     */
    private Context context = null;

    public PlayUrlFinder(Context context,
                         String videoId,
                         PlayUrlListener listener,
                         HistoryModel videoInfo) {
        this.videoId = videoId;
        this.context = context;
        this.videoInfo = videoInfo;
        // Only the listener is wrapped; the model is kept by reference, so changes made by
        // prepareHistory are visible to whoever built it.
        this.listener = new WeakReference<PlayUrlListener>(listener);
    }

    @Override
    public void run() {
        // Thread.run does nothing here because this thread was created without a Runnable target,
        // so the call has no effect on the lookup.
        super.run();
        // The weak reference is read separately for the start and completion callbacks, so a
        // listener collected in between receives the first call but not the second.
        PlayUrlListener startListener = listener != null ? listener.get() : null;
        if (startListener != null) {
            startListener.findPlayUrlStarted();
        }
        // Stays null when videoInfo is null, in which case the completion callback still fires but
        // carries no resolutions.
        VideoResolutions videoResolutions = null;
        if (videoInfo != null) {
            Logger.error("playerModel = " + videoInfo);
            // Only the two listed providers go through history merging and server parsing; every
            // other provider value takes the single play URL as a local or third-party source.
            switch (videoInfo.getProvider()) {
                case PVR_PROVIDER_PICO:
                case PVR_PROVIDER_WASU:
                    // Runs before parsing so that the model handed to the listener already carries
                    // the most recent resume position from the history table.
                    prepareHistory();
                    videoResolutions = parseServerUrl();
                    break;
                default:
                    videoResolutions = parseLocalUrl();
                    break;
            }
            // Both checks are needed because some parse paths return null while others return an
            // object that may hold no entry.
            if (videoResolutions == null || videoResolutions.isEmpty()) {
                Logger.error("can not find play url");
            } else {
                Logger.error("video resolution type : " + videoResolutions.toString());
                // Skipped for null or empty results, so the listener may receive null or an
                // unresolved empty object.
                videoResolutions.resolveUrls(context, videoInfo.getProvider(), false);
            }
        }
        PlayUrlListener completeListener = listener != null ? listener.get() : null;
        if (completeListener != null) {
            // Called whether or not a URL was found, so receivers must handle null resolutions.
            completeListener.findPlayUrlCompleted(videoId, videoResolutions, videoInfo);
        }
    }

    /**
     * 本地视频或外部第三方视频
     */
    private VideoResolutions parseLocalUrl() {
        // Builds one entry from the model's play URL with automatic codec, unknown encoding and no
        // resolution, and stores it in the local-or-third-party slot. It performs no lookup, so
        // its result depends only on getPlayUrl().
        Logger.error("parser local or third party video url : start");

        VideoResolutions videoResolutions = new VideoResolutions ();
        VideoResolution videoResolution = new VideoResolution();
        videoResolution.setPlayUrl(videoInfo.getPlayUrl());
        videoResolution.setCodecType(CodecType.PVR_CODEC_AUTO);
        videoResolution.setEncodeType(VideoEncodeType.PVR_ENCODE_TYPE_UNKONWN);
        videoResolution.setResolution(VideoResolutionType.PVR_RESOLUTION_NULL);
        videoResolutions.setResLocalOrThird(videoResolution);

        Logger.error("parser local or third party video url : end");
        return videoResolutions;
    }


    /**
     * 解析在线分辨率视频地址
     */
    private VideoResolutions parseServerUrl() {
        // Tries three sources in a fixed order and stops at the first that yields a non-null,
        // non-empty result: a completed download on disk, then the multi-resolution codec lookup,
        // then the model's single play URL. Because the download is checked first, an existing
        // local file is preferred over any online stream.
        Logger.error("parser server video : start");

        // 获取缓存或者下载地址的多分辨率
        VideoResolutions videoResolutions = parseDownloadedUrl();

        if (videoResolutions == null || videoResolutions.isEmpty()) {
            // 解析多分辨率的URL
            videoResolutions = parseMultiResolutionUrl();
            if (videoResolutions == null || videoResolutions.isEmpty()) {
                videoResolutions = parseEarlyProductUrl();
            }
        }
        if (videoResolutions == null || videoResolutions.isEmpty()) {
            Logger.error("can not find play url from server video");
        } else {
            Logger.error("find play url form server video");
        }
        Logger.error("parser server video : end");
        return videoResolutions;
    }


    /**
     * 解析早期产品播放地址
     */
    private VideoResolutions parseEarlyProductUrl() {
        // Same construction as parseLocalUrl, except that the entry goes into the default-online
        // slot. It is the last fallback in parseServerUrl when no per-codec source produced
        // anything.
        Logger.error("parser URL by early product : start");

        VideoResolutions videoResolutions = new VideoResolutions ();
        VideoResolution videoResolution = new VideoResolution();
        videoResolution.setPlayUrl(videoInfo.getPlayUrl());
        videoResolution.setCodecType(CodecType.PVR_CODEC_AUTO);
        videoResolution.setEncodeType(VideoEncodeType.PVR_ENCODE_TYPE_UNKONWN);
        videoResolution.setResolution(VideoResolutionType.PVR_RESOLUTION_NULL);
        videoResolutions.setResDefaultOnline(videoResolution);

        Logger.error("parser URL by early product : end");
        return videoResolutions;
    }


    /**
     * 解析多分辨率Url
     */
    private VideoResolutions parseMultiResolutionUrl() {
        // Chooses between two strategies. With a cached PlayCapability, each encoding is queried
        // against the device's recorded soft and hard decode limits. Without one, H.265 support is
        // probed and each source is queried up to its own best resolution with automatic codec
        // selection.
        Logger.error("parser server video multi resolution : start");

        VideoResolutions videoResolutions = null;
        // 获取手机分辨率编码
        PlayCapability decodeCapability = PlayCapability.loadFromCache(context);
        if (decodeCapability == null) {
            Logger.error("server did not find your device's ability to decode");
            videoResolutions = parseCodecSupportUrl();
        } else {
            Logger.error("server found your device's ability to decode");
            videoResolutions = parseCapabilityUrl(decodeCapability);
        }
        if (videoResolutions == null || videoResolutions.isEmpty()) {
            Logger.error("can not find play url by multi resolution");
        } else {
            Logger.error("can find play url by multi resolution");
        }

        Logger.error("parser server video multi resolution : end");
        return videoResolutions;
    }


    /**
     * 获取最新一条历史记录，以便记录播放位置
     */
    private void prepareHistory() {
        // Looks up the newest history row for the model's mid and item id. It copies that row's
        // play time and update time into the model when the model has no update time or an older
        // one. Example: a model time of 1000 ms against a history time of 2000 ms takes the
        // history values, while a model time of 3000 ms keeps its own. Equal times also keep the
        // model's values because the comparison is strict.
        Logger.error("prepare history : start");

        HistoryModel historyModel = DatabaseManager.getHistoryDao(context).findLatestHistory(videoInfo.getMid(),
                                                                                   videoInfo.getItemId());
        if (historyModel == null) {
            Logger.error("can not find least history from local");
        } else {
            Logger.error("history Playtime:" + historyModel.getPlayTime());
            Logger.error("history PlayDate:" + historyModel.getUpdateTime());
            if (videoInfo.getUpdateTime() == null ||
                    videoInfo.getUpdateTime().getTime() < historyModel.getUpdateTime().getTime()) {
                videoInfo.setPlayTime(historyModel.getPlayTime());
                videoInfo.setUpdateTime(historyModel.getUpdateTime());
            }
        }
        Logger.error("prepare history : end");
    }


    /**
     * 获取缓存或者下载地址的多分辨率
     */
    private VideoResolutions parseDownloadedUrl() {
        // Returns a result only when a download record exists for the mid and item id, its state
        // is completed, and the file at its stored path still exists. If any check fails it
        // returns null, so parseServerUrl moves on to the online sources.
        Logger.error("parser URL by download state : start");

        VideoResolutions videoResolutions = null;
        DownloadItem downloadItem = DatabaseManager.getDownloadDao(context).findDownload(videoInfo.getMid(),
                                                                                     videoInfo.getItemId());
        if (downloadItem == null) {
            Logger.error("this video never downloaded");
        } else if (downloadItem.getState() != DownloadState.PVR_DOWNLOAD_COMPLETED) {
            Logger.error("this video is not complete download");
        } else {
            String filePath = downloadItem.getVideoPath();
            if (!FileUtils.fileExists(filePath)) {
                Logger.error("this video cache completed file is deleted");
            } else {
                Logger.error("This video has been downloaded and will be played using a"
                                                + " local file");
                // The entry points at the local file through setDownloadPath rather than
                // setPlayUrl, and keeps the encoding and resolution recorded with the download.
                VideoResolution videoResolution = new VideoResolution();
                videoResolution.setDownloadPath(filePath);
                videoResolution.setEncodeType(downloadItem.getEncodeType());
                videoResolution.setCodecType(CodecType.PVR_CODEC_AUTO);
                videoResolution.setResolution(downloadItem.getResolution());
                videoResolutions = new VideoResolutions();
                // The current resolution is set to the download's resolution before the slot is
                // chosen, so the filled slot and the current resolution agree.
                videoResolutions.setCurrentResolution(downloadItem.getResolution());

                // The download's resolution decides which single slot is filled, and
                // RESOLUTION_NULL goes to the dedicated download slot. A value not listed fills no
                // slot and leaves a non-null object, which parseServerUrl's isEmpty check then has
                // to judge.
                switch (downloadItem.getResolution()) {
                    case PVR_RESOLUTION_4K:
                        videoResolutions.setRes4k(videoResolution);
                        break;
                    case PVR_RESOLUTION_2K:
                        videoResolutions.setRes2k(videoResolution);
                        break;
                    case PVR_RESOLUTION_FHD:
                        videoResolutions.setResFhd(videoResolution);
                        break;
                    case PVR_RESOLUTION_HD:
                        videoResolutions.setResHd(videoResolution);
                        break;
                    case PVR_RESOLUTION_SD:
                        videoResolutions.setResSd(videoResolution);
                        break;
                    case PVR_RESOLUTION_NULL:
                        videoResolutions.setResDownload(videoResolution);
                        break;
                    default:
                        break;
                }
            }
        }
        if (videoResolutions == null) {
            Logger.error("can not find play url by download state");
        } else {
            Logger.error("can find play url by download state");
        }
        Logger.error("parser URL by download state : end");
        return videoResolutions;
    }


    /**
     * 通过H.265是否支持解析播放地址
     */
    private VideoResolutions parseCodecSupportUrl() {
        // Used when no decode capability is cached. H.265 sources are queried only if CodecSupport
        // reports H.265 support; otherwise h265Resolution stays null and selectH265OrH264Urls
        // returns the H.264 result unchanged.
        Logger.error("parser URL by codec H265 support : start");

        VideoResolutions videoResolutions;
        boolean isSupportH265 = CodecSupport.isH265Supported();
        VideoResolutions h265Resolution = null;
        VideoResolutions h264Resolution = null;
        if (isSupportH265) {
            Logger.error("phone support codec H265 : start");
            h265Resolution = parseH265Urls();
            h264Resolution = parseH264Urls();
            Logger.error("phone support codec H265 : end");
        } else {
            Logger.error("phone unsupport codec H265 : start");
            h264Resolution = parseH264Urls();
            Logger.error("phone unsupport codec H265 : end");
        }

        videoResolutions = selectH265OrH264Urls(h265Resolution, h264Resolution);

        if (videoResolutions == null) {
            Logger.error("can not find play url by codec H265 support");
        } else {
            if(videoInfo!=null) {
                // The current resolution depends on the movie type rather than on which slots were
                // filled: the four split-frame layouts and 360 movies start at 2K, and every other
                // type starts at FHD.
                switch (videoInfo.getMovieType()) {
                    case PVR_MOVIE_UPDOWN:
                    case PVR_MOVIE_DOWNUP:
                    case PVR_MOVIE_LEFTRIGHT:
                    case PVR_MOVIE_RIGHTLEFT:
                    case PVR_MOVIE_360:
                        videoResolutions.setCurrentResolution(VideoResolutionType.PVR_RESOLUTION_2K);
                        break;
                    default:
                        videoResolutions.setCurrentResolution(VideoResolutionType.PVR_RESOLUTION_FHD);
                        break;
                }
            }
            Logger.error("can find play url by codec H265 support");
        }

        Logger.error("parser URL by codec H265 support : end");
        return videoResolutions;
    }


    /**
     * 解析H.265编码视频地址
     */
    private VideoResolutions parseH265Urls() {
        Logger.error("h265 m3u8 codec : start");
        // A missing source gets RESOLUTION_NULL as its limit, but queryCodecUrl returns null for a
        // null source anyway, so the limit only matters when the source exists.
        VideoResolutionType h265m3u8Max = videoInfo.getPlay265M3u8() == null ? VideoResolutionType.PVR_RESOLUTION_NULL
                                                  : videoInfo.getPlay265M3u8().getBestResolution();
        VideoResolutions h265m3u8Resolution = queryCodecUrl(CodecType.PVR_CODEC_AUTO,
                VideoEncodeType.PVR_ENCODE_TYPE_H265_M3U8,
                                                                  h265m3u8Max,
                                                                  videoInfo.getPlay265M3u8());
        Logger.error("h265 m3u8 codec : end");

        Logger.error("h265 mp4 codec : start");
        VideoResolutionType h265Mp4Max = videoInfo.getPlay265Mp4() == null ? VideoResolutionType.PVR_RESOLUTION_NULL
                                                 : videoInfo.getPlay265Mp4().getBestResolution();
        VideoResolutions h265MP4Resolution = queryCodecUrl(CodecType.PVR_CODEC_AUTO,
                VideoEncodeType.PVR_ENCODE_TYPE_H265_MP4,
                                                                 h265Mp4Max,
                                                                 videoInfo.getPlay265Mp4());
        Logger.error("h265 mp4 codec : end");

        // The M3U8 and MP4 results are merged slot by slot; if either query returned null, the
        // other result is used as it is.
        VideoResolutions videoResolutions = selectM3u8OrMp4Urls(h265m3u8Resolution,
                                                                      h265MP4Resolution);

        return videoResolutions;
    }


    /**
     * 解析H.264编码视频地址
     */
    private VideoResolutions parseH264Urls() {
        Logger.error("h264 m3u8 codec : start");
        // Mirrors parseH265Urls for the two H.264 sources, with the same null handling and
        // automatic codec type.
        VideoResolutionType h264m3u8Max = videoInfo.getPlay264M3u8() == null ? VideoResolutionType.PVR_RESOLUTION_NULL
                                                  : videoInfo.getPlay264M3u8().getBestResolution();
        VideoResolutions h264m3u8Resolution = queryCodecUrl(CodecType.PVR_CODEC_AUTO,
                VideoEncodeType.PVR_ENCODE_TYPE_H264_M3U8,
                                                                  h264m3u8Max,
                                                                  videoInfo.getPlay264M3u8());
        Logger.error("h264 m3u8 codec : end");

        Logger.error("h264 mp4 codec : start");
        VideoResolutionType h264Mp4Max = videoInfo.getPlay264Mp4() == null ? VideoResolutionType.PVR_RESOLUTION_NULL
                                                 : videoInfo.getPlay264Mp4().getBestResolution();
        VideoResolutions h264MP4Resolution = queryCodecUrl(CodecType.PVR_CODEC_AUTO,
                VideoEncodeType.PVR_ENCODE_TYPE_H264_MP4,
                                                                 h264Mp4Max,
                                                                 videoInfo.getPlay264Mp4());
        Logger.error("h264 mp4 codec : end");

        VideoResolutions videoResolution = selectM3u8OrMp4Urls(h264m3u8Resolution,
                                                                     h264MP4Resolution);


        return videoResolution;
    }


    /**
     * 通过播放能力解析上传的播放地址
     */
    private VideoResolutions parseCapabilityUrl(PlayCapability decodeCapability) {
        // Both encodings are always queried here, unlike in parseCodecSupportUrl, because the
        // cached capability itself records which decoders handle each format. A null capability
        // entry makes pickCodecUrl return null for that format.
        Logger.error("parser URL by codec capabilities : start");
        VideoResolutions videoResolutions;
        Logger.error("h265 codec : start");
        VideoResolutions h265Resolution = parseH265CapabilityUrl(decodeCapability);
        Logger.error("h265 codec : end");

        Logger.error("h264 codec : start");
        VideoResolutions h264Resolution = parseH264CapabilityUrl(decodeCapability);
        Logger.error("h264 codec : end");

        Logger.error("result codec : start");
        videoResolutions = selectH265OrH264Urls(h265Resolution, h264Resolution);

        if (videoResolutions == null) {
            Logger.error("can not find play url by Capabilities");
        } else {
            // The current resolution is chosen by which slots are present: 2K first, then 4K, and
            // FHD when neither is filled. This means 2K is preferred over 4K when both exist.
            if (videoResolutions.getRes2k() != null) {
                videoResolutions.setCurrentResolution(VideoResolutionType.PVR_RESOLUTION_2K);
            } else if (videoResolutions.getRes4k() != null) {
                videoResolutions.setCurrentResolution(VideoResolutionType.PVR_RESOLUTION_4K);
            } else {
                videoResolutions.setCurrentResolution(VideoResolutionType.PVR_RESOLUTION_FHD);
            }
            Logger.error("can find play url by Capabilities");
        }

        Logger.error("result codec : end");
        Logger.error("parser URL by codec capabilities : end");
        return videoResolutions;
    }


    /**
     * 选择合适的H265编码模式
     */
    private VideoResolutions parseH265CapabilityUrl(PlayCapability decodeCapability) {
        Logger.error("h265 m3u8 codec : start");
        // Each container format is paired with its own capability entry from the cache, and the
        // two results are then merged by selectM3u8OrMp4Urls.
        VideoResolutions h265MP4m3u8 = pickCodecUrl(VideoEncodeType.PVR_ENCODE_TYPE_H265_M3U8,
                                                             decodeCapability.getH265M3u8(),
                                                             videoInfo.getPlay265M3u8());
        Logger.error("h265 m3u8 codec : end");
        Logger.error("h265 mp4 codec : start");
        VideoResolutions h265MP4Mp4 = pickCodecUrl(VideoEncodeType.PVR_ENCODE_TYPE_H265_MP4,
                                                           decodeCapability.getH265Mp4(),
                                                           videoInfo.getPlay265Mp4());
        Logger.error("h265 mp4 codec : end");

        Logger.error("h265 format codec : start");
        VideoResolutions videoResolutions = selectM3u8OrMp4Urls(h265MP4m3u8,
                                                                      h265MP4Mp4);
        Logger.error("h265 format codec : end");

        return videoResolutions;
    }


    /**
     * 选择合适的H264编码模式
     */
    private VideoResolutions parseH264CapabilityUrl(PlayCapability decodeCapability) {
        Logger.error("h264 m3u8 codec : start");
        // Same shape as parseH265CapabilityUrl, using the H.264 capability entries and sources.
        VideoResolutions h264MP4m3u8 = pickCodecUrl(VideoEncodeType.PVR_ENCODE_TYPE_H264_M3U8,
                                                             decodeCapability.getH264M3u8(),
                                                             videoInfo.getPlay264M3u8());
        Logger.error("h264 m3u8 codec : end");
        Logger.error("h264 mp4 codec : start");
        VideoResolutions h264MP4Mp4 = pickCodecUrl(VideoEncodeType.PVR_ENCODE_TYPE_H264_MP4,
                                                           decodeCapability.getH264Mp4(),
                                                           videoInfo.getPlay264Mp4());
        Logger.error("h264 mp4 codec : end");

        Logger.error("h264 format codec : start");
        VideoResolutions videoResolutions = selectM3u8OrMp4Urls(h264MP4m3u8,
                                                                      h264MP4Mp4);
        Logger.error("h264 format codec : end");

        return videoResolutions;
    }


    /**
     * 选取匹配的编码模式
     */
    private VideoResolutions pickCodecUrl(VideoEncodeType encodeType,
                                                 DecodeCapability codec,
                                                 VideoSource videoSource) {
        // A null capability entry sets both limits to RESOLUTION_NULL, which skips both queries
        // below and makes the method return null.
        VideoResolutionType softMax = codec == null ? VideoResolutionType.PVR_RESOLUTION_NULL
                                              : codec.getSoftDecodeResolution();
        VideoResolutionType hardMax = codec == null ? VideoResolutionType.PVR_RESOLUTION_NULL
                                              : codec.getHardDecodeResolution();

        Logger.error("soft codec  max : " + softMax.toString());
        Logger.error("hard codec  max : " + hardMax.toString());

        VideoResolutions softVideoResolutions = null;
        VideoResolutions hardVideoResolutions = null;
        // The soft query passes PVR_CODEC_SOFT with the soft-decode limit, and the hard query
        // below passes PVR_CODEC_MEDIA with the hard-decode limit. A limit of RESOLUTION_NULL
        // means that decoder is not queried at all.
        if (softMax == VideoResolutionType.PVR_RESOLUTION_NULL) {
            Logger.error("soft codec not support");
        } else {
            softVideoResolutions = queryCodecUrl(CodecType.PVR_CODEC_SOFT,
                                                       encodeType,
                                                       softMax,
                                                       videoSource);

            if (softVideoResolutions == null || softVideoResolutions.isEmpty()) {
                Logger.error("soft codec can not find support url");
            } else {
                Logger.error("soft codec can find Resolution = " + softVideoResolutions.toString());
            }
        }

        if (hardMax == VideoResolutionType.PVR_RESOLUTION_NULL) {
            Logger.error("hard codec not support");
        } else {
            hardVideoResolutions = queryCodecUrl(CodecType.PVR_CODEC_MEDIA,
                                                       encodeType,
                                                       hardMax,
                                                       videoSource);

            if (hardVideoResolutions == null || hardVideoResolutions.isEmpty()) {
                Logger.error("soft codec can not find support url");
            } else {
                Logger.error("soft codec can find Resolution = " + hardVideoResolutions.toString());
            }
        }
        // Hard is passed first because selectSoftOrHardUrls and selectSoftOrHardStream keep their
        // first argument on ties.
        VideoResolutions videoResolutions = selectSoftOrHardUrls(hardVideoResolutions,
                                                                       softVideoResolutions);

        return videoResolutions;
    }


    /**
     * 返回相同编码模式下，软硬解中分辨率最高的那个
     */
    private VideoResolution selectSoftOrHardStream(
            VideoResolution hardVideoResolution,
            VideoResolution softVideoResolution) {
        // Returns whichever single entry is non-null. When both exist, the soft entry wins only if
        // its resolution index is strictly greater. Example: a soft index of 3 against a hard
        // index of 2 returns soft, while 2 against 2 returns hard. The hard parameter doubles as
        // the result variable.
        if (hardVideoResolution == null && softVideoResolution == null) {
            Logger.error("hardVideoResolution = null, softVideoResolution = null,select null");
            hardVideoResolution = null;
        } else if (hardVideoResolution != null && softVideoResolution == null) {
            Logger.error("hardVideoResolution != null, softVideoResolution = null,select hard");
        } else if (softVideoResolution != null && hardVideoResolution == null) {
            Logger.error("hardVideoResolution = null, softVideoResolution != null,select soft");
            hardVideoResolution = softVideoResolution;
        } else {
            VideoResolutionType softResolutionType = softVideoResolution.getResolution();
            VideoResolutionType hardResolutionType = hardVideoResolution.getResolution();
            if (softResolutionType.getIndex() > hardResolutionType.getIndex()) {
                Logger.error("soft ResolutionType >  hard  ResolutionType,select soft");
                hardVideoResolution = softVideoResolution;
            } else {
                Logger.error("hard ResolutionType >=  soft  ResolutionType,select hard");
            }

        }
        return hardVideoResolution;
    }


    /**
     * 返回相同编码模式下，软硬解中分辨率最高的那个
     */
    private VideoResolutions selectSoftOrHardUrls(
            VideoResolutions hardVideoResolutions,
            VideoResolutions softVideoResolutions) {
        // If only one side is non-null, that object is returned as it is, keeping all its slots
        // and its current resolution. When both exist, a new object is built from the 4K, 2K, FHD,
        // HD and SD slots alone, each decided by selectSoftOrHardStream, and no current resolution
        // is set on it here.
        if (hardVideoResolutions == null && softVideoResolutions == null) {
            Logger.error("hardVideoResolution = null, softVideoResolution = null,select null");
            hardVideoResolutions = null;
        } else if (hardVideoResolutions != null && softVideoResolutions == null) {
            Logger.error("hardVideoResolution != null, softVideoResolution = null,select hard");
        } else if (softVideoResolutions != null && hardVideoResolutions == null) {
            Logger.error("hardVideoResolution = null, softVideoResolution != null,select soft");
            hardVideoResolutions = softVideoResolutions;
        } else {
            VideoResolutions videoResolutions = new VideoResolutions();

            VideoResolution videoResolution4k = selectSoftOrHardStream(hardVideoResolutions
                                                                                .getRes4k(),
                                                                             softVideoResolutions
                                                                                     .getRes4k());
            videoResolutions.setRes4k(videoResolution4k);

            VideoResolution videoResolution2k = selectSoftOrHardStream(hardVideoResolutions
                                                                                .getRes2k(),
                                                                             softVideoResolutions
                                                                                     .getRes2k());
            videoResolutions.setRes2k(videoResolution2k);

            VideoResolution videoResolutionFhd = selectSoftOrHardStream(hardVideoResolutions
                                                                                  .getResFhd(),
                                                                              softVideoResolutions
                                                                                      .getResFhd());
            videoResolutions.setResFhd(videoResolutionFhd);

            VideoResolution videoResolutionHd = selectSoftOrHardStream(hardVideoResolutions
                                                                                 .getResHd(),
                                                                             softVideoResolutions
                                                                                     .getResHd());
            videoResolutions.setResHd(videoResolutionHd);

            VideoResolution videoResolutionSd = selectSoftOrHardStream(hardVideoResolutions
                                                                                 .getResSd(),
                                                                             softVideoResolutions
                                                                                     .getResSd());
            videoResolutions.setResSd(videoResolutionSd);

            hardVideoResolutions = videoResolutions;

        }
        return hardVideoResolutions;
    }


    /**
     * 在M3U8 和 MP4之间取舍
     */
    private VideoResolutions selectM3u8OrMp4Urls(VideoResolutions m3u8Resolutions,
                                                       VideoResolutions mp4Resolutions) {
        // Uses the same three-way null handling as selectSoftOrHardUrls: a lone non-null side is
        // returned unchanged. When both exist, a new object receives only the five resolution
        // slots, each chosen by selectM3u8OrMp4Stream, and neither input is modified.
        if (m3u8Resolutions == null && mp4Resolutions == null) {
            Logger.error("m3u8 = null, mp4 = null,select null");
            m3u8Resolutions = null;
        } else if (m3u8Resolutions != null && mp4Resolutions == null) {
            Logger.error("m3u8 != null, mp4 = null,select m3u8");
        } else if (mp4Resolutions != null && m3u8Resolutions == null) {
            Logger.error("m3u8 = null, mp4 != null,select mp4");
            m3u8Resolutions = mp4Resolutions;
        } else {
            VideoResolutions videoResolutions = new VideoResolutions();
            VideoResolution resolution4k = selectM3u8OrMp4Stream(
                    m3u8Resolutions.getRes4k(),
                    mp4Resolutions.getRes4k());
            videoResolutions.setRes4k(resolution4k);

            VideoResolution resolution2k = selectM3u8OrMp4Stream(
                    m3u8Resolutions.getRes2k(),
                    mp4Resolutions.getRes2k());
            videoResolutions.setRes2k(resolution2k);

            VideoResolution resolutionFhd = selectM3u8OrMp4Stream(
                    m3u8Resolutions.getResFhd(),
                    mp4Resolutions.getResFhd());
            videoResolutions.setResFhd(resolutionFhd);

            VideoResolution resolutionHd = selectM3u8OrMp4Stream(
                    m3u8Resolutions.getResHd(),
                    mp4Resolutions.getResHd());
            videoResolutions.setResHd(resolutionHd);

            VideoResolution resolutionSd = selectM3u8OrMp4Stream(
                    m3u8Resolutions.getResSd(),
                    mp4Resolutions.getResSd());
            videoResolutions.setResSd(resolutionSd);

            m3u8Resolutions = videoResolutions;

        }
        return m3u8Resolutions;
    }


    /**
     * 在H265和H.264之间取舍
     */
    private VideoResolutions selectH265OrH264Urls(VideoResolutions h265Resolution,
                                                        VideoResolutions h264Resolution) {
        // Same pattern with H.265 as the first argument: a lone result passes through unchanged,
        // and two results are merged slot by slot through selectH265OrH264Stream into a new
        // object. That object has no current resolution, which the callers set afterwards.
        if (h265Resolution == null && h264Resolution == null) {
            Logger.error("h265 = null, h264 = null,select null");
            h265Resolution = null;
        } else if (h265Resolution != null && h264Resolution == null) {
            Logger.error("h265 != null, h264 = null,select h265");
        } else if (h264Resolution != null && h265Resolution == null) {
            Logger.error("h265 = null, h264 != null,select h264");
            h265Resolution = h264Resolution;
        } else {
            VideoResolutions videoResolutions = new VideoResolutions();
            VideoResolution resolution4k = selectH265OrH264Stream(
                    h265Resolution.getRes4k(),
                    h264Resolution.getRes4k());
            videoResolutions.setRes4k(resolution4k);

            VideoResolution resolution2k = selectH265OrH264Stream(
                    h265Resolution.getRes2k(),
                    h264Resolution.getRes2k());
            videoResolutions.setRes2k(resolution2k);

            VideoResolution resolutionFhd = selectH265OrH264Stream(
                    h265Resolution.getResFhd(),
                    h264Resolution.getResFhd());
            videoResolutions.setResFhd(resolutionFhd);

            VideoResolution resolutionHd = selectH265OrH264Stream(
                    h265Resolution.getResHd(),
                    h264Resolution.getResHd());
            videoResolutions.setResHd(resolutionHd);

            VideoResolution resolutionSd = selectH265OrH264Stream(
                    h265Resolution.getResSd(),
                    h264Resolution.getResSd());
            videoResolutions.setResSd(resolutionSd);

            h265Resolution = videoResolutions;

        }
        return h265Resolution;
    }


    /**
     * 选择分辨率最高，最好的编码M3U8或者MP4
     */
    private VideoResolution selectM3u8OrMp4Stream(
            VideoResolution m3u8,
            VideoResolution mp4) {
        // The higher resolution index wins first. On equal resolution, the entry with the smaller
        // codec-type index wins, and if those are also equal, M3U8 is kept. Example: with both at
        // resolution index 2, M3U8 codec index 1 against MP4 codec index 0 returns MP4, while
        // codec indexes 0 and 1 return M3U8.
        if (m3u8 == null && mp4 == null) {
            Logger.error("m3u8 = null, mp4 = null,select null");
            m3u8 = null;
        } else if (m3u8 != null && mp4 == null) {
            Logger.error("m3u8 != null, mp4 = null,select m3u8");
        } else if (mp4 != null && m3u8 == null) {
            Logger.error("m3u8 = null, mp4 != null,select mp4");
            m3u8 = mp4;
        } else {
            // Both entries must carry a codec type and a resolution at this point, since their
            // getIndex() values are read without null checks.
            CodecType m3u8CodecType = m3u8.getCodecType();
            CodecType mp4CodecType = mp4.getCodecType();

            VideoResolutionType m3u8ResolutionType = m3u8.getResolution();
            VideoResolutionType mp4ResolutionType = mp4.getResolution();

            if (m3u8ResolutionType.getIndex() > mp4ResolutionType.getIndex()) {
                Logger.error("m3u8 ResolutionType > mp4 ResolutionType,select m3u8");

            } else if (m3u8ResolutionType.getIndex() == mp4ResolutionType.getIndex()) {
                Logger.error("m3u8 ResolutionType = mp4 ResolutionType");
                if (m3u8CodecType.getIndex() > mp4CodecType.getIndex()) {
                    Logger.error("m3u8 CodecType soft, mp4 CodecType hard,select mp4");
                    m3u8 = mp4;
                } else if (m3u8CodecType.getIndex() == mp4CodecType.getIndex()) {
                    Logger.error("m3u8 CodecType == mp4 CodecType,select m3u8");
                } else {
                    Logger.error("m3u8 CodecType hard, mp4 CodecType soft,select m3u8");
                }

            } else {
                Logger.error("m3u8 ResolutionType < mp4 ResolutionType,select mp4");
                m3u8 = mp4;
            }

        }
        return m3u8;
    }


    /**
     * 选择分辨率最高，最好的编码H265或者H264
     */
    private VideoResolution selectH265OrH264Stream(
            VideoResolution h265,
            VideoResolution h264) {
        // Same ordering as selectM3u8OrMp4Stream with H.265 in the M3U8 role: the higher
        // resolution index wins first, then the smaller codec-type index, and H.265 is kept on a
        // full tie.
        if (h265 == null && h264 == null) {
            Logger.error("h265 = null, h264 = null,select null");
            h265 = null;
        } else if (h265 != null && h264 == null) {
            Logger.error("h265 != null, h264 = null,select h265");
        } else if (h264 != null && h265 == null) {
            Logger.error("h265 = null, h264 != null,select h264");
            h265 = h264;
        } else {
            CodecType h265CodecType = h265.getCodecType();
            CodecType h264CodecType = h264.getCodecType();

            VideoResolutionType h265ResolutionType = h265.getResolution();
            VideoResolutionType h264ResolutionType = h264.getResolution();

            if (h265ResolutionType.getIndex() > h264ResolutionType.getIndex()) {
                Logger.error("h265 ResolutionType > h264 ResolutionType,select h265");

            } else if (h265ResolutionType.getIndex() == h264ResolutionType.getIndex()) {
                Logger.error("h265 ResolutionType = h264 ResolutionType");
                if (h265CodecType.getIndex() > h264CodecType.getIndex()) {
                    Logger.error("h265 CodecType soft, h264 CodecType hard,select h264");
                    h265 = h264;
                } else if (h265CodecType.getIndex() == h264CodecType.getIndex()) {
                    Logger.error("h265 CodecType == h264 CodecType,select h265");
                } else {
                    Logger.error("h265 CodecType hard, h264 CodecType soft,select h265");
                }

            } else {
                Logger.error("h265 ResolutionType < h264 ResolutionType,select h264");
                h265 = h264;
            }

        }
        return h265;
    }


    /**
     * 查询设置的硬解或软解的播放地址
     *
     * @param codecType       编码模式
     * @param encodeType      编码格式
     * @param maxResolution   该编码下最大分辨率
     * @param playbackModeBox m3u8格式或者mp4格式
     */
    private VideoResolutions queryCodecUrl(CodecType codecType,
                                                 VideoEncodeType encodeType,
                                                 VideoResolutionType maxResolution,
                                                 VideoSource playbackModeBox
                                                 ) {
        // Returns null for a missing source, so every caller treats an absent format the same as a
        // format with no match. Otherwise the source builds the result from the codec type,
        // encoding and resolution limit it is given.
        VideoResolutions videoResolutions = null;
        if (playbackModeBox != null) {
            videoResolutions = playbackModeBox.buildEncodeConfigs(codecType,
                    encodeType,
                                                                            maxResolution);
        }
        return videoResolutions;
    }
}
