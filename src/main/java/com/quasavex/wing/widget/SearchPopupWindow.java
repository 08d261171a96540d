/*
 * Offers two choices, movie and game, and tracks the current one in selectedType, starting at 0
 * for movie. Tapping the other choice stores it, calls listener with 0 or 1, swaps the orange and
 * white highlight and the icons, and dismisses. Tapping the current choice only dismisses.
 */
package com.quasavex.wing.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quasavex.wing.R;

public class SearchPopupWindow extends PopupWindow implements View.OnClickListener{
	public Context context;
	/**
	 * 0 for movie, 1 for game. The value lives on this instance, so the highlight persists between
	 * shows.
	 */
	public int selectedType = 0;
	private View popupView;
	
	private LinearLayout movieLayout;
	public ImageView movieImage;
	public TextView movieText;
	
	private LinearLayout gameLayout;
	public ImageView gameImage;
	public TextView gameText;
	
	/**
	 * Must be set before the other type is tapped, because selectType calls it without checking.
	 */
	public OnPopupWindowClickListener listener;
	
	public SearchPopupWindow(Context context){
		super(context);
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.activity_search_popup, null);
		
		movieLayout = (LinearLayout) popupView.findViewById(R.id.imageMovieLayout);
		movieImage = (ImageView) popupView.findViewById(R.id.imageMovie);
		movieText = (TextView) popupView.findViewById(R.id.textMovie);
		movieLayout.setOnClickListener(this);
		
		gameLayout = (LinearLayout) popupView.findViewById(R.id.imageGameLayout);
		gameImage = (ImageView) popupView.findViewById(R.id.imageGame);
		gameText = (TextView) popupView.findViewById(R.id.textGame);
		gameLayout.setOnClickListener(this);
		
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setContentView(popupView);
		
	}

	private void selectType(int position){
		// Re-selecting the current type reports nothing, so the listener hears only changes.
		if(selectedType == position){
			this.dismiss();
			return;
		}else{
			selectedType = position;
		}
		switch(position){
			case 0:
				// The listener is called before the icons and colors change.
				listener.onTypeSelected(0);
				movieText.setTextColor(context.getResources().getColor(R.color.default_orange));
				movieImage.setImageResource(R.mipmap.movie_select);
				gameText.setTextColor(context.getResources().getColor(R.color.white));
				gameImage.setImageResource(R.drawable.game_normal);
				this.dismiss();
				break;
			case 1:
				listener.onTypeSelected(1);
				movieText.setTextColor(context.getResources().getColor(R.color.white));
				movieImage.setImageResource(R.mipmap.movie_normal);
				gameText.setTextColor(context.getResources().getColor(R.color.default_orange));
				gameImage.setImageResource(R.mipmap.game_select);
				this.dismiss();
				break;
		}
	}
	
	@Override
	public void onClick(View view) {
		// Only the two layouts are registered with this handler, so selectType receives only 0 or
		// 1.
		switch(view.getId()){
			case R.id.imageMovieLayout:
				this.selectType(0);
				break;
			case R.id.imageGameLayout:
				this.selectType(1);
				break;
		}
	}

	public interface OnPopupWindowClickListener{
		void onTypeSelected(int position);
	}
}
