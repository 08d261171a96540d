/*
 * Wires the views of a FeedBackActivity layout into fourteen of the activity's fields and routes
 * clicks on seven of them to the activity's single onClick method. The constructor looks up each
 * id in the source view and casts it to the field's widget type. Views that get a listener are
 * also kept in this binding's own fields so unbind can detach them. unbind nulls every bound field
 * and listener and marks the binding cleared, so it can succeed only once after construction.
 */
package com.quasavex.wing.mvp.setting.pages;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quasavex.wing.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses a null value here to detect a second
     * call.
     */
    private FeedBackActivity target;
    /**
     * Each view field keeps a view that received a click listener, so unbind can remove exactly
     * those listeners; views bound without a listener have no field here.
     */
    private View viewSubmit;
    private View viewImg1;
    private View viewImg2;
    private View viewImg3;
    private View viewImg4;
    private View viewImgAdd;
    private View viewCopyQq;

    public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
        this.target = target;
        // findRequiredView throws if the id is absent from source, and the description string
        // names the field and method for that error. The same view is then cast so it serves both
        // as the field value and as the listener host.
        View view = butterknife.internal.Utils.findRequiredView(source, R.id.feedback_submit, "field 'submit' and method 'onClick'");
        target.submit = butterknife.internal.Utils.castView(view, R.id.feedback_submit, "field 'submit'", Button.class);
        this.viewSubmit = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick; all
        // seven listeners call the same target.onClick, so the activity must tell the sources
        // apart from the View argument.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // findRequiredViewAsType combines lookup and cast in one step for views that need only a
        // field and no listener.
        target.etContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.feedback_edittext, "field 'etContent'", EditText.class);
        View view2 = butterknife.internal.Utils.findRequiredView(source, R.id.copy_qq, "field 'copy_qq_btn' and method 'onClick'");
        target.copy_qq_btn = butterknife.internal.Utils.castView(view2, R.id.copy_qq, "field 'copy_qq_btn'", Button.class);
        this.viewCopyQq = view2;
        view2.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.pico_qq_content = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.quasavex_qq_content, "field 'pico_qq_content'", TextView.class);
        target.pico_qq = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.quasavex_qq, "field 'pico_qq'", TextView.class);
        View view3 = butterknife.internal.Utils.findRequiredView(source, R.id.feedback_img1, "field 'img1' and method 'onClick'");
        target.img1 = butterknife.internal.Utils.castView(view3, R.id.feedback_img1, "field 'img1'", ImageView.class);
        this.viewImg1 = view3;
        view3.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view4 = butterknife.internal.Utils.findRequiredView(source, R.id.feedback_img2, "field 'img2' and method 'onClick'");
        target.img2 = butterknife.internal.Utils.castView(view4, R.id.feedback_img2, "field 'img2'", ImageView.class);
        this.viewImg2 = view4;
        view4.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view5 = butterknife.internal.Utils.findRequiredView(source, R.id.feedback_img3, "field 'img3' and method 'onClick'");
        target.img3 = butterknife.internal.Utils.castView(view5, R.id.feedback_img3, "field 'img3'", ImageView.class);
        this.viewImg3 = view5;
        view5.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view6 = butterknife.internal.Utils.findRequiredView(source, R.id.feedback_img4, "field 'img4' and method 'onClick'");
        target.img4 = butterknife.internal.Utils.castView(view6, R.id.feedback_img4, "field 'img4'", ImageView.class);
        this.viewImg4 = view6;
        view6.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // add1 and add2 are bound as fields only and receive no click listener from this binding.
        target.add1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.feedback_img_add1, "field 'add1'", ImageView.class);
        target.add2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.feedback_img_add2, "field 'add2'", ImageView.class);
        View view7 = butterknife.internal.Utils.findRequiredView(source, R.id.feedback_img_add, "field 'img_add' and method 'onClick'");
        // img_add is cast to FrameLayout rather than ImageView, so the activity's field must be of
        // a type a FrameLayout can be assigned to.
        target.img_add = butterknife.internal.Utils.castView(view7, R.id.feedback_img_add, "field 'img_add'", FrameLayout.class);
        this.viewImgAdd = view7;
        view7.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.qq_layout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.qq_layout, "field 'qq_layout'", LinearLayout.class);
        target.picture_layout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.picture_layout, "field 'picture_layout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Copying target to a local and clearing the field first means a second unbind finds null
        // and throws instead of running the cleanup twice.
        FeedBackActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this point the activity's bound fields are all null, so any code using them after
        // unbind sees null.
        target.submit = null;
        target.etContent = null;
        target.copy_qq_btn = null;
        target.pico_qq_content = null;
        target.pico_qq = null;
        target.img1 = null;
        target.img2 = null;
        target.img3 = null;
        target.img4 = null;
        target.add1 = null;
        target.add2 = null;
        target.img_add = null;
        target.qq_layout = null;
        target.picture_layout = null;

        // Removing each listener breaks the link from the view back to the anonymous listener,
        // which captures target; nulling the field then drops the binding's own reference.
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
        viewCopyQq.setOnClickListener(null);
        viewCopyQq = null;
        viewImg1.setOnClickListener(null);
        viewImg1 = null;
        viewImg2.setOnClickListener(null);
        viewImg2 = null;
        viewImg3.setOnClickListener(null);
        viewImg3 = null;
        viewImg4.setOnClickListener(null);
        viewImg4 = null;
        viewImgAdd.setOnClickListener(null);
        viewImgAdd = null;
    }
}
