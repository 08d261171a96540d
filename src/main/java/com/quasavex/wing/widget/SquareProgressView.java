/*
 * Draws a rounded-square progress track, with an optional frame, a start tick and centered
 * percentage text. onDraw turns progress, read as 0 to 100, into a length along the perimeter. It
 * lays that length out counterclockwise from the top end of the top-left corner: down the left
 * side, along the bottom, up the right side and back along the top from right to left. Each branch
 * draws finished segments whole and the last one in part. Setters store a value and invalidate,
 * and strokeWidthPx and the segment lengths are recomputed on every draw.
 */
package com.quasavex.wing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quasavex.tools.display.DensityUtils;
import com.quasavex.wing.widget.a.PercentStyle;

import java.text.DecimalFormat;

public class SquareProgressView extends View {

	private final Paint progressPaint;
	private final Paint outlinePaint;

	/**
	 * Stroke width in dp; at the default 0 the progress paint has width 0, which Android draws as
	 * a hairline.
	 */
	private float widthInDp = 0.0f;
	private float strokeWidthPx = 0.0f;

	/**
	 * Percent of the perimeter to fill, where 100 is the whole track; onDraw reads it as a float
	 * through its string form.
	 */
	private double progress;
	private boolean outline = false;
	private boolean startline = false;

	private boolean showProgress = false;
	private PercentStyle percentStyle = new PercentStyle(Align.CENTER);
	/**
	 * Corner radius in pixels, used by every arc and by the straight-segment lengths; change it
	 * through setRadio so cornerLength follows.
	 */
	float radio = 10;
	/**
	 * Lets each straight segment run this far past the arc ends so the joins overlap; setRadio
	 * sets it to half the stroke for radii of 3 or less.
	 */
	float capOffset = 1;
	float horizontalLength;
	float verticalLength;
	float cornerLength;
	/**
	 * Reused for each arc in onDraw; every branch sets its bounds before drawing.
	 */
	RectF arcRect = new RectF(0, 0, 0, 0);
	private Canvas canvas;
	private Paint strokePaint;
	private final Paint textPaint;

	public SquareProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		progressPaint = new Paint();
		progressPaint.setColor(context.getResources().getColor(android.R.color.holo_green_light));
		progressPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), widthInDp));
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Style.STROKE);

		outlinePaint = new Paint();
		outlinePaint.setColor(context.getResources().getColor(android.R.color.black));
		outlinePaint.setStrokeWidth(3.0f);
		outlinePaint.setAntiAlias(true);
		outlinePaint.setStyle(Style.STROKE);

		strokePaint = new Paint();
		strokePaint.setColor(context.getResources().getColor(android.R.color.black));
		strokePaint.setStrokeWidth(4.0f);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Style.STROKE);

		textPaint = new Paint();
		textPaint.setColor(context.getResources().getColor(android.R.color.black));
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Style.STROKE);

		// This is a quarter circumference (radio 10 gives 15.71). It is computed here from the
		// starting radio, and setRadio recomputes it.
		cornerLength = (float) Math.PI * radio / 2;
	}

	/**
	 * Same paints as the three-argument constructor, except for a 1-pixel outline stroke.
	 */
	public SquareProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressPaint = new Paint();
		progressPaint.setColor(context.getResources().getColor(android.R.color.holo_green_light));
		progressPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), widthInDp));
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Style.STROKE);

		strokePaint = new Paint();
		strokePaint.setColor(context.getResources().getColor(android.R.color.black));
		strokePaint.setStrokeWidth(4.0f);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Style.STROKE);

		outlinePaint = new Paint();
		outlinePaint.setColor(context.getResources().getColor(android.R.color.black));
		outlinePaint.setStrokeWidth(1.0f);
		outlinePaint.setAntiAlias(true);
		outlinePaint.setStyle(Style.STROKE);

		textPaint = new Paint();
		textPaint.setColor(context.getResources().getColor(android.R.color.black));
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Style.STROKE);

		cornerLength = (float) Math.PI * radio / 2;
	}

	/**
	 * Views made in code get Color.GREEN for progress and a white outline instead of the resource
	 * colors.
	 */
	public SquareProgressView(Context context) {
		super(context);
		progressPaint = new Paint();
		progressPaint.setColor(Color.GREEN);
		progressPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), widthInDp));
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Style.STROKE);

		outlinePaint = new Paint();
		outlinePaint.setColor(context.getResources().getColor(android.R.color.white));
		outlinePaint.setStrokeWidth(3.0f);
		outlinePaint.setAntiAlias(true);
		outlinePaint.setStyle(Style.STROKE);

		strokePaint = new Paint();
		strokePaint.setColor(context.getResources().getColor(android.R.color.black));
		strokePaint.setStrokeWidth(4.0f);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Style.STROKE);

		textPaint = new Paint();
		textPaint.setColor(context.getResources().getColor(android.R.color.black));
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Style.STROKE);

		cornerLength = (float) Math.PI * radio / 2;
	}

	public PercentStyle getPercentStyle() {
		return percentStyle;
	}

	public double getProgress() {
		return progress;
	}

	public float getWidthInDp() {
		return widthInDp;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		this.canvas = canvas;
		super.onDraw(canvas);
		// Recomputed on every draw so the geometry below follows the latest widthInDp.
		strokeWidthPx = DensityUtils.dpToPx(getContext(), widthInDp);
		if (outline) {
			Path path = new Path();
			path.moveTo(0, 0);
			path.lineTo(getWidth(), 0);
			path.lineTo(getWidth(), getHeight());
			path.lineTo(0, getHeight());
			path.lineTo(0, 0);
			SquareProgressView.this.canvas.drawPath(path, outlinePaint);
		}
		// A short tick at the top center, as long as the stroke is wide, drawn with the outline
		// paint.
		if (startline) {
			Path path = new Path();
			path.moveTo(getWidth() / 2, 0);
			path.lineTo(getWidth() / 2, strokeWidthPx);
			SquareProgressView.this.canvas.drawPath(path, outlinePaint);
		}
		if (showProgress) {
			PercentStyle ps = percentStyle;
			textPaint.setTextAlign(ps.align);
			// A textSize of 0 means automatic: integer division gives four tenths of the height,
			// rounded down to a tenth first, so a 95-pixel height gives 36.
			if (ps.textSize == 0) {
				textPaint.setTextSize(getHeight() / 10 * 4);
			} else {
				textPaint.setTextSize(ps.textSize);
			}
			// Formats with no decimals, so 37.6 shows as 38.
			DecimalFormat df = new DecimalFormat("###");
			String str = df.format(getProgress());
			if (ps.showPercent) {
				str = str + "%";
			}
			// Shifting the baseline by half of descent plus ascent centers the text vertically.
			SquareProgressView.this.canvas.drawText(str, getWidth() / 2, (int) (getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2), textPaint);
		}
		// horizontalLength is half of the top or bottom straight part and verticalLength the whole
		// side between two arcs, both inset by half the stroke so the line stays inside the view.
		horizontalLength = getWidth() / 2 - radio - strokeWidthPx / 2;
		verticalLength = getHeight() - radio * 2 - strokeWidthPx;
		// Width 200, height 100, stroke 10 px and radius 10 give horizontal 85, vertical 70 and
		// corner 15.71, a perimeter of 542.83. Progress 40 makes 217.13, which passes the left
		// side (101.42) and leaves 115.72 for the bottom, drawn from x 15 to about 130.7.
		float progressLength = (horizontalLength * 4 + verticalLength * 2 + cornerLength * 4) / 100 * Float.valueOf(String.valueOf(progress)).floatValue();
		Path path = new Path();
		// Past the whole left side (two corners plus the vertical), that side is drawn complete
		// and the rest goes to the bottom and beyond.
		if (progressLength > verticalLength + cornerLength * 2) {
			Path tmpPath = new Path();

			arcRect.set(strokeWidthPx / 2, strokeWidthPx / 2, strokeWidthPx / 2 + radio * 2, strokeWidthPx / 2 + radio * 2);
			canvas.drawArc(arcRect, 180, 90, false, progressPaint);

			tmpPath.moveTo(strokeWidthPx / 2, strokeWidthPx / 2 + radio - capOffset);
			tmpPath.lineTo(strokeWidthPx / 2, getHeight() - radio - strokeWidthPx / 2 + capOffset);
			canvas.drawPath(tmpPath, progressPaint);

			arcRect.set(strokeWidthPx / 2, getHeight() - strokeWidthPx / 2 - radio * 2, strokeWidthPx / 2 + radio * 2, getHeight() - strokeWidthPx / 2);
			canvas.drawArc(arcRect, 90, 90, false, progressPaint);

			float remainingLength = progressLength - (verticalLength + cornerLength * 2);
			// The whole bottom is drawn only when the remainder is more than both bottom halves.
			if (remainingLength > horizontalLength * 2) {
				Path tmpPath2 = new Path();
				tmpPath2.moveTo(getWidth() - strokeWidthPx / 2 - radio + capOffset, getHeight() - strokeWidthPx / 2);
				tmpPath2.lineTo(radio + strokeWidthPx / 2 - capOffset, getHeight() - strokeWidthPx / 2);
				canvas.drawPath(tmpPath2, progressPaint);

				remainingLength -= horizontalLength * 2;
				// Enough is left for the whole right side, so both right arcs and the vertical are
				// drawn, and what remains runs along the top.
				if (remainingLength > cornerLength * 2 + verticalLength) {
					Path tmpPath3 = new Path();
					float arcLeft = getWidth() - radio * 2 - strokeWidthPx / 2;
					float arcRight = getWidth() - strokeWidthPx / 2;

					arcRect.set(arcLeft, getHeight() - strokeWidthPx / 2 - radio * 2, arcRight, getHeight() - strokeWidthPx / 2);
					canvas.drawArc(arcRect, 0, 90, false, progressPaint);

					tmpPath3.moveTo(getWidth() - strokeWidthPx / 2, strokeWidthPx / 2 + radio - capOffset);
					tmpPath3.lineTo(getWidth() - strokeWidthPx / 2, getHeight() - radio - strokeWidthPx / 2 + capOffset);
					canvas.drawPath(tmpPath3, progressPaint);

					arcRect.set(arcLeft, strokeWidthPx / 2, arcRight, strokeWidthPx / 2 + radio * 2);
					canvas.drawArc(arcRect, 270, 90, false, progressPaint);

					remainingLength -= (verticalLength + cornerLength * 2);
					// Exactly the full top draws the line to the top-left arc; otherwise the top
					// line ends remainingLength to the left of the top-right arc.
					if (remainingLength == horizontalLength * 2) {
						Path tmpPath4 = new Path();
						tmpPath4.moveTo(getWidth() - strokeWidthPx / 2 - radio + capOffset, strokeWidthPx / 2);
						tmpPath4.lineTo(radio, strokeWidthPx / 2);
						canvas.drawPath(tmpPath4, progressPaint);

					} else {
						path.moveTo(getWidth() - strokeWidthPx / 2 - radio + capOffset, strokeWidthPx / 2);
						path.lineTo(getWidth() - remainingLength - strokeWidthPx / 2 - radio, strokeWidthPx / 2);
						canvas.drawPath(path, progressPaint);
					}

				}

				else {
					float arcLeft = getWidth() - radio * 2 - strokeWidthPx / 2;
					float arcRight = getWidth() - strokeWidthPx / 2;
					// The right side is filled in part: the bottom-right arc and the vertical
					// whole plus a share of the top-right arc, or the arc plus part of the
					// vertical, or part of the arc alone.
					if (remainingLength > cornerLength + verticalLength) {

						arcRect.set(arcLeft, getHeight() - strokeWidthPx / 2 - radio * 2, arcRight, getHeight() - strokeWidthPx / 2);
						canvas.drawArc(arcRect, 0, 90, false, progressPaint);

						path.moveTo(getWidth() - strokeWidthPx / 2, strokeWidthPx / 2 + radio - capOffset);
						path.lineTo(getWidth() - strokeWidthPx / 2, getHeight() - radio - strokeWidthPx / 2 + capOffset);
						canvas.drawPath(path, progressPaint);

						remainingLength -= (cornerLength + verticalLength);
						float percent = remainingLength / cornerLength;
						arcRect.set(arcLeft, strokeWidthPx / 2, arcRight, strokeWidthPx / 2 + radio * 2);
						// A share p of the arc is drawn as the 90·p degrees ending at 360, so it
						// grows upward from the right vertical.
						canvas.drawArc(arcRect, 270 + 90 * (1 - percent), 90 * percent, false, progressPaint);

					} else if (remainingLength > cornerLength) {
						arcRect.set(arcLeft, getHeight() - strokeWidthPx / 2 - radio * 2, arcRight, getHeight() - strokeWidthPx / 2);
						canvas.drawArc(arcRect, 0, 90, false, progressPaint);

						remainingLength -= cornerLength;

						// The right side fills from the bottom up, starting just below where the
						// bottom-right arc ends.
						path.moveTo(getWidth() - strokeWidthPx / 2, getHeight() - strokeWidthPx / 2 - radio + capOffset);
						path.lineTo(getWidth() - strokeWidthPx / 2, getHeight() - strokeWidthPx / 2 - radio - remainingLength);
						canvas.drawPath(path, progressPaint);

					} else {

						float percent = remainingLength / cornerLength;

						arcRect.set(arcLeft, getHeight() - strokeWidthPx / 2 - radio * 2, arcRight, getHeight() - strokeWidthPx / 2);
						// Ending the sweep at 90 keeps the partial arc attached to the end of the
						// bottom line.
						canvas.drawArc(arcRect, 90 - 90 * percent, 90 * percent, false, progressPaint);

					}
				}
			} else {
				// The bottom is filled in part, left to right from the end of the bottom-left arc.
				path.moveTo(strokeWidthPx / 2 + radio, getHeight() - strokeWidthPx / 2);
				path.lineTo(remainingLength + strokeWidthPx / 2 + radio, getHeight() - strokeWidthPx / 2);
				canvas.drawPath(path, progressPaint);
			}
		} else {
			// Progress stays within the left side: the top-left arc and vertical whole plus part
			// of the bottom-left arc, or the arc plus a stretch downward, or part of the arc
			// alone.
			if (progressLength > cornerLength + verticalLength) {
				arcRect.set(strokeWidthPx / 2, strokeWidthPx / 2, strokeWidthPx / 2 + radio * 2, strokeWidthPx / 2 + radio * 2);
				canvas.drawArc(arcRect, 180, 90, false, progressPaint);

				path.moveTo(strokeWidthPx / 2, strokeWidthPx / 2 + radio - capOffset);
				path.lineTo(strokeWidthPx / 2, getHeight() - radio - strokeWidthPx / 2 + capOffset);
				canvas.drawPath(path, progressPaint);

				float remainingLength = progressLength - (cornerLength + verticalLength);
				float percent = remainingLength / cornerLength;
				arcRect.set(strokeWidthPx / 2, getHeight() - strokeWidthPx / 2 - radio * 2, strokeWidthPx / 2 + radio * 2, getHeight() - strokeWidthPx / 2);
				// Ending the sweep at 180 keeps the drawn share attached to the bottom of the left
				// vertical.
				canvas.drawArc(arcRect, 90 + 90 * (1 - percent), 90 * (percent), false, progressPaint);

			}

			else if (progressLength > cornerLength) {
				arcRect.set(strokeWidthPx / 2, strokeWidthPx / 2, strokeWidthPx / 2 + radio * 2, strokeWidthPx / 2 + radio * 2);
				canvas.drawArc(arcRect, 180, 90, false, progressPaint);

				float remainingLength = progressLength - cornerLength;

				path.moveTo(strokeWidthPx / 2, strokeWidthPx / 2 + radio - capOffset);
				path.lineTo(strokeWidthPx / 2, remainingLength + strokeWidthPx / 2 + radio);
				canvas.drawPath(path, progressPaint);
			} else {
				float percent = progressLength / cornerLength;
				arcRect.set(strokeWidthPx / 2, strokeWidthPx / 2, strokeWidthPx / 2 + radio * 2, strokeWidthPx / 2 + radio * 2);
				// Ending at 270 makes the first bit of progress appear at the top end of the
				// top-left arc.
				canvas.drawArc(arcRect, 270 - 90 * percent, 90 * percent, false, progressPaint);

			}
		}
	}

	public void setColor(int color) {
		progressPaint.setColor(color);
		invalidate();
	}

	public void setOutline(boolean outline) {
		this.outline = outline;
		invalidate();
	}

	public void setPercentStyle(PercentStyle percentStyle) {
		this.percentStyle = percentStyle;
		invalidate();
	}

	public void setProgress(double progress) {
		this.progress = progress;
		invalidate();
	}

	public void setRadio(float r) {
		this.radio = r;
		cornerLength = (float) Math.PI * r / 2;
		// Small radii take half the stroke as overlap, using strokeWidthPx from the last draw,
		// which is 0 before the first one.
		if (r <= 3) {
			capOffset = strokeWidthPx / 2;
		} else {
			capOffset = 1;
		}
		invalidate();
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
		invalidate();
	}

	public void setStartline(boolean startline) {
		this.startline = startline;
		invalidate();
	}

	/**
	 * Takes whole dp; the paint width is updated at once, and onDraw recomputes strokeWidthPx from
	 * it.
	 */
	public void setWidthInDp(int widthInDp) {
		this.widthInDp = widthInDp;
		progressPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), this.widthInDp));
		invalidate();
	}

}
