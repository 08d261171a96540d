package com.quasavex.wing.movie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavex.wing.R;
import com.quasavex.wing.model.MovieDetail;

/** Favorite videos: poster, title and, in edit mode, a selection mark. */
class FavorAdapter extends BaseAdapter {

    private final MoviesMyFavorActivity activity;

    FavorAdapter(MoviesMyFavorActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.movies_my_favor_item, parent, false);
        }
        MovieDetail movie = (MovieDetail) activity.items.get(position);
        ImageView poster = (ImageView) convertView.findViewById(R.id.movies_posters);
        activity.imageLoader.displayImage(movie.imageUrl, poster, activity.displayOptions);
        ((TextView) convertView.findViewById(R.id.title)).setText(movie.title);
        ImageView selected = (ImageView) convertView.findViewById(R.id.selected);
        selected.setVisibility(activity.editMode ? View.VISIBLE : View.GONE);
        selected.setImageResource(activity.selectedIds.contains(movie.mid)
                ? R.drawable.movies_history_select_pressed : R.drawable.movies_history_select_normal);
        return convertView;
    }
}
