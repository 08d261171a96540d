package com.quasavex.wing.mvp.main.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavex.tools.enumdefine.LogoType;
import com.quasavex.tools.enumdefine.MovieProvider;
import com.quasavex.tools.enumdefine.MovieType;
import com.quasavex.wing.R;

/**
 * The labels drawn over a movie cover in every list: the corner badges from the logo type and the
 * picture-layout text (2D, 3D, 360°...) from the movie type.
 */
public final class HomeLabels {

    private HomeLabels() {
    }

    /**
     * A VIP movie shows the VIP badge in the top-left corner. The top-right corner has no logo of
     * its own yet, so it stays hidden. Null views are skipped.
     */
    public static void bindLogoLabels(ImageView leftLabel, ImageView rightTopLabel,
            LogoType logoType) {
        if (leftLabel != null) {
            if (logoType == LogoType.PVR_LOGO_VIP) {
                leftLabel.setImageResource(R.drawable.label_vip);
                leftLabel.setVisibility(View.VISIBLE);
            } else {
                leftLabel.setVisibility(View.GONE);
            }
        }
        if (rightTopLabel != null) {
            rightTopLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the picture layout of the movie; a null type hides the label.
     */
    public static void bindMovieTypeLabel(TextView label, MovieType movieType) {
        if (label == null) {
            return;
        }
        if (movieType == null) {
            label.setVisibility(View.GONE);
            return;
        }
        label.setText(getMovieTypeRes(movieType));
        label.setVisibility(View.VISIBLE);
    }

    private static int getMovieTypeRes(MovieType movieType) {
        switch (movieType) {
            case PVR_MOVIE_2D:
                return R.string.label_movie_2d;
            case PVR_MOVIE_3D:
            case PVR_MOVIE_3D_DOWNUP:
            case PVR_MOVIE_3D_RIGHTLEFT:
            case PVR_MOVIE_3D_UPDOWN:
                return R.string.label_movie_3d;
            case PVR_MOVIE_360:
                return R.string.label_movie_360;
            case PVR_MOVIE_180:
                return R.string.label_movie_180;
            case PVR_MOVIE_3D180_LEFTRIGHT:
            case PVR_MOVIE_3D180_RIGHTLEFT:
            case PVR_MOVIE_3D180_DOWNUP:
            case PVR_MOVIE_3D180_UPDOWN:
                return R.string.label_movie_3d_180;
            default:
                // The remaining stereo layouts are panoramic.
                return R.string.label_movie_3d_360;
        }
    }

    /**
     * String resource naming the catalogue or place a movie comes from.
     */
    public static int getLabelRes(MovieProvider provider) {
        if (provider == null) {
            return R.string.label_provider_online;
        }
        switch (provider) {
            case PVR_PROVIDER_WASU:
                return R.string.label_provider_partner;
            case PVR_PROVIDER_LOCAL:
                return R.string.label_provider_local;
            case PVR_PROVIDER_SEAGULL:
                return R.string.label_provider_seagull;
            default:
                return R.string.label_provider_online;
        }
    }
}
