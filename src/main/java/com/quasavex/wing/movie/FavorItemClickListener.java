package com.quasavex.wing.movie;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.quasavex.wing.R;
import com.quasavex.wing.model.MovieDetail;

/** In edit mode a tap toggles the selection, otherwise it opens the video's detail page. */
class FavorItemClickListener implements AdapterView.OnItemClickListener {

    private final MoviesMyFavorActivity activity;

    FavorItemClickListener(MoviesMyFavorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view counts the pull-to-refresh header as row 0.
        int index = position - activity.listView.getHeaderViewsCount();
        if (index < 0 || index >= activity.items.size()) {
            return;
        }
        MovieDetail movie = (MovieDetail) activity.items.get(index);
        if (activity.editMode) {
            ImageView selected = (ImageView) view.findViewById(R.id.selected);
            if (activity.selectedIds.contains(movie.mid)) {
                activity.selectedIds.remove(movie.mid);
                selected.setImageResource(R.drawable.movies_history_select_normal);
            } else {
                activity.selectedIds.add(movie.mid);
                selected.setImageResource(R.drawable.movies_history_select_pressed);
            }
            boolean all = activity.selectedIds.size() == activity.items.size();
            activity.chooseImage.setImageResource(all ? R.drawable.movies_delete_selected : R.drawable.movies_delete_normal);
            activity.chooseText.setText(all ? R.string.deselect_all : R.string.select_all);
            return;
        }
        Intent intent = new Intent(activity, MoviesDetailActivity.class);
        intent.putExtra("mid", movie.mid);
        activity.startActivityForResult(intent, 1426);
    }
}
