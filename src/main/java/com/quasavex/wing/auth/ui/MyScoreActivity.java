/*
 * Shows the signed-in user's score. onCreate sets up the layout and binds views. Each onResume
 * hides the score block when no one is logged in, and otherwise reads the stored score and renders
 * it through a format string.
 */
package com.quasavex.wing.auth.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;

import org.apache.commons.lang3.math.NumberUtils;

public class MyScoreActivity extends BaseActivity {


    @BindView(R.id.my_integral_layout)
    LinearLayout mLinearLayout;

    @BindView(R.id.current_integral)
    TextView tvScore;

    @BindString(R.string.pico_integral_long)
    String scoreFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integration);
        setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c, R.string.title_my_integration_activity, TitleBarType.TYPE_BACK_NORMAL);
        ButterKnife.bind(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on every resume, so logging in or out elsewhere is reflected when the user
        // returns to this screen.
        mLinearLayout.setVisibility(AccountUtils.isLoggedIn(this) ? View.VISIBLE : View.GONE);

        if (AccountUtils.isLoggedIn(this)) {
            String score = AccountUtils.getUserData2(this, "extra-score");
            // NumberUtils.toInt turns a null or non-numeric value into 0, so a missing score shows
            // as 0.
            tvScore.setText(Html.fromHtml(String.format(scoreFormat, NumberUtils.toInt(score))));
        }
    }
}
