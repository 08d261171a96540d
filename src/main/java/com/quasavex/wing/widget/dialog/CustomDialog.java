/*
 * Builds a two-button confirm and cancel dialog. Builder.configure maps a CustomDialogType to a
 * title and two button labels, a few of them taken from the caller's arguments. Builder.build then
 * inflates a layout, copies the type, the listener and the first two arguments into a new dialog,
 * and sizes its window from the screen's orientation. The dialog registers itself as the click
 * handler of both buttons and as its own cancel listener, so each user action ends in onClick or
 * onCancel, which forward to the OnActionListener. Call configure before build; build alone gives
 * an empty title and empty button labels.
 */
package com.quasavex.wing.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quasavex.tools.enumdefine.CustomDialogType;
import com.quasavex.wing.R;

/**
 * Two-button confirmation dialog whose texts come from CustomDialogType. The data and extra
 * objects are passed back to the listener unchanged. Cancel, the back key and an outside tap all
 * report the listener's onCancel.
 */
public class CustomDialog extends Dialog implements DialogInterface.OnCancelListener,
        View.OnClickListener {

    /**
     * Handed back to the listener as its data argument; build fills it from configure's arg1.
     */
    private Object data;
    /**
     * Handed back to the listener as its arg argument; build fills it from configure's arg2.
     */
    private Object extra;
    /**
     * Reported with every callback and returned by getType, so a listener shared by several
     * dialogs can tell which one fired.
     */
    private CustomDialogType type;

    /**
     * May be null: each callback checks it first, and the dialog still closes.
     */
    private OnActionListener listener;

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Runs for the back key and for an outside tap, because build registers the dialog as its own
     * cancel listener. Dialog.cancel dismisses the window on its own, so this method does not call
     * dismiss.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.listener != null) {
            this.listener.onCancel(this, this.data, this.extra, this.type);
        }
    }

    @Override
    public void onClick(View v) {
        // Both cases tell the listener first and dismiss afterwards, so the listener runs while
        // the dialog is still showing. Clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.dialog_cancel:
                if (this.listener != null) {
                    this.listener.onCancel(this, this.data, this.extra, this.type);
                }
                // dismiss, unlike cancel, does not fire the cancel listener, so the cancel button
                // reports onCancel once and not twice.
                this.dismiss();
                break;
            case R.id.dialog_confirm:
                if (this.listener != null) {
                    this.listener.onConfirm(this, this.data, this.extra, this.type);
                }
                this.dismiss();
                break;
        }
    }

    /**
     * Returns the type copied from the builder, or null when build ran without configure.
     */
    public CustomDialogType getType() {
        return this.type;
    }

    /**
     * One builder can be configured and built more than once. Fields that a type does not set keep
     * the values from an earlier configure call on the same builder.
     */
    public static class Builder {

        private Context context;
        private String title;
        private Object arg1;
        private Object arg2;

        private CustomDialogType type;
        private String confirmText;
        private String cancelText;
        private OnActionListener listener;
        /**
         * Starts empty, which makes build choose the single-message layout. Only two types set it,
         * from arg3.
         */
        private String message2 = "";

        public Builder(final Context context) {
            this.context = context;
        }

        /**
         * arg1 and arg2 are stored for the callbacks whatever the type, while arg3 is read only by
         * the two types that show a second message. type must not be null, because switching on a
         * null enum throws.
         */
        public Builder configure(CustomDialogType type, Object arg1, Object arg2, Object arg3,
                OnActionListener listener) {
            this.type = type;
            this.listener = listener;
            this.arg1 = arg1;
            this.arg2 = arg2;
            // Each case sets the title and both labels from string resources or from the
            // arguments. A type with no case leaves them unchanged.
            switch (type) {
                case CUSTOM_DIALOG_TYPE_WLAN_DOWNLOAD_HINT:
                    this.title = this.context.getString(R.string.download_dialog_title_allow_wlan_or_not);
                    this.confirmText = this.context.getString(R.string.continue_key);
                    this.cancelText = this.context.getString(R.string.cancel);

                    break;
                case CUSTOM_DIALOG_TYPE_PLAY_WITHOUT_WIFI:
                    this.title = this.context.getString(R.string.warn_text_using_mobile_network);
                    this.confirmText = this.context.getString(R.string.continue_key);
                    this.cancelText = this.context.getString(R.string.cancel);

                    break;
                case CUSTOM_DIALOG_TYPE_WITHOUT_BLE:
                    this.title = this.context.getString(R.string.usercenter_title_transition_ble_toast);
                    this.confirmText = this.context.getString(R.string.open);
                    this.cancelText = this.context.getString(R.string.cancel);
                    break;
                case CUSTOM_DIALOG_TYPE_WITHOUT_BLE_DEVICE:
                    this.title = this.context.getString(R.string.usercenter_title_transition_toast);
                    this.confirmText = this.context.getString(R.string.usercenter_title_transition_connect);
                    this.cancelText = this.context.getString(R.string.cancel);
                    break;
                case CUSTOM_DIALOG_TYPE_LOGOUT_CONFIRM:
                    this.title = this.context.getString(R.string.logout_comfirm);
                    this.confirmText = this.context.getString(R.string.done);
                    this.cancelText = this.context.getString(R.string.cancel);
                    break;
                case CUSTOM_DIALOG_TYPE_UPDATE_VERSION:
                    this.title = this.context.getString(R.string.movie2d_account_setting_dialog_upgrade_title);
                    this.confirmText = this.context.getString(R.string.movie2d_account_setting_dialog_upgrade);
                    this.cancelText = this.context.getString(R.string.movie2d_account_setting_dialog_no_upgrade);
                    break;
                case CUSTOM_DIALOG_TYPE_DELETE:
                    this.title = this.context.getString(R.string.local_video_delete_message);
                    this.confirmText = this.context.getString(R.string.local_video_delete_confirm);
                    this.cancelText = this.context.getString(R.string.local_video_delete_cancel);
                    break;
                // arg1 must be a String here and becomes the title as given; any other object
                // throws ClassCastException.
                case CUSTOM_DIALOG_TYPE_CONFIRM:
                    this.title = (String) arg1;
                    this.confirmText = this.context.getString(R.string.done);
                    this.cancelText = this.context.getString(R.string.cancel);
                    break;
                case CUSTOM_DIALOG_TYPE_VIP:
                    this.title = this.context.getString(R.string.movies_detail_dialog_vip_title_tips);
                    this.confirmText = this.context.getString(R.string.movies_detail_dialog_vip_ok_tips);
                    this.cancelText = this.context.getString(R.string.movies_detail_dialog_vip_cancel_tips);
                    break;

                case CUSTOM_DIALOG_TYPE_DOWNLOAD_HINT:
                    this.title = this.context.getString(R.string.alert_wifi);
                    this.confirmText = this.context.getString(R.string.done);
                    this.cancelText = this.context.getString(R.string.cancel);
                    break;
                // The two types listed here share one set of texts.
                case CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR:
                case CUSTOM_DIALOG_TYPE_GYROSCOPESENSOR_PLAY:
                    this.title = this.context.getString(R.string.hint_vr_dialog_title_for_check_sensor);

                    this.confirmText = this.context.getString(R.string.done);
                    this.cancelText = this.context.getString(R.string.cancel);
                    break;
                case CUSTOM_DIALOG_TYPE_PAYMENT_CONFIRM:
                    // arg1, which must be a String, fills the format placeholder of this resource
                    // to form the title.
                    this.title = this.context.getString(R.string.deducted_integral, (String) arg1);
                    this.confirmText = this.context.getString(R.string.done);
                    this.cancelText = this.context.getString(R.string.cancel);
                    break;
                case CUSTOM_DIALOG_TYPE_PICO2_UNBIND:
                    this.title = this.context.getString(R.string.ble_unbind_device);
                    this.confirmText = this.context.getString(R.string.done);
                    this.cancelText = this.context.getString(R.string.cancel);
                    break;
                case CUSTOM_DIALOG_OTA_FAILED:
                    this.title = this.context.getString(R.string.ota_failed);
                    this.confirmText = this.context.getString(R.string.done);
                    this.cancelText = this.context.getString(R.string.cancel);
                    break;
                case CUSTOM_DIALOG_OTA_VERSIONORTYPE:
                    this.title = this.context.getString(R.string.ble_update_typeorname);
                    this.confirmText = this.context.getString(R.string.done);
                    this.cancelText = this.context.getString(R.string.cancel);
                    break;
                case CUSTOM_DIALOG_CALLPHONE_CONFIRM:
                    this.title = this.context.getString(R.string.callphone_confirm);
                    this.confirmText = this.context.getString(R.string.done);
                    this.cancelText = this.context.getString(R.string.cancel);
                    break;
                case CUSTOM_DIALOG_DELETEPIC_CONFIRM:
                    this.title = this.context.getString(R.string.delete_pic_confirm);
                    this.confirmText = this.context.getString(R.string.done);
                    this.cancelText = this.context.getString(R.string.cancel);
                    break;
                case CUSTOM_DIALOG_TYPE_LARK1_UNBIND:
                    this.title = this.context.getString(R.string.lark1_unbind_device);
                    this.confirmText = this.context.getString(R.string.done);
                    this.cancelText = this.context.getString(R.string.cancel);
                    break;
                // This type and the next take the title from arg2 and the second message from
                // arg3, both Strings, and so get the two-message layout in build. They differ only
                // in the confirm label.
                case CUSTOM_DIALOG_DOWNLOAD_HB_CONFIRM:
                    this.title = (String) arg2;
                    this.message2 = (String) arg3;
                    this.confirmText = this.context.getString(R.string.game_download);
                    this.cancelText = this.context.getString(R.string.cancel);
                    break;
                case CUSTOM_DIALOG_DOWNLOADED_HB_CONFIRM:
                    this.title = (String) arg2;
                    this.message2 = (String) arg3;
                    this.confirmText = this.context.getString(R.string.game_install);
                    this.cancelText = this.context.getString(R.string.cancel);
                    break;
            }
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current fields. The dialog keeps
         * references to the listener and the two argument objects.
         */
        public CustomDialog build() {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            CustomDialog dialog = new CustomDialog(context, R.style.ex_dialog_style);
            dialog.type = this.type;
            dialog.listener = this.listener;
            dialog.data = this.arg1;
            dialog.extra = this.arg2;

            View layout;
            // A non-empty second message selects dialog_layout_2 and fills its extra text view;
            // otherwise dialog_layout is used. Both layouts must contain the dialog_message,
            // dialog_cancel and dialog_confirm views that are read below.
            if (!TextUtils.isEmpty(this.message2)) {
                layout = inflater.inflate(R.layout.dialog_layout_2, null);
                TextView tvMessage2 = (TextView) layout.findViewById(R.id.dialog_message2);
                tvMessage2.setText(this.message2);
            } else {
                layout = inflater.inflate(R.layout.dialog_layout, null);
            }

            TextView tvTitle = (TextView) layout.findViewById(R.id.dialog_message);
            // The title is parsed as HTML, so "&amp;" shows as "&" and tags become styling. The
            // movement method lets a long title scroll inside its view.
            tvTitle.setText(Html.fromHtml(this.title == null ? "" : this.title));
            tvTitle.setMovementMethod(ScrollingMovementMethod.getInstance());

            TextView btnCancel = (TextView) layout.findViewById(R.id.dialog_cancel);
            btnCancel.setText(this.cancelText);
            // The dialog itself receives both clicks, so the ids matched in onClick must be these
            // two views.
            btnCancel.setOnClickListener(dialog);

            TextView btnConfirm = (TextView) layout.findViewById(R.id.dialog_confirm);
            btnConfirm.setText(this.confirmText);
            btnConfirm.setOnClickListener(dialog);

            dialog.setContentView(layout);

            // Back button cancel
            dialog.setOnCancelListener(dialog);
            // An outside tap cancels the dialog, which goes through onCancel to the listener like the
            // cancel button.
            dialog.setCanceledOnTouchOutside(true);

            // The window size is a fraction of the screen size in pixels, read at the moment build
            // runs.
            Window window = dialog.getWindow();
            int width = this.context.getResources().getDisplayMetrics().widthPixels;
            int height = this.context.getResources().getDisplayMetrics().heightPixels;
            WindowManager.LayoutParams lp = window.getAttributes();
            // Wider than tall counts as landscape. On a 1920x1080 screen this gives a 960x432
            // window, anchored to the top and moved down 162 pixels.
            if (width > height) {
                // Half screen for landscape
                lp.width = (int) (width * 0.5);
                lp.height = (int) (height * 0.4);
                lp.gravity = Gravity.TOP;
                lp.y = (int) (height * 0.15);
            } else {
                // On a 1080x1920 screen this gives a window 972 pixels wide, and 480 pixels tall
                // with one message or 768 with two.
                lp.width = (int) (width * 0.9);
                if (TextUtils.isEmpty(this.message2)) {
                    lp.height = (int) (height * 0.25);
                } else {
                    lp.height = (int) (height * 0.4);
                }
                // y is an offset from the position the window's gravity gives it; -200 lifts the
                // window by 200 pixels.
                lp.y = -200;
            }
            window.setAttributes(lp);

            return dialog;
        }
    }

    /**
     * onCancel covers the cancel button, the back key and an outside tap. onConfirm covers only
     * the confirm button.
     */
    public static interface OnActionListener {
        /**
         * data and arg receive the builder's arg1 and arg2 unchanged, and type is the configured
         * type.
         */
        public void onConfirm(CustomDialog dialog, Object data, Object arg, CustomDialogType type);

        public void onCancel(CustomDialog dialog, Object data, Object arg, CustomDialogType type);

    }

}
