/*
 * Holds up to eight optional variants of one video and picks one of them for playback or download.
 * Five are fixed quality tiers (4K, 2K, FHD, HD, SD), and the other three are download,
 * default-online and local-or-third slots. Each picker walks the slots in its own fixed order and
 * returns the first non-null one, so a null result means every slot it checks is empty.
 * currentResolution steers only getPlayResolution. resolveUrls rewrites URLs in place on the
 * stored VideoResolution objects, so its effect shows in whatever a later getter returns.
 */
package com.quasavex.database.download;

import android.content.Context;
import android.text.TextUtils;

import com.quasavex.tools.enumdefine.MovieProvider;
import com.quasavex.tools.enumdefine.VideoResolutionType;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.vod.VodUtils;

public class VideoResolutions {
	private VideoResolution res4k;
	private VideoResolution res2k;
	private VideoResolution resFhd;
	private VideoResolution resHd;
	private VideoResolution resSd;

	/**
	 * These three slots sit outside the tier ladder, and each picker places them at a different
	 * point in its fallback order.
	 */
	private VideoResolution resDownload;
	private VideoResolution resDefaultOnline;
	private VideoResolution resLocalOrThird;

	//default resolution type;
	private VideoResolutionType currentResolution = VideoResolutionType.PVR_RESOLUTION_NULL;

	/**
	 * Only getPlayResolution reads this value; the starting PVR_RESOLUTION_NULL makes it try
	 * resDefaultOnline first.
	 */
	public void setCurrentResolution(final VideoResolutionType currentResolution) {
		this.currentResolution = currentResolution;
	}

	/**
	 * @return the res4k
	 */
	public VideoResolution getRes4k() {
		return this.res4k;
	}

	/**
	 * @param res4k the res4k to set
	 */
	public void setRes4k(final VideoResolution res4k) {
		this.res4k = res4k;
	}

	/**
	 * @return the res2k
	 */
	public VideoResolution getRes2k() {
		return this.res2k;
	}

	/**
	 * @param res2k the res2k to set
	 */
	public void setRes2k(final VideoResolution res2k) {
		this.res2k = res2k;
	}

	/**
	 * @return the resFhd
	 */
	public VideoResolution getResFhd() {
		return this.resFhd;
	}

	/**
	 * @param resFhd the resFhd to set
	 */
	public void setResFhd(final VideoResolution resFhd) {
		this.resFhd = resFhd;
	}

	/**
	 * @return the resHd
	 */
	public VideoResolution getResHd() {
		return this.resHd;
	}

	/**
	 * @param resHd the resHd to set
	 */
	public void setResHd(final VideoResolution resHd) {
		this.resHd = resHd;
	}

	/**
	 * @return the resSd
	 */
	public VideoResolution getResSd() {
		return this.resSd;
	}

	/**
	 * @param resSd the resSd to set
	 */
	public void setResSd(final VideoResolution resSd) {
		this.resSd = resSd;
	}

	/**
	 * @param resDefaultOnline the resDefaultOnline to set
	 */
	public void setResDefaultOnline(final VideoResolution resDefaultOnline) {
		this.resDefaultOnline = resDefaultOnline;
	}

	/**
	 * @param resDownload the resDownload to set
	 */
	public void setResDownload(final VideoResolution resDownload) {
		this.resDownload = resDownload;
	}

	/**
	 * @param resLocalOrThird the resLocalOrThird to set
	 */
	public void setResLocalOrThird(final VideoResolution resLocalOrThird) {
		this.resLocalOrThird = resLocalOrThird;
	}

	/**
	 * True only when all eight slots are null; a slot whose object has an empty playUrl still
	 * counts as present.
	 */
	public boolean isEmpty() {
		final boolean ret;
		ret = (this.res4k == null) && (this.res2k == null) && (this.resFhd == null)
				&& (this.resHd == null) && (this.resSd == null) && (this.resDownload == null)
				&& (this.resDefaultOnline == null) && (this.resLocalOrThird == null);
		return ret;
	}

	/**
	 * Takes the slot matching currentResolution, then falls back through default online, download,
	 * local-or-third and the tiers from 4K down. Example: with currentResolution FHD, resFhd and
	 * resDefaultOnline null and resDownload set, the switch yields null and the second check
	 * returns resDownload. All eight slots are in the chain, so it returns null only when isEmpty
	 * is true.
	 */
	public VideoResolution getPlayResolution() {
		VideoResolution video = null;
		Logger.debug("get play video default Resolution :"
				+ this.currentResolution.getIndex());

		//get the video depend on the default resoulution
		switch (this.currentResolution) {
			case PVR_RESOLUTION_4K:
				video = this.res4k;
				break;
			case PVR_RESOLUTION_2K:
				video = this.res2k;
				break;
			case PVR_RESOLUTION_FHD:
				video = this.resFhd;
				break;
			case PVR_RESOLUTION_HD:
				video = this.resHd;
				break;
			case PVR_RESOLUTION_SD:
				video = this.resSd;
				break;
			case PVR_RESOLUTION_NULL:
				video = this.resDefaultOnline;
				break;
			// Any value not listed leaves video null, so the fallback chain below decides.
			default:
		}

		// get video which is not null;
		if (video == null) {
			video = this.resDefaultOnline;
		}
		if (video == null) {
			video = this.resDownload;
		}
		if (video == null) {
			video = this.resLocalOrThird;
		}
		if (video == null) {
			video = this.res4k;
		}
		if (video == null) {
			video = this.res2k;
		}
		if (video == null) {
			video = this.resFhd;
		}
		if (video == null) {
			video = this.resHd;
		}
		if (video == null) {
			video = this.resSd;
		}

		return video;
	}

	/**
	 * Builds five flags in the fixed order SD, HD, FHD, 2K, 4K, each 1 when that tier exists and
	 * has a non-empty playUrl and 0 otherwise, each followed by a comma. Example: only resHd and
	 * res4k with URLs gives "0,1,0,0,1,". The download, default-online and local-or-third slots
	 * are never reported.
	 */
	public String getSupportedResolutions() {
		final StringBuffer buffer = new StringBuffer();
		if ((this.resSd != null) && !TextUtils.isEmpty(this.resSd.getPlayUrl()))
			buffer.append("1,");
		else
			buffer.append("0,");

		if ((this.resHd != null) && !TextUtils.isEmpty(this.resHd.getPlayUrl()))
			buffer.append("1,");
		else
			buffer.append("0,");

		if ((this.resFhd != null) && !TextUtils.isEmpty(this.resFhd.getPlayUrl()))
			buffer.append("1,");
		else
			buffer.append("0,");

		if ((this.res2k != null) && !TextUtils.isEmpty(this.res2k.getPlayUrl()))
			buffer.append("1,");
		else
			buffer.append("0,");

		if ((this.res4k != null) && !TextUtils.isEmpty(this.res4k.getPlayUrl()))
			buffer.append("1,");
		else
			buffer.append("0,");

		Logger.warn("get Support Resolutions : " + buffer.toString());
		return buffer.toString();
	}

	/**
	 * Ignores currentResolution and prefers the download slot, then the tiers from highest to
	 * lowest, and only then default online and local-or-third; returns null only when isEmpty is
	 * true.
	 */
	public VideoResolution getFallbackResolution() {
		VideoResolution video = this.resDownload;
		if (video == null) {
			video = this.res4k;
		}
		if (video == null) {
			video = this.res2k;
		}
		if (video == null) {
			video = this.resFhd;
		}
		if (video == null) {
			video = this.resHd;
		}
		if (video == null) {
			video = this.resSd;
		}
		if (video == null) {
			video = this.resDefaultOnline;
		}
		if (video == null) {
			video = this.resLocalOrThird;
		}
		return video;
	}

	/**
	 * get download resoulution for the given capability type, falling back to lower ones
	 * @param type : index 0~2;
	 * @return the first available resolution, or the default online / download one
	 */
	public VideoResolution getDownloadResolution(final int type) {
		VideoResolution video = null;
		Logger.debug("get UnCapability download video Resolution type :" + type);

		// type caps the highest tier considered: 0 starts at 4K, 1 at 2K and 2 at FHD, each
		// walking down to SD. Example: type 1 with only res4k and resHd set returns resHd, because
		// 4K is above the cap.
		switch (type) {
			case 0:
				video = this.res4k;
				if (video == null) {
					video = this.res2k;
				}
				if (video == null) {
					video = this.resFhd;
				}
				if (video == null) {
					video = this.resHd;
				}
				if (video == null) {
					video = this.resSd;
				}
				break;
			case 1:
				video = this.res2k;
				if (video == null) {
					video = this.resFhd;
				}
				if (video == null) {
					video = this.resHd;
				}
				if (video == null) {
					video = this.resSd;
				}
				break;
			case 2:
				video = this.resFhd;
				if (video == null) {
					video = this.resHd;
				}
				if (video == null) {
					video = this.resSd;
				}
				break;
			// Any other type skips the tiers entirely and goes straight to default online, then
			// download.
			default:
		}

		// resLocalOrThird is never considered here, so a holder with only that slot yields null.
		if (video == null) {
			video = this.resDefaultOnline;
		}
		if (video == null) {
			video = this.resDownload;
		}
		return video;
	}

	/**
	 * Null slots are skipped. A prior forDownload call that sets a non-empty downloadPath makes a
	 * later play call leave that slot's playUrl unchanged.
	 */
	public void resolveUrls(final Context context, final MovieProvider provider,
			final boolean forDownload) {
		resolveUrl(context, this.res4k, provider, forDownload);
		resolveUrl(context, this.res2k, provider, forDownload);
		resolveUrl(context, this.resFhd, provider, forDownload);
		resolveUrl(context, this.resHd, provider, forDownload);
		resolveUrl(context, this.resSd, provider, forDownload);
		resolveUrl(context, this.resDownload, provider, forDownload);
		resolveUrl(context, this.resDefaultOnline, provider, forDownload);
		resolveUrl(context, this.resLocalOrThird, provider, forDownload);
	}

	/**
	 * For download, fills downloadPath: for the WASU provider it is playUrl passed through
	 * VodUtils.createVodUrl, otherwise playUrl unchanged. For play, playUrl itself is replaced by
	 * the createVodUrl result, but only for WASU and only while downloadPath is empty.
	 */
	private void resolveUrl(final Context context, final VideoResolution resolution,
			final MovieProvider provider, final boolean forDownload) {
		if (resolution != null) {
			if (forDownload) {
				if (provider == MovieProvider.PVR_PROVIDER_WASU) {
					resolution.setDownloadPath(VodUtils.createVodUrl(context, resolution.getPlayUrl()));
				} else {
					resolution.setDownloadPath(resolution.getPlayUrl());
				}
			} else {
				if (TextUtils.isEmpty(resolution.getDownloadPath())
						&& (provider == MovieProvider.PVR_PROVIDER_WASU)) {
					resolution.setPlayUrl(VodUtils.createVodUrl(context, resolution.getPlayUrl()));
				}
			}
		}
	}

	/**
	 * Lists only the non-null slots, each after its label, in tier order and then download,
	 * default online and local-or-third.
	 */
	@Override
	public String toString() {
		final StringBuffer strBuffer = new StringBuffer("VideoResolutions: ");
		if (this.res4k != null) {
			strBuffer.append("4k--").append(this.res4k.toString());
		}
		if (this.res2k != null) {
			strBuffer.append("2k--").append(this.res2k.toString());
		}
		if (this.resFhd != null) {
			strBuffer.append("FHD--").append(this.resFhd.toString());
		}
		if (this.resHd != null) {
			strBuffer.append("HD--").append(this.resHd.toString());
		}
		if (this.resSd != null) {
			strBuffer.append("SD--").append(this.resSd.toString());
		}
		if (this.resDownload != null) {
			strBuffer.append("Download--").append(this.resDownload.toString());
		}
		if (this.resDefaultOnline != null) {
			strBuffer.append("Default_Online--").append(this.resDefaultOnline.toString());
		}
		if (this.resLocalOrThird != null) {
			strBuffer.append("LocalOrThird--").append(this.resLocalOrThird.toString());
		}
		return strBuffer.toString();
	}
}
