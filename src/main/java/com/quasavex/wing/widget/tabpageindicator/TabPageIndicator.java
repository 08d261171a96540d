package com.quasavex.wing.widget.tabpageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasavex.wing.R;

/**
 * A scrollable row of tabs, one per page of a {@link ViewPager}, titled with the adapter's page
 * titles. Tapping a tab turns the pager; turning the pager marks and scrolls to its tab.
 */
public class TabPageIndicator extends HorizontalScrollView implements IndicatorPageListener {

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private int selectedIndex;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Follows the pager and builds the tabs from its current adapter, which must be set first.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        selectedIndex = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the adapter's page titles and keeps the pager's current page marked.
     */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            tabLayout.addView(createTab(i, adapter.getPageTitle(i)));
        }
        if (selectedIndex >= count) {
            selectedIndex = viewPager.getCurrentItem();
        }
        markTab(selectedIndex);
    }

    public void setCurrentItem(int item) {
        if (viewPager == null || item < 0) {
            return;
        }
        selectedIndex = item;
        viewPager.setCurrentItem(item);
        markTab(item);
    }

    private TextView createTab(final int index, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = getResources().getDimensionPixelSize(R.dimen.tab_page_indicator_padding);
        tab.setPadding(padding, 0, padding, 0);
        tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(index);
            }
        });
        return tab;
    }

    private void markTab(int index) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == index;
            tab.setSelected(selected);
            tab.setTextColor(getResources().getColor(selected
                    ? R.color.tab_page_indicator_selected : R.color.tab_page_indicator_normal));
            if (selected) {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        markTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
