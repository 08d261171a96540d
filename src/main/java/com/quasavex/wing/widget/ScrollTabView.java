/*
 * Draws one light-gray bar whose horizontal place follows a tab index plus a fractional offset,
 * for a row of equal-width tabs. setTabNum must be called before the first draw, because the tab
 * width is divided from it there and then kept.
 */
package com.quasavex.wing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quasavex.wing.R;

public class ScrollTabView extends View
{
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Context context;
	private float tabWidth;
	private float viewWidth;
	private int tabNum;
	public int currentNum;
	public float offset;

	public ScrollTabView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context=context;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (tabWidth==0)
		{
			viewWidth=this.getWidth();
			tabWidth=viewWidth/tabNum;
		}
		paint.setColor(context.getResources().getColor(R.color.light_gray));
		// For width 1080 and 3 tabs, tabWidth is 360; currentNum 1 with offset 0.5 gives left 700
		// and right 740.
		float left=160+(currentNum+offset)*tabWidth;//偏移量(像素点数)和百分比*实际屏幕宽度之间的关系
		float right=left+tabWidth-320;
		canvas.drawRect(left,getPaddingTop(),right,this.getHeight()-getPaddingBottom(),paint);
	}
	public void setTabNum(int tabNum)
	{
		this.tabNum=tabNum;
	}
	public void setCurrentNum(int currentNum)
	{
		this.currentNum=currentNum;
		// Clearing offset puts the bar right at the new tab.
		offset=0;
	}
}
