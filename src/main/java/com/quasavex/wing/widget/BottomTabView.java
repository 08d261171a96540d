/*
 * Turns four inflated tab buttons into one selected index and reports each change. A click is
 * mapped from the button's id to an index from 0 to 3 and goes through selectTab, the same path
 * setCurrentTab uses, so touch and code selections behave alike. selectTab dims every tab,
 * brightens the chosen one and passes that button's tag, as a string, to the listener.
 */
package com.quasavex.wing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quasavex.wing.R;

/**
 * 底部标签
 */
public class BottomTabView extends LinearLayout implements View.OnClickListener {
	// 标签切换监听器
	private TabChangeListener listener;
	// 当前选择的标签编号
	private int currentTab = -1;

	/**
	 * Looked up once in the constructor from the inflated layout; selectTab and onClick rely on
	 * all four being present.
	 */
	private final View tab1;
	private final View tab2;
	private final View tab3;
	private final View tab4;

	public BottomTabView(Context context) {
		this(context, null);
	}

	public BottomTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BottomTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflation has to come first, since the findViewById calls below search the children it
		// adds.
		inflate(context, R.layout.view_bottom_tab, this);
		tab1 = findViewById(R.id.button_state1);
		tab2 = findViewById(R.id.button_state2);
		tab3 = findViewById(R.id.button_state3);
		tab4 = findViewById(R.id.button_state4);

		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
	}

	/**
	 * 切换标签到指定编号
	 * @param tabNum  标签编号,从0开始
	 */
	public final void selectTab(int tabNum) {
		// Selecting the current index again is ignored, so the listener only hears real changes;
		// currentTab starts at -1, so the first selectTab(0) still fires.
		if (currentTab != tabNum) {
			currentTab = tabNum;

			tab1.setAlpha(0.4f);
			tab2.setAlpha(0.4f);
			tab3.setAlpha(0.4f);
			tab4.setAlpha(0.4f);

	Object tag = null;
			// An index outside 0 to 3 leaves every tab at 0.4 alpha and the tag null.
			switch (currentTab) {
				case 0:
					tab1.setAlpha(1);
					tag = tab1.getTag();
					break;
				case 1:
					tab2.setAlpha(1);
					tag = tab2.getTag();
					break;
				case 2:
					tab3.setAlpha(1);
					tag = tab3.getTag();
					break;
				case 3:
					tab4.setAlpha(1);
					tag = tab4.getTag();
					break;
			}

			// Without a listener the visual change still happens; a tab with no tag is reported as
			// null.
			if (listener != null) {
				if (tag != null&&listener!=null) {
					listener.onTabChange(tag.toString());
				} else {
					listener.onTabChange(null);
				}

			}

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_state1) {
			selectTab(0);
		} else if (id == R.id.button_state2) {
			selectTab(1);
		} else if (id == R.id.button_state3) {
			selectTab(2);
		} else if (id == R.id.button_state4) {
			selectTab(3);
		}
	}

	/**
	 * 设置当前标签
	 * @param tabNum 标签编号,从0开始
	 */
	public void setCurrentTab(int tabNum) {
		selectTab(tabNum);
	}

	/**
	 * 设置标签切换监听器
	 * @param listener 标签切换监听器
	 */
	public void setOnTabChangeListener(TabChangeListener listener) {
		this.listener = listener;
	}
}
