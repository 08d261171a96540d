package com.quasavex.wing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quasavex.wing.R;
import com.quasavex.wing.model.GameDetail;
import com.quasavex.wing.widget.TasksCompletedView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid cells of the featured games (GameDetail items). holderMap gives the holder of a shown cell
 * under the game id cast to int, so download progress can be shown on it; the download button
 * hands its game to downloadCallBack.
 */
public class FeaturedGamesAdapter extends BaseAdapter {

	/** Receives the game whose download button was tapped. */
	public interface GameDownloadCallBack {
		void onDownload(GameDetail gameDetail);
	}

	public static class ViewHolder {
		public ImageView poster;
		public TextView title;
		public ImageView downloadButton;
		public TasksCompletedView tasksView;
	}

	public List items;
	/** The grid's measuring passes make cells it never shows, so a holder is looked up among its children. */
	public Map holderMap = new HashMap() {
		@Override
		public Object get(Object gameId) {
			for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
				if (gameId.equals((int) ((GameDetail) getItem(grid.getFirstVisiblePosition() + i)).gameId)) {
					return grid.getChildAt(i).getTag();
				}
			}
			return null;
		}
	};
	private AdapterView grid;
	public GameDownloadCallBack downloadCallBack;
	private final Context context;

	public FeaturedGamesAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.legacygame_featured_game_item, parent, false);
			holder = new ViewHolder();
			holder.poster = (ImageView) convertView.findViewById(R.id.legacygame_featured_game_poster);
			holder.title = (TextView) convertView.findViewById(R.id.legacygame_featured_game_title);
			holder.downloadButton = (ImageView) convertView.findViewById(R.id.legacygame_featured_game_download);
			holder.tasksView = (TasksCompletedView) convertView.findViewById(R.id.legacygame_featured_game_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GameDetail game = (GameDetail) items.get(position);
		grid = (AdapterView) parent;
		Glide.with(context).load(game.posterHorUrl).into(holder.poster);
		holder.title.setText(game.title);
		// A recycled cell drops the ring of the game it showed before; progress updates show it again.
		holder.tasksView.setVisibility(View.GONE);
		holder.downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (downloadCallBack != null) {
					downloadCallBack.onDownload(game);
				}
			}
		});
		return convertView;
	}
}
