/*
 * Binds plain String items as group header rows in the multitype list, inflating a header layout
 * and putting the string into its single text view.
 */
package com.quasavex.wing.mvp.history.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasavex.wing.R;
import com.quasavex.wing.widget.multitype.ItemBinder;

public class GroupItemBinder extends ItemBinder {
    public GroupItemBinder(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(
            LayoutInflater inflater, ViewGroup container) {
        return inflateHolder(inflater, container);
    }

    protected GroupViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.history_item_group_layout, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The item handed to this binder must be a String, otherwise the cast throws
        // ClassCastException.
        bindText((GroupViewHolder)holder, (String) item);
    }

    protected void bindText(GroupViewHolder holder, String text){
        holder.bindGroup(context, text);
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        private TextView groupNameView;
        private String groupName;

        public GroupViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder; each later bind only changes the text.
            groupNameView = (TextView) itemView.findViewById(R.id.groupText);
        }

        public void bindGroup(Context context, String groupName) {
            this.groupName = groupName;
            // A null name leaves the text view empty rather than failing.
            groupNameView.setText(groupName);
        }

    }
}
