/*
 * Renders the row shown when a search finds nothing. On each bind the holder shows the divider and
 * sets the text colour and size. It then puts the search text into a message template and
 * highlights that text in orange within the full message.
 */
package com.quasavex.wing.mvp.search.main.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasavex.wing.R;
import com.quasavex.wing.widget.ColorChangeTextView;
import com.quasavex.wing.widget.multitype.ItemBinder;

public class NoResultAdapter extends ItemBinder {
    
    public NoResultAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Items bound here must be NoContentItem instances, or the cast throws ClassCastException.
        bind((NoResultViewHolder) holder, (NoContentItem) item);
    }

    protected NoResultViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.search_no_content_item_layout, parent, false);
        return new NoResultViewHolder(view);
    }

    protected void bind(NoResultViewHolder vHolder, NoContentItem item) {
        vHolder.bind(context,item);
    }

    static class NoResultViewHolder extends RecyclerView.ViewHolder {
        private ColorChangeTextView textView;
        private View lineView;

        NoResultViewHolder(View view) {
            super(view);
            textView = (ColorChangeTextView) view.findViewById(R.id.text_view);
            lineView = view.findViewById(R.id.line_image_view);
        }

        public void bind(Context context, NoContentItem item) {
            // The line is set to visible on every bind, so it appears even if it was hidden
            // elsewhere.
            lineView.setVisibility(View.VISIBLE);
            textView.setTextColor(context.getResources().getColor(R.color.line_color));
            // getDimension already returns pixels, so the size uses COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.unify_warn_page_small_text_size));
            // Insert the search text into the message, then highlight it
            textView.setText(context.getString(R.string.movies_search_no_find).replace("%s", item.getText()));
            // The full message is passed along with the search text so that only that part is
            // coloured. String.replace swaps every literal "%s", so a template containing it twice
            // would show the text twice. A null text makes replace throw NullPointerException.
            textView.highlightText(textView.getText().toString(), item.getText(), context.getResources().getColor(R.color.default_orange));
        }
    }
}
