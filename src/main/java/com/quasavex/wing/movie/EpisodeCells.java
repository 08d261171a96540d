package com.quasavex.wing.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasavex.wing.R;
import com.quasavex.wing.model.MovieEpisodeDetail;

import java.util.List;

/** One cell of an episode picker: the episode number, or for display type "2" its title. */
final class EpisodeCells {

    private EpisodeCells() {
    }

    static View bind(Context context, View convertView, ViewGroup parent, List episodes, int position,
                     String displayType, boolean marked) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_movies_detail_episode_item, parent, false);
        }
        MovieEpisodeDetail episode = (MovieEpisodeDetail) episodes.get(position);
        TextView text = (TextView) convertView.findViewById(R.id.movies_episode_text);
        text.setText("2".equals(displayType) ? episode.title : episode.seq);
        text.setSelected(marked);
        return convertView;
    }
}
