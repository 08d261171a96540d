/*
 * Shows a TimeItem as a RecyclerView row that only displays its text, with no click handling.
 * createHolder inflates the time view layout, and bindHolder copies the item's text into that
 * layout's time view.
 */
package com.quasavex.wing.mvp.message.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasavex.wing.R;
import com.quasavex.wing.widget.multitype.ItemBinder;

public class TimeBinder extends ItemBinder<TimeItem, TimeBinder.TimeHolder> {

    public TimeBinder(Context context) {
        super(context);
    }

    @Override
    protected TimeHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected TimeHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_time_view, parent, false);
        return new TimeHolder(view);
    }

    @Override
    protected void onBindViewHolder(TimeHolder holder, TimeItem timeItem) {
        bindHolder(holder, timeItem);
    }

    protected void bindHolder(TimeHolder holder, TimeItem timeItem) {
        holder.bind(timeItem);
    }


    /**
     * Holds only the text view; it keeps no item, since nothing reacts to taps.
     */
    static class TimeHolder extends RecyclerView.ViewHolder {
        private TextView timeText;

        TimeHolder(View itemView) {
            super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.message_time);
        }

        /**
         * The text is set on every bind, so a reused holder always shows the current item's text.
         */
        public void bind(TimeItem timeItem) {
            timeText.setText(timeItem.getText());
        }
    }
}
