/*
 * Binds the header row of the movie detail list: a large poster plus collect, download and play
 * buttons. The adapter holds the callback weakly and hands that one reference to each holder on
 * bind. The holder loads the poster, enables download per MovieDownloadHelper, and picks icons
 * from the item's selected and favourite state. Clicks are routed by view id to the callback, and
 * they are dropped once the callback has been collected.
 */
package com.quasavex.wing.mvp.moviedetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.main.home.widget.ScaleImageView;
import com.quasavex.wing.mvp.moviedetail.MovieDetailCallback;
import com.quasavex.wing.mvp.moviedetail.MovieDownloadHelper;
import com.quasavex.wing.widget.multitype.ItemBinder;

import java.lang.ref.WeakReference;

public class ScaleHeadAdapter extends ItemBinder<DownloadSelection, ScaleHeadAdapter.ScaleHeadViewHolder> {

	/**
	 * Held weakly so the rows do not keep the callback alive; every bound holder shares this
	 * reference.
	 */
	private WeakReference<MovieDetailCallback> presenterRef;

	public ScaleHeadAdapter(Context context, MovieDetailCallback presenter) {
		super(context);
		presenterRef = new WeakReference<>(presenter);
	}

	@Override
	protected ScaleHeadViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
		View root = inflater.inflate(R.layout.movies_details_item_scale_head_view, parent, false);
		return new ScaleHeadViewHolder(root);
	}

	@Override
	protected void onBindViewHolder(ScaleHeadViewHolder holder, DownloadSelection item) {
		// Assigned only at bind time. Before a holder's first bind, listenerRef is null and
		// onClick does nothing.
		holder.listenerRef = presenterRef;
		holder.bind(context, item);
	}

	static class ScaleHeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private ScaleImageView scaleImage;
		private LinearLayout collectLayout;
		private LinearLayout downloadLayout;
		private LinearLayout playLayout;
		private ImageView collectImage;
		private TextView downloadText;
		private ImageView downloadImage;
		/**
		 * Serves as both the placeholder/error drawable and the key under which the loaded image
		 * URL is stored with setTag.
		 */
		private int defaultImageRes = R.drawable.unify_image_default_bg;
		private WeakReference<MovieDetailCallback> listenerRef;
		private DownloadSelection item;

		ScaleHeadViewHolder(View itemView) {
			super(itemView);
			scaleImage = (ScaleImageView) itemView.findViewById(R.id.movies_detail_item_scale_image_view);
			collectLayout = (LinearLayout) itemView.findViewById(R.id.movies_detail_item_sale_collect_layout);
			downloadLayout = (LinearLayout) itemView.findViewById(R.id.movies_detail_item_sale_download_layout);
			playLayout = (LinearLayout) itemView.findViewById(R.id.movies_detail_item_sale_play_layout);

			collectImage = (ImageView) itemView.findViewById(R.id.collect_image_view);
			downloadText = (TextView) itemView.findViewById(R.id.download_text_view);
			downloadImage = (ImageView) itemView.findViewById(R.id.download_image_view);

			scaleImage.setOnClickListener(this);
			collectLayout.setOnClickListener(this);
			downloadLayout.setOnClickListener(this);
			playLayout.setOnClickListener(this);
			scaleImage.setOnClickListener(this);
		}

		public void bind(Context context, DownloadSelection item) {
			// Kept so that onClick can report the selected state of the last bound item.
			this.item = item;
			if (item.getMedium() != null) {
				// the image URL is kept as a tag so the same image is not loaded again
				if (!item.getMedium().getImageLink2().equals(scaleImage.getTag(defaultImageRes))) {
					Glide.with(context).load(item.getMedium().getImageLink2()).placeholder(defaultImageRes).error(defaultImageRes).into(scaleImage);
					scaleImage.setTag(defaultImageRes, item.getMedium().getImageLink2());
				}
			}

			// The enabled state set on downloadImage here is read again just below.
			if (MovieDownloadHelper.isDownloadAllowed(context, item.getMedium())) {
				downloadImage.setEnabled(true);
				downloadText.setEnabled(true);
				downloadLayout.setEnabled(true);
			} else {
				downloadImage.setEnabled(false);
				downloadText.setEnabled(false);
				downloadLayout.setEnabled(false);
			}

			// When download is disabled, the icon is left unchanged, so its look comes from the
			// disabled state rather than the selected flag.
			if (downloadImage.isEnabled()) {
				int downloadRes = item.isSelected() ? R.drawable.movies_details_download_downloaded :
						R.drawable.movies_details_item_scale_download_drawable;
				downloadImage.setImageResource(downloadRes);
			}

			// A null medium counts as not favourited.
			int collectRes = item.getMedium() != null && item.getMedium().isFavorated() ? R.drawable.movies_details_collection_collected
					: R.drawable.movies_details_item_sale_collect_drawable;
			collectImage.setImageResource(collectRes);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.movies_detail_item_sale_download_layout:
					// The weak reference can be cleared at any time, so each branch checks it
					// before calling.
					if (listenerRef != null && null != listenerRef.get()) {
						listenerRef.get().onDownloadClicked(item.isSelected());
					}
					break;
				case R.id.movies_detail_item_sale_collect_layout:
					if (listenerRef != null && null != listenerRef.get()) {
						listenerRef.get().onFavouriteClicked();
					}
					break;
				case R.id.movies_detail_item_sale_play_layout:
				// Tapping the poster does the same as the play button.
				case R.id.movies_detail_item_scale_image_view:
					if (listenerRef != null && null != listenerRef.get()) {
						listenerRef.get().onPlayClicked();
					}
					break;
				default:
					break;
			}
		}
	}
}
