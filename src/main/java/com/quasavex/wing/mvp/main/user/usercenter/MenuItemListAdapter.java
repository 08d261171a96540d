/*
 * Renders a MenuItemList as one outer row that holds its own PicoMultiTypeView, which lists the
 * block's BlockMenuItems through a MenuItemAdapter. Each holder sets up its inner view once,
 * registering the item binder and a divider decoration. Each bind then replaces the inner contents
 * with the new block's items.
 */
package com.quasavex.wing.mvp.main.user.usercenter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasavex.wing.R;
import com.quasavex.wing.widget.multitype.DividerItemDecoration;
import com.quasavex.wing.widget.multitype.ItemBinder;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

public class MenuItemListAdapter extends ItemBinder<MenuItemList, MenuItemListAdapter.MenuItemListHolder> {
    public MenuItemListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(MenuItemListHolder holder, MenuItemList menuItemList) {
        bindList(holder, menuItemList);
    }

    @Override
    protected MenuItemListHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return inflateHolder(layoutInflater, viewGroup);
    }

    protected MenuItemListHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        return new MenuItemListHolder(context, inflater.inflate(R.layout.item_user_center_block, parent, false));
    }

    protected void bindList(MenuItemListHolder holder, MenuItemList block) {
        // Clearing first matters because holders are recycled: without it, appending would add
        // this block's items after the items of whichever block the holder showed before.
        holder.blockView.clearContents();
        holder.blockView.appendContents(block.getItems());
    }

    static class MenuItemListHolder extends RecyclerView.ViewHolder {

        PicoMultiTypeView blockView;

        MenuItemListHolder(Context context, View rowView) {
            super(rowView);
            this.blockView = (PicoMultiTypeView) rowView.findViewById(R.id.user_center_item_block);
            this.blockView.getAdapter().register(BlockMenuItem.class, new MenuItemAdapter(context));
            // Context.getColor exists only from API 23, so older devices read the color through
            // Resources.getColor.
            int color = Build.VERSION.SDK_INT >= 23 ? rowView.getContext().getColor(R.color.user_center_item_divider) : rowView.getContext().getResources().getColor(R.color.user_center_item_divider);
            // getDimension returns pixels as a float, and the int cast drops any fraction.
            this.blockView.addItemDecoration(new DividerItemDecoration(rowView.getContext(), 1, (int) rowView.getContext().getResources().getDimension(R.dimen.user_center_item_divider), color));
        }
    }
}
