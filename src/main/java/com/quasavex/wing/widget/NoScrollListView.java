/*
 * A ListView that measures itself tall enough to show every row, so it can sit inside a scrolling
 * parent without scrolling on its own.
 */
package com.quasavex.wing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		/*
		MeasureSpec.AT_MOST子视图最多只能是父视图指定的大小,也就是说会参考父窗口的大小
		MeasureSpec.UNSPECIFIED该值尽量的大，不考虑父视图的大小，也就是不会参考父窗口的大小，
		有一种说法是一般不会使用此值,尤其是实现自定义的view或viewgroup.
		*/
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,
				MeasureSpec.AT_MOST);
		// The size is shifted right by two because a measure spec keeps its mode in the top two
		// bits; AT_MOST with that size lets the list reach its full content height.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
