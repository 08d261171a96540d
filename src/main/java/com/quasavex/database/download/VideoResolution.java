package com.quasavex.database.download;

import com.quasavex.tools.enumdefine.CodecType;
import com.quasavex.tools.enumdefine.VideoEncodeType;
import com.quasavex.tools.enumdefine.VideoResolutionType;

/**
 * Holds one variant of a video: its play URL, local download path, and its codec, encoding and
 * resolution tags.
 */
public class VideoResolution {

	private String playUrl;
	private String downloadPath;
	/**
	 * These defaults mean a new instance never holds a null enum. The setters do not reject null.
	 */
	private CodecType codecType = CodecType.PVR_CODEC_AUTO;
	private VideoEncodeType encodeType = VideoEncodeType.PVR_ENCODE_TYPE_UNKONWN;
	private VideoResolutionType resolution = VideoResolutionType.PVR_RESOLUTION_NULL;

	/**
	 * @return the playUrl
	 */
	public String getPlayUrl() {
		return playUrl;
	}

	/**
	 * @param playUrl
	 *            the playUrl to set
	 */
	public void setPlayUrl(final String playUrl) {
		this.playUrl = playUrl;
	}

	/**
	 * @return the downloadPath
	 */
	public String getDownloadPath() {
		return downloadPath;
	}

	/**
	 * @param downloadPath
	 *            the downloadPath to set
	 */
	public void setDownloadPath(final String downloadPath) {
		this.downloadPath = downloadPath;
	}

	/**
	 * @return the codecType
	 */
	public CodecType getCodecType() {
		return codecType;
	}

	/**
	 * @param codecType
	 *            the codecType to set
	 */
	public void setCodecType(final CodecType codecType) {
		this.codecType = codecType;
	}

	/**
	 * @return the encodeType
	 */
	public VideoEncodeType getEncodeType() {
		return encodeType;
	}

	/**
	 * @param encodeType
	 *            the encodeType to set
	 */
	public void setEncodeType(final VideoEncodeType encodeType) {
		this.encodeType = encodeType;
	}

	/**
	 * @return the resolution
	 */
	public VideoResolutionType getResolution() {
		return resolution;
	}

	/**
	 * @param resolution
	 *            the resolution to set
	 */
	public void setResolution(final VideoResolutionType resolution) {
		this.resolution = resolution;
	}

	@Override
	public String toString() {
		// The output spans lines and ends with "],". VideoResolutions.toString adds no separators
		// between entries.
		final StringBuffer buffer = new StringBuffer("VideoResolution: [");
		buffer.append("playUrl: ").append(this.playUrl).append("\n downloadPath: ")
				.append(this.downloadPath).append(",\ncodecType:")
				.append(this.codecType).append(", encode: ")
				.append(this.encodeType).append(", resolution : ")
				.append(this.resolution).append("],");
		return buffer.toString();
	}
}
