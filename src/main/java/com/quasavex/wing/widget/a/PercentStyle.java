package com.quasavex.wing.widget.a;

import android.graphics.Paint.Align;

/**
 * How SquareProgressView draws its percentage text: alignment, text size (0 means a size taken
 * from the view height) and whether a "%" sign follows the number.
 */
public class PercentStyle {
	public Align align;
	public float textSize = 0;
	public boolean showPercent = true;

	public PercentStyle(Align align) {
		this.align = align;
	}
}
