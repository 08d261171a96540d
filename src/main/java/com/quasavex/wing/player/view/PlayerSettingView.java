/*
 * Overlay with a seek bar and an icon, bound by ids named for display and volume, which the owner
 * drives through the getters. The view attaches no listeners and sets no range itself.
 */
package com.quasavex.wing.player.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.quasavex.wing.R;

public class PlayerSettingView extends RelativeLayout {

    private SeekBar seekBar;
    private ImageView settingImage;

    public PlayerSettingView(Context context) {
        super(context);
        initViews();
    }

    public PlayerSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public PlayerSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Range, progress and change listener all come from the owner, since nothing here configures
     * the bar.
     */
    public SeekBar getSeekBar() {
        return seekBar;
    }

    public ImageView getSettingImage() {
        return settingImage;
    }

    /**
     * Called from each constructor after super. Inflating with this as root places the layout's
     * children under this view before the two lookups.
     */
    private void initViews() {
        inflate(getContext(), R.layout.player_setting_view_layout, this);
        seekBar = this.findViewById(R.id.seekBar_display_volume_setting);
        settingImage = this.findViewById(R.id.image_display_volume_setting);
    }
}
