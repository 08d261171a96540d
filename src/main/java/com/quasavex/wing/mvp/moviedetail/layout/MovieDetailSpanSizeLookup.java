/*
 * Tells the grid how many columns each list position takes. Header, title, base info,
 * introduction, episode-expand and expand-more items span the full row, and any other item takes
 * one column. A VideoItem spans the full row only after setMediaType has been given PVR_MEDIA_ART.
 */
package com.quasavex.wing.mvp.moviedetail.layout;

import android.support.v7.widget.GridLayoutManager;

import com.quasavex.network.api.common.pojo.VideoItem;
import com.quasavex.tools.enumdefine.PicoMediaType;
import com.quasavex.wing.mvp.moviedetail.adapter.BaseInfoItem;
import com.quasavex.wing.mvp.moviedetail.adapter.EpisodeExpandItem;
import com.quasavex.wing.mvp.moviedetail.adapter.ExpandMoreItem;
import com.quasavex.wing.mvp.moviedetail.adapter.DownloadSelection;
import com.quasavex.wing.mvp.moviedetail.adapter.IntroductionItem;
import com.quasavex.wing.mvp.moviedetail.adapter.MovieTitleInfo;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

public class MovieDetailSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	private PicoMultiTypeView multiTypeView;
	/**
	 * Null until setMediaType is called; while it is null, VideoItem entries take one column.
	 */
	private PicoMediaType mediaType;

	public MovieDetailSpanSizeLookup(PicoMultiTypeView multiTypeView) {
		this.multiTypeView = multiTypeView;
	}

	public void setMediaType(PicoMediaType mediaType) {
		this.mediaType = mediaType;
	}

	@Override
	public int getSpanSize(int position) {
		// Default for any item type not matched below. For example, with 3 columns a BaseInfoItem
		// gets 3 and an unmatched item gets 1.
		int spanSize = 1;
		Object item = multiTypeView.getItem(position);
		if (item instanceof BaseInfoItem) {
			// The full width is read from the view on each call rather than stored here.
			spanSize = multiTypeView.getColNum();
		} else if (item instanceof DownloadSelection) {
			spanSize = multiTypeView.getColNum();
		} else if (item instanceof MovieTitleInfo) {
			spanSize = multiTypeView.getColNum();
		} else if (item instanceof IntroductionItem) {
			spanSize = multiTypeView.getColNum();
		} else if (item instanceof EpisodeExpandItem) {
			spanSize = multiTypeView.getColNum();
		} else if (item instanceof ExpandMoreItem) {
			spanSize = multiTypeView.getColNum();
		} else if (item instanceof VideoItem && mediaType == PicoMediaType.PVR_MEDIA_ART) {
			spanSize = multiTypeView.getColNum();
		}
		return spanSize;
	}
}
