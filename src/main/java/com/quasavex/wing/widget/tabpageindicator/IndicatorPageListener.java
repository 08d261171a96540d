/*
 * Page-change listener type for the tab indicator; it adds nothing to
 * ViewPager.OnPageChangeListener.
 */
package com.quasavex.wing.widget.tabpageindicator;

import android.support.v4.view.ViewPager;

public interface IndicatorPageListener extends ViewPager.OnPageChangeListener {
}
