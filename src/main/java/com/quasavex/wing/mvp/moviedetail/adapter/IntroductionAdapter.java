/*
 * Binds an IntroductionItem to a row whose ExpandTextView shows the movie's introduction. The
 * ReadMoreListener is held through a weak reference and set on the view at each bind while it is
 * still reachable, then the text is set.
 */
package com.quasavex.wing.mvp.moviedetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasavex.wing.R;
import com.quasavex.wing.widget.component.ExpandTextView;
import com.quasavex.wing.widget.component.ReadMoreListener;
import com.quasavex.wing.widget.multitype.ItemBinder;

import java.lang.ref.WeakReference;

public class IntroductionAdapter extends ItemBinder<IntroductionItem, IntroductionAdapter.IntroductionViewHolder> {

    private WeakReference<ReadMoreListener> listener;

    public IntroductionAdapter(Context context,ReadMoreListener listener) {
        super(context);

        this.listener = new WeakReference<>(listener);
    }

    @Override
    protected IntroductionViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_movies_details_expand_view,parent,false);

        return new IntroductionViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(IntroductionViewHolder holder, IntroductionItem item) {
        holder.bind(item,listener);
    }

    static class IntroductionViewHolder extends RecyclerView.ViewHolder {
        private ExpandTextView introView;

        IntroductionViewHolder(View itemView) {
            super(itemView);
            introView = (ExpandTextView) itemView.findViewById(R.id.introduction_expand_view);
        }

        public void bind(IntroductionItem item,WeakReference<ReadMoreListener> listenerWeakReference) {
            // When the listener has been collected, setOnReadMoreListener is skipped and only the
            // content is set.
            if (listenerWeakReference != null && listenerWeakReference.get() != null)
                introView.setOnReadMoreListener(listenerWeakReference.get());
            introView.setContent(item.getIntroduction());
        }
    }
}
