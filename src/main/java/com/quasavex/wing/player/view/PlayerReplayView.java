/*
 * Replay overlay that inflates its own layout and exposes its single text view, so the owner can
 * set the prompt and respond to it. The view holds no state beyond that reference.
 */
package com.quasavex.wing.player.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.wing.R;

public class PlayerReplayView extends RelativeLayout {

    private TextView replayText;

    public PlayerReplayView(Context context) {
        super(context);
        initViews();
    }

    public PlayerReplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlayerReplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerReplayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Returns the same TextView on every call, so listeners or text set through it persist.
     */
    public TextView getReplayText() {
        return replayText;
    }

    /**
     * Runs after super in each constructor, so replayText is ready once construction returns.
     */
    private void initViews() {
        inflate(getContext(), R.layout.player_replay_view_layout, this);
        replayText = this.findViewById(R.id.replay_text);
    }
}
