/*
 * Renders the single row shown in place of the share list when loading fails, and turns taps on
 * its connect button and scan image into retry and scan requests. The binder holds the listener
 * weakly and hands that same reference to each holder at bind time. The data object carries no
 * fields, so binding only attaches the listener. A holder that has not been bound yet ignores
 * taps, and so does one whose listener has been collected.
 */
package com.quasavex.wing.mvp.localvideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.quasavex.wing.R;
import com.quasavex.wing.widget.multitype.ItemBinder;

import java.lang.ref.WeakReference;

public class ConnectFailureBinder extends ItemBinder {

    /**
     * Weak so the adapter does not keep the listener (the fragment in this document) alive; get()
     * may return null later.
     */
    private WeakReference<SeagullListener> listenerRef;

    public ConnectFailureBinder(Context context, SeagullListener listener) {
        super(context);
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object data) {
        bind((ConnectFailureHolder) holder, (ConnectFailureItem) data);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected ConnectFailureHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_seagull_connect_failure_view, parent, false);
        return new ConnectFailureHolder(itemView);
    }

    protected void bind(ConnectFailureHolder holder, ConnectFailureItem data) {
        // The holder keeps no other state, so attaching the listener is the whole bind; a recycled
        // holder simply receives the current reference again.
        holder.listenerRef = listenerRef;
    }

    static class ConnectFailureHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public WeakReference<SeagullListener> listenerRef;
        private Button connectButton;
        private ImageView scanImageView;

        ConnectFailureHolder(View itemView) {
            super(itemView);
            connectButton = itemView.findViewById(R.id.seagull_btn_connect);
            scanImageView = itemView.findViewById(R.id.scan_image);
            connectButton.setOnClickListener(this);
            scanImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.seagull_btn_connect:
                    // Both checks are needed: listenerRef is null until the first bind, and get()
                    // returns null once the listener has been collected.
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onConnectRetry();
                    }
                    break;
                case R.id.scan_image:
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onScanRequested();
                    }
                    break;
            }
        }
    }
}
