/*
 * Shows an available app update with version text, release notes and two buttons. The constructor
 * inflates the view and turns off cancelling, so only the buttons close the dialog. setUpdateInfo
 * then fills the texts and stores the fields that onClick later hands on. In forced mode the
 * cancel button also calls WingApp's finishLaunchedActivities, while the done button passes the
 * version, note, URL and force flag to the listener.
 */
package com.quasavex.wing.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quasavex.wing.R;
import com.quasavex.wing.app.WingApp;

/**
 * Custom dialog for updating application.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    private TextView cancelButton;
    private TextView doneButton;
    private View contentView;
    private Context context;

    private TextView versionText;
    private TextView noteText;

    private String version;
    private String note;
    private String downloadUrl;
    private boolean forceUpdate = false;

    private OnUpdateListener listener;

    /**
     * context must be an Activity, because initViews casts it to reach the window manager and the
     * display.
     */
    public UpdateDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.initViews();
    }

    public void setListener(OnUpdateListener listener) {
        this.listener = listener;
    }

    public void setUpdateInfo(boolean forceUpdate, String version, String note,
            String downloadUrl) {
        this.forceUpdate = forceUpdate;
        this.version = version;
        this.note = note;
        this.downloadUrl = downloadUrl;

        String format = this.context.getString(R.string.check_update_version);
        // This is plain text replacement of each literal %s, not String.format. A format of
        // "Version %s" with version "3" gives "Version 3".
        String versionString = format.replace("%s", this.version);
        this.versionText.setText(versionString);

        this.noteText.setText(this.note);

        // Only the cancel label depends on the flag; the done button keeps the text from its
        // layout.
        if (forceUpdate) {
            this.cancelButton.setText(R.string.check_update_force_cancel);
        } else {
            this.cancelButton.setText(R.string.check_update_cancel);
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.view_movies_update_dialog, null);

        this.cancelButton = (TextView) this.contentView.findViewById(R.id.cancel);
        this.doneButton = (TextView) this.contentView.findViewById(R.id.done);

        this.cancelButton.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);

        this.versionText = (TextView) this.contentView.findViewById(R.id.version);
        this.noteText = (TextView) this.contentView.findViewById(R.id.note);

        // Blocks the back key and outside taps, so the cancel and done buttons are the only ways
        // to close the dialog.
        this.setCancelable(false);
        this.setContentView(this.contentView);

        Window window = this.getWindow();
        Display d = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is 90% of the display, for example 972 pixels on a 1080-pixel-wide screen. The
        // height is left to the layout.
        lp.width = (int) (d.getWidth() * 0.9);
        lp.y = -200;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // The fields read here are set by setUpdateInfo. Before it runs, forceUpdate is
                // false, so cancel only closes the dialog.
                if (forceUpdate) {
                    WingApp.getInstance().finishLaunchedActivities();
                }
                this.dismiss();
                break;
            case R.id.done:
                // Without a listener, the done button only closes the dialog.
                if (this.listener != null) {
                    this.listener.onConfirm(this.version, this.note, this.downloadUrl,
                            this.forceUpdate);
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }

    public static interface OnUpdateListener {
        public void onConfirm(String version, String note, String downloadUrl, boolean forceUpdate);
    }
}
