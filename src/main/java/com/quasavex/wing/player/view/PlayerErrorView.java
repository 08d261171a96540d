/*
 * Error overlay that inflates its own layout into itself and exposes an image and two lines of
 * text for the owner to fill. It holds no logic beyond looking up those children.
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

public class PlayerErrorView extends RelativeLayout {

    private TextView errorMainText;
    private TextView errorSubText;
    private ImageView errorImage;

    public PlayerErrorView(Context context) {
        super(context);
        initViews();
    }

    public PlayerErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlayerErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * RelativeLayout has this four-argument constructor only from API 21, so the annotation marks
     * it, and code on older versions must use the other constructors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Getters hand out the live child views, so text or image changes made through them show on
     * screen directly.
     */
    public ImageView getErrorImage() {
        return errorImage;
    }

    public TextView getErrorMainText() {
        return errorMainText;
    }

    public TextView getErrorSubText() {
        return errorSubText;
    }

    /**
     * Every constructor calls this right after super, so the children exist once construction
     * ends. Passing this as root attaches the inflated views under this layout, and findViewById
     * then searches them; an id missing from the layout leaves its field null.
     */
    private void initViews() {
        inflate(getContext(), R.layout.player_error_view_layout, this);
        errorMainText = this.findViewById(R.id.tv_nonet_up_player);
        errorSubText = this.findViewById(R.id.tv_nonet_down_player);
        errorImage = this.findViewById(R.id.button_nonet_player);
    }
}
