/*
 * Binds a TopPadding model to a spacer row. Each row inflates item_user_empty, and binding makes
 * its empty layout visible and pads its top by the model's value in dp, converted to pixels with
 * DensityUtils. onCreateViewHolder and onBindViewHolder only delegate to the protected
 * inflateHolder and bindView, which subclasses can override.
 */
package com.quasavex.wing.mvp.main.user.usercenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasavex.tools.display.DensityUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.widget.multitype.ItemBinder;

public class EmptyBlockAdapter extends ItemBinder<TopPadding, EmptyBlockAdapter.EmptyHolder> {
    public EmptyBlockAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(EmptyHolder holder, TopPadding topPadding) {
        bindView(holder, topPadding);
    }

    @Override
    protected EmptyHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return inflateHolder(layoutInflater, viewGroup);
    }

    protected EmptyHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        return new EmptyHolder(context, inflater.inflate(R.layout.item_user_empty, parent, false));
    }

    protected void bindView(EmptyHolder holder, TopPadding topPadding) {
        holder.emptyLayout.setVisibility(View.VISIBLE);
        // Only the top is padded and the other three sides are set to 0, so with the default
        // TopPadding of 12 the layout starts 12 dp below the row's top edge.
        holder.emptyLayout.setPadding(0, DensityUtils.dpToPx(holder.emptyLayout.getContext(), topPadding.getTopPadding()), 0, 0);
    }

    static class EmptyHolder extends RecyclerView.ViewHolder {

        View emptyLayout;

        EmptyHolder(Context context, View rowView) {
            super(rowView);
            emptyLayout = rowView.findViewById(R.id.layout_empty);
        }
    }
}
