/*
 * Draws a filled circle at the view's center and, once progress is above zero, a ring arc around
 * it. The arc runs clockwise from the top over progress/max of a full turn. Radius, ring thickness
 * and both colors come from styled attributes, defaulting to 80, 10 and opaque white. setProgress
 * posts a redraw, so it can be called off the UI thread.
 */
package com.quasavex.wing.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quasavex.wing.R;

public class TasksCompletedView extends View
{

	private int circleColor;
	private int ringColor;
	private float strokeWidth;
	private float radius;
	private float ringRadius;
	private int centerX;
	private int centerY;
	private int progress;
	/**
	 * No setter changes it, so progress is read as a percentage.
	 */
	private int max=100;
	private Paint circlePaint;
	private Paint ringPaint;

	public TasksCompletedView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
			R.styleable.TasksCompletedView,0,0);
		radius= array.getDimension(
			R.styleable.TasksCompletedView_task_radius,80);//半径
		strokeWidth = array.getDimension(
			R.styleable.TasksCompletedView_task_strokeWidth,10);//粗细
		circleColor = array.getColor(
			R.styleable.TasksCompletedView_task_circleColor,
			0xFFFFFFFF);//圆颜色
		ringColor = array.getColor
			(R.styleable.TasksCompletedView_task_ringColor,0xFFFFFFFF);//圆环颜色
		array.recycle();

		// Centers the ring's stroke just outside the circle: radius 80 and stroke 10 give 85, so
		// the ring spans 80 to 90 and meets the circle's edge.
		ringRadius = radius + strokeWidth / 2;

		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(circleColor);
		circlePaint.setStyle(Paint.Style.FILL);

		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setColor(ringColor);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(strokeWidth);

	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The center is taken from the current size on each draw.
		centerX = this.getWidth() / 2;
		centerY =  this.getHeight() / 2;
		canvas.drawCircle(centerX, centerY, radius, circlePaint);//画底部圆
		//画圆，,里面传参：圆心x坐标，圆心y坐标，半径，画笔
		if (progress > 0) {
			RectF rectF = new RectF();
			rectF.left = (centerX - ringRadius);//左上角x
			rectF.top = (centerY - ringRadius);//左上角y
			rectF.right = ringRadius * 2 + (centerX - ringRadius);//右下角x
			rectF.bottom = ringRadius * 2 + (centerY - ringRadius);//右下角y
			// Progress 25 of 100 sweeps 90 degrees, from -90 (the top) to 0.
			canvas.drawArc(rectF, -90, 360 * ((float) progress / max), false,
				ringPaint);
		}
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();// invalidate() 如果是在主UI线程使用  (刷新View)  postInvalidate() 在子线程使用

	}
}
