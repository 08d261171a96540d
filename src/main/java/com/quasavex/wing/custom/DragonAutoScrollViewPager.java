package com.quasavex.wing.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

/**
 * Endless pager of the older home page: the adapter is wrapped in a {@link DragonAutoScrollPagerAdapter}
 * (one padding page at each end, left at once for the real page it shows), pages advance by
 * themselves every given interval, and page listeners are told real page indexes.
 */
public class DragonAutoScrollViewPager extends ViewPager {

  private final Handler handler = new Handler(Looper.getMainLooper());
  private DragonAutoScrollFactorScroller scroller;
  private PagerAdapter realAdapter;
  private int interval;
  private boolean autoScrolling;

  private final Runnable scrollTask = new Runnable() {
    @Override
    public void run() {
      if (autoScrolling && getAdapter() != null && getAdapter().getCount() > 1) {
        setCurrentItem(getCurrentItem() + 1, true);
        handler.postDelayed(this, interval);
      }
    }
  };

  public DragonAutoScrollViewPager(Context context) {
    this(context, null);
  }

  public DragonAutoScrollViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    try {
      Field field = ViewPager.class.getDeclaredField("mScroller");
      field.setAccessible(true);
      scroller = new DragonAutoScrollFactorScroller(context, new DecelerateInterpolator());
      field.set(this, scroller);
    } catch (Exception e) {
      scroller = null;
    }
    // Leaves a padding page for the real page it stands for once the scroll has settled.
    super.addOnPageChangeListener(new SimpleOnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
        if (state != SCROLL_STATE_IDLE || !isLooping()) {
          return;
        }
        int count = realAdapter.getCount();
        if (getCurrentItem() == 0) {
          setCurrentItem(count, false);
        } else if (getCurrentItem() == count + 1) {
          setCurrentItem(1, false);
        }
      }
    });
  }

  private boolean isLooping() {
    return realAdapter != null && realAdapter.getCount() > 1;
  }

  @Override
  public void setAdapter(PagerAdapter adapter) {
    realAdapter = adapter;
    super.setAdapter(adapter == null ? null : new DragonAutoScrollPagerAdapter(adapter));
    if (isLooping()) {
      setCurrentItem(1, false);
    }
  }

  @Override
  public void addOnPageChangeListener(final OnPageChangeListener listener) {
    super.addOnPageChangeListener(new OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        listener.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
      }

      @Override
      public void onPageSelected(int position) {
        listener.onPageSelected(realPosition(position));
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        listener.onPageScrollStateChanged(state);
      }
    });
  }

  private int realPosition(int position) {
    if (!isLooping()) {
      return position;
    }
    int count = realAdapter.getCount();
    return ((position - 1) % count + count) % count;
  }

  /** Multiplies the duration of every page change (1 keeps the normal speed). */
  public void setScrollFactgor(double factor) {
    if (scroller != null) {
      scroller.scaleFactor = factor;
    }
  }

  /** Advances one page every intervalMs milliseconds until {@link #stopAutoScroll()}. */
  public void startAutoScroll(int intervalMs) {
    interval = intervalMs;
    autoScrolling = true;
    handler.removeCallbacks(scrollTask);
    handler.postDelayed(scrollTask, interval);
  }

  public void stopAutoScroll() {
    autoScrolling = false;
    handler.removeCallbacks(scrollTask);
  }
}
