/*
 * Renders a TopBlockItem as a tile with a name, an image and a divider, and routes taps on the
 * tile to the UserView host as an adapter position. The adapter passes the host to each holder at
 * inflation, and each holder is its own tile's click listener. Binding picks the tile background
 * from the item's corner mask.
 */
package com.quasavex.wing.mvp.main.user.usercenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavex.wing.R;
import com.quasavex.wing.mvp.main.user.UserView;
import com.quasavex.wing.widget.multitype.ItemBinder;

public class TopBlockAdapter extends ItemBinder<TopBlockItem, TopBlockAdapter.TopBlockHolder> {

    private UserView userView;

    public TopBlockAdapter(Context context, UserView userView) {
        super(context);
        this.userView = userView;
    }

    @Override
    protected void onBindViewHolder(TopBlockHolder holder, TopBlockItem topBlockItem) {
        bindItem(holder, topBlockItem);
    }

    @Override
    protected TopBlockHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return inflateHolder(layoutInflater, viewGroup);
    }

    protected TopBlockHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        return new TopBlockHolder(inflater.inflate(R.layout.item_user_top_block_item, parent, false), this.userView);
    }

    protected void bindItem(TopBlockHolder holder, TopBlockItem item) {
        holder.nameView.setText(item.getName());
        holder.imageView.setImageResource(item.getImageRes());
        // The image and the divider are made visible on every bind, before the switch, because
        // case 4 hides the divider. Without this reset, a recycled tile that once showed a
        // bottom-right item would keep its divider hidden.
        holder.imageView.setVisibility(View.VISIBLE);
        holder.dividerView.setVisibility(View.VISIBLE);
        // the corner bitmask selects the rounded background
        switch (item.getCorners()) {
            case 3:
                holder.layoutView.setBackgroundResource(R.drawable.user_center_item_selector_top1);
                return;
            // 4 is the single bottom-right corner, and only this case removes the divider.
            case 4:
                holder.layoutView.setBackgroundResource(R.drawable.user_center_item_selector_bottom_right1);
                holder.dividerView.setVisibility(View.GONE);
                return;
            case 8:
                holder.layoutView.setBackgroundResource(R.drawable.user_center_item_selector_bottom_left1);
                return;
            case 12:
                holder.layoutView.setBackgroundResource(R.drawable.user_center_item_selector_bottom1);
                return;
            case 15:
                holder.layoutView.setBackgroundResource(R.drawable.user_center_item_selector_whole1);
                return;
            default:
                holder.layoutView.setBackgroundResource(R.drawable.user_center_item_selector1);
                return;
        }
    }

    /**
     * Holds the tile's views and the host; clicks are wired once in the constructor, not in
     * bindItem.
     */
    static class TopBlockHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;

        View layoutView;

        TextView nameView;

        UserView host;
        View dividerView;

        TopBlockHolder(View rowView, UserView host) {
            super(rowView);
            this.host = host;
            this.imageView = (ImageView) rowView.findViewById(R.id.top_block_img);
            this.layoutView = rowView.findViewById(R.id.layout);
            this.nameView = (TextView) rowView.findViewById(R.id.top_block_name);
            this.dividerView = rowView.findViewById(R.id.divider_view1);
            this.layoutView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it reflects where the tile is now.
            // RecyclerView returns NO_POSITION (-1) while a layout update is pending, and that
            // value goes to the host unchanged.
            this.host.onTopBlockClick(getAdapterPosition());
        }
    }
}
