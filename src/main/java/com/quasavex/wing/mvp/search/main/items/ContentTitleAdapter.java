/*
 * Renders the title row of the search list, which holds a text with a leading icon, a functional
 * button and an optional divider line. The adapter inflates the row layout and passes each item
 * and its listener to the holder. Tapping the button asks the listener to clear the search.
 */
package com.quasavex.wing.mvp.search.main.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavex.wing.R;
import com.quasavex.wing.mvp.search.main.HistoryListener;
import com.quasavex.wing.widget.multitype.ItemBinder;

public class ContentTitleAdapter extends ItemBinder {
    private HistoryListener handler;

    public ContentTitleAdapter(Context context, HistoryListener handler) {
        super(context);
        this.handler = handler;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Casts the item to SearchTitleItem, so any other item type registered here throws
        // ClassCastException.
        bind((ContentTitleViewHolder) holder, (SearchTitleItem) item);
    }

    protected ContentTitleViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_search_content_title, parent, false);
        return new ContentTitleViewHolder(view);
    }

    protected void bind(ContentTitleViewHolder vHolder, SearchTitleItem item) {
        vHolder.bind(item, handler);
    }

    static class ContentTitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView contentText;
        ImageView functionalButton;
        HistoryListener handler;
        View lineView;

        ContentTitleViewHolder(View view) {
            super(view);
            contentText = (TextView) view.findViewById(R.id.content);
            functionalButton = (ImageView) view.findViewById(R.id.functional_btn);
            lineView = view.findViewById(R.id.line_view);
            // Only the button reacts to taps; the rest of the row does not.
            functionalButton.setOnClickListener(this);
        }

        public void bind(SearchTitleItem item, HistoryListener handler) {
            contentText.setText(item.getContent());
            // The item's drawable goes on the left side, and 0 clears the top, right and bottom
            // drawables.
            contentText.setCompoundDrawablesWithIntrinsicBounds(item.getDrawableRes(), 0, 0, 0);
            functionalButton.setImageResource(item.getFunctionalIconRes());
            // The listener is stored at bind time, so a tap before the first bind finds it null
            // and does nothing.
            this.handler = handler;
            // GONE rather than INVISIBLE, so a hidden line takes no space in the row.
            lineView.setVisibility(item.isLineVisible() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Calls onClearSearch whatever the bound item is, because the holder keeps no item.
            if (handler != null) {
                handler.onClearSearch();
            }
        }
    }
}
