package com.quasavex.wing.startup.tabfragment;

import android.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavex.wing.BaseActivity;
import com.quasavex.wing.R;

/**
 * Base of the tab pages of the old main screen. Each page carries its own title bar (title text,
 * left button, switch-to-VR button) that bindViews looks up in the page's root view.
 */
public class BaseFragment extends Fragment {
	public TextView titleView;
	public ImageView goBackButton;
	public ImageView switchVrButton;

	/**
	 * Finds the title bar in root, shows titleRes in it and wires the VR button. The left button
	 * starts hidden; a page that wants it (a logo, for instance) shows it itself.
	 */
	public void bindViews(View root, int titleRes) {
		titleView = (TextView) root.findViewById(R.id.title);
		if (titleView != null) {
			titleView.setText(titleRes);
		}
		goBackButton = (ImageView) root.findViewById(R.id.go_back);
		if (goBackButton != null) {
			goBackButton.setVisibility(View.GONE);
		}
		switchVrButton = (ImageView) root.findViewById(R.id.switch_vr);
		if (switchVrButton != null) {
			switchVrButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchToVRLauncher();
				}
			});
		}
	}

	/** Hides the line under the title bar, for pages whose content starts with a picture. */
	public void hideDividers(View root) {
		View line = root.findViewById(R.id.title_bar_line);
		if (line != null) {
			line.setVisibility(View.GONE);
		}
	}

	/** Hands over to the host screen, which picks the headset first on the very first switch. */
	public void switchToVRLauncher() {
		((BaseActivity) getActivity()).switchVRLauncher();
	}
}
