/*
 * Renders one keyword suggestion row. The holder highlights part of the keyword text in orange and
 * reports row taps to the listener. The adapter hands its callback and context to the holder on
 * each bind.
 */
package com.quasavex.wing.mvp.search.main.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasavex.network.api.common.pojo.SearchKeyword;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.search.main.SearchItemClickListener;
import com.quasavex.wing.widget.ColorChangeTextView;
import com.quasavex.wing.widget.multitype.ItemBinder;

public class KeywordMuchAdapter extends ItemBinder {
    private SearchItemClickListener callback;

    public KeywordMuchAdapter(Context context, SearchItemClickListener callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The item must be a SearchKeyword, or the cast throws ClassCastException.
        bind((KeywordMuchViewHolder) holder, (SearchKeyword) item);
    }

    protected KeywordMuchViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.search_item_keyword_much_view, parent, false);
        return new KeywordMuchViewHolder(view);
    }

    protected void bind(KeywordMuchViewHolder vHolder, SearchKeyword item) {
        // The callback is set before binding on every bind, so a reused holder never keeps a stale
        // listener.
        vHolder.callback = callback;
        vHolder.bind(context, item);
    }

    static class KeywordMuchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SearchItemClickListener callback;
        private SearchKeyword keyword;
        private ColorChangeTextView keywordText;

        KeywordMuchViewHolder(View view) {
            super(view);
            keywordText = (ColorChangeTextView) view.findViewById(R.id.keyword_much_text);
            // The whole row is clickable, not just the text view.
            view.setOnClickListener(this);
        }

        public void bind(Context context, SearchKeyword keyword) {
            // The keyword is kept so that onClick reports the item currently bound, not one from
            // an earlier bind.
            this.keyword = keyword;
            keywordText.highlightText(keyword.getKeyword(), keyword.getLabel(),
                    context.getResources().getColor(R.color.default_orange));
        }

        @Override
        public void onClick(View v) {
            // Taps before the first bind see a null callback and are ignored.
            if (callback != null) {
                callback.onKeywordClick(v, keyword);
            }
        }
    }
}
