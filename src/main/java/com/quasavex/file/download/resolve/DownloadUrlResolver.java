/*
 * Finds download URLs for a DownloadItem on a worker thread and reports them to a weakly held
 * callback. run() tries three sources in order. First it reuses the previous download's URL if the
 * temp file already holds data. Next it builds per-resolution URLs from the item's H265 and H264
 * sources, capped by the cached decode capability or, when none is cached, by device H265 support.
 * Last, it falls back to the item's name as a single URL. A non-empty result has its URLs resolved
 * against the item's provider, and the callback is always invoked, even with a null result.
 */
package com.quasavex.file.download.resolve;

import android.content.Context;
import android.text.TextUtils;

import com.quasavex.database.download.DecodeCapability;
import com.quasavex.database.download.DownloadItem;
import com.quasavex.database.download.PlayCapability;
import com.quasavex.database.download.VideoResolution;
import com.quasavex.database.download.VideoResolutions;
import com.quasavex.database.download.VideoSource;
import com.quasavex.file.download.callback.UrlResolveCallback;
import com.quasavex.tools.codec.CodecSupport;
import com.quasavex.tools.enumdefine.CodecType;
import com.quasavex.tools.enumdefine.VideoEncodeType;
import com.quasavex.tools.enumdefine.VideoResolutionType;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.tools.log.Logger;

import java.lang.ref.WeakReference;

public class DownloadUrlResolver extends Thread {

  private String downloadId = null;
  private Context context = null;

  private DownloadItem playerModel;
  /**
   * Weak so that a discarded caller can still be collected; run() skips the callback once it is
   * gone.
   */
  private WeakReference<UrlResolveCallback> listener;

  public DownloadUrlResolver(Context context, String downloadId,
      UrlResolveCallback listener, DownloadItem playerModel) {
    this.downloadId = downloadId;
    this.context = context;
    this.playerModel = playerModel;
    this.listener = new WeakReference<UrlResolveCallback>(listener);
  }

  @Override
  public void run() {
    // This subclass is built without a Runnable, so Thread.run() here has nothing to execute.
    super.run();
    // Stays null when playerModel is null, so the callback then receives a null result and a null
    // model.
    VideoResolutions videoResolution = null;
    if (playerModel != null) {
      Logger.error("playerModel = " + playerModel);
      videoResolution = parseServerVideo();
      // resolveUrls runs only on a non-empty set; an empty or null set is still passed to the
      // callback as is.
      if (videoResolution != null && !videoResolution.isEmpty()) {
        Logger.error("video resolution type : " + videoResolution.toString());
        videoResolution.resolveUrls(context, playerModel.getProvider(), true);
        Logger.error("video resolution type : " + videoResolution.toString());
      } else {
        Logger.error("can not find play url");
      }
    }
    // The callback fires whether or not a URL was found, so the receiver must handle null and
    // empty results.
    UrlResolveCallback callback = listener != null ? listener.get() : null;
    if (callback != null) {
      callback.onFindUrlCompleted(downloadId, videoResolution,
          playerModel);
    }
  }

  /**
   * 解析上一次下载的地址
   */
  private VideoResolutions parseLastDownloadUrl() {
    Logger.error("parser download url by last time : start");

    VideoResolutions videoResolution = null;
    // The item's description is reused as the play URL, so an empty description means there is no
    // earlier address to resume with.
    if (TextUtils.isEmpty(playerModel.getDescription())) {
      Logger.error("no download record,parser download address again");
    } else {
      // An earlier URL is reused only when the temp file already has data; a size of 0 or less
      // forces a fresh lookup.
      long downloadSize = FileUtils
          .getFileSizeByPath(playerModel.getTempPath());
      if (downloadSize <= 0) {
        Logger.error("there is no cache file parser the address again");
      } else {
        Logger.error("use the last download address");
        // Rebuilds a single download entry from the codec, encode type and resolution saved on the
        // item, so a resumed download keeps the same settings as before.
        videoResolution = new VideoResolutions();
        VideoResolution oneResolution = new VideoResolution();
        oneResolution.setPlayUrl(playerModel.getDescription());
        oneResolution.setCodecType(playerModel.getCodecType());
        oneResolution.setEncodeType(playerModel.getEncodeType());
        oneResolution.setResolution(playerModel.getResolution());
        videoResolution.setResDownload(oneResolution);
      }
    }
    Logger.error("parser download url by last time : end");
    return videoResolution;
  }

  private VideoResolutions parseServerVideo() {
    Logger.error("parser server video : start");
    VideoResolutions videoResolutions = null;

    // 第①步：解析最近一次的下载记录
    videoResolutions = parseLastDownloadUrl();

    // 第②步：找不到最近一次的下载地址，根据多分辨率找
    if (videoResolutions == null || videoResolutions.isEmpty()) {
      videoResolutions = parseServerMultiResolution();
    }

    // 第③步：找不到多分辨率的地址线上老地址
    if (videoResolutions == null || videoResolutions.isEmpty()) {
      // The result of this last fallback is always a non-null set holding a download entry, so
      // after this step a null result cannot occur.
      videoResolutions = parseEarlyProductUrl();
    }

    if (videoResolutions == null || videoResolutions.isEmpty()) {
      Logger.error("can not find download url from server video");
    } else {
      Logger.error("find download url form server video");
    }
    Logger.error("parser server video : end");
    return videoResolutions;
  }

  private VideoResolutions parseEarlyProductUrl() {
    Logger.error("parser URL by early product : start");
    // The item's name is used as the URL, with the codec on auto, an unknown encode type and a
    // null resolution, stored in the download slot.
    VideoResolutions videoResolutions = new VideoResolutions();

    VideoResolution videoResolution = new VideoResolution();
    videoResolution.setPlayUrl(playerModel.getName());
    videoResolution.setCodecType(CodecType.PVR_CODEC_AUTO);
    videoResolution.setEncodeType(VideoEncodeType.PVR_ENCODE_TYPE_UNKONWN);
    videoResolution.setResolution(VideoResolutionType.PVR_RESOLUTION_NULL);
    videoResolutions.setResDownload(videoResolution);
    Logger.error("parser URL by early product : end");
    return videoResolutions;
  }

  /**
   * 根据多分辨率找找到对应的地址
   */
  private VideoResolutions parseServerMultiResolution() {
    Logger.error("parser server video multi resolution : start");
    VideoResolutions videoResolutions = null;

    // The cached capability decides the path. Without one, device H265 support chooses the sources
    // at their best resolution. With one, each codec is capped by its soft and hard decode limits.
    PlayCapability playCapability = PlayCapability
        .loadFromCache(context);
    if (playCapability == null) {
      Logger.error("server did not find your device's ability to decode");
      // 第②.①步：没有解码能力，根据是否支持H265获取播放地址
      videoResolutions = parseByH265Support();
    } else {
      Logger.error("server found your device's ability to decode");
      // 第②.②步：根据解码能力获取播放地址
      videoResolutions = parseByCodecCapabilities(playCapability);
    }

    // Only null is checked here; an empty set still counts as found, and parseServerVideo checks
    // isEmpty afterwards.
    if (videoResolutions == null) {
      Logger.error("can not find download url by multi resolution");
    } else {
      Logger.error("can find download url by multi resolution");
    }
    Logger.error("parser server video multi resolution : end");
    return videoResolutions;
  }

  /**
   * 根据解码能力找分辨率
   */
  private VideoResolutions parseByCodecCapabilities(
      PlayCapability playCapability) {
    Logger.error("parser URL by codec capabilities : start");

    Logger.error("h265 codec : start");
    // Both codecs are queried independently of each other, and pickH265OrH264 then merges them
    // slot by slot.
    VideoResolutions h265VideoResolutions = parseH265Mp4(playCapability);
    Logger.error("h265 codec : end");
    Logger.error("h264 codec : start");
    VideoResolutions h264VideoResolutions = parseH264Mp4(playCapability);
    Logger.error("h264 codec : end");

    Logger.error("result codec : start");
    VideoResolutions videoResolutions = pickH265OrH264(h265VideoResolutions,
        h264VideoResolutions);
    if (videoResolutions == null) {
      Logger.error("can not find play url by Capabilities");
    } else {
      Logger.error("can find play url by Capabilities");
    }
    Logger.error("result codec : end");

    Logger.error("parser URL by codec capabilities : end");
    return videoResolutions;
  }

  private VideoResolutions parseH265Mp4(PlayCapability playCapability) {
    Logger.error("h265 mp4 codec : start");
    // The limits come from the cached H265 MP4 capability, and the URLs come from the item's H265
    // source.
    VideoResolutions h265VideoResolutions = parseByCodec(
        VideoEncodeType.PVR_ENCODE_TYPE_H265_MP4, playCapability.getH265Mp4(),
        playerModel.getH265Source());
    Logger.error("h265 mp4 codec : end");
    return h265VideoResolutions;
  }

  private VideoResolutions parseH264Mp4(PlayCapability playCapability) {
    Logger.error("h264 mp4 codec : start");
    // The same as the H265 path, but using the H264 MP4 capability and the item's H264 source.
    VideoResolutions h264VideoResolutions = parseByCodec(
        VideoEncodeType.PVR_ENCODE_TYPE_H264_MP4, playCapability.getH264Mp4(),
        playerModel.getH264Source());
    Logger.error("h264 mp4 codec : end");
    return h264VideoResolutions;
  }

  private VideoResolutions parseByCodec(VideoEncodeType videoEncodeType,
      DecodeCapability decodeCapability, VideoSource videoSource) {
    VideoResolutions softVideoResolution = null;
    VideoResolutions hardVideoResolution = null;
    // A null capability maps both limits to PVR_RESOLUTION_NULL. Both queries are then skipped,
    // and the method returns null.
    VideoResolutionType maxSoftResolution = decodeCapability == null ? VideoResolutionType.PVR_RESOLUTION_NULL
        : decodeCapability.getSoftDecodeResolution();
    VideoResolutionType maxHardResolution = decodeCapability == null ? VideoResolutionType.PVR_RESOLUTION_NULL
        : decodeCapability.getHardDecodeResolution();
    // 软解
    Logger.error("soft codec  max : " + maxSoftResolution.toString());
    Logger.error("hard codec  max : " + maxHardResolution.toString());
    if (maxSoftResolution == VideoResolutionType.PVR_RESOLUTION_NULL) {
      Logger.error("soft codec not support");
    } else {
      // A soft-decode query capped at maxSoftResolution; it returns null when the source is null.
      softVideoResolution = queryPlayUrl(CodecType.PVR_CODEC_SOFT,
          videoEncodeType, maxSoftResolution, videoSource);
      if (softVideoResolution == null) {
        Logger.error("soft codec can not find support url");
      } else {
        Logger.error("soft codec can find Resolution = "
            + softVideoResolution.toString());
      }
    }
    // 硬解
    if (maxHardResolution == VideoResolutionType.PVR_RESOLUTION_NULL) {
      Logger.error("hard codec not support");
    } else {
      // A hard-decode query with PVR_CODEC_MEDIA, capped at maxHardResolution.
      hardVideoResolution = queryPlayUrl(CodecType.PVR_CODEC_MEDIA,
          videoEncodeType, maxHardResolution, videoSource);
      if (hardVideoResolution == null) {
        Logger.error("hard codec can not find support url");
      } else {
        Logger.error("soft codec can find Resolution = "
            + hardVideoResolution.toString());
      }
    }
    // Hard goes first to match the parameter order of mergeSoftHardResolution.
    return mergeSoftHardResolution(hardVideoResolution, softVideoResolution);
  }

  /**
   * 合并软解硬解支持列表
   */
  private VideoResolutions mergeSoftHardResolution(
      VideoResolutions hardVideoResolution, VideoResolutions softVideoResolution) {
    // Returns whichever set exists. When both exist, a new set is built from the five slots 4k,
    // 2k, FHD, HD and SD, each picked by pickHigherResolution; the download slot is not copied.
    if (hardVideoResolution == null && softVideoResolution == null) {
      Logger.error("hardVideoResolution = null, softVideoResolution = null,select null");
    } else if (hardVideoResolution != null && softVideoResolution == null) {
      Logger.error("hardVideoResolution != null, softVideoResolution = null,select hard");
    } else if (softVideoResolution != null && hardVideoResolution == null) {
      Logger.error("hardVideoResolution = null, softVideoResolution != null,select soft");
      // hardVideoResolution doubles as the return variable, so assigning soft here makes the soft
      // set the result.
      hardVideoResolution = softVideoResolution;
    } else {
      VideoResolutions videoResolutions = new VideoResolutions();
      videoResolutions.setRes4k(pickHigherResolution(
          softVideoResolution.getRes4k(), hardVideoResolution.getRes4k()));
      videoResolutions.setRes2k(pickHigherResolution(
          softVideoResolution.getRes2k(), hardVideoResolution.getRes2k()));
      videoResolutions.setResFhd(pickHigherResolution(
          softVideoResolution.getResFhd(), hardVideoResolution.getResFhd()));
      videoResolutions.setResHd(pickHigherResolution(
          softVideoResolution.getResHd(), hardVideoResolution.getResHd()));
      videoResolutions.setResSd(pickHigherResolution(
          softVideoResolution.getResSd(), hardVideoResolution.getResSd()));
      hardVideoResolution = videoResolutions;
    }
    return hardVideoResolution;
  }

  /**
   * 选择软解硬解分辨率更高的那个，相同的分辨率优选硬解
   */
  private VideoResolution pickHigherResolution(
      VideoResolution softVideoResolution, VideoResolution hardVideoResolution) {
    // Returns whichever entry is non-null. When both exist, they are compared by the resolution's
    // getIndex().
    if (hardVideoResolution == null && softVideoResolution == null) {
      Logger.error("hardVideoResolution = null, softVideoResolution = null,select null");
    } else if (hardVideoResolution != null && softVideoResolution == null) {
      Logger.error("hardVideoResolution != null, softVideoResolution = null,select hard");
    } else if (softVideoResolution != null && hardVideoResolution == null) {
      Logger.error("hardVideoResolution = null, softVideoResolution != null,select soft");
      hardVideoResolution = softVideoResolution;
    } else {
      // 考虑分辨率
      VideoResolutionType softType = softVideoResolution.getResolution();
      VideoResolutionType hardType = hardVideoResolution.getResolution();
      // A strictly greater soft index wins, and a tie keeps hard. For example, soft 3 against hard
      // 2 returns soft, while 3 against 3 returns hard.
      if (softType.getIndex() > hardType.getIndex()) {
        Logger.error("soft ResolutionType >  hard  ResolutionType,select soft");
        hardVideoResolution = softVideoResolution;
      } else {
        Logger.error("hard ResolutionType >=  soft  ResolutionType,select hard");
      }
    }
    return hardVideoResolution;
  }

  /**
   * 根据是否支持H265编码去查询视频地址
   */
  private VideoResolutions parseByH265Support() {
    Logger.error("parser URL by codec H265 support : start");

    VideoResolutions videoResolutions = null;
    VideoResolutions h265VideoResolutions = null;
    VideoResolutions h264VideoResolutions = null;

    // 判断当前设备是否支持H265
    boolean isSupportH265 = CodecSupport.isH265Supported();
    if (isSupportH265) {
      Logger.error("phone support codec H265 : start");

      // 优先解析 H265
      h265VideoResolutions = parseH265Mp4Url();

      // 解析 H264
      h264VideoResolutions = parseH264Mp4Url();

      Logger.error("phone support codec H265 : end");

    } else {
      Logger.error("phone unsupport codec H265 : start");

      // 解析 H264
      h264VideoResolutions = parseH264Mp4Url();

      Logger.error("phone unsupport codec H265 : end");
    }
    videoResolutions = pickH265OrH264(h265VideoResolutions,
        h264VideoResolutions);
    if (videoResolutions == null) {
      Logger.error("can not find download url by codec H265 support");
    } else {
      Logger.error("can find download url by codec H265 support");
    }
    Logger.error("parser URL by codec H265 support : end");

    return videoResolutions;
  }

  /**
   * 获取H265播放地址
   */
  private VideoResolutions parseH265Mp4Url() {
    Logger.error("h265 mp4 codec : start");
    // Without a source the resolution becomes PVR_RESOLUTION_NULL, and queryPlayUrl returns null
    // because the source is null.
    VideoResolutionType h265Resolution = playerModel.getH265Source() == null ? VideoResolutionType.PVR_RESOLUTION_NULL
        : playerModel.getH265Source().getBestResolution();
    // No capability data exists on this path, so PVR_CODEC_AUTO is used with the source's best
    // resolution as the cap.
    VideoResolutions h265VideoResolutions = queryPlayUrl(
        CodecType.PVR_CODEC_AUTO, VideoEncodeType.PVR_ENCODE_TYPE_H265_MP4,
        h265Resolution, playerModel.getH265Source());
    Logger.error("h265 mp4 codec : end");
    return h265VideoResolutions;
  }

  /**
   * 获取H264播放地址
   */
  private VideoResolutions parseH264Mp4Url() {
    Logger.error("h264 mp4 codec : start");
    VideoResolutionType h264Resolution = playerModel.getH264Source() == null ? VideoResolutionType.PVR_RESOLUTION_NULL
        : playerModel.getH264Source().getBestResolution();
    // The same query as the H265 path, but against the H264 source with the H264 MP4 encode type.
    VideoResolutions h264VideoResolutions = queryPlayUrl(
        CodecType.PVR_CODEC_AUTO, VideoEncodeType.PVR_ENCODE_TYPE_H264_MP4,
        h264Resolution, playerModel.getH264Source());
    Logger.error("h264 mp4 codec : end");
    return h264VideoResolutions;
  }

  /**
   * 优选H265
   */
  private VideoResolutions pickH265OrH264(VideoResolutions h265VideoResolutions,
      VideoResolutions h264VideoResolutions) {
    // Returns whichever set exists; when both exist, each of the five slots is chosen by
    // pickCodecByResolution. The h265 variable doubles as the result.
    if (h265VideoResolutions == null && h264VideoResolutions == null) {
      Logger.error("h265 = null, h264 = null,select null");
    } else if (h265VideoResolutions != null && h264VideoResolutions == null) {
      Logger.error("h265 != null, h264 = null,select h265");
    } else if (h264VideoResolutions != null && h265VideoResolutions == null) {
      Logger.error("h265 = null, h264 != null,select h264");
      h265VideoResolutions = h264VideoResolutions;
    } else {
      VideoResolutions resolutions = new VideoResolutions();
      resolutions.setRes4k(pickCodecByResolution(
          h265VideoResolutions.getRes4k(), h264VideoResolutions.getRes4k()));
      resolutions.setRes2k(pickCodecByResolution(
          h265VideoResolutions.getRes2k(), h264VideoResolutions.getRes2k()));
      resolutions.setResFhd(pickCodecByResolution(
          h265VideoResolutions.getResFhd(), h264VideoResolutions.getResFhd()));
      resolutions.setResHd(pickCodecByResolution(
          h265VideoResolutions.getResHd(), h264VideoResolutions.getResHd()));
      resolutions.setResSd(pickCodecByResolution(
          h265VideoResolutions.getResSd(), h264VideoResolutions.getResSd()));
      h265VideoResolutions = resolutions;
    }
    return h265VideoResolutions;
  }

  private VideoResolution pickCodecByResolution(
      VideoResolution h265VideoResolution, VideoResolution h264VideoResolution) {
    // Returns whichever entry is non-null. When both exist, resolution is compared first and codec
    // only on a tie.
    if (h265VideoResolution == null && h264VideoResolution == null) {
      Logger.error("h265 = null, h264 = null,select null");
    } else if (h265VideoResolution != null && h264VideoResolution == null) {
      Logger.error("h265 != null, h264 = null,select h265");
    } else if (h264VideoResolution != null && h265VideoResolution == null) {
      Logger.error("h265 = null, h264 != null,select h264");
      h265VideoResolution = h264VideoResolution;
    } else {
      // 考虑分辨率
      CodecType h265Codec = h265VideoResolution.getCodecType();
      CodecType h264Codec = h264VideoResolution.getCodecType();
      VideoResolutionType h265Type = h265VideoResolution.getResolution();
      VideoResolutionType h264Type = h264VideoResolution.getResolution();

      // A greater resolution index wins outright. For example, H265 index 4 against H264 index 3
      // keeps H265, while 3 against 4 picks H264.
      if (h265Type.getIndex() > h264Type.getIndex()) {
        Logger.error("h265 ResolutionType > h264 ResolutionType,select h265");
      } else if (h265Type.getIndex() == h264Type.getIndex()) {
        Logger.error("h265 ResolutionType = h264 ResolutionType");
        // At equal resolution the entry with the lower codec index wins, and an exact tie keeps
        // H265. For example, codec index 2 against 1 picks H264.
        if (h265Codec.getIndex() > h264Codec.getIndex()) {

          /* 相同分辨率优先选择硬解 */

          Logger.error("h265 CodecType soft, "
              + "h264 CodecType hard,select h264");
          h265VideoResolution = h264VideoResolution;
        } else {
          if (h265Codec.getIndex() == h264Codec.getIndex()) {
            Logger.error("h265 CodecType == h264 CodecType,select h265");
          } else {
            Logger.error("h265 CodecType hard, "
                + "h264 CodecType soft,select h265");
          }
        }
      } else {
        Logger.error("h265 ResolutionType < h264 ResolutionType,select h264");
        h265VideoResolution = h264VideoResolution;
      }

    }
    return h265VideoResolution;
  }

  /**
   * 根据编码类型、分辨率方向查询播放地址
   */
  private VideoResolutions queryPlayUrl(CodecType playbackType,
      VideoEncodeType videoEncodeType, VideoResolutionType videoResolution,
      VideoSource videoSource) {
    VideoResolutions videoResolutions = null;
    // A null source yields null rather than an empty set, and the merge methods treat null as
    // nothing found for that codec.
    if (videoSource != null) {
      videoResolutions = videoSource.buildEncodeConfigs(playbackType,
          videoEncodeType, videoResolution);
    }
    return videoResolutions;
  }
}
