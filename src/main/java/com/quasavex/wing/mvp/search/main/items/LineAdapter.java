/*
 * Renders a plain divider row for EmptyItem entries. The layout is inflated once per holder, and
 * binding changes nothing.
 */
package com.quasavex.wing.mvp.search.main.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasavex.wing.R;
import com.quasavex.wing.widget.multitype.ItemBinder;

public class LineAdapter extends ItemBinder {
    public LineAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Items bound here must be EmptyItem instances, or the cast throws ClassCastException.
        bind((LineViewHolder) holder, (EmptyItem) item);
    }

    protected LineViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_line_view, parent, false);
        return new LineViewHolder(view);
    }

    // The item only shows a divider line, so there is nothing to bind.
    protected void bind(LineViewHolder vHolder, EmptyItem item) {
    }

    /**
     * Holds no view references, because the row has no content that changes.
     */
    static class LineViewHolder extends RecyclerView.ViewHolder {
        LineViewHolder(View view) {
            super(view);
        }
    }
}
