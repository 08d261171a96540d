/*
 * Hosts two pages in one container, switched by the two title buttons: a local video list at index
 * 0 and a Seagull page at index 1. Only the index of the shown page is tracked. Switching hides
 * the current fragment and adds or shows the target in one transaction, then updates the title bar
 * and underline lines to match. Across recreation only that index is saved and the support
 * library's saved fragments are cleared, so fresh fragment instances are built and the saved page
 * is added again.
 */
package com.quasavex.wing.mvp.localvideo;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.log.Logger;
import com.quasavex.wing.R;
import com.quasavex.wing.home.HomeCacheManager;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.BaseFragment;
import com.quasavex.wing.mvp.localvideo.LocalVideo.LocalVideoFragment;
import com.quasavex.wing.mvp.localvideo.seagull.SeagullFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * LocalMainAcitivy Activity: LocalVideo & Seagull
 */
public class LocalMainAcitivy extends BaseActivity {

  private List<BaseFragment> fragments;

  /**
   * Page read from saved state; -1 when there was no saved state or the key was missing.
   */
  private int restoredPage = -1;
  /**
   * Index of the shown page, -1 until the first fragment is added.
   */
  private int currentPage = -1;

  private boolean hasSavedState = false;

  @BindView(R.id.local_line) protected View localLine;
  @BindView(R.id.seagull_line) protected View seagullLine;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_local_main_layout);
    ButterKnife.bind(this);
    if (savedInstanceState != null) {
      restoredPage = savedInstanceState.getInt("CurrentShowPage", -1);
      Logger.warn("savedInstanceState!=null, mlastShowPage = " + restoredPage);
      hasSavedState = true;
    }
    initViews();
  }

  private void initViews() {
    setTitleBarWithRes(R.drawable.activity_fragment_main_bg_b, R.string.local_video_title,
        TitleBarType.TYPE_BACK_WITH_CRASH);
    initFragments();
  }

  private void initFragments() {
    fragments = new ArrayList<>();

    fragments.add(LocalVideoFragment.newInstance());

    SeagullFragment mSeagullFragment = SeagullFragment.newInstance();
    fragments.add(mSeagullFragment);

    // On a fresh start nothing has been shown yet, so page 0 is added as the first fragment.
    if (!hasSavedState) {
      if (currentPage < 0) {
        setLineVisibility(View.VISIBLE, View.GONE);
        showFragment(fragments.get(0));
      } else {
        showFragment(fragments.get(currentPage));
      }
    } else {
      // Only the Seagull page is told it is coming back from saved state.
      if (restoredPage == 1) {
        mSeagullFragment.setStateRestored(true);
      }

      restoreFragment(restoredPage);
    }
  }

  @OnClick({R.id.local_btn_title, R.id.seagull_btn_title})
  public void switchFragmentClick(View v) {
    // NumberUtils.toInt returns 0 for a null or non-numeric tag, so such a button opens page 0; a
    // tag of "1" opens the Seagull page.
    int destPage = NumberUtils.toInt((String) v.getTag());
    showFragment(fragments.get(destPage));
  }

  private void updateTitleBar(int destPage) {
    if (destPage == 0) {
      setLineVisibility(View.VISIBLE, View.GONE);
      setTitleBarWithRes(R.drawable.activity_fragment_main_bg_b, R.string.local_video_title,
          TitleBarType.TYPE_BACK_WITH_CRASH);
    } else {
      setLineVisibility(View.GONE, View.VISIBLE);
      setTitleBarWithRes(R.drawable.activity_fragment_main_bg_b, R.string.local_video_title,
          TitleBarType.TYPE_BACK_NORMAL);
    }
  }

  private void setLineVisibility(int localLineViewVisibility, int seagullLineViewVisibility) {
    localLine.setVisibility(localLineViewVisibility);
    seagullLine.setVisibility(seagullLineViewVisibility);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("CurrentShowPage", currentPage);
    Logger.warn("onSaveInstanceState  = " + currentPage);
    // Overwrites the support library's saved fragment state with null, so after recreation the
    // fragment manager holds no old fragments and initFragments adds new ones.
    outState.putSerializable("android:support:fragments", null);
  }

  @Override protected void onDestroy() {
    // Clears the shared video cache when this screen is destroyed.
    HomeCacheManager.getInstance(this).setVideos(null);
    super.onDestroy();
  }

  private void showFragment(BaseFragment fragment) {
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

    // The first call only adds, because there is no current fragment to hide yet.
    if (currentPage < 0) {
      fragmentTransaction.add(R.id.local_main_content, fragment).commit();
    } else {
      if (!fragment.isAdded()) {
        fragmentTransaction.hide(fragments.get(currentPage))
            .add(R.id.local_main_content, fragment)
            .commit();
      } else {
        fragmentTransaction.hide(fragments.get(currentPage)).show(fragment).commit();
      }
    }

    // Set after the transaction so that updateTitleBar sees the new page.
    currentPage = fragments.indexOf(fragment);

    updateTitleBar(currentPage);
  }

  private void restoreFragment(int destPage) {
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

    // Any saved value below 1, including the -1 default, falls back to page 0; a saved 1 brings
    // back the Seagull page.
    if (destPage < 1) {
      addOrShowFragment(fragmentTransaction, fragments.get(0));
      currentPage = 0;
    } else {
      addOrShowFragment(fragmentTransaction, fragments.get(destPage));
      currentPage = destPage;
    }

    updateTitleBar(currentPage);
  }

  private void addOrShowFragment(FragmentTransaction transaction, BaseFragment fragment) {
    if (!fragment.isAdded()) {
      transaction.add(R.id.local_main_content, fragment).commit();
    } else {
      transaction.show(fragment).commit();
    }
  }
}
