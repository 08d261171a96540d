package com.quasavex.wing.widget;

import android.view.View;

public interface ProgressButton$OnProgressButtonClickListener
{
	public abstract void onButtonClick(View view);
}
