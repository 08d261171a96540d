/*
 * A RelativeLayout showing up to two warning lines, each hidden when its text is empty, so the
 * page shows only the messages given.
 */
package com.quasavex.wing.widget.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.wing.R;

public class WarnPageView extends RelativeLayout {

    private TextView primaryText;
    private TextView secondaryText;

    public WarnPageView(Context context) {
        this(context, null);
    }

    public WarnPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WarnPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.unify_layout_warn_view, this);
        primaryText = (TextView) findViewById(R.id.no_net_tv_1);
        secondaryText = (TextView) findViewById(R.id.no_net_tv_2);
    }

    public void showMessages(int primaryResId, int secondaryResId) {
        // Id 0 stands for no message and becomes an empty string, which hides that line; any other
        // id must name a string resource.
        String primary = primaryResId != 0 ? getContext().getString(primaryResId) : "";
        String secondary = secondaryResId != 0 ? getContext().getString(secondaryResId) : "";
        showMessages(primary, secondary);
    }

    public void showMessages(String primary, String secondary) {
        // Each line is handled on its own: null or empty hides it with GONE, and any other text is
        // set and made visible again.
        if (TextUtils.isEmpty(primary)) {
            primaryText.setVisibility(GONE);
        } else {
            primaryText.setText(primary);
            primaryText.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(secondary)) {
            secondaryText.setVisibility(GONE);
        } else {
            secondaryText.setText(secondary);
            secondaryText.setVisibility(VISIBLE);
        }
    }

    public void setMsg(int resId) {
        // Shows only the secondary line; passing 0 as the primary id hides the primary line.
        showMessages(0, resId);
    }

    public void setMsg(String secondary) {
        showMessages("", secondary);
    }
}
