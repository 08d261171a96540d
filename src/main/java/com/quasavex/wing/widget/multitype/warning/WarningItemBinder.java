/*
 * Inflates the full-size warning layout and fills it from a WarningItem. The ViewHolder looks up
 * its views once at creation, and onBindViewHolder only toggles and fills them.
 */
package com.quasavex.wing.widget.multitype.warning;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavex.wing.R;
import com.quasavex.wing.widget.multitype.ItemBinder;

public class WarningItemBinder extends ItemBinder<WarningItem, WarningItemBinder.ViewHolder> {


    public WarningItemBinder(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, WarningItem warning) {
        // Holders are recycled, so both branches set visibility explicitly; otherwise a row hidden
        // for one item would stay hidden for the next.
        if (warning.getTitle() == null) {
            viewHolder.titleView.setVisibility(View.GONE);
        } else {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(warning.getTitle());
        }

        // The button shows only when a listener exists. Its text is then taken as is, and the
        // listener replaces any left from an earlier bind.
        if (warning.getClickListener() == null) {
            viewHolder.actionButton.setVisibility(View.GONE);
        } else {
            viewHolder.actionButton.setVisibility(View.VISIBLE);
            viewHolder.actionButton.setText(warning.getButtonText());
            viewHolder.actionButton.setOnClickListener(warning.getClickListener());
        }
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }


    protected ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is still
        // passed so the layout params resolve against it.
        return new ViewHolder(inflater.inflate(R.layout.item_warning_full, parent, false));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView titleView;
        Button actionButton;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_waring_icon);
            titleView = itemView.findViewById(R.id.text_warning);
            actionButton = itemView.findViewById(R.id.btn_warning);
        }
    }
}
