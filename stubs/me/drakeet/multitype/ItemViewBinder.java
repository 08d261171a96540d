// Stand-in for MultiType (me.drakeet.multitype), which is not available here.
// A small replacement with only the members this app uses.
package me.drakeet.multitype;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * Creates and fills the rows for one item class of a {@link MultiTypeAdapter}.
 */
public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {

    /** Set by {@link MultiTypeAdapter#register}. */
    MultiTypeAdapter adapter;

    protected abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onBindViewHolder(VH holder, T item);

    /** Partial bind with the payloads of notifyItemChanged; by default a full bind. */
    protected void onBindViewHolder(VH holder, T item, List<Object> payloads) {
        onBindViewHolder(holder, item);
    }

    /** Adapter position of the holder's row. */
    protected final int getPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    /** The adapter this binder is registered with, or null before registration. */
    protected final MultiTypeAdapter getAdapter() {
        return adapter;
    }
}
