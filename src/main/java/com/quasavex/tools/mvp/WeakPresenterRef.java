package com.quasavex.tools.mvp;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Base of the screens' presenters: holds the application context and a weak reference to the
 * view, so a presenter outliving its screen neither leaks it nor calls into it.
 */
public abstract class WeakPresenterRef<V> {
    protected Context appContext;
    protected WeakReference<V> presenterRef;

    public WeakPresenterRef(Context context, V view) {
        this.appContext = context.getApplicationContext();
        this.presenterRef = new WeakReference<>(view);
    }

    protected boolean isPresenterAlive() {
        return presenterRef.get() != null;
    }

    /** Drops the view; called when the screen goes away. */
    public void clear() {
        presenterRef.clear();
    }
}
