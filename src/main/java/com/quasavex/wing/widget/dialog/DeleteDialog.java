/*
 * Shows a delete confirmation of fixed size with a settable title. The constructor builds the
 * whole view at once, so setTitleText and setListener work at any time after construction. The
 * cancel button only closes the dialog, while the done button calls the listener's onConfirm and
 * then closes it.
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

/**
 * Custom dialog for deleting.
 */
public class DeleteDialog extends Dialog implements View.OnClickListener {
    private TextView cancelButton;
    private TextView doneButton;
    private View contentView;
    private Context context;

    private TextView titleText;

    private OnConfirmListener listener;

    /**
     * context must be an Activity, because initViews casts it to reach the window manager and the
     * display.
     */
    public DeleteDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;

        this.initViews();
    }

    private void initViews() {
        LayoutInflater inflator = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflator.inflate(R.layout.view_movies_delete_dialog, null);

        this.titleText = (TextView) this.contentView.findViewById(R.id.title);

        this.cancelButton = (TextView) this.contentView.findViewById(R.id.cancel);
        this.doneButton = (TextView) this.contentView.findViewById(R.id.done);

        this.cancelButton.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);

        this.setContentView(this.contentView);

        // The size comes from the default display at construction. On a 1080x1920 display the
        // window is 972 by 576 pixels, lifted 200 pixels by the negative y offset.
        Window window = this.getWindow();
        Display d = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (d.getWidth() * 0.9);
        lp.height = (int) (d.getHeight() * 0.3);
        lp.y = -200;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the two buttons are ignored.
        switch (v.getId()) {
            case R.id.cancel:
                this.dismiss();
                break;
            case R.id.done:
                this.listener.onConfirm();
                this.dismiss();
                break;
        }
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String title) {
        this.titleText.setText(title);
    }

    public static interface OnConfirmListener {
        public void onConfirm();
    }
}
