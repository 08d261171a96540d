package com.quasavex.wing.movie;

import android.view.View;

import com.quasavex.wing.R;

/** Title bar clicks of the movie screens: back closes the screen, switch goes to VR. */
public class TitleBarClickListener implements View.OnClickListener
{
    private final MoviesBaseActivity activity;

    public TitleBarClickListener(MoviesBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.backImage)
        {
            activity.finish();
        }
        else if (id == R.id.switchImage)
        {
            activity.switchVRLauncher();
        }
    }
}
