package com.quasavex.wing.mvp;

import android.content.Intent;

/**
 * This interface is implemented by Activities
 * that host other {@link BaseFragment}s.
 */
public interface HostProxy {

    /** Shows a toast caption. */
    void showToast(CharSequence charSequence);

    /** Returns the intent of the host activity. */
    Intent getIntent();

}
