/*
 * Shows the help menu with the back button visible and the search and VR-switch controls hidden.
 * It attaches a separate click listener object, each built around this activity, to each of the
 * three help rows.
 */
package com.quasavex.wing.psetting;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;

public class PSettingHelpActivity extends BaseActivity {

    private RelativeLayout wingLayout = null;

    private RelativeLayout gameLayout = null;

    private RelativeLayout larkLayout = null;

    private View.OnClickListener larkClickListener = new HelpLarkClickListener(this);

    private View.OnClickListener gameClickListener = new HelpGameClickListener(this);

    private View.OnClickListener wingClickListener = new HelpWingClickListener(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.movie2d_setting_help);

        mLayoutBGDrawableId = R.drawable.bg_b;

        setTitle(R.string.movie2d_setting_help_title);

        initCustomTitle();

        mGoBack.setVisibility(View.VISIBLE);

        mGoToSearchActivity.setVisibility(View.GONE);

        // Both the VR switch and its background are hidden, so neither shows on this page.
        mSwitchVr.setVisibility(View.GONE);
        mSwitchVrBG.setVisibility(View.GONE);


        // Each row is clicked through its own listener; a missing id in the layout would make
        // findViewById return null here.
        this.wingLayout = (RelativeLayout) this.findViewById(R.id.r_movie2d_setting_wing);
        this.wingLayout.setOnClickListener(this.wingClickListener);
        this.gameLayout = (RelativeLayout) this.findViewById(R.id.r_movie2d_setting_game);
        this.gameLayout.setOnClickListener(this.gameClickListener);
        this.larkLayout =  (RelativeLayout) this.findViewById(R.id.r_movie2d_setting_lark);
        this.larkLayout.setOnClickListener(this.larkClickListener);
    }
}
