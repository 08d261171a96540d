/*
 * Binds a UserCenterItem to a menu row and reports clicks to an OnItemClickListener. The adapter
 * passes its context and listener into UserCenterHolder.bind, which fills the row's views from the
 * item and stores the item and listener for the click handler. Some branches overwrite padding, so
 * the holder records each affected view's layout padding when it is created. The other branches
 * restore that padding, so a recycled row does not keep a previous item's padding.
 */
package com.quasavex.wing.mvp.main.user.usercenter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.tools.display.DensityUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.widget.multitype.ItemBinder;

public class UserCenterAdapter extends ItemBinder<UserCenterItem, UserCenterAdapter.UserCenterHolder> {

    /**
     * May be null; the holder then ignores clicks.
     */
    private OnItemClickListener listener;

    public UserCenterAdapter(Context context, OnItemClickListener onItemClickListener) {
        super(context);
        this.listener = onItemClickListener;
    }

    @Override
    protected void onBindViewHolder(UserCenterHolder holder, UserCenterItem userCenterItem) {
        bindItem(holder, userCenterItem);
    }

    @Override
    protected UserCenterHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return inflateHolder(layoutInflater, viewGroup);
    }

    protected UserCenterHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        return new UserCenterHolder(inflater.inflate(R.layout.item_user_center, parent, false));
    }

    protected void bindItem(UserCenterHolder holder, UserCenterItem item) {
        holder.bind(context, item, this.listener);
    }

    static class UserCenterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView startIconView;

        ImageView endIconView;

        TextView titleView;
        TextView subtitleView;
        TextView summaryView;
        TextView detailView;
        RelativeLayout itemLayout;
        View dividerView;

        RelativeLayout startIconLayout;
        View badgeView;
        UserCenterItem item;
        OnItemClickListener listener;
        /**
         * Left, top, right and bottom padding as inflated from the layout, captured before any
         * bind changes it. The restore branches in bind depend on these snapshots.
         */
        private final int[] titlePadding;
        private final int[] subtitlePadding;
        private final int[] endIconPadding;

        UserCenterHolder(View rowView) {
            super(rowView);
            this.startIconView = (ImageView) rowView.findViewById(R.id.iv_item_icon);
            this.endIconView = (ImageView) rowView.findViewById(R.id.iv_item_icon_1);
            this.titleView = (TextView) rowView.findViewById(R.id.uc_item_title_master);
            this.subtitleView = (TextView) rowView.findViewById(R.id.uc_item_title_master_sub);
            this.summaryView = (TextView) rowView.findViewById(R.id.uc_item_title_slave);
            this.detailView = (TextView) rowView.findViewById(R.id.deltext);
            this.itemLayout = (RelativeLayout) rowView.findViewById(R.id.layout);
            this.dividerView = rowView.findViewById(R.id.divider_user_center_view);
            this.startIconLayout = (RelativeLayout) rowView.findViewById(R.id.layout_icon_master);
            this.badgeView = rowView.findViewById(R.id.new_message_tag);
            this.titlePadding = paddingOf(this.titleView);
            this.subtitlePadding = paddingOf(this.subtitleView);
            this.endIconPadding = paddingOf(this.endIconView);
            // One click listener is set per inflated row; the item it reports is whatever bind
            // stored last.
            this.itemLayout.setOnClickListener(this);
        }

        public void bind(Context context, UserCenterItem item, OnItemClickListener listener) {
            this.titleView.setText(item.getTitle());
            this.summaryView.setText(item.getSummary());
            // A null or zero-length subtitle makes the subtitle view GONE, so it takes no space.
            if (!TextUtils.isEmpty(item.getSubtitle())) {
                this.subtitleView.setText(item.getSubtitle());
                this.subtitleView.setVisibility(View.VISIBLE);
            } else {
                this.subtitleView.setVisibility(View.GONE);
            }
            // Stored for onClick. A click before the first bind finds the listener null and does
            // nothing.
            this.listener = listener;
            this.item = item;
            if (item.getDetail() != null) {
                // strike-through text
                this.detailView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                this.detailView.setText(item.getDetail());
            } else {
                this.detailView.setText(null);
            }
            // With a start icon, the title and subtitle get their inflated padding back. Without
            // one, they get left padding of 20 dp and 17 dp, with the other sides 0, and the icon
            // column is GONE. A row first bound without an icon and later reused for an item with
            // one therefore returns to its layout indentation.
            if (item.getStartIcon() != 0) {
                this.startIconView.setImageResource(item.getEndIcon());
                this.startIconView.setVisibility(View.VISIBLE);
                this.startIconLayout.setVisibility(View.VISIBLE);
                restorePadding(this.titleView, this.titlePadding);
                restorePadding(this.subtitleView, this.subtitlePadding);
            } else {
                this.titleView.setPadding(DensityUtils.dpToPx(context, 20.0f), 0, 0, 0);
                this.subtitleView.setPadding(DensityUtils.dpToPx(context, 17.0f), 0, 0, 0);
                this.startIconLayout.setVisibility(View.GONE);
            }
            this.startIconView.setImageResource(item.getStartIcon());
            // Compact rows drop all end icon padding; other rows get the inflated padding back.
            if (item.isCompact()) {
                this.endIconView.setPadding(0, 0, 0, 0);
            } else {
                restorePadding(this.endIconView, this.endIconPadding);
            }
            // End icon 0 makes the view INVISIBLE, not GONE, so it keeps its space.
            if (item.getEndIcon() != 0) {
                this.endIconView.setImageResource(item.getEndIcon());
                this.endIconView.setVisibility(View.VISIBLE);
            } else {
                this.endIconView.setVisibility(View.INVISIBLE);
            }
            // Badge state 1 shows a red circle and 0 hides it; any other value leaves the badge as
            // the previous bind set it.
            if (item.getBadgeState() == 1) {
                this.badgeView.setVisibility(View.VISIBLE);
                this.badgeView.setBackgroundResource(R.drawable.shape_circle_red);
            } else if (item.getBadgeState() == 0) {
                this.badgeView.setVisibility(View.INVISIBLE);
            }
            // Divider visibility comes straight from the item: VISIBLE or GONE.
            this.dividerView.setVisibility(item.isDividerVisible() ? View.VISIBLE : View.GONE);
            // the corner bitmask selects the rounded background
            switch (item.getCorners()) {
                // 3 is the two top corners, 12 the two bottom ones, 4 bottom right, 8 bottom left
                // and 15 all four. Anything else gets the plain selector. Every case returns, so
                // code placed after the switch would never run.
                case 3:
                    this.itemLayout.setBackgroundResource(R.drawable.user_center_item_selector_top1);
                    return;
                case 4:
                    this.itemLayout.setBackgroundResource(R.drawable.user_center_item_selector_bottom_right1);
                    return;
                case 8:
                    this.itemLayout.setBackgroundResource(R.drawable.user_center_item_selector_bottom_left1);
                    return;
                case 12:
                    this.itemLayout.setBackgroundResource(R.drawable.user_center_item_selector_bottom1);
                    return;
                case 15:
                    this.itemLayout.setBackgroundResource(R.drawable.user_center_item_selector_whole1);
                    return;
                default:
                    this.itemLayout.setBackgroundResource(R.drawable.user_center_item_selector1);
                    return;
            }
        }

        @Override
        public void onClick(View view) {
            if (this.listener != null) {
                this.listener.onItemClick(getAdapterPosition(), this.item);
            }
        }

        /**
         * The order is left, top, right, bottom, which matches the argument order of setPadding
         * that restorePadding relies on.
         */
        private static int[] paddingOf(View view) {
            return new int[]{view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()};
        }

        private static void restorePadding(View view, int[] padding) {
            view.setPadding(padding[0], padding[1], padding[2], padding[3]);
        }
    }
}
