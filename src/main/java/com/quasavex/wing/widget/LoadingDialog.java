package com.quasavex.wing.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasavex.wing.R;

/**
 * Process-wide single loading dialog. Repeated showLoading calls reuse the current instance unless it
 * belongs to a different activity, in which case a new one is built for the passed Context.
 */
public class LoadingDialog extends Dialog {
	private static LoadingDialog instance = null;

	private LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Clearing the reference lets the next showLoading build a new dialog with the new context.
	 */
	public static void hideLoading() {
		if (instance != null) {
			instance.dismiss();
			instance = null;
		}
	}

	/**
	 * Must be called on the UI thread, because it creates and shows a Dialog.
	 */
	public static void showLoading(final Context context) {

		Activity owner = instance != null ? instance.getOwnerActivity() : null;
		if (owner != null && owner != context) {
			// A dialog bound to another activity is not reused; a finishing one has no window left.
			if (!owner.isFinishing()) {
				instance.dismiss();
			}
			instance = null;
		}
		if (instance == null) {
			instance = new LoadingDialog(context, R.style.loading_dialog);
			// Dialog sets no owner by itself; the check above needs it.
			if (context instanceof Activity) {
				instance.setOwnerActivity((Activity) context);
			}
			View v = LayoutInflater.from(context).inflate(
					R.layout.loading_dialog, null);
			LinearLayout layout = (LinearLayout) v
					.findViewById(R.id.loading_container);
			ImageView loadingImg = (ImageView) v.findViewById(R.id.loading_img);
			TextView loadingTxt = (TextView) v.findViewById(R.id.loading_txt);

			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.loading_anim);
			loadingImg.startAnimation(animation);
			loadingTxt.setText("");

			instance.setContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// Back cannot close it; only hideLoading does.
			instance.setCancelable(false);
			instance.setContentView(v);
		}
		// Runs on every call, so calling it while the dialog is already visible just re-shows the
		// same instance.
		instance.show();
	}

}
