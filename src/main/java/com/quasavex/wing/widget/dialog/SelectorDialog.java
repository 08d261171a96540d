/*
 * Shows a single-choice list whose chosen index is saved in preferences under a key the caller
 * gives. Builder.build reads the saved index, checks only that item, and hands one shared item
 * list to both the adapter and the dialog, so a change made in onItemClick shows in the rows. A
 * tap clears every check, marks the tapped row, saves its index, runs extra steps for two
 * particular keys, redraws, dismisses, and only then calls the listener. Cancelling with the back
 * key or an outside tap saves nothing and calls no listener.
 */
package com.quasavex.wing.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.database.repository.DatabaseManager;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.main.user.ui.DeviceConfigFiles;

import java.util.List;

public class SelectorDialog extends Dialog implements DialogInterface.OnCancelListener,
        AdapterView.OnItemClickListener {

    /**
     * Draws each SelectableItem as a title and a radio button. It reads the list directly, so
     * after a flag changes, notifyDataSetChanged is enough to redraw.
     */
    private static class SelectorAdapter extends BaseAdapter {
        Context context;
        List<SelectableItem> items;

        private SelectorAdapter(Context context, List<SelectableItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, and the position is also what preferences and the
            // listener receive.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result;
            // A new row is inflated and its child views are cached in a ViewHolder tag. A recycled
            // row reuses those views and resets the title and the check state, because it may last
            // have shown a different item.
            if (convertView == null) {
                result = LayoutInflater.from(this.context).inflate(
                        R.layout.usercenter_ble_selector_item, null);
                ViewHolder holder = new ViewHolder();
                holder.layout = (RelativeLayout) result.findViewById(R.id.selectlayout);
                holder.title = (TextView) result.findViewById(R.id.title);
                holder.radio = (RadioButton) result.findViewById(R.id.select);
                if (this.items.get(position).isChecked()) {
                    holder.radio.setChecked(true);
                } else {
                    holder.radio.setChecked(false);
                }
                holder.title.setText(this.items.get(position).getTitle());
                holder.radio.setSelected(this.items.get(position).isChecked());
                result.setTag(holder);
            } else {
                result = convertView;
                ViewHolder holder = (ViewHolder) result.getTag();
                holder.title.setText(this.items.get(position).getTitle());
                if (this.items.get(position).isChecked()) {
                    holder.radio.setChecked(true);
                } else {
                    holder.radio.setChecked(false);
                }
            }
            return result;
        }

    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private TextView title;
        private RadioButton radio;
        private RelativeLayout layout;
    }

    private Object arg1;
    private Object arg2;
    /**
     * Preference key under which the chosen index is stored; onItemClick also compares it to
     * choose the extra steps.
     */
    public String prefKey;
    public Context context;
    private SelectorAdapter adapter;
    private OnSelectListener listener;
    private List<SelectableItem> items;

    public SelectorDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;
    }

    private void clearSelection() {
        if (this.items != null) {
            for (SelectableItem item : this.items) {
                item.setChecked(false);
            }
        }
    }

    /**
     * Left empty: a cancelled selection keeps the saved index and the items' flags as they were.
     */
    @Override
    public void onCancel(DialogInterface dialog) {}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing every flag before setting the tapped one leaves exactly one item checked.
        this.clearSelection();
        this.items.get(position).setChecked(true);
        // The index is saved before the listener runs, so the listener can read the new value from
        // preferences.
        PreferenceUtils.putInt(this.context, this.prefKey, position);
        // Selecting a device also applies that device's configuration files
        if (prefKey.equals("SP_SELECTED_DEVICE")) {
            DeviceConfigFiles.copyCardboardParams(context, position);
            DeviceConfigFiles.copyPsdkConfig(context, position);
        }
        // For this key the index is also written to the settings store, and both stored values are
        // logged, each read with a default of 2.
        if (this.prefKey.equals("key_DOWNLOAD_VIDEO_RESOLUTION")) {
            DatabaseManager.getSettingDao(this.context.getApplicationContext()).putBoolean(
                    "key_DOWNLOAD_VIDEO_RESOLUTION", position);
            Logger.debug("robin, onItemClick from PreferenceUtils resolutionValue = "
                    + PreferenceUtils.getInt(getContext(), this.prefKey, 2) + "\n from db resolutionValue = "
                            + DatabaseManager.getSettingDao(this.context.getApplicationContext()).getInt(this.prefKey, 2));
        }
        // Redraws the rows from the updated flags. The dismiss that follows does not trigger
        // onCancel.
        this.adapter.notifyDataSetChanged();
        this.dismiss();
        if (this.listener != null) {
            this.listener.onSelect(view, position, this.prefKey, this.arg1, this.arg2);
        }
    }

    /**
     * configure must run before build, because build reads the preference key and the item list.
     */
    public static class Builder {

        private Context context;
        private String prefKey;
        private Object arg1;
        private Object arg2;
        private List<SelectableItem> items;
        private SelectorAdapter adapter;
        private OnSelectListener listener;

        public Builder(final Context context) {
            this.context = context;
        }

        public Builder configure(List<SelectableItem> items, String prefKey, Object arg1,
                Object arg2, OnSelectListener listener) {
            this.prefKey = prefKey;
            this.items = items;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.listener = listener;
            return this;
        }

        public SelectorDialog build() {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            SelectorDialog dialog = new SelectorDialog(this.context, R.style.ex_dialog_style);
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.selector, null);
            ListView list = (ListView) layout.findViewById(R.id.selectlist);
            // With no saved preference the index is 0, the first item. For example, with three
            // items and a saved value of 2, all three flags are reset and only the third item is
            // checked.
            int configuredSelection = PreferenceUtils.getInt(this.context, this.prefKey, 0);
            for (int i = 0; i < this.items.size(); i++) {
                this.items.get(i).setChecked(false);
            }
            this.items.get(configuredSelection).setChecked(true);
            this.adapter = new SelectorAdapter(this.context, this.items);
            dialog.arg1 = this.arg1;
            dialog.arg2 = this.arg2;
            dialog.listener = this.listener;
            dialog.prefKey = this.prefKey;
            dialog.items = this.items;
            dialog.adapter = this.adapter;

            list.setAdapter(this.adapter);
            list.setOnItemClickListener(dialog);
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(dialog);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            int width = this.context.getResources().getDisplayMetrics().widthPixels;
            int height = this.context.getResources().getDisplayMetrics().heightPixels;
            // Only the width is set, and the height comes from the theme and layout. On a
            // 1920x1080 screen the list is 960 pixels wide; on a 1080x1920 screen it is 972.
            if (width > height) {
                // Half screen for landscape
                lp.width = (int) (width * 0.5);
            } else {
                lp.width = (int) (width * 0.9);
            }
            lp.y = -200;
            window.setAttributes(lp);

            return dialog;
        }
    }

    /**
     * Receives the tapped row, its index, the preference key the index was saved under, and the
     * builder's two arguments unchanged.
     */
    public static interface OnSelectListener {

        public void onSelect(View view, int position, String prefKey, Object arg1, Object arg2);
    }

}
