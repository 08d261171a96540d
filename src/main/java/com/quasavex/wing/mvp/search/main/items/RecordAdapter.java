/*
 * Renders one search-history row. The adapter sets the stored text and the listener on each bind.
 * Tapping the text submits it again as a new search through the listener.
 */
package com.quasavex.wing.mvp.search.main.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasavex.wing.R;
import com.quasavex.wing.mvp.search.main.HistoryListener;
import com.quasavex.wing.widget.multitype.ItemBinder;

public class RecordAdapter extends ItemBinder {

    private HistoryListener handler;

    public RecordAdapter(Context context, HistoryListener handler) {
        super(context);
        this.handler = handler;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Items bound here must be RecordItem instances, or the cast throws ClassCastException.
        bind((RecordViewHolder) holder, (RecordItem) item);
    }

    protected RecordViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_search_record, parent, false);
        return new RecordViewHolder(view);
    }

    protected void bind(RecordViewHolder vHolder, RecordItem item) {
        // The handler is reassigned on every bind, because holders are reused across rows.
        vHolder.handler = handler;
        vHolder.mainText.setText(item.getText());
    }

    static class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mainText;
        public HistoryListener handler;

        RecordViewHolder(View view) {
            super(view);
            mainText = (TextView) view.findViewById(R.id.main_text);
            // Only the text view is clickable, so v in onClick is always mainText.
            mainText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (handler != null) {
                TextView textView = (TextView) v;
                // The query sent is the text shown in the row, which is the RecordItem text set in
                // bind.
                handler.onSearchSubmitted((String) textView.getText());
            }
        }
    }
}
