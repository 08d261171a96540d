/*
 * Binds LabelModel items into list rows for the multitype adapter. onCreateViewHolder inflates
 * item_label and caches its TextView in a LabelViewHolder, and onBindViewHolder then writes each
 * item's text into that cached view.
 */
package com.quasavex.wing.mvp.vip.label;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasavex.wing.R;
import com.quasavex.wing.widget.multitype.ItemBinder;

/**
 *
 * @file 对应条目的Binder类
 */

public class LabelBinder extends ItemBinder<LabelModel, LabelBinder.LabelViewHolder> {

    public LabelBinder(Context context) {
        super(context);
    }

    protected LabelViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches each row itself.
        View itemView = inflater.inflate(R.layout.item_label, parent, false);
        return new LabelViewHolder(itemView);
    }

    protected void onBindViewHolder(LabelViewHolder holder, LabelModel item) {
        holder.label.setText(item.getText());
    }

    /**
     * 对应条目的ViewHolder
     */
    static class LabelViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        LabelViewHolder(View itemView) {
            super(itemView);

            // The view is looked up once per row here, so each later bind only sets the text.
            label = (TextView) itemView.findViewById(R.id.label);
        }
    }
}
