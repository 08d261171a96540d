/*
 * Caches one row's views and state so a recycled row view skips repeated view lookups; the adapter
 * stores it as the row view's tag.
 */
package com.quasavex.wing.game;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasavex.wing.mvp.main.game.widget.SquareProgressBar;

class GameHolder {
    final GameDetailAdapter adapter;
    ImageView poster;
    TextView name;
    TextView size;
    TextView times;
    TextView category;
    TextView comment;
    ImageView unzipIcon;
    ImageView unzipButton;
    SquareProgressBar progressButton;
    SquareProgressBar updateButton;
    SquareProgressBar startButton;
    LinearLayout scoreContainer;
    String gameId;

    int progress;
    int position;
    /**
     * Action code chosen by getView for the row's state and copied into the buttons' GameTag.
     */
    int status;
    int state;

    GameHolder(GameDetailAdapter adapter) {
        super();
        this.adapter = adapter;
        progress = 0;
        position = 0;
        status = 0;
        state = -1;
    }
}
