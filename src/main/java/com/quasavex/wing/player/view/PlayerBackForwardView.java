/*
 * Shows the seek preview panel: an arrow image plus the target position and total duration text,
 * inflated from one layout resource. Every constructor ends in initView, so the three children are
 * looked up once and handed out through getters. The control view writes both times and picks the
 * forward or rewind image.
 */
package com.quasavex.wing.player.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.wing.R;

/**
 * Set backforward information and position & duration information View
 */
public class PlayerBackForwardView extends RelativeLayout {

    private TextView durationText;
    private TextView positionText;
    private ImageView backForwardImage;

    public PlayerBackForwardView(Context context) {
        super(context);
        initView();
    }

    public PlayerBackForwardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayerBackForwardView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerBackForwardView(Context context, AttributeSet attrs,
                                 int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public ImageView getBackForwardImage() {
        return backForwardImage;
    }

    public TextView getPositionText() {
        return positionText;
    }

    public TextView getDurationText() {
        return durationText;
    }


    /**
     * Inflates with this view as parent, so findViewById then searches the newly attached
     * children. A getter returns null if the layout has no view with the matching id.
     */
    private void initView() {
        inflate(getContext(), R.layout.player_back_forward_view_layout, this);
        durationText = (TextView) findViewById(R.id.tv_duration_flag);
        positionText = (TextView) findViewById(R.id.tv_currentTime_flag);
        backForwardImage = (ImageView) findViewById(R.id.image_back_forward);
    }
}
