/*
 * Base binder for the multitype adapter that keeps the Context it was built with in a protected
 * field for subclasses to use.
 */
package com.quasavex.wing.widget.multitype;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;

public abstract class ItemBinder<T, V extends RecyclerView.ViewHolder> extends ItemViewBinder<T, V> {

    protected Context context = null;

    public ItemBinder(Context context) {
        this.context = context;
    }


}
