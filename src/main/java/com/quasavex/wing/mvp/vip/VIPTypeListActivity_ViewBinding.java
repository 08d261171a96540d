/*
 * ButterKnife binding for VIPTypeListActivity: the constructor looks up the loading view, the
 * warning page and the list by id, assigns them to the activity's fields and attaches a debounced
 * click listener that calls onRefreshRequest. unbind reverses this and may run only once; a second
 * call throws IllegalStateException.
 */
package com.quasavex.wing.mvp.vip;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quasavex.wing.R;
import com.quasavex.wing.widget.component.LoadingView;
import com.quasavex.wing.widget.component.WarnPageView;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

public class VIPTypeListActivity_ViewBinding implements Unbinder {
    private VIPTypeListActivity target;

    /**
     * Kept so that unbind can detach the click listener after the activity's field has been
     * cleared.
     */
    private View warnPageView;

    public VIPTypeListActivity_ViewBinding(VIPTypeListActivity target, View source) {
        this.target = target;

        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingView'", LoadingView.class);
        View view;
        // findRequiredView throws if the layout lacks this id, so the layout set in onCreate must
        // contain all three views.
        view = Utils.findRequiredView(source, R.id.waring_page_view, "field 'mWarnPageView' and method 'onRefreshRequest'");
        target.mWarnPageView = Utils.castView(view, R.id.waring_page_view, "field 'mWarnPageView'", WarnPageView.class);
        warnPageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRefreshRequest(v);
            }
        });
        target.mPicoMultiTypeView = Utils.findRequiredViewAsType(source, R.id.multi_type_main_content, "field 'mPicoMultiTypeView'", PicoMultiTypeView.class);
    }

    @Override
    public void unbind() {
        VIPTypeListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadingView = null;
        target.mWarnPageView = null;
        target.mPicoMultiTypeView = null;

        warnPageView.setOnClickListener(null);
        warnPageView = null;
    }

}
