package com.quasavex.wing.startup.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasavex.wing.R;
import com.quasavex.wing.model.MoviesTabItem;
import com.quasavex.wing.startup.tabfragment.BaseFragment;

/**
 * Movies tab of the old main screen. The home page opens it on one category with command 102,
 * whose message carries that category as a MoviesTabItem.
 */
public class MoviesFragment extends BaseFragment {
	private TextView categoryText;
	private MoviesTabItem category;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.movies_tab_fragment, container, false);
		bindViews(rootView, R.string.movies_tab_title);
		categoryText = (TextView) rootView.findViewById(R.id.movies_tab_category);
		showCategory();
		return rootView;
	}

	/** Command 102 selects the category in msg.obj; the page may not have its view yet. */
	public void handleCommand(Message msg) {
		if (msg.what == 102 && msg.obj instanceof MoviesTabItem) {
			category = (MoviesTabItem) msg.obj;
			showCategory();
		}
	}

	private void showCategory() {
		if (categoryText != null && category != null) {
			categoryText.setText(category.title != null ? category.title : category.name);
		}
	}
}
