/*
 * Holds the bottom control bar: play and next images, VR and episode text buttons, current and
 * total time labels, and the seek bar. Each constructor inflates the layout and caches the seven
 * children. The class attaches no listeners itself, so the owning control view wires clicks and
 * seek changes through the getters and writes the text and progress.
 */
package com.quasavex.wing.player.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quasavex.wing.R;

/**
 * SeekBar, seek command and duration information View
 */
public class PlayerBottomView extends LinearLayout {

    private TextView gotoVRText;
    private TextView gotoEpisodeText;
    private TextView currentTimeText;
    private TextView durationTimeText;
    private ImageView playImage;
    private ImageView nextImage;
    private SeekBar seekBar;

    public PlayerBottomView(Context context) {
        super(context);
        initView();
    }

    public PlayerBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayerBottomView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerBottomView(Context context, AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public TextView getCurrentTime() {
        return currentTimeText;
    }

    public TextView getDurationTime() {
        return durationTimeText;
    }

    public TextView getGotoExisode() {
        return gotoEpisodeText;
    }

    public TextView getGotoVR() {
        return gotoVRText;
    }

    public ImageView getNextImage() {
        return nextImage;
    }

    public ImageView getPlayImage() {
        return playImage;
    }

    /**
     * The owner sets max to the video duration and progress to the position, in the same units.
     * Secondary progress shows buffering on the same scale.
     */
    public SeekBar getSeekBar() {
        return seekBar;
    }

    /**
     * Must run after the super constructor, since inflate attaches children to this view. The ids
     * looked up here are the ones the owner's onClick switches on, so renaming one in the layout
     * silently disconnects its action.
     */
    private void initView() {
        inflate(getContext(), R.layout.player_bottom_view_layout, this);

        gotoVRText = (TextView) findViewById(R.id.tv_goto_VR);
        gotoEpisodeText = (TextView) findViewById(R.id.tv_episode);
        currentTimeText = (TextView) findViewById(R.id.tv_currenttime);
        durationTimeText = (TextView) findViewById(R.id.tv_duration);
        playImage = (ImageView) findViewById(R.id.button_play);
        nextImage = (ImageView) findViewById(R.id.next_episode);
        seekBar = (SeekBar) findViewById(R.id.player_seekBar);

    }
}
