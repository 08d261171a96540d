/*
 * Shows a row of fixed-width text tabs, one per GamesTabItem, each labelled with the item's id,
 * with lineView as a sliding marker. selectedTabs keeps the highlighted tab view under the key
 * true, and init highlights the first tab. Tapping a tab makes its TabClickListener recolor the
 * old and new tabs and slide lineView under the tapped tab. When the slide ends, SlideEndListener
 * reports the item's id and name to listener and dismisses the popup.
 */
package com.quasavex.wing.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quasavex.wing.R;

import com.quasavex.wing.model.GamesTabItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GamesPopupWindow extends PopupWindow implements View.OnClickListener{
	private View popupView;
	private LinearLayout tabLayout;
	public List tabItems;
	public Context context;
	public List tabViews = new ArrayList();
	public View lineView;
	/**
	 * Must be set before a tab is tapped, because SlideEndListener calls it without checking.
	 */
	public OnGamesPopupWindowClickListener listener;
	// holds the currently selected tab view under the key true
	public HashMap selectedTabs;
	
	/**
	 * Converts dp to pixels with the display density and truncates toward zero, e.g. 50 dp at
	 * density 2.75 gives 137 px.
	 */
	public static int dpToPx (Context context, float dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
	
	public GamesPopupWindow(Context context, List tabItems){
		super(context);
		this.context = context;
		this.tabItems = tabItems;
		
		init();
		
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.movies_popup, null);
		tabLayout = (LinearLayout) popupView.findViewById(R.id.tabLayout);
		
		for(int i=0; i<tabItems.size(); i++){
			final String tabName = ((GamesTabItem)tabItems.get(i)).id;
			TextView tabView = new TextView(context);
			tabView.setText(tabName);
			tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tabView.setGravity(Gravity.CENTER);
			tabView.setTextColor(context.getResources().getColor(R.color.line_color));
			tabView.setPadding(0, dpToPx(context, 4), 0, dpToPx(context, 4));
			// The 50 dp width must match the step used to move lineView in TabClickListener.
			ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(dpToPx(context, 50), ViewGroup.LayoutParams.WRAP_CONTENT);
			tabView.setLayoutParams(para);
			
			if(i==0){
				// Only the first tab is registered as selected, so with an empty tabItems list
				// selectedTabs stays null.
				if(selectedTabs ==null){
					selectedTabs = new HashMap();
					selectedTabs.put(true, tabView);
				}
				tabView.setTextColor(Color.WHITE);
			}
			tabView.setOnClickListener(new TabClickListener(this, i));
			tabLayout.addView(tabView);
			tabViews.add(tabView);
		}
		
		lineView = popupView.findViewById(R.id.lineView);
		
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setContentView(popupView);
		
	}

	@Override
	public void onClick(View arg0) {
		dismiss();
	}

	public interface OnGamesPopupWindowClickListener
	{

		public abstract void onTabSelected(String tabName, String tagName);
	}

	static class TabClickListener
		implements android.view.View.OnClickListener
	{
		final GamesPopupWindow window;
		/**
		 * Index of the tab in tabItems and tabViews. It sets both the slide target and the item
		 * that gets reported.
		 */
		final int position;
		
		public void onClick(View view)
		{
			
			TextView currentTextView = (TextView)view;
			((TextView)view).setTextColor(-1);
			// Animates from lineView's current offset to position times 50 dp over 300 ms, e.g.
			// tab 2 at density 2 slides to 200 px.
			ObjectAnimator animator = ObjectAnimator.ofFloat(window.lineView, "translationX", new float[] {
				position * GamesPopupWindow.dpToPx(window.context, 50)
			});
			animator.addListener(new SlideEndListener(this));
			animator.setDuration(300L).start(); 
			TextView prevTextView = (TextView)window.selectedTabs.get(Boolean.valueOf(true));
			// Tapping the already selected tab leaves it white instead of greying it.
			if(prevTextView != currentTextView)
				prevTextView.setTextColor(window.context.getResources().getColor(R.color.line_color));
			window.selectedTabs.put(Boolean.valueOf(true), currentTextView);
		}

		TabClickListener(GamesPopupWindow window, int i)
		{
			super();

			this.window = window;
			position = i;
		}

		static class SlideEndListener implements android.animation.Animator.AnimatorListener
		{
			final TabClickListener clickListener;

			public void onAnimationCancel(Animator animator)
			{
			}

			public void onAnimationEnd(Animator animator)
			{
				// Android also calls onAnimationEnd after a cancel, so the selection is reported
				// and the popup dismissed even if the slide is interrupted.
				clickListener.window.listener.onTabSelected(((GamesTabItem)clickListener.window.tabItems.get(clickListener.position)).id, ((GamesTabItem)clickListener.window.tabItems.get(clickListener.position)).name);
				clickListener.window.dismiss();
			}

			public void onAnimationRepeat(Animator animator)
			{
			}

			public void onAnimationStart(Animator animator)
			{
			}

			SlideEndListener(TabClickListener clickListener)
			{
				this.clickListener = clickListener;
			}
		}
	}
}
