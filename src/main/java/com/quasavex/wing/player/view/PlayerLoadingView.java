/*
 * Loading overlay that inflates its layout into itself and exposes one text view so the owner can
 * set the loading message. Visibility and content are left to the caller.
 */
package com.quasavex.wing.player.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.wing.R;

public class PlayerLoadingView extends RelativeLayout {

    private TextView loadingText;

    public PlayerLoadingView(Context context) {
        super(context);
        initViews();
    }

    public PlayerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlayerLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * This constructor form exists on RelativeLayout only from API 21, which the annotation
     * records.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public TextView getLoadingText() {
        return loadingText;
    }

    /**
     * Every constructor calls this after super, so loadingText is bound before any caller can
     * reach getLoadingText.
     */
    private void initViews() {
        inflate(getContext(), R.layout.player_loading_view_layout, this);
        loadingText = this.findViewById(R.id.loading_text_player);
    }
}
