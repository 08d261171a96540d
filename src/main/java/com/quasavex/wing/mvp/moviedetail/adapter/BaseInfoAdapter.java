/*
 * Shows one key/value row of movie details. onCreateViewHolder inflates the row layout and wraps
 * it in a BaseInfoViewHolder, which looks up its two text views once. onBindViewHolder then copies
 * the item's label and computed value into those views.
 */
package com.quasavex.wing.mvp.moviedetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasavex.wing.R;
import com.quasavex.wing.widget.multitype.ItemBinder;

public class BaseInfoAdapter extends ItemBinder<BaseInfoItem, BaseInfoAdapter.BaseInfoViewHolder> {

	public BaseInfoAdapter(Context context) {
		super(context);
	}

	@Override
	protected BaseInfoViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
		View root = inflater.inflate(R.layout.item_movies_details_base_info_item, parent, false);
		return new BaseInfoViewHolder(root);
	}

	@Override
	protected void onBindViewHolder(BaseInfoViewHolder holder, BaseInfoItem item) {
		// getValue rebuilds the text from the movie on each bind, so a rebound row shows the
		// movie's current fields.
		holder.keyText.setText(item.getKey());
		holder.valueText.setText(item.getValue());
	}

	static class BaseInfoViewHolder extends RecyclerView.ViewHolder {

		private TextView keyText;
		private TextView valueText;

		BaseInfoViewHolder(View itemView) {
			super(itemView);
			keyText = (TextView) itemView.findViewById(R.id.key_tv);
			valueText = (TextView) itemView.findViewById(R.id.value_tv);
		}
	}
}
