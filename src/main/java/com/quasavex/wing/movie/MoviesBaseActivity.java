/*
 * Base class for the movie screens that adds a shared title bar and a spinning loading image.
 * onCreate creates the title-bar click listener and loads the spin animation. Subclasses call
 * super.onCreate, then setContentView with a layout that holds the title-bar ids, then
 * initTitleBarView. showDialog and hideDialog use mLoadingView, which initTitleBarView looks up,
 * so they need that order.
 */
package com.quasavex.wing.movie;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavex.wing.R;
import com.quasavex.wing.BaseActivity;

public class MoviesBaseActivity extends BaseActivity
{

    public ImageView mBackView;
    public ImageView mSwitchView;
    public TextView mTitleText;
    public Resources mResources;
    public ImageView mTrashView;
    public ImageView mLoadingView;
    private Animation loadingAnimation;

    public TitleBarClickListener titleBarOnClickListener;

    @Override
    public void showDialog()
    {
        // The animation starts before the view is made visible, so the image appears already
        // spinning.
        mLoadingView.startAnimation(loadingAnimation);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDialog()
    {
        mLoadingView.clearAnimation();
        mLoadingView.setVisibility(View.GONE);
    }

    public void initTitleBarView()
    {
        mTitleText = (TextView) findViewById(R.id.titleBarText);
        // Uses getTitle(), so any setTitle call must come before this method for the bar to show
        // it.
        mTitleText.setText(getTitle());

        mBackView = (ImageView) findViewById(R.id.backImage);
        mSwitchView = (ImageView) findViewById(R.id.switchImage);
        mTrashView = (ImageView) findViewById(R.id.trashImage);

        // Back and switch share one listener; the trash view is only looked up, and a subclass
        // decides its visibility or handler.
        mBackView.setOnClickListener(titleBarOnClickListener);
        mSwitchView.setOnClickListener(titleBarOnClickListener);

        mLoadingView = (ImageView) findViewById(R.id.loading_img);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        titleBarOnClickListener = new TitleBarClickListener(this);
        mResources = getResources();
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
    }

}
