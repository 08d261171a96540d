package com.quasavex.wing.psetting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * The headset names of PSettingSelectMachine, the chosen one (PSettingSelectMachine.pos) checked.
 */
class MachineListAdapter extends BaseAdapter {

    private final List names;
    private final PSettingSelectMachine activity;

    MachineListAdapter(List names, PSettingSelectMachine activity) {
        this.names = names;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        row.setText(String.valueOf(names.get(position)));
        row.setChecked(position == PSettingSelectMachine.pos);
        return row;
    }
}
