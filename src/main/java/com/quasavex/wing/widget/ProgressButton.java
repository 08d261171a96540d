/*
 * Draws a button-like view with three layers: a stroked rounded outline in backgroundColor, a
 * green fill covering progress/max of the width, and centered text. While pressed the outline
 * changes color, and the click listener is notified on release or cancel. Callers must set max
 * before progress, since setProgress rejects values above max, and must set the listener before
 * the first touch.
 */
package com.quasavex.wing.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("DrawAllocation")
public class ProgressButton extends View
{

	/**
	 * 最大进度
	 */
	private int max;
	/**
	 * 当前进度
	 */
	private int progress;
	/**
	 * background
	 */
	private int backgroundColor;
	private String text;
	private float textSize;
	private Paint.FontMetrics fontMetrics;
	private Paint paint;
	private int textColor;
	private int foreground;
	private OnProgressButtonClickListener clickListener;
	private int cornerRadius;
	public int getMax()
	{
		return max;
	}

	public int getProgress()
	{
		return progress;
	}

	public ProgressButton(final Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.STROKE);

		// Draw background
		RectF button = new RectF(0, 0, getWidth(), getHeight());
		paint.setColor(backgroundColor);
		canvas.drawRoundRect(button, cornerRadius, cornerRadius, paint);

		// Draw progress
		paint.setColor(Color.GREEN);
		paint.setStyle(Paint.Style.FILL);
		// While progress is no larger than cornerRadius, the fill is inset vertically by
		// cornerRadius - progress and rounded by progress. For example, cornerRadius 10 and
		// progress 4 give a bar from y = 6 to height - 6 with 4 px corners, so the bar grows into
		// full height.
		if(progress <= cornerRadius){
			// Multiplying before dividing keeps the fraction under integer division, e.g. width
			// 300, progress 45 and max 100 give 135 px.
			RectF progressRect = new RectF(0, cornerRadius-progress, getWidth()*progress/max, getHeight()-cornerRadius+progress);
			canvas.drawRoundRect(progressRect, progress, progress, paint);
		}else{
			RectF progressRect = new RectF(0, 0, getWidth()*progress/max, getHeight());
			canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);
		}
		
		paint.setStyle(Paint.Style.STROKE);

		// draw text
		if (!"".equals(text) && text != null)
		{
			paint.setStyle(Paint.Style.FILL);

			paint.setTextSize(textSize);
			fontMetrics = paint.getFontMetrics();
			paint.setColor(textColor);
			// Centers the glyph box vertically: with height 100, ascent -30 and descent 8, the
			// baseline is 50 - 8 + 19 = 61.
			float baseline = (getHeight() / 2) - fontMetrics.descent
					+ (fontMetrics.descent - fontMetrics.ascent) / 2;
			float textX = (getMeasuredWidth() - paint.measureText(text)) / 2;
			canvas.drawText(text, textX, baseline, paint);
			paint.setStyle(Paint.Style.STROKE);
		}
	}

	@SuppressLint({ "ClickableViewAccessibility", "ResourceAsColor" })
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			setBackgroundColor(Color.parseColor("#FB7839"));
			break;
		// Up and cancel both restore white and fire the listener. Returning true after down keeps
		// the rest of the gesture coming here.
		case MotionEvent.ACTION_UP:
			setBackgroundColor(Color.WHITE);
			clickListener.onButtonClick(this);
			break;
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.WHITE);
			clickListener.onButtonClick(this);
			break;
		default:
			break;
		}
		return true;
	}

	public void setBackgroundColor(int color)
	{
		backgroundColor = color;
		postInvalidate();
	}

	public void setForeground(int color)
	{
		foreground = color;
	}

	public void setMax(int max)
	{
		this.max = max;
	}

	public void setOnProgressButtonClickListener(
			OnProgressButtonClickListener listener1)
	{
		clickListener = listener1;
	}

	public void setProgress(int pr)
	{
		// Values above max are dropped silently, and there is no lower bound.
		if (pr <= max)
		{
			progress = pr;
			postInvalidate();
		}
	}

	public void setText(String t)
	{
		text = t;
		invalidate();
	}

	/**
	 * setTextColor and setTextSize do not redraw, so they take effect at the next draw.
	 */
	public void setTextColor(int color)
	{
		textColor = color;
	}

	public void setTextSize(int size)
	{
		textSize = size;
	}

	public interface OnProgressButtonClickListener
	{
		public abstract void onButtonClick(View view);
	}
}
