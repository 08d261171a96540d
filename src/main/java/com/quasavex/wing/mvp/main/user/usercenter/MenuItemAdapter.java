/*
 * Renders a BlockMenuItem as one menu row inside a block. The holder looks up the row's views
 * once, when item_user_center_item is inflated. bindItem then sets the texts, icons, click
 * handling, badge and background from the item on each bind. Icon values are resource ids, and 0
 * means none.
 */
package com.quasavex.wing.mvp.main.user.usercenter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.tools.display.DensityUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.widget.multitype.ItemBinder;

public class MenuItemAdapter extends ItemBinder<BlockMenuItem, MenuItemAdapter.MenuItemHolder> {
    public MenuItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(MenuItemHolder holder, BlockMenuItem menuItem) {
        bindItem(holder, menuItem);
    }

    @Override
    protected MenuItemHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return inflateHolder(layoutInflater, viewGroup);
    }

    protected MenuItemHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        return new MenuItemHolder(inflater.inflate(R.layout.item_user_center_item, parent, false));
    }

    protected void bindItem(MenuItemHolder holder, BlockMenuItem item) {
        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(item.getSubtitle());
        // A non-null strike text is drawn with the strike-through paint flag; null clears the
        // text.
        if (item.getStrikeText() != null) {
            // strike-through text
            holder.strikeTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.strikeTextView.setText(item.getStrikeText());
        } else {
            holder.strikeTextView.setText(null);
        }
        // A non-zero start icon shows the icon column and pads the title 5 dp from it. With 0 the
        // column is GONE and the title gets 20 dp of left padding instead. Both branches set all
        // four paddings, so a recycled row does not keep the other case's indent.
        if (item.getStartIcon() != 0) {
            holder.startIconView.setImageResource(item.getEndIcon());
            holder.startIconView.setVisibility(View.VISIBLE);
            holder.startIconLayout.setVisibility(View.VISIBLE);
            holder.titleView.setPadding(DensityUtils.dpToPx(holder.titleView.getContext(), 5.0f), 0, 0, 0);
        } else {
            holder.titleView.setPadding(DensityUtils.dpToPx(holder.titleView.getContext(), 20.0f), 0, 0, 0);
            holder.startIconLayout.setVisibility(View.GONE);
        }
        holder.startIconView.setImageResource(item.getStartIcon());
        if (item.isCompact()) {
            holder.endIconView.setPadding(0, 0, 0, 0);
        }
        // End icon 0 makes the view INVISIBLE rather than GONE, so it still takes up its space in
        // the row.
        if (item.getEndIcon() != 0) {
            holder.endIconView.setImageResource(item.getEndIcon());
            holder.endIconView.setVisibility(View.VISIBLE);
        } else {
            holder.endIconView.setVisibility(View.INVISIBLE);
        }
        // The row is clickable only when the item has a listener. The item is stored as the view's
        // tag so the listener can read it back from the clicked view with getTag().
        holder.itemLayout.setClickable(item.getClickListener() != null);
        if (item.getClickListener() != null) {
            holder.itemLayout.setTag(item);
            holder.itemLayout.setOnClickListener(item.getClickListener());
        }
        // Badge state 1 shows a red circle and 0 hides it while keeping its space; any other value
        // leaves the badge as the previous bind set it.
        if (item.getBadgeState() == 1) {
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.setBackgroundResource(R.drawable.shape_circle_red);
        } else if (item.getBadgeState() == 0) {
            holder.badgeView.setVisibility(View.INVISIBLE);
        }
        // the corner bitmask selects the rounded background
        switch (item.getCorners()) {
            // The bits combine: 3 is the two top corners, 12 the two bottom ones, 4 and 8 a single
            // bottom corner and 15 all four. Any other value, 0 included, falls through to the
            // plain selector. Every case returns, which ends bindItem.
            case 3:
                holder.itemLayout.setBackgroundResource(R.drawable.user_center_item_selector_top);
                return;
            case 4:
                holder.itemLayout.setBackgroundResource(R.drawable.user_center_item_selector_bottom_right);
                return;
            case 8:
                holder.itemLayout.setBackgroundResource(R.drawable.user_center_item_selector_bottom_left);
                return;
            case 12:
                holder.itemLayout.setBackgroundResource(R.drawable.user_center_item_selector_bottom);
                return;
            case 15:
                holder.itemLayout.setBackgroundResource(R.drawable.user_center_item_selector_whole);
                return;
            default:
                holder.itemLayout.setBackgroundResource(R.drawable.user_center_item_selector);
                return;
        }
    }

    /**
     * Caches the row's child views, found by id once per inflated row, so binding does no view
     * lookups.
     */
    static class MenuItemHolder extends RecyclerView.ViewHolder {
        ImageView startIconView;

        TextView titleView;

        TextView subtitleView;

        TextView strikeTextView;
        ImageView endIconView;
        View itemLayout;

        RelativeLayout startIconLayout;
        View badgeView;

        MenuItemHolder(View itemView) {
            super(itemView);
            this.startIconView = (ImageView) itemView.findViewById(R.id.iv_item_icon);
            this.endIconView = (ImageView) itemView.findViewById(R.id.iv_item_icon_1);
            this.titleView = (TextView) itemView.findViewById(R.id.uc_item_title_master);
            this.subtitleView = (TextView) itemView.findViewById(R.id.uc_item_title_slave);
            this.strikeTextView = (TextView) itemView.findViewById(R.id.deltext);
            this.itemLayout = itemView.findViewById(R.id.layout);
            this.startIconLayout = (RelativeLayout) itemView.findViewById(R.id.layout_icon_master);
            this.badgeView = itemView.findViewById(R.id.new_message_tag);
        }
    }
}
