/*
 * Shows a row of fixed-width text tabs, one per MoviesTabItem, each labelled with the item's name,
 * with lineView as a sliding marker. selectedTabs keeps the highlighted tab view under the key
 * true. Tapping a tab recolors the old and new tabs and animates lineView under the tapped tab.
 * When the slide ends, the item's name, classifyId and websiteId go to listener and the popup
 * dismisses itself. selectTab lets a caller preselect a tab by classifyId, with no animation and
 * no callback.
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

import com.quasavex.wing.model.MoviesTabItem;
import com.quasavex.wing.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoviesPopupWindow extends PopupWindow{
	private View popupView;
	private LinearLayout tabLayout;
	List tabItems;
	Context context;
	private List tabViews = new ArrayList();
	View lineView;
	/**
	 * Must be set before a tab is tapped, because SlideEndListener calls it without checking.
	 */
	public OnMoviesPopupWindowClickListener listener;
	// holds the currently selected tab view under the key true
	HashMap selectedTabs;
	
	
	public MoviesPopupWindow(Context context, List tabItems){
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
			final String tabName = ((MoviesTabItem)tabItems.get(i)).name;
			TextView tabView = new TextView(context);
			tabView.setText(tabName);
			tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tabView.setGravity(Gravity.CENTER);
			tabView.setTextColor(context.getResources().getColor(R.color.line_color));
			tabView.setPadding(0, Utils.dpToPx(context, 4), 0, Utils.dpToPx(context, 4));
			// Each tab is 50 wide after Utils.dpToPx. selectTab and TabClickListener use that same
			// step, multiplied by the tab index, to place lineView.
			ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(Utils.dpToPx(context, 50), ViewGroup.LayoutParams.WRAP_CONTENT);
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
	
	/**
	 * Highlights every tab whose classifyId equals the argument and greys the rest. It moves
	 * lineView there at once, without animation and without calling listener, and classifyId must
	 * not be null. If nothing matches, all tabs turn grey while selectedTabs keeps the old view.
	 * If several match, the last one gets the marker.
	 */
	public final void selectTab(String classifyId){
		for(int i =0; i<tabItems.size(); i++){
			String itemClassifyId = ((MoviesTabItem)tabItems.get(i)).classifyId;
			if(classifyId.equals(itemClassifyId)){
				selectedTabs.put(true, (TextView) tabViews.get(i));
				((TextView)tabViews.get(i)).setTextColor(Color.WHITE);
				// For example, index 3 with a 50-unit step of 100 px puts the marker at 300 px.
				lineView.setTranslationX(Utils.dpToPx(context, 50f)*i);
			}else{
				((TextView)tabViews.get(i)).setTextColor(context.getResources().getColor(R.color.line_color));
			}
		}
	}

	public interface OnMoviesPopupWindowClickListener
	{
		
		void onTabSelected(String tabName, String id, String website_id);
	}

	static class TabClickListener
		implements android.view.View.OnClickListener
	{
		final MoviesPopupWindow window;
		final int position;
		
		public void onClick(View view)
		{
			
			TextView currentTextView = (TextView)view;
			((TextView)view).setTextColor(-1);
			ObjectAnimator animator = ObjectAnimator.ofFloat(window.lineView, "translationX", new float[] {
				position * Utils.dpToPx(window.context, 50)
			});
			animator.addListener(new SlideEndListener(this));
			animator.setDuration(300L).start(); 
			TextView prevTextView = (TextView)window.selectedTabs.get(Boolean.valueOf(true));
			// Tapping the already selected tab leaves it white instead of greying it.
			if(prevTextView != currentTextView)
				prevTextView.setTextColor(window.context.getResources().getColor(R.color.line_color));
			window.selectedTabs.put(Boolean.valueOf(true), currentTextView);
		}
		
		TabClickListener(MoviesPopupWindow window, int i)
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
				clickListener.window.listener.onTabSelected(((MoviesTabItem)clickListener.window.tabItems.get(clickListener.position)).name, ((MoviesTabItem)clickListener.window.tabItems.get(clickListener.position)).classifyId, ((MoviesTabItem)clickListener.window.tabItems.get(clickListener.position)).websiteId);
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
