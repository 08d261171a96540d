/*
 * Top bar of the player that inflates its layout and exposes the video name, video type, system
 * time, back button and battery icon for the owner to fill and wire up. It keeps no clock or
 * battery logic of its own.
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

public class PlayerTitleView extends RelativeLayout {

    private TextView videoName;
    private TextView systemTime;
    private TextView videoType;
    private ImageView backImage;
    private ImageView batteryImage;

    public PlayerTitleView(Context context) {
        super(context);
        initViews();
    }

    public PlayerTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlayerTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Only API 21 and later provide this four-argument constructor, which the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public ImageView getBackImage() {
        return backImage;
    }

    public ImageView getBatteryImage() {
        return batteryImage;
    }

    public TextView getSystemTime() {
        return systemTime;
    }

    /**
     * Returns the videoName field, so title text set here lands in the view with id tv_video_name.
     */
    public TextView getVideoTitle() {
        return videoName;
    }

    public TextView getVideoType() {
        return videoType;
    }

    /**
     * Each constructor calls this after super, so all five children are bound before any getter
     * can run; an id missing from the layout leaves that field null.
     */
    private void initViews() {
        inflate(getContext(), R.layout.player_title_view_layout, this);
        videoType = this.findViewById(R.id.tv_video_type);
        videoName = this.findViewById(R.id.tv_video_name);
        systemTime = this.findViewById(R.id.tv_systemtime);
        backImage = this.findViewById(R.id.button_back);
        batteryImage = this.findViewById(R.id.button_battery);
    }
}
